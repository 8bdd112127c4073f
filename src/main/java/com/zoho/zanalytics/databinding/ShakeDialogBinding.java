/*
 * Gives typed access to the views of the shake_dialog layout and to its ShakeDialogModel variable,
 * on top of the data-binding runtime. Every static factory resolves a binding component (the
 * default one unless a component is passed in) and hands inflation or binding of an existing view
 * to DataBindingUtil, casting the result to this type. Subclasses receive the already-located
 * buttons, texts and icon through the constructor, and must implement setShakedialog so that a new
 * model is pushed into those views.
 */
package com.zoho.zanalytics.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zoho.zanalytics.R;
import com.zoho.zanalytics.ShakeDialogModel;

public abstract class ShakeDialogBinding extends android.databinding.ViewDataBinding  {

    /**
     * Bound model; the subclass setter writes it and getShakedialog reads it back, and it may be
     * null.
     */
    @Bindable
    protected ShakeDialogModel mShakedialog;
    @NonNull
    public final Button janalyticsBugReport;
    @NonNull
    public final Button janalyticsDisableDismiss;
    @NonNull
    public final Button janalyticsDismiss;
    @NonNull
    public final Button janalyticsFeedback;
    @NonNull
    public final TextView janalyticsFeedbackMessage;
    @NonNull
    public final TextView janalyticsFeedbackTitle;
    @NonNull
    public final ImageView shakeDialogIcon;

    /**
     * Each view argument must come from the same inflated layout; the fields are final, so a
     * binding stays tied to one view hierarchy for its whole life.
     */
    protected ShakeDialogBinding(Object bindingComponent, View root, int localFieldCount
            ,Button janalyticsBugReport,Button janalyticsDisableDismiss,
               Button janalyticsDismiss,
               Button janalyticsFeedback,
               TextView janalyticsFeedbackMessage,
               TextView janalyticsFeedbackTitle,
               ImageView shakeDialogIcon) {
        // The cast accepts null, so a null component reaches the superclass unchanged.
        super((android.databinding.DataBindingComponent) bindingComponent,root,localFieldCount);
        this.janalyticsBugReport = janalyticsBugReport;
        this.janalyticsDisableDismiss = janalyticsDisableDismiss;
        this.janalyticsDismiss = janalyticsDismiss;
        this.janalyticsFeedback = janalyticsFeedback;
        this.janalyticsFeedbackMessage = janalyticsFeedbackMessage;
        this.janalyticsFeedbackTitle = janalyticsFeedbackTitle;
        this.shakeDialogIcon = shakeDialogIcon;

    }

    /**
     * Implementations store the model and schedule a rebind; the views change on the next binding
     * pass, not during this call.
     */
    public abstract void setShakedialog(@Nullable ShakeDialogModel shakedialog);
    @Nullable
    public ShakeDialogModel getShakedialog() {
        return mShakedialog;
    }

    /**
     * Same as the four-argument form, using the process-wide default binding component.
     */
    @NonNull
    public static ShakeDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ShakeDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast holds because R.layout.shake_dialog is the layout this binding class is
        // generated for; with attachToRoot false, root only supplies layout parameters.
        return (ShakeDialogBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.shake_dialog, root, attachToRoot, (android.databinding.DataBindingComponent) bindingComponent);
    }

    @NonNull
    public static ShakeDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ShakeDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates with no parent and no attachment, so the caller must add the returned root view
        // to a hierarchy itself.
        return (ShakeDialogBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.shake_dialog, null, false, (android.databinding.DataBindingComponent) bindingComponent);
    }

    /**
     * Wraps a view that was already inflated from shake_dialog instead of inflating a new one.
     */
    public static ShakeDialogBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ShakeDialogBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Delegates to the ViewDataBinding helper with the layout id so it can check the view and
        // build or reuse the matching binding.
        return (ShakeDialogBinding)bind((android.databinding.DataBindingComponent) bindingComponent, view, R.layout.shake_dialog);
    }
}
