/*
 * Registers the device with the entitlement server and keeps the UUID the server issues. fetch
 * runs register, which takes the "url_register" address from the "urlpersist" preferences, filling
 * them from the server config's endpoint the first time. It posts a JSON body with the app id, a
 * tablet or phone device type and the API key, then reads a JSON reply. An empty errorCode counts
 * as success and stores the reply's "uuid" under "UUID" in the "uuid" preferences, where
 * VerifyCall and UpgradeCall read it; the last reply stays in response for getResponse.
 */
package com.zendanor.entitlement;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;
import com.zendanor.config.ApiConnection;
import com.zendanor.config.AppPreferences;
import com.zendanor.config.EntitlementService;
import com.zendanor.entitlement.xml.EntitlementInfo;

public class RegistrationCall implements EntitlementService {

	private Context context;

	private EntitlementInfo serverConfig;

	private HttpURLConnection connection;

	private URLConnection urlConnection = null;

	private JSONObject response = null;

	private SharedPreferences prefs;

	private AppPreferences prefsProvider;

	private ApiConnection urlConnector = null;

	public RegistrationCall(Context context, EntitlementInfo prefs) {
		this.context = context;
		this.serverConfig = prefs;
		prefsProvider = AppPreferences.getInstance(this.context);
	}

	/*
	 * Getting Connection URL.
	 */
	private ApiConnection getUrlConnector() {

		// Once "url_register" is stored it is used as is; the endpoint from serverConfig is read
		// only while that entry is missing.
		if (!prefsProvider.hasPreference("urlpersist", "url_register")) {
			initUrlConnector();
		} else {
			urlConnector = new ApiConnection(prefsProvider.getValue(
					prefsProvider.openPreferences("urlpersist"),
					"url_register"));

		}
		return urlConnector;
	}

	private void initUrlConnector() {
		prefs = prefsProvider.openPreferences("urlpersist");
		prefsProvider.saveUrls(serverConfig.getEntitlementEndPoint(),
				prefs.edit());
		urlConnector = new ApiConnection(prefsProvider.getValue(prefs,
				"url_register"));
	}

	/*
	 * This method handles the request for registration and will process all the
	 * response using Json.
	 */
	private String register() {

		String response_message = "";

		try {
			// The steps must run in this order: open, configure as POST, write the body, then
			// read; urlConnector is the object getUrlConnector has just set.
			urlConnection = getUrlConnector().openConnection2();
			connection = urlConnector.configurePost(urlConnection);
			urlConnector.writeBody(connection, buildRequest());
			response = urlConnector.readResponse(connection);
			// Any non-empty errorCode is returned unchanged; if an exception occurs before this
			// line, the initial empty string is returned.
			response_message = response.getString("errorCode");
			System.out.println(response.getString("message"));
			if (response_message.equals("")) {
				storeUuid();
			}

		} catch (IOException e) {
			System.out.println("Registration process failure-1 " + e);
		} catch (JSONException e) {
			System.out.println("Registration process failure-2 " + e);
		} finally {
			urlConnector.disconnect(connection);
		}
		return response_message;
	}

	/*
	 * This will store the UUID in the shared preference
	 */
	private void storeUuid() {
		try {
			prefs = prefsProvider.openPreferences("uuid");
			// Reads the reply kept in the response field, so it must run after readResponse; a
			// reply without "uuid" is only logged.
			prefsProvider.putValue(prefs.edit(), "UUID",
					response.getString("uuid"));

		} catch (JSONException e) {
			System.out.println("write UUID in Shared preference Error " + e);
		}
	}

	/*
	 * This method build the JSON request to send the server for the
	 * registration.
	 */
	private JSONObject buildRequest() throws JSONException {

		// responseTemplate and requestTemplate are not declared here and the class implements only
		// EntitlementService, so they are that interface's fields and the same objects on every
		// call; each put replaces the value for its key.
		responseTemplate.put("appId",
				constants.get("appId"));

		// The device type id is picked from the constants by whether AppPreferences reports a
		// tablet.
		if (prefsProvider.isTablet())
			responseTemplate.put("deviceTypeId",
					constants.get("androidTabletId"));
		else
			responseTemplate.put("deviceTypeId",
					constants.get("androidPhoneId"));

		requestTemplate.put("apiKey",
				constants.get("apiKey"));
		requestTemplate.put("appDetails", responseTemplate);
		return requestTemplate;
	}

	/*
	 * Start request call and get response of the registration process
	 */
	@Override
	public String fetch() {
		return register();
	}

	/*
	 * get the response of the registration process in JSONObject format.
	 */
	@Override
	public JSONObject getResponse() {
		// Null before any reply is read; afterwards the last reply register read.
		return response;
	}

}
