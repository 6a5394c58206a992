/*
 * Static helpers over one private SharedPreferences file that holds the signed-in account, its
 * auth token, the new-videos filter flag, per-video watched flags, per-channel seen-video
 * baselines and the first install time. Each setter commits synchronously. Video and channel keys
 * embed the current account, so every account reads its own set of entries; with no account
 * stored, the text "null" ends up in the key.
 */
package com.belnovik.tuber.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppState {
    private static String preferencesName = "com.belnovik.tuber.utils.AppState";
    private static String googleAccountKey = "AppState.GoogleAccount";
    private static String authTokenKey = "AppState.AuthToken";
    private static String showNewVideosOnlyKey = "AppState.ShowChannelsWithNewVideosOnly";
    private static String videoWatchedKey = "AppState.VideoWatched";
    private static String totalVideosSeenKey = "AppState.TotalVideosSeenOnChannel";
    private static String installTimeKey = "AppState.InstallTimeInMs";


    public static boolean getShowNewVideosOnly(Context context) {
        return getPreferences(context).getBoolean(showNewVideosOnlyKey, false);
    }

    public static void setShowNewVideosOnly(Context context, boolean value) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(showNewVideosOnlyKey, value);
        editor.commit();
    }

    public static String getGoogleAccount(Context context) {
        return getPreferences(context).getString(googleAccountKey, null);
    }

    public static void setGoogleAccount(Context context, String value) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString(googleAccountKey, value);
        editor.commit();

        // A new account drops the stored token, so a token issued for the previous account is not
        // kept alongside it.
        setAuthToken(context, null);
    }

    public static String getAuthToken(Context context) {
        return getPreferences(context).getString(authTokenKey, null);
    }

    public static void setAuthToken(Context context, String value) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString(authTokenKey, value);
        editor.commit();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor(Context context) {
        return getPreferences(context).edit();
    }

    public static boolean isVideoWatched(Context context, String videoId) {
        SharedPreferences prefs = getPreferences(context);
        String key = buildWatchedKey(getGoogleAccount(context), videoId);
        return prefs.getBoolean(key, false);
    }

    public static void markVideoWatched(Context context, String videoId) {
        SharedPreferences.Editor editor = getEditor(context);
        String key = buildWatchedKey(getGoogleAccount(context), videoId);
        editor.putBoolean(key, true);
        editor.commit();
    }

    /**
     * Gives keys such as "AppState.VideoWatched:acct:vid1"; entries are never removed here.
     */
    private static String buildWatchedKey(String userId, String videoId) {
        return AppState.videoWatchedKey + ":" + userId + ":" + videoId;
    }

    /**
     * Returns the baseline count the caller subtracts from. -1 means none is stored yet. With a
     * saved 40 and a current 43, it returns 40 unchanged; with a saved 40 and a current 35, it
     * stores and returns 35. Only saveSeenVideoCount raises the baseline.
     */
    public static int updateSeenVideoCount(Context context, String channelId, int currentTotal) {

        SharedPreferences prefs = getPreferences(context);

        int savedTotal = prefs.getInt(buildTotalSeenKey(getGoogleAccount(context), channelId), -1);
        if (savedTotal == -1 || currentTotal < savedTotal) {
            saveSeenVideoCount(context, channelId, currentTotal);
            return currentTotal;
        }

        return savedTotal;
    }

    /**
     * Moves the baseline to currentTotal, so the caller's unseen count becomes 0 on the next read.
     */
    public static void saveSeenVideoCount(Context context, String channelId, int currentTotal) {

        SharedPreferences.Editor editor = getEditor(context);
        editor.putInt(buildTotalSeenKey(getGoogleAccount(context), channelId), currentTotal);
        editor.commit();
    }

    private static String buildTotalSeenKey(String userId, String channelId) {
        return AppState.totalVideosSeenKey + ":" + userId + ":" + channelId;
    }

    public static long getInstallTimeInMs(Context context) {
        SharedPreferences prefs = getPreferences(context);
        // 0 means initInstallTime has not run yet.
        return prefs.getLong(AppState.installTimeKey, 0);
    }

    public static void initInstallTime(Context context) {
        long installTime = getInstallTimeInMs(context);
        // Writes only when nothing is stored, so repeated calls keep the first recorded time.
        if (installTime == 0) {
            SharedPreferences.Editor editor = getEditor(context);
            editor.putLong(installTimeKey, System.currentTimeMillis());
            editor.commit();
        }
    }
}
