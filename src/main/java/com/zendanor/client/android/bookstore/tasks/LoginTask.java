/*
 * Signs a user in against the BookstoreRepository while a progress dialog is shown. onPreExecute
 * shows the dialog and doInBackground calls login. On success login stores the user name in the
 * account preferences and, when the status flag there is set, opens the Bookshelf and finishes the
 * account activity. The exception it returns, or null, reaches onLoginResult on the UI thread.
 * That method dismisses the dialog, broadcasts a UI refresh and either shows an error dialog or
 * records login analytics events.
 */
package com.zendanor.client.android.bookstore.tasks;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.zendanor.android.commons.AnalyticsTracker;
import com.zendanor.android.commons.FlurryTracker;
import com.zendanor.client.android.bookstore.BookstoreException;
import com.zendanor.client.android.bookstore.BookstoreRepository;
import com.zendanor.client.android.bookstore.activity.Bookshelf;
import com.zendanor.client.android.bookstore.activity.BookstoreBaseActivity;
import com.zendanor.client.android.bsa.data.StoreManager;
import com.zendanor.nahb.android.ebookstore.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs into the account.
 */
public class LoginTask extends AsyncTask<Void, Void, BookstoreException>
{
	public LoginTask( Context context, BookstoreRepository config, String username, String password, BookstoreBaseActivity account )
    {
        this.context = context;
		this.store = config;
        this.userName = username;
        this.password = password;
        this.accountActivity = account;
    }
	
	/**
	 * Only BookstoreException is caught and returned; a login that completes without the store
	 * reporting logged-in returns null and is treated as success by onLoginResult.
	 */
	protected BookstoreException login( Void... params )
	{
		BookstoreException result = null;
		try {
			store.login( userName, password );
			if( store.isLoggedIn() ) {
				SharedPreferences sharedPreferences = context.getSharedPreferences( "account", Context.MODE_PRIVATE );
		    	SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
		    	prefsEditor.putString( "UserName", userName);
		    	prefsEditor.commit();
		    	
		    // The flag defaults to false when absent; then nothing is launched and only a log line
		    // is written.
		    if(sharedPreferences.getBoolean(BookstoreBaseActivity.statusFlag,false))
		    {
		    	Log.i("", "from bookshelf");
		    	Intent intentBookshelf = new Intent();
		 		intentBookshelf.setClass(context , Bookshelf.class);
		 		context.startActivity(intentBookshelf);
		 		accountActivity.finish();
		    }else{
		    	Log.i("", "from bookinfo");
		    }
			}
	
		} catch( BookstoreException e ) {
			e.printStackTrace();
			result = e;
		}
		return result;
	}
	
	/**
	 * Null-safe, so it can be called before onPreExecute has created the dialog.
	 */
	public void dismissProgress(){
	
	    if( progressDialog != null ) {
		progressDialog.dismiss();	
	    }
	}
	
	protected void onLoginResult( BookstoreException result )
	{
		super.onPostExecute( result );
		// progressDialog is set in onPreExecute, which runs before onPostExecute, so it is
		// non-null here.
		progressDialog.dismiss();
		// The refresh broadcast is sent on failure and success alike.
		context.sendBroadcast( new Intent( "com.zendanor.nahb.android.bookstore.refresh.ui" ) );
		if( result != null ) {
            // A message containing the server-error text drops the session. If still logged in, it
            // logs out, ignoring a failing logout, and clears the stored AuthSettings from both
            // the settings and the StoreManager store, then shows a plain error. Other messages
            // are shown as they are, with an OK that reopens dialog 1.
            if (result.getMessage().contains(context.getString(R.string.txt_server_error))) {
                if (store.isLoggedIn()) {
                    try {
                        store.logout();
                    } catch (BookstoreException e) {
                        //do nothing
                    }
                    store.getSettings().put("AuthSettings", null);
                    StoreManager.getInstance(context).getStore().deleteBookByName("AuthSettings");
                }
                showError( context.getString(R.string.error_login_failed),context.getString(R.string.error_alertbox_heading) );
            }
            else {
                showErrorWithRetry( result.getMessage(),context.getString(R.string.error_alertbox_heading) );
            }
		} else {
			// On success a Flurry LOGIN event carries the user name as USER_ID. A siteLogin event
			// for the Account screen goes to Amazon Mobile Analytics only when its manager is
			// available.
			Map<String, String> s = new HashMap<>();
			s.put("USER_ID", userName);
			FlurryTracker.recordEvent("LOGIN" ,s);
			analytics = AnalyticsTracker.getInstance(context);
			if (analytics.getAnalyticsManager() != null) {
				AnalyticsEvent event = analytics.getAnalyticsManager().getEventClient()
						.createEvent("siteLogin")
						.withAttribute("screenName", "Account");
				analytics.addCommonAttributes(event);
				analytics.getAnalyticsManager().getEventClient().recordEvent(event);
				Log.d("AWS","siteLogin");
			} else {
				Log.e(getClass().getName(),"Failed to initialize Amazon Mobile Analytics");
			}

		}
	}

	/**
	 * Non-cancelable alert whose only button just dismisses it.
	 */
	public void showError( String message , String title)
	{
		
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder( context );
		dialogBuilder.setTitle(title);
		dialogBuilder.setMessage( message ).setCancelable( false )
        .setPositiveButton(R.string.txt_ok, new DialogInterface.OnClickListener() {
                public void onClick( DialogInterface dialog, int id) {
                        dialog.dismiss();
                                                                                                                    
                }
        });
		AlertDialog alert = dialogBuilder.create();
		alert.show();
	}
	
	/**
	 * Unlike showError, OK here also reopens dialog 1 on the account activity.
	 */
	public void showErrorWithRetry(String message , String title)
	{
		
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder( context );
		dialogBuilder.setTitle(title);
		dialogBuilder.setMessage( message ).setCancelable( false )
        .setPositiveButton(R.string.txt_ok, new DialogInterface.OnClickListener() {
                public void onClick( DialogInterface dialog, int id) {
                        dialog.dismiss();
                        accountActivity.showDialog( 1 );
                                                                                                                    
                }
        });
		AlertDialog alert = dialogBuilder.create();
		alert.show();
	}
	
	@Override
	protected BookstoreException doInBackground( Void... params )
	{
		
		return login( params );
	}
	
	@Override
	protected void onPreExecute()
	{
		progressDialog = ProgressDialog.show( context, null, context.getResources().getString( R.string.txt_signing_in ) );
		super.onPreExecute();
	}
	
	@Override
	protected void onPostExecute( BookstoreException result )
	{
		onLoginResult( result );
	}
	
	private Context context;
	private BookstoreRepository store;
	BookstoreBaseActivity accountActivity;
	private String userName = null;
    private String password = null;
    private AnalyticsTracker analytics;

	protected ProgressDialog progressDialog;
}
