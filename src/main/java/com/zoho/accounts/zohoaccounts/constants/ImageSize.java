package com.zoho.accounts.zohoaccounts.constants;

/**
 * Sizes of the user photo the profile server can send; the name is the photo_size parameter.
 */
public enum ImageSize {
    original
}
