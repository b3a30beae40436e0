package com.zallebex.android.motherday.utils;

import android.net.Uri;

/**
 * Addresses of the app's API. The server's base address is the Java system property
 * "motherday.api"; without it the API is looked for on this machine.
 */
public class APIs {

    /** Base of the links that shares and e-mails point to. */
    public static String domain_share = base() + "share/";

    /**
     * Read on every call, so a property set later changes these addresses but not domain_share,
     * which was fixed when the class loaded.
     */
    private static String base() {
        return System.getProperty("motherday.api", "http://localhost:8080/");
    }

    private static String api(String path) {
        // The base must end with "/", as the default does.
        return base() + "api/" + path;
    }

    public static String getAPIStaticText() {
        return api("statictext");
    }

    public static String getAPIHome() {
        return api("home");
    }

    /** A month of "" asks for the whole year. */
    public static String getAPIAllActivity(String year, String month) {
        // Each value is encoded so a space or "&" stays inside its parameter; an empty month
        // yields "month=".
        return api("activity?year=" + Uri.encode(year) + "&month=" + Uri.encode(month));
    }

    public static String getActivityByID(String id) {
        return api("activity?id=" + Uri.encode(id));
    }

    public static String getAPIBiography() {
        return api("biography");
    }

    public static String getAPIPhotography() {
        return api("photography");
    }

    public static String getAPISpeech() {
        return api("speech");
    }

    public static String getAPIProject() {
        return api("project");
    }

    public static String getAPIAboutUs() {
        return api("aboutus");
    }

    public static String getAPINotification(String deviceId, String token) {
        return api("notification/register?device_id=" + Uri.encode(deviceId) + "&token=" + Uri.encode(token));
    }

    public static String getAPISetPushNotificationStatus(String deviceId, String token, String status) {
        return api("notification/setting?device_id=" + Uri.encode(deviceId) + "&token=" + Uri.encode(token)
                + "&status=" + Uri.encode(status));
    }
}
