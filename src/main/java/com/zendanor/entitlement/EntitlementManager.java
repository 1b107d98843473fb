/*
 * Runs one entitlement check for a book described by an XML entitlement and, when the check allows
 * it, inserts the book into the local library and asks for its download. processIpefFile drives
 * the flow: it checks the site id, runs registration, verification and upgrade calls, then uses
 * the result as a server time for expiry checks, fetches item details and adds or updates the
 * library record. The fields bookInfo, ipefFile and revokedStatus are set during that call and
 * read afterwards by buildDownloadBook, savePendingDownload and downloadBook, so those must run
 * only after processIpefFile has filled them. The server date is kept in the "uuid" preferences
 * under "Date".
 */
package com.zendanor.entitlement;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zendanor.android.commons.FlurryTracker;
import com.zendanor.android.commons.locks.SyncLocks;
import com.zendanor.android.commons.logging.Logger2;
import com.zendanor.client.android.bookstore.BookstoreRepository;
import com.zendanor.client.android.bookstore.BookstoreSyncManager;
import com.zendanor.client.android.bsa.data.model.LocalBook;
import com.zendanor.nahb.android.ebookstore.R;
import org.json.JSONException;
import org.json.JSONObject;
import com.zendanor.json.JsonUtils;
import com.zendanor.config.AppPreferences;
import com.zendanor.config.EntitlementService;
import com.zendanor.entitlement.xml.EntitlementInfo;
import com.zendanor.entitlement.xml.ItemInfo;
import com.zendanor.security.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class EntitlementManager {
	private static final String TAG = com.zendanor.entitlement.EntitlementManager.class.getSimpleName();
	BookstoreRepository bookStore;
	/**
	 * Joins the three parts of a pending download value in savePendingDownload.
	 */
	private String separator = "@";
	/**
	 * Parsed from the XML given to processIpefFile; null until that method runs.
	 */
	private EntitlementInfo bookInfo = null;
	/**
	 * Item details built from the entitlement fetch; read by buildDownloadBook for name,
	 * description, cover and expiry.
	 */
	private ItemInfo ipefFile = null;
	public boolean processing = false;
	private EntitlementService entitlementService = null;
	private SharedPreferences pendingPrefs, uuidPrefs;
	/**
	 * Holds the latest status through processIpefFile: first a registration or verification
	 * result, then an expiry status, then a final outcome such as "processed".
	 */
	private String revokedStatus;
	private Context context;
	private AppPreferences appPrefs;
	private PreferenceStore constants;
	
	public EntitlementManager(Context context) {
		// Mode 0 is the private mode, so only this app reads the pending download entries.
		pendingPrefs = context.getSharedPreferences("pending_download_url", 0);
		this.context = context;
		appPrefs = AppPreferences.getInstance(this.context);
		constants = PreferenceStore.getInstance(this.context);
		bookStore = BookstoreSyncManager.getInstance(context);
	}
	
	private Long daysBetween(Calendar preferenceDate, Calendar expireDate) {
		return DateUtils.daysBetween(preferenceDate, expireDate);
		
	}
	
	/**
	 * Returns "expired" when the server date is after the expiry, "expired today" when it is
	 * before but fewer than two days remain, "not expired" when two or more days remain, and null
	 * when both dates are equal. For example, server date one day before expiry gives "expired
	 * today".
	 */
	private String getExpiryStatus(String serverDate, Date expiryDate)
			throws ParseException {
		boolean isExpired = false;
		Logger2.debug(getClass(), "server date is ::" + serverDate
				+ " Expiry date is" + expiryDate.toLocaleString());
		String revoked_Status = "not expired";
		if (serverDate != null && expiryDate != null) {
			Date preferenceDateString = parseDate(serverDate);
			Calendar bookExpireDate = Calendar.getInstance();
			bookExpireDate.setTime(expiryDate);
			Calendar prefDate = Calendar.getInstance();
			prefDate.setTime(preferenceDateString);
			Logger2.debug(getClass(), "preferenceDateString date is  "
					+ preferenceDateString + "expire date is " + expiryDate);
			isExpired = prefDate.after(bookExpireDate);
			if (isExpired) {
				revoked_Status = "expired";
			} else {
				isExpired = prefDate.before(bookExpireDate);
				if (isExpired) {

					if (daysBetween(prefDate, bookExpireDate) < 2) {
						revoked_Status = "expired today";
					} else {
						revoked_Status = "not expired";
					}

				} else {
					// both dates are equal: no status
					revoked_Status = null;
				}
			}
		}
		return revoked_Status;
	}
	
	/**
	 * Stores "contentPackUrl@bk@biv" under the same key buildPreferenceKey gives the library
	 * record, so the pending entry and the book share one id.
	 */
	private void savePendingDownload(ItemInfo bookInfo) {
		if(pendingPrefs != null) {
			SharedPreferences.Editor edit = pendingPrefs.edit();
			String key = buildPreferenceKey(bookInfo.getSystemId(), this.bookInfo.getFormat());
			String value = (new StringBuilder(String.valueOf(bookInfo.getContentPackUrl()))).append(separator).append(bookInfo.getBk()).append(separator).append(bookInfo.getBiv()).toString();
			edit.putString(key, value);
			edit.commit();
		}
	}

	/**
	 * The suffix comes from the bookInfo field's format rather than the argument: system id "abc"
	 * with format "pdf" gives "abc_8", and any other format gives "abc_7".
	 */
	private String buildPreferenceKey(String guId, String format) {
		return  guId + "_" + (bookInfo.getFormat().equals("pdf") ? 8 : 7);
	}

	/**
	 * Returns the later of the current time and the stored server date at minute precision, so the
	 * result never falls behind the saved server date. If either string fails to parse, for
	 * example when no date is stored and the default is "", it returns null.
	 */
	private String getStoredDate() {
		SimpleDateFormat sampleFormat = new SimpleDateFormat("dd-MM-yy|HH:mm|z");
		String curDate = sampleFormat.format(Calendar.getInstance().getTime());
		SharedPreferences prefs = appPrefs.openPreferences("uuid");
		String storedDate = prefs.getString("Date", "");
		try {
			if (sampleFormat.parse(curDate).compareTo(
					sampleFormat.parse(storedDate)) <= 0) {
				curDate = storedDate;
			}
		} catch (ParseException e) {
			e.printStackTrace();
			curDate = null;
		}
		return curDate;
	}

	private Date parseDate(String dateText) throws ParseException {
		final String format = "dd-MM-yy|HH:mm|z";
		return new SimpleDateFormat(format).parse(dateText);
	}
	
	/**
	 * Treats the response as epoch seconds, so "60" becomes 60000 milliseconds, and saves it only
	 * if no date is stored or the formatted value differs. A non-numeric response throws inside
	 * the try, nothing is saved, and the stored or current date is still returned.
	 */
	private String updateServerDate(String serverResponse) {
		try {
			Long epoch = Long.valueOf(serverResponse);
			Date mydate = new Date(epoch * 1000l);
			SimpleDateFormat sampleFormat = new SimpleDateFormat(
					"dd-MM-yy|HH:mm|z");
			if (!appPrefs.hasPreference("uuid", "Date")) {
				uuidPrefs = appPrefs.openPreferences("uuid");
				appPrefs.putValue(uuidPrefs.edit(), "Date", sampleFormat.format(mydate));
			} else {
				String formatedDate = sampleFormat.format(mydate);
				if (isServerDateChanged(formatedDate)) {
					uuidPrefs = appPrefs.openPreferences("uuid");
					appPrefs.putValue(uuidPrefs.edit(), "Date", sampleFormat.format(mydate));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return getStoredDate();
	}
	
	private void refreshLibrary() {
		bookStore.resetDeviceState();
	}
	
	/**
	 * Builds the library record for a new download from bookInfo and ipefFile. Format is 8 for
	 * "pdf" and 7 otherwise. Book version ends as 13 when the CP user type is null or "CP", 16
	 * when it is "CP-USER", and stays 0 for any other type.
	 */
	private LocalBook buildDownloadBook() {
		LocalBook downloadBook = new LocalBook();
		downloadBook.setBookId(buildPreferenceKey(bookInfo.getSystemId(), bookInfo.getFormat()));
		downloadBook.setLastSyncedAt(Integer.toString(0));
		downloadBook.setBookName(ipefFile.getName());
		downloadBook.setDescription(ipefFile.getDescription());
		downloadBook.setFormat(bookInfo.getFormat().equals("pdf") ? 8 : 7);
		downloadBook.setFileType(8);
		downloadBook.setThumbImageUrl(ipefFile.getCoverArtUrl());
		downloadBook.setMediumImageUrl(ipefFile.getCoverArtUrl());
		downloadBook.setEncryptionKey(Integer.toString((int) Math.random()));
		downloadBook.setLicenseKey("");
		downloadBook.setHash("NA");
		downloadBook.setOpenedAt(ipefFile.getExpires());
		downloadBook.setSegmentCount(0);
		downloadBook.setTtl(0);
		downloadBook.setScale(0f);
		downloadBook.setDisplayTitle(downloadBook.getBookName());
		downloadBook.setChapterIndex(0);
		downloadBook.setBookVersion(0);
		downloadBook.setSourcePath(bookInfo.getInfo1());
		Log.d("AWS", "CP:userId:" + downloadBook.getSourcePath() + "---------"+bookInfo.getInfo1());
		Log.d("cp user id", "cp user id----"+bookInfo.getInfo1());
		downloadBook.setFileChecksum(bookInfo.getSiteId());
		downloadBook.setThumbnailPath(bookInfo.getInfo2());
		downloadBook.setPreviewPath(bookInfo.getNonce());
		downloadBook.setExtractedDir(bookInfo.getEntitlementEndPoint());
		downloadBook.setMimeType(bookInfo.getPortalEndPoint());
		downloadBook.setMetadataJson(downloadBook.getContentHash());
		downloadBook.setManifestPath(downloadBook.getContentHash());
		downloadBook.setPreviewUrl(downloadBook.getDefaultPreviewUrl());
		if(bookInfo.getCpUserType()!=null && !bookInfo.getCpUserType().equals("CP"))
		{
			if(bookInfo.getCpUserType().equals("CP-USER"))
			{
			Logger2.debug(getClass(), "Book type is cp");
			Log.d("cp user id", "cp user id"+bookInfo.getInfo1());
			downloadBook.setBookVersion(16);
			
			}
		} else
		{
			Logger2.debug(getClass(), "Book type is cp user");
		downloadBook.setBookVersion(13);
		
		}
		return downloadBook;
	}

	/**
	 * Returns "not_belongs_publisher" when the XML site id differs from the stored one.
	 * Registration runs only when no UUID is stored yet.
	 */
	public String processIpefFile(String xml)
	{
		
		FlurryTracker.logMessage("IpefFileProcessEvent", "IPEF File Event Init()");
		
		bookInfo = new EntitlementInfo(xml);
		String serverCpUrl = bookStore.getStoredValue("server.cp.siteId");
		if(!serverCpUrl.equals(bookInfo.getSiteId())) {
			Log.d("BackgroundProcess", "doInBackground serverCpUrl not equal="+ serverCpUrl);
			revokedStatus = "not_belongs_publisher";
			return "not_belongs_publisher";
		} else {
			entitlementService = new EntitlementFetcher(context, bookInfo);

			if (bookInfo != null) {
				Log.i(TAG, " URL is :: " + bookInfo.getEntitlementEndPoint());
			}

			if (!appPrefs.hasPreference("uuid", "UUID")) {
				Logger2.debug(getClass(), "Register:: webservice");
				revokedStatus = new RegistrationCall(context, bookInfo).fetch();
				constants.setCurrentAppVersion(constants.getPackageVersionCode());
				constants.setAppId(EntitlementService.constants.get("appId"));
			}
			Logger2.debug(getClass(),
					"Revoked status after registration is ::--> "
							+ revokedStatus);
			// Verification is skipped when registration already answered "ES_1006", which is then
			// returned by the else branch at the end.
			if (revokedStatus == null
					|| !revokedStatus
							.equals("ES_1006")) {
				revokedStatus = new VerifyCall(context, bookInfo).fetch();
				Logger2.debug(getClass(),
						"Revoked status after verification is::--> "
								+ revokedStatus);
				if (appPrefs.hasPreference("uuid", "UUID")) {
					// The upgrade call runs only when a UUID exists, verification gave "ES_1006"
					// and the stored app version is below the installed package version; the
					// version is then recorded so the upgrade is not repeated.
					if (revokedStatus != null
							&& revokedStatus
									.equals("ES_1006")
							&& constants.getCurrentAppVersion() < constants.getPackageVersionCode()) {
						Logger2.debug(getClass(),
								"onVersionChange:: upgrade app webservice call");

						revokedStatus = new UpgradeCall(context, bookInfo)
								.fetch();
						constants.setCurrentAppVersion(constants.getPackageVersionCode());
						constants.setAppId(EntitlementService.constants.get("appId"));
					}
				}
				// Both of these statuses end the process here; any other status is passed on as a
				// server time.
				if (revokedStatus.equals("ES_1006")
						|| revokedStatus.equals("END_PORTEL_MISMATCH")) {
					if (revokedStatus
							.equals("END_PORTEL_MISMATCH")) {
						Logger2.debug(getClass(),
								"exit.. END_PORTEL_MISMATCH ");
						revokedStatus = "END_PORTEL_MISMATCH";
					}
					return revokedStatus;
				}
				try {
					Log.d("BackgroundProcess", "Revoked="+ revokedStatus);
					String serverDate = updateServerDate(revokedStatus);
					entitlementService.fetch();
					if (entitlementService.getResponse() != null) {
						// Only an empty errorCode counts as success; the "data" object is
						// converted to XML and wrapped in a root element so ItemInfo can parse it.
						if ((entitlementService.getResponse().get(
								"errorCode").equals(""))) {
							JSONObject data = (JSONObject) entitlementService.getResponse()
									.get("data");
							String ipefFileXml = JsonUtils
									.toXml(data);
							String tempXml = "<ipcPreEntitlement>"
									+ ipefFileXml + "</ipcPreEntitlement>";
							ipefFile = new ItemInfo(tempXml);
							
							String resp = null;
							if (ipefFile != null)
								resp = ipefFile.getContentPackUrl();

							Date cpExpireDate = parseDate(ipefFile.getExpires());
							/* check expiry */
							revokedStatus = getExpiryStatus(serverDate,
									cpExpireDate);
							Logger2.debug(getClass(),
									"Revoked status after expiry check  ::--> "
											+ revokedStatus);
							// Looks for an existing library record under the same key a new
							// download would use.
							String bKiD = buildPreferenceKey(bookInfo.getSystemId(), bookInfo.getFormat());
							LocalBook libraryBook = bookStore.getBookByUid(bKiD);
							Logger2.debug(getClass(), "library book "
									+ (libraryBook == null));
							// Existing records with version 13 or 16 are refreshed against the
							// library expiry and never downloaded again here; each branch returns.
							if (bookInfo != null && libraryBook != null
									&& (libraryBook.getBookVersion() == 13 || libraryBook.getBookVersion() == 16)) {
								String cpUserType = bookInfo.getCpUserType();
								
								// A "CP-USER" entitlement updates version, source path and expiry
								// on the record before deleteBookRecord is called with it.
								if(cpUserType!= null && cpUserType.equals("CP-USER"))
								{
									Logger2.debug(getClass(), "Book type is cp user"+bookInfo.getInfo1()+"---------");
									libraryBook.setBookVersion(16);
									libraryBook.setSourcePath(bookInfo.getInfo1());
									Log.d("cp user id", "cp user id"+bookInfo.getInfo1());
									libraryBook.setOpenedAt(ipefFile.getExpires());
								
									bookStore.deleteBookRecord(libraryBook);
								}
								String libExpireStatus = getExpiryStatus(
										serverDate,
										parseDate(libraryBook.getOpenedAt()));
								if (libExpireStatus.equals("expired")) {

									if (libraryBook.getBookVersion() != 11) {
										libraryBook.setOpenedAt(ipefFile
												.getExpires());
										bookStore.deleteBookRecord(libraryBook);
									}
									revokedStatus = "processed";
									return revokedStatus;
								}else if (libExpireStatus.equals("expired today")) {

									revokedStatus = "expired today";
									return revokedStatus;
								}else {
									revokedStatus = "processed";
									return revokedStatus;
								}
							}
							// A new book is downloaded only when the entitlement is not expired
							// and a content pack URL exists; without a URL the result is
							// "Url_Not_Proper".
							if (libraryBook == null
									&& !revokedStatus
											.equals("expired")
									&& resp != null) {
								// Holds the shared first lock from SyncLocks while inserting and
								// broadcasting, so other code synchronizing on it cannot run at
								// the same time.
								synchronized (SyncLocks.getFirstLock()) {
									downloadBook();
								}
								savePendingDownload(ipefFile);
							} else if (libraryBook == null && resp == null) {
								revokedStatus = "Url_Not_Proper";
								return revokedStatus;
							}
						}
					}
				} catch (ParseException e) {
					// After a parse or JSON error the method still returns the last status held in
					// revokedStatus.
					Log.e(TAG, "date parse exception   " + e);
				} catch (JSONException e) {
					Log.e(TAG, "background process json error   " + e);
				}
			} else {
				return revokedStatus;
			}
		}
		return revokedStatus;
	}

	/**
	 * Depends on bookInfo and ipefFile from processIpefFile. Nothing further happens unless
	 * insertBook returns a positive value.
	 */
	public void downloadBook() {
		LocalBook downloadBook = buildDownloadBook();
		if (bookStore.insertBook(downloadBook) > 0)
		{
			if (downloadBook.getFormat() == 7 ||
					downloadBook.getFormat() == 8
					|| downloadBook.getFormat() == 6) {
				// Without a network only an alert is shown and no broadcast is sent; the library
				// state is still reset below.
				if (!isNetworkAvailable()) {
					showAlert(context.getResources().getString(
							R.string.network_not_available),
							context.getResources().getString(
									R.string.network));
				} else {
					// The receiver gets the whole LocalBook as the "book.id" extra, and the
					// analytics event records its book id.
					Intent i = new Intent("com.zendanor.nahb.android.bookstore.downloadbook");
					i.putExtra("book.id", downloadBook);
					context.sendBroadcast(i);
					Map<String, String> eventParams = new HashMap<String, String>();
					eventParams.put("BOOK_ID", downloadBook.getBookId());
					FlurryTracker.recordEvent("BOOK_DOWNLOAD", eventParams);
				}
			}
			refreshLibrary();
		}
	}

	/**
	 * Builds the dialog on the calling thread; only creation and display are posted to the main
	 * thread.
	 */
	public void showAlert(String message, String title) {
		final AlertDialog.Builder alertBox = new AlertDialog.Builder(context);
		alertBox.setTitle(title);

		alertBox.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(
						R.string.txt_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});

		// downloadBook runs in the splash's background task, so the dialog is made on the UI thread
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				AlertDialog alert11 = alertBox.create();
				alert11.show();
			}
		});
	}

	/**
	 * Returns false when there is no active network or the lookup throws.
	 */
	boolean isNetworkAvailable() {
		boolean isNetAvailable = false;
		try {
			ConnectivityManager jConnection = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = jConnection.getActiveNetworkInfo();
			if (ni != null)
				isNetAvailable = ni.isConnectedOrConnecting();
		} catch (Exception error) {
			error.printStackTrace();
		}
		return isNetAvailable;
	}
	
	/**
	 * Compares the formatted server date with the stored "Date" string; any difference, at minute
	 * precision, counts as a change.
	 */
	public boolean isServerDateChanged(String serverDate) {
		SharedPreferences prefs = appPrefs.openPreferences("uuid");
		String storedDate = appPrefs.getValue(prefs, "Date");
		if (!serverDate.equals(storedDate)) {
			return true;
		} else {
			return false;
		}
	}
}
