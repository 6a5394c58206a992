/*
 * Reports whether the device has an active, connected network.
 */
package com.belnovik.tuber.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when there is no network at all, which counts as offline
        // here.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
