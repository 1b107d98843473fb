/*
 * Fields in an interface are implicitly public static final, so constants load once when the
 * interface first initializes.
 */
package com.zendanor.config;

import org.json.JSONObject;

import java.util.Map;

public interface EntitlementService
{
	static Map<String, String> constants = ConstantsLoader.getInstance().getConstants();
	public JSONObject requestTemplate = new JSONObject();
	public JSONObject responseTemplate = new JSONObject();
	
	public String fetch();
	public JSONObject getResponse();
}
