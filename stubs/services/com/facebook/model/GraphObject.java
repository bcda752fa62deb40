// Stand-in for the Facebook SDK 3.x com.facebook.model.GraphObject: a graph answer around its JSON object.
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject {

	JSONObject getInnerJSONObject();

	Object getProperty(String propertyName);
}
