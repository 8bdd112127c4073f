/*
 * Gives typed access to the views of the single_diagnostic_info layout: a text view, its
 * surrounding relative layout and a divider view. Its one bindable variable is a SpannableString,
 * which subclasses must push into the text view through setDiagnosisVar. Each static factory
 * either inflates the layout or binds a view that already exists, using the default binding
 * component unless one is passed in. DataBindingUtil does the work, and the factory casts the
 * result to this type.
 */
package com.zoho.zanalytics.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zoho.zanalytics.R;

public abstract class SingleDiagnosticInfoBinding extends android.databinding.ViewDataBinding {
    /**
     * Styled text to show; it is written by the subclass setter and may be null.
     */
    @Bindable
    protected SpannableString mDiagnosisVar;
    @NonNull
    public final TextView diagnosticInfo;
    @NonNull
    public final RelativeLayout diagnosticLayout;
    @NonNull
    public final View divider;
    /**
     * The three views must come from the same inflated hierarchy; the superclass receives the
     * binding component and the local field count unchanged.
     */
    protected SingleDiagnosticInfoBinding(Object bindingComponent, View root, int localFieldCount, TextView diagnosticInfo, RelativeLayout diagnosticLayout, View divider) {
        super((android.databinding.DataBindingComponent) bindingComponent, root, localFieldCount);
        this.diagnosticInfo = diagnosticInfo;
        this.diagnosticLayout = diagnosticLayout;
        this.divider = divider;
    }

    /**
     * Implementations store the text and request a rebind; the text view is updated on the next
     * binding pass.
     */
    public abstract void setDiagnosisVar(@Nullable SpannableString diagnosisVar);

    @Nullable
    public SpannableString getDiagnosisVar() {
        return mDiagnosisVar;
    }

    /**
     * Uses the default binding component; root may be null when attachToRoot is false.
     */
    @NonNull
    public static SingleDiagnosticInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static SingleDiagnosticInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast relies on R.layout.single_diagnostic_info being the layout this binding type is
        // generated for.
        return (SingleDiagnosticInfoBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.single_diagnostic_info, root, attachToRoot, (android.databinding.DataBindingComponent) component);
    }

    @NonNull
    public static SingleDiagnosticInfoBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached, with no parent, so the caller is responsible for adding the root view
        // to a hierarchy.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static SingleDiagnosticInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null root means no parent layout parameters are applied to the inflated root.
        return (SingleDiagnosticInfoBinding)android.databinding.DataBindingUtil.inflate(inflater, R.layout.single_diagnostic_info, null, false, (android.databinding.DataBindingComponent) component);
    }

    /**
     * Attaches a binding to a view already inflated from this layout.
     */
    public static SingleDiagnosticInfoBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static SingleDiagnosticInfoBinding bind(@NonNull View view, @Nullable Object component) {
        // Passes the layout id so the runtime can build or reuse the binding that matches this
        // view.
        return (SingleDiagnosticInfoBinding)bind((android.databinding.DataBindingComponent) component, view, R.layout.single_diagnostic_info);
    }
}
