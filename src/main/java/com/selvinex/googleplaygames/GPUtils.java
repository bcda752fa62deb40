/*
 * Small helpers for the Play Games integration: a session map, lookups in and joins of scope
 * arrays, and readable text for activity result codes and connection result codes. Error JSON is
 * built by the multiplayer utilities, so both use one format.
 */
package com.selvinex.googleplaygames;

import com.selvinex.multiplayer.GPGMultiplayerUtilities;

import java.util.HashMap;

public class GPUtils {

	/**
	 * Delegates so that Play Games errors take the same JSON shape as the multiplayer code.
	 */
	public static String makeJSONError(int code, String message) {
		return GPGMultiplayerUtilities.makeJSONError(code, message);
	}

	/**
	 * Scopes are stored as the array itself, not joined. expirationDate is stored as given, with
	 * no change of unit.
	 */
	public static HashMap<String, Object> createSessionHashmap(String token, String[] scopes, String playerId, long expirationDate) {
		HashMap<String, Object> session = new HashMap<String, Object>();
		session.put("accessToken", token);
		session.put("scopes", scopes);
		session.put("playerId", playerId);
		session.put("expirationDate", expirationDate);
		return session;
	}

	/**
	 * A linear scan calling equals on each item, so a null value matches nothing.
	 */
	public static boolean contains(String[] array, String value) {
		for (String item : array) {
			if (item.equals(value)) return true;
		}
		return false;
	}

	/**
	 * Joins scopes with single spaces and no trailing space, e.g. {"games", "email"} gives "games
	 * email"; an empty array gives "".
	 */
	public static String scopeArrayToString(String[] scopes) {
		StringBuilder builder = new StringBuilder();
		for (String scope : scopes) {
			if (builder.length() > 0) builder.append(' ');
			builder.append(scope);
		}
		return builder.toString();
	}

	// Result codes the Play Games screens finish with.
	public static String activityResponseCodeToString(int activityResultCode) {
		// Codes outside 10001 to 10008 fall through to a message that carries the raw number.
		switch (activityResultCode) {
			case 10001: return "Reconnect required";
			case 10002: return "Sign in failed";
			case 10003: return "License check failed";
			case 10004: return "App misconfigured";
			case 10005: return "Left room";
			case 10006: return "Network failure";
			case 10007: return "Send request failed";
			case 10008: return "Invalid room";
			default: return "Activity result code: " + activityResultCode;
		}
	}

	// Codes of ConnectionResult.
	public static String errorCodeToString(int connectionResultCode) {
		// Code 12, and any code below 0 or above 18, gets the "Unknown connection result" text
		// with the number appended.
		switch (connectionResultCode) {
			case 0: return "SUCCESS";
			case 1: return "SERVICE_MISSING: Google Play services is missing on this device";
			case 2: return "SERVICE_VERSION_UPDATE_REQUIRED: The installed version of Google Play services is out of date";
			case 3: return "SERVICE_DISABLED: The installed version of Google Play services has been disabled on this device";
			case 4: return "SIGN_IN_REQUIRED: The client attempted to connect to the service but the user is not signed in";
			case 5: return "INVALID_ACCOUNT: The client attempted to connect to the service with an invalid account name";
			case 6: return "RESOLUTION_REQUIRED: Completing the connection requires some form of resolution";
			case 7: return "NETWORK_ERROR: A network error occurred";
			case 8: return "INTERNAL_ERROR: An internal error occurred";
			case 9: return "SERVICE_INVALID: The version of Google Play services installed on this device is not authentic";
			case 10: return "DEVELOPER_ERROR: The application is misconfigured";
			case 11: return "LICENSE_CHECK_FAILED: The application is not licensed to the user";
			case 13: return "CANCELED: The client canceled the connection";
			case 14: return "TIMEOUT: The timeout was exceeded while waiting for the connection";
			case 15: return "INTERRUPTED: An interrupt occurred while waiting for the connection";
			case 16: return "API_UNAVAILABLE: One of the API components is not available on this device";
			case 17: return "SIGN_IN_FAILED: The client attempted to connect but the user could not be signed in";
			case 18: return "SERVICE_UPDATING: Google Play services is currently being updated on this device";
			default: return "Unknown connection result: " + connectionResultCode;
		}
	}
}
