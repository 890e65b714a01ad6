/*
 * Singleton over the application Context whose every read and write goes to the one
 * SharedPreferences file named by PREF_NAME. Station fields, user fields and the report token sit
 * under separate key groups in that file. This lets logout clear all three, while userLogout drops
 * only the user keys and removeTokenid only the token. Writes use apply(), so a get right after a
 * set already sees the new value while the disk write happens later. Login checks look only at
 * whether the id key is present.
 */
package com.elvetix.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvetix.models.StationData;
import com.elvetix.models.UserData;

/**
 * Keeps the logged-in station, the logged-in user and the ongoing report's token in
 * SharedPreferences, so they survive a restart.
 */
public class SharedPrefmanager {
    /**
     * Every value lives in this one file; reading under another name finds none of the values
     * saved before.
     */
    private static final String PREF_NAME = "beatle_baris_login";
    private static final String KEY_STATION_ID = "stationId";
    private static final String KEY_STATION_NAME = "stationName";
    private static final String KEY_STATION_LOGIN_ID = "stationLoginId";
    private static final String KEY_QUESTIONS_ID = "questionsId";
    private static final String KEY_VALID = "validDate";
    private static final String KEY_VALID_FROM = "validFromDate";
    private static final String KEY_CREATED = "createdDate";
    private static final String KEY_ORG_ID = "orgid";
    private static final String KEY_DIVISION_ID = "divisionid";
    private static final String KEY_DIVISION_NAME = "divisionName";

    /**
     * User keys are named apart from the station ones (userOrgId against orgid, userStationId
     * against stationId), so both records fit in the one file without overwriting each other.
     */
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_USER_NAME = "userName";
    private static final String KEY_USER_LOGIN_NAME = "userLoginName";
    private static final String KEY_USER_PHONE = "phone";
    private static final String KEY_USER_EMAIL = "email";
    private static final String KEY_USER_TYPE = "userType";
    private static final String KEY_USER_ORG_ID = "userOrgId";
    private static final String KEY_USER_DIVISION_ID = "userDivisionId";
    private static final String KEY_USER_STATION_ID = "userStationId";
    private static final String KEY_USER_REPORT_TYPE = "reportType";

    /**
     * The token has its own key, so userLogout leaves an ongoing report's token in place.
     */
    private static final String KEY_TOKEN_ID = "tokenid";

    private static SharedPrefmanager mInstance;
    private final Context mCtx;

    private SharedPrefmanager(Context context) {
        mCtx = context;
    }

    /**
     * Synchronized so two threads can't each make an instance. The application Context is kept so
     * no Activity is held, and the instance is remade if a call brings a different application
     * Context.
     */
    public static synchronized SharedPrefmanager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (mInstance == null || mInstance.mCtx != app) {
            mInstance = new SharedPrefmanager(app);
        }
        return mInstance;
    }

    /**
     * Looked up on each call; Android hands back the same cached SharedPreferences for a name
     * within a process.
     */
    private SharedPreferences prefs() {
        return mCtx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setStationData(StationData data) {
        prefs().edit()
                .putString(KEY_STATION_ID, data.getStationId())
                .putString(KEY_STATION_NAME, data.getStationName())
                .putString(KEY_STATION_LOGIN_ID, data.getStationLoginId())
                .putString(KEY_QUESTIONS_ID, data.getQuestionsId())
                .putString(KEY_VALID, data.getValidDate())
                .putString(KEY_VALID_FROM, data.getValidFromDate())
                .putString(KEY_CREATED, data.getCreatedDate())
                .putString(KEY_ORG_ID, data.getOrgid())
                .putString(KEY_DIVISION_ID, data.getDivisionid())
                .putString(KEY_DIVISION_NAME, data.getDivisionName())
                .apply();
    }

    /**
     * Never null: with no station saved, each field comes back null.
     */
    public StationData getStationData() {
        SharedPreferences p = prefs();
        return new StationData(p.getString(KEY_STATION_ID, null), p.getString(KEY_STATION_NAME, null),
                p.getString(KEY_STATION_LOGIN_ID, null), p.getString(KEY_QUESTIONS_ID, null),
                p.getString(KEY_VALID, null), p.getString(KEY_VALID_FROM, null), p.getString(KEY_CREATED, null),
                p.getString(KEY_ORG_ID, null), p.getString(KEY_DIVISION_ID, null), p.getString(KEY_DIVISION_NAME, null));
    }

    /**
     * Only the station id key counts; the other station keys aren't checked.
     */
    public boolean isStationLoggedIn() {
        return prefs().getString(KEY_STATION_ID, null) != null;
    }

    public void setUserData(UserData data) {
        prefs().edit()
                .putString(KEY_USER_ID, data.getUserId())
                .putString(KEY_USER_NAME, data.getUserName())
                .putString(KEY_USER_LOGIN_NAME, data.getUserLoginName())
                .putString(KEY_USER_PHONE, data.getPhone())
                .putString(KEY_USER_EMAIL, data.getEmail())
                .putString(KEY_USER_TYPE, data.getUserType())
                .putString(KEY_USER_ORG_ID, data.getOrgId())
                .putString(KEY_USER_DIVISION_ID, data.getDivisionId())
                .putString(KEY_USER_STATION_ID, data.getStationId())
                .putString(KEY_USER_REPORT_TYPE, data.getReportType())
                .apply();
    }

    /**
     * As with the station, a missing user gives a UserData whose fields are all null.
     */
    public UserData getUserData() {
        SharedPreferences p = prefs();
        return new UserData(p.getString(KEY_USER_ID, null), p.getString(KEY_USER_NAME, null),
                p.getString(KEY_USER_LOGIN_NAME, null), p.getString(KEY_USER_PHONE, null),
                p.getString(KEY_USER_EMAIL, null), p.getString(KEY_USER_TYPE, null),
                p.getString(KEY_USER_ORG_ID, null), p.getString(KEY_USER_DIVISION_ID, null),
                p.getString(KEY_USER_STATION_ID, null), p.getString(KEY_USER_REPORT_TYPE, null));
    }

    public boolean isUserLoggedIn() {
        return prefs().getString(KEY_USER_ID, null) != null;
    }

    /** Forgets the station, the user and the token. */
    public void logout() {
        // clear() drops every key of the file, the token included.
        prefs().edit().clear().apply();
    }

    /** Forgets the user; the station stays logged in. */
    public void userLogout() {
        prefs().edit()
                .remove(KEY_USER_ID).remove(KEY_USER_NAME).remove(KEY_USER_LOGIN_NAME)
                .remove(KEY_USER_PHONE).remove(KEY_USER_EMAIL).remove(KEY_USER_TYPE)
                .remove(KEY_USER_ORG_ID).remove(KEY_USER_DIVISION_ID).remove(KEY_USER_STATION_ID)
                .remove(KEY_USER_REPORT_TYPE)
                .apply();
    }

    public void setTokenid(String tokenid) {
        // Replaces any token already stored, so only one report token is kept at a time.
        prefs().edit().putString(KEY_TOKEN_ID, tokenid).apply();
    }

    public String getTokenid() {
        // Null when no token was set, or after removeTokenid or logout.
        return prefs().getString(KEY_TOKEN_ID, null);
    }

    public void removeTokenid() {
        prefs().edit().remove(KEY_TOKEN_ID).apply();
    }
}
