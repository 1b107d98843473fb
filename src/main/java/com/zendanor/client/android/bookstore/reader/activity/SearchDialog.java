/*
 * A full-screen dialog that searches each chapter of the open book, in reading order, for a term
 * and lists the chapters that contain it. A click on the search button or the keyboard's search
 * action reads the term, escapes it for JavaScript and starts a SearchTask. That task feeds
 * decrypted chapters into a WebView created here, waits on the pageLoaded flag set by the
 * WebViewClient and on the JavaScript bridge's finish flag, and posts results back through
 * addResult. The dialog's fields, such as spineItems, searchResults, searchKeyword, searching and
 * resultCount, are shared with SearchTask and touched from both the UI thread and the background
 * thread. Tapping a result closes the dialog, moves the reader to that chapter and records an
 * analytics event.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.zendanor.android.commons.AnalyticsTracker;
import com.zendanor.android.commons.logging.Logger2;
import com.zendanor.client.android.bookstore.reader.LayoutIds;
import com.zendanor.client.android.bookstore.reader.ReaderViewIds;
import com.zendanor.client.android.bookstore.reader.StringIds;
import com.zendanor.client.android.bookstore.reader.StyleIds;
import com.zendanor.client.android.bookstore.reader.notes.SearchResult;
import com.zendanor.client.android.bookstore.reader.notes.SearchResultAdapter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SearchDialog extends Dialog implements TextWatcher, View.OnClickListener,
        AdapterView.OnItemClickListener, TextView.OnEditorActionListener {
    RelativeLayout progressView;
    ListView searchList;
    TextView resultText;
    WebView webView;
    EditText searchEdit;
    TextView statusText;
    TextView headerText;
    Button searchButton;
    /**
     * Shared with SearchTask, which asks it for chapter paths and table-of-contents entries and
     * hands it the finished result list.
     */
    com.zendanor.client.android.bookstore.reader.EpubManager contentManager;
    /**
     * Reading order captured once in initViews; SearchTask walks it by index, visiting each
     * chapter once per run.
     */
    List<com.zendanor.epub.opf2.SpineItemRef> spineItems;
    /**
     * Backing list for every adapter built here; it is cleared at the start of each search and
     * filled on the UI thread by addResult.
     */
    ArrayList<com.zendanor.client.android.bookstore.reader.notes.SearchResult> searchResults;
    EPUPReader reader;
    com.zendanor.security.SecurityProvider cipherHelper;
    AnalyticsTracker analytics;
    /**
     * Trimmed term as typed, before quote handling and escaping; set only in onClick and reported
     * by SearchTask's analytics event.
     */
    String lastSearchTerm="";
    private SearchTask searchTask;


    JavaScript javaScript;
    /**
     * Term handed to the page's search() and to scrollToAnchor, escaped for a single-quoted
     * JavaScript string before a search starts; it starts as a single space.
     */
    String searchKeyword = " ";
    /**
     * Written on the UI thread by onPageFinished and polled and reset by SearchTask's background
     * loop; volatile makes the write visible across the two threads.
     */
    volatile boolean pageLoaded = false;
    /**
     * Counts chapters with at least one match in the current run; zero at the end of a full pass
     * makes SearchTask show the empty message.
     */
    int resultCount =0;
    ProgressBar progressBar;
    /**
     * True from the start of a SearchTask until it finishes a full pass or is cancelled; it
     * decides whether a new search cancels and restarts the running task, and whether emptying the
     * text field clears the list.
     */
    boolean searching = false;
    /**
     * Kept so that repeated empty-term clicks don't stack a new toast while the previous one is
     * still on screen.
     */
    private Toast toast = null;
    static final String TAG = SearchDialog.class.getSimpleName();

    /**
     * Views are wired before the analytics tracker is fetched; the SecurityProvider built here
     * later decrypts the per-book key in SearchTask.
     */
    public SearchDialog(EPUPReader reader) {
        super(reader, StyleIds.epub_toc_dialog);
        // ColorDrawable(0) is fully transparent, so only the inflated layout is drawn.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.reader = reader;
        cipherHelper = com.zendanor.security.SecurityProviderFactory.create(reader, 0);
        initViews();
        analytics = AnalyticsTracker.getInstance(reader);
    }

    /**
     * Copies every byte from in to out in 4096-byte chunks and closes both streams in the finally
     * block, even when a read or a write throws.
     */
    private static void copyStream(InputStream in, OutputStream out) throws IOException {

        try {
            byte[] buffer = new byte[4096];
            int count = 0;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            in.close();
            out.close();
        }

    }
    /**
     * Inflates the layout, caches the views and registers this dialog as the listener for the
     * list, the edit field and the button, then sets up the search WebView and restores earlier
     * results.
     */
    private void initViews() {
        this.setContentView(LayoutInflater.from(reader).inflate(LayoutIds.epub_reader_search, null));

        // The window fills the screen anchored at the top; ADJUST_PAN pans it instead of resizing
        // it when the keyboard opens.
        this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        this.getWindow().setGravity(Gravity.TOP);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        com.zendanor.client.android.bookstore.BookstoreSyncManager.getInstance(reader);
        contentManager = com.zendanor.client.android.bookstore.reader.EpubManager.getInstance();
        Typeface tfBold = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + "Roboto-Bold.ttf");
        progressView = (RelativeLayout) this.findViewById(ReaderViewIds.progress_view);
        searchList = (ListView) this.findViewById(ReaderViewIds.search_list);
        resultText = (TextView) this.findViewById(ReaderViewIds.search_result);
        resultText.setTypeface(tfBold);
        headerText = (TextView) this.findViewById(ReaderViewIds.search_header);
        headerText.setTypeface(tfBold);
        spineItems = contentManager.getReadingOrder();
        searchList.setOnItemClickListener(this);
        searchEdit = (EditText) this.findViewById(ReaderViewIds.search_edit);
        searchEdit.setOnEditorActionListener(this);
        searchEdit.addTextChangedListener(this);
        statusText = (TextView) this.findViewById(ReaderViewIds.search_result_status);
        statusText.setTypeface(tfBold);
        progressBar = (ProgressBar) this.findViewById(ReaderViewIds.search_progresss);
        searchButton = (Button) this.findViewById(ReaderViewIds.search_button);
        searchButton.setOnClickListener(this);
        // JavaScript is enabled and the JavaScript object, whose count and finish flag SearchTask
        // reads, is exposed to page scripts as AndroidFunction.
        webView = new WebView(this.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        javaScript = new JavaScript(webView);
        webView.addJavascriptInterface(javaScript,"AndroidFunction");
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                javaScript.injectJavascript(searchKeyword);
                pageLoaded = true;
            }
        });
        // Results kept in the content manager from an earlier search are shown again when the
        // dialog is built; with none, an empty list is made so later add and clear calls have a
        // list to work on.
        searchResults = contentManager.getHighlights();
        if(searchResults != null) {
            showResults(searchResults);
        }else{
            searchResults=new ArrayList<SearchResult>();
        }
    }
    /**
     * Reads the whole file behind a content URI into memory and decrypts it with
     * AES/CBC/PKCS5Padding through the "BC" provider. Key and IV are the default-charset bytes of
     * the strings, so a 16-character ASCII key gives a 128-bit AES key, and the IV string must
     * likewise give 16 bytes. On a padding failure it retries with decryptNoPadding; other checked
     * failures print a trace and return null. The plaintext is decoded with the platform default
     * charset.
     */
    public String decryptPkcs5(String path,String key, String iv) {
        byte[] keyBytes = key.getBytes();
        byte[] ivBytes = iv.getBytes();

        try {
            InputStream inStream = reader.getContentResolver().openInputStream(Uri.parse(path));
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes,"AES");
            IvParameterSpec spec = new IvParameterSpec(ivBytes);
            Cipher cipher=null;
            try {
                cipher   = Cipher.getInstance("AES/CBC/PKCS5Padding", "BC");
                cipher.init(Cipher.DECRYPT_MODE, secretKeySpec,spec);
            } catch (NoSuchProviderException e) {
                e.printStackTrace();
            }
            // copyStream closes outStream before its bytes are read; a ByteArrayOutputStream keeps
            // its data after close, so toByteArray still returns the full file.
            copyStream(inStream, outStream);
            byte[] inBytes = outStream.toByteArray();
            try {
                inBytes = cipher.doFinal(inBytes);
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
                // Retries the same file without padding checks, so pad bytes left at the end stay
                // in the returned text.
                return decryptNoPadding(path, key, iv);
            }
            outStream.close();
            return new String(inBytes);
        }  catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Posts to the UI thread, so SearchTask may call it from its background thread. A non-null
     * result is appended and the list gets a new adapter over all results. With null, showEmpty
     * hides the list and shows the no-results text; without it, list choices are cleared and the
     * text hidden, as onPreExecute does at the start of a search.
     */
    public void addResult(final SearchResult result, final boolean showEmpty){
        reader.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(result!=null) {
                    searchResults.add(result);
                    SearchResultAdapter adapter = new SearchResultAdapter(searchResults);
                    if (adapter.getCount() > 0) {
                        resultText.setVisibility(View.GONE);
                        searchList.setVisibility(View.VISIBLE);
                        searchList.setAdapter(adapter);
                    } else {
                        searchList.setVisibility(View.GONE);
                        resultText.setVisibility(View.VISIBLE);
                    }
                }else {
                    if (showEmpty) {
                    searchList.setVisibility(View.GONE);
                    resultText.setVisibility(View.VISIBLE);
                }else{
                        searchList.clearChoices();
                        resultText.setVisibility(View.GONE);
                    }
                }
            }
        });
    }


    /**
     * Shows the list with a fresh adapter when it has entries, otherwise hides the list and shows
     * the result text. Unlike addResult it does not post to the UI thread, so it must be called
     * there, as initViews does.
     */
    public void showResults(ArrayList<SearchResult> searchResults){

        SearchResultAdapter adapter = new SearchResultAdapter(searchResults);
        if(adapter.getCount()>0) {

            resultText.setVisibility(View.GONE);
            searchList.setVisibility(View.VISIBLE);
            searchList.setAdapter(adapter);
        }
        else {
            searchList.setVisibility(View.GONE);
            resultText.setVisibility(View.VISIBLE);
            Log.i(TAG,"Inside adapter.getCount():: "+ adapter.getCount());
        }
    }

    /**
     * While a search runs, the field is dimmed to 30% opacity and cannot take focus; onPostExecute
     * and the empty-term branch of onClick turn it back on.
     */
    public void setSearchEnabled(boolean enable){
        if(enable){
            searchEdit.setEnabled(true);
            searchEdit.setAlpha(1.0f);
            searchEdit.setFocusable(true);
            searchEdit.setFocusableInTouchMode(true);
        }else {
            searchEdit.setEnabled(false);
            searchEdit.setAlpha(0.3f);
            searchEdit.setFocusable(false);
            searchEdit.setFocusableInTouchMode(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Hides the no-results text as soon as the user edits the term.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if (resultText.getVisibility() == View.VISIBLE) {
            resultText.setVisibility(View.GONE);
        }
    }

    /**
     * When the field becomes empty or only whitespace and no search is running, the shared results
     * are cleared and an empty list is shown. During a search the list is left as it is, so
     * results SearchTask is still adding stay visible.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        String search = searchEdit.getText().toString().trim();
        if (search == null || search.equals("")){
            if (!searching) {
                searchResults.clear();
                SearchResultAdapter adapter = new SearchResultAdapter(searchResults);
                searchList.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                Log.i(TAG,"Inside Search List Clear::");
            }
        }
    }


    /**
     * Same read-and-decrypt path as decryptPkcs5, but with AES/CBC/NoPadding; decryptPkcs5 uses it
     * as its fallback when padding verification fails. Input whose length is a multiple of 16
     * bytes decrypts without any pad check, and any pad bytes remain in the string.
     */
    public String decryptNoPadding(String path,String key, String iv) {
        byte[] keyBytes = key.getBytes();
        byte[] ivBytes = iv.getBytes();

        try {
            InputStream inStream = reader.getContentResolver().openInputStream(Uri.parse(path));
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes,"AES");
            IvParameterSpec spec = new IvParameterSpec(ivBytes);
            Cipher cipher=null;
            try {
                cipher   = Cipher.getInstance("AES/CBC/NoPadding", "BC");
                cipher.init(Cipher.DECRYPT_MODE, secretKeySpec,spec);
            } catch (NoSuchProviderException e) {
                e.printStackTrace();
            }
            copyStream(inStream, outStream);

            byte[] inBytes = outStream.toByteArray();
            try {
                inBytes = cipher.doFinal(inBytes);
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            }
            outStream.close();
            return new String(inBytes);
        }  catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Starts a search for the typed term. The button and the field are disabled first and stay so
     * until SearchTask.onPostExecute. An empty term shows a toast and turns them back on at once.
     */
    @Override
    public void onClick(View v) {

        searchButton.setEnabled(false);
        searchButton.setAlpha(0.3f);
        setSearchEnabled(false);

        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        searchKeyword = searchEdit.getText().toString().trim();
        lastSearchTerm=searchKeyword;
        Log.i(TAG,"onClick... Serch txt.......... "+searchKeyword.toString());
        if (searchKeyword != null && !searchKeyword.equals("")) {
            searchResults.clear();
            searchList.clearChoices();
            SearchResultAdapter adapter = new SearchResultAdapter(searchResults);
            searchList.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            // A fully quoted term is reduced to the text between the quotes. For "red fox" with
            // its quotes, the single match is red fox, which becomes the keyword. With several
            // matches, the loop keeps only the last.
            if (searchKeyword.startsWith("\"") && searchKeyword.endsWith("\"")) {
                Matcher m = Pattern.compile("\\b(?:(?<=\")[^\"]*(?=\")|\\w+)\\b").matcher(searchKeyword);
                while (m.find()) {
                    Log.i(TAG,m.group(0));
                    searchKeyword = m.group(0);

                }
            } else if (searchKeyword.startsWith("\"") && !searchKeyword.endsWith("\"")) {
                // An opening quote without a closing one falls to the \w+ branch word by word. For
                // "red fox with only the leading quote, the matches are red and then fox, and fox
                // is kept.
                Matcher m = Pattern.compile("\\b(?:(?<=\")[\"]+(.+?)|\\w+)\\b").matcher(searchKeyword);
                while (m.find()) {
                    searchKeyword = m.group(0);

                }
            }
            // escaped for use inside a single-quoted JavaScript string
            searchKeyword = searchKeyword.replace("\\", "\\\\").replace("'", "\\'");


            // A search still in progress is cancelled and a new task is started for the new term.
            // Otherwise, any earlier task is cancelled, which does nothing once it has finished,
            // and replaced. In both cases searching is set true right after the start.
            boolean restartsearch = false;
            if (searchTask != null && searching) {
                if (searching) {
                    searchTask.cancel(true);
                    restartsearch = true;
                }
            } else {

                if (searchTask != null) {
                    searchTask.cancel(true);
                }
                // Run file search thread
                searchTask = new SearchTask(this);
                // executeOnExecutor exists from API 11 on; the thread pool lets the task run
                // without waiting behind other AsyncTasks on the default serial executor.
                if (Build.VERSION.SDK_INT >= 11) {
                    searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    searchTask.execute();
                }
                searching = true;
            }
            if (restartsearch) {
                searchTask = new SearchTask(this);
                if (Build.VERSION.SDK_INT >= 11) {
                    searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    searchTask.execute();
                }
                searching = true;
            }

        }
        else {
            // A new toast is made only when none exists or the previous one is no longer visible.
            if(toast == null || toast.getView().getWindowVisibility() != View.VISIBLE){
                toast = Toast.makeText(reader.getBaseContext(), reader.getString(StringIds.valid_search_term), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast.show();
            }
            searchButton.setEnabled(true);
            searchButton.setAlpha(1.0f);
            setSearchEnabled(true);
        }
    }

    /**
     * Handles the keyboard's search action with the same cancel-or-start logic as onClick. It has
     * no quote handling, does not disable the button and field, does not clear the list first and
     * does not update lastSearchTerm. It returns true for the search action, for both a valid term
     * and the empty-term toast, and false for any other action.
     */
    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        boolean handled = false;
        if (i == EditorInfo.IME_ACTION_SEARCH) {
            InputMethodManager imm = (InputMethodManager) textView.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
            searchKeyword = searchEdit.getText().toString().trim();

            if (searchKeyword != null && !searchKeyword.equals("")) {
                // escaped for use inside a single-quoted JavaScript string
                searchKeyword = searchKeyword.replace("\\", "\\\\").replace("'", "\\'");

                boolean restartsearch = false;
                if (searchTask != null && searching) {
                    if (searching) {
                        searchTask.cancel(true);
                        restartsearch = true;
                    }
                } else {
                    if (searchTask != null) {
                        searchTask.cancel(true);
                    }
                    // Run file search thread
                    searchTask = new SearchTask(this);
                    if (Build.VERSION.SDK_INT >= 11) {
                        searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        searchTask.execute();
                    }
                    searching = true;
                }
                if (restartsearch) {
                    searchTask = new SearchTask(this);
                    if (Build.VERSION.SDK_INT >= 11) {
                        searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        searchTask.execute();
                    }
                    searching = true;
                }
                handled = true;

            }
            else {
               Toast toast = Toast.makeText(reader.getBaseContext(), reader.getString(StringIds.valid_search_term), Toast.LENGTH_LONG);
               toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
               toast.show();
                handled = true;
        }

        }

        return handled;
    }





    /**
     * Opens the tapped result. The dialog closes, the reader's current chapter becomes the
     * result's spine item, and the reader scrolls to the escaped keyword. Position i indexes
     * searchResults directly, so that list must be the one the adapter shows. An analytics event
     * with the keyword and chapter title is recorded only when an analytics manager exists.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        contentManager.getEpubPackage();
         SearchResult result = searchResults.get(i);
        dismiss();
        reader.readerFragment.webView.flingScroll(0, 20);
        reader.currentChapter = result.getNote();
        Logger2.debug(getClass(), "onItemClick::"+ reader.currentChapter.getIdref()+":: "+result.getChapterName());
        reader.readerFragment.scrollToAnchor(searchKeyword);
        if(analytics.getAnalyticsManager() != null){
            Log.d("CHECK","SEARCH_CLICK"+result.getChapterName()+"word"+searchKeyword);
            AnalyticsEvent event = analytics.getAnalyticsManager().getEventClient().createEvent("searchItemClick").withAttribute("searchKeyword",
                    searchKeyword).withAttribute("chapterSelected", result.getChapterName());
            analytics.addCommonAttributes(event);
            analytics.getAnalyticsManager().getEventClient().recordEvent(event);
        }
    }

}
