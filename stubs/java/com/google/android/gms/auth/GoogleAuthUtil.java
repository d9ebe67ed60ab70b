/*
 * Stand-in for Google sign-in's token call (Play services' GoogleAuthUtil), which this machine
 * lacks: GoogleAccountCredential asks it for an OAuth token. It hands out a token for any Google
 * account that the device's AccountManager holds; the Drive stand-in (DriveServer) takes it.
 */
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

public final class GoogleAuthUtil {
    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";
    public static final String TOKEN_PREFIX = "stand-in-token:";

    public static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        for (Account account : AccountManager.get(context).getAccountsByType(GOOGLE_ACCOUNT_TYPE)) {
            if (account.name.equals(accountName)) {
                return TOKEN_PREFIX + accountName;
            }
        }
        throw new GoogleAuthException("No Google account " + accountName + " on this device");
    }

    public static void clearToken(Context context, String token) {
    }
}
