/*
 * Checks the device's entitlement with the server and reduces the reply to one string. fetch reads
 * "url_verify" from the "urlpersist" preferences, and postRequest posts a JSON body holding the
 * stored UUID, an app id and the API key. When built with server details whose endpoint is set,
 * the URL must equal that endpoint followed by "/api/1.0/device/verify"; otherwise
 * "END_PORTEL_MISMATCH" is returned and nothing is sent. The reply's last line is parsed into
 * response; "ES_1006" is returned as it is, and any other errorCode is replaced by the reply's
 * timestamp.
 */
package com.zendanor.entitlement;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

import org.json.JSONException;
import org.json.JSONObject;
import com.zendanor.config.AppPreferences;
import com.zendanor.config.EntitlementService;
import com.zendanor.entitlement.xml.EntitlementInfo;

public class VerifyCall implements EntitlementService {

	private Context context;

	private EntitlementInfo serverConfig = null;

	private JSONObject response = null;

	private AppPreferences prefsProvider;

	public final String urlPersistKey = "urlpersist";

	public final String uuidKey = "uuid";

	private PreferenceStore store;

	private static final String TAG = VerifyCall.class.getSimpleName();

	/*
	 * Constructor without entitlement server details.
	 */
	public VerifyCall(Context context) {
		// Leaves serverConfig null, which turns off the endpoint check in postRequest.
		this.context = context;
		prefsProvider = AppPreferences.getInstance(this.context);
		store = PreferenceStore.getInstance(this.context);
	}

	/*
	 * Constructor
	 */

	public VerifyCall(Context context, EntitlementInfo prefs) {
		this.context = context;
		this.serverConfig = prefs;
		prefsProvider = AppPreferences.getInstance(this.context);
		store = PreferenceStore.getInstance(this.context);
	}

	/**
	 * send post request to verify url
	 * 
	 * @param url the verify url
	 * @return the error code or the response timestamp
	 */
	private String postRequest(String url) {
		String error_message = "";
		// The else governs the whole try statement below, so the request runs only when the check
		// passes. url.equals runs outside the try, so with an endpoint set url must not be null.
		// Example: endpoint E passes only for url E/api/1.0/device/verify; trim strips spaces from
		// the ends of that joined string, not from url.
		if(null!=serverConfig && serverConfig.getEntitlementEndPoint()!=null && !url.equals(serverConfig.getEntitlementEndPoint().concat("/api/1.0/device/verify").trim()))
			error_message = "END_PORTEL_MISMATCH";
		else
			
		try {

			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);
			StringEntity verifyReq = new StringEntity(buildVerifyRequest().toString());
			verifyReq.setContentType("application/json");

			httpPost.setEntity(verifyReq);
			HttpResponse httpResponse = httpClient.execute(httpPost);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					httpResponse.getEntity().getContent()));

			String line;
			// The last line read becomes response, so the reply must end with a full JSON line.
			while ((line = reader.readLine()) != null) {
				response = new JSONObject(line);
			}
			error_message = response.getString("errorCode");
			// "ES_1006" is returned unchanged; any other code, empty included, gives the timestamp
			// as text, so 12345 gives "12345". If timestamp is missing, the errorCode read above
			// is returned.
			if (error_message.equals("ES_1006")
					&& !error_message.equals("")) {
				error_message = error_message;
			} else
				error_message = Long.toString(response
						.getLong("timestamp"));

			httpClient.getConnectionManager().shutdown();

		} catch (ClientProtocolException e) {
			Log.e(TAG, "Protocol Error in Verification " + e);
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "UnsupportedEncodingException in Verification " + e);
		} catch (JSONException e) {
			Log.e(TAG, "JSONException in Verification " + e);
		} catch (IOException e) {
			Log.e(TAG, "IOException in Verification " + e);
		} catch (Exception e) {
			Log.e(TAG, "IOException in Verification " + e);
		}
		return error_message;
	}

	/**
	 * Start request call and get response of the verify process
	 */
	@Override
	public String fetch() {

		return postRequest(getVerifyUrl());

	}

	/*
	 * get the response of the verify call in JSONObject format.
	 */
	@Override
	public JSONObject getResponse() {
		return response;
	}

	/*
	 * This method build the JSON request to send the server for verify call.
	 */
	private JSONObject buildVerifyRequest() throws JSONException {

		// The stored app id is sent instead of the constant only when the stored version code is
		// below the installed one and the stored id differs from the constant: stored 5, installed
		// 6, stored id A and constant B sends A. With no stored version, -1 is below any installed
		// code that was found, so only the id test decides, and an unset id compares as
		// PreferenceStore's default.
		boolean isAppChanged = (store.getCurrentAppVersion() < store
				.getPackageVersionCode())
				&& (!store.getAppId().equals(
						constants.get("appId"))) ? true
				: false;

		// The UUID comes from the "uuid" preferences that RegistrationCall fills.
		responseTemplate.put("uuid", getUuid());

		responseTemplate
				.put("appId",
						(isAppChanged) ? store.getAppId()
								: (String) constants
										.get("appId"));

		requestTemplate.put("apiKey",
				constants.get("apiKey"));
		requestTemplate.put("appDetails", responseTemplate);

		return requestTemplate;
	}

	/*
	 * get url from verify call.
	 */
	private String getVerifyUrl() {
		// No fallback to saveUrls here: the value is whatever "urlpersist" already holds under
		// "url_verify".
		return prefsProvider.getValue(
				prefsProvider.openPreferences(urlPersistKey),
				"url_verify");
	}

	/*
	 * Read UUID from shared preferences.
	 */
	private String getUuid() {
		return prefsProvider
				.getValue(prefsProvider.openPreferences(uuidKey), "UUID");
	}
}
