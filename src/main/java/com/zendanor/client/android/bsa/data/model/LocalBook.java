/*
 * Extends the catalogue book with the state of a copy on the device: file, cache and image paths,
 * checksums, keys, reading position and sync fields. Its file name and type checks rest on the
 * inherited format code. It keeps its source URL in a field of its own, and reset returns the page
 * fields and source URL to fixed values.
 */
package com.zendanor.client.android.bsa.data.model;

public class LocalBook extends Book {
	private String sourcePath;
	private String cachePath;
	private String hash;
	/**
	 * Boxed, so it is null when unset; callers unboxing it into a float must check for null first.
	 */
	private Float scale;
	private String displayTitle;
	private String fileChecksum;
	private String fileChecksum2;
	private int chapterIndex;
	private int segmentCount;
	private int pageOffset;

	public String getCachePath() {
		return cachePath;
	}

	public String getHash() {
		return hash;
	}

	public int getWordCount() {
		return this.wordCount;
	}

	public int getChapterIndex() {
		return this.chapterIndex;
	}

	/**
	 * True for format code 9 only; such a book is neither EPUB nor PDF by isEpub and isPdf.
	 */
	public boolean isAudiobook() {
		return this.getFormat() == 9;
	}

	/**
	 * Appends an extension chosen by format to the book id: 6 or 7 give .epub, 5 or 8 give .pdf,
	 * and any other code gives .reader. For id abc and format 5 the result is abc.pdf; a null id
	 * yields null.reader.
	 */
	public String getFileNameWithExtension() {
		StringBuilder buff = new StringBuilder();
		buff.append(this.getBookId());

		String ext = ".reader";
		if (this.getFormat() == 7
				|| this.getFormat() == 6) {
			ext = ".epub";
		} else if (this.getFormat() == 5
				|| this.getFormat() == 8) {
			ext = ".pdf";
		}
		buff.append(ext);
		return buff.toString();
	}

	public void setCachePath(String cachePath) {
		this.cachePath = cachePath;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public void setWordCount(int wordCount) {
		this.wordCount = wordCount;
	}

	public void setChapterIndex(int chapterIndex) {
		this.chapterIndex = chapterIndex;
	}

	public void setSegmentCount(int segmentCount) {
		this.segmentCount = segmentCount;
	}

	/**
	 * Returns the segment count stored by setSegmentCount, which has no getter of its own; Book
	 * returns 0 here.
	 */
	@Override
	public int getPlaceholder() {
		return segmentCount;
	}

	public void setPageOffset(int pageOffset) {
		this.pageOffset = pageOffset;
	}

	public int getPageOffset() {
		return pageOffset;
	}

	public String getSourcePath() {
		return sourcePath;
	}

	public void setSourcePath(String sourcePath) {
		this.sourcePath = sourcePath;

	}

	private int wordCount;

	private String mimeType;
	private String subject;
	private String contentHash;
	private String openedAt;
	/**
	 * Boxed Integer like ttl: null means no value, and unboxing it into an int throws.
	 */
	private Integer bookVersion;

	private String lastSyncedAt;
	private String encryptionKey;
	private String licenseKey;
	private Integer ttl;

	public String getMimeType() {
		return mimeType;
	}

	public Integer getBookVersion() {
		return bookVersion;
	}

	public String getSubject() {
		return subject;
	}

	public void setBookVersion(Integer renditionVersion) {
		this.bookVersion = renditionVersion;
	}

	public String getLastSyncedAt() {
		return lastSyncedAt;
	}

	public String getEncryptionKey() {
		return encryptionKey;
	}

	public String getLicenseKey() {
		return licenseKey;
	}

	public Integer getTtl() {
		return ttl;
	}

	public Float getScale() {
		return scale;
	}

	public void setTtl(Integer ttl) {
		this.ttl = ttl;
	}

	public void setEncryptionKey(String encryptionKey) {
		this.encryptionKey = encryptionKey;
	}

	public String getDisplayTitle() {
		return displayTitle;
	}

	public String getFileChecksum() {
		return fileChecksum;
	}

	public String getContentHash() {
		return contentHash;
	}

	public String getOpenedAt() {
		return openedAt;
	}

	/**
	 * Uses the same test as the inherited method: codes 6 or 7 here, and 5 or 8 in isPdf below.
	 */
	@Override
	public boolean isEpub() {
		boolean flag = false;
		if (getFormat() == 6
				|| getFormat() == 7) {
			flag = true;
		}
		return flag;
	}

	@Override
	public boolean isPdf() {
		boolean flag = false;
		if (getFormat() == 5
				|| getFormat() == 8) {
			flag = true;
		}
		return flag;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public void setContentHash(String contentHash) {
		this.contentHash = contentHash;
	}

	/**
	 * Stores into sourceUrl2 rather than Book's private field, and getSourceUrl reads it back, so
	 * for a LocalBook neither accessor uses the inherited sourceUrl field.
	 */
	@Override
	public void setSourceUrl(String url) {
		this.sourceUrl2 = url;
	}

	@Override
	public String getSourceUrl() {
		return this.sourceUrl2;
	}

	public void setLastSyncedAt(String lastSyncedAt) {
		this.lastSyncedAt = lastSyncedAt;
	}

	public void setLicenseKey(String licenseKey) {
		this.licenseKey = licenseKey;
	}

	private String sourceUrl2;

	public void setScale(Float scale) {
		this.scale = scale;
	}

	public void setDisplayTitle(String displayTitle) {
		this.displayTitle = displayTitle;
	}

	public void setOpenedAt(String openedAt) {
		this.openedAt = openedAt;
	}

	public void setFileChecksum(String checksum) {
		this.fileChecksum = checksum;
	}

	public String getFileChecksum2() {
		return fileChecksum2;
	}

	public void setFileChecksum2(String fileChecksum2) {
		this.fileChecksum2 = fileChecksum2;
	}

	/**
	 * These path fields have no Column mapping in this class.
	 */
	private String thumbnailPath;

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	private String previewPath;

	public String getPreviewPath() {
		return previewPath;
	}

	public void setPreviewPath(String previewPath) {
		this.previewPath = previewPath;
	}

	private String extractedDir;

	public String getExtractedDir() {
		return extractedDir;
	}

	public void setExtractedDir(String extractedDir) {
		this.extractedDir = extractedDir;
	}

	private String manifestPath;

	public String getManifestPath() {
		return manifestPath;
	}

	public void setManifestPath(String manifestPath) {
		this.manifestPath = manifestPath;
	}

	/** The book's key from the server (field "bk"), column encKey. */
	private String metadataJson;

	public String getMetadataJson() {
		return metadataJson;
	}

	public void setMetadataJson(String metadataJson) {
		this.metadataJson = metadataJson;
	}

	/** Not stored: the URL a download takes, and a count of local changes. */
	private String downloadUrl;
	/**
	 * Read and written only through its accessors; nothing in this class increments it.
	 */
	private int updateCount;
	private int fileType;
	private String previewUrl;

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public int getUpdateCount() {
		return updateCount;
	}

	public void setUpdateCount(int updateCount) {
		this.updateCount = updateCount;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	/**
	 * Returns whatever setPreviewUrl stored, or null if it was never set.
	 */
	public String getDefaultPreviewUrl() {
		return previewUrl;
	}

	public void setPreviewUrl(String previewUrl) {
		this.previewUrl = previewUrl;
	}

	/** The shelf state after the book's file is removed, as removeBook marks it in the store. */
	public void reset() {
		setPageCount(7);
		setCurrentPage(0);
		setSourceUrl(null);
	}
}
