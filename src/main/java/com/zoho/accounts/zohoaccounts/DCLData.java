/*
 * Parses one data-center entry from JSON into its base domain, accounts server URL, location,
 * prefix flag and custom domains. It also turns the entry's comma-separated equivalent base
 * domains into regular expressions. getTargetDCLData walks an array of such entries and returns
 * the first one whose location matches.
 */
package com.zoho.accounts.zohoaccounts;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DCLData {

    private String baseDomain = null;
    /**
     * Both regex fields keep these initial values when equivalent_basedomains is empty; otherwise
     * the constructor replaces them.
     */
    private String equivalentBasedomains = "$d";
    private String domainRegex = "$d";
    private String serverURL = null;
    private String location = null;
    private boolean isPrefixed = false;
    private JSONArray dcCustomDomains = null;

    /**
     * The getString and getBoolean reads throw JSONException when a key is missing or has the
     * wrong type, so the whole entry fails. Only dCCustomDomains is optional and may stay null.
     */
    public DCLData(JSONObject dclObject) throws JSONException {

        this.baseDomain = dclObject.getString("basedomain");
        this.serverURL = dclObject.getString("server_url");
        this.isPrefixed = dclObject.getBoolean("is_prefixed");
        this.location = dclObject.getString("location");

        // handled equivalent_basedomains
        String curr_eqbasedomains = dclObject.getString("equivalent_basedomains");
        if (curr_eqbasedomains != null && !curr_eqbasedomains.isEmpty()) {
            StringBuilder equi_basedomainsBuilder = new StringBuilder();
            String[] basedomains = curr_eqbasedomains.split(",");

            for (String basedomain : basedomains) {
                // Each domain becomes a group anchored at the end, with its dots escaped, that
                // matches the domain as a suffix after a prefix with no dots. For "a.com,b.co"
                // this builds "([^.]*a\.com$)|([^.]*b\.co$)|".
                String domain = "([^.]*" + basedomain.replace(".", "\\.") + "$)|";
                equi_basedomainsBuilder.append(domain);
            }

            String baseDomainToReg = equi_basedomainsBuilder.toString();
            baseDomainToReg = baseDomainToReg.substring(0, baseDomainToReg.length() - 1); // removing the last "|" operator
            // Once the trailing "|" is cut, domainRegex is derived by turning each "[^.]" into
            // ".", so the prefix may contain dots. The example becomes "(.*a\.com$)|(.*b\.co$)".
            this.equivalentBasedomains = baseDomainToReg;

            // Replace to regex
            this.domainRegex = this.equivalentBasedomains.replace("[^.]", ".");
        }

        this.dcCustomDomains = dclObject.optJSONArray("dCCustomDomains");
    }

    public String getBaseDomain() {
        return this.baseDomain;
    }

    public String getAccountsUrl() {
        return this.serverURL;
    }

    public String getLocation() {
        return this.location;
    }

    public boolean isPrefixed() {
        return this.isPrefixed;
    }

    public JSONArray getDcCustomDomains() {
        return this.dcCustomDomains;
    }

    String getEquivalentBasedomains() {
        return this.equivalentBasedomains;
    }

    String getDomainRegex() {
        return this.domainRegex;
    }

    /**
     * An entry that fails to parse is logged and skipped, and the search goes on. A null array or
     * no matching location gives null. Locations are compared with equals, so the match is
     * case-sensitive.
     */
    static DCLData getTargetDCLData(final JSONArray JSONDCLArray,final String TARGET_LOCATION_NAME) {
        if (JSONDCLArray != null) {
            for (int iterator = 0; iterator < JSONDCLArray.length(); iterator++) {
                try {
                    JSONObject JSONDCLObj = JSONDCLArray.getJSONObject(iterator);
                    DCLData currentDCLData = new DCLData(JSONDCLObj);
                    if (TARGET_LOCATION_NAME.equals(currentDCLData.getLocation())) {
                        return currentDCLData;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.logNonFatalToJanalytics(e);
                }
            }
        }
        return null;
    }
}
