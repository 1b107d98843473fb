package com.zendanor.client.android.bookstore.reader.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A thin wrapper over a standard Android dialog that shows a list of items
 * and closes when one of them is clicked.
 */
public class ItemPickerDialog
    extends Dialog
    implements AdapterView.OnItemClickListener {

/**
 * The list of items shown by the dialog.
 */
  ListView                   listView;

  
/**
 * Protected so that only subclasses can create the dialog.
 */
  protected ItemPickerDialog(Context context) {
    super(context);
  }

  /**
   * Occurs when the user clicks on an item in the list.
   * @param parent the ListView responsible for the event
   * @param view the item in the ListView
   * @param position the position of the item in the ListView
   * @param id the row id of the item
   */
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Any click closes the dialog; subclasses that need the chosen item must handle it before
    // calling this.
    dismiss();
  }
}
