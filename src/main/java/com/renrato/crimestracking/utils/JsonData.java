/*
 * Static helpers that read a typed value from a JSONObject, catching JSONException, printing it
 * and returning a default instead. getStringData gives "" when nothing usable is found; the
 * numeric readers give -1 for a missing or null key and 0 when the value cannot be converted.
 */
package com.renrato.crimestracking.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonData {

    private static final String TAG = "JsonData";


    /**
     * Tries key first, then key + "_th"; for example, key "name" with only name_th present returns
     * name_th's value. A present key wins even when null, giving "" without checking _th.
     */
    public static String getStringData(JSONObject jsonObject, String key) {
        String data = "";
        try {
            if (jsonObject.has(key)) {
                if (jsonObject.isNull(key))
                    data = "";
                else
                    data = jsonObject.getString(key);
            } else if (jsonObject.has(key + "_th")) {
                if (jsonObject.isNull(key + "_th"))
                    data = "";
                else
                    data = jsonObject.getString(key + "_th");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * isNull is true for a missing key too, so absence also yields -1, which cannot be told apart
     * from a real -1 in the data.
     */
    public static int getIntData(JSONObject jsonObject, String key) {
        int data = 0;
        try {
            if (jsonObject.isNull(key))
                data = -1;
            else
                data = jsonObject.getInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Same rules as getIntData: -1 for missing or null, 0 if getDouble throws.
     */
    public static double getDoubleData(JSONObject jsonObject, String key) {
        double data = 0;
        try {
            if (jsonObject.isNull(key))
                data = -1;
            else
                data = jsonObject.getDouble(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Same rules again: -1 for missing or null, 0 if getLong throws.
     */
    public static long getLongData(JSONObject jsonObject, String key) {
        long data = 0;
        try {
            if (jsonObject.isNull(key))
                data = -1;
            else
                data = jsonObject.getLong(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

}
