package com.renrato.crimestracking.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.renrato.crimestracking.model.Profile;

/**
 * Alerts and the signed-in session, kept in the app's SharedPreferences.
 */
public class UtilApps {

    private static final String PREFS = "crimestracking";

    /**
     * Shows the message with a single OK button that closes it.
     */
    public static void alerDialog(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton("OK", null).show();
    }

    private static String get(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
    }

    private static void set(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        editor.putString(key, value).apply();
    }

    public static String getIDCard(Context context) {
        return get(context, "idcard");
    }

    public static void setIDCard(Context context, String idcard) {
        set(context, "idcard", idcard);
    }

    /**
     * The whole Authorization header value, "Bearer " included; "" when signed out.
     */
    public static String getToken(Context context) {
        return get(context, "token");
    }

    public static void setToken(Context context, String token) {
        set(context, "token", token);
    }

    /**
     * The stored profile JSON parsed, or null when none is stored.
     */
    public static Profile getProfile(Context context) {
        String json = get(context, "profile");
        return json.isEmpty() ? null : JsonParser.parseProfile(json);
    }

    public static void setProfile(Context context, String json) {
        set(context, "profile", json);
    }

    public static void setUserID(Context context, String userId) {
        set(context, "user_id", userId);
    }

    public static void setUserName(Context context, String userName) {
        set(context, "user_name", userName);
    }

    public static void setUserType(Context context, String userType) {
        set(context, "user_type", userType);
    }

    public static void setFilterCustomer(Context context, String filter) {
        set(context, "filter_customer", filter);
    }

    public static void setFilterWorker(Context context, String filter) {
        set(context, "filter_worker", filter);
    }

    /**
     * Drops the last character, e.g. the trailing "\n" of a message; "" stays "".
     */
    public static String removeLast(String text) {
        return text.isEmpty() ? text : text.substring(0, text.length() - 1);
    }
}
