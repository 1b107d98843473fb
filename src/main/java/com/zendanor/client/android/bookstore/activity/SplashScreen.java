/*
 * Launch activity that refuses to run on a rooted device and otherwise prepares the app: it clears
 * the encrypted store, shows the splash layout, creates the ebook folder, records an "appOpen"
 * analytics event and starts SplashLoadTask. processIntent turns a VIEW intent's data into
 * filePath by going through getFileType, handlePickedIntent, getPathFromUri and getDataColumn.
 * Along the way these helpers write the shared fields intentPath, selectedPath and pathMissing.
 * createEbookDirectories must run before an http link is handled, because the download target is
 * built from ebookDirectory.
 */
package com.zendanor.client.android.bookstore.activity;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.InitializationException;
import com.zendanor.android.commons.AnalyticsTracker;
import com.zendanor.android.commons.AppDebugState;
import com.zendanor.android.commons.UrlFetchTask;
import com.zendanor.android.commons.logging.Logger2;
import com.zendanor.client.android.bookstore.BookstoreRepository;
import com.zendanor.client.android.bookstore.response.image.RemoteDownloader;
import com.zendanor.entitlement.PreferenceStore;
import com.zendanor.nahb.android.ebookstore.R;
import com.zendanor.security.EncryptedSecurity;
import com.zendanor.security.NullRootAccess;
import com.zendanor.security.SecurityProvider;
import com.zendanor.security.SecurityProviderFactory;

import java.io.File;
import java.io.IOException;

/**
 * Splash screen shown at launch: prepares the ebook storage, records the
 * app-open analytics event and starts loading an opened file if needed.
 * */
public class SplashScreen extends Activity {

	private static final String TAG = SplashScreen.class.getSimpleName();

	static String launchKey = "launch";

	WindowManager.LayoutParams windowParams;
	PreferenceStore readerConfig;

	/**
	 * Absolute path of the "ief" folder, set by createEbookDirectories; it is the target folder
	 * for http downloads.
	 */
	private java.lang.String ebookDirectory;

	BookstoreRepository bookStoreHelper;

	String lastMessage = "";
	String lastError = null;
	private java.lang.String intentPath = "";
	boolean fileReady = false;
	/**
	 * Set only when a content URI could not be resolved to a file path.
	 */
	boolean pathMissing = false;

	/**
	 * Last resolved path, written both by handlePickedIntent and by getPathFromUri.
	 */
	String selectedPath = null;
	/**
	 * Result of processIntent: the local path of the file the intent names.
	 */
	String filePath = null;
	private RemoteDownloader downloader = new RemoteDownloader();
	private SharedPreferences pendingDownloadPrefs;

	SharedPreferences analyticsPrefs;
	AnalyticsTracker analyticsManager;
	private SecurityProvider activation;

	/**
	 * Queries the "_data" column of the first row for the URI and returns it, or null when there
	 * is no row or no cursor. An IllegalArgumentException is logged and also gives null. The
	 * finally block closes the cursor on every path.
	 */
	public static java.lang.String getDataColumn(Context context, Uri uri,
			String selection, String[] selectionArgs) {

		Cursor cursor = null;
		final String column = "_data";
		final String[] projection = { column };

		try {
			cursor = context.getContentResolver().query(uri, projection,
					selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				final int column_index = cursor.getColumnIndexOrThrow(column);
				return cursor.getString(column_index);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Log.e("SplashScreen",
					"EXCEPTION------ :IllegalArgumentException "
							+ e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

	private void createEbookDirectories() {
		String ebookDir = Environment.getExternalStorageDirectory()
				+ "/Android/data/"
				+ "com.zendanor.nahb.android.ebookstore/" + "ebooks" + "/";
		// The books go in ebooks/ief under the app's external data folder.
		File f = new File(ebookDir + File.separator + "ief");
		if (!f.exists()) {
			Log.i(TAG, "Directory not found: creating..");
			f.mkdirs();
		} else {
			Log.i(TAG, "Directory found: ..");
		}
		// Later http downloads are written here, so this must run before handlePickedIntent.
		ebookDirectory = f.getAbsolutePath();

		// The .nomedia marker sits in the parent ebooks folder so media scanners skip it; a
		// creation failure is only printed.
		File f1 = new File(ebookDir + File.separator + ".nomedia");
		if (!f1.exists()) {
			try {
				f1.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private boolean handlePickedIntent(Intent data) {
		Uri uri = data.getData();
		String mime = data.getType();
		boolean fileExists = false;
		Logger2.debug(SplashScreen.class, "Pick completed:uri.. " + uri + " "
				+ mime);
		if (uri != null) {
			String stringUri = uri.toString();
			if (stringUri != null && stringUri.toLowerCase().startsWith("file://")) {
				selectedPath = uri.toString()
						.replace("file://", "");
				Logger2.debug(SplashScreen.class,
						"Uri not null pick completed path is : "
								+ selectedPath);
				fileExists = checkFileExists(selectedPath);
			} else if (stringUri != null && stringUri.toLowerCase().startsWith("content://")) {
				if (!"application/pdf".equals(mime) && !"application/epub+zip".equals(mime)) {
					selectedPath = getPathFromUri(uri);
					Log.d("CHECK","{else}=="+selectedPath);
					Logger2.debug(SplashScreen.class,
							"Uri not null pick completed path is : "
									+ selectedPath);
					if (selectedPath == null) {
						pathMissing = true;
					} else {
						// check the file exists or not.
						fileExists = checkFileExists(selectedPath);
					}
				}
			} else if (stringUri != null && stringUri.startsWith("http://")) {
				File dest = new File(ebookDirectory + File.separator
						+ "temp.ipef");
				selectedPath = downloader.download(dest, stringUri);
			}
		}
		return fileExists;

	}

	public static boolean isExternalStorageDocument(
			Uri uri) {
		return "com.android.externalstorage.documents".equals(uri.getAuthority());
	}

	/**
	 * The toast is posted through runOnUiThread so this check can also run off the main thread.
	 */
	private boolean checkFileExists(final String path) {
		Log.d("CHECK","="+path);
		File file = new File(path);
		boolean exists = file.exists();
		if (!exists) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(SplashScreen.this,
							R.string.ipef_file_available, Toast.LENGTH_SHORT)
							.show();
				}
			});

		}
		return exists;
	}

	/**
	 * Reads the activity's own launch intent rather than the argument, and records the path in
	 * intentPath as a side effect. Only file URIs are classified, by a case-sensitive extension
	 * match: "/sdcard/b.epub" gives "epub", while content URIs or "B.PDF" give "".
	 */
	private java.lang.String getFileType(Intent intent) {
		java.lang.String fileType = "";
		Uri intentData = getIntent().getData();
		java.lang.String intentFileType = getIntent().getType();

		if (intentData != null && intentData != null
				&& intentData.getScheme().equals("file")) {
			intentPath = intentData.getPath();
			if (intentPath.endsWith(".pdf")) {
				fileType = "pdf";
			} else if (intentPath.endsWith(".epub")) {
				fileType = "epub";
			} else if (intentPath.endsWith(".ipef")) {
				fileType = "ipef";
			}
		}
		return fileType;
	}

	/**
	 * Takes the .ipef file a VIEW intent names (file, content or http link); true when the file is
	 * on this device, and then filePath is its path.
	 */
	boolean processIntent(Intent intent) {
		if (intent.getData() == null) {
			return false;
		}
		// A file URI ending in .ipef is checked directly; every other URI goes through
		// handlePickedIntent.
		if (getFileType(intent).equals("ipef")) {
			filePath = intentPath;
			return checkFileExists(filePath);
		}
		boolean exists = handlePickedIntent(intent);
		filePath = selectedPath;
		// An http link counts as available when the downloader returned a non-null path, even
		// though handlePickedIntent returned false.
		return exists || (filePath != null && intent.getData().toString().startsWith("http://"));
	}

	private void showSplash() {
		setContentView(R.layout.store_splash);
	}
	public static boolean isDownloadsDocument(Uri uri) {
		return "com.android.providers.downloads.documents".equals(uri.getAuthority());
	}

	/**
	 * Maps a content URI to a file path, or returns null when it cannot. A document ID of
	 * "primary:Books/a.ipef" becomes external storage + "/Books/a.ipef", while non-primary volumes
	 * give null. A downloads ID of "raw:/x/a.ipef" gives "/x/a.ipef". A numeric downloads ID such
	 * as "42" is looked up as public_downloads/42, and a non-numeric one gives null.
	 */
	private java.lang.String getPathFromUri(Uri uri) {
		boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
		java.lang.String cloudFilePath = null;
		if (isKitKat && DocumentsContract.isDocumentUri(this, uri)) {

			if (isExternalStorageDocument(uri)) {

					java.lang.String docId = DocumentsContract.getDocumentId(uri);
					java.lang.String[] split = docId.split(":");
					java.lang.String type = split[0];

					if ("primary".equalsIgnoreCase(type)) {
						selectedPath =Environment.getExternalStorageDirectory() + "/" + split[1];

						return selectedPath;

					}

					else {
						return cloudFilePath;
					}
				}

			 else if (isDownloadsDocument(uri)) {
				java.lang.String id = DocumentsContract.getDocumentId(uri);
				if (id.startsWith("raw:")) {
					selectedPath = id.substring(4);
					return selectedPath;
				}
				Uri contentUri;
				try {
					contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
							Long.valueOf(id));
				} catch (NumberFormatException e) {
					return cloudFilePath;
				}

				selectedPath = getDataColumn(this, contentUri, null, null);
				return selectedPath;
			}

		} else {

			// If download links on models KITKAT and above
			if(isKitKat && "downloads".equals(uri.getAuthority())){
				java.lang.String uriValue=uri.toString();
				java.lang.String wholeID[] =uriValue.split("/");
				java.lang.String id = wholeID[wholeID.length - 1];
				Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
				selectedPath = getDataColumn(this, contentUri, null,null);
			}else{
				selectedPath=getDataColumn(this,uri,null,null);
			}

			return selectedPath;
		}
		// Reached for document URIs from any other provider.
		return cloudFilePath;
	}

	private boolean isNetworkConnected() {
		boolean connected = false;
		// Returns true as soon as any network reports CONNECTED.
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = connMgr.getAllNetworkInfo();
		for (int i = 0; i < netInfo.length; i++) {
			if (netInfo[i].getState() == (NetworkInfo.State.CONNECTED)) {
				Log.d("CHECK","connected");
				connected = true;
				break;
			}
		}

		return connected;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Back is ignored so the user cannot leave the splash screen.
	 */
	@Override
	public void onBackPressed() {
		// do nothing
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Setting the layout again inflates the splash layout for the new configuration.
		showSplash();
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppDebugState.checkDebuggable(this);

		readerConfig = PreferenceStore.getInstance(this);
		pendingDownloadPrefs = getSharedPreferences("pending_download_url",
				MODE_PRIVATE);
		// Screen brightness
		windowParams = getWindow().getAttributes();
		// The saved reader brightness is applied before super.onCreate, so the splash already uses
		// it.
		windowParams.screenBrightness = readerConfig.getReaderBrightness();
		getWindow().setAttributes(windowParams);

		super.onCreate(savedInstanceState);
		// Provider type 1 is used only for the root check. On a rooted device the activity
		// finishes and none of the later setup runs.
		activation = (NullRootAccess) SecurityProviderFactory.create(
				SplashScreen.this, 1);
		/**
		 * Check rooted device
		 * */
		if (activation.isRooted()) {
			SplashScreen.this.finish();
		} else {
			// Provider type 0 replaces it, and its store is cleared on every launch.
			activation = (EncryptedSecurity) SecurityProviderFactory.create(
					SplashScreen.this, 0);
			activation.clearStore();
			showSplash();
			createEbookDirectories();
			analyticsManager = AnalyticsTracker
					.getInstance(this);
			if (analyticsManager != null
					&& analyticsManager.getAnalyticsManager() != null) {
				analyticsPrefs = getSharedPreferences("analytics",
						Context.MODE_PRIVATE);
				// The IP is cached in the "analytics" preferences under "ip". It is fetched only
				// when no cached value exists and a network is connected.
				java.lang.String ip = analyticsPrefs.getString("ip", null);
				Log.d("IP", "splashScreen:" + ip);
				if (isNetworkConnected() && ip == null) {
					new UrlFetchTask() {
						@Override
						protected void onPostExecute(java.lang.String result) {
							Log.d("IP", "TaskGetIP result:" + result);
							if (result != null) {
								analyticsPrefs.edit().putString("ip", result)
										.commit();
								analyticsManager.setIpAddress(result);
							}
						}
					}.execute("http://reader-service.example/reader/ip/");
				} else if (ip != null) {
					analyticsManager.setIpAddress(ip);
				}

				try {

					// The appOpen event gets the common attributes, including the IP once it is
					// known, before it is recorded.
					AnalyticsEvent event = analyticsManager
							.getAnalyticsManager().getEventClient()
							.createEvent("appOpen");

					analyticsManager.addCommonAttributes(event);
					analyticsManager.getAnalyticsManager().getEventClient()
							.recordEvent(event);
					Log.d("AWS", "appOpen");
				} catch (InitializationException e) {
					Log.e(getClass().getName(),
							"Failed to initialize Amazon Mobile Analytics", e);
				}
			}

			// getFileType never returns null, so the load task starts whenever the type is "" or
			// "ipef". Only a local .pdf or .epub file URI skips it.
			java.lang.String fileType = getFileType(getIntent());
			/**
			 * Start loading unless the file type is pdf or epub
			 * */
			if (null != fileType
					&& (!fileType.equals("pdf") && !fileType.equals("epub"))) {
				new SplashLoadTask(SplashScreen.this).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, "");
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int key, KeyEvent event) {
		return super.onKeyDown(key, event);
	}

	@Override
	protected void onPause() {
		// Analytics tracking is paused and resumed in step with the activity's visibility.
		analyticsManager.pauseTracking();
		super.onPause();
	}

	@Override
	protected void onResume() {
		analyticsManager.resumeTracking();
		super.onResume();
	}

}
