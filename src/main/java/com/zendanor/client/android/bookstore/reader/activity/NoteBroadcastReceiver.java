/*
 * Handles note and toolbar broadcasts from the reader by checking extras in a fixed order, so only
 * the first key present is acted on. Only two keys lead to any action: a true NoteDelete removes a
 * note from the activity's note store, and a true hideToolbars hides the reader's bars.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zendanor.client.android.bsa.data.model.ReadingRecord;

class NoteBroadcastReceiver extends BroadcastReceiver {
	final SoldeBexReaderActivity activity;
	
	NoteBroadcastReceiver(SoldeBexReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		if (intent.hasExtra("highlight")) {
			// highlight broadcasts need no handling here
		} else if(intent.hasExtra("note")) {
			intent.getBooleanExtra("note", false);
		} else if (intent.hasExtra("NoteDelete")) {
			boolean noteVisible = intent.getBooleanExtra("NoteDelete", false);
			if (noteVisible) {
				// The long NoteID is narrowed to int; lookup and deletion both use this value plus
				// one, so NoteID 4 selects and removes record 5.
				int obj = (int) intent.getLongExtra("NoteID", 0);
			System.out.println("delete annot: obj = " +obj);
			ReadingRecord record = activity.noteStore.getSelectionItemById(obj + 1);
			// The page event is logged only when a record is found, but the deletion below runs
			// either way.
			if (record != null) {
				activity.logPageEvent(
						String.valueOf(activity.getCurrentPage()), "noteDelete",
						"notes", record.getCoverPath(),
						activity.getCurrentPageLabel());
			}
					activity.noteStore.deleteBookmarkByOfflineId(obj + 1);
			}
		}  else if(intent.hasExtra("HighlightDelete"))  {
			intent.getBooleanExtra("HighlightDelete", false);
		} else if(intent.hasExtra("NoteContentEdit"))  {
			intent.getBooleanExtra("NoteContentEdit", false);
		}else if(intent.hasExtra("hideToolbars"))  {
			// A hideToolbars extra that is present but not a boolean counts as true.
			boolean noteVisible = intent.getBooleanExtra("hideToolbars", true);
			if (noteVisible) {
				System.out.println("onLongPress received");
				activity.hideBarsOnLongPress();
			}
		}
	}
}
