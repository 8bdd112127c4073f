package com.zoho.accounts.zohoaccounts.constants;

/**
 * Resource types looked up by name in the app's package; the name is the type given to getIdentifier.
 */
public enum ResourceType {
    color,
    string
}
