/*
 * Connects native code to the Facebook Android SDK, keeping one active Session and running login,
 * logout, permission requests, Graph API calls, web dialogs, photo uploads and a friend picker on
 * native request. Most public methods first check that applicationID is set, then do the SDK work
 * on the activity's UI thread, and hand results back by posting a Runnable to
 * NativeApplication.processEvent that calls one of the native methods with the caller's callback
 * pointer. Several fields are shared between calls: userJSON caches the last "me" result,
 * statusCallback is the listener of the latest open request, and friendPickerCallbackPtr waits
 * between showFriendPicker and handleContent. init(long) must run before init(HashMap), because
 * sessions are built with the activity it stores; end() clears both again.
 */
package com.selvinex.facebook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Request.GraphUserCallback;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.Session.NewPermissionsRequest;
import com.facebook.Session.OpenRequest;
import com.facebook.Session.StatusCallback;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.SharedPreferencesTokenCachingStrategy;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.facebook.widget.WebDialog.OnCompleteListener;
import com.elredor.core.framework.NativeApplication;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class AndroidFacebookService{

	// -- Members
	String applicationID = null;
	
	// Set by init(long); used to build sessions, reach the UI thread and start the picker
	// activity.
	Activity activity;
	
	// User JSON from the last "me" request, folded into every session dictionary sent to native
	// code; cleared when a state change leaves the session not opened.
	String userJSON;
	// Pointer of the pending friend picker request; zero means none is pending, and handleContent
	// resets it after answering.
	long friendPickerCallbackPtr = 0;
	
	// Native object that receives every session state change through nativeSessionStateChange.
	long nativeThisPtr = 0;
	
	// Listener of the latest open request; it is removed from the session before a new open so two
	// listeners never both report one state change.
	Session.StatusCallback statusCallback = null;
	// -- End Members
	// -- Methods
	private boolean checkInitialized(final long callbackPtr){
		if (!isInitialized()){
			NativeApplication.getInstance().processEvent(new Runnable(){
				@Override public void run() {
					nativeResponseCallback(callbackPtr,FacebookUtils.makeJSONError(0, "Service not initialized", true));
				}
			});
			return false;
		}
		return true;
	}
	// Same check as above, but the error goes through nativeSessionCallback with a null session
	// dictionary, to match what login, logout and permission callers expect.
	private boolean checkInitializedForNativeSessionCallback(final long callbackPtr){
		if (!isInitialized()){
			NativeApplication.getInstance().processEvent(new Runnable(){
				@Override public void run() {
					nativeSessionCallback(callbackPtr, null, FacebookUtils.makeJSONError(0, "Service not initialized", false));
				}
			});
			return false;
		}
		return true;
	}
	/*
	 * Returns the active session, creating a new one if there is none or it is closed
	 */
	final synchronized Session getSession(){
		Session session = Session.getActiveSession();
		if (session == null || session.isClosed()){
			//new session
			session = new Session.Builder(activity)
			.setApplicationId(applicationID)
			.setTokenCachingStrategy(new SharedPreferencesTokenCachingStrategy(activity))
			.build();
			Session.setActiveSession(session);
		}
		return session;
	}
	private boolean isInitialized(){
		return (applicationID!= null); 
	}
	
	
	// Implemented in native code; each call is posted through processEvent so it runs on the
	// native event thread, never on SDK callback threads.
	final native void nativeSessionStateChange			(long nativePtr, HashMap<?, ?> sessionDic, String errJSON);
	final native void nativeSessionCallback				(long callbackPtr, HashMap<?, ?> sessionDic, String errJSON);
	final native void nativeResponseCallback				(long callbackPtr, String result);
	final native void nativeLikeDialogCallback			(long callbackPtr, boolean liked);

	// Chooses one of three paths: on an exception it reports the state without user data; on an
	// opened state it first fetches the user; otherwise it reports the state and clears userJSON.
	// A callbackPtr of 0 sends only the general state change and skips the per-request callback.
	final void processSessionStateChange(final Session session, final SessionState state, Exception e, final long callbackPtr){
		if (e!=null){
			final String errorJSON = FacebookUtils.fromExceptionToJSON(e,false);
			final HashMap<String, Object> sessionDic = FacebookUtils.fromFBSessionToDictionary(session, state, null);
			NativeApplication.getInstance().processEvent(new Runnable(){
				@Override public void run() {
					nativeSessionStateChange(nativeThisPtr,sessionDic, errorJSON);
					if (callbackPtr!=0) nativeSessionCallback(callbackPtr, sessionDic,errorJSON);
				}
			});
		}
		else if (state.isOpened()){
			// The "me" request is asynchronous, so native code hears about the opened session only
			// after the user data arrives; a request error is sent alongside the session instead
			// of replacing it.
			Request.executeMeRequestAsync(session, new GraphUserCallback(){
				@Override public void onCompleted(GraphUser user, Response response) {
					FacebookRequestError fbError = response.getError();
					final String errorJSON =  (fbError!=null)?FacebookUtils.fromFacebookRequestErrorToJSON(fbError,false):null;
					
					userJSON = (user!=null)?user.getInnerJSONObject().toString():null;
					final HashMap<String, Object> sessionDic = FacebookUtils.fromFBSessionToDictionary(session, state, userJSON);
					NativeApplication.getInstance().processEvent(new Runnable(){
						@Override public void run() {
							nativeSessionStateChange(nativeThisPtr,sessionDic,errorJSON);
							if (callbackPtr!=0) nativeSessionCallback(callbackPtr, sessionDic,errorJSON);
						}
					});
				}
			});
		}
		else{
			final HashMap<String, Object> sessionDic = FacebookUtils.fromFBSessionToDictionary(session, state, null);
			// Clearing here keeps getFacebookSession from reporting a user after the session has
			// closed.
			userJSON = null;
			NativeApplication.getInstance().processEvent(new Runnable(){
				@Override public void run() {
					nativeSessionStateChange(nativeThisPtr,sessionDic, null);
					// The per-request callback gets a null dictionary on this path, while the
					// state change listener gets the full one.
					if (callbackPtr!=0) nativeSessionCallback(callbackPtr, null,null);

				}
			});
		}
	}
	
	// Any method other than "get" in any case becomes POST, so "DELETE" is sent as POST. The reply
	// is the error JSON, the graph object's JSON, or "{}".
	public void api(final String openGraph, final String httpMethod, final HashMap<String, Object> params, final long callbackPtr){
		if (!checkInitialized(callbackPtr)) return;
		activity.runOnUiThread(new Runnable(){
			@Override public void run() {
				//convert parameters
				Bundle fbParams = FacebookUtils.fromHashmapToBundle(params);
				//execute request
				Request request = null;
				HttpMethod method = httpMethod.equalsIgnoreCase("get")?HttpMethod.GET:HttpMethod.POST;
				request = new Request (getSession(), openGraph, fbParams, method, new Request.Callback(){
					@Override
					public void onCompleted(Response response) {
						// Stays "{}" when the response has neither an error nor a graph object.
						String responseJSON = "{}";
						if (response.getError()!=null){
							responseJSON = FacebookUtils.fromFacebookRequestErrorToJSON(response.getError(), true);
						}
						else if (response.getGraphObject()!=null) {
							responseJSON = response.getGraphObject().getInnerJSONObject().toString();
						}
						final String res = responseJSON;
						NativeApplication.getInstance().processEvent(new Runnable(){
							@Override public void run() {
								nativeResponseCallback(callbackPtr, res);
							}
						});
					}
				});
				request.executeAsync();
			}
		});
	}
	
	// Afterwards every initialization check fails, so calls are rejected until init runs again.
	public void end(){
		activity = null;
		applicationID = null;
	}
	
	// Runs on the calling thread and may create a new session through getSession; it returns null
	// before initialization.
	public HashMap getFacebookSession(){
		if (!isInitialized()) return null;
		Session session = getSession();
		return FacebookUtils.fromFBSessionToDictionary(session, session.getState(), userJSON);
	}
	
	// Results with the picker request code are answered here; every other code goes to the
	// session, which needs them to finish login and permission flows. Returns whether the result
	// was consumed.
	public boolean handleContent(int requestCode, int resultCode, Intent data){
		if (!isInitialized()) return false;
		boolean res = false;
		if (requestCode == FRIENDS_PICKER_REQUEST_CODE){
			res=true;
			String jsonstr;
			if (resultCode == Activity.RESULT_OK) {
				jsonstr = (data!=null)?data.getExtras().getString("friend_picker_result"):null;
				// A successful pick without a result string is reported as an empty friend list.
				if (jsonstr == null) jsonstr = FacebookUtils.verifyJSONString("{\"data\":[]}");
			}
			else if (resultCode == Activity.RESULT_CANCELED) {
				jsonstr = (data!=null)?data.getExtras().getString("friend_picker_result"):null;
				if (jsonstr == null) jsonstr = FacebookUtils.verifyJSONString("{ error : { code : -1, message: \"Operation canceled by the user\"} }");
			}
			else jsonstr = null;
			// Answers only when a picker request is pending; its pointer is stored by
			// showFriendPicker.
			if (friendPickerCallbackPtr>0){
				final String resJSON = jsonstr;
				NativeApplication.getInstance().processEvent(new Runnable(){
					@Override public void run() {
						nativeResponseCallback(friendPickerCallbackPtr, resJSON);
						// Reset inside the runnable, after the answer is sent, so a later result
						// cannot reach an old pointer.
						friendPickerCallbackPtr=0;
					}
				});
			}
		}
		else{
			Session session = getSession();
			res = session.onActivityResult(activity,requestCode, resultCode, data);
		}
		return res;
	}
	
	public void init(long nativePtr){
			this.nativeThisPtr = nativePtr;
			this.activity = NativeApplication.getInstance().getActivity();
	}
	
	// Requires an "appId" string. The active session is reused only if it belongs to the same app;
	// otherwise a new one is built with token caching in shared preferences.
	public void init(HashMap<String, Object> props){
		if (props==null || !(props instanceof HashMap)){
			throw new IllegalArgumentException("The given data is not a hashmap.");
		}
		
		applicationID = (String)props.get("appId");
		if(applicationID == null){
			throw new IllegalArgumentException("No applicationID was provided in the request initialization.");
		}
		Session session = Session.getActiveSession();
		if (session == null || !applicationID.equals(session.getApplicationId())){
			session = new Session.Builder(activity)
				.setApplicationId(applicationID)
				.setTokenCachingStrategy(new SharedPreferencesTokenCachingStrategy(activity))
				.build();
			Session.setActiveSession(session);
		}
		
		// A cached token was loaded, so the session is reopened without asking the user; the
		// result arrives through the status callback.
		if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)){
			if (statusCallback!=null) session.removeCallback(statusCallback);
			OpenRequest request = new OpenRequest(activity);
			request.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
			statusCallback = new StatusCallback(){
				@Override
				public void call(Session session, SessionState state,
						Exception exception) {
					// OPENING is skipped so native code sees only settled states.
					if (!state.equals(SessionState.OPENING)){
						processSessionStateChange(session,state,exception,0);
					}
				}
			};
			request.setCallback(statusCallback);
			session.openForRead(request);
		}
		else if (session.isOpened()){
			// An already open session is reported at once, which also fetches the user data.
			processSessionStateChange(session,session.getState(),null,0);
		}
	}
	
	// Uses the activity from NativeApplication, not the field, and makes no initialization check;
	// native code receives only whether the like happened.
	public void likeDialog(final String urlWithLikeButton, final long callbackPtr){
		Activity activity =  NativeApplication.getInstance().getActivity();
		activity.runOnUiThread(new Runnable(){
			@Override public void run() {
				FacebookLikeView likeView = new FacebookLikeView(activity);
				likeView.show(urlWithLikeButton, applicationID, new FacebookLikeView.Listener(){
					@Override public void facebookLikeResult(final boolean like) {
						NativeApplication.getInstance().processEvent(new Runnable(){
							@Override public void run() {
								nativeLikeDialogCallback(callbackPtr,like);
							}
						});
					}
				});
			}
		});
	}
	
	public void login(final HashMap<String, Object> opts, final long callbackPtr){
		if (!checkInitializedForNativeSessionCallback(callbackPtr)) return;
		activity.runOnUiThread(new Runnable(){
			@Override public void run() {
				final Session session = getSession();
				// Already logged in: answers at once with the cached user JSON and opens nothing.
				if (session.isOpened()){
					NativeApplication.getInstance().processEvent(new Runnable(){
						@Override public void run() {
							HashMap<String, Object> sessionDic = FacebookUtils.fromFBSessionToDictionary(session, session.getState(), userJSON);
							nativeSessionCallback(callbackPtr, sessionDic, null);
						}
					});
				}
				else{
					if (statusCallback!=null) session.removeCallback(statusCallback);
					OpenRequest request = new OpenRequest(activity);
					// Comma-separated scope, e.g. "email,user_friends" becomes two permissions;
					// spaces are not trimmed, so "email, user_friends" yields " user_friends".
					String permissions = (String)opts.get("scope");
					if (permissions != null ) 
						request.setPermissions(Arrays.asList(permissions.split(",")));
					
					request.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
					// A mutable holder, because a captured local cannot be reassigned. The first
					// settled state answers this login, then the pointer becomes 0 so later
					// changes go only to nativeSessionStateChange.
					class CallbackHolder {
						long callbackPtr;
					};
					final CallbackHolder holder = new CallbackHolder();
					holder.callbackPtr = callbackPtr;
					statusCallback = new StatusCallback(){
						@Override
						public void call(Session session, SessionState state,
								Exception exception) {
							if (!state.equals(SessionState.OPENING)){
								processSessionStateChange(session,state,exception, holder.callbackPtr);
								holder.callbackPtr=0;
							}
						}
					};
					request.setCallback(statusCallback);
					session.openForRead(request);
				}
			}
		});
	}
	
	// Clears the cached token only when the session is open, but always reports a CLOSED
	// dictionary with no user to the caller.
	public void logout(final long callbackPtr){
		if (!checkInitializedForNativeSessionCallback(callbackPtr)) return;
		activity.runOnUiThread(new Runnable(){
			@Override public void run() {
				final Session session = getSession();
				if (session!=null){
					if (session.isOpened()){
						session.closeAndClearTokenInformation();
					}
				}
				NativeApplication.getInstance().processEvent(new Runnable(){
					@Override public void run() {
						HashMap<String, Object> sessionDic = FacebookUtils.fromFBSessionToDictionary(session, SessionState.CLOSED, null);
						nativeSessionCallback(callbackPtr, sessionDic, null);
					}
				});
			}
		});
	}
	
	// Needs an open session; otherwise it reports "User is not logged in". A permissionsType of
	// "publish" in any case requests publish permissions, and any other value requests read
	// permissions.
	public void requestAdditionalPermissions(final String permissionsType, final String permissions, final long callbackPtr){
		if (!checkInitializedForNativeSessionCallback(callbackPtr)) return;
		activity.runOnUiThread(new Runnable(){
			@Override public void run() {
				final Session session = getSession();
				if (!session.isOpened()){
					NativeApplication.getInstance().processEvent(new Runnable(){
						@Override public void run() {
							HashMap<String, Object> sessionDic = FacebookUtils.fromFBSessionToDictionary(session, session.getState(), null);
							nativeSessionCallback(callbackPtr, sessionDic, FacebookUtils.makeJSONError(0, "User is not logged in", false));
						}
					});
					return;
				}
				// Split on commas with no trimming, as in login.
				List<String> permissionsArray = Arrays.asList(permissions.split(","));
				NewPermissionsRequest request = new NewPermissionsRequest(activity, permissionsArray);
				request.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
				request.setCallback(new StatusCallback(){
					@Override
					public void call(final Session session, final SessionState state,Exception exception) {
						// The session keeps the request's callback; it answers this request once.
						session.removeCallback(this);
						final String errorString = exception!=null?FacebookUtils.fromExceptionToJSON(exception,false):null;
						
						NativeApplication.getInstance().processEvent(new Runnable(){
							@Override public void run() {
								HashMap<String, Object> sessionDic = FacebookUtils.fromFBSessionToDictionary(session, state, userJSON);
								nativeSessionCallback(callbackPtr, sessionDic, errorString);
							}
						});
					}
				});
				if (permissionsType.equalsIgnoreCase("publish")){
					session.requestNewPublishPermissions(request);
				}
				else{
					session.requestNewReadPermissions(request);
				}
			}
		});
	}
	
	// handleContent compares against this code to tell picker results from session results.
	private static final int FRIENDS_PICKER_REQUEST_CODE = 1;
	
	// Runs on the calling thread. The session is made active so the picker activity can use it,
	// and the result comes back through handleContent; a second call before that replaces the
	// stored pointer.
	public void showFriendPicker(long friendPickerCallbackPtr){
		if (!checkInitialized(friendPickerCallbackPtr)) return;
	    final Session session = getSession();
		this.friendPickerCallbackPtr =friendPickerCallbackPtr;
		Session.setActiveSession(session);
		final Intent intent = new Intent();
	    intent.setData(PickerActivity.FRIEND_PICKER);
	    intent.setClass(activity, PickerActivity.class);
	    activity.startActivityForResult(intent, FRIENDS_PICKER_REQUEST_CODE);
	}
	
	// The share dialog is the "feed" web dialog.
	public void showShareDialog(final HashMap<String, Object> params, final long callbackPtr){
		ui("feed",params,callbackPtr);
	}
	
	 public void ui(final String methodName, final HashMap<String, Object> params, final long callbackPtr){
		if (!checkInitialized(callbackPtr)) return;
		activity.runOnUiThread(new Runnable(){
			@Override public void run() {
				final Session session = getSession();
				//convert parameters
				Bundle fbParams = FacebookUtils.fromHashmapToBundle(params);
				WebDialog dialog;
				// An open session lets the dialog act for the user; otherwise it is built from the
				// application id alone.
				if (session.isOpened()){
					dialog = (new WebDialog.Builder(activity,session, methodName, fbParams)).build();
				}
				else{
					dialog = (new WebDialog.Builder(activity, applicationID, methodName, fbParams)).build();
				}
				
				dialog.setOnCompleteListener(new OnCompleteListener(){
					@Override
					public void onComplete(Bundle values, FacebookException exception) {
						// Reply is the exception JSON, the returned values as JSON, or "{}".
						String json = "{}";
						if (exception!=null){
							json = FacebookUtils.fromExceptionToJSON(exception,true);
						}
						else if (values!=null) {
							json = FacebookUtils.fromBundleToJSON(values);
						}
						final String res = json;
						NativeApplication.getInstance().processEvent(new Runnable(){
							@Override public void run() {
								nativeResponseCallback(callbackPtr, res);
							}
						});
					}
				});
				dialog.show();
			}
		});
	}
	
	public void uploadPhoto(final String filename, final long callbackPtr){
		if (!checkInitialized(callbackPtr)) return;
		activity.runOnUiThread(new Runnable(){
			@Override public void run() {
				final Session session = getSession();
				//Create the request
				String file = filename.replace("file://", "");
				Bitmap bitmap = BitmapFactory.decodeFile(file);
				// An unreadable or non-image file is reported at once and no request is sent.
				if (bitmap==null){
					NativeApplication.getInstance().processEvent(new Runnable(){
						@Override public void run() {
							nativeResponseCallback(callbackPtr, FacebookUtils.makeJSONError(0, "Can't decode file: "+filename,true));
						}
					});
				}
				else{
					Request request = Request.newUploadPhotoRequest(session, bitmap, new Request.Callback(){
						@Override
						public void onCompleted(Response response) {
							if (response.getError()!=null){
								final String responseJSON = FacebookUtils.fromFacebookRequestErrorToJSON(response.getError(), true);
								NativeApplication.getInstance().processEvent(new Runnable(){
									@Override public void run() {
										nativeResponseCallback(callbackPtr, responseJSON);
									}
								});
							}
							else{
								//Fetch the uploaded photo by its id
								api(response.getGraphObject().getProperty("id").toString(), "GET",null,callbackPtr);
							}
						}
					});
					request.executeAsync();
				}
			}
		});
	}
	
	// -- End Methods
	public static final String ATTRIBUTION_ID_COLUMN_NAME = "aid";
	// Public constants for a content provider query: the provider URI and the column name above to
	// read from it.
	public static final Uri ATTRIBUTION_ID_CONTENT_URI =
	        Uri.parse("content://com.facebook.katana.provider.AttributionIdProvider");
}
