// Stand-in for the Facebook SDK 3.x com.facebook.Session: a session opens when asked, granting the asked
// permissions and issuing its own token and user id, which its TokenCachingStrategy keeps for the next start.
// The callbacks of its open and permission requests stay registered and hear every later state change.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class Session {

	private static final long TOKEN_LIFETIME_MILLIS = 60L * 24 * 60 * 60 * 1000;
	private static Session activeSession;

	private final String applicationId;
	private final TokenCachingStrategy tokenCache;
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private SessionState state = SessionState.CREATED;
	private String accessToken;
	private Date expirationDate;
	private List<String> permissions = new ArrayList<String>();
	String userId;

	Session(String applicationId, TokenCachingStrategy tokenCache) {
		this.applicationId = applicationId;
		this.tokenCache = tokenCache;
		Bundle cached = tokenCache.load();
		if (cached.getString("token") != null && Long.parseLong(cached.getString("expires")) > System.currentTimeMillis()) {
			accessToken = cached.getString("token");
			expirationDate = new Date(Long.parseLong(cached.getString("expires")));
			permissions = new ArrayList<String>(Arrays.asList(TextUtils.split(cached.getString("permissions"), ",")));
			userId = cached.getString("user");
			state = SessionState.CREATED_TOKEN_LOADED;
		}
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public String getApplicationId() {
		return applicationId;
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state.isClosed();
	}

	public String getAccessToken() {
		return accessToken;
	}

	public Date getExpirationDate() {
		return expirationDate;
	}

	public List<String> getPermissions() {
		return new ArrayList<String>(permissions);
	}

	public void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	public void openForRead(OpenRequest request) {
		if (state != SessionState.CREATED && state != SessionState.CREATED_TOKEN_LOADED) {
			throw new UnsupportedOperationException("Session: an attempt was made to open an already opened session.");
		}
		if (request.callback != null && !callbacks.contains(request.callback)) {
			callbacks.add(request.callback);
		}
		boolean tokenLoaded = state == SessionState.CREATED_TOKEN_LOADED;
		changeState(SessionState.OPENING);
		// With no cached token the SDK shows a login screen and opens later; here a token lasting
		// 60 days (5,184,000,000 ms) is made at once.
		if (!tokenLoaded) {
			accessToken = UUID.randomUUID().toString().replace("-", "");
			expirationDate = new Date(System.currentTimeMillis() + TOKEN_LIFETIME_MILLIS);
			permissions = new ArrayList<String>(request.permissions.isEmpty() ? Arrays.asList("basic_info") : request.permissions);
			userId = String.valueOf(System.currentTimeMillis());
			saveToken();
		}
		changeState(SessionState.OPENED);
	}

	public void requestNewReadPermissions(NewPermissionsRequest request) {
		requestNewPermissions(request);
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		requestNewPermissions(request);
	}

	private void requestNewPermissions(NewPermissionsRequest request) {
		if (!isOpened()) {
			throw new UnsupportedOperationException("Session: an attempt was made to request new permissions for a session that is not currently open.");
		}
		if (request.callback != null && !callbacks.contains(request.callback)) {
			callbacks.add(request.callback);
		}
		// Each asked permission is granted at once with no dialog, where the SDK's user may
		// decline some.
		for (String permission : request.permissions) {
			if (!permissions.contains(permission)) permissions.add(permission);
		}
		saveToken();
		changeState(SessionState.OPENED_TOKEN_UPDATED);
	}

	/**
	 * Always false, since no login activity is ever started; the SDK's session takes its login
	 * result here.
	 */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void closeAndClearTokenInformation() {
		tokenCache.clear();
		accessToken = null;
		expirationDate = null;
		permissions = new ArrayList<String>();
		userId = null;
		changeState(SessionState.CLOSED);
	}

	private void saveToken() {
		Bundle bundle = new Bundle();
		bundle.putString("token", accessToken);
		bundle.putString("expires", String.valueOf(expirationDate.getTime()));
		bundle.putString("permissions", TextUtils.join(",", permissions));
		bundle.putString("user", userId);
		tokenCache.save(bundle);
	}

	private void changeState(SessionState newState) {
		state = newState;
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			callback.call(this, newState, null);
		}
	}

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static final class Builder {
		private String applicationId;
		private TokenCachingStrategy tokenCache;

		public Builder(Context context) {
		}

		public Builder setApplicationId(String applicationId) {
			this.applicationId = applicationId;
			return this;
		}

		public Builder setTokenCachingStrategy(TokenCachingStrategy tokenCache) {
			this.tokenCache = tokenCache;
			return this;
		}

		/**
		 * Without setTokenCachingStrategy the constructor's load call throws on null; the SDK
		 * falls back to shared preferences.
		 */
		public Session build() {
			return new Session(applicationId, tokenCache);
		}
	}

	public static final class OpenRequest {
		private List<String> permissions = new ArrayList<String>();
		private StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setLoginBehavior(SessionLoginBehavior loginBehavior) {
			return this;
		}

		public OpenRequest setPermissions(List<String> permissions) {
			this.permissions = new ArrayList<String>(permissions);
			return this;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	public static final class NewPermissionsRequest {
		private final List<String> permissions;
		private StatusCallback callback;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = new ArrayList<String>(permissions);
		}

		public NewPermissionsRequest setLoginBehavior(SessionLoginBehavior loginBehavior) {
			return this;
		}

		public NewPermissionsRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}
}
