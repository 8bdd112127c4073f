/*
 * Holds typed references to the report dialog layout's three buttons, title and frame, plus the
 * ReportDialogModel bound to them, and leaves setDialogVar for a subclass to implement. The static
 * inflate and bind methods create or attach the binding through DataBindingUtil with
 * R.layout.report_dialog. The overloads without a component pass DataBindingUtil's default
 * component and delegate to the deprecated ones that take it.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zoho.zanalytics.R;
import com.zoho.zanalytics.ReportDialogModel;

@SuppressWarnings("unchecked")
public abstract class ReportDialogBinding extends android.databinding.ViewDataBinding {
  /**
   * getDialogVar returns this field unchanged, so it stays null until a subclass's setDialogVar
   * stores a model.
   */
  @Bindable
  protected ReportDialogModel mDialogVar;
  @NonNull
  public final Button negativeButton;
  @NonNull
  public final Button neutralButton;
  @NonNull
  public final Button positiveButton;
  @NonNull
  public final TextView reportBugTitle;
  @NonNull
  public final LinearLayout reportDialogFrame;
  /**
   * _localFieldCount tells the base class how many observable objects the subclass tracks. The
   * view arguments go into the public final fields so callers reach them without looking them up
   * again.
   */
  protected ReportDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button negativeButton, Button neutralButton, Button positiveButton, TextView reportBugTitle,
      LinearLayout reportDialogFrame) {
    // The component arrives as Object and is cast here, so an argument of any other type fails
    // with ClassCastException; null passes the cast.
    super((android.databinding.DataBindingComponent) _bindingComponent, _root, _localFieldCount);
    this.negativeButton = negativeButton;
    this.neutralButton = neutralButton;
    this.positiveButton = positiveButton;
    this.reportBugTitle = reportBugTitle;
    this.reportDialogFrame = reportDialogFrame;
  }
  public abstract void setDialogVar(@Nullable ReportDialogModel dialogVar);

  @Nullable
  public ReportDialogModel getDialogVar() {
    return mDialogVar;
  }

  @NonNull
  public static ReportDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  /**
   * With attachToRoot false the inflated root is not added to root, which then only supplies
   * layout parameters.
   */
  @NonNull
  @Deprecated
  public static ReportDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return android.databinding.DataBindingUtil.<ReportDialogBinding>inflate(inflater, R.layout.report_dialog, root, attachToRoot, (android.databinding.DataBindingComponent) component);
  }
  @NonNull
  public static ReportDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  /**
   * Inflates with no parent and without attaching, so the caller must add the root view itself.
   */
  @NonNull
  @Deprecated
  public static ReportDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return android.databinding.DataBindingUtil.<ReportDialogBinding>inflate(inflater, R.layout.report_dialog, null, false, (android.databinding.DataBindingComponent) component);
  }
  public static ReportDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  /**
   * Casts the base class's bind result to this type; the view is expected to come from
   * report_dialog.
   */
  @Deprecated
  public static ReportDialogBinding bind(@NonNull View view, @Nullable Object component) {
    return (ReportDialogBinding)bind((android.databinding.DataBindingComponent) component, view, R.layout.report_dialog);
  }
}
