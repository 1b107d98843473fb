/*
 * Syncs the store catalogue in the background while optionally spinning a view. onPreExecute
 * starts an endless rotation of the view about its centre, one turn every 3000 ms. doInBackground
 * passes the task itself as the StoreCallback to syncCatalogue and returns any BookstoreException.
 * onSyncFinished broadcasts a UI refresh tagged with the SyncIntent extra, stops the animation and
 * finishes the activity, whether or not the sync failed.
 */
package com.zendanor.client.android.bookstore.tasks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.zendanor.client.android.bookstore.BookstoreException;
import com.zendanor.client.android.bookstore.BookstoreRepository;
import com.zendanor.client.android.bookstore.callback.StoreCallback;

public class SyncTask extends AsyncTask<Void, Object, BookstoreException> implements StoreCallback
{
	public SyncTask( Context context, BookstoreRepository store, View view, Activity activity )
	{
		this.context = context;
		this.store = store;
		this.view = view;
		this.activity= activity;
	}
	
	protected BookstoreException syncInBackground( Void... params )
	{
		BookstoreException result = null;
		try {
			this.store.syncCatalogue( this );
		} catch( BookstoreException e ) {
			e.printStackTrace();
			result = e;
		}
		return result;
	}
	
	/**
	 * Progress reports from the sync are ignored, so nothing is published while it runs.
	 */
	@Override
	public void onProgress( int total, int current, String what )
	{
	}
	
	/**
	 * The returned exception is not shown to the user, and the activity is finished in every case,
	 * so activity must not be null.
	 */
	protected void onSyncFinished( BookstoreException result )
	{
		super.onPostExecute( result );
		
		Intent intent = new Intent( "com.zendanor.nahb.android.bookstore.refresh.ui" );
		intent.putExtra("SyncIntent", "syncIntent");
		context.sendBroadcast( intent );
		
		if( view != null ) {
			view.clearAnimation();
		}
		activity.finish();
	}
	
	protected void onProgressText( String... values )
	{
		super.onProgressUpdate( values );
	}
	
	@Override
	protected BookstoreException doInBackground( Void... params )
	{
		return syncInBackground( params );
	}
	
	@Override
	protected void onPreExecute()
	{
		if( this.view != null ) {
			// A pivot of 0.5 of the view's own width and height rotates it in place.
			RotateAnimation anim = new RotateAnimation( 0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f );
			anim.setRepeatCount( Animation.INFINITE );
			anim.setInterpolator( new LinearInterpolator() );
			anim.setDuration( 3000 );
			this.view.startAnimation( anim );
		}
		super.onPreExecute();
	}
	
	@Override
	protected void onPostExecute( BookstoreException result )
	{
		onSyncFinished( result );
	}
	
	@Override
	protected void onProgressUpdate( Object... values )
	{
		onProgressText( (String[]) values );
	}
	
	private Context context;
	private BookstoreRepository store;
	private View view;
	private Activity activity;
}
