/*
 * Stand-in for Google Play services' GoogleAuthUtil, which needs the Play services app on a device.
 * It issues tokens of the form <account>#<n>, a new n each time.
 */
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {
    private static int issued;

    private GoogleAuthUtil() {}

    public static synchronized String getToken(Context context, String accountName, String scope)
            throws IOException, GoogleAuthException {
        if (accountName == null) {
            throw new GoogleAuthException("No account given");
        }
        return accountName + "#" + (++issued);
    }

    /**
     * No token is ever issued twice, so a cleared one has nothing left to forget here.
     */
    public static void clearToken(Context context, String token) throws IOException, GoogleAuthException {
    }
}
