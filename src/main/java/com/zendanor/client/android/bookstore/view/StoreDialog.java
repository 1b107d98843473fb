/*
 * Builds one full-screen store dialog whose content depends on the dialog type code: the account,
 * sign-in, about, FAQ, profile, sort, category or search layouts. The constructor inflates the
 * layout at once, so the type fixes the content for the dialog's whole life. The back and close
 * buttons found in the layout, like the system back key, reset shared sign-in state before
 * dismissing. That state is held in static fields of BookstoreBaseActivity and in the "account"
 * preferences. The public fields backButtonEnabled and parentDialog are read when the dialog
 * starts or when the close button is pressed.
 */
package com.zendanor.client.android.bookstore.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zendanor.client.android.bookstore.activity.BookstoreBaseActivity;
import com.zendanor.client.android.bookstore.adapter.CategoryAdapter;
import com.zendanor.client.android.bookstore.adapter.SortAdapter;
import com.zendanor.nahb.android.ebookstore.R;

import java.util.Locale;

public class StoreDialog extends Dialog {

  private Button backButton;
  public boolean backButtonEnabled = false;
  private int dialogType;
  Context context;

  private static final int ACCOUNTS_DIALOG_TYPE = 1;
  private static final int SIGNIN_DIALOG_TYPE = 2;
  private static final int ABOUT_DIALOG_TYPE = 3;
  private static final int FAQ_DIALOG_TYPE = 4;
  private static final int PROFILE_DIALOG_TYPE = 5;
  private static final int SORT_DIALOG_TYPE = 6;
  private static final int CATEGORY_DIALOG_TYPE = 7;
  private static final int SEARCH_DIALOG_TYPE = 10;

  // The last argument is ignored; the full-screen store style is always used.
  public StoreDialog(Context context, int dialogType, int theme) {
    super(context, R.style.store_full_screen_dialog);
    this.context = context;
    this.dialogType = dialogType;
    // Both adapters are created before inflateView, which attaches the sort adapter to the sort
    // list or the category adapter to the category list.
    if (categoryAdapter == null)
      categoryAdapter = new CategoryAdapter(context);
    if (sortAdapter == null)
      sortAdapter = new SortAdapter(context);
    inflateView();
  }

  public CategoryAdapter categoryAdapter;
  public SortAdapter sortAdapter;
  public Dialog parentDialog;

  @SuppressWarnings("deprecation")
  private void inflateView() {
    // Display name of the language in the default locale; a value of hrvatski selects the _cr
    // variants of the about and FAQ pages.
    String language = Locale.getDefault().getDisplayLanguage();
    View view = null;
    switch (dialogType) {
      case ACCOUNTS_DIALOG_TYPE:
        view = LayoutInflater.from(context).inflate(R.layout.store_account, null);

        break;
      case SIGNIN_DIALOG_TYPE: {
        view = LayoutInflater.from(context).inflate(R.layout.fullscreen_register, null);
        break;
      }
      case ABOUT_DIALOG_TYPE:
        view = LayoutInflater.from(context).inflate(R.layout.store_webview, null);

        backButton = (Button) view.findViewById(R.id.fullscreen_dialog_back_button);
        TextView title = (TextView) view.findViewById(R.id.fullscreen_dialog_title);
        title.setText(R.string.aboutus);
        final WebView webview = (WebView) view.findViewById(R.id.fullscreen_dialog_webview);
        // Returning true consumes the long press, so the WebView's own long-press handling does
        // not run.
        webview.setOnLongClickListener(new View.OnLongClickListener() {

          @Override
          public boolean onLongClick(View v) {
            return true;
          }
        });
        // The branch below loads a page again, and that load replaces this one.
        webview.loadUrl("file:///android_asset/" + "aboutus.html");
        if (language.equalsIgnoreCase("hrvatski")) {
          webview.loadUrl("file:///android_asset/" + "aboutus_cr.html");
        } else {
          webview.loadUrl("file:///android_asset/" + "aboutus.html");
        }
        break;
      case FAQ_DIALOG_TYPE: {
        view = LayoutInflater.from(context).inflate(R.layout.store_webview, null);
        TextView tile = (TextView) view.findViewById(R.id.fullscreen_dialog_title);
        backButton = (Button) view.findViewById(R.id.fullscreen_dialog_back_button);
        tile.setText(R.string.faq);
        final WebView view1 = (WebView) view.findViewById(R.id.fullscreen_dialog_webview);
        view1.setOnLongClickListener(new View.OnLongClickListener() {

          @Override
          public boolean onLongClick(View v) {
            return true;
          }
        });
        if (language.equalsIgnoreCase("hrvatski")) {
          view1.loadUrl("file:///android_asset/" + "faq_cr.html");
        } else {
          view1.loadUrl("file:///android_asset/" + "faq.html");
        }
        break;
      }
      case PROFILE_DIALOG_TYPE:
        view = LayoutInflater.from(context).inflate(R.layout.store_account, null);

        break;
      case SORT_DIALOG_TYPE:
        view = LayoutInflater.from(context).inflate(R.layout.store_home_sort, null);
        ListView sortList = (ListView) view.findViewById(R.id.store_sort_list);
        sortList.setAdapter(sortAdapter);
        break;
      case CATEGORY_DIALOG_TYPE:
        view = LayoutInflater.from(context).inflate(R.layout.store_home_category, null);
        ListView categoryList = (ListView) view.findViewById(R.id.store_category_list);
        categoryList.setAdapter(categoryAdapter);
        break;

      case SEARCH_DIALOG_TYPE:
        view = LayoutInflater.from(context).inflate(R.layout.search_dialog, null);
        // Search dialogs are pinned to the top of the screen instead of the default centred
        // position.
        getWindow().setGravity(Gravity.TOP);
        break;

    }
    // A type outside the listed constants leaves view null, so no content and no button handlers
    // are set.
    if (view != null) {
      setContentView(view);

      // Looked up again apart from the backButton field, so any layout with this ID, not only the
      // about and FAQ layouts, gets the handler.
      Button tempBackButton = (Button) view.findViewById(R.id.fullscreen_dialog_back_button);
      if (tempBackButton != null) {
        tempBackButton.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            // When a category has been picked, back calls showSubCategory with "0" and clears the
            // flag but keeps the dialog open; the cast needs the context to be a
            // BookstoreBaseActivity.
            if (CategoryAdapter.categoryChosen) {
              ((BookstoreBaseActivity) context).showSubCategory("0");
              CategoryAdapter.categoryChosen = false;
            } else {
              if (BookstoreBaseActivity.loginDialogShown) {
                BookstoreBaseActivity.loginDialogShown = false;
                // Mode 0 is private mode; the status flag is written only when it is currently
                // true, and commit writes synchronously.
                SharedPreferences pref = context.getSharedPreferences("account", 0);
                SharedPreferences.Editor editor = pref.edit();
                if (pref.getBoolean(BookstoreBaseActivity.statusFlag, false)) {
                  editor.putBoolean(BookstoreBaseActivity.statusFlag, false);
                  editor.commit();
                }
              }
              // Outside category navigation, back signs out and dismisses every time.
              BookstoreBaseActivity.setSignedIn(false);
              dismiss();
            }
          }
        });
      }
      ImageButton closeButton = (ImageButton) view.findViewById(R.id.fullscreen_dialog_close_button);
      if (closeButton != null) {
        // Close also dismisses the parent dialog if one was set, then signs out.
        closeButton.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            if (parentDialog != null)
              parentDialog.dismiss();
            BookstoreBaseActivity.setSignedIn(false);
            dismiss();
          }
        });
      }
    }
  }

  public int getDialogType() {
    return dialogType;
  }

  @Override
  public void dismiss() {
    super.dismiss();
  }

  @Override
  public void onBackPressed() {
    // Resets the same login state as the back button, but assigns signedIn directly and does so
    // only when the login flag was set; category state is not checked.
    if (BookstoreBaseActivity.loginDialogShown) {
      BookstoreBaseActivity.loginDialogShown = false;
      SharedPreferences pref = context.getSharedPreferences("account", 0);
      SharedPreferences.Editor editor = pref.edit();
      if (pref.getBoolean(BookstoreBaseActivity.statusFlag, false)) {
        editor.putBoolean(BookstoreBaseActivity.statusFlag, false);
        editor.commit();
      }
      BookstoreBaseActivity.signedIn = false;
    }
    super.onBackPressed();
  }

  @Override
  protected void onStart() {
    // backButton is assigned only for the about and FAQ types, and its visibility follows
    // backButtonEnabled, so that field must be set before show.
    if (backButton != null) {
      if (!backButtonEnabled) {
        backButton.setVisibility(View.INVISIBLE);
      } else {
        backButton.setVisibility(View.VISIBLE);
      }
      super.onStart();
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
  }
}
