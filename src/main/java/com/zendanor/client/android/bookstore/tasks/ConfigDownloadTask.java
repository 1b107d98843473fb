/*
 * Refreshes one configuration feed in the BookstoreRepository on a background thread. download
 * asks the repository whether the URL is outdated, calls deleteImageShelf, opens the stream and
 * hands it to parseConfig. parseConfig runs a SAX parse with ImageChapterHandler and applies the
 * handler's operations as one batch. A URL containing an underscore is fetched and timestamped by
 * the part before the first underscore, while the handler still receives the full URL. The result
 * is an Exception used as a status: null for success, one whose message is "uptodate" when nothing
 * was needed, and anything else for failure.
 */
package com.zendanor.client.android.bookstore.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zendanor.client.android.bookstore.BookstoreRepository;
import com.zendanor.epub.opf.ImageChapterHandler;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/** Downloads Config files */
public class ConfigDownloadTask extends AsyncTask<String, Void, Exception> {

    public ConfigDownloadTask(Context context, BookstoreRepository config, String url){
        this.context = context;
        this.config = config;
        this.url =url;
    }

    /**
     * Parser, SAX and IO errors are printed and not rethrown, so download still reports success
     * for a feed that failed to parse.
     */
    private void parseConfig(InputStream fin) {
        SAXParserFactory factory = SAXParserFactory.newInstance();

        try {

            SAXParser saxParser = factory.newSAXParser();
            if(!url.contains("_")){
                ImageChapterHandler handler = new ImageChapterHandler(url,config.getRemoteTimeStamp(url));
                saxParser.parse(fin, handler);
                config.applyBatch(handler.getOperations());
            } else {
                // For example, "shelf_2" gives the base "shelf", whose remote timestamp is passed
                // to the handler.
                String baseURl = url.substring(0,url.indexOf("_"));
                ImageChapterHandler handler = new ImageChapterHandler(url,config.getRemoteTimeStamp(baseURl));
                saxParser.parse(fin, handler);
                config.applyBatch(handler.getOperations());
            }

        } catch (ParserConfigurationException e) {

            e.printStackTrace();
        } catch (SAXException e) {

            e.printStackTrace();
        } catch (IOException e) {

            e.printStackTrace();
        }
    }

    protected Exception download(String... params) {

        Exception exception = null;

        // A task parameter overrides the URL given to the constructor, and parseConfig reads the
        // updated field.
        if (params.length > 0)
            url = params[0];
        if(!config.isConfigOutdated(url)){
            Log.d("IMAGESHELF","DownloadConfig uptodate");
            exception = new Exception("uptodate");
        } else {
        	Log.d("IMAGESHELF","DownloadConfig from no of rows got deleted");
            // Rows are deleted before the stream is opened, so they are gone even if the download
            // then fails.
            Log.i("Config File Download", "from no of rows got deleted:-" + config.deleteImageShelf(url));
            try {
                if(!url.contains("_")){
                    parseConfig(config.openStream(url));
                } else {
                    // the part before '_' is the base URL
                    String baseURl = url.substring(0,url.indexOf("_"));
                    parseConfig(config.openStream(baseURl));
                }

                exception = null;
            } catch (Exception e) {

                exception = e;
                e.printStackTrace();
            }
        }
        return exception;
    }

    @Override
    protected Exception doInBackground(String... params) {
        return download(params);
    }

    protected void onPostExecute(Exception e) {

        onDownloadFinished(e);
    }

    protected void onDownloadFinished(Exception e){

        // The "uptodate" sentinel from download is logged at info level rather than as an error;
        // its message is matched ignoring case.
        if (e == null)
            Log.i("Config File Download", "Config file has been downloaded successfuly" + e);
        else if (e.getMessage() != null
                && e.getMessage().equalsIgnoreCase("uptodate"))
            Log.i("Config File Download", "from post else if" + e);
        else
            Log.e(
                    "Config File Download",
                    "Config file has got some serious issue while downloading. Please check logs"
                            + e.toString());
        super.onPostExecute(e);
    }

    protected void onPreExecute() {

        Log.d("IMAGESHELF","DownloadConfig onPreExecute");
        super.onPreExecute();
    }
    private Context context;
    private BookstoreRepository config;
    private String url;

}
