/*
 * Holds typed references to the sentiment dialog layout's four buttons, two text views, frame and
 * icon, plus the SentimentDialogModel bound to them, and leaves setDialogVar for a subclass to
 * implement. The static inflate and bind methods build or attach the binding through
 * DataBindingUtil with R.layout.sentiment_dialog. The overloads without a component fall back to
 * DataBindingUtil's default component and delegate to the deprecated ones that take it.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zoho.zanalytics.R;
import com.zoho.zanalytics.SentimentDialogModel;

@SuppressWarnings("unchecked")
public abstract class SentimentDialogBinding extends android.databinding.ViewDataBinding {
  /**
   * getDialogVar returns this field unchanged, so it is null until a subclass's setDialogVar
   * stores a model.
   */
  @Bindable
  protected SentimentDialogModel mDialogVar;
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
  public final LinearLayout sentimentFrame;
  @NonNull
  public final ImageView shakeDialogIcon;
  /**
   * The component arrives as Object and is cast to DataBindingComponent, so an argument of any
   * other type fails with ClassCastException. The eight views are stored in argument order into
   * the public final fields.
   */
  protected SentimentDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button janalyticsBugReport, Button janalyticsDisableDismiss, Button janalyticsDismiss,
      Button janalyticsFeedback, TextView janalyticsFeedbackMessage,
      TextView janalyticsFeedbackTitle, LinearLayout sentimentFrame, ImageView shakeDialogIcon) {
    super((android.databinding.DataBindingComponent) _bindingComponent, _root, _localFieldCount);
    this.janalyticsBugReport = janalyticsBugReport;
    this.janalyticsDisableDismiss = janalyticsDisableDismiss;
    this.janalyticsDismiss = janalyticsDismiss;
    this.janalyticsFeedback = janalyticsFeedback;
    this.janalyticsFeedbackMessage = janalyticsFeedbackMessage;
    this.janalyticsFeedbackTitle = janalyticsFeedbackTitle;
    this.sentimentFrame = sentimentFrame;
    this.shakeDialogIcon = shakeDialogIcon;
  }
  /**
   * Subclasses store the model and schedule a rebind; a null model is allowed by the annotation.
   */
  public abstract void setDialogVar(@Nullable SentimentDialogModel dialogVar);

  @Nullable
  public SentimentDialogModel getDialogVar() {
    return mDialogVar;
  }

  @NonNull
  public static SentimentDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, so any binding adapters registered on it apply to this
    // layout.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static SentimentDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated root is added to root; otherwise root only
    // supplies layout parameters.
    return android.databinding.DataBindingUtil.<SentimentDialogBinding>inflate(inflater, R.layout.sentiment_dialog, root, attachToRoot, (android.databinding.DataBindingComponent) component);
  }
  @NonNull
  public static SentimentDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static SentimentDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and no attaching, the caller must add the root view and give it layout
    // parameters.
    return android.databinding.DataBindingUtil.<SentimentDialogBinding>inflate(inflater, R.layout.sentiment_dialog, null, false, (android.databinding.DataBindingComponent) component);
  }
  public static SentimentDialogBinding bind(@NonNull View view) {
    // Uses the default component, as the inflate overloads without one do.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  @Deprecated
  public static SentimentDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from sentiment_dialog; the base class's bind result is cast to this type.
    return (SentimentDialogBinding)bind((android.databinding.DataBindingComponent) component, view, R.layout.sentiment_dialog);
  }
}
