/*
 * Serves as the base for the bookstore screens. It ties a pageable book adapter, a set of numbered
 * store dialogs and four broadcast receivers to one activity lifecycle, and records analytics for
 * gestures, sorting, category picks and searches. Subclasses supply the adapter, the page buttons
 * and the content through the abstract hooks; onCreate calls restoreState and setupListeners
 * before resetToAll, which needs all of these in place. Each filter, sort, swipe or page change
 * follows one pattern: set the adapter's page, offset and filter, call refreshContent, then call
 * updateNavigation to enable or dim the page buttons. The sort choice, selected category and login
 * flags are static, so every instance of every subclass shares them.
 */
package com.zendanor.client.android.bookstore.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.zendanor.android.commons.AnalyticsTracker;
import com.zendanor.android.commons.FlurryTracker;
import com.zendanor.android.commons.StringUtils;
import com.zendanor.bowker.android.db.BookmarkDao;
import com.zendanor.client.android.bookstore.BookstoreRepository;
import com.zendanor.client.android.bookstore.BookstoreSyncManager;
import com.zendanor.client.android.bookstore.adapter.CategoryAdapter;
import com.zendanor.client.android.bookstore.adapter.PageableListAdapter;
import com.zendanor.client.android.bookstore.adapter.SortAdapter;
import com.zendanor.client.android.bookstore.tasks.LoginTask;
import com.zendanor.client.android.bookstore.task.LogoutTask;
import com.zendanor.client.android.bookstore.tasks.RegistrationTask;
import com.zendanor.client.android.bookstore.view.StoreDialog;
import com.zendanor.client.android.bsa.data.model.Entry;
import com.zendanor.client.android.bsa.data.model.LocalBook;
import com.zendanor.nahb.android.ebookstore.R;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class BookstoreBaseActivity extends Activity implements
		GestureDetector.OnGestureListener {

	/**
	 * Logger for BookstoreBaseActivity.
	 */

	private static final String TAG = BookstoreBaseActivity.class
			.getSimpleName();

	/**
	 * Static, so any subclass instance sees the same value; setSignedIn is the only writer here.
	 */
	public static boolean signedIn = false;
	public static String sortEvent = "";
	public static String sortOrder = "";
	public static String pendingCategory = "";
	public static String selectedCategory = "";
	public static boolean isLandscape = false;
	public static String statusFlag = "false";
	public static boolean loginDialogShown = false;
	/**
	 * Shared sort code passed to every filter call. The default 5 is the code the sort dialog sets
	 * for its first row, the one paired with SORTBY_TITLE_ASC.
	 */
	public static int sortType = 5;

	/**
	 * One-shot flag: when set, the next category pick is logged through logCategoryClick and the
	 * flag is cleared.
	 */
	public boolean catFromCatalog = false;

	public AnalyticsTracker analytics;
	/**
	 * Written by updateNavigation for each button in turn, so after a call it holds the previous
	 * button's state.
	 */
	boolean navigationEnabled = false;
	public String breadcrumbLabel = "All";
	private NetworkUnavailableReceiver connectionReceiver;
	/**
	 * Copied into each store dialog's backButtonEnabled when the dialog is created or prepared.
	 */
	boolean categoryFlag;
	private GestureDetector gestureDetector;
	private SyncIntentReceiver refreshReceiver;
	private DownloadStatusReceiver urlNotFoundReceiver;
	private ImageShelfReceiver downloadImageReceiver;

	public TextView navigatorText;

	/**
	 * Points at this activity itself. It is used wherever a Context is needed, including inside
	 * the anonymous listeners.
	 */
	protected Context context = this;

	/**
	 * Must be set by the subclass before onCreate reaches resetToAll. Nearly every path here
	 * dereferences it, and only onFling and onConfigurationChanged check it for null first.
	 */
	protected PageableListAdapter bookStore;

	private ImageView previousButton;

	private ImageView nextButton;

	/** Bookstore Session instance of bookstore */
	protected BookstoreRepository session;

	/**
	 * Only read here when logged after a configuration change.
	 */
	protected String cacheKey = "";

	protected String currentSort = "All";

	/**
	 * Notifies whether catagory has been selected or not.
	 */
	protected boolean categorySelected;
	/**
	 * Passed to restoreState on each configuration change; nothing in this class assigns it, so
	 * subclasses are expected to.
	 */
	protected Bundle savedState;

	public void setPreviousButton(ImageView button) {
		previousButton = button;
	}

	public void setNextButton(ImageView button) {
		nextButton = button;
	}

	public void setBookStore(PageableListAdapter bookStore) {
		this.bookStore = bookStore;
	}

	String logoutAction = "logout";
	/**
	 * Category id read by onPrepareDialog for the category dialog. It stays "0" except during
	 * showSubCategory.
	 */
	public String subCategoryId = "0";
	/**
	 * The private "account" preferences file: it holds the UserName shown in the login dialog and
	 * the close timestamp written by saveCloseTime.
	 */
	SharedPreferences accountPrefs;
	/**
	 * The dialog most recently built by onCreateDialog. submitRegistration dismisses this one, so
	 * it must be the registration dialog when that path runs.
	 */
	public StoreDialog currentDialog;
	/**
	 * Set only when dialog 1 is created, then handed to every later dialog as its parentDialog.
	 */
	public StoreDialog loginDialog;
	public LoginTask loginTask;
	TextView newUserLabel;
	TextView registerErrorLabel;
	/**
	 * A single editor made in onCreate and reused by saveCloseTime for every write.
	 */
	SharedPreferences.Editor prefsEditor;

	/**
	 * Receives every clicked view that onViewClick does not handle itself.
	 */
	protected abstract void handleClickEvents(View view);

	/**
	 * Called from onResume after stalled downloads are re-requested, and before the receivers are
	 * registered again.
	 */
	protected abstract void loadOnResume();

	/**
	 * Called from onCreate with the saved bundle, which is null on a fresh launch, and again from
	 * onConfigurationChanged with savedState.
	 */
	protected abstract void restoreState(Bundle state);

	/**
	 * Reloads the visible books from the adapter's current page and filter; every paging, filter
	 * and sort path calls it just before updateNavigation.
	 */
	protected abstract void refreshContent();

	/**
	 * Sets up analytics, the session and the four receivers, then hands off to the subclass hooks.
	 * The order matters: resetToAll runs last because it uses bookStore, navigatorText and both
	 * page buttons, so restoreState or setupListeners must have set the content view, the adapter
	 * and the buttons by then.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		analytics = AnalyticsTracker.getInstance(this);
		// Turns java.util.logging output for the AWS SDK loggers up to every level.
		Logger l = Logger.getLogger("com.amazonaws");
		l.setLevel(Level.ALL);
		session = BookstoreSyncManager.getInstance(context);
		// Shows the progress indicator at once, before any content has been loaded.
		UiManager uiManager = UiManager.manager;
		uiManager.setProgressVisible(this, true);

		refreshReceiver = new SyncIntentReceiver(this);
		connectionReceiver = new NetworkUnavailableReceiver(this);
		downloadImageReceiver = new ImageShelfReceiver(this);
		// Each action string gets its own receiver; onPause unregisters all four and onResume
		// registers them again.
		registerReceiver(downloadImageReceiver, new IntentFilter(
				"com.zendanor.nahb.android.bookstore.downloadimageshelf"));
		registerReceiver(connectionReceiver, new IntentFilter(
				"com.zendanor.nahb.android.bookstore."
						+ "activity.connection.change"));
		registerReceiver(refreshReceiver, new IntentFilter(
				"com.zendanor.nahb.android.bookstore.refresh.ui"));
		urlNotFoundReceiver = new DownloadStatusReceiver(this);
		registerReceiver(urlNotFoundReceiver, new IntentFilter(
				"com.zendanor.nahb.android.bookstore.refresh.urlnotfound"));
		restoreState(savedInstanceState);
		accountPrefs = getSharedPreferences("account",
				Activity.MODE_PRIVATE);
		// Made once here so saveCloseTime can write without opening a new editor.
		prefsEditor = accountPrefs.edit();
		setupListeners();

		// Uses this activity as its listener, so the onDown, onFling and related callbacks below
		// receive every touch passed in by dispatchTouchEvent.
		gestureDetector = new GestureDetector(this, this);

		navigatorText = (TextView) findViewById(R.id.store_navigator_text1);

		// Starts each screen on the unfiltered first page.
		resetToAll();
	}

	@Override
	protected void onDestroy() {
		// Calls the subclass cleanup before the platform tears the activity down.
		releaseResources();
		super.onDestroy();
	}

	public abstract void setupListeners();

	/**
	 * This method should be implemented for releasing the resources
	 */
	protected abstract void releaseResources();

	public abstract void initViews();

	/**
	 * Opens the account dialog for the account controls, ignores the "all"
	 * and sort buttons and hands every other view to handleClickEvents.
	 */
	public void onViewClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.store_account_border:
		case R.id.store_account_button:
			// showDialog(1) builds the login dialog on first use and runs onPrepareDialog on every
			// show, so the dialog's labels and fields follow the current login state.
			showDialog(1);
			break;
		case R.id.store_all_button:
			break;
		case R.id.store_sort_button:
			break;
		case R.id.store_btn_sortby_all:
			break;
		default:
			handleClickEvents(view);
			break;
		}
	}

	/**
	 * Builds every numbered dialog as a StoreDialog using the current shared sortType. Dialog 1 is
	 * also kept as loginDialog, and every dialog gets loginDialog as its parent; that parent is
	 * null if no login dialog has been built yet.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		currentDialog = new StoreDialog(this, id, sortType);

		if (id == 1)
			loginDialog = currentDialog;
		currentDialog.parentDialog = loginDialog;
		currentDialog.backButtonEnabled = categoryFlag;
		// Each setup method switches on the dialog type and ignores the types it does not handle,
		// so both can be called for any dialog.
		setupCategoryDialog(currentDialog);
		setupDialog(currentDialog);
		return currentDialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		setupCategoryDialog((StoreDialog) dialog);
		setupDialog((StoreDialog) dialog);
		if (dialog != null) {
			((StoreDialog) dialog).categoryAdapter.loadCategories(subCategoryId);
			((StoreDialog) dialog).parentDialog = loginDialog;
			((StoreDialog) dialog).backButtonEnabled = categoryFlag;
		}
	}

	/**
	 * Only the category dialog (type 7) is handled. The adapter is invalidated before the click
	 * listener is attached.
	 */
	private void setupCategoryDialog(StoreDialog dialog) {
		switch (dialog.getDialogType()) {
		case 7:
			final ListView catList = (ListView) dialog
					.findViewById(R.id.store_category_list);

			((CategoryAdapter) catList.getAdapter()).notifyDataSetInvalidated();

			// Each pick resets the adapter to page 1 and offset 0 and sets a filter keyed by the
			// entry's value, compared ignoring case: "all", "yettodownload" and "downloaded" map
			// to filter details 0, 1 and 2, and any other value becomes a type 4 filter on that
			// value. All of them keep the current shared sortType.
			catList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> list, View view,
						int position, long itemId) {
					categorySelected = true;
					// Fetched again here because the field may have been replaced since onCreate.
					navigatorText = (TextView) findViewById(R.id.store_navigator_text1);
					Entry category = (Entry) ((Adapter) list.getAdapter())
							.getItem(position);
					if (category != null) {
						selectedCategory = category.getName();
						Log.d("CHECK", "categorySelected:" + selectedCategory);

						if (category.getValue().equalsIgnoreCase("all")) {
							Log.d("CHECK", "ALL:");
							// Written as "ALL" here, while resetToAll writes "All".
							currentSort = "ALL";
							bookStore.setPageOffset(0);
							bookStore.setPage(1);
							bookStore.setFilterDetails(0, null, sortType);
							navigatorText.setText(R.string.all);
							refreshContent();
							updateNavigation();

						} else if (category.getValue().equalsIgnoreCase("yettodownload")) {
							Log.d("CHECK", "yettodownload");

							bookStore.setPageOffset(0);
							bookStore.setPage(1);
							bookStore.setFilterDetails(1, null, sortType);
							refreshContent();
							updateNavigation();
						} else if (category.getValue().equalsIgnoreCase("downloaded")) {
							Log.d("CHECK", "downloaded");

							bookStore.setPageOffset(0);
							bookStore.setPage(1);
							bookStore.setFilterDetails(2, null, sortType);
							refreshContent();
							updateNavigation();
						} else {
							Log.d("CHECK", "else");
							currentSort = category.getValue();
							bookStore.setPage(1);
							bookStore.setPageOffset(0);
							bookStore.setFilterType(4, currentSort, sortType);
							refreshContent();
							updateNavigation();
						}
					}

					// Builds the breadcrumb from the localized all-label, " >> " and the category
					// name; with an all-label of "All" and a category named "Fiction" it reads
					// "All >> Fiction". A name equal to "all" in any case then replaces it and is
					// shown alone with a leading space.
					if (category.getName() != getResources().getString(R.string.all)) {
						breadcrumbLabel = getResources().getString(R.string.all)
								+ " >> " + category.getName();
					} else {
						breadcrumbLabel = getResources().getString(R.string.all);
					}
					if (category.getName().equalsIgnoreCase("all")) {
						breadcrumbLabel = category.getName();
						navigatorText.setText(" " + breadcrumbLabel);
					} else {
						navigatorText.setText(breadcrumbLabel);
					}
					// Cleared before the dialog closes, so the adapter's static choice flag does
					// not carry over into the next time the dialog is shown.
					CategoryAdapter.categoryChosen = false;
					dismissDialog(7);
					scrollToTop();

					Log.d("CHECK", "before catFromCatalog");
					if (catFromCatalog) {
						Log.d("CHECK", "catFromCatalog");
						catFromCatalog = false;
						logCategoryClick(selectedCategory);
					}
				}
			});
			break;

		default:
			break;

		}
	}

	/**
	 * Sets the id for the duration of showDialog(7), which creates and prepares the dialog
	 * synchronously, so onPrepareDialog loads that sub-category. Resetting to "0" afterwards means
	 * later shows start from the top level again.
	 */
	public void showSubCategory(String catId) {
		Log.i("", "showSubCategory" + catId);
		subCategoryId = catId;
		showDialog(7);
		subCategoryId = "0";
	}

	/**
	 * Clears the category filter without touching the shared sortType: page 1, offset 0, filter
	 * details 0, then refresh and update the page buttons.
	 */
	public void resetToAll() {
		currentSort = "All";
		bookStore.setPageOffset(0);
		bookStore.setPage(1);
		bookStore.setFilterDetails(0, null, sortType);
		navigatorText.setText(R.string.all);
		refreshContent();
		updateNavigation();
	}

	/**
	 * Depends on StoreHome.bookGrid already holding a view; it scrolls to the first item after any
	 * header.
	 */
	public void scrollToTop() {
		StoreHome.bookGrid.setSelectionAfterHeaderView();
	}

	/**
	 * Wires the controls of the login (1), registration (2), sort (6) and search (10) dialogs.
	 * Listeners are attached again on every prepare, so they always close over the current field
	 * views.
	 */
	private void setupDialog(final StoreDialog dialog) {
		switch (dialog.getDialogType()) {

		case 1:
			loginDialogShown = true;
			newUserLabel = (TextView) dialog
					.findViewById(R.id.store_login_newuser_label);
			final TextView loginLabel = (TextView) dialog
					.findViewById(R.id.store_login_label);
			Button loginSubmitButton = (Button) dialog
					.findViewById(R.id.store_login_submit);
			final EditText usernameField = (EditText) dialog
					.findViewById(R.id.store_login_username);
			final EditText passwordField = (EditText) dialog
					.findViewById(R.id.store_login_password);
			final TextView loginErrorLabel = (TextView) dialog
					.findViewById(R.id.store_login_error_label);
			// The fields are cleared and the error label hidden each time the dialog is prepared,
			// so old input and old errors never show when it reopens.
			usernameField.setTypeface(Typeface.DEFAULT);
			usernameField.setText("");
			passwordField.setTypeface(Typeface.DEFAULT);
			passwordField.setText("");
			passwordField.setTransformationMethod(new PasswordTransformationMethod());
			loginErrorLabel.setVisibility(View.INVISIBLE);
			loginLabel.setText(R.string.store_login_text);

			// When logged in, the same dialog becomes a sign-out prompt: the input fields are
			// hidden and disabled, and the submit button relabeled.
			if (session.isLoggedIn()) {
				loginLabel.setText(getResources().getString(
						R.string.txt_username_prefix)
						+ " "
						+ accountPrefs.getString("UserName", ""));
				loginLabel.setMinWidth(463);
				newUserLabel.setText(R.string.txt_signout_msg);
				((TextView) usernameField).setVisibility(View.INVISIBLE);
				((TextView) passwordField).setVisibility(View.INVISIBLE);
				((TextView) usernameField).setEnabled(false);
				((TextView) passwordField).setEnabled(false);
				loginSubmitButton.setText(R.string.btn_signout);

			} else {
				loginLabel.setText(R.string.store_login_text);
				newUserLabel.setText(R.string.txt_new_user);
				usernameField.setVisibility(View.VISIBLE);
				passwordField.setVisibility(View.VISIBLE);
				usernameField.setEnabled(true);
				passwordField.setEnabled(true);
				loginSubmitButton.setText(R.string.btn_signin);

			}

			// The keyboard's Done or Go action submits a login when the user is not logged in; it
			// consumes those actions even when logged in, where it does nothing else.
			passwordField
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						public boolean onEditorAction(TextView view,
								int actionId, KeyEvent event) {
							boolean verdict = false;
							if ((actionId == EditorInfo.IME_ACTION_DONE)
									|| (actionId == EditorInfo.IME_ACTION_GO)) {
								InputMethodManager imm = (InputMethodManager) view
										.getContext().getSystemService(
												Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(
										view.getWindowToken(), 0);

								if (!session.isLoggedIn()) {
									newUserLabel.setText(R.string.txt_new_user);
									loginLabel
											.setText(R.string.store_login_text);
									usernameField.setVisibility(View.VISIBLE);
									passwordField.setVisibility(View.VISIBLE);
									String username = usernameField.getText()
											.toString().trim();
									String pwd = passwordField.getText()
											.toString().trim();
									// Both values are trimmed and must be non-blank. The fields
									// are cleared before the network check, so a login refused for
									// lack of network has to be typed again.
									if (StringUtils.isNotBlank(username)
											&& StringUtils.isNotBlank(pwd)) {
										usernameField.setText(null);
										passwordField.setText(null);
										if (!isNetworkAvailable()) {
											showAlert(getResources()
													.getString(
															R.string.network_not_available),
													getResources().getString(
															R.string.network));
										} else {
											// The task runs the login in the background with this
											// activity as its callback target; the dialog closes
											// right after it starts.
											loginTask = new LoginTask(context,
													session, username, pwd, BookstoreBaseActivity.this);
											loginTask.execute();
											loginLabel
													.setText(R.string.store_login_text);
											loginErrorLabel
													.setVisibility(View.INVISIBLE);
											dismissDialog(1);
										}
									} else {
										// On blank input this path shows the error and also hides
										// the login label, which the click path leaves visible.
										loginErrorLabel
												.setVisibility(View.VISIBLE);
										loginLabel.setVisibility(View.INVISIBLE);
									}
								}
								verdict = true;
							}
							return verdict;
						}
					});

			// Submit toggles between login and logout depending on the session state. The
			// new-account control closes the login dialog and opens registration (2).
			View.OnClickListener loginClickListener = new View.OnClickListener() {
				public void onClick(View view) {
					Log.i("", "view" + view.getId());
					if (view.getId() == R.id.store_login_submit) {
						if (!session.isLoggedIn()) {
							InputMethodManager inputManager = (InputMethodManager) view
									.getContext().getSystemService(
											Context.INPUT_METHOD_SERVICE);
							inputManager.hideSoftInputFromWindow(
									view.getWindowToken(), 0);
							newUserLabel.setText(R.string.txt_new_user);
							loginLabel.setText(R.string.store_login_text);
							usernameField.setVisibility(View.VISIBLE);
							passwordField.setVisibility(View.VISIBLE);
							String username = usernameField.getText()
									.toString().trim();
							String pwd = passwordField.getText().toString()
									.trim();
							if (StringUtils.isNotBlank(username)
									&& StringUtils.isNotBlank(pwd)) {
								usernameField.setText(null);
								passwordField.setText(null);
								if (!isNetworkAvailable()) {
									showAlert(
											getResources()
													.getString(
															R.string.network_not_available),
											getResources().getString(
													R.string.network));

								} else {
									loginTask = new LoginTask(context, session,
											username, pwd, BookstoreBaseActivity.this);
									loginTask.execute();
									loginLabel
											.setText(R.string.store_login_text);
									// Unlike the keyboard path, a button login also tags the
									// username for the tracker.
									FlurryTracker.setUser(username);
									dismissDialog(1);
								}
							} else {
								loginErrorLabel.setVisibility(View.VISIBLE);
							}
						} else {
							// Logout also needs the network; the dialog is dismissed only after
							// the task has started.
							if (!isNetworkAvailable()) {
								showAlert(getResources().getString(
										R.string.network_not_available),
										getResources().getString(
												R.string.network));
							} else {
								try {
									LogoutTask logoutTask = null;
									logoutTask = new LogoutTask(context,
											session, BookstoreBaseActivity.this);
									logoutTask.execute();
									dismissDialog(1);
								} catch (Exception e) {

								}
							}

						}
					} else if (view.getId() == R.id.store_login_newaccount) {
						showDialog(2);
						dismissDialog(1);
					}
				}
			};
			// One listener for both controls: "new account" reaches the registration branch.
			loginSubmitButton.setOnClickListener(loginClickListener);
			dialog.findViewById(R.id.store_login_newaccount).setOnClickListener(loginClickListener);
			break;
		// Registration: Enter moves focus from username to password to confirmation, and Enter or
		// Done/Go on the confirmation submits.
		case 2:

			final Button registerButton = (Button) dialog
					.findViewById(R.id.fullscreen_register_submit);
			final EditText registerUsernameField = (EditText) dialog
					.findViewById(R.id.fullscreen_register_username);
			registerUsernameField.setTextColor(Color.BLACK);
			final EditText registerPasswordField = (EditText) dialog
					.findViewById(R.id.fullscreen_register_password);
			registerPasswordField.setTextColor(Color.BLACK);
			registerErrorLabel = (TextView) dialog
					.findViewById(R.id.fullscreen_register_error_label);
			final EditText confirmPassworField = (EditText) dialog
					.findViewById(R.id.fullscreen_confirm_password);
			confirmPassworField.setTextColor(Color.BLACK);

			registerErrorLabel.setVisibility(View.INVISIBLE);
			registerUsernameField.setOnKeyListener(new View.OnKeyListener() {
				public boolean onKey(View view, int keyCode, KeyEvent event) {
					boolean verdict = false;
					if ((event.getAction() == KeyEvent.ACTION_DOWN)
							&& keyCode == KeyEvent.KEYCODE_ENTER) {
						registerUsernameField.clearFocus();
						registerPasswordField.requestFocus();
						verdict = true;
					}
					return verdict;
				}
			});
			registerPasswordField.setOnKeyListener(new View.OnKeyListener() {
				public boolean onKey(View view, int keyCode, KeyEvent event) {
					boolean verdict = false;
					if ((event.getAction() == KeyEvent.ACTION_DOWN)
							&& keyCode == KeyEvent.KEYCODE_ENTER) {
						registerPasswordField.clearFocus();
						confirmPassworField.requestFocus();
						verdict = true;
					}
					return verdict;
				}
			});
			confirmPassworField.setOnKeyListener(new View.OnKeyListener() {
				public boolean onKey(View view, int keyCode, KeyEvent event) {
					boolean verdict = false;
					if ((event.getAction() == KeyEvent.ACTION_DOWN)
							&& keyCode == KeyEvent.KEYCODE_ENTER) {
						confirmPassworField.clearFocus();
						String username = registerUsernameField.getText()
								.toString().trim();
						String pwd = registerPasswordField.getText().toString()
								.trim();
						String confirmPwd = confirmPassworField.getText()
								.toString().trim();
						// This path compares the trimmed password with the trimmed confirmation;
						// the Done/Go and button paths compare the untrimmed texts.
						submitRegistration(username, pwd, confirmPwd);
						verdict = true;
					}
					return verdict;
				}
			});
			confirmPassworField
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						public boolean onEditorAction(TextView view,
								int actionId, KeyEvent event) {
							boolean verdict = false;
							String username, pwd;

							if ((actionId == EditorInfo.IME_ACTION_GO)
									|| (actionId == EditorInfo.IME_ACTION_DONE)) {
								InputMethodManager imm = (InputMethodManager) view
										.getContext().getSystemService(
												Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(
										view.getWindowToken(), 0);
								username = registerUsernameField.getText()
										.toString().trim();
								pwd = registerPasswordField.getText()
										.toString().trim();
								// Needs a non-blank trimmed username and password, and the raw
								// password and confirmation texts must match exactly. For example,
								// "abc " against "abc" is rejected here but accepted by
								// submitRegistration.
								if ((StringUtils.isNotBlank(username))
										&& (StringUtils.isNotBlank(pwd))
										&& (registerPasswordField
												.getText().toString()
												.equals(confirmPassworField
														.getText().toString()))) {
									if (!isNetworkAvailable()) {
										showAlert(getResources()
												.getString(
														R.string.network_not_available),
												getResources().getString(
														R.string.network));
									} else {
										new RegistrationTask(context, session,
												username, pwd, BookstoreBaseActivity.this)
												.execute();
										registerErrorLabel
												.setVisibility(View.GONE);
										dialog.dismiss();
									}
								} else {
									registerErrorLabel
											.setText(R.string.error_wrong_info);
									registerErrorLabel
											.setVisibility(View.VISIBLE);
								}
								verdict = true;
							}
							return verdict;
						}
					});
			// The listener is also attached to the three fields, but only acts when the clicked
			// view is the submit button, so taps on the fields do nothing.
			View.OnClickListener registerButtonClickListener = new View.OnClickListener() {
				public void onClick(View v) {
					if (v.getId() == R.id.fullscreen_register_submit) {
						String username = registerUsernameField.getText()
								.toString().trim();
						String pwd = registerPasswordField.getText()
								.toString().trim();
						if ((StringUtils.isNotBlank(username))
								&& (StringUtils.isNotBlank(pwd))
								&& (registerPasswordField
										.getText().toString()
										.equals(confirmPassworField
												.getText().toString()))) {
							if (!isNetworkAvailable()) {
								showAlert(getResources().getString(
										R.string.network_not_available),
										getResources().getString(
												R.string.network));
							} else {
								new RegistrationTask(context, session,
										username, pwd, BookstoreBaseActivity.this)
										.execute();
								registerErrorLabel.setVisibility(View.GONE);
								dialog.dismiss();
							}
						} else {
							registerErrorLabel
									.setText(R.string.error_wrong_info);
							registerErrorLabel.setVisibility(View.VISIBLE);
						}
					}

				}
			};
			registerButton.setOnClickListener(registerButtonClickListener);
			registerUsernameField
					.setOnClickListener(registerButtonClickListener);
			registerPasswordField
					.setOnClickListener(registerButtonClickListener);
			confirmPassworField
					.setOnClickListener(registerButtonClickListener);
			break;

		// Each sort row maps to a sort code and order name: row 0 to 5 and SORTBY_TITLE_ASC, row 1
		// to 6 and SORTBY_TITLE_DESC, row 2 to 41 and SORTBY_PUBLISHED_DATE_DSC, row 3 to 40 and
		// SORTBY_PUBLISHED_DATE_ASC.
		case 6:

			final ListView sortListView = (ListView) dialog
					.findViewById(R.id.store_sort_list);
			sortListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> list, View view,
								int position, long rowid) {
							// The breadcrumb is reset to " All" and the content refreshed before
							// the new sort is applied, so one pick can refresh the content twice.
							String navigation = " "
									+ getResources().getString(R.string.all);
							navigatorText.setText(navigation);
							refreshContent();
							categorySelected = true;
							ImageView sortListImage = (ImageView) view
									.findViewById(R.id.checkmark);
							if (position == 2) {
								sortListImage.setVisibility(View.VISIBLE);
								// The static selected position plus invalidateViews redraws every
								// row, so the checkmark moves from the old row to the new one.
								SortAdapter.selectedPosition = 2;
								sortListView.invalidateViews();
								bookStore.setPage(1);
								bookStore.setPageOffset(0);
								bookStore.setFilter(41, null);
								refreshContent();
								updateNavigation();
								// Stored after the filter call so that later category and reset
								// filters reuse this sort.
								sortType = 41;
								sortOrder = "SORTBY_PUBLISHED_DATE_DSC";
							} else if (position == 3) {
								sortListImage.setVisibility(View.VISIBLE);
								SortAdapter.selectedPosition = 3;
								sortListView.invalidateViews();
								bookStore.setPage(1);
								bookStore.setPageOffset(0);
								bookStore.setFilter(40, null);
								refreshContent();
								updateNavigation();
								sortType = 40;
								sortOrder = "SORTBY_PUBLISHED_DATE_ASC";
							} else if (position == 0) {
								sortListImage.setVisibility(View.VISIBLE);
								SortAdapter.selectedPosition = 0;
								sortListView.invalidateViews();
								bookStore.setPage(1);
								bookStore.setPageOffset(0);
								bookStore.setFilter(5, null);
								refreshContent();
								updateNavigation();
								sortType = 5;
								sortOrder = "SORTBY_TITLE_ASC";
							} else if (position == 1) {
								sortListImage.setVisibility(View.VISIBLE);
								SortAdapter.selectedPosition = 1;
								sortListView.invalidateViews();
								bookStore.setPage(1);
								bookStore.setPageOffset(0);
								bookStore.setFilter(6, null);
								refreshContent();
								updateNavigation();
								sortType = 6;
								sortOrder = "SORTBY_TITLE_DESC";
							}
							// Any other row changes nothing but still closes the dialog and logs
							// the previous order again.
							dismissDialog(6);
							scrollToTop();
							logSortChange(sortEvent, sortOrder);
						}
					});
			break;
		case 10:
			Log.i("", "search has been clicked");
			final EditText searchText = (EditText) dialog
					.findViewById(R.id.search_text);
			ImageView searchBtn = (ImageView) dialog
					.findViewById(R.id.icon_search_last_page);

			searchBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String searchString = searchText.getText().toString()
							.trim();
					// Doubles each single quote before filtering, so O'Brien is passed as
					// O''Brien; the search filter keeps the current page and offset.
					searchString = searchString.trim().replace("'", "''");
					bookStore.setFilter(3, searchString);
					refreshContent();
					updateNavigation();
				}
			});
			break;

		}
	}

	/**
	 * Shared check for the registration submit paths. On success it starts the registration task
	 * and closes currentDialog, which assumes the registration dialog was the last one created.
	 */
	void submitRegistration(String username, String password, String passwordRetype) {
		if (StringUtils.isNotBlank(username)
				&& StringUtils.isNotBlank(password)
				&& (passwordRetype.equals(password))) {
			if (!isNetworkAvailable()) {
				showAlert(
						getResources().getString(
								R.string.network_not_available), getResources()
								.getString(R.string.network));
			} else {
				new RegistrationTask(context, session,
						username, password, BookstoreBaseActivity.this).execute();

				registerErrorLabel.setVisibility(View.GONE);
				currentDialog.dismiss();
			}
		} else {
			registerErrorLabel.setText(R.string.error_wrong_info);
			registerErrorLabel.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The dialog cannot be cancelled with Back; only its OK button closes it.
	 */
	public void showAlert(String message, String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(R.string.txt_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Returns true only when there is an active network that is connected or connecting. A missing
	 * network or any exception from the service lookup yields false.
	 */
	boolean isNetworkAvailable() {
		boolean isNetAvailable = false;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo activeNet = connectivityManager
					.getActiveNetworkInfo();
			if (activeNet != null) {
				isNetAvailable = activeNet
						.isConnectedOrConnecting();
			}
		} catch (Exception err) {
			err.printStackTrace();
		}
		return isNetAvailable;
	}

	/**
	 * Both thresholds come from GestureDetector's units: pixels of horizontal travel and pixels
	 * per second of horizontal speed.
	 */
	private static final int SWIPE_MIN_DISTANCE = 150;
	private static final int SWIPE_THRESOLD_VELOCITY = 150;

	/**
	 * A leftward swipe goes to the next page and a rightward one to the previous page. For
	 * example, start x 400 and end x 200 is 200 pixels left, more than 150, and a speed of 800 is
	 * above 150, so nextPage runs. Returns false so the event is not reported as consumed.
	 */
	@Override
	public boolean onFling(MotionEvent startEvent, MotionEvent endEvent,
			float velocityX, float velocityY) {
		if (bookStore != null) {
			if (startEvent.getX() - endEvent.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESOLD_VELOCITY) {

				bookStore.nextPage();

				refreshContent();
				updateNavigation();
			} else if (endEvent.getX() - startEvent.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESOLD_VELOCITY) {
				System.err.println("onFling Right Swipe");
				bookStore.previousPage();

				refreshContent();
				updateNavigation();
			}

			// Recorded whenever an adapter exists, even if the motion did not count as a page
			// swipe.
			analytics.setNullGestureType("Swipe");

		}
		return false;
	}

	/**
	 * Next is disabled and dimmed to alpha 50 of 255 once the last shown index reaches the total;
	 * for example, 40 of 40 books disables it. Previous is disabled on page 1. Otherwise each
	 * button is enabled at full alpha.
	 */
	public void updateNavigation() {
		if (bookStore.getEndIndex() == bookStore.getTotalCount()) {

			navigationEnabled = false;
			nextButton.setEnabled(navigationEnabled);
			nextButton.setAlpha(50);
		} else {
			navigationEnabled = true;
			nextButton.setAlpha(255);
			nextButton.setEnabled(navigationEnabled);
		}
		if (bookStore.getCurrentPage() == 1) {

			navigationEnabled = false;
			previousButton.setEnabled(navigationEnabled);
			previousButton.setAlpha(50);
		} else {
			navigationEnabled = true;
			previousButton.setAlpha(255);
			previousButton.setEnabled(navigationEnabled);
		}
	}

	// ----Android Fling Gesture Code---/
	@Override
	public boolean onDown(MotionEvent e) {
		// Each touch-down records its coordinates and a "Tap" gesture for later analytics
		// attributes. Returning true lets the detector go on to see fling and scroll.
		Log.d("TOUCH", "X:" + e.getX() + " Y:" + e.getY());
		analytics.setNullTouchX(String.valueOf(e.getX()));
		analytics.setNullTouchY(String.valueOf(e.getY()));
		analytics.setNullGestureType("Tap");

		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		analytics.setNullGestureType("LongPress");
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		analytics.setNullGestureType("Scroll");
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		analytics.setNullGestureType("Tap");
		return false;
	}

	/**
	 * Views get the event first through super; the return value is the gesture detector's result,
	 * not the views'.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		super.dispatchTouchEvent(event);
		return gestureDetector.onTouchEvent(event);
	}

	// SAVING CLOSE DEVICE TIMESTAMP//
	public void saveCloseTime() {
		prefsEditor.putLong("CloseDeviceTimeStamp",
				System.currentTimeMillis());
		prefsEditor.commit();
	}

	@Override
	protected void onPause() {
		// Receivers are unregistered whenever the screen is paused and registered again in
		// onResume.
		super.onPause();

		unregisterReceiver(downloadImageReceiver);
		unregisterReceiver(connectionReceiver);
		unregisterReceiver(refreshReceiver);
		unregisterReceiver(urlNotFoundReceiver);
	}

	@Override
	protected void onResume() {
		// Scans the shelf for books whose page count holds 3 or 5 and broadcasts a download
		// request for each, but only while the session has no downloader.
		if (session.getBookshelf() != null) {
			for (LocalBook book : session.getBookshelf()) {
				// Books in state 3 or 5 are requested for download again
				// while no download is active.
				if ((book.getPageCount() == 3 || book.getPageCount() == 5)
						&& session.getBookDownloader() == null) {
					Intent intent = new Intent(
							"com.zendanor.nahb.android.bookstore.downloadbook");
					intent.putExtra("book.id", book);
					context.sendBroadcast(intent);
				}
			}
		}
		loadOnResume();
		TextView titleView = (TextView) findViewById(Resources.getSystem()
				.getIdentifier("action_bar_title", "id", "android"));
		// The receivers are registered after super.onResume, matching their removal in onPause.
		super.onResume();
		registerReceiver(refreshReceiver, new IntentFilter(
				"com.zendanor.nahb.android.bookstore.refresh.ui"));
		registerReceiver(urlNotFoundReceiver, new IntentFilter(
				"com.zendanor.nahb.android.bookstore.refresh.urlnotfound"));
		registerReceiver(connectionReceiver, new IntentFilter(
				"com.zendanor.nahb.android.bookstore."
						+ "activity.connection.change"));
		registerReceiver(downloadImageReceiver, new IntentFilter(
				"com.zendanor.nahb.android.bookstore.downloadimageshelf"));
	}

	public static void setSignedIn(boolean value) {
		signedIn = value;
	}

	/**
	 * The literal "catagoryClick" records a bare event of that name; any other value records
	 * "catagoryItemClick" with the value as catagoryName. Nothing is recorded when the analytics
	 * manager is absent.
	 */
	public void logCategoryClick(String custVar) {
		if (analytics.getAnalyticsManager() != null) {
			if (custVar.equals("catagoryClick")) {
				AnalyticsEvent event = analytics.getAnalyticsManager()
						.getEventClient().createEvent("catagoryClick");

				BookstoreBaseActivity.this.analytics
						.addCommonAttributes(event);
				analytics.getAnalyticsManager().getEventClient()
						.recordEvent(event);
			} else {
				AnalyticsEvent event = analytics.getAnalyticsManager()
						.getEventClient().createEvent("catagoryItemClick")
						.withAttribute("catagoryName", custVar);

				BookstoreBaseActivity.this.analytics
						.addCommonAttributes(event);
				analytics.getAnalyticsManager().getEventClient()
						.recordEvent(event);
				Log.d("AWS", "catagoryItemClick :" + custVar);
			}
		}
	}

	/**
	 * With a result count, the count and keyword are attached; with null results, screen and
	 * gesture attributes are attached instead. Common attributes are added in both cases.
	 */
	public void logSearchResult(String custVar, String results,
			String keyword) {
		Log.d("CHECK", custVar + "<->" + results + "<->" + keyword);
		Log.d("AWS", "catalogSearchResult 2");
		if (analytics.getAnalyticsManager() != null) {
			AnalyticsEvent event = analytics.getAnalyticsManager()
					.getEventClient().createEvent(custVar);
			if (results != null) {
				event.addAttribute("noOfResults", results);
				event.addAttribute("searchKeyword", keyword);
			} else {
				analytics.addScreenAttributes(event, context);
				analytics.addGestureAttributes(event, "null");
			}

			BookstoreBaseActivity.this.analytics.addCommonAttributes(event);
			analytics.getAnalyticsManager().getEventClient().recordEvent(event);
		}
	}

	/**
	 * screenName is added only when non-null; "catalogSelectClick" events also get screen and
	 * gesture attributes.
	 */
	public void logScreenEvent(String custVar, String screen) {
		Log.d("CHECK", custVar + "<->" + screen);
		if (analytics.getAnalyticsManager() != null) {
			AnalyticsEvent event = analytics.getAnalyticsManager()
					.getEventClient().createEvent(custVar);
			if (screen != null) {
				event.addAttribute("screenName", screen);
			}

			BookstoreBaseActivity.this.analytics.addCommonAttributes(event);
			if (custVar.equals("catalogSelectClick")) {
				analytics.addScreenAttributes(event, context);
				analytics.addGestureAttributes(event, "null");
			}
			analytics.getAnalyticsManager().getEventClient().recordEvent(event);
			Log.d("CHECK", custVar + "<->" + screen);
		}
	}

	/**
	 * The event name comes from the caller; the sort dialog passes the shared sortEvent together
	 * with the new sortOrder.
	 */
	public void logSortChange(String action, String order) {
		Log.d("CHECK", action + "<->" + order);
		if (analytics.getAnalyticsManager() != null) {
			AnalyticsEvent event = analytics.getAnalyticsManager()
					.getEventClient().createEvent(action)
					.withAttribute("sortOrder", order);

			BookstoreBaseActivity.this.analytics.addCommonAttributes(event);
			analytics.getAnalyticsManager().getEventClient().recordEvent(event);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * When an adapter exists, reapplies savedState and refreshes, then compares the display's
	 * width and height: taller than wide clears isLandscape, wider than tall sets it, and a square
	 * display leaves it unchanged and skips the extra refresh.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (bookStore != null) {
			try {
				restoreState(savedState);
				refreshContent();
				updateNavigation();
				Log.d("AWS", "key =3 " + cacheKey);
			} catch (Exception e) {
			}

			Display getOrient = getWindowManager().getDefaultDisplay();
			if (getOrient.getWidth() == getOrient.getHeight()) {
			} else {
				if (getOrient.getWidth() < getOrient.getHeight()) {
					isLandscape = false;
					bookStore.refresh();
					refreshContent();
					updateNavigation();
				} else {
					isLandscape = true;
					bookStore.refresh();
					refreshContent();
					updateNavigation();
				}
			}
		}
	}

	/**
	 * Opens a BookmarkDao, removes its stored bookmarks and closes it again.
	 */
	public void flushAnalytics() {

		BookmarkDao dao = new BookmarkDao(context);
		dao.open();
		dao.purgeBookmarks();
		dao.close();
	}

}
