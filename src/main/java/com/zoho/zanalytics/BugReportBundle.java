package com.zoho.zanalytics;

import android.databinding.ViewDataBinding;

/**
 * A bug-report screen supplied by the app: its binding (whose root becomes the content view) and
 * the TouchView in it.
 */
public interface BugReportBundle {
    ViewDataBinding getViewDataBinding();

    TouchView getTouchView();
}
