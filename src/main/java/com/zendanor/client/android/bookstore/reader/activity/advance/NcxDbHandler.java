/*
 * Reads an NCX-style XML file with a SAX parser and writes its head meta entries, document title,
 * nav points, media points and their first media paths as rows of the selected book's database,
 * each through insertWithBookId. The constructor opens that book's database and parses only when
 * it has no nav points yet. Parse state is split between fields of this class and flags inside the
 * anonymous handler: startElement empties the shared text buffer and refills the shared attribute
 * table, characters appends text, and endElement reads both back. A nav point's row is written
 * when its content element starts, so its navLabel text must come before content in the file.
 */
package com.zendanor.client.android.bookstore.reader.activity.advance;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zendanor.epub.model.ncx.nav.Caption;
import com.zendanor.epub.model.ncx.nav.Creator;
import com.zendanor.epub.model.ncx.nav.Heading;
import com.zendanor.epub.model.ncx.nav.Marker;
import com.zendanor.epub.model.ncx.nav.NavItem;
import com.zendanor.epub.model.ncx.nav.NavPoint;
import com.zendanor.epub.model.ncx.nav.SpineItem;
import com.zendanor.epub.model.ncx.nav.Target2;
import com.zendanor.epub.model.ncx.nav.Title;
import com.zendanor.android.commons.StringUtils;
import com.zendanor.android.commons.logging.Logger2;
import com.zendanor.client.android.bookstore.reader.EpubManager;
import com.zendanor.client.android.bookstore.reader.activity.ReaderActivity;
import com.zendanor.client.android.bsa.provider.BookDatabaseHelper;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses an NCX file and stores its entries in the book database.
 */
public class NcxDbHandler
{

    /** The context. */
    Context context;

    /** The database. */
    BookDatabaseHelper database;

    /**
     * The media path being built: created at a mediaPath start tag and labelled with the current
     * media point's id.
     */
    NavItem currentMediaPath;

    /** The attributes. */
    Hashtable<String, String> attributes;

    /**
     * lastText takes the buffer at every end tag. firstNavId is the id of the latest top-level nav
     * point, used as the parent id of every point nested in it. lastNavId is the id of the latest
     * nav point at any depth.
     */
    String lastText, firstNavId, lastNavId;

    /**
     * The media point being built. It is created at a mediaPoint start tag and written at its end
     * tag; in between, desc text sets its creator.
     */
    SpineItem currentMediaPoint;

    /** The tags ncx. */
    private List<String> ncxTags;

    /** The tag stack. */
    private Stack<Object> tagStack;

    /** The Current depth. */
    @SuppressWarnings("unused")
	private int currentDepth = -1;

    /** The text buffer. */
    StringBuilder textBuffer;

    /** The Nav point depth. */
    int navPointDepth = 0;

    /** The marker. */
    private Marker marker = new Marker();

    /**
     * Instantiates a new advance ncx db handler.
     * 
     * @param path
     *            the path
     */
    public NcxDbHandler(final String path)
    {
        tagStack = new Stack<Object>();
        textBuffer = new StringBuilder();
        attributes = new Hashtable<String, String>();
        ncxTags = new ArrayList<String>();
        ncxTags.add("meta");
        ncxTags.add("text");
        ncxTags.add("content");

        if (Logger2.isDebugEnabled())
            Logger2.debug(getClass(),
                    "*****AdvanceNcxDbHandler******" + path);
        // Taken from a static field of ReaderActivity, so that field must be set before this
        // handler is built.
        context = ReaderActivity.appContext;
        // The database belongs to the book selected in EpubManager, not to the path argument, so
        // the path must be that book's NCX file.
        database = new BookDatabaseHelper(context, EpubManager
                .getInstance()
                .getSelectedBook()
                .getBookId());

        // Parses at most once per book database; when nav point rows exist, the file is not opened
        // at all.
        if (!database.hasNavPoints()) {
            parseNcx(path);
        }

    }

    /**
     * Parses the ncx.
     * 
     * @param ncxPath
     *            the ncx path
     */
    public void parseNcx(final String ncxPath)
    {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        SAXParser saxParser;
        // The rows go in as one transaction, so a failure leaves none and the next open parses again.
        SQLiteDatabase db = database.getWritableDatabase();
        db.beginTransaction();
        try
        {
            saxParser = factory.newSAXParser();
            DefaultHandler handler = new DefaultHandler()
            {

                // Latest nav point started. It stays set after its end tag, so content and
                // mediaPoint elements use whichever nav point opened last.
                private NavPoint navPoint = null;
                private boolean inNavPoint = false;
                private boolean inText = false;
                private boolean inContent = false;
                private boolean inNavLabel = false;
                private boolean inmediaPoint = false;
                private boolean inmediaPath = false;
                private boolean inDesc = false;
                private boolean inCaption = false;
                private boolean inHead = false;
                private boolean inMeta = false;
                private boolean inDocTitle = false;
                private boolean inNcx = false;

                @Override
                public void characters(char[] ch, int start, int length)
                {
                    // Appends because the parser may split one element's text across several
                    // calls; only the next start tag empties the buffer.
                    textBuffer = textBuffer.append(new String(ch, start, length));

                    // Inside desc the creator is replaced on every chunk with all the text so far,
                    // so after the last chunk it holds the whole description.
                    if (inDesc)
                    {
                        Creator creator = new Creator();
                        creator.setName(textBuffer.toString());
                        currentMediaPoint.setCreator(creator);
                    }

                }

                @Override
                public void endElement(String uri, String localName, String qName)
                {
                    lastText = textBuffer.toString();
                    if (qName.equalsIgnoreCase("navPoint"))
                    {
                        // Pairs with the increment at the start tag. A top-level point gets level
                        // 0 and its child level 1, and depth climbs 0 to 2 over two nested starts
                        // and returns to 0 over their ends.
                        navPointDepth--;
                        inNavPoint = false;

                    } else if (qName.equalsIgnoreCase("meta"))
                    {
                        // name and content come from the shared attribute table, which holds the
                        // attributes of the last element started; for a self-closing meta those
                        // are the meta's own.
                        if (inHead)
                        {
                            ContentValues values = new ContentValues();
                            values.put("name", attributes.get("name"));
                            values.put("content", attributes.get("content"));
                            database.insertWithBookId(context, "meta", values);
                            inMeta = false;
                        }

                    } else if (qName.equalsIgnoreCase("docTitle"))
                    {
                        inDocTitle = false;
                    } else if (qName.equalsIgnoreCase("text"))
                    {

                        // Text inside docTitle becomes a docTitle row. Text inside navLabel
                        // becomes the current nav point's heading caption, which is read when its
                        // content element starts.
                        if (inDocTitle)
                        {
                            ContentValues values = new ContentValues();
                            values.put("title", textBuffer.toString());
                            database.insertWithBookId(context, "docTitle", values);
                        } else if (inNavLabel)
                        {
                            Caption caption = new Caption();
                            caption.setValue(textBuffer.toString());
                            Heading heading = new Heading();
                            heading.setCaption(caption);
                            navPoint.setHeading(heading);
                        }
                        inText = false;
                    } else if (qName.equalsIgnoreCase("content"))
                    {
                        inContent = false;

                    } else if (qName.equalsIgnoreCase("navLabel"))
                    {
                        inNavLabel = false;
                    } else if (qName.equalsIgnoreCase("desc"))
                    {
                        inDesc = false;
                    } else if (qName.equalsIgnoreCase("caption"))
                    {
                        inCaption = false;
                    } else if (qName.equalsIgnoreCase("mediaPoint"))
                    {
                        inmediaPoint = false;
                        // Each column is read from the SpineItem field that startElement filled
                        // for that attribute: type from title, mediaType from properties,
                        // mediaSize from fallback, order from language, title from media overlay,
                        // and the enclosing nav point's id from media type.
                        ContentValues values = new ContentValues();
                        values.put("mediaId", currentMediaPoint.getIdentifier());
                        values.put("type", currentMediaPoint.getTitle());
                        values.put("mediaType", currentMediaPoint.getProperties());
                        values.put("mediaSize", currentMediaPoint.getFallback());
                        values.put("mediaOrder", currentMediaPoint.getLanguage());
                        values.put("href", currentMediaPoint.getHref());
                        values.put("title", currentMediaPoint.getMediaOverlay());
                        values.put("navId", currentMediaPoint.getMediaType());

                        Creator creator = currentMediaPoint.getCreator();
                        // Any exception while reading the creator's name is printed, and the row
                        // is still written without a desc value.
                        try
                        {

                            String name = creator.getName();
                            // A null or empty name is stored as an empty string.
                            if (name != null && name.length() > 0)
                            {
                                values.put("desc", name);
                            } else
                            {
                                values.put("desc", "");
                            }
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        // Logging only: media points whose enclosing nav point id is front_matter
                        // have their id logged.
                        if (currentMediaPoint.getMediaType().equals("front_matter"))
                            Log.d("NavPoint", "MediaId - " + currentMediaPoint.getIdentifier());

                        database.insertWithBookId(context, "mediaPoint", values);

                        List<NavItem> pathList = currentMediaPoint.getFragments();
                        // When the fragment list is null the handler returns here, skipping the
                        // path row and the separator log.
                        if (pathList == null)
                            return;

                        ContentValues valuesPath = new ContentValues();
                        // Only the first media path is stored. Its label holds the media id, its
                        // identifier the src and its description the thumbSrc; the caption is
                        // always empty.
                        valuesPath.put("mediaId", pathList.get(0).getLabel());
                        valuesPath.put("src", pathList.get(0).getIdentifier());
                        valuesPath.put("thumbSrc", pathList.get(0).getDescription());
                        valuesPath.put("caption", "");

                        database.insertWithBookId(context, "mediaPath", valuesPath);

                        Log.d("MediaPoint", "======================================================");
                    } else if (qName.equalsIgnoreCase("mediaPath"))
                    {
                        // The path was already attached to its media point at the start tag, so
                        // only the flag is cleared here.
                        inmediaPath = false;

                        Log.d("MediaPath", "======================================================");
                    }
                }

                @Override
                public void startElement(String uri, String localName, String qName, Attributes attributes)
                {
                    // Resets the text and the shared attribute table for the new element.
                    textBuffer.delete(0, textBuffer.length());
                    NcxDbHandler.this.attributes.clear();
                    int len = attributes.getLength();
                    // Values are keyed by qualified name; meta end tags read name and content from
                    // this table.
                    for (int x = 0; x < len; x++)
                    {
                        NcxDbHandler.this.attributes.put(attributes.getQName(x), attributes.getValue(x));
                    }
                    // The first five names are matched case-sensitively and the rest ignore case,
                    // so a "Meta" tag sets no flag while "NAVPOINT" is still handled; "Text"
                    // misses the first text branch but reaches the later one.
                    if (StringUtils.equalsNullSafe("ncx", qName))
                    {
                        inNcx = true;
                    } else if (StringUtils.equalsNullSafe("head", qName))
                    {
                        inHead = true;

                    } else if (StringUtils.equalsNullSafe("meta", qName))
                    {
                        inMeta = true;
                    } else if (StringUtils.equalsNullSafe("docTitle", qName))
                    {
                        inDocTitle = true;
                    } else if (StringUtils.equalsNullSafe("text", qName))
                    {
                        inText = true;

                    } else if (qName.equalsIgnoreCase("navPoint"))
                    {
                        navPoint = new NavPoint();

                        String id = attributes.getValue("id");
                        String playorder = attributes.getValue("playOrder");
                        String cover = attributes.getValue("coverArtPath");
                        // Attributes go into NavPoint fields by position rather than by name:
                        // playOrder in src, depth in order, coverArtPath in label and the
                        // top-level id in type. The content branch reads them back into matching
                        // columns.
                        navPoint.setId(id);
                        lastNavId = id;
                        navPoint.setSrc(playorder);
                        navPoint.setOrder(navPointDepth);
                        navPoint.setLabel(cover);
                        inNavPoint = true;

                        // a top-level nav point becomes the parent of the ones nested in it
                        if (navPointDepth == 0)
                            firstNavId = id;
                        // For nested ids a > b > c, all three record a as their parent, since
                        // firstNavId changes only at depth 0.
                        navPoint.setType(firstNavId);
                        navPointDepth++;

                    } else if (qName.equalsIgnoreCase("text"))
                    {
                        inText = true;
                    } else if (qName.equalsIgnoreCase("content"))
                    {
                        inContent = true;
                        // Takes the first attribute whatever its name, so the src value must be
                        // listed first on the content element.
                        String content = attributes.getValue(0);
                        Title title = new Title();
                        title.setText(content);
                        navPoint.setTitle(title);

                        ContentValues valus = new ContentValues();
                        valus.put("navId", navPoint.getId());
                        valus.put("playOrder", navPoint.getSrc());
                        // Uses the caption set when the navLabel text ended; one row is inserted
                        // per content element, so two content elements in a nav point give two
                        // rows.
                        valus.put("navLabel", navPoint.getHeading().getCaption().getValue().toString());
                        valus.put("content", navPoint.getTitle().getText());
                        valus.put("level", navPoint.getOrder());
                        valus.put("coverPath", navPoint.getLabel());
                        valus.put("parentNavId", navPoint.getType());

                        if (Logger2.isDebugEnabled())
                        {
                            Logger2.debug(getClass(),
                                    "*****NAVPOINT INSERTED******" + valus);
                            Logger2.debug(getClass(),
                                    "*****Cover path inserted INSERTED******" + valus);
                        }
                        database.insertWithBookId(context, "navPoint", valus);
                    } else if (qName.equalsIgnoreCase("navLabel"))
                    {
                        inNavLabel = true;
                    } else if (qName.equalsIgnoreCase("mediaPoint"))
                    {
                        inmediaPoint = true;

                        // A fresh item for each mediaPoint, tagged with the id of the latest nav
                        // point, so some navPoint must start before any mediaPoint.
                        currentMediaPoint = new SpineItem();
                        currentMediaPoint.setMediaType(navPoint.getId());
                        // Attribute names are matched ignoring case; unknown names are skipped and
                        // missing ones leave their fields unset.
                        if (attributes.getLength() > 0)
                        {
                            for (int i = 0; i < attributes.getLength(); i++)
                            {
                                String qn = attributes.getQName(i);

                                if (qn.equalsIgnoreCase("id"))
                                {
                                    currentMediaPoint.setIdentifier(attributes.getValue(i));

                                } else if (qn.equalsIgnoreCase("type"))
                                {
                                    currentMediaPoint.setTitle(attributes.getValue(i));
                                } else if (qn.equalsIgnoreCase("mediaType"))
                                {
                                    currentMediaPoint.setProperties(attributes.getValue(i));
                                } else if (qn.equalsIgnoreCase("mediaSize"))
                                {
                                    currentMediaPoint.setFallback(attributes.getValue(i));
                                } else if (qn.equalsIgnoreCase("order"))
                                {
                                    currentMediaPoint.setLanguage(attributes.getValue(i));
                                } else if (qn.equalsIgnoreCase("href"))
                                {
                                    currentMediaPoint.setHref(attributes.getValue(i));
                                } else if (qn.equalsIgnoreCase("title"))
                                {
                                    currentMediaPoint.setMediaOverlay(attributes.getValue(i));
                                }
                            }

                        }

                    } else if (qName.equalsIgnoreCase("mediaPath"))
                    {
                        inmediaPath = true;

                        currentMediaPath = new NavItem();
                        currentMediaPath.setLabel(currentMediaPoint.getIdentifier());
                        if (attributes.getLength() > 0)
                        {
                            for (int i = 0; i < attributes.getLength(); i++)
                            {
                                String qname = attributes.getQName(i);
                                if (qname.equalsIgnoreCase("src"))
                                {
                                    currentMediaPath.setIdentifier(attributes.getValue(i));
                                } else if (qname.equalsIgnoreCase("thumbSrc"))
                                {
                                    currentMediaPath.setDescription(attributes.getValue(i));
                                }
                            }

                            // Only a mediaPath with at least one attribute gets an empty-URL
                            // target and is added to the media point; one with none is built and
                            // dropped.
                            Target2 target = new Target2();
                            target.setUrl("");
                            currentMediaPath.setTarget(target);

                            currentMediaPoint.addFragment(currentMediaPath);
                        }

                    } else if (qName.equalsIgnoreCase("desc"))
                    {
                        inDesc = true;

                    } else if (qName.equalsIgnoreCase("caption"))
                    {
                        inCaption = true;
                    }

                }
            };

            // Any parse failure is printed, and the rows inserted before it are rolled back.
            saxParser.parse(new FileInputStream(ncxPath), handler);
            db.setTransactionSuccessful();
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            // Runs on success and on failure alike, so the transaction is always closed,
            // committing only when marked successful.
            db.endTransaction();
        }

    }

}
