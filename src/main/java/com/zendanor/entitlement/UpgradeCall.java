/*
 * Sends the app-upgrade request to the entitlement server and reduces the reply to one string.
 * fetch takes "url_upgrade" from the "urlpersist" preferences, filling them from the server
 * config's endpoint when missing. postRequest then posts a JSON body with the current app id, the
 * old app id held by PreferenceStore, the UUID stored by RegistrationCall and the API key. The
 * reply is parsed from its last line; an "ES_1006" errorCode is returned as it is, otherwise the
 * reply's timestamp is returned as text.
 */
package com.zendanor.entitlement;

import android.content.Context;
import android.content.SharedPreferences;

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

public class UpgradeCall implements EntitlementService {

	private Context context;

	private EntitlementInfo serverConfig;

	private JSONObject response = null;

	private JSONObject lastResponse = null;

	private SharedPreferences prefs;

	private AppPreferences prefsProvider;

	public final String urlPersistKey = "urlpersist";

	public final String uuidKey = "uuid";

	private PreferenceStore store;

	public UpgradeCall(Context context, EntitlementInfo prefs) {
		this.context = context;
		this.serverConfig = prefs;
		prefsProvider = AppPreferences.getInstance(this.context);
		store = PreferenceStore.getInstance(this.context);
	}

	/**
	 * send post request to the upgrade url
	 * 
	 * @param url the upgrade url
	 * @return the error code or the response timestamp
	 */
	private String postRequest(String url) {
		String error_message = "";
		try {

			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);
			StringEntity verifyReq = new StringEntity(buildUpgradeRequest()
					.toString());
			verifyReq.setContentType("application/json");

			httpPost.setEntity(verifyReq);
			HttpResponse httpResponse = httpClient.execute(httpPost);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					httpResponse.getEntity().getContent()));

			String line;
			// Each line is parsed on its own and lastResponse keeps the last one, so the reply
			// must end with a line holding the whole JSON object; a blank or partial last line
			// throws JSONException.
			while ((line = reader.readLine()) != null) {
				lastResponse = new JSONObject(line);
			}
			// Worked case: errorCode "" with timestamp 12345 gives "12345", errorCode "ES_1006"
			// gives "ES_1006". Without a timestamp getLong throws and the errorCode held here is
			// returned; an exception before this line returns the initial empty string.
			error_message = lastResponse.getString("errorCode");
			if (error_message.equals("ES_1006")
					&& !error_message.equals("")) {
				error_message = error_message;
			} else
				error_message = Long.toString(lastResponse
						.getLong("timestamp"));

			httpClient.getConnectionManager().shutdown();

		} catch (ClientProtocolException e) {
			System.out.println("Protocol Error in Verification " + e);
		} catch (UnsupportedEncodingException e) {
			System.out.println("UnsupportedEncodingException in Verification "
					+ e);
		} catch (JSONException e) {
			System.out.println("JSONException in Verification " + e);
		} catch (IOException e) {
			System.out.println("IOException in Verification " + e);
		} catch (Exception e) {
			System.out.println("IOException in Verification " + e);
		}
		return error_message;
	}

	

	private String getUpgradeUrl() {
		String url = prefsProvider.getValue(
				prefsProvider.openPreferences("urlpersist"), "url_upgrade");
		// Null means no upgrade URL has been saved yet; saveUrls fills "urlpersist" from the
		// endpoint and the value is read again.
		if (url == null) {

			prefs = prefsProvider.openPreferences(urlPersistKey);
			prefsProvider.saveUrls(serverConfig.getEntitlementEndPoint(),
					prefs.edit());
			url = prefsProvider.getValue(prefs, "url_upgrade");
		}
		return url;
	}




private JSONObject buildUpgradeRequest() throws JSONException{
		
		
		responseTemplate.put("appId", constants.get("appId"));
		
		// appIdOld is the id stored in PreferenceStore, or its default when none was stored.
		responseTemplate.put("appIdOld", store.getAppId());

		// The UUID comes from the "uuid" preferences that RegistrationCall writes after a
		// successful registration.
		responseTemplate.put("uuid", getUuid());
		requestTemplate.put("apiKey", constants.get("apiKey"));
		requestTemplate.put("appDetails", responseTemplate);
		
		return requestTemplate;
	}

	private String getUuid() {
		return prefsProvider
				.getValue(prefsProvider.openPreferences(uuidKey), "UUID");
	}

/*
 * Start the upgrade request call and return its result.
 */
	@Override
	public String fetch() {
		
		return postRequest(getUpgradeUrl());
		
	}

	@Override
	public JSONObject getResponse() {
		return response;
	}

}
