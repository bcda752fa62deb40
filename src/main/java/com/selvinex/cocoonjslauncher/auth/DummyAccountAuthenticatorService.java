/*
 * Creates one authenticator per service instance in onCreate and returns its binder from onBind,
 * which is how the account framework reaches it. GetAccount builds the account from a fixed name
 * and type. It makes a new object on each call, and these objects compare equal because Account
 * equality goes by name and type.
 */
package com.selvinex.cocoonjslauncher.auth;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Owns the account type the demos sync adapter runs under (res/xml/authenticator.xml). The
 * account holds no credentials, so its authenticator does nothing.
 */
public class DummyAccountAuthenticatorService extends Service {

    /**
     * Ties accounts made by GetAccount to this authenticator.
     */
    private static final String ACCOUNT_TYPE = "com.selvinex.cocoonjslauncher.account";
    private static final String ACCOUNT_NAME = "Demos";

    private DummyAuthenticator mAuthenticator;

    public static Account GetAccount() {
        return new Account(ACCOUNT_NAME, ACCOUNT_TYPE);
    }

    @Override
    public void onCreate() {
        mAuthenticator = new DummyAuthenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // onCreate has already run by this point, so the authenticator exists.
        return mAuthenticator.getIBinder();
    }

    static class DummyAuthenticator extends AbstractAccountAuthenticator {

        DummyAuthenticator(Context context) {
            super(context);
        }

        @Override
        public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
            // Every operation returns null and leaves the response untouched: nothing is edited,
            // added, confirmed or issued.
            return null;
        }

        @Override
        public Bundle addAccount(AccountAuthenticatorResponse response, String accountType,
                                 String authTokenType, String[] requiredFeatures, Bundle options) {
            return null;
        }

        @Override
        public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account,
                                         Bundle options) {
            return null;
        }

        @Override
        public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account,
                                   String authTokenType, Bundle options) {
            return null;
        }

        @Override
        public String getAuthTokenLabel(String authTokenType) {
            // There are no token types, so there is no label.
            return null;
        }

        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account,
                                        String authTokenType, Bundle options) {
            return null;
        }

        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account,
                                  String[] features) {
            return null;
        }
    }
}
