// Stand-in for the Facebook SDK 3.x com.facebook.Response: the stand-in graph's answer to a Request, an object or an error.
package com.facebook;

import com.facebook.model.GraphUser;

import org.json.JSONObject;

public class Response {

	private final GraphUser graphObject;
	private final FacebookRequestError error;

	Response(JSONObject json, FacebookRequestError error) {
		this.graphObject = json != null ? new JsonGraphObject(json) : null;
		this.error = error;
	}

	public FacebookRequestError getError() {
		return error;
	}

	public GraphUser getGraphObject() {
		return graphObject;
	}

	private static final class JsonGraphObject implements GraphUser {
		private final JSONObject json;

		JsonGraphObject(JSONObject json) {
			this.json = json;
		}

		@Override
		public JSONObject getInnerJSONObject() {
			return json;
		}

		@Override
		public Object getProperty(String propertyName) {
			return json.opt(propertyName);
		}
	}
}
