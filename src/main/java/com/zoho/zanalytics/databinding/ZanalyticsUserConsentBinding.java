/*
 * Gives typed access to the views of the zanalytics_user_consent layout: a logo image, a privacy
 * image, a review button, a description text and a title text. Its bindable variable is a
 * UserConsentModel, and subclasses must implement setDialogVar to push a new model into those
 * views. Each static factory resolves a binding component, the default unless one is passed in,
 * and lets DataBindingUtil inflate the layout or bind an existing view. The result is then cast to
 * this type.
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
import com.zoho.zanalytics.UserConsentModel;

public abstract class ZanalyticsUserConsentBinding extends android.databinding.ViewDataBinding  {

    /**
     * Current consent model; subclasses assign it in setDialogVar, and it may be null.
     */
    @Bindable protected UserConsentModel mDialogVar;
    @NonNull
    public final ImageView logoImage;
    @NonNull
    public final ImageView privacyImage;
    @NonNull
    public final Button reviewAction;
    @NonNull
    public final TextView userConsentDescription;
    @NonNull
    public final TextView userConsentTitle;

    /**
     * The views must all come from one inflated layout; they are stored in final fields, so the
     * binding cannot be moved to another hierarchy.
     */
    protected ZanalyticsUserConsentBinding(Object bindingComponent, View root, int localFieldCount,
                                           ImageView logoImage, ImageView privacyImage, Button reviewAction,
                                           TextView userConsentDescription, TextView userConsentTitle) {
        // A null component passes through the cast unchanged.
        super((android.databinding.DataBindingComponent) bindingComponent,root,localFieldCount);
        this.logoImage = logoImage;
        this.privacyImage = privacyImage;
        this.reviewAction = reviewAction;
        this.userConsentDescription = userConsentDescription;
        this.userConsentTitle = userConsentTitle;
    }

    /**
     * Implementations are expected to store the model and request a rebind rather than update
     * views directly.
     */
    public abstract void setDialogVar(@Nullable UserConsentModel dialogVar);

    /**
     * Returns the last model stored by the setter, or null if none was set.
     */
    @Nullable
    public UserConsentModel getDialogVar() {
        return mDialogVar;
    }

    /**
     * Delegates to the four-argument form with the default binding component.
     */
    @NonNull
    public static ZanalyticsUserConsentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ZanalyticsUserConsentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast is valid because this is the layout id the binding class belongs to;
        // attachToRoot decides whether the result is added to root.
        return (ZanalyticsUserConsentBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.zanalytics_user_consent, root, attachToRoot, (android.databinding.DataBindingComponent) bindingComponent);
    }

    @NonNull
    public static ZanalyticsUserConsentBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent; the returned binding's root view is not attached anywhere.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ZanalyticsUserConsentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Both root and attachment are fixed, so no parent layout parameters are applied.
        return (ZanalyticsUserConsentBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.zanalytics_user_consent, null, false, (android.databinding.DataBindingComponent) bindingComponent);
    }

    /**
     * Binds an already-inflated consent view instead of creating a new one.
     */
    public static ZanalyticsUserConsentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ZanalyticsUserConsentBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Passes the layout id so the runtime can match the view to this binding type.
        return (ZanalyticsUserConsentBinding)bind((android.databinding.DataBindingComponent) bindingComponent, view, R.layout.zanalytics_user_consent);
    }
}
