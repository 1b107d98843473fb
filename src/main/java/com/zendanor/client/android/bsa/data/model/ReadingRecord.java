/*
 * Serializable record of a book's reading state and descriptive data. Some fields are public and
 * also have accessors, so direct writes and setters change the same value; the rest are private.
 * Progress and page fields are boxed and may be null, while finished and bookmarked default to
 * false.
 */
package com.zendanor.client.android.bsa.data.model;

import java.io.Serializable;

public class ReadingRecord implements Serializable {

	/**
	 * Public, so code may set bookId and title directly, skipping setBookId and setTitle.
	 */
	public String bookId;
	public String title;
	private String author;
	private String fileName;
	private String coverPath;
	private String note;
	private String deviceId;
	private String publisher;
	private String language;
	private String isbn;
	/**
	 * Boxed Integer fields start as null; reading one into an int without a null check throws
	 * NullPointerException.
	 */
	private Integer timeSpent;
	private Integer syncVersion;
	private String checksum;
	/**
	 * Primitive, so false until set; unlike the boxed fields, it cannot hold an unknown state.
	 */
	public boolean finished;
	/**
	 * progress, pageTotal, lastPage and sortOrder are public boxed fields that start null and can
	 * be assigned without their setters.
	 */
	public Float progress;
	public Integer pageTotal;
	public Integer lastPage;
	/**
	 * Private, unlike lastPage, so only setStartPage changes it.
	 */
	private Integer startPage;
	/**
	 * Public and primitive, defaulting to false like finished.
	 */
	public boolean bookmarked;
	public Integer sortOrder;
	/**
	 * Held as a plain string; no URI parsing happens here.
	 */
	private String contentUri;

	public Integer getSortOrder() {
		return sortOrder;
	}

	public void setProgress(Float progress) {
		this.progress = progress;
	}

	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public Float getProgress() {
		return progress;
	}

	public void setLastPage(Integer lastPage) {
		this.lastPage = lastPage;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setBookmarked(boolean bookmarked) {
		this.bookmarked = bookmarked;
	}

	public void setPageTotal(Integer pageTotal) {
		this.pageTotal = pageTotal;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public boolean isFinished() {
		return finished;
	}

	public String getBookId() {
		return bookId;
	}

	public void setStartPage(Integer startPage) {
		this.startPage = startPage;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getTitle() {
		return title;
	}

	public void setTimeSpent(Integer timeSpent) {
		this.timeSpent = timeSpent;
	}

	public void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}

	public Integer getLastPage() {
		return lastPage;
	}

	public void setSyncVersion(Integer syncVersion) {
		this.syncVersion = syncVersion;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public boolean isBookmarked() {
		return bookmarked;
	}

	public Integer getPageTotal() {
		return pageTotal;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public Integer getStartPage() {
		return startPage;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getAuthor() {
		return author;
	}

	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}

	public String getFileName() {
		return fileName;
	}

	public void setChecksum(String checksum) {
		this.checksum = checksum;
	}

	public String getCoverPath() {
		return coverPath;
	}

	public void setContentUri(String contentUri) {
		this.contentUri = contentUri;
	}

	public String getNote() {
		return note;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getPublisher() {
		return publisher;
	}

	public String getLanguage() {
		return language;
	}

	public String getIsbn() {
		return isbn;
	}

	public Integer getTimeSpent() {
		return timeSpent;
	}

	public Integer getSyncVersion() {
		return syncVersion;
	}

	public String getChecksum() {
		return checksum;
	}

	public String getContentUri() {
		return contentUri;
	}
}
