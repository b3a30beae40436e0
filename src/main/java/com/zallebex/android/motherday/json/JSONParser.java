/*
 * Converts one JSON object text into nested HashMaps and ArrayLists by walking the org.json tree
 * recursively. convertJson2HashMap parses the top value, and toMap and toValue call each other for
 * every nested object and array. Any JSONException from bad input reaches the caller, which
 * SplashActivity catches.
 */
package com.zallebex.android.motherday.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Turns an API answer into plain Java collections: objects become HashMaps, arrays ArrayLists and
 * JSON null becomes null, so every value stays Serializable and can travel between screens.
 */
public class JSONParser {

    private String json;

    public JSONParser(String json) {
        this.json = json;
    }

    public HashMap<String, Object> convertJson2HashMap() throws JSONException {
        // nextValue accepts any JSON value, so a top-level array, string or number comes back too
        // and is rejected here.
        Object value = new JSONTokener(json).nextValue();
        if (!(value instanceof JSONObject)) {
            throw new JSONException("Not a JSON object: " + json);
        }
        return toMap((JSONObject) value);
    }

    private HashMap<String, Object> toMap(JSONObject object) throws JSONException {
        HashMap<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Duplicate keys cannot occur here, because JSONObject has already kept one value per
            // key.
            map.put(key, toValue(object.get(key)));
        }
        return map;
    }

    /**
     * Strings, numbers and booleans come back as org.json typed them, for example an Integer for
     * 200.
     */
    private Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            ArrayList<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        } else if (value == JSONObject.NULL) {
            // After this, map.get gives null both for a JSON null and for a missing key.
            return null;
        }
        return value;
    }
}
