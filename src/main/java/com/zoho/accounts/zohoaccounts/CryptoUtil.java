/*
 * Creates and keeps an RSA key pair in stored preferences, decrypts RSA input with the stored
 * private key, and encrypts strings with AES using a key from a native library. The native library
 * loads in the static initializer, before any method here can run. generateKeys must have run
 * before decryptWithRSA, which reads the "privatekey" entry. Keys and AES output use URL-safe
 * Base64 without line wraps.
 */
package com.zoho.accounts.zohoaccounts;

import android.content.Context;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Security;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class CryptoUtil {
        static {
            System.loadLibrary("native-iam-lib");
        }

        private static final String AES_MODE = "AES/ECB/PKCS5Padding";

        private static native String getkey();

        /**
         * A fresh 2048-bit pair is made only when either key is missing. Both entries are then
         * overwritten, so they always stay a matching pair.
         */
        static void generateKeys(Context context) throws Exception {
            if (Util.getFromStoredPref(context, "publickey") == null || Util.getFromStoredPref(context, "privatekey") == null) {
                KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
                kpg.initialize(2048);
                KeyPair kp = kpg.generateKeyPair();
                // The public key is X.509-encoded and the private key PKCS#8-encoded, which
                // matches the PKCS8EncodedKeySpec used for decryption.
                String encodedPublicKey = Base64.encodeToString(kp.getPublic().getEncoded(), Base64.URL_SAFE | Base64.NO_WRAP);
                String encodedPrivateKey = Base64.encodeToString(kp.getPrivate().getEncoded(), Base64.URL_SAFE | Base64.NO_WRAP);
                Util.setIntoStoredPref(context, "publickey", encodedPublicKey);
                Util.setIntoStoredPref(context, "privatekey", encodedPrivateKey);
            }
        }

        static String decryptWithRSA(Context context, String input) throws Exception {
            byte[] encodePrivateKey = Base64.decode(Util.getFromStoredPref(context, "privatekey"), Base64.URL_SAFE | Base64.NO_WRAP);
            PKCS8EncodedKeySpec keySpecPrivate = new PKCS8EncodedKeySpec(encodePrivateKey);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PrivateKey privateKey = keyFactory.generatePrivate(keySpecPrivate);
            // Needs a security provider registered under the name "BC".
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", Security.getProvider("BC"));
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            // The input is read as standard Base64, not the URL-safe form used for the keys. The
            // result is turned into a string with the platform default charset.
            byte[] decryptedBytes = cipher.doFinal(Base64.decode(input, Base64.NO_WRAP));
            return new String(decryptedBytes);
        }

        static String encryptWithAES(String data) {
            try {
                // The native key string becomes the AES key bytes, so it must be 16, 24 or 32
                // bytes long or init throws.
                SecretKeySpec secretKeySpec = new SecretKeySpec(getkey().getBytes(), "AES");
                Cipher cipher = Cipher.getInstance(AES_MODE);
                cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
                byte[] encrypted = cipher.doFinal(data.getBytes("UTF-8"));
                return Base64.encodeToString(encrypted, Base64.URL_SAFE | Base64.NO_WRAP);
            } catch (Exception e) {
                e.printStackTrace();
                Log.logNonFatalToJanalytics(e);
            }
            // Returns null after any failure, so callers must check for it.
            return null;
        }
    }
