/*
 * Turns a JSON app asset into nested Dictionary maps and ArrayLists, which the settings readers
 * cast and walk. fromAsset reads the whole asset as UTF-8 text, parses it as one JSON object and
 * converts it recursively.
 */
package com.altero.pugpig.util;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Settings read from JSON: objects become dictionaries, arrays lists, and null entries are left out.
 */
public class Dictionary extends HashMap<String, Object> {

    public Object objectForKey(String key) {
        return get(key);
    }

    /**
     * Reads a JSON asset. A missing or malformed asset gives an empty dictionary.
     */
    public static Dictionary fromAsset(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            // The asset's top level must be a JSON object; a top-level array, like any read or
            // parse error, ends up in the catch.
            return (Dictionary) fromJSON(new JSONObject(new String(in.readAllBytes(), "UTF-8")));
        } catch (Exception e) {
            PPLog.Log("Settings %s not read: %s", name, e);
            return new Dictionary();
        }
    }

    private static Object fromJSON(Object json) {
        if (json instanceof JSONObject) {
            Dictionary dictionary = new Dictionary();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = ((JSONObject) json).opt(key);
                // Null values are dropped from objects, so a key set to null reads as absent;
                // inside arrays they stay as JSONObject.NULL.
                if (value != JSONObject.NULL) dictionary.put(key, fromJSON(value));
            }
            return dictionary;
        } else if (json instanceof JSONArray) {
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) list.add(fromJSON(((JSONArray) json).opt(i)));
            return list;
        }
        // Strings, numbers and booleans pass through as the types org.json gives them, so callers
        // check them with instanceof.
        return json;
    }
}
