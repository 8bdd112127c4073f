/*
 * Text values for the four screen orientations.
 */
package com.zoho.zanalytics;

class Constants
{
    final static String LANDSCAPE = "landscape";
    final static String PORTRAIT = "portrait";
    final static String REV_LANDSCAPE = "reverse landscape";
    final static String REV_PORTRAIT = "reverse portrait";

}
