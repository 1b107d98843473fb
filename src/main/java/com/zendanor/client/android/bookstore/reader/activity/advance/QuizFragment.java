/*
 * Shows a book's quiz page in a full-screen web view inside the EPUPReader activity. onCreate
 * takes the activity, a security provider and the shared EpubManager. onCreateView, which Android
 * always runs after onCreate, switches the reader into quiz mode. It then picks the quiz HTML,
 * either from the reader's direct-quiz path or from the first manifest item of the open book, and
 * loads it. onDestroyView undoes the quiz-mode changes, and setUserVisibleHint locks landscape
 * while the fragment is visible. One shared instance is kept in a static field until that instance
 * is destroyed.
 */
package com.zendanor.client.android.bookstore.reader.activity.advance;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import com.zendanor.client.android.bookstore.reader.EpubManager;
import com.zendanor.client.android.bookstore.reader.LayoutIds;
import com.zendanor.client.android.bookstore.reader.ReaderViewIds;
import com.zendanor.client.android.bookstore.reader.activity.EPUPReader;
import com.zendanor.client.android.bookstore.reader.activity.PageCountDialog;
import com.zendanor.client.android.bookstore.reader.activity.ReaderActivity;
import com.zendanor.client.android.bookstore.reader.commons.view.web.JavaScriptInterface;
import com.zendanor.client.android.bookstore.reader.commons.view.web.CustomWebView;
import com.zendanor.epub.opf2.ManifestItem;
import com.zendanor.b.a.a.crypto.AesCrypto;
import com.zendanor.entitlement.PreferenceStore;
import com.zendanor.security.SecurityProvider;
import com.zendanor.security.SecurityProviderFactory;

import java.util.ArrayList;

public class QuizFragment extends Fragment {

	private CustomWebView webView;
	private View view;
	private EpubManager readerData;

	String urlData="";
	String closeUrlPrefix = "closegenericmedia://";
	private SecurityProvider cryptoHelper;

	String contentUrl=null;

	EPUPReader reader;
	public PageCountDialog progressDialog;

	/**
	 * Shared instance handed out by getInstance. onDestroy clears it only when the destroyed
	 * fragment is this same one, so an older fragment's teardown never wipes a newer instance.
	 */
	static QuizFragment instance;

	/**
	 * Creates the instance on the first call and returns that same one until it is destroyed.
	 */
	public static QuizFragment getInstance(String name)
	{
		if(instance==null)
		{
			instance= new QuizFragment();
		}
		return instance;
	}

	@Override
	public android.view.View onCreateView(final
	android.view.LayoutInflater inflater, final ViewGroup container, final
										  Bundle savedInstanceState) {
		view=inflater.inflate(LayoutIds.enhanced_quiz,null);
		webView=(CustomWebView) view.findViewById(ReaderViewIds.wv_quiz);
		// Quiz mode and the hidden action bar are undone in onDestroyView. reader is only set in
		// onCreate, which runs before this method.
		reader.setQuizMode(true);
		reader.getActionBar().hide();

		// A progress dialog still open from the launch is closed here. A failure while dismissing
		// is printed and ignored, so the view is still built.
		if(progressDialog!=null && progressDialog.isShowing())
		{
			try {
				progressDialog.dismiss();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		WebSettings webSettings= webView.getSettings();

		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowFileAccess(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAllowContentAccess(true);

		// Enable wide viewport
		webSettings.setUseWideViewPort(true);

		// Render the webview on a hardware layer
		webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

		webView.setWebViewClient(new QuizWebViewClient(QuizFragment.this));
		JavaScriptInterface obj=new JavaScriptInterface(webView);
		// Exposes the JavaScriptInterface to the page's scripts under the name Quiz.
		webView.addJavascriptInterface(obj, "Quiz");

		String htmlPath=null;
		if(reader.isDirectQuiz())
		{
			htmlPath="file:////"+ reader.getDirectQuizPath();

		}
		else
		{
			ArrayList<ManifestItem> navList=(ArrayList<ManifestItem>) readerData.getEpubPackage().getOpf().getManifest().getItems();
			htmlPath="file:////"+ readerData.getBookPath()+"/"+navList.get(0).getHref();
		}
		Log.d("Content", "HTMPath - "+htmlPath);
		PreferenceStore prefs = PreferenceStore.getInstance(reader);
		String appToken = cryptoHelper.decrypt(prefs.getStringValue(ReaderActivity.bookId));
		// A failure here is printed and does not stop the page from loading below.
		try {
			urlData = AesCrypto.decryptUriWithPassword(htmlPath, reader,appToken);

		}catch(Exception e){
			e.printStackTrace();
		}

		webView.loadUrl(htmlPath);
		Log.d("Content", "HTMPath - "+htmlPath);
		Log.d("Content", "URLData - "+urlData);

		// Called only after loadUrl has started, so the activity hears about the quiz once the
		// view and its load are in place.
		reader.onQuizViewCreated();

		return view;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.reader=(EPUPReader) getActivity();
		this.cryptoHelper = SecurityProviderFactory.create(
				reader, 0);
		this.readerData= EpubManager.getInstance();
	}


	@Override
	public void onViewCreated(final android.view.View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(instance==this)
		{
			instance=null;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		reader.getActionBar().show();
		reader.setQuizMode(false);
		// Leaving a quiz that was opened directly clears the flag and returns the activity to its
		// reader view.
		if(reader.isDirectQuiz())
		{
			reader.setDirectQuiz(false);
			reader.showReaderView();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void setUserVisibleHint(final boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// reader is null until onCreate, and the hint can arrive before that, so both branches
		// check it. Hidden restores full-sensor rotation and visible forces landscape.
		if(!isVisibleToUser)
		{
			if(reader!=null)
			{
				reader.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

			}
		}
		else
		{
			if(reader!=null)
			{
				reader.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
	}

}
