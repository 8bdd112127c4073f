/*
 * Holds one remote-config parameter with its default value and a map from condition key to value,
 * created empty.
 */
package com.zoho.zanalytics;

import java.util.HashMap;

class RemoteConfigParam {

    String paramID;
    String paramName;
    String defaultValue;
    HashMap<String, String> conditions;

    RemoteConfigParam() {
        conditions = new HashMap<>();
    }

}
