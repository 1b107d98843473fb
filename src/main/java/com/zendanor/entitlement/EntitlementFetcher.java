/*
 * Asks the server for an entitlement file. It posts a JSON request to the URL stored under
 * url_getentitlementfile in the "urlpersist" preferences. The request combines book and user
 * details from an EntitlementInfo, the stored UUID and the apiKey constant. fetch returns the
 * response's "message" string, and the parsed response object stays in the response field, which
 * getResponse returns.
 */
package com.zendanor.entitlement;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

import org.json.JSONException;
import org.json.JSONObject;
import com.zendanor.config.ApiConnection;
import com.zendanor.config.AppPreferences;
import com.zendanor.config.EntitlementService;
import com.zendanor.entitlement.xml.EntitlementInfo;

public class EntitlementFetcher implements EntitlementService {

	private ApiConnection connection = null;
	private URLConnection urlConnection = null;
	private JSONObject response = null;
	private Context context;
	private EntitlementInfo bookInfo;
	private JSONObject requestBody, userDetails;
	private AppPreferences prefs;

	public EntitlementFetcher(Context context2, EntitlementInfo bookInfo2) {
		context = context2;
		bookInfo = bookInfo2;
		prefs = AppPreferences.getInstance(context);
	}

	/**
	 * Any exception is caught and printed, so failure shows up only as an empty return string. In
	 * that case the response field is left as it was, or as whatever the last line parsed to.
	 */
	private String postRequest(String url) {
		String statusMessage = "";
		try {
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(url);
			StringEntity data = new StringEntity(buildRequestBody().toString());
			data.setContentType("application/json");
			httppost.setEntity(data);
			HttpResponse httpResponse = httpclient.execute(httppost);
			BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
			String response1 = "";
			// Each line is parsed as a separate JSON object, so the response must be one JSON
			// object per line, and the last line wins.
			while ((response1 = reader.readLine()) != null) {
				response = new JSONObject(response1);
			}
			// Throws JSONException, caught below, when the response has no "message" key.
			statusMessage = response.getString("message");
			httpclient.getConnectionManager().shutdown();
		} catch (Exception e) {
			System.out.println("Get Entitlement process failure-1 " + e);
		}
		return statusMessage;
	}

	private String getUrl() {
		// Holds null until saveUrls has filled the "urlpersist" table.
		SharedPreferences prefs1 = prefs.openPreferences("urlpersist");
		return prefs.getValue(prefs1, "url_getentitlementfile");
	}
	
	private String getUuid() {
		SharedPreferences uuidPrefs = prefs.openPreferences("uuid");
		return prefs.getValue(uuidPrefs, "UUID");
	}

	/**
	 * Rebuilds both the userDetails and requestBody fields on each call, so nothing from an
	 * earlier request carries over.
	 */
	private JSONObject buildRequestBody() throws JSONException {
		userDetails = new JSONObject();
		userDetails.put("userId", bookInfo.getInfo1());
		userDetails.put("institutionId", bookInfo.getInfo2());
		userDetails.put("bookId", bookInfo.getSystemId());
		userDetails.put("FileFormat", bookInfo.getFormat());
		userDetails.put("siteCode", bookInfo.getSiteId());
		requestBody = new JSONObject();
		requestBody.put("apiKey", EntitlementService.constants.get("apiKey"));
		requestBody.put("nonceKey", bookInfo.getNonce());
		requestBody.put("UUID", getUuid());
		requestBody.put("userDetails", userDetails);
		return requestBody;
	}

	@Override
	public String fetch() {
		return postRequest(getUrl());
	}

	@Override
	public JSONObject getResponse() {
		return response;
	}

}
