/*
 * Turns an XML list of image entries into queued content-provider inserts, one per image element.
 * A single BookInfo2 is filled as the parse runs: startDocument stores the book id and timestamp,
 * startElement records the image's id attribute and starts a fresh text buffer, characters fills
 * the buffer, and endElement copies the trimmed text into the field chosen by currentElement. When
 * an image element closes, the current fields become ContentValues and an insert is appended to
 * the operations list, which getOperations hands out after parsing.
 */
package com.zendanor.epub.opf;

import android.content.ContentProviderOperation;
import android.content.ContentValues;

import com.zendanor.client.android.bsa.provider.ImageshelfContract;
import com.zendanor.epub.opf2.BookInfo2;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class is the SAXParser's handler to process XML Content to Database
 *
 */
public class ImageChapterHandler extends DefaultHandler {
    
	/**
	 * Name of the child element whose text the next endElement stores; it is reset to "dummy"
	 * after every end tag, so the end tag of an enclosing element does not overwrite the last
	 * child's field.
	 */
	private String currentElement = "dummy";
	/**
	 * Collection holding the queued DB operations
	 * @See ContentProviderOperation
	 */
	private ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
	/**
	 * ImageInfo object holding the Data from the XML
	 */
    private BookInfo2 info;
    /*
     * Holds the value of the current Element's Text
     */
    private String text;
    /*
     * Buffer holding the incoming Text
     */
    private StringBuilder textBuffer;
    /*
     * The Book Id to be used for Insert Query
     */
    private String bookId;
    /**
     * The value used for Last Synchronized column on the Database
     */
    private long timestamp;
    
    /**
     *  Bad Practice - this Constructor may be initialized with Blank Values.
     */
    @Deprecated
    public ImageChapterHandler(){
		// With this constructor bookId stays null and timestamp stays 0, so every row gets a null
		// book_id and a last_updated of "0".
		info = new BookInfo2();
    }

    /**
     * Constructor taking book Id and last Synched values
     * @param bookId
     * @param lastSynched TimeStamp
     */
    public ImageChapterHandler(String bookId, long lastSynched ){
    	this.bookId = bookId;
    	this.timestamp = lastSynched;
    	info = new BookInfo2();
    }
    
    /**
     * Sets the DB Operation
     * @param Object ImageInfo Data is transferred to the Database
     */
    private void queueInsert(BookInfo2 imageInfo) {
    	
    	// Each image yields exactly one insert against ImageshelfContract.CONTENT_URI; nothing
    	// reaches the provider until the list is applied.
    	ContentProviderOperation.Builder b = ContentProviderOperation.newInsert(ImageshelfContract.CONTENT_URI);
    	
    	// Values are read from info at this moment, and info is reused for every image, so a field
    	// that a later image does not set keeps the previous image's value in that later row.
    	ContentValues values = toContentValues(imageInfo);
    	
    	b.withValues(values);
    	
    	operations.add(b.build());
    	
	}

    /**
     * Sets the value for the Last Updated column
     * @param qName
     * @param lastUpdate
     */
    private void setLastUpdated(String qName, String lastUpdate) {
    	// The timestamp string is kept in the description slot, which toContentValues maps to
    	// last_updated.
    	this.info.setDescription(lastUpdate);
	}
    
    /**
     * Plot the values Of the ImageInfo Object to ContentValues Object for the Insert Operation to DB
     * @param objectToPlot 
     * @return ContentValues Values object to be Plugged into DB
     */
    private ContentValues toContentValues(BookInfo2 objectToPlot) {
		
    	ContentValues v = new ContentValues();
    	
    	// Columns come from BookInfo2 slots used for image data: title holds the book id, author
    	// the chapter id, publisher the image's id attribute, language the title, date the
    	// description, rights the path, description the timestamp and pageCount the media type;
    	// the setters below must stay in step with this mapping.
    	v.put("book_id", objectToPlot.getTitle());
    	v.put("chap_id", objectToPlot.getAuthor());
    	v.put("image_id", objectToPlot.getPublisher());
    	v.put("title", objectToPlot.getLanguage());
    	v.put("desecription", objectToPlot.getDate());
    	v.put("image_uri", objectToPlot.getRights());
    	v.put("last_updated", objectToPlot.getDescription());
    	v.put("media_type", objectToPlot.getPageCount());
    	
		return v;
	}

    /**
     * sets the Book id
     * @param qName
     * @param bookId
     */
    private void setBookId(String qName, String bookId) {
    	info.setTitle(bookId);
	}
    
    /**
     * sets the Image Path
     * @param qName
     * @param path
     */
    private void setImagePath(String qName, String path) {
    	info.setRights(path);
	}
    
    /**
     * sets the Description for the Image
     * @param qName
     * @param description
     */
    private void setDescription(String qName, String description) {
    	info.setDate(description);
	}
    
    /**
     * sets the Image's Title
     * @param qName
     * @param title
     */
    private void setTitle(String qName, String title) {
    	info.setLanguage(title);
	}
    
    /**
     * sets the Chapter Id
     * @param qName
     * @param ChapId
     */
    private void setChapterId(String qName, String ChapId) {
    	// Every hash sign in the chapter id is dropped, so "#ch3" is stored as "ch3".
    	this.info.setAuthor(ChapId.replace("#", ""));
	}
    
	/**
     * Retrieves the built list of operations that have to be performed on the Provider
     * @See ContentProviderOperation
     * @return an Arraylist of ContentProviderOperation
     */
    public ArrayList<ContentProviderOperation> getOperations(){
    	// Returns the list the handler keeps appending to, not a copy, so it should be read once
    	// parsing has finished.
    	return operations;
    }

	/*
	 * Called when a character Set is encountered
	 */
    public void characters(char[] ch, int start, int length) throws SAXException {
		
    	char[] buffer = ch; 
    	
    	// Text before the first start tag is dropped, because the buffer is only created in
    	// startElement.
    	if( textBuffer!=null ) {
	    	for( int i=start; i<start+length; i++ ) {
	    		textBuffer.append( buffer[i] );
	    	}
    	}
    	
		super.characters(ch, start, length);
	}
	 
	public void endDocument() throws SAXException {	
		super.endDocument();
	}
	
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		
		super.endElement(namespaceURI, localName, qName);
		
		/*
		 * pick up the buffer , its been read while parsing the tag
		 */
		if( text!=null )
			text = null;
		// The buffer holds only text since the most recent start tag, so for a leaf element it is
		// exactly that element's content, trimmed of surrounding whitespace.
		text = textBuffer.toString().trim();
		
		
		if(currentElement.equals("chapterId")){
			setChapterId(qName, text);
		}
		if(currentElement.equals("imagetitle")){
			setTitle(qName, text);
		}
		if(currentElement.equals("imagedescription")){
			setDescription(qName, text);
		}
		if(currentElement.equals("imagepath")){
			setImagePath(qName, text);
		}
		if(currentElement.equals("mediatype")){
			// A mediatype element must hold a decimal integer; empty or non-numeric text makes
			// parseInt throw NumberFormatException, which ends the parse.
			info.setPageCount(Integer.parseInt(text));
		}
		// The insert is queued only on the closing image tag, so an image's child values must all
		// appear before it closes.
		if(qName.equals("image")) {
			queueInsert(this.info);
		}
		currentElement="dummy";
	}
	
	public void startDocument() throws SAXException {
		super.startDocument();
		// Book id and timestamp are set once per document and shared by every queued row.
		setBookId(null, this.bookId);
		setLastUpdated(null, Long.toString(timestamp));
	}
	
	/*
	 * Called when an tag is encountered
	 */
	public void startElement(String namespaceURI, String localName, String qName, Attributes attr) throws SAXException {
		
		super.startElement(namespaceURI, localName, qName, attr);
		
		// start a buffer for reading the tagText
		textBuffer = new StringBuilder();
		
		if(qName.equals("image")) {
			// The image's id attribute becomes the image_id column; when the attribute is absent,
			// getValue returns null and so does the column.
			this.info.setPublisher(attr.getValue("id"));
			// an entry without a media type is an image
			this.info.setPageCount(0);
		}
		
		// Only these five child names are tracked; any other element leaves currentElement at
		// "dummy", so its text is ignored.
		if(qName.equals("chapterId")){
			currentElement="chapterId";
		}
		if(qName.equals("imagetitle")){
			currentElement="imagetitle";
		}
		if(qName.equals("imagedescription")){
			currentElement="imagedescription";
		}
		if(qName.equals("imagepath")){
			currentElement="imagepath";
		}
		if(qName.equals("mediatype")){
			currentElement="mediatype";
		}
	}

}
