/*
 * When its broadcast arrives, records a successful sign-in by setting StoreHome's status flag
 * through its preferences editor, closes dialog 1, opens the Bookshelf for a result with request
 * code 1, and then tells StoreHome's login handler that the login is complete.
 */
package com.zendanor.client.android.bookstore.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BookshelfLaunchReceiver extends BroadcastReceiver
{
        
        BookshelfLaunchReceiver( final StoreHome context )
        {
                this.home = context;
        }
        
        @Override
        public void onReceive( Context context, Intent intent )
        {
        	/*
        	 * if the sign in succeeds, then load the bookshelf 
        	 */
        	//Set Sign in Flag as true 
        	this.home.prefsEditor.putBoolean(StoreHome.statusFlag, true);
			this.home.prefsEditor.commit();
        	
        	this.home.dismissDialog(1);	
            Intent homeIntent = new Intent( this.home, Bookshelf.class );
            // The extra is copied only if the broadcast carries it, so the Bookshelf may start
            // without a user name.
            if(intent.hasExtra("UserName"))
            	homeIntent.putExtra("UserName", intent.getExtras().getString("UserName"));
            
            this.home.startActivityForResult( homeIntent, 1 );
            this.home.loginHandler.onLoginComplete();  
        }
        
        final StoreHome home;
}
