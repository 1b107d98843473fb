/*
 * Builds and sends JSON POST requests over HttpURLConnection. The caller opens a connection to the
 * stored URL with openConnection2, passes it through configurePost, then calls writeBody,
 * readResponse and finally disconnect. No connection state is kept between these calls, so that
 * order is up to the caller.
 */
package com.zendanor.config;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiConnection {
	
	private String url = "";
	
	public ApiConnection(String url) {
		this.url = url;
	}
	
	/**
	 * Copies the whole response body byte by byte into memory and parses it as one JSON object.
	 * Bytes become text with the platform default charset, and a body that is not a JSON object
	 * throws JSONException.
	 */
	public JSONObject readResponse(HttpURLConnection urlPost) throws JSONException, IOException
	{
		InputStream is = urlPost.getInputStream();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int ch;
		while( (ch=is.read())!=-1){
			baos.write(ch);
		}
		baos.close();
		String response = baos.toString();  
		JSONObject obj = new JSONObject(response);
		return obj;	
	}
	
	public HttpURLConnection configurePost(URLConnection con) throws IOException {
		// The cast throws ClassCastException when the URL is not HTTP or HTTPS.
		HttpURLConnection urlPost = (HttpURLConnection)con;
		urlPost.setDoInput(true);
		urlPost.setDoOutput(true);
		urlPost.setUseCaches(false);
		urlPost.setRequestMethod("POST");	
		urlPost.setRequestProperty("Connection", "keep-Alive");
		urlPost.setRequestProperty("Content-Type", "application/json"); 
		// Connects here, so every setting above must come first; getOutputStream in writeBody
		// still works on the open connection.
		urlPost.connect();
		
		return urlPost;
	}
	
	public URLConnection openConnection2() throws IOException {
		java.net.URL url2 = new java.net.URL(url);
		return url2.openConnection();
	}
	
	public void writeBody(HttpURLConnection urlPost, JSONObject requestBody) throws IOException {
		DataOutputStream wr = new DataOutputStream(urlPost.getOutputStream ());
		// Encodes the JSON text with the platform default charset.
		wr.write(requestBody.toString().getBytes());
		wr.flush();
		wr.close();
	}

	public void disconnect(HttpURLConnection urlPost) {
		if(urlPost != null) {
			urlPost.disconnect();
		}
	}
}
