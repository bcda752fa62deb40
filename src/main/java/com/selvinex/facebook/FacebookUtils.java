/*
 * Builds the JSON error strings and plain maps that carry Facebook session and request results,
 * and converts between HashMaps, Android Bundles and JSON text. Each error helper ends in
 * makeJSONError, so every error has a code and a message, and with wrap true it sits under an
 * "error" key.
 */
package com.selvinex.facebook;

import android.os.Bundle;

import com.facebook.FacebookRequestError;
import com.facebook.Session;
import com.facebook.SessionState;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class FacebookUtils {

	/**
	 * With wrap false the result is the bare object with "code" and "message". With wrap true that
	 * object becomes the value of "error", so code -1 gives an object whose only key is "error".
	 */
	public static String makeJSONError(int code, String message, boolean wrap) {
		LinkedHashMap<String, Object> error = new LinkedHashMap<String, Object>();
		error.put("code", code);
		error.put("message", message);
		if (wrap) {
			HashMap<String, Object> wrapper = new HashMap<String, Object>();
			wrapper.put("error", error);
			return new JSONObject(wrapper).toString();
		}
		return new JSONObject(error).toString();
	}

	public static String fromExceptionToJSON(Exception e, boolean wrap) {
		// Code 0 marks an error that came from an exception. When the exception has no message,
		// its toString text is used instead.
		return makeJSONError(0, e.getMessage() != null ? e.getMessage() : e.toString(), wrap);
	}

	public static String fromFacebookRequestErrorToJSON(FacebookRequestError error, boolean wrap) {
		return makeJSONError(error.getErrorCode(), error.getErrorMessage(), wrap);
	}

	public static HashMap<String, Object> fromFBSessionToDictionary(Session session, SessionState state, String userJSON) {
		HashMap<String, Object> dic = new HashMap<String, Object>();
		dic.put("status", state.isOpened() ? "connected" : "unknown");
		if (state.isOpened() && session.getAccessToken() != null) {
			dic.put("accessToken", session.getAccessToken());
			// Milliseconds are cut to whole seconds, e.g. 1400000000123 ms becomes 1400000000.
			dic.put("expirationDate", session.getExpirationDate().getTime() / 1000);
			dic.put("permissions", session.getPermissions().toArray(new String[0]));
		}
		if (userJSON != null) dic.put("user", userJSON);
		return dic;
	}

	public static Bundle fromHashmapToBundle(HashMap<String, Object> map) {
		Bundle bundle = new Bundle();
		if (map == null) return bundle;
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			Object value = entry.getValue();
			// Null values are dropped. Other non-string values pass through JSONObject.wrap, so
			// maps and collections arrive as JSON text and numbers as their decimal string.
			if (value instanceof String) bundle.putString(entry.getKey(), (String) value);
			else if (value != null) bundle.putString(entry.getKey(), String.valueOf(JSONObject.wrap(value)));
		}
		return bundle;
	}

	public static String verifyJSONString(String json) {
		try {
			// Only the first JSON value is read, and it is returned serialized again. Text that
			// does not parse gives null.
			return new JSONTokener(json).nextValue().toString();
		} catch (JSONException e) {
			return null;
		}
	}

	public static String fromBundleToJSON(Bundle bundle) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		for (String key : bundle.keySet()) {
			map.put(key, bundle.get(key));
		}
		return new JSONObject(map).toString();
	}
}
