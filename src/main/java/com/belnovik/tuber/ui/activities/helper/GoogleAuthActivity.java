/*
 * Drives Google account selection and OAuth token retrieval for the activities built on it. On
 * creation it reads the stored account and token from AppState, opening the account picker when no
 * account is stored, or requesting a token when only the token is missing. The picker's result
 * (request 1000) stores a newly chosen account and fetches a token for it. GetAuthToken reports
 * back through onTokenReceived, which stores the token, or onError, where recoverable errors start
 * a dialog or intent under request 1002 whose OK result retries the fetch. An HTTP 401 passed to
 * handleExpiredToken clears the stored token through ClearAuthToken and then fetches a new one.
 */
package com.belnovik.tuber.ui.activities.helper;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.belnovik.tuber.R;
import com.belnovik.tuber.api.auth.ClearAuthToken;
import com.belnovik.tuber.api.auth.GetAuthToken;
import com.belnovik.tuber.utils.AppState;
import com.belnovik.tuber.utils.Utils;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import retrofit.RetrofitError;

/**
 * Base class for activities that require authentication
 */
public abstract class GoogleAuthActivity extends BaseActivity implements GetAuthToken.Callback {

    private static final String TAG = GoogleAuthActivity.class.getSimpleName();

    /**
     * Account used for token requests; loaded from AppState in onCreate and replaced when the
     * picker returns OK.
     */
    private String accountName;

    // region Activity

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set here, so a subclass that calls super.onCreate has it in place before
        // its own setup.
        setContentView(R.layout.activity_subscribed_channels);
        accountName = AppState.getGoogleAccount(this);
        String authToken = AppState.getAuthToken(this);

        // At most one step runs: with no account, the token fetch waits until the picker returns;
        // with both values stored, nothing is requested here.
        if (TextUtils.isEmpty(accountName)) {
            pickAccount();
        } else if (TextUtils.isEmpty(authToken)) {
            fetchAuthToken();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1000 is the request code pickAccount uses for the account picker.
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                // Picking the account that is already stored changes nothing, so no new token is
                // fetched for it.
                if (!accountName.equals(AppState.getGoogleAccount(this))) {
                    AppState.setGoogleAccount(this, accountName);
                    fetchAuthToken();
                }
            } else if (resultCode == RESULT_CANCELED && TextUtils.isEmpty(AppState.getGoogleAccount(this))) {
                // Cancelling while no account is stored reopens the picker, so it keeps returning
                // until an account is chosen; cancelling with an account stored is ignored.
                showMessage(Style.ALERT, R.string.must_choose_account);
                pickAccount();
            }
        } else if (requestCode == 1001 ||
                requestCode == 1002) {
            // Only OK results from the recovery flows are handled here and skip super; any other
            // result falls through to super.
            if (resultCode == RESULT_OK) {
                handleAuthResult(resultCode, data);
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * With null data an error is shown even on RESULT_OK; only an OK result with data retries the
     * token fetch.
     */
    private void handleAuthResult(int resultCode, Intent data) {
        if (data == null) {
            showMessage(Style.ALERT, R.string.unexpected_error);
        } else {
            if (resultCode == RESULT_OK) {
                Log.i(TAG, "Retrying");
                fetchAuthToken();
            } else if (resultCode == RESULT_CANCELED) {
                showMessage(Style.ALERT, R.string.must_authorize_account);
            } else {
                showMessage(Style.ALERT, R.string.unexpected_error);
            }
        }
    }

    // endregion

    // region Async API methods

    private void fetchAuthToken() {
        // Without a network connection no request is made and only an alert is shown; nothing
        // retries later on its own.
        if (Utils.isNetworkAvailable(this)) {
            // The scope string requests YouTube access for accountName, and the result comes back
            // to this activity as the GetAuthToken.Callback.
            new GetAuthToken(this,
                    this, "oauth2:https://www.googleapis.com/auth/youtube", accountName).execute();
        } else {
            showMessage(Style.ALERT, R.string.no_internet);
        }
    }

    // endregion

    // region Others methods

    protected abstract void loadPage(String pageToken);

    protected void pickAccount() {
        // Reads the stored account rather than the field, so the picker preselects whatever
        // AppState currently holds.
        String accountName = AppState.getGoogleAccount(this);

        Account account = null;
        if ( ! TextUtils.isEmpty(accountName)) {
            account = new Account(accountName, "com.google");
        }
        // Limited to Google-type accounts, with alwaysPromptForAccount set to false.
        Intent intent = AccountPicker.newChooseAccountIntent(account, null,
                new String[]{"com.google"}, false, null, null, null, null);
        try {
            // If no activity can handle the picker intent, an alert is shown instead.
            startActivityForResult(intent, 1000);
        } catch (ActivityNotFoundException e) {
            showMessage(Style.ALERT, R.string.no_google_account);
        }
    }

    /**
     * Posts to the UI thread, so it can be called from any thread.
     */
    public void showMessage(final Style style, final int messageResId) {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                Crouton.makeText(GoogleAuthActivity.this, messageResId, style).show();
            }
        });
    }

    // endregion

    // region Callbacks

    @Override
    public void onError(Exception e) {
        // These two recoverable error types get a way to recover. Any other exception only shows a
        // message.
        if (e instanceof GooglePlayServicesAvailabilityException) {
            // The Play Services error dialog uses request code 1002, so its result reaches
            // onActivityResult like the other recovery flows.
            GooglePlayServicesUtil.getErrorDialog(
                    ((GooglePlayServicesAvailabilityException) e).getConnectionStatusCode(),
                    this, 1002).show();

        } else if (e instanceof UserRecoverableAuthException) {
            // The exception's intent lets the user grant access; an OK result under 1002 retries
            // the token fetch.
            startActivityForResult(((UserRecoverableAuthException) e).getIntent(),
                    1002);
        } else {
            showMessage(Style.ALERT, R.string.unexpected_error);
        }
    }

    @Override
    public void onTokenReceived(String authToken) {
        // The token is only saved here; nothing else is started.
        AppState.setAuthToken(this, authToken);
    }

    // endregion

    // region Getters / Setters

    protected String getAuthToken() {
        return AppState.getAuthToken(this);
    }

    /**
     * True only when both the token and the account name are stored and non-empty.
     */
    public boolean hasCredentials() {
        return !TextUtils.isEmpty(AppState.getAuthToken(this)) &&
                !TextUtils.isEmpty(AppState.getGoogleAccount(this));
    }

    // endregion

    // region callbacks

    public boolean handleExpiredToken(RetrofitError error) {
        boolean expired = false;
        // Only an HTTP 401 response counts as expired; errors that have no response return false.
        if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 401) {
            expired = true;
            Log.w(TAG, "Auth token has expired; generating new one");

            // The stored token is invalidated first, and the new fetch starts only from
            // onTokenCleared, so it never races the clear.
            new ClearAuthToken(this, AppState.getAuthToken(this), new ClearAuthToken.Callback() {
                @Override
                public void onTokenCleared() {
                    fetchAuthToken();
                }
            }).execute();
        }
        // True tells the caller a new token is being requested and the failed call can be retried
        // later.
        return expired;
    }

    // endregion

}
