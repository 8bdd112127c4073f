package com.zoho.zanalytics;

/**
 * Receives the tool chosen on a JpFab.
 */
public interface JpFabClickListener {
    void onBlurSelected();

    void onArrowSelected();

    void onScribbleSelected();
}
