package com.zendanor.client.android.bookstore.reader.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class QuizWebViewClient extends WebViewClient {

	final EpubreaderQuiz quiz;

	public QuizWebViewClient(final EpubreaderQuiz quiz) {
		this.quiz = quiz;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		quiz.webView.clearHistory();
		quiz.webView.clearFormData();
		quiz.webView.clearCache(true);
		super.onPageFinished(view, url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url){
		// Matched with contains, so the marker may sit anywhere in the URL; after finish the base
		// result is still returned.
		if(url.contains("closegenericmedia://"))
		{
			quiz.webView.freeMemory();
			quiz.webView.clearHistory();
			quiz.webView.clearFormData();
			quiz.webView.clearCache(true);
			quiz.finish();
			
		}
		
		return super.shouldOverrideUrlLoading(view, url);
	}
}
