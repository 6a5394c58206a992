/*
 * Stand-in for Google Play services' GoogleAuthUtil, which needs the Play services app on a device.
 * It issues tokens of the form <account>#<n>, a new n each time, and forgets cleared ones.
 */
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class GoogleAuthUtil {
    private static int issued;
    private static final Set<String> tokens = Collections.synchronizedSet(new HashSet<String>());

    private GoogleAuthUtil() {}

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, GoogleAuthException {
        if (accountName == null) {
            throw new GoogleAuthException("No account given");
        }
        String token;
        synchronized (GoogleAuthUtil.class) {
            token = accountName + "#" + (++issued);
        }
        tokens.add(token);
        return token;
    }

    public static void clearToken(Context context, String token) throws IOException, GoogleAuthException {
        tokens.remove(token);
    }
}
