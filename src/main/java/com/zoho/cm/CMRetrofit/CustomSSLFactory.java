package com.zoho.cm.CMRetrofit;

import com.zoho.zanalytics.TLSSocketFactory;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

/**
 * Socket factory for the app's HTTPS calls: the platform's default key and trust managers, with
 * TLS 1.1 and 1.2 switched on for every socket it creates, as older devices leave them off. The bundled
 * analytics SDK's factory does exactly that, so this is that factory under the app's name.
 */
public class CustomSSLFactory extends TLSSocketFactory {

    public CustomSSLFactory() throws KeyManagementException, NoSuchAlgorithmException {
        super();
    }
}
