/*
 * Holds one remote-config condition: its id, name, the parameter it uses, and a map from each
 * criterion key to its list of values, created empty so entries can be added at once.
 */
package com.zoho.zanalytics;

import java.util.HashMap;
import java.util.List;

/**
 * Class Description - Criteria info class.
 */


class RemoteConfigCondition {

    public String conditionID;
    public String conditionName;
    public String paramUsed;
    public HashMap<String, List<String>> criterias;

    RemoteConfigCondition(){
        criterias = new HashMap<>();
    }

}
