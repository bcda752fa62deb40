// Stand-in for Play services' com.google.android.gms.auth.GoogleAuthUtil: issues the stand-in's own token, the
// same one for the same account and scope.
package com.google.android.gms.auth;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class GoogleAuthUtil {

	private GoogleAuthUtil() {
	}

	public static String getToken(Context context, String accountName, String scope) {
		if (accountName == null || scope == null || !scope.startsWith("oauth2:")) {
			throw new IllegalArgumentException("No token for account " + accountName + " and scope " + scope);
		}
		// Made locally, where Play services asks a server.
		return "standin." + UUID.nameUUIDFromBytes((accountName + "\n" + scope).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
	}
}
