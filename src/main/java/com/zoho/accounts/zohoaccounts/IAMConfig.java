/*
 * Holds the SDK's settings in one eagerly created instance per process. The nested Builder has no
 * build step: each setter writes its field into that instance at once, so settings can change at
 * runtime, as when the data-centre flag is flipped. getCid picks between the app's client id and
 * the authenticator app's id, and setLocationMeta both keeps the data-centre list in memory and
 * stores its text in the SDK's preferences.
 */
package com.zoho.accounts.zohoaccounts;

import android.content.Context;

import com.zoho.accounts.zohoaccounts.constants.IAMConstants;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The SDK's settings, one per process. The Builder's setters write straight into it.
 */
class IAMConfig {

    /**
     * Created when the class loads; every getter reads this one object, so each Builder call is
     * seen by all later readers.
     */
    private static final IAMConfig INSTANCE = new IAMConfig();

    private String cid;
    private String accountsBaseUrl;
    private String redirectUrl;
    private String initScopes;
    private String restrictedEmail;
    private boolean isLoginRestricted;
    private boolean isCNSetup;
    private boolean isMigratedFromV2;
    private boolean showDCTag;
    private boolean showDCTagInToolbar;
    /**
     * Set only through setLocationMeta; null when no list was given or it could not be parsed.
     */
    private JSONArray locationMeta;

    static IAMConfig getInstance() {
        return INSTANCE;
    }

    String getCid() {
        return cid;
    }

    /**
     * Accounts signed in through the companion authenticator app use that app's client id.
     */
    String getCid(boolean isSSOAccount) {
        return isSSOAccount ? IAMConstants.ONEAUTH_CLIENT_ID : cid;
    }

    String getAccountsBaseUrl() {
        return accountsBaseUrl;
    }

    String getRedirectUrl() {
        return redirectUrl;
    }

    String getInitScopes() {
        return initScopes;
    }

    String getRestrictedEmail() {
        return restrictedEmail;
    }

    boolean isLoginRestricted() {
        return isLoginRestricted;
    }

    boolean isCNSetup() {
        return isCNSetup;
    }

    /**
     * Returns the value set through setMigratedFromV2.
     */
    boolean isMigrartedFromV2() {
        return isMigratedFromV2;
    }

    /**
     * These fixed answers return false in every case; no Builder setter changes them.
     */
    boolean shouldSkipSendingScopes() {
        return false;
    }

    boolean shouldShowDCTag() {
        return showDCTag;
    }

    boolean shouldShowFeedBackTag() {
        return false;
    }

    boolean isShouldShowDCTagInToolbar() {
        return showDCTagInToolbar;
    }

    boolean isShouldShowFeedBackTagInToolbar() {
        return false;
    }

    /**
     * -1: the custom tab takes the app's colorPrimary.
     */
    int getChromeTabColor() {
        return -1;
    }

    JSONArray getLocationMeta() {
        return locationMeta;
    }

    /**
     * Takes the data-centre list (a JSON array, as the token answer's X-Location-Meta header
     * carries it) and keeps it in the SDK's preferences for the next start. Null or unreadable
     * input clears it.
     */
    void setLocationMeta(Context context, String json) {
        // The stored text and the in-memory array stay in step. A string such as "[{}]" parses and
        // both are kept. A non-array string is logged, leaves meta null and removes the stored
        // key. A null input skips parsing and also removes the key.
        JSONArray meta = null;
        if (json != null) {
            try {
                meta = new JSONArray(json);
            } catch (JSONException e) {
                Log.logNonFatalToJanalytics(e);
            }
        }
        locationMeta = meta;
        // The raw string is stored rather than the parsed array, and only when parsing succeeded.
        Util.setIntoStoredPref(context, IAMConstants.KEY_LOCATION_META, meta != null ? json : null);
    }

    /**
     * Also a single shared instance; chained calls such as setCid(...).setRedirectUrl(...) all
     * modify INSTANCE, and a later call to the same setter overwrites the earlier value.
     */
    static class Builder {

        private static final Builder BUILDER = new Builder();

        static Builder getBuilder() {
            return BUILDER;
        }

        Builder setCid(String cid) {
            INSTANCE.cid = cid;
            return this;
        }

        Builder setAccountsBaseUrl(String accountsBaseUrl) {
            INSTANCE.accountsBaseUrl = accountsBaseUrl;
            return this;
        }

        Builder setRedirectUrl(String redirectUrl) {
            INSTANCE.redirectUrl = redirectUrl;
            return this;
        }

        Builder setInitScopes(String initScopes) {
            INSTANCE.initScopes = initScopes;
            return this;
        }

        Builder setMigratedFromV2(boolean migratedFromV2) {
            INSTANCE.isMigratedFromV2 = migratedFromV2;
            return this;
        }

        /**
         * ChromeTabActivity calls this with the negated current value to switch data centre when
         * the user asks to.
         */
        Builder setIsCNSetup(boolean isCNSetup) {
            INSTANCE.isCNSetup = isCNSetup;
            return this;
        }

        Builder showDCFlag(boolean show) {
            INSTANCE.showDCTag = show;
            return this;
        }

        Builder showDCFlagInToolBar(boolean show) {
            INSTANCE.showDCTagInToolbar = show;
            return this;
        }

        Builder setRestrictedEmail(String restrictedEmail) {
            INSTANCE.restrictedEmail = restrictedEmail;
            return this;
        }

        Builder setIsLoginRestricted(boolean isLoginRestricted) {
            INSTANCE.isLoginRestricted = isLoginRestricted;
            return this;
        }
    }
}
