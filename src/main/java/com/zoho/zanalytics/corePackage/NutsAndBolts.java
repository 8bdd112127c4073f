/*
 * Constant metadata keys and the two authentication type codes, OAUTH and AUTHTOKEN, used across
 * the engine package; the class has no logic.
 */
package com.zoho.zanalytics.corePackage;

/**
 * Nuts and Bolt class is used to store the constant values
 *
 */
class NutsAndBolts {
    static final String JPROXY_APP_NAME = "com.zoho.zanalytics.appname";
    static final String JPROXY_API_TOKEN = "com.zoho.zanalytics.apitoken";
    static final String JPROXY_EU_API_TOKEN = "com.zoho.zanalytics.eu.apitoken";
    static final String JPROXY_APP_MODE = "com.zoho.zanalytics.appmode";
    static final String JPROXY_OAUTH_INTEGRATION = "com.zoho.zanalytics.integration.oauth";
    static final String OUATH_VALUE = "OAuthIntegration";
    static final int OAUTH = 1;
    static final int AUTHTOKEN = 2;

}
