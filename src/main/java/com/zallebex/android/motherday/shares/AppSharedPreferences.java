/*
 * Keeps the app's saved settings and downloaded UI text in one private SharedPreferences file,
 * reached through a single lazily created instance. Plain getter and setter pairs cover badge
 * counters, a push-notification switch, a close flag, a notification token, a latitude/longitude
 * pair, a language code, a first-launch flag and a Facebook id; each setter opens an editor and
 * commits at once. setStaticText takes a public text id plus Thai and English strings and stores
 * them under two private per-language preference keys. getStaticText reads back the one matching
 * the code stored by setLanguage, so until a language is set, texts come out in Thai because
 * getLanguage defaults to "th".
 */
package com.zallebex.android.motherday.shares;

import android.content.Context;
import android.content.SharedPreferences;

import com.zallebex.android.motherday.R;

/**
 * Holds no cached values: each getter reads sharedPref at call time, so a value committed by a
 * setter is returned by the next matching getter.
 */
public class AppSharedPreferences {

    /**
     * Name of the single preferences file that every value in this class lives in; changing it
     * would open a different, empty file and every getter would fall back to its default.
     */
    private static final String STATE_SETTING_REMEMBER_APP_GLOBAL = "com.zallebex.android.motherday.remember.app.global";
    /**
     * Private preference keys for the plain settings below; each string is the key actually stored
     * on disk, so renaming one makes earlier saved values unreachable and the matching getter
     * returns its default.
     */
    private static final String APP_IS_CLOSE = "com.zallebex.android.motherday.shares.isclose";
    /**
     * Read and written only by the token setter and getter below; no other method touches this
     * key.
     */
    private static final String APP_NOTI_TOKEN = "com.zallebex.android.motherday.shares.firebasetoken";
    /**
     * Latitude and longitude are kept as two separate string entries and are always written
     * together by setLocation.
     */
    private static final String APP_LATITUDE = "com.zallebex.android.motherday.shares.latitude";
    private static final String APP_LONGITUDE = "com.zallebex.android.motherday.shares.longitude";
    /**
     * Holds the code read by getLanguage and, through it, by every getStaticText call.
     */
    private static final String APP_LANGUAGE = "com.zallebex.android.motherday.shares.language";
    /**
     * Absent until setIsFirstTime is called, which getIsFirstTime reports as true.
     */
    private static final String APP_OPEN_FIRSTTIME = "com.zallebex.android.motherday.shares.isfirsttime";
    private static final String APP_FACEBOOK_ID = "com.zallebex.android.motherday.shares.facebookid";

    /**
     * Badge keys are public because callers pass them to addBadgeCounter, resetBadgeCounter and
     * getBadgeCounter, which use whatever key they are given as the preference key itself, one
     * counter per key.
     */
    public static final String BADGE_COUNTER_BIOGRAPH = "com.zallebex.android.motherday.shares.badge.biograph";
    public static final String BADGE_COUNTER_PHOTOGRAPH = "com.zallebex.android.motherday.shares.badge.photograph";
    public static final String BADGE_COUNTER_SPEECH = "com.zallebex.android.motherday.shares.badge.speech";
    public static final String BADGE_COUNTER_PROJECT = "com.zallebex.android.motherday.shares.badge.project";
    public static final String BADGE_COUNTER_ACTIVITY = "com.zallebex.android.motherday.shares.badge.activity";

    /**
     * Public text ids accepted by setStaticText and getStaticText and compared ignoring case, so
     * "TXT_OK" and "txt_ok" select the same entry. They are lookup names only, not preference
     * keys, except STATICTEXT_LOGO, which is also written to the file under its own value.
     */
    public static final String STATICTEXT_OK = "txt_ok";
    public static final String STATICTEXT_CANCEL = "txt_cancel";
    public static final String STATICTEXT_BIO = "txt_biograph";
    public static final String STATICTEXT_PHOTO = "txt_photograph";
    public static final String STATICTEXT_SPEECH = "txt_speech";
    public static final String STATICTEXT_PROJECT = "txt_project";
    public static final String STATICTEXT_ACTIVITY = "txt_activity";
    public static final String STATICTEXT_ABOUTUS = "txt_aboutus";
    public static final String STATICTEXT_MENU = "txt_menu";
    public static final String STATICTEXT_TIME = "txt_time";
    public static final String STATICTEXT_PLACE = "txt_place";
    public static final String STATICTEXT_NAVIGATE = "txt_navigate";
    public static final String STATICTEXT_SHARE = "txt_shared";
    public static final String STATICTEXT_APPLICATION = "txt_application";
    public static final String STATICTEXT_QUEENNAME = "txt_qname";
    public static final String STATICTEXT_SENDSHARE = "txt_sendshared";
    public static final String STATICTEXT_READ = "txt_read";
    /**
     * This id and the next two, plus STATICTEXT_FROMBOOKNAME, have no "txt_" prefix; matching is
     * on the whole string ignoring case, so callers must pass them exactly as spelled here.
     */
    public static final String STATICTEXT_REFBOOKPHOTO = "refbookphoto";
    public static final String STATICTEXT_REFBOOKSPEECH = "refbookspeech";
    /**
     * Used as its own storage key: setStaticText keeps only the English argument under it and
     * getStaticText returns that value whatever the language.
     */
    public static final String STATICTEXT_LOGO = "logo";
    public static final String STATICTEXT_SHARE_COMPLETE = "txt_sharedcomplete";
    public static final String STATICTEXT_SAVE = "txt_save";
    public static final String STATICTEXT_FROMBOOKNAME = "formbookname";
    public static final String STATICTEXT_ERROR = "txt_error";
    public static final String STATICTEXT_VIAAPP = "txt_viaapp";
    public static final String STATICTEXT_APPNAME = "txt_appname";
    public static final String STATICTEXT_SHARE_FB_SUCCESS = "txt_share_fb_success";
    public static final String STATICTEXT_SHARE_FB_CANCEL = "txt_share_fb_cancel";
    public static final String STATICTEXT_SAVE_SUCCESS = "txt_save_photo_success";
    public static final String STATICTEXT_REFBOOKBIO = "txt_refbookbio";
    public static final String STATICTEXT_RESULT = "txt_result";
    public static final String STATICTEXT_CONT_READING = "txt_cont_reading";
    public static final String STATICTEXT_ADD_CALENDAR = "txt_addcalendar";
    public static final String STATICTEXT_ADD_CALENDAR_SUCCESS = "txt_addcalendar_success";
    public static final String STATICTEXT_ADD_CALENDAR_CANCEL = "txt_addcalendar_cancel";
    public static final String STATICTEXT_WATCHVDO = "txt_watchvdo";
    public static final String STATICTEXT_GOTOMAP = "txt_gotomap";
    public static final String STATICTEXT_NO_WATCHVDO_MSG = "txt_no_watchvdo_msg";
    public static final String STATICTEXT_ADD_CALENDAR_MSG = "txt_addcalendar_msg";
    public static final String STATICTEXT_SETTING = "txt_setting";
    public static final String STATICTEXT_SETTING_TITLE = "txt_settingtitle";
    public static final String STATICTEXT_SETTING_PUSH_TITLE = "txt_pushsetting";
    public static final String STATICTEXT_PHOTO2 = "txt_photograph2";

    /**
     * Each public text id maps to one EN and one TH preference key in this block. Adding a new
     * text means adding both keys plus one branch in setStaticText and one in each language branch
     * of getStaticText; otherwise the new id is ignored on write and reads as an empty string.
     */
    private static final String STATICTEXT_OK_EN = "com.zallebex.android.motherday.shares.statictext.ok.en";
    private static final String STATICTEXT_OK_TH = "com.zallebex.android.motherday.shares.statictext.ok.th";

    private static final String STATICTEXT_CANCEL_EN = "com.zallebex.android.motherday.shares.statictext.cancel.en";
    private static final String STATICTEXT_CANCEL_TH = "com.zallebex.android.motherday.shares.statictext.cancel.th";

    private static final String STATICTEXT_BIO_EN = "com.zallebex.android.motherday.shares.statictext.bio.en";
    private static final String STATICTEXT_BIO_TH = "com.zallebex.android.motherday.shares.statictext.bio.th";

    private static final String STATICTEXT_PHOTO_EN = "com.zallebex.android.motherday.shares.statictext.photo.en";
    private static final String STATICTEXT_PHOTO_TH = "com.zallebex.android.motherday.shares.statictext.photo.th";

    private static final String STATICTEXT_SPEECH_EN = "com.zallebex.android.motherday.shares.statictext.speech.en";
    private static final String STATICTEXT_SPEECH_TH = "com.zallebex.android.motherday.shares.statictext.speech.th";

    private static final String STATICTEXT_PROJECT_EN = "com.zallebex.android.motherday.shares.statictext.project.en";
    private static final String STATICTEXT_PROJECT_TH = "com.zallebex.android.motherday.shares.statictext.project.th";

    private static final String STATICTEXT_ACTIVITY_EN = "com.zallebex.android.motherday.shares.statictext.activity.en";
    private static final String STATICTEXT_ACTIVITY_TH = "com.zallebex.android.motherday.shares.statictext.activity.th";

    /**
     * These key strings are what is on disk, so they must stay exactly as written for previously
     * saved texts to keep loading.
     */
    private static final String STATICTEXT_ABOUTUS_EN = "com.zallebex.android.motherday.shares.statictext.aboutas.en";
    private static final String STATICTEXT_ABOUTUS_TH = "com.zallebex.android.motherday.shares.statictext.aboutas.th";

    private static final String STATICTEXT_MENU_EN = "com.zallebex.android.motherday.shares.statictext.menu.en";
    private static final String STATICTEXT_MENU_TH = "com.zallebex.android.motherday.shares.statictext.menu.th";

    private static final String STATICTEXT_TIME_EN = "com.zallebex.android.motherday.shares.statictext.time.en";
    private static final String STATICTEXT_TIME_TH = "com.zallebex.android.motherday.shares.statictext.time.th";

    private static final String STATICTEXT_PLACE_EN = "com.zallebex.android.motherday.shares.statictext.place.en";
    private static final String STATICTEXT_PLACE_TH = "com.zallebex.android.motherday.shares.statictext.place.th";

    private static final String STATICTEXT_NAVIGATE_EN = "com.zallebex.android.motherday.shares.statictext.navigate.en";
    private static final String STATICTEXT_NAVIGATE_TH = "com.zallebex.android.motherday.shares.statictext.navigate.th";

    private static final String STATICTEXT_SHARE_EN = "com.zallebex.android.motherday.shares.statictext.share.en";
    private static final String STATICTEXT_SHARE_TH = "com.zallebex.android.motherday.shares.statictext.share.th";

    private static final String STATICTEXT_APPLICATION_EN = "com.zallebex.android.motherday.shares.statictext.application.en";
    private static final String STATICTEXT_APPLICATION_TH = "com.zallebex.android.motherday.shares.statictext.application.th";

    private static final String STATICTEXT_QUEENNAME_EN = "com.zallebex.android.motherday.shares.statictext.queenname.en";
    private static final String STATICTEXT_QUEENNAME_TH = "com.zallebex.android.motherday.shares.statictext.queenname.th";

    private static final String STATICTEXT_SENDSHARE_EN = "com.zallebex.android.motherday.shares.statictext.sendshare.en";
    private static final String STATICTEXT_SENDSHARE_TH = "com.zallebex.android.motherday.shares.statictext.sendshare.th";

    private static final String STATICTEXT_READ_EN = "com.zallebex.android.motherday.shares.statictext.read.en";
    private static final String STATICTEXT_READ_TH = "com.zallebex.android.motherday.shares.statictext.read.th";

    private static final String STATICTEXT_REFBOOKPHOTO_EN = "com.zallebex.android.motherday.shares.statictext.refbookphoto.en";
    private static final String STATICTEXT_REFBOOKPHOTO_TH = "com.zallebex.android.motherday.shares.statictext.refbookphoto.th";

    private static final String STATICTEXT_REFBOOKSPEECH_EN = "com.zallebex.android.motherday.shares.statictext.refbookspeech.en";
    private static final String STATICTEXT_REFBOOKSPEECH_TH = "com.zallebex.android.motherday.shares.statictext.refbookspeech.th";

    private static final String STATICTEXT_SHARE_COMPLETE_EN = "com.zallebex.android.motherday.shares.statictext.sharedcomplete.en";
    private static final String STATICTEXT_SHARE_COMPLETE_TH = "com.zallebex.android.motherday.shares.statictext.sharedcomplete.th";

    private static final String STATICTEXT_SAVE_EN = "com.zallebex.android.motherday.shares.statictext.save.en";
    private static final String STATICTEXT_SAVE_TH = "com.zallebex.android.motherday.shares.statictext.save.th";

    private static final String STATICTEXT_FROMBOOKNAME_EN = "com.zallebex.android.motherday.shares.statictext.frombookname.en";
    private static final String STATICTEXT_FROMBOOKNAME_TH = "com.zallebex.android.motherday.shares.statictext.frombookname.th";

    private static final String STATICTEXT_ERROR_EN = "com.zallebex.android.motherday.shares.statictext.error.en";
    private static final String STATICTEXT_ERROR_TH = "com.zallebex.android.motherday.shares.statictext.error.th";

    private static final String STATICTEXT_VIAAPP_EN = "com.zallebex.android.motherday.shares.statictext.viaapp.en";
    private static final String STATICTEXT_VIAAPP_TH = "com.zallebex.android.motherday.shares.statictext.viaapp.th";

    private static final String STATICTEXT_APPNAME_EN = "com.zallebex.android.motherday.shares.statictext.appname.en";
    private static final String STATICTEXT_APPNAME_TH = "com.zallebex.android.motherday.shares.statictext.appname.th";

    private static final String STATICTEXT_SHARE_FB_SUCCESS_EN = "com.zallebex.android.motherday.shares.statictext.sharefbsuccess.en";
    private static final String STATICTEXT_SHARE_FB_SUCCESS_TH = "com.zallebex.android.motherday.shares.statictext.sharefbsuccess.th";

    private static final String STATICTEXT_SHARE_FB_CANCEL_EN = "com.zallebex.android.motherday.shares.statictext.sharefbcancel.en";
    private static final String STATICTEXT_SHARE_FB_CANCEL_TH = "com.zallebex.android.motherday.shares.statictext.sharefbcancel.th";

    private static final String STATICTEXT_SAVE_SUCCESS_EN = "com.zallebex.android.motherday.shares.statictext.savephotosuccess.en";
    private static final String STATICTEXT_SAVE_SUCCESS_TH = "com.zallebex.android.motherday.shares.statictext.savephotosuccess.th";

    private static final String STATICTEXT_REFBOOKBIO_EN = "com.zallebex.android.motherday.shares.statictext.refbookbio.en";
    private static final String STATICTEXT_REFBOOKBIO_TH = "com.zallebex.android.motherday.shares.statictext.refbookbio.th";

    private static final String STATICTEXT_RESULT_EN = "com.zallebex.android.motherday.shares.statictext.result.en";
    private static final String STATICTEXT_RESULT_TH = "com.zallebex.android.motherday.shares.statictext.result.th";

    private static final String STATICTEXT_CONT_READING_EN = "com.zallebex.android.motherday.shares.statictext.contreading.en";
    private static final String STATICTEXT_CONT_READING_TH = "com.zallebex.android.motherday.shares.statictext.contreading.th";

    private static final String STATICTEXT_ADD_CALENDAR_EN = "com.zallebex.android.motherday.shares.statictext.addcalendar.en";
    private static final String STATICTEXT_ADD_CALENDAR_TH = "com.zallebex.android.motherday.shares.statictext.addcalendar.th";

    private static final String STATICTEXT_ADD_CALENDAR_SUCCESS_EN = "com.zallebex.android.motherday.shares.statictext.addcalendarsuccess.en";
    private static final String STATICTEXT_ADD_CALENDAR_SUCCESS_TH = "com.zallebex.android.motherday.shares.statictext.addcalendarsuccess.th";

    private static final String STATICTEXT_ADD_CALENDAR_CANCEL_EN = "com.zallebex.android.motherday.shares.statictext.addcalendarcancel.en";
    private static final String STATICTEXT_ADD_CALENDAR_CANCEL_TH = "com.zallebex.android.motherday.shares.statictext.addcalendarcancel.th";

    private static final String STATICTEXT_WATCHVDO_EN = "com.zallebex.android.motherday.shares.statictext.watchvdo.en";
    private static final String STATICTEXT_WATCHVDO_TH = "com.zallebex.android.motherday.shares.statictext.watchvdo.th";

    private static final String STATICTEXT_GOTOMAP_EN = "com.zallebex.android.motherday.shares.statictext.gotomap.en";
    private static final String STATICTEXT_GOTOMAP_TH = "com.zallebex.android.motherday.shares.statictext.gotomap.th";

    private static final String STATICTEXT_NO_WATCHVDO_MSG_EN = "com.zallebex.android.motherday.shares.statictext.nowatchvdo.en";
    private static final String STATICTEXT_NO_WATCHVDO_MSG_TH = "com.zallebex.android.motherday.shares.statictext.nowatchvdo.th";

    private static final String STATICTEXT_ADD_CALENDAR_MSG_EN = "com.zallebex.android.motherday.shares.statictext.addcalendarmsg.en";
    private static final String STATICTEXT_ADD_CALENDAR_MSG_TH = "com.zallebex.android.motherday.shares.statictext.addcalendarmsg.th";

    private static final String STATICTEXT_SETTING_EN = "com.zallebex.android.motherday.shares.statictext.setting.en";
    private static final String STATICTEXT_SETTING_TH = "com.zallebex.android.motherday.shares.statictext.setting.th";

    private static final String STATICTEXT_SETTING_TITLE_EN = "com.zallebex.android.motherday.shares.statictext.settingtitle.en";
    private static final String STATICTEXT_SETTING_TITLE_TH = "com.zallebex.android.motherday.shares.statictext.settingtitle.th";

    private static final String STATICTEXT_SETTING_PUSH_TITLE_EN = "com.zallebex.android.motherday.shares.statictext.pushsettingtitle.en";
    private static final String STATICTEXT_SETTING_PUSH_TITLE_TH = "com.zallebex.android.motherday.shares.statictext.pushsettingtitle.th";

    private static final String STATICTEXT_PHOTO2_EN = "com.zallebex.android.motherday.shares.statictext.photo2.en";
    private static final String STATICTEXT_PHOTO2_TH = "com.zallebex.android.motherday.shares.statictext.photo2.th";

    /**
     * Key for the push-notification switch; it is read with a default of true, so notifications
     * count as on until setAppSettingPushNoti(false) has been called.
     */
    private static final String APP_SETTING_PUSH = "com.zallebex.android.motherday.shares.setting.pushnoti";


    /**
     * Context from the first getInstance call, kept for the life of the static instance; it opens
     * the preferences file and supplies the string resources behind the OK and Cancel defaults.
     */
    private final Context ctx;
    /**
     * Opened once in the constructor and reused by every read and write in this class.
     */
    private SharedPreferences sharedPref;
    /**
     * Holds the editor of the most recent write; each setter replaces it with a fresh
     * sharedPref.edit() before putting values, so no pending edits carry over from one call to the
     * next.
     */
    private SharedPreferences.Editor editor;
    /**
     * Created lazily in getInstance and never cleared, so one object serves every caller in the
     * process.
     */
    private static AppSharedPreferences instance;

    /**
     * Returns the shared instance, building it on the first call from that call's context. Later
     * calls ignore their context argument entirely, so the Context retained is whichever one the
     * first caller passed.
     */
    public static AppSharedPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AppSharedPreferences(context);
        }
        return instance;
    }

    /**
     * Private so that instances come only from getInstance.
     */
    private AppSharedPreferences(Context context) {
        this.ctx = context;
        // MODE_PRIVATE limits the file to this app; the framework hands back the same preferences
        // object for the same file name.
        sharedPref = this.ctx.getSharedPreferences(
                STATE_SETTING_REMEMBER_APP_GLOBAL, Context.MODE_PRIVATE);
    }

    /**
     * Increments the counter stored under key by one. A missing key reads as 0, so the first call
     * stores 1, and a stored 4 becomes 5. The addition is plain int arithmetic, so a stored
     * Integer.MAX_VALUE would wrap to Integer.MIN_VALUE.
     */
    public void addBadgeCounter(String key) {
        editor = sharedPref.edit();
        // Read from sharedPref rather than the editor, so it sees the last committed value for
        // this key.
        int counter = sharedPref.getInt(key, 0);
        editor.putInt(key, counter + 1);
        // commit writes synchronously and returns whether it succeeded; the result is dropped, so
        // a failed write leaves the old count with nothing reported to the caller.
        editor.commit();
    }

    /**
     * Stores 0 rather than removing the key; getBadgeCounter returns 0 either way.
     */
    public void resetBadgeCounter(String key) {
        editor = sharedPref.edit();
        editor.putInt(key, 0);
        editor.commit();
    }

    /**
     * Returns 0 for a key never written, so a reset counter and an untouched one look the same to
     * callers.
     */
    public int getBadgeCounter(String key) {
        return sharedPref.getInt(key, 0);
    }

    /**
     * Saves the push-notification choice; without a call here, getAppSettingPushNoti reports true.
     */
    public void setAppSettingPushNoti(boolean state) {
        editor = sharedPref.edit();
        editor.putBoolean(APP_SETTING_PUSH, state);
        editor.commit();
    }

    /**
     * Default of true when the key is absent, so a fresh install reports push notifications as
     * enabled.
     */
    public boolean getAppSettingPushNoti() {
        return sharedPref.getBoolean(APP_SETTING_PUSH, true);
    }

    /**
     * Stores the flag read back by getAppIsCloseFlag; no method in this class sets it on its own.
     */
    public void setAppIsCloseFlag(boolean state) {
        editor = sharedPref.edit();
        editor.putBoolean(APP_IS_CLOSE, state);
        editor.commit();
    }
    /**
     * Defaults to true when nothing has been stored yet.
     */
    public boolean getAppIsCloseFlag() {
        return sharedPref.getBoolean(APP_IS_CLOSE, true);
    }

    /**
     * Stores the token string as given, replacing any earlier one in a single synchronous commit.
     */
    public void setFirebaseNotificationToken(String token) {
        editor = sharedPref.edit();
        editor.putString(APP_NOTI_TOKEN, token);
        editor.commit();
    }

    /**
     * Returns the empty string until setFirebaseNotificationToken has stored a value.
     */
    public String getFirebaseNotificationToken() {
        return sharedPref.getString(APP_NOTI_TOKEN, "");
    }

    /**
     * Writes both coordinates in one edit and one commit, so they are applied together. Values are
     * kept as strings and are not parsed, so any text is accepted.
     */
    public void setLocation(String lat, String lng) {
        editor = sharedPref.edit();
        editor.putString(APP_LATITUDE, lat);
        editor.putString(APP_LONGITUDE, lng);
        // Single commit for both puts, matching the one-editor pattern of the other setters.
        editor.commit();
    }

    /**
     * Returns a new two-element array on each call: index 0 is latitude, index 1 is longitude.
     * Each element falls back to its own fixed default string when its key is unset, and values
     * are returned as stored without parsing or range checks.
     */
    public String[] getLocation() {
        String[] location = new String[2];
        // Default latitude string used when nothing has been stored; the longitude on the next
        // line has its own default.
        location[0] = sharedPref.getString(APP_LATITUDE, "14.189906");
        location[1] = sharedPref.getString(APP_LONGITUDE, "100.634207");
        return location;
    }

    /**
     * Stores the language code consulted by every getStaticText call; the code is not checked
     * against any list.
     */
    public void setLanguage(String code) {
        editor = sharedPref.edit();
        editor.putString(APP_LANGUAGE, code);
        editor.commit();
    }

    /**
     * Defaults to "th" when unset. getStaticText treats only "th" (in any case) as Thai and every
     * other value as English.
     */
    public String getLanguage() {
        return sharedPref.getString(APP_LANGUAGE, "th");
    }

    /**
     * Stores the first-launch flag; getIsFirstTime reports true until this has been called with
     * false.
     */
    public void setIsFirstTime(boolean flag) {
        editor = sharedPref.edit();
        editor.putBoolean(APP_OPEN_FIRSTTIME, flag);
        editor.commit();
    }

    /**
     * Default of true means a missing key is treated as a first launch.
     */
    public boolean getIsFirstTime() {
        return sharedPref.getBoolean(APP_OPEN_FIRSTTIME, true);
    }

    /**
     * Stores the id string as given, replacing any earlier one.
     */
    public void setFacebookID(String id) {
        editor = sharedPref.edit();
        editor.putString(APP_FACEBOOK_ID, id);
        editor.commit();
    }

    /**
     * Returns the empty string until setFacebookID has stored a value.
     */
    public String getFacebookID() {
        return sharedPref.getString(APP_FACEBOOK_ID, "");
    }

    /**
     * Saves one text in both languages for a public id: lngEn goes to the _EN preference key and
     * lngTh to the _TH one. Example: setStaticText("txt_ok", a, b) stores b under STATICTEXT_OK_EN
     * and a under STATICTEXT_OK_TH. An id matching no branch writes nothing, though commit still
     * runs on the empty edit; a null key throws NullPointerException from equalsIgnoreCase before
     * anything is stored.
     */
    public void setStaticText(String key, String lngTh, String lngEn) {

        // One editor for the whole call, so both languages of a text are committed together.
        editor = sharedPref.edit();

        // Ids are compared as whole strings ignoring case, so the branch order does not affect
        // which one matches, and at most one branch runs.
        if (key.equalsIgnoreCase(STATICTEXT_OK)) {
            editor.putString(STATICTEXT_OK_EN, lngEn);
            editor.putString(STATICTEXT_OK_TH, lngTh);
        } else if (key.equalsIgnoreCase(STATICTEXT_CANCEL)) {
            editor.putString(STATICTEXT_CANCEL_EN, lngEn);
            editor.putString(STATICTEXT_CANCEL_TH, lngTh);
        } else if (key.equalsIgnoreCase(STATICTEXT_BIO)) {
            editor.putString(STATICTEXT_BIO_EN, lngEn);
            editor.putString(STATICTEXT_BIO_TH, lngTh);
        } else if (key.equalsIgnoreCase(STATICTEXT_PHOTO)) {
            editor.putString(STATICTEXT_PHOTO_EN, lngEn);
            editor.putString(STATICTEXT_PHOTO_TH, lngTh);
        } else if (key.equalsIgnoreCase(STATICTEXT_PHOTO2)) {
            editor.putString(STATICTEXT_PHOTO2_EN, lngEn);
            editor.putString(STATICTEXT_PHOTO2_TH, lngTh);
        } else if (key.equalsIgnoreCase(STATICTEXT_SPEECH)) {
            editor.putString(STATICTEXT_SPEECH_EN, lngEn);
            editor.putString(STATICTEXT_SPEECH_TH, lngTh);
        } else if (key.equalsIgnoreCase(STATICTEXT_PROJECT)) {
            editor.putString(STATICTEXT_PROJECT_EN, lngEn);
            editor.putString(STATICTEXT_PROJECT_TH, lngTh);
        } else if (key.equalsIgnoreCase(STATICTEXT_ACTIVITY)) {
            editor.putString(STATICTEXT_ACTIVITY_EN, lngEn);
            editor.putString(STATICTEXT_ACTIVITY_TH, lngTh);
        } else if (key.equalsIgnoreCase(STATICTEXT_ABOUTUS)) {
            editor.putString(STATICTEXT_ABOUTUS_EN, lngEn);
            editor.putString(STATICTEXT_ABOUTUS_TH, lngTh);
        } else if (key.equalsIgnoreCase(STATICTEXT_MENU)) {
            editor.putString(STATICTEXT_MENU_EN, lngEn);
            editor.putString(STATICTEXT_MENU_TH, lngTh);
        } else if (key.equalsIgnoreCase(STATICTEXT_TIME)) {
            editor.putString(STATICTEXT_TIME_EN, lngEn);
            editor.putString(STATICTEXT_TIME_TH, lngTh);
        } else if (key.equalsIgnoreCase(STATICTEXT_PLACE)) {
            editor.putString(STATICTEXT_PLACE_EN, lngEn);
            editor.putString(STATICTEXT_PLACE_TH, lngTh);
        } else if (key.equalsIgnoreCase(STATICTEXT_NAVIGATE)) {
            editor.putString(STATICTEXT_NAVIGATE_EN, lngEn);
            editor.putString(STATICTEXT_NAVIGATE_TH, lngTh);
        } else if (key.equalsIgnoreCase(STATICTEXT_SHARE)) {
            editor.putString(STATICTEXT_SHARE_EN, lngEn);
            editor.putString(STATICTEXT_SHARE_TH, lngTh);
        } else if (key.equalsIgnoreCase(STATICTEXT_APPLICATION)) {
            editor.putString(STATICTEXT_APPLICATION_EN, lngEn);
            editor.putString(STATICTEXT_APPLICATION_TH, lngTh);
        } else if (key.equalsIgnoreCase(STATICTEXT_QUEENNAME)) {
            editor.putString(STATICTEXT_QUEENNAME_EN, lngEn);
            editor.putString(STATICTEXT_QUEENNAME_TH, lngTh);
        } else if (key.equalsIgnoreCase(STATICTEXT_SENDSHARE)) {
            editor.putString(STATICTEXT_SENDSHARE_EN, lngEn);
            editor.putString(STATICTEXT_SENDSHARE_TH, lngTh);
        } else if (key.equalsIgnoreCase(STATICTEXT_READ)) {
            editor.putString(STATICTEXT_READ_EN, lngEn);
            editor.putString(STATICTEXT_READ_TH, lngTh);
        } else if (key.equalsIgnoreCase(STATICTEXT_REFBOOKPHOTO)) {
            editor.putString(STATICTEXT_REFBOOKPHOTO_EN, lngEn);
            editor.putString(STATICTEXT_REFBOOKPHOTO_TH, lngTh);
        } else if (key.equalsIgnoreCase(STATICTEXT_REFBOOKSPEECH)) {
            editor.putString(STATICTEXT_REFBOOKSPEECH_EN, lngEn);
            editor.putString(STATICTEXT_REFBOOKSPEECH_TH, lngTh);
        } else if (key.equalsIgnoreCase(STATICTEXT_LOGO)) {
            editor.putString(STATICTEXT_LOGO, lngEn);
        } else if (key.equalsIgnoreCase(STATICTEXT_SHARE_COMPLETE)) {
            editor.putString(STATICTEXT_SHARE_COMPLETE_EN, lngEn);
            editor.putString(STATICTEXT_SHARE_COMPLETE_TH, lngTh);
        } else if (key.equalsIgnoreCase(STATICTEXT_SAVE)) {
            editor.putString(STATICTEXT_SAVE_EN, lngEn);
            editor.putString(STATICTEXT_SAVE_TH, lngTh);
        } else if (key.equalsIgnoreCase(STATICTEXT_FROMBOOKNAME)) {
            editor.putString(STATICTEXT_FROMBOOKNAME_EN, lngEn);
            editor.putString(STATICTEXT_FROMBOOKNAME_TH, lngTh);
        } else if (key.equalsIgnoreCase(STATICTEXT_ERROR)) {
            editor.putString(STATICTEXT_ERROR_EN, lngEn);
            editor.putString(STATICTEXT_ERROR_TH, lngTh);
        } else if (key.equalsIgnoreCase(STATICTEXT_VIAAPP)) {
            editor.putString(STATICTEXT_VIAAPP_EN, lngEn);
            editor.putString(STATICTEXT_VIAAPP_TH, lngTh);
        } else if (key.equalsIgnoreCase(STATICTEXT_APPNAME)) {
            editor.putString(STATICTEXT_APPNAME_EN, lngEn);
            editor.putString(STATICTEXT_APPNAME_TH, lngTh);
        } else if (key.equalsIgnoreCase(STATICTEXT_SHARE_FB_SUCCESS)) {
            editor.putString(STATICTEXT_SHARE_FB_SUCCESS_EN, lngEn);
            editor.putString(STATICTEXT_SHARE_FB_SUCCESS_TH, lngTh);
        } else if (key.equalsIgnoreCase(STATICTEXT_SHARE_FB_CANCEL)) {
            editor.putString(STATICTEXT_SHARE_FB_CANCEL_EN, lngEn);
            editor.putString(STATICTEXT_SHARE_FB_CANCEL_TH, lngTh);
        } else if (key.equalsIgnoreCase(STATICTEXT_SAVE_SUCCESS)) {
            editor.putString(STATICTEXT_SAVE_SUCCESS_EN, lngEn);
            editor.putString(STATICTEXT_SAVE_SUCCESS_TH, lngTh);
        } else if (key.equalsIgnoreCase(STATICTEXT_REFBOOKBIO)) {
            editor.putString(STATICTEXT_REFBOOKBIO_EN, lngEn);
            editor.putString(STATICTEXT_REFBOOKBIO_TH, lngTh);
        } else if (key.equalsIgnoreCase(STATICTEXT_RESULT)) {
            editor.putString(STATICTEXT_RESULT_EN, lngEn);
            editor.putString(STATICTEXT_RESULT_TH, lngTh);
        } else if (key.equalsIgnoreCase(STATICTEXT_CONT_READING)) {
            editor.putString(STATICTEXT_CONT_READING_EN, lngEn);
            editor.putString(STATICTEXT_CONT_READING_TH, lngTh);
        } else if (key.equalsIgnoreCase(STATICTEXT_ADD_CALENDAR)) {
            editor.putString(STATICTEXT_ADD_CALENDAR_EN, lngEn);
            editor.putString(STATICTEXT_ADD_CALENDAR_TH, lngTh);
        } else if (key.equalsIgnoreCase(STATICTEXT_ADD_CALENDAR_SUCCESS)) {
            editor.putString(STATICTEXT_ADD_CALENDAR_SUCCESS_EN, lngEn);
            editor.putString(STATICTEXT_ADD_CALENDAR_SUCCESS_TH, lngTh);
        } else if (key.equalsIgnoreCase(STATICTEXT_ADD_CALENDAR_CANCEL)) {
            editor.putString(STATICTEXT_ADD_CALENDAR_CANCEL_EN, lngEn);
            editor.putString(STATICTEXT_ADD_CALENDAR_CANCEL_TH, lngTh);
        } else if (key.equalsIgnoreCase(STATICTEXT_WATCHVDO)) {
            editor.putString(STATICTEXT_WATCHVDO_EN, lngEn);
            editor.putString(STATICTEXT_WATCHVDO_TH, lngTh);
        } else if (key.equalsIgnoreCase(STATICTEXT_GOTOMAP)) {
            editor.putString(STATICTEXT_GOTOMAP_EN, lngEn);
            editor.putString(STATICTEXT_GOTOMAP_TH, lngTh);
        } else if (key.equalsIgnoreCase(STATICTEXT_NO_WATCHVDO_MSG)) {
            editor.putString(STATICTEXT_NO_WATCHVDO_MSG_EN, lngEn);
            editor.putString(STATICTEXT_NO_WATCHVDO_MSG_TH, lngTh);
        } else if (key.equalsIgnoreCase(STATICTEXT_ADD_CALENDAR_MSG)) {
            editor.putString(STATICTEXT_ADD_CALENDAR_MSG_EN, lngEn);
            editor.putString(STATICTEXT_ADD_CALENDAR_MSG_TH, lngTh);
        } else if (key.equalsIgnoreCase(STATICTEXT_SETTING)) {
            editor.putString(STATICTEXT_SETTING_EN, lngEn);
            editor.putString(STATICTEXT_SETTING_TH, lngTh);
        } else if (key.equalsIgnoreCase(STATICTEXT_SETTING_TITLE)) {
            editor.putString(STATICTEXT_SETTING_TITLE_EN, lngEn);
            editor.putString(STATICTEXT_SETTING_TITLE_TH, lngTh);
        } else if (key.equalsIgnoreCase(STATICTEXT_SETTING_PUSH_TITLE)) {
            editor.putString(STATICTEXT_SETTING_PUSH_TITLE_EN, lngEn);
            editor.putString(STATICTEXT_SETTING_PUSH_TITLE_TH, lngTh);
        }

        // Runs for every call, matched or not; the boolean result is not checked.
        editor.commit();
    }

    /**
     * Returns the text for a public id in the current language, calling getLanguage on every
     * lookup so a language change applies to the next read without saving the texts again. Unset
     * entries default to the empty string, except OK and Cancel, which fall back to bundled string
     * resources. An unknown id returns the empty string and a null id throws NullPointerException.
     */
    public String getStaticText(String key) {

        // Stays empty when no branch matches the id.
        String text = "";

        // Thai only when the stored code equals "th" ignoring case: "TH" picks the Thai chain,
        // while "en" or any other code picks the English one.
        if (getLanguage().equalsIgnoreCase("th")) {
            if (key.equalsIgnoreCase(STATICTEXT_OK)) {
                // Only OK and Cancel have a resource fallback, so these two show a usable label
                // before setStaticText has stored them.
                text = sharedPref.getString(STATICTEXT_OK_TH, ctx.getString(R.string.button_ok_th));
            } else if (key.equalsIgnoreCase(STATICTEXT_CANCEL)) {
                text = sharedPref.getString(STATICTEXT_CANCEL_TH, ctx.getString(R.string.button_cancel_th));
            } else if (key.equalsIgnoreCase(STATICTEXT_BIO)) {
                // Every other text falls back to the empty string, so callers see blank text until
                // setStaticText has stored it.
                text = sharedPref.getString(STATICTEXT_BIO_TH, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_PHOTO)) {
                text = sharedPref.getString(STATICTEXT_PHOTO_TH, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_PHOTO2)) {
                text = sharedPref.getString(STATICTEXT_PHOTO2_TH, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_SPEECH)) {
                text = sharedPref.getString(STATICTEXT_SPEECH_TH, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_PROJECT)) {
                text = sharedPref.getString(STATICTEXT_PROJECT_TH, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_ACTIVITY)) {
                text = sharedPref.getString(STATICTEXT_ACTIVITY_TH, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_ABOUTUS)) {
                text = sharedPref.getString(STATICTEXT_ABOUTUS_TH, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_MENU)) {
                text = sharedPref.getString(STATICTEXT_MENU_TH, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_TIME)) {
                text = sharedPref.getString(STATICTEXT_TIME_TH, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_PLACE)) {
                text = sharedPref.getString(STATICTEXT_PLACE_TH, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_NAVIGATE)) {
                text = sharedPref.getString(STATICTEXT_NAVIGATE_TH, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_SHARE)) {
                text = sharedPref.getString(STATICTEXT_SHARE_TH, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_APPLICATION)) {
                text = sharedPref.getString(STATICTEXT_APPLICATION_TH, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_QUEENNAME)) {
                text = sharedPref.getString(STATICTEXT_QUEENNAME_TH, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_SENDSHARE)) {
                text = sharedPref.getString(STATICTEXT_SENDSHARE_TH, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_READ)) {
                text = sharedPref.getString(STATICTEXT_READ_TH, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_REFBOOKPHOTO)) {
                text = sharedPref.getString(STATICTEXT_REFBOOKPHOTO_TH, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_REFBOOKSPEECH)) {
                text = sharedPref.getString(STATICTEXT_REFBOOKSPEECH_TH, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_LOGO)) {
                // Same key as in the English branch, since setStaticText stores a single logo
                // value.
                text = sharedPref.getString(STATICTEXT_LOGO, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_SHARE_COMPLETE)) {
                text = sharedPref.getString(STATICTEXT_SHARE_COMPLETE_TH, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_SAVE)) {
                text = sharedPref.getString(STATICTEXT_SAVE_TH, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_FROMBOOKNAME)) {
                text = sharedPref.getString(STATICTEXT_FROMBOOKNAME_TH, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_ERROR)) {
                text = sharedPref.getString(STATICTEXT_ERROR_TH, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_VIAAPP)) {
                text = sharedPref.getString(STATICTEXT_VIAAPP_TH, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_APPNAME)) {
                text = sharedPref.getString(STATICTEXT_APPNAME_TH, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_SHARE_FB_SUCCESS)) {
                text = sharedPref.getString(STATICTEXT_SHARE_FB_SUCCESS_TH, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_SHARE_FB_CANCEL)) {
                text = sharedPref.getString(STATICTEXT_SHARE_FB_CANCEL_TH, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_SAVE_SUCCESS)) {
                text = sharedPref.getString(STATICTEXT_SAVE_SUCCESS_TH, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_REFBOOKBIO)) {
                text = sharedPref.getString(STATICTEXT_REFBOOKBIO_TH, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_RESULT)) {
                text = sharedPref.getString(STATICTEXT_RESULT_TH, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_CONT_READING)) {
                text = sharedPref.getString(STATICTEXT_CONT_READING_TH, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_ADD_CALENDAR)) {
                text = sharedPref.getString(STATICTEXT_ADD_CALENDAR_TH, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_ADD_CALENDAR_SUCCESS)) {
                text = sharedPref.getString(STATICTEXT_ADD_CALENDAR_SUCCESS_TH, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_ADD_CALENDAR_CANCEL)) {
                text = sharedPref.getString(STATICTEXT_ADD_CALENDAR_CANCEL_TH, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_WATCHVDO)) {
                text = sharedPref.getString(STATICTEXT_WATCHVDO_TH, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_GOTOMAP)) {
                text = sharedPref.getString(STATICTEXT_GOTOMAP_TH, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_NO_WATCHVDO_MSG)) {
                text = sharedPref.getString(STATICTEXT_NO_WATCHVDO_MSG_TH, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_ADD_CALENDAR_MSG)) {
                text = sharedPref.getString(STATICTEXT_ADD_CALENDAR_MSG_TH, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_SETTING)) {
                text = sharedPref.getString(STATICTEXT_SETTING_TH, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_SETTING_TITLE)) {
                text = sharedPref.getString(STATICTEXT_SETTING_TITLE_TH, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_SETTING_PUSH_TITLE)) {
                text = sharedPref.getString(STATICTEXT_SETTING_PUSH_TITLE_TH, "");
            }
        } else {
            // Mirrors the Thai chain id for id but reads the _EN keys; the two chains must be kept
            // in step, because an id present in only one of them returns an empty string in the
            // other language.
            if (key.equalsIgnoreCase(STATICTEXT_OK)) {
                // English resource fallbacks for OK and Cancel, the counterparts of the _th
                // resources used in the Thai chain.
                text = sharedPref.getString(STATICTEXT_OK_EN, ctx.getString(R.string.button_ok));
            } else if (key.equalsIgnoreCase(STATICTEXT_CANCEL)) {
                text = sharedPref.getString(STATICTEXT_CANCEL_EN, ctx.getString(R.string.button_cancel));
            } else if (key.equalsIgnoreCase(STATICTEXT_BIO)) {
                // As in the Thai chain, texts other than OK and Cancel fall back to the empty
                // string.
                text = sharedPref.getString(STATICTEXT_BIO_EN, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_PHOTO)) {
                text = sharedPref.getString(STATICTEXT_PHOTO_EN, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_PHOTO2)) {
                text = sharedPref.getString(STATICTEXT_PHOTO2_EN, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_SPEECH)) {
                text = sharedPref.getString(STATICTEXT_SPEECH_EN, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_PROJECT)) {
                text = sharedPref.getString(STATICTEXT_PROJECT_EN, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_ACTIVITY)) {
                text = sharedPref.getString(STATICTEXT_ACTIVITY_EN, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_ABOUTUS)) {
                text = sharedPref.getString(STATICTEXT_ABOUTUS_EN, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_MENU)) {
                text = sharedPref.getString(STATICTEXT_MENU_EN, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_TIME)) {
                text = sharedPref.getString(STATICTEXT_TIME_EN, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_PLACE)) {
                text = sharedPref.getString(STATICTEXT_PLACE_EN, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_NAVIGATE)) {
                text = sharedPref.getString(STATICTEXT_NAVIGATE_EN, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_SHARE)) {
                text = sharedPref.getString(STATICTEXT_SHARE_EN, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_APPLICATION)) {
                text = sharedPref.getString(STATICTEXT_APPLICATION_EN, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_QUEENNAME)) {
                text = sharedPref.getString(STATICTEXT_QUEENNAME_EN, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_SENDSHARE)) {
                text = sharedPref.getString(STATICTEXT_SENDSHARE_EN, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_READ)) {
                text = sharedPref.getString(STATICTEXT_READ_EN, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_REFBOOKPHOTO)) {
                text = sharedPref.getString(STATICTEXT_REFBOOKPHOTO_EN, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_REFBOOKSPEECH)) {
                text = sharedPref.getString(STATICTEXT_REFBOOKSPEECH_EN, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_LOGO)) {
                // Reads the same single logo value as the Thai chain.
                text = sharedPref.getString(STATICTEXT_LOGO, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_SHARE_COMPLETE)) {
                text = sharedPref.getString(STATICTEXT_SHARE_COMPLETE_EN, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_SAVE)) {
                text = sharedPref.getString(STATICTEXT_SAVE_EN, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_FROMBOOKNAME)) {
                text = sharedPref.getString(STATICTEXT_FROMBOOKNAME_EN, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_ERROR)) {
                text = sharedPref.getString(STATICTEXT_ERROR_EN, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_VIAAPP)) {
                text = sharedPref.getString(STATICTEXT_VIAAPP_EN, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_APPNAME)) {
                text = sharedPref.getString(STATICTEXT_APPNAME_EN, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_SHARE_FB_SUCCESS)) {
                text = sharedPref.getString(STATICTEXT_SHARE_FB_SUCCESS_EN, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_SHARE_FB_CANCEL)) {
                text = sharedPref.getString(STATICTEXT_SHARE_FB_CANCEL_EN, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_SAVE_SUCCESS)) {
                text = sharedPref.getString(STATICTEXT_SAVE_SUCCESS_EN, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_REFBOOKBIO)) {
                text = sharedPref.getString(STATICTEXT_REFBOOKBIO_EN, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_RESULT)) {
                text = sharedPref.getString(STATICTEXT_RESULT_EN, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_CONT_READING)) {
                text = sharedPref.getString(STATICTEXT_CONT_READING_EN, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_ADD_CALENDAR)) {
                text = sharedPref.getString(STATICTEXT_ADD_CALENDAR_EN, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_ADD_CALENDAR_SUCCESS)) {
                text = sharedPref.getString(STATICTEXT_ADD_CALENDAR_SUCCESS_EN, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_ADD_CALENDAR_CANCEL)) {
                text = sharedPref.getString(STATICTEXT_ADD_CALENDAR_CANCEL_EN, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_WATCHVDO)) {
                text = sharedPref.getString(STATICTEXT_WATCHVDO_EN, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_GOTOMAP)) {
                text = sharedPref.getString(STATICTEXT_GOTOMAP_EN, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_NO_WATCHVDO_MSG)) {
                text = sharedPref.getString(STATICTEXT_NO_WATCHVDO_MSG_EN, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_ADD_CALENDAR_MSG)) {
                text = sharedPref.getString(STATICTEXT_ADD_CALENDAR_MSG_EN, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_SETTING)) {
                text = sharedPref.getString(STATICTEXT_SETTING_EN, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_SETTING_TITLE)) {
                text = sharedPref.getString(STATICTEXT_SETTING_TITLE_EN, "");
            } else if (key.equalsIgnoreCase(STATICTEXT_SETTING_PUSH_TITLE)) {
                text = sharedPref.getString(STATICTEXT_SETTING_PUSH_TITLE_EN, "");
            }
        }
        // Single exit point: returns the value chosen above, or the initial empty string when no
        // id matched.
        return text;
    }
}
