package com.zoho.zanalytics.databinding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Binding for layout-land/report_bug_layout, which places the same tagged views and ids
 * differently, so the portrait binding serves it unchanged.
 */
public class ReportBugLayoutBindingLandImpl extends ReportBugLayoutBindingImpl {
    public ReportBugLayoutBindingLandImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
