/*
 * Background task that drops an auth token. The stored copy is cleared on the UI thread before the
 * work starts, Google's cached copy is cleared in the background, and the callback then runs on
 * the UI thread.
 */
package com.belnovik.tuber.api.auth;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.belnovik.tuber.utils.AppState;
import com.google.android.gms.auth.GoogleAuthUtil;

/**
 * Clears an expired token, both the stored one and Google's, then tells the callback on the UI
 * thread.
 */
public class ClearAuthToken extends AsyncTask<Void, Void, Void> {

    public interface Callback {
        void onTokenCleared();
    }

    private final Context context;
    private final String token;
    private final Callback callback;

    public ClearAuthToken(Context context, String token, Callback callback) {
        this.context = context;
        this.token = token;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        // Runs before doInBackground, so once the task has started, nothing that reads the stored
        // token sees the stale one.
        AppState.setAuthToken(context, null);
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            GoogleAuthUtil.clearToken(context, token);
        } catch (Exception e) {
            Log.w(ClearAuthToken.class.getSimpleName(), "Could not clear the token", e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        callback.onTokenCleared();
    }
}
