/*
 * Background task that asks GoogleAuthUtil for an OAuth token. The result, or the caught
 * exception, is carried from doInBackground to onPostExecute, which calls exactly one of the
 * callback methods.
 */
package com.belnovik.tuber.api.auth;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.android.gms.auth.GoogleAuthUtil;

/**
 * Fetches an OAuth token for the account in the background and hands it, or what went wrong, to
 * the callback on the UI thread.
 */
public class GetAuthToken extends AsyncTask<Void, Void, String> {

    public interface Callback {
        void onTokenReceived(String authToken);

        void onError(Exception e);
    }

    private final Activity activity;
    private final Callback callback;
    private final String scope;
    private final String accountName;
    /**
     * Written on the background thread and read in onPostExecute; AsyncTask orders the two, so no
     * locking is needed.
     */
    private Exception error;

    public GetAuthToken(Activity activity, Callback callback, String scope, String accountName) {
        this.activity = activity;
        this.callback = callback;
        this.scope = scope;
        this.accountName = accountName;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            return GoogleAuthUtil.getToken(activity, accountName, scope);
        } catch (Exception e) {
            // Returning null here is why onPostExecute checks error, not the token, to choose its
            // branch.
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(String token) {
        if (error != null) {
            callback.onError(error);
        } else {
            callback.onTokenReceived(token);
        }
    }
}
