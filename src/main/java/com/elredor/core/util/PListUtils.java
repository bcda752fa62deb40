/*
 * Converts configuration data between three tree shapes: the app.value Value tree read from a
 * property-list stream, org.json objects, and plain HashMap/ArrayList structures. The two
 * fromPList methods look for the configuration file in application, then internal, then external
 * storage. They decipher its bytes, parse a Value root and copy only its ApplicationContext
 * dictionary into a JSONObject through fromNSDictionaryToJSONObject, which recurses with
 * fromNSArrayToJSONArray. fromPListToHashMap then passes that JSONObject to
 * fromJSONObjectToHashMap, which recurses with fromJSONObjectToArrayList. Nothing is cached, so
 * each call reads and parses the file again.
 */
package com.elredor.core.util;

import android.content.Context;

import app.value.BooleanValue;
import app.value.DateValue;
import app.value.DoubleValue;
import app.value.ListValue;
import app.value.LongValue;
import app.value.MapValue;
import app.value.NumberValue;
import app.value.StringValue;
import app.value.Value;
import app.value.io.StreamReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PListUtils {

	public static final String APPLICATION_CONTEXT = "ApplicationContext";
	public static final String DATA = "data";
	
	/**
	 * Name of the ciphered configuration file that both loading methods look up.
	 */
	private static final String PLIST = "IDTKApplicationFrameworkConfiguration.cf";
	public static final String SERVICE_CONTEXT = "ServiceContext";
	public static final String MODULES = "Modules";
	public static final String SERVICES = "Services";

	/**
	 * Builds a list in the same order as the array. Nested objects and arrays become HashMaps and
	 * ArrayLists, and the listed scalar types are kept as they are. Any other element, such as
	 * JSONObject.NULL, is dropped, so the result can be shorter than the input.
	 */
	public static ArrayList<Object> fromJSONObjectToArrayList(
			JSONArray jsonArray) throws JSONException {
		ArrayList<Object> arrayList = new ArrayList<Object>();
		for (int i = 0; i < jsonArray.length(); i++) {
			Object obj = jsonArray.get(i);
			if (obj instanceof JSONObject) {
				arrayList.add( fromJSONObjectToHashMap((JSONObject) obj) );
			} else if (obj instanceof JSONArray) {
				arrayList.add( fromJSONObjectToArrayList((JSONArray) obj) );
			} else if (obj instanceof Boolean) {
				arrayList.add( obj );
			} else if (obj instanceof String) {
				arrayList.add( obj );
			} else if (obj instanceof Double) {
				arrayList.add( obj );
			} else if (obj instanceof Long) {
				arrayList.add( obj );
			} else if (obj instanceof Integer) {
				arrayList.add( obj );
			}
		}
		return arrayList;
	}

	public static HashMap<String, Object> fromJSONObjectToHashMap(
			JSONObject jsonObject) throws JSONException {
		// Works like fromJSONObjectToArrayList but keyed. A key whose value has an unlisted type,
		// such as JSONObject.NULL, is left out of the map rather than mapped to null.
		HashMap<String, Object> attributes = new HashMap<String, Object>();
		Iterator<?> it = jsonObject.keys();
		while (it.hasNext()) {
			String key = (String) it.next();
			Object obj = jsonObject.get(key);
			if (obj instanceof JSONObject) {
				attributes.put(key, fromJSONObjectToHashMap((JSONObject) obj));
			} else if (obj instanceof JSONArray) {
				attributes.put(key, fromJSONObjectToArrayList((JSONArray) obj));
			} else if (obj instanceof Boolean) {
				attributes.put(key, obj);
			} else if (obj instanceof String) {
				attributes.put(key, obj);
			} else if (obj instanceof Double) {
				attributes.put(key, obj);
			} else if (obj instanceof Long) {
				attributes.put(key, obj);
			} else if (obj instanceof Integer) {
				attributes.put(key, obj);
			}
		}
		return attributes;
	}

	/**
	 * An Integer when the value fits in an int, otherwise a Long.
	 */
	private static Object fromLongValueToJSONNumber(Value nsObject) {
		// The int is widened back to long for the comparison, so the Integer branch is taken only
		// when asInt gives the same number as asLong.
		return nsObject.asLong() == nsObject.asInt() ? (Object) nsObject.asInt() : (Object) nsObject.asLong();
	}

	public static void fromNSArrayToJSONArray(ListValue nsArray,
			JSONArray parentJSONobj) throws JSONException {
		// Elements are appended in list order, and values of any Value subtype not listed below
		// are skipped. A nested container is put into the parent first and filled afterwards; this
		// works because the parent holds the same object that the recursive call fills.
		for (Value nsObject : nsArray.asList()) {
			if (nsObject instanceof ListValue) {
				JSONArray multiValue = new JSONArray();
				parentJSONobj.put(multiValue);
				fromNSArrayToJSONArray((ListValue) nsObject, multiValue);
			} else if (nsObject instanceof MapValue) {
				JSONObject jsonObj = new JSONObject();
				parentJSONobj.put(jsonObj);
				fromNSDictionaryToJSONObject((MapValue) nsObject, jsonObj);
			} else if (nsObject instanceof BooleanValue) {
				parentJSONobj.put(nsObject.asBoolean());
			} else if (nsObject instanceof LongValue) {
				parentJSONobj.put(fromLongValueToJSONNumber(nsObject));
			} else if (nsObject instanceof DateValue) {
				parentJSONobj.put(nsObject.asDate());
			} else if (nsObject instanceof NumberValue) {
				parentJSONobj.put(nsObject.asNumber());
			} else if (nsObject instanceof DoubleValue) {
				parentJSONobj.put(nsObject.asDouble());
			} else if (nsObject instanceof StringValue) {
				parentJSONobj.put(nsObject.toString());
			}
		}
	}

	public static void fromNSDictionaryToJSONObject(MapValue nsDic,
			JSONObject parentJSONobj) throws JSONException {
		// Keys are cast to String, so a non-String key throws ClassCastException, which the
		// loading methods catch. Output order follows the map's own key set.
		Map<? extends Object, ? extends Object> keyedObjects = nsDic.asMap();
		Set<?> keys = keyedObjects.keySet();
		for (Object keyObj : keys) {
			String key = (String) keyObj;
			Value nsObject = (Value) keyedObjects.get(key);
			if (nsObject instanceof ListValue) {
				JSONArray multiValue = new JSONArray();
				parentJSONobj.put(key, multiValue);
				fromNSArrayToJSONArray((ListValue) nsObject, multiValue);
			} else if (nsObject instanceof MapValue) {
				JSONObject jsonObj = new JSONObject();
				parentJSONobj.put(key, jsonObj);
				fromNSDictionaryToJSONObject((MapValue) nsObject, jsonObj);
			} else if (nsObject instanceof BooleanValue) {
				parentJSONobj.put(key, nsObject.asBoolean());
			} else if (nsObject instanceof LongValue) {
				parentJSONobj.put(key, fromLongValueToJSONNumber(nsObject));
			} else if (nsObject instanceof DateValue) {
				parentJSONobj.put(key, nsObject.asDate());
			} else if (nsObject instanceof NumberValue) {
				parentJSONobj.put(key, nsObject.asNumber());
			} else if (nsObject instanceof DoubleValue) {
				parentJSONobj.put(key, nsObject.asDouble());
			} else if (nsObject instanceof StringValue) {
				parentJSONobj.put(key, nsObject.toString());
			}
		}
	}

	@SuppressWarnings("unchecked")
	public static HashMap<String, Object> fromPListToHashMap(Context context) throws JSONException {
		// Returned even when the file is missing, empty or unreadable, so callers get an empty map
		// rather than an exception.
		JSONObject properties = new JSONObject();
		try {
			FileSystem fileSystem = new FileSystem();
			fileSystem.init(context);
			// Lookup order is application storage, then internal, then external. The first
			// non-null result wins even if it is empty, and in that case nothing is parsed.
			byte[] plistData = fileSystem.loadFile(FileSystem.StorageType.APP_STORAGE, PLIST);
			if (plistData == null) {
				plistData = fileSystem.loadFile(FileSystem.StorageType.INTERNAL_STORAGE, PLIST);
			}
			if (plistData == null) {
				plistData = fileSystem.loadFile(FileSystem.StorageType.EXTERNAL_STORAGE, PLIST);
			}
			if (plistData!=null && plistData.length>0) {
				// The stored bytes are deciphered with the default framework password before
				// StreamReader parses them.
				byte[] decrypted = CipherUtils.decipher(CipherUtils.getDefaultFrameworkPassword(), plistData);
				InputStream input = new ByteArrayInputStream(decrypted);
				Value root = StreamReader.readValue(input);
				Value value;
				// Only the ApplicationContext entry of a dictionary root is copied. Any other root
				// type, or a missing or non-dictionary entry, leaves properties empty.
				if (root instanceof MapValue) {
					value = ((MapValue)root).get(APPLICATION_CONTEXT);
					if (value!=null && value instanceof MapValue) {
						JSONObject application = new JSONObject();
						// The JSON object is attached before it is filled, so an exception during
						// conversion leaves a partly filled ApplicationContext in the result.
						properties.put(APPLICATION_CONTEXT, application);
						fromNSDictionaryToJSONObject((MapValue)value, application);
					}
				}
			}
		} catch (JSONException jsone) {
			jsone.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} catch (Exception exc) {
			exc.printStackTrace();
		}
		// The declared JSONException can only come from this conversion, because the try block
		// catches its own.
		return fromJSONObjectToHashMap(properties);
	}

	@SuppressWarnings("unchecked")
	public static JSONObject fromPListToJSON(Context context) {
		JSONObject properties = new JSONObject();
		try {
			FileSystem fileSystem = new FileSystem();
			fileSystem.init(context);
			byte[] plistData = fileSystem.loadFile(FileSystem.StorageType.APP_STORAGE, PLIST);
			if (plistData == null) {
				plistData = fileSystem.loadFile(FileSystem.StorageType.INTERNAL_STORAGE, PLIST);
			}
			if (plistData == null) {
				plistData = fileSystem.loadFile(FileSystem.StorageType.EXTERNAL_STORAGE, PLIST);
			}
			if (plistData!=null && plistData.length>0) {
				byte[] decrypted = CipherUtils.decipher(CipherUtils.getDefaultFrameworkPassword(), plistData);
				InputStream input = new ByteArrayInputStream(decrypted);
				Value root = StreamReader.readValue(input);
				Value value;
				if (root instanceof MapValue) {
					value = ((MapValue)root).get(APPLICATION_CONTEXT);
					if (value!=null && value instanceof MapValue) {
						JSONObject application = new JSONObject();
						properties.put(APPLICATION_CONTEXT, application);
						fromNSDictionaryToJSONObject((MapValue)value, application);
					}
				}
			}
		} catch (JSONException jsone) {
			jsone.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} catch (Exception exc) {
			exc.printStackTrace();
		}
		return properties;
	}
	
}
