/*
 * Connects a native game layer to Google Play Games and Google+ sign-in on Android. A native
 * object calls init, then initGameClient or login, which build a GoogleApiClient and connect it;
 * onConnected fetches an OAuth token on a background thread and reports the session through
 * processSessionChange. Every answer to native code is posted through
 * NativeApplication.processEvent. The token is appended to REST calls made by request.
 * Achievements, leaderboard and share dialogs share one request code, and results from
 * startActivityForResult must be passed to handleContent so pending callbacks and sign-in
 * resolutions complete.
 */
package com.selvinex.googleplaygames;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.PlusShare;
import com.google.android.gms.plus.model.people.Person;
import com.elredor.core.framework.NativeApplication;
import com.elredor.core.util.XMLHttpRequest;
import com.elredor.core.util.XMLHttpRequestListener;

import java.util.HashMap;

public class AndroidGooglePlayGamesService implements
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	/**
	 * Set to true after a successful connection and to false on logout; init reads it to decide
	 * whether to connect silently.
	 */
	private static final String GP_SIGNED_IN_PREFERENCE = "gp_signedIn";
	private static AndroidGooglePlayGamesService sharedInstance = null;

	/**
	 * Returns the client of the instance last passed through init, or null before init or after
	 * end.
	 */
	public static GoogleApiClient getGoogleAPIClient() {		
		return (sharedInstance != null) ? sharedInstance.client : null;	
	}

	/**
	 * Request code for startResolutionForResult; handleContent matches it to retry the connection
	 * or report the failure.
	 */
	private static final int RESOLUTION_REQUEST_CODE = 19;
	/**
	 * Mirrors the stored preference; when true, initGameClient connects without waiting for login.
	 */
	boolean trySilentAuthentication = false;

	GoogleApiClient client;
	/**
	 * Only overwritten when a connection hint carries a non-null invitation, so an older
	 * invitation stays until replaced.
	 */
	public static Invitation multiplayerInvitation;
	public static Runnable onConnectedCallback;

	/**
	 * Null until the background token fetch succeeds, and again after logout or a failed session
	 * change; request and getSession depend on it.
	 */
	String authToken;
	/**
	 * Zero means no login is waiting; processSessionChange answers it once and then resets it.
	 */
	long loginCallbackPtr = 0;
	/**
	 * Default scopes; login may replace them. They shape only the token request, because
	 * createClient adds a fixed set of API scopes.
	 */
	String[] scopes = {"https://www.googleapis.com/auth/games",	"https://www.googleapis.com/auth/plus.login"};
	Activity activity;
	long nativeThisPtr;
	private static final int GP_DIALOG_REQUEST_CODE = 18;
	/**
	 * Non-zero while a dialog is open; the show methods ignore new calls until handleContent
	 * clears it, so only one dialog runs at a time.
	 */
	long intentCallbackPtr = 0;

	public void request(String path, String method, byte[] data, HashMap<String, Object> headers, final long callbackPtr) {
		// Not being connected is reported through the native callback, not thrown, so the caller
		// always gets an answer.
		if (client == null || !client.isConnected()) {
			NativeApplication.getInstance().processEvent(
					new Runnable() {
						public void run() {
							nativeRequestCallback(callbackPtr, null, GPUtils
									.makeJSONError(0, "User is not logged into Google Play Game Services"));
						}
					});
		} else {
			final XMLHttpRequest httpRequest = new XMLHttpRequest(activity);
			String fullURL = path + ((path.contains("?")) ? "&" : "?")
					+ "access_token=" + authToken;
			try {
				httpRequest.open(method, fullURL, true, null, null);
			} catch (final Exception e) {
				NativeApplication.getInstance().processEvent(
						new Runnable() {
							public void run() {
								nativeRequestCallback(callbackPtr, null, GPUtils
										.makeJSONError(0, e.toString()));
							}
						});
				// Returning here skips adding the listener and sending, so the caller gets only
				// the error callback.
				return;
			}
			if (headers != null) {
				for (String key : headers.keySet()) {
					Object value = headers.get(key);
					// Header values are sent in their toString form.
					httpRequest.setRequestHeader(key, value.toString());
				}
			}
			// Only load, error and timeout reach native code; the other listener events are
			// ignored.
			httpRequest.addListener(new XMLHttpRequestListener() {
				@Override
				public void onLoad(XMLHttpRequest xmlHttpRequest) {
					final String responseText = xmlHttpRequest
							.getResponseTextAndEncoding(false)[0];
					NativeApplication.getInstance().processEvent(
							new Runnable() {
								public void run() {
									nativeRequestCallback(callbackPtr,
											responseText, null);
								}
							});
				}
	
				@Override
				public void onError(final XMLHttpRequest xmlHttpRequest,
						String error) {
					NativeApplication.getInstance().processEvent(
							new Runnable() {
								public void run() {
									// The HTTP status becomes the error code, so status 404 gives
									// code 404 with message "Connection failed: 404".
									nativeRequestCallback(
											callbackPtr,
											null,
											GPUtils.makeJSONError(xmlHttpRequest
													.getStatus(), "Connection failed: "
													+ xmlHttpRequest.getStatus()));
								}
							});
				}
	
				@Override
				public void onReadyStateChange(XMLHttpRequest xmlHttpRequest, short readyState) {
				}
	
				@Override
				public void onLoadStart(XMLHttpRequest xmlHttpRequest) {
				}
	
				@Override
				public void onLoadEnd(XMLHttpRequest xmlHttpRequest) {
				}
	
				@Override
				public void onTimeout(XMLHttpRequest xmlHttpRequest, String error) {
					NativeApplication.getInstance().processEvent(
							new Runnable() {
								public void run() {
									// Timeouts use the fixed error code 1.
									nativeRequestCallback(callbackPtr, null,
											GPUtils.makeJSONError(1, "Timeout"));
								}
							});
				}
	
				@Override
				public void onAbort(XMLHttpRequest xmlHttpRequest) {
				}
	
				@Override
				public void onProgress(XMLHttpRequest xmlHttpRequest,
						long loaded, long total) {
				}
			});
			httpRequest.send(data, false);
		}
	}

	public Object getSession() {
		if (authToken != null && client != null) {
			// The user id comes from getMyId and is an empty string when the current person is
			// unavailable.
			return GPUtils.createSessionHashmap(authToken, scopes, getMyId(), 0);
		}
		return null;
	}

	public void login(HashMap<String, Object> configuration, long callbackPtr) {
		// Stored before connecting so processSessionChange can answer this login.
		loginCallbackPtr = callbackPtr;

		if (configuration != null && configuration.containsKey("scope")) {
			// The scope setting must be an Object array; each element is converted with toString.
			Object[] scopeObj = (Object[]) configuration.get("scope");
			String[] newScopes = new String[scopeObj.length];

			for (int i = 0; i < scopeObj.length; i++) {
				newScopes[i] = scopeObj[i].toString();
			}

			// The scope list is replaced only if a requested scope is missing: with current
			// {games, plus.login}, requesting {games} keeps everything, while requesting {games,
			// drive} sets the scopes to exactly {games, drive} and rebuilds the client.
			boolean distinct = false;
			for (String scope : newScopes) {
				if (!GPUtils.contains(scopes, scope)) {					
					distinct = true;
					break;
				}
			}

			if (distinct) {
				scopes = newScopes;
				createClient();
			}
		}

		if (client == null) {
			createClient();
		}
		// The outcome arrives through onConnected or onConnectionFailed.
		client.connect();
	}

	public void logout(final long callbackPtr) {
		if (client == null || !client.isConnected()) {
			NativeApplication.getInstance().processEvent(new Runnable() {
				public void run() {
					nativeCompletionCallback(callbackPtr, null);
				}
			});
		} else {
			client.disconnect();
			// Clearing the token and the preference stops the next launch from signing in
			// silently.
			authToken = null;
			if (trySilentAuthentication) {
				trySilentAuthentication = false;
				activity.getPreferences(Activity.MODE_PRIVATE).edit().putBoolean(GP_SIGNED_IN_PREFERENCE, false).commit();
			}
			NativeApplication.getInstance().processEvent(new Runnable() {
				public void run() {
					// A null session with no error tells native code that the user signed out; the
					// completion callback runs only if one was given.
					nativeSessionChanged(nativeThisPtr, null, null);
					if (callbackPtr != 0) {
						nativeCompletionCallback(callbackPtr, null);
					}
				}
			});
		}
	}

	public boolean isLoggedIn() {
		return client != null && client.isConnected();
	}

	/**
	 * Must run first, because the other methods use the activity stored here.
	 */
	public void init(long nativeThisPtr) {
		sharedInstance = this;
		this.nativeThisPtr = nativeThisPtr;
		this.activity = NativeApplication.getInstance().getActivity();		
		trySilentAuthentication = activity.getPreferences(Activity.MODE_PRIVATE).getBoolean(GP_SIGNED_IN_PREFERENCE, false);
	}

	public void initGameClient() {
		// Always builds a new client, but connects only if an earlier sign-in was recorded.
		createClient();
		if (trySilentAuthentication) {
			client.connect();	
		}
	}

	public void end() {
		// The client object is kept after disconnecting; activity and the shared instance are
		// cleared.
		if (client != null) client.disconnect();
		activity = null;
		sharedInstance = null;
	}

	public void showAchievements(long callbackPtr) {
		if (intentCallbackPtr == 0) {
			intentCallbackPtr = callbackPtr;
			activity.startActivityForResult(Games.Achievements.getAchievementsIntent(client), GP_DIALOG_REQUEST_CODE);
		}
	}

	public void unlockAchievement(String achievementID, boolean increment, final long callbackPtr) {
		// A non-zero callback uses unlockImmediate so the result can be reported; otherwise the
		// unlock is sent without waiting for a result.
		if(callbackPtr != 0)
		{
			Games.Achievements.unlockImmediate(client, achievementID).setResultCallback
			(new ResultCallback()
				{
					@Override
					public void onResult(Result result) 
					{						
						Status status = result.getStatus();
						final int code = status.getStatusCode();						
						// Status code 0 gives a null error; any other code, say 7, gives error
						// JSON "Error with status: 7".
						final String errorJSON =  (code == 0) ? null : GPUtils.makeJSONError(code, "Error with status: " + code);

						NativeApplication.getInstance().processEvent(
								new Runnable() {
									public void run() {
										nativeCompletionCallback(callbackPtr, errorJSON);
									}
								});						
					}
				});				
		}
		else
		{
			Games.Achievements.unlock(client, achievementID);			
		}
	}

	public void showLeaderboard(String leaderboardID, int timeSpan, long callbackPtr) {
		if (intentCallbackPtr == 0) {
			intentCallbackPtr = callbackPtr;
			// A null or empty id opens the list of all leaderboards instead of a single one.
			if (leaderboardID == null || leaderboardID.length() == 0) {
				activity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(client), GP_DIALOG_REQUEST_CODE);
			} else {
				activity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(client, leaderboardID), GP_DIALOG_REQUEST_CODE);
			}
		}
	}

	public void shareMessage(HashMap<String, Object> configuration, long callbackPtr) {
		if (intentCallbackPtr == 0) {
			intentCallbackPtr = callbackPtr;
			// The configuration must hold both "prefilledText" and "url"; an empty url leaves out
			// the content link.
			String text = configuration.get("prefilledText").toString();
			PlusShare.Builder builder = new PlusShare.Builder(activity)
					.setType("text/plain").setText(text);
			String url = configuration.get("url").toString();
			if (url.length() > 0) {
				builder.setContentUrl(Uri.parse(url));
			}
			Intent shareIntent = builder.getIntent();
			activity.startActivityForResult(shareIntent, GP_DIALOG_REQUEST_CODE);
		}
	}

	public boolean handleContent(int requestCode, int resultCode, Intent data) {
		// Returns true only for dialog results; resolution results are handled but still return
		// false.
		boolean response = false;
		if (requestCode == RESOLUTION_REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				client.connect();			
			} else {
				// A user cancel ends the session with no error JSON; other result codes get a
				// readable message.
				processSessionChange(null, resultCode, resultCode == Activity.RESULT_CANCELED ? null
						: GPUtils.activityResponseCodeToString(resultCode));
			}
		} else if (requestCode == GP_DIALOG_REQUEST_CODE) {
			response = true;
			if (intentCallbackPtr != 0) {
				NativeApplication.getInstance().processEvent(new Runnable() {
					public void run() {
						nativeCompletionCallback(intentCallbackPtr, null);
						// Cleared after the callback runs on the event side, so new dialogs stay
						// blocked until then.
						intentCallbackPtr = 0;
					}
				});
			}
		}
		return response;
	}

	private void createClient() {
		// The old client's listeners are detached before disconnecting, so its late callbacks do
		// not reach this service.
		if (this.client != null) {
			this.client.unregisterConnectionCallbacks(this);
			this.client.unregisterConnectionFailedListener(this);
			this.client.disconnect();
		}

		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(activity, this, this);
	
		builder.addApi(Games.API).addScope(Games.SCOPE_GAMES);
		builder.addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN);
		builder.addScope(Plus.SCOPE_PLUS_PROFILE);
		client = builder.build();
	}

	@Override
	public void onConnected(Bundle bundle) {
		
		// Only the first success writes the preference, which avoids a write on every reconnect.
		if (!trySilentAuthentication) {
			trySilentAuthentication = true;
			activity.getPreferences(Activity.MODE_PRIVATE).edit().putBoolean(GP_SIGNED_IN_PREFERENCE, true).commit();
		}
		
		// GoogleAuthUtil.getToken blocks on network access, so it runs through the scheduler's
		// background path.
		NativeApplication.getInstance().getScheduler()
				.scheduleInBackground(new Runnable() {
					public void run() {
						try {
							String totalScope = "oauth2:"
									+ GPUtils.scopeArrayToString(scopes);
							// Here we catch directly the exception since
							// internally may do networking
							String token = GoogleAuthUtil.getToken(activity,
									Plus.AccountApi.getAccountName(client),
									totalScope);
							processSessionChange(token, 0, null);
						} catch (Exception e) {
							// Token failures use code 1 with the exception message.
							processSessionChange(null, 1, e.getMessage());
						}
					}
				}, true);

		if (bundle != null) {
			Invitation invitation = bundle.getParcelable("invitation");
			if (invitation != null) {
				multiplayerInvitation = invitation;
			}
		}
		// Runs right after the token fetch is scheduled, not after it finishes, so authToken may
		// still be null here.
		if (onConnectedCallback != null) {
			onConnectedCallback.run();
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// A null message gives a null error JSON, so a suspension reads as a plain sign-out.
		processSessionChange(null, 0, null);
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {

		// These two codes open the resolution UI, whose result returns through handleContent with
		// RESOLUTION_REQUEST_CODE.
		if (result.getErrorCode() == ConnectionResult.SIGN_IN_REQUIRED
				|| result.getErrorCode() == ConnectionResult.RESOLUTION_REQUIRED) {
			try {
				result.startResolutionForResult(activity,
						RESOLUTION_REQUEST_CODE);
			} catch (Exception e) {
				processSessionChange(null, result.getErrorCode(), GPUtils
						.errorCodeToString(result.getErrorCode())
						+ " " + e.getMessage());
			}
		} else {
			processSessionChange(null, result.getErrorCode(), GPUtils
					.errorCodeToString(result.getErrorCode()));
		}
	}

	final void processSessionChange(String token, int errorCode,
			String errorMessage) {

		// Set before notifying, so getSession and request see the new state at once; the session
		// map is built on the calling thread, which may be the background token thread.
		authToken = token;
		if (token != null) {
			final HashMap<String, Object> session = GPUtils
					.createSessionHashmap(token, scopes, getMyId(), 0);
			NativeApplication.getInstance().processEvent(new Runnable() {
				public void run() {
					nativeSessionChanged(nativeThisPtr, session, null);

					if (loginCallbackPtr != 0) {
						nativeLoginCallback(loginCallbackPtr, session, null);
						loginCallbackPtr = 0;
					}
				}
			});
		} else {
			// Error JSON is built only when there is a message; otherwise native code gets a
			// session change with neither a session nor an error.
			final String errorJSON = (errorMessage != null) ? GPUtils
					.makeJSONError(errorCode, errorMessage) : null;

			NativeApplication.getInstance().processEvent(new Runnable() {
				public void run() {
					nativeSessionChanged(nativeThisPtr, null, errorJSON);

					if (loginCallbackPtr != 0) {
						nativeLoginCallback(loginCallbackPtr, null, errorJSON);
						loginCallbackPtr = 0;
					}
				}
			});
		}
	}

	private String getMyId() {
		if (client != null) {
			Person me = Plus.PeopleApi.getCurrentPerson(client);
			if (me != null) {
				return me.getId();
			}
		}
		// An empty string stands for an unknown id, both with no client and with no current
		// person.
		return "";
	}

	/**
	 * Implemented in native code; the long pointers identify the native callbacks or the native
	 * owner object.
	 */
	final native void nativeCompletionCallback(long callbackPtr, String errorJSON);
	final native void nativeSessionChanged(long thisPtr, HashMap<?, ?> sessionHash, String errorJSON);
	final native void nativeLoginCallback(long callbackPtr, HashMap<?, ?> sessionHash, String errorJSON);
	final native void nativeRequestCallback(long callbackPtr, String requestData, String errorJSON);
}
