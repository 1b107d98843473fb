/*
 * Serializable model of a catalogue book. Fields marked with Column carry a table column name and
 * value kind; the others, such as thumbUri, mediumUri, sourceUrl, pageCount and filePath, carry
 * none. The additional-info map and the details list are created on first access and kept in step
 * by addAdditionalInfo. The integer format code decides what isEpub and isPdf report.
 */
package com.zendanor.client.android.bsa.data.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Book implements Serializable {

	@Column(name = "bid", type = 0)
	private String bookId;

	@Column(name = "bookname", type = 0)
	private String bookName;

	/**
	 * Has no Column mapping; it is set and read only through its accessors and shown by toString.
	 */
	private String amarketId;

	@Column(name = "sortTitleName", type = 0)
	private String sortTitleName;

	/**
	 * Display lines of the form "key: value", appended by addDetail and created on the first
	 * getDetails call.
	 */
	private ArrayList<String> details;

	@Column(name = "bookFormat", type = 1)
	private int format;

	@Column(name = "rating", type = 1)
	private int rating;

	@Column(name = "published_date", type = 0)
	private String publishedDate;

	@Column(name = "categories", type = 0)
	private String categories;

	@Column(name = "desc", type = 0)
	private String description;

	@Column(name = "thumbImageURL", type = 0)
	private String thumbImageUrl;

	private String thumbUri;

	@Column(name = "mediumImageURL", type = 0)
	private String mediumImageUrl;

	private String mediumUri;

	@Column(name = "productURL", type = 0)
	private String productUrl;
	private String sourceUrl;

	@Column(name = "additionalInfo", type = 3)
	private Map<String, String> additionalInfo;
	/**
	 * pageCount and currentPage have no Column mapping; LocalBook.reset sets them to 7 and 0.
	 */
	private int pageCount;
	private int currentPage;
	private String filePath;
	private String notes;

	public String getFilePath() {
		return filePath;
	}

	/**
	 * Code 13 is stored as 7, so after setFormat(13) getFormat returns 7 and isEpub is true; every
	 * other value is kept as given.
	 */
	public void setFormat(int ft) {
		if (ft == 13)
			this.format = 7;
		else
			this.format = ft;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	/**
	 * Writes to both the map and the details list. Repeating a name replaces its map value but
	 * appends another line: adding size=2 then size=3 leaves {size=3} and the lines "size: 2" and
	 * "size: 3".
	 */
	public void addAdditionalInfo(String name, String value) {
		getAdditionalInfo().put(name, value);
		addDetail(name, value);
	}

	public Map<String, String> getAdditionalInfo() {
		if (additionalInfo == null) {
			additionalInfo = new HashMap<String, String>();
		}
		return additionalInfo;
	}

	public String getSourceUrl() {
		return sourceUrl;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * True only for format codes 6 and 7; 13 counts too, because setFormat stores it as 7.
	 */
	public boolean isEpub() {
		boolean flag = false;
		if (getFormat() == 6
				|| getFormat() == 7) {
			flag = true;
		}
		return flag;
	}

	/**
	 * True only for format codes 5 and 8.
	 */
	public boolean isPdf() {
		boolean flag = false;
		if (getFormat() == 5
				|| getFormat() == 8) {
			flag = true;
		}
		return flag;
	}

	public String getAmarketId() {
		return amarketId;
	}

	public String getCategories() {
		return categories;
	}

	public String getBookName() {
		return bookName;
	}

	public int getFormat() {
		return format;
	}

	public String getBookId() {
		return bookId;
	}

	public String getProductUrl() {
		return productUrl;
	}

	public String getMediumImageUrl() {
		return mediumImageUrl;
	}

	public String getMediumUri() {
		return mediumUri;
	}

	public String getSortTitleName() {
		return sortTitleName;
	}

	public String getThumbImageUrl() {
		return thumbImageUrl;
	}

	public String getThumbUri() {
		return thumbUri;
	}

	public String getPublishedDate() {
		return publishedDate;
	}

	public int getRating() {
		return rating;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public void setAmarketId(String amarketId) {
		this.amarketId = amarketId;
	}

	public void addDetail(String key, String value) {
		StringBuilder buff = new StringBuilder();
		buff.append(key).append(": ").append(value);
		getDetails().add(buff.toString());
	}

	public ArrayList<String> getDetails() {
		if (details == null) {
			details = new ArrayList<String>();
		}
		return details;
	}

	public void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}

	public void setCategories(String categories) {
		this.categories = categories;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setProductUrl(String productUrl) {
		this.productUrl = productUrl;
	}

	public void setPublishedDate(String publishedDate) {
		this.publishedDate = publishedDate;
	}

	public void setSortTitleName(String sortTitleName) {
		this.sortTitleName = sortTitleName;
	}

	public void setThumbImageUrl(String thumbImageUrl) {
		this.thumbImageUrl = thumbImageUrl;
	}

	public void setMediumImageUrl(String mediumImageUrl) {
		this.mediumImageUrl = mediumImageUrl;
	}

	public void setMediumUri(String mediumUri) {
		this.mediumUri = mediumUri;
	}

	public void setThumbUri(String thumbUri) {
		this.thumbUri = thumbUri;
	}

	public void setCurrentPage(int page) {
		currentPage = page;
	}

	public void setPageCount(int numPages) {
		pageCount = numPages;
	}

	public int getPageCount() {
		return pageCount;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	/**
	 * Joins the map's values, not its keys, each followed by one space, so the result ends in a
	 * space. The map {a=x, b=y} gives "x y " or "y x ", because the order follows HashMap
	 * iteration. An empty map gives an empty string.
	 */
	public String joinAdditionalInfo() {
		Map<String, String> additionalInfo = getAdditionalInfo();

		String values = "";

		for (String key : additionalInfo.keySet()) {
			String value = additionalInfo.get(key);
			values += value + " ";
		}
		return values;
	}

	/**
	 * Reads additionalInfo directly rather than through its getter, so it prints null when the map
	 * was never created. It leaves out sourceUrl, the page fields, filePath, notes, details,
	 * author and publisher.
	 */
	@Override
	public String toString() {
		StringBuilder buff = new StringBuilder();
		buff.append("id=").append(bookId);
		buff.append(",name=").append(bookName);
		buff.append(",des=").append(description);
		buff.append(",title=").append(sortTitleName);
		buff.append(",format=").append(format);
		buff.append(",rating=").append(rating);
		buff.append(",published_date=").append(publishedDate);
		buff.append(",category=").append(categories);
		buff.append(",thumbURL=").append(thumbImageUrl);
		buff.append(",thumbURI=").append(thumbUri);
		buff.append(",mediumURL=").append(mediumImageUrl);
		buff.append(",mediumURI=").append(mediumUri);
		buff.append(",amarketID=").append(amarketId);
		buff.append(",extra=").append(additionalInfo);
		return buff.toString();
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getNotes() {
		return notes;
	}

	/**
	 * Always 0 here; LocalBook overrides it to return its segment count.
	 */
	public int getPlaceholder() {
		return 0;
	}

	/**
	 * Plain fields with no Column mapping, unlike most of the descriptive fields above.
	 */
	private String author;
	private String publisher;

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}
}
