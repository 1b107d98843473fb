/*
 * Creates a new account through the BookstoreRepository while a progress dialog is shown. register
 * runs in the background and, if the store then reports a logged-in user, stores the user name in
 * the account preferences. It returns the BookstoreException it caught, or null. onRegistered runs
 * on the UI thread, dismisses the dialog, broadcasts a UI refresh and either maps the error to an
 * alert or opens dialog 1 on the account activity.
 */
package com.zendanor.client.android.bookstore.tasks;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.zendanor.client.android.bookstore.BookstoreException;
import com.zendanor.client.android.bookstore.BookstoreRepository;
import com.zendanor.client.android.bookstore.activity.BookstoreBaseActivity;
import com.zendanor.nahb.android.ebookstore.R;

/**
 * Registration task for new account.
 */
public class RegistrationTask extends AsyncTask<Void, Void, BookstoreException>
{
	public RegistrationTask( Context context, BookstoreRepository config, String username, String email, BookstoreBaseActivity account )
	{
		this.context = context;
		this.store = config;
		this.userName = username;
		this.email = email;
		this.accountActivity = account;
	}
	
	/**
	 * Only BookstoreException is captured; registering without being logged in afterwards still
	 * returns null and counts as success.
	 */
	protected BookstoreException register( Void... params )
	{
		BookstoreException result = null;
		try {
			store.register( userName, email );
			if( store.isLoggedIn() ) {
				SharedPreferences sharedPreferences = context.getSharedPreferences( "account", Context.MODE_PRIVATE );
		    	SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
		    	prefsEditor.putString( "UserName", userName);
		    	prefsEditor.commit();
			}
		} catch( BookstoreException e ) {
			e.printStackTrace();
			result = e;
		}
		return result;
	}
	
	protected void onRegistered( BookstoreException result )
	{
		super.onPostExecute( result );
		// progressDialog comes from onPreExecute, which always runs first, so it is set here.
		progressDialog.dismiss();
		context.sendBroadcast( new Intent( "com.zendanor.nahb.android.bookstore.refresh.ui" ) );
		if( result != null ) {
			// Codes are matched with contains in this order, so the first code found in the
			// message decides the text, and any other failure gets the generic registration-failed
			// message. IPDREG002 alone uses the alertbox_heading title instead of
			// error_alertbox_heading.
			if (result.getMessage().contains("IPDREG002")) {
				showError(context.getString(R.string.error_usename_already_exists), context.getString(R.string.alertbox_heading));
			} else if (result.getMessage().contains("IPDREG004")) {
				showError(context.getString(R.string.error_invalid_mail_address),context.getString(R.string.error_alertbox_heading));
			} else if (result.getMessage().contains("IPDREG006")) {
				showError(context.getString(R.string.error_white_space),context.getString(R.string.error_alertbox_heading));
			} else {
				showError(context.getString(R.string.error_registration_failed),context.getString(R.string.error_alertbox_heading));
			}
		} else {
			// Success shows dialog 1 on the account activity, the same dialog that LoginTask's
			// retry reopens.
			accountActivity.showDialog( 1 );
		}
	}

	/**
	 * Non-cancelable alert with a single OK that only dismisses it.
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
	
	@Override
	protected BookstoreException doInBackground( Void... params )
	{
		return register( params );
	}
	
	@Override
	protected void onPreExecute()
	{
		progressDialog = ProgressDialog.show( context, null, context.getResources().getString( R.string.txt_creating_new_account ) );
		super.onPreExecute();
	}
	
	@Override
	protected void onPostExecute( BookstoreException result )
	{
		onRegistered( result );
	}
	
	private Context context;
	private BookstoreRepository store;
	BookstoreBaseActivity accountActivity;
	private String userName = null;
    private String email = null;

	protected ProgressDialog progressDialog;
}
