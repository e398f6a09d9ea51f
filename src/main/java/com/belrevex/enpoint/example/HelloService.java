/*
 * Example service whose methods each take a ParamsMap and return a result map. greet builds plain
 * data, greetJson serializes greet's map into a JSON string, and home asks for a redirect instead
 * of data.
 */
package com.belrevex.enpoint.example;

import com.belrevex.enpoint.JsonBrokerServlet;
import com.belrevex.enpoint.param.ParamsMap;
import com.belrevex.util.JSONUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Example service: /hello/greet.action?name=..., /hello/greetJson.action?name=..., /hello/home.action
 */
public class HelloService {

	public Map<String, Object> greet(ParamsMap params) {
		Map<String, Object> result = new HashMap<>();
		// checkAndGet rejects a missing name, while locale may be absent and is then stored as
		// null.
		result.put("greeting", "Hello, " + params.checkAndGet("name"));
		result.put("locale", params.get("locale"));
		return result;
	}

	public Map<String, Object> greetJson(ParamsMap params) {
		Map<String, Object> result = new HashMap<>();
		// The "_result_type" marker selects how the servlet renders the map; for json the test
		// shows the string itself becomes the response body.
		result.put("_result_type", "json");
		result.put(JsonBrokerServlet.RESULT_KEY_JSON, JSONUtils.toJSON(greet(params)));
		return result;
	}

	public Map<String, Object> home(ParamsMap params) {
		Map<String, Object> result = new HashMap<>();
		result.put("_result_type", "redirect");
		result.put(JsonBrokerServlet.RESULT_KEY_URL, "greet.action?name=world");
		return result;
	}
}
