package com.zendanor.client.android.bookstore.reader.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.soldebex.pdfnet.viewer.CompleteReaderPDFViewCtrl;

import soldebex.Common.PDFNetException;
import soldebex.PDF.PDFDoc;

/**
 * The PDF reader screen, as SoldeBexMainActivity starts it: the book file of the intent's data,
 * opened with the "password" extra, shown in a CompleteReaderPDFViewCtrl. The PDF notebook reaches
 * the view through getViewCtrl(). A first version: the PDF reader part adds its controls.
 */
public class SoldeBexReaderActivity extends FragmentActivity {

	public static CompleteReaderPDFViewCtrl mPdfViewCtrl;

	public static CompleteReaderPDFViewCtrl getViewCtrl() {
		return mPdfViewCtrl;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPdfViewCtrl = new CompleteReaderPDFViewCtrl(this, null);
		setContentView(mPdfViewCtrl);
		try {
			PDFDoc doc = new PDFDoc(getIntent().getData().getPath());
			String password = getIntent().getStringExtra("password");
			if (password != null) {
				doc.a(password);
			}
			mPdfViewCtrl.setDoc(doc);
		} catch (PDFNetException e) {
			Log.e("SoldeBexReaderActivity", "The book does not open", e);
			finish();
		}
	}
}
