package com.zoho.zanalytics.databinding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Binding for layout-land/feedback_layout, which holds the same ids in another arrangement, so the
 * portrait binding serves it unchanged.
 */
public class FeedbackLayoutBindingLandImpl extends FeedbackLayoutBindingImpl {
    public FeedbackLayoutBindingLandImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
