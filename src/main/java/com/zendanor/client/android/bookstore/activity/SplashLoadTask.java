/*
 * Runs the splash screen's startup work off the UI thread, then decides which screen to open. In
 * the background it obtains the BookstoreSyncManager and pauses. It then lets the SplashScreen
 * parse its launch intent and either processes the book file that intent points to or runs a
 * VerifyCall, keeping the returned status string in result; it may also sync the catalogue. On the
 * UI thread, onPostExecute reads that string together with SplashScreen's fileReady, pathMissing
 * and readerConfig. From them it shows a toast, builds the Bookshelf or StoreHome intent, starts
 * it and finishes the splash.
 */
package com.zendanor.client.android.bookstore.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.zendanor.android.commons.logging.Logger2;
import com.zendanor.client.android.bookstore.BookstoreException;
import com.zendanor.client.android.bookstore.BookstoreSyncManager;
import com.zendanor.client.android.bookstore.callback.StoreCallback;
import com.zendanor.entitlement.EntitlementManager;
import com.zendanor.entitlement.VerifyCall;
import com.zendanor.nahb.android.ebookstore.R;

/**
 * Prepares the bookstore from the splash screen and then opens the bookshelf or the store.
 */
class SplashLoadTask extends AsyncTask<String, Void, Exception>
{
        /**
         * Status string from the background step. It stays empty when the file is ready but
         * filePath is null; then none of the result checks match and the final else in each branch
         * applies.
         */
        private String result = "";
      
		SplashLoadTask( SplashScreen context )
        {
                this.screen = context;
        }
        
        @Override
        protected Exception doInBackground( String... params )
        {
        	// Five passes: pass 0 fetches the sync manager into the screen, and the other four
        	// each sleep 200 ms, so the splash holds for about 800 ms after the manager is ready.
        	// An interrupt only prints its trace, and the loop moves on to the next pass.
        	for(int i=0;i<5;i++) {
                try {
                	if(i==0)
                		screen.bookStoreHelper = BookstoreSyncManager.getInstance( screen);
                	else {
                		Thread t = new Thread();
                		Thread.sleep( 200 );
                	}
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
        	}
	        
	        // processIntent decides whether the launch intent carries a book file; the answer is
	        // stored on the screen because onPostExecute reads it there.
	        screen.fileReady = this.screen.processIntent(screen.getIntent());
         
        // Three outcomes: a ready file with a path is processed by EntitlementManager, no file
        // runs VerifyCall, and a ready file without a path leaves result empty.
        if(screen.fileReady && screen.filePath != null){
        	result = new EntitlementManager(screen).processIpefFile(screen.filePath);
        } else if(!screen.fileReady){
	        VerifyCall vc = new VerifyCall(screen);
	        result = vc.fetch();
        }

        // When the store is home, the catalogue is synced here, off the UI thread and with no
        // callback, so the splash waits for the sync before moving on.
        if (!screen.readerConfig.isBookshelfHome() && (screen.readerConfig.isStoreSync() || screen.readerConfig.isManualSync())) {
            try {
                screen.bookStoreHelper.syncCatalogue((StoreCallback) null);
            } catch (BookstoreException e1) {
                // A failed sync is only printed; navigation still goes ahead.
                e1.printStackTrace();
            }
        }

        // Always null, so onPostExecute never receives an exception and decides only from result
        // and the screen's flags.
        return null;
        }
        
        @Override
        protected void onPreExecute()
        {
        	super.onPreExecute();
        }
        
        @Override
        protected void onPostExecute( Exception e )
        {
                super.onPostExecute( e );
                
                // Store-home branch: with a file the bookshelf opens in ipef mode, otherwise
                // StoreHome opens in notipef mode.
                if (!screen.readerConfig.isBookshelfHome()) {
                	
                	Intent bookshelfIntent = null;
                    if( screen.fileReady ) {
                            bookshelfIntent = new Intent( screen, Bookshelf.class );
                            bookshelfIntent.putExtra( screen.launchKey, "ipef" );
                            
                            // These status checks are separate ifs, but result can equal only one
                            // value, so at most one of them fires. Each adds its toast, the
                            // reorder flag and the Splash extra.
                            if(result.equals("processed")){
                            	
                            	Toast.makeText(screen,R.string.already_book_present, Toast.LENGTH_LONG).show();
                            	bookshelfIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                bookshelfIntent.putExtra("Splash",3333);
                               
                            }
                            
                            if(result.equals("expired")){
                            	Toast.makeText(screen,R.string.expired_book, Toast.LENGTH_LONG).show();
                            	bookshelfIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                bookshelfIntent.putExtra("Splash",3333);
                            }
                             
                            if(result.equals("expired today")){
                            
                            	Toast.makeText(screen,R.string.nearing_expiry, Toast.LENGTH_LONG).show();
                            	bookshelfIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                bookshelfIntent.putExtra("Splash",3333);
                            }
                            
                            
                            // The mismatch case also logs the status and finishes the splash at
                            // this point.
                            if(result.equals("END_PORTEL_MISMATCH")){
                            	
                            	Logger2.debug(getClass(), "MSG1  = "+ result);
                            	
                            	Toast.makeText(screen,R.string.auth_fail, Toast.LENGTH_LONG).show();
                            	bookshelfIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            	bookshelfIntent.putExtra("Splash",3333);
                            	screen.finish();
                            }
                            
                            // This case only shows a toast; the reorder flag and the Splash extra
                            // come from the final else below.
                            if(result.equals("not_belongs_publisher")){
                            	Toast.makeText(screen,R.string.not_belongs_publisher, Toast.LENGTH_LONG).show();
                            }
                            
                            // ES_1006 marks the intent with app_upgrade and starts the bookshelf
                            // right away. Url_Not_Proper shows a short toast and does the same,
                            // without the reorder flag. Every other status, including an empty
                            // one, takes the else.
                            if(result.equals("ES_1006")){
                            	
                            	Logger2.debug(getClass(), "App is Revoked :: Passing Message to user");
                            	bookshelfIntent.putExtra("app_upgrade",true);
                            	bookshelfIntent.putExtra("Splash",3333);
                            	screen.startActivity(bookshelfIntent);
                            	
                            } else if(result.equals("Url_Not_Proper")){
                            	
                            	Toast.makeText(screen,R.string.url_not_proper, Toast.LENGTH_SHORT).show();
                            	bookshelfIntent.putExtra("Splash",3333);
                            	screen.startActivity(bookshelfIntent);
                            	
                            } else {
                            
                            	bookshelfIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            	bookshelfIntent.putExtra("Splash",3333);
                            }
                                 
                    } else {
                            // When the screen has flagged pathMissing, a corrupted-book toast is
                            // shown before the store opens.
                            if( screen.pathMissing ) {
                            	Toast.makeText(screen,R.string.book_currupted, Toast.LENGTH_LONG).show();
                            }                        
                            bookshelfIntent = new Intent( screen, StoreHome.class );
                            bookshelfIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            bookshelfIntent.putExtra("Splash",3333);
                            bookshelfIntent.putExtra( screen.launchKey, "notipef" );
                            
                    }
                    
                    
                    // Both paths end here: start the chosen screen, clear fileReady so the flag
                    // does not carry over, and finish the splash so Back does not return to it.
                    screen.startActivity( bookshelfIntent );
	                screen.fileReady = false;
	                screen.finish();
	                
                } else {
			    	 
			    		// Bookshelf-home branch: the bookshelf is always the target, and without a
			    		// ready file it starts with no extras or flags at all.
			    		Intent bookshelfIntent = new Intent( screen, Bookshelf.class );
			    		
			    		if(screen.fileReady){
                    		
			    		    bookshelfIntent.putExtra( screen.launchKey, "ipef" );
                    		
                            // Same status handling as the store-home branch above; only the target
                            // intent differs.
                            if(result.equals("processed")){
                            	
                            	Toast.makeText(screen,R.string.already_book_present, Toast.LENGTH_LONG).show();
                            	bookshelfIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                bookshelfIntent.putExtra("Splash",3333);
                               
                            }
                            
                            if(result.equals("expired")){
                            	Toast.makeText(screen,R.string.expired_book, Toast.LENGTH_LONG).show();
                            	bookshelfIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                bookshelfIntent.putExtra("Splash",3333);
                            }
                             
                            if(result.equals("expired today")){
                            
                            	Toast.makeText(screen,R.string.nearing_expiry, Toast.LENGTH_LONG).show();
                            	bookshelfIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                bookshelfIntent.putExtra("Splash",3333);
                            }
                            
                            if(result.equals("END_PORTEL_MISMATCH")){
                            	
                            	Logger2.debug(getClass(), "MSG = " + result);
                            	Toast.makeText(screen,R.string.auth_fail, Toast.LENGTH_LONG).show();
                            	
                            	bookshelfIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            	bookshelfIntent.putExtra("Splash",3333);
                            	screen.finish();
                            }
                            
                            if(result.equals("not_belongs_publisher")){
                            	Toast.makeText(screen,R.string.not_belongs_publisher, Toast.LENGTH_LONG).show();
                            }
                            
                            if(result.equals("ES_1006")){
                            	
                            	Logger2.debug(getClass(), "App is Revoked :: Passing Message to user");
                            	bookshelfIntent.putExtra("app_upgrade",true);
                            	bookshelfIntent.putExtra("Splash",3333);
                            	screen.startActivity(bookshelfIntent);
                            	
                            } else if(result.equals("Url_Not_Proper")){
                            	
                            	Toast.makeText(screen,R.string.url_not_proper, Toast.LENGTH_SHORT).show();
                            	bookshelfIntent.putExtra("Splash",3333);
                            	screen.startActivity(bookshelfIntent);
                            	
                            } else {
                            
                            	bookshelfIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            	bookshelfIntent.putExtra("Splash",3333);
                            }
			    		}
	                    
	                    screen.startActivity( bookshelfIntent );
		                screen.fileReady = false;
		                screen.finish();
			    		
                }
        }
        
		final SplashScreen screen;
}
