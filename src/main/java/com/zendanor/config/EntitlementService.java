package com.zendanor.config;

import com.zendanor.json.JsonObject;

import java.util.Map;

public interface EntitlementService
{
	static Map<String, String> constants = ConstantsLoader.getInstance().getConstants();
	public JsonObject requestTemplate = new JsonObject();
	public JsonObject responseTemplate = new JsonObject();
	
	public String fetch();
	public JsonObject getResponse();
}
