package com.zoho.accounts.zohoaccounts.networking;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

/**
 * The platform's TLS socket factory with TLS 1.1/1.2 turned on, for Volley on older Android.
 */
class CustomSocketFactory extends Tls12SocketFactory {

    CustomSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        super(defaultFactory());
    }

    private static javax.net.ssl.SSLSocketFactory defaultFactory() throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, null, null);
        return context.getSocketFactory();
    }
}
