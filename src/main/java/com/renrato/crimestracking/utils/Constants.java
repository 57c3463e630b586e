/*
 * Global mutable statics shared across the app: one bitmap slot, a lat/lon pair starting at 0.0,
 * the API base and the endpoint URLs derived from it, and assorted flags, codes and names. None of
 * these fields is final or synchronized, so any class can change them and every reader sees the
 * last value set.
 */
package com.renrato.crimestracking.utils;

import android.graphics.Bitmap;

public class Constants {
    /**
     * One shared slot: a bitmap stored here replaces whatever was stored before.
     */
    public static Bitmap bitmap;
    /**
     * 0.0 also serves as the starting value, so a real coordinate of exactly 0.0 cannot be told
     * apart from one never set.
     */
    public static double lat = 0.0;
    public static double lon = 0.0;

    /**
     * Every URL below is built from HEAD once, when the class loads. Reassigning HEAD later leaves
     * them pointing at the old base. The system property crimestracking.api, when set, replaces
     * the default base.
     */
    public static String HEAD = System.getProperty("crimestracking.api", "https://backend.example/api/");
    /**
     * The default HEAD ends in a slash, so plain concatenation needs no separator; a property
     * value without a trailing slash would run base and path together.
     */
    public static String HEAD_IMG = HEAD + "storage/";

    /**
     * Each endpoint is HEAD followed by a relative path; for example, URL_LOGIN is the base
     * followed by auth/loginCasetracking.
     */
    public static String URL_CHECK_PASSCODE = HEAD + "auth/checkPasscode";
    public static String URL_REGISTER = HEAD + "auth/registerCasetracking";
    public static String URL_CREATE_PASSCODE = HEAD + "auth/createPasscode";
    public static String URL_LOGIN = HEAD + "auth/loginCasetracking";
    public static String URL_TERM = HEAD + "mobile/getTerm";
    public static String URL_RESET = HEAD + "auth/resetPassword";
    public static String URL_CHANGE_PASSWORD = HEAD + "auth/changePassword";

    public static String URL_PROFILE = HEAD + "auth/profile";
    public static String URL_FACE = HEAD + "auth/changeUseBio";
    public static String URL_UNSET = HEAD + "auth/unsetAccount";

    public static String URL_LOG = HEAD + "mobile/getCrimesLog";
    public static String URL_CHECK_REGISTER = HEAD + "auth/checkRegister";
    public static String URL_NEWS = HEAD + "mobile/getNews";
    public static String URL_NEWS_BANNER = HEAD + "mobile/getNewsBanner";

    public static String URL_POLICE = HEAD + "mobile/getPolice";
    public static String URL_CHECK_CRIMES = HEAD + "mobile/checkCrimes";
    public static String URL_CHECK_PDAR = HEAD + "mobile/checkPdar";

    public static String URL_UPDATE_LOCATION = HEAD + "auth/updateLocation";

    public static String URL_TERMS = HEAD + "mobile/getPolicy";
    public static String URL_LOGIN_THAID = HEAD + "auth/loginThaid";

    public static String URL_CHECK_PIN = HEAD + "mobile/settingCheckPincode";
    public static String URL_CHANGE_PIN = HEAD + "mobile/settingChangePincode";

    public static boolean BANNER = false;
    public static String INTENT_FILTER = "INTENT_FILTER_PUSH";
    /**
     * CUSTOMER and SHARE are distinct int codes, 0 and 1.
     */
    public static int CUSTOMER = 0;
    public static int SHARE = 1;
    public static boolean CheckExpire = true;
    public static String FOLDER = "Casetracking";
}
