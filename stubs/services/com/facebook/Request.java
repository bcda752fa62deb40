// Stand-in for the Facebook SDK 3.x com.facebook.Request: answers on the caller's thread from a graph kept in
// memory. "me" is the session's user; GET of an object gives it (only the asked "fields" when given), GET of a
// connection ("id/friends") gives {"data":[…]}; POST to a connection makes a new object from the parameters and
// answers its id, POST to an object sets the parameters on it. A session that is not open gets an error.
package com.facebook;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.facebook.model.GraphUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Request {

	/**
	 * The whole graph lives in these static maps, shared by every session and request and lost
	 * when the process ends, where the SDK asks the Graph API server.
	 */
	private static final Map<String, JSONObject> objects = new HashMap<String, JSONObject>();
	private static final Map<String, List<String>> connections = new HashMap<String, List<String>>();
	private static long lastId = 100000000L;

	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;
	private final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters != null ? parameters : new Bundle();
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	public static void executeMeRequestAsync(Session session, final GraphUserCallback callback) {
		new Request(session, "me", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(Response response) {
				callback.onCompleted(response.getGraphObject(), response);
			}
		}).executeAsync();
	}

	public static Request newUploadPhotoRequest(Session session, Bitmap image, Callback callback) {
		Bundle parameters = new Bundle();
		// Only the image's width and height go into the parameters, as strings; the SDK's upload
		// request carries the bitmap itself.
		parameters.putString("width", String.valueOf(image.getWidth()));
		parameters.putString("height", String.valueOf(image.getHeight()));
		return new Request(session, "me/photos", parameters, HttpMethod.POST, callback);
	}

	public void executeAsync() {
		Response response;
		try {
			response = execute();
		} catch (JSONException e) {
			response = new Response(null, new FacebookRequestError(1, e.getMessage()));
		}
		if (callback != null) callback.onCompleted(response);
	}

	private Response execute() throws JSONException {
		synchronized (objects) {
			if (session == null || !session.isOpened()) {
				return error(2500, "An active access token must be used to query information about the current user.");
			}
			JSONObject me = objects.get(session.userId);
			if (me == null) {
				me = new JSONObject().put("id", session.userId);
				objects.put(session.userId, me);
			}
			String path = graphPath.replaceAll("^/+|\\?.*$", "");
			String[] parts = path.split("/");
			if (parts[0].equals("me")) parts[0] = session.userId;
			JSONObject owner = objects.get(parts[0]);
			if (owner == null) {
				return error(803, "(#803) Some of the aliases you requested do not exist: " + parts[0]);
			}
			if (parts.length > 2) {
				return error(100, "Unknown path components: /" + parts[2]);
			}
			if (parts.length == 1) {
				if (httpMethod == HttpMethod.POST) {
					// Values are stored as their String.valueOf text, so a later GET gives numbers
					// and booleans back as strings rather than typed as the Graph API gives them.
					for (String key : parameters.keySet()) owner.put(key, String.valueOf(parameters.get(key)));
					return new Response(new JSONObject().put("success", true), null);
				}
				return new Response(select(owner), null);
			}
			String connection = parts[0] + "/" + parts[1];
			if (!connections.containsKey(connection)) connections.put(connection, new ArrayList<String>());
			if (httpMethod == HttpMethod.POST) {
				String id = String.valueOf(++lastId);
				JSONObject created = new JSONObject().put("id", id).put("from", new JSONObject().put("id", parts[0]));
				for (String key : parameters.keySet()) created.put(key, String.valueOf(parameters.get(key)));
				objects.put(id, created);
				connections.get(connection).add(id);
				return new Response(new JSONObject().put("id", id), null);
			}
			JSONArray data = new JSONArray();
			for (String id : connections.get(connection)) data.put(select(objects.get(id)));
			return new Response(new JSONObject().put("data", data), null);
		}
	}

	private JSONObject select(JSONObject object) throws JSONException {
		String fields = parameters.getString("fields");
		if (fields == null) return new JSONObject(object.toString());
		List<String> names = new ArrayList<String>(Arrays.asList(fields.split(",")));
		names.add("id");
		JSONObject selected = new JSONObject();
		for (String name : names) {
			if (object.has(name.trim())) selected.put(name.trim(), object.get(name.trim()));
		}
		return selected;
	}

	private static Response error(int code, String message) {
		return new Response(null, new FacebookRequestError(code, message));
	}

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}
}
