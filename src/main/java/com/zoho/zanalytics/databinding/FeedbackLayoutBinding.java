/*
 * Abstract binding for the feedback_layout layout. It gives twenty final view fields: the feedback
 * and email inputs, three SwitchCompat toggles for email, diagnostics and logcat with their texts,
 * containers and dividers, a scroll view, and an attachments RecyclerView with its container. It
 * also holds a bindable SentimentModel in mDefaultImpl, which a subclass stores through
 * setDefaultImpl. Every static inflate and bind overload reaches DataBindingUtil with
 * R.layout.feedback_layout and substitutes the default component when none is passed. The
 * protected constructor receives the mapped views from that subclass in a fixed positional order.
 */
package com.zoho.zanalytics.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zoho.zanalytics.R;
import com.zoho.zanalytics.SentimentModel;

public abstract class FeedbackLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView attachmentsTitle;

  @NonNull
  public final TextView diagnosticAction;

  /**
   * Typed as a plain View; it is a divider with no widget behaviour to expose.
   */
  @NonNull
  public final View diagnosticDivider;

  @NonNull
  public final TextView diagnosticText;

  @NonNull
  public final LinearLayout diagnosticView;

  /**
   * Text field for the email address, paired with emailIdDivider and the includeEmail toggle.
   */
  @NonNull
  public final EditText emailId;

  @NonNull
  public final View emailIdDivider;

  @NonNull
  public final EditText feedback;

  @NonNull
  public final LinearLayout feedbackFrame;

  @NonNull
  public final LinearLayout feedbackLayout;

  @NonNull
  public final ScrollView feedbackScrollView;

  /**
   * A support-library SwitchCompat rather than the framework Switch used in the settings layout.
   */
  @NonNull
  public final SwitchCompat includeDiagnostic;

  /**
   * The feedback form's email toggle itself, unlike the settings binding's includeEmail, which is
   * a RelativeLayout row.
   */
  @NonNull
  public final SwitchCompat includeEmail;

  @NonNull
  public final SwitchCompat includeLogcat;

  @NonNull
  public final View logcatDivider;

  @NonNull
  public final TextView logcatInfo;

  @NonNull
  public final TextView logcatText;

  @NonNull
  public final LinearLayout logcatView;

  /**
   * Only the view is exposed here; its adapter and layout manager are not set by this class.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout recyclerViewLayout;

  @Bindable
  protected SentimentModel mDefaultImpl;

  /**
   * Twenty view arguments assigned by position; a subclass must pass them in exactly this order.
   * The component cast throws for any non-null object that is not a DataBindingComponent.
   */
  protected FeedbackLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView attachmentsTitle, TextView diagnosticAction, View diagnosticDivider,
      TextView diagnosticText, LinearLayout diagnosticView, EditText emailId, View emailIdDivider,
      EditText feedback, LinearLayout feedbackFrame, LinearLayout feedbackLayout,
      ScrollView feedbackScrollView, SwitchCompat includeDiagnostic, SwitchCompat includeEmail,
      SwitchCompat includeLogcat, View logcatDivider, TextView logcatInfo, TextView logcatText,
      LinearLayout logcatView, RecyclerView recyclerView, LinearLayout recyclerViewLayout) {
    super((android.databinding.DataBindingComponent) _bindingComponent, _root, _localFieldCount);
    this.attachmentsTitle = attachmentsTitle;
    this.diagnosticAction = diagnosticAction;
    this.diagnosticDivider = diagnosticDivider;
    this.diagnosticText = diagnosticText;
    this.diagnosticView = diagnosticView;
    this.emailId = emailId;
    this.emailIdDivider = emailIdDivider;
    this.feedback = feedback;
    this.feedbackFrame = feedbackFrame;
    this.feedbackLayout = feedbackLayout;
    this.feedbackScrollView = feedbackScrollView;
    this.includeDiagnostic = includeDiagnostic;
    this.includeEmail = includeEmail;
    this.includeLogcat = includeLogcat;
    this.logcatDivider = logcatDivider;
    this.logcatInfo = logcatInfo;
    this.logcatText = logcatText;
    this.logcatView = logcatView;
    this.recyclerView = recyclerView;
    this.recyclerViewLayout = recyclerViewLayout;
  }

  /**
   * Implementations store the model and schedule a rebind so the layout's expressions pick it up.
   */
  public abstract void setDefaultImpl(@Nullable SentimentModel defaultImpl);

  @Nullable
  public SentimentModel getDefaultImpl() {
    // Returns the last model set, or null if none has been set.
    return mDefaultImpl;
  }

  @NonNull
  public static FeedbackLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FeedbackLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // When attachToParent is false, parent only supplies layout params for the feedback root.
    return android.databinding.DataBindingUtil.<FeedbackLayoutBinding>inflate(inflater, R.layout.feedback_layout, parent, attachToParent, (android.databinding.DataBindingComponent) component);
  }

  @NonNull
  public static FeedbackLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FeedbackLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached, with no parent layout params.
    return android.databinding.DataBindingUtil.<FeedbackLayoutBinding>inflate(inflater, R.layout.feedback_layout, null, false, (android.databinding.DataBindingComponent) component);
  }

  public static FeedbackLayoutBinding bind(@NonNull View view) {
    // Wraps an already inflated feedback_layout root using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FeedbackLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id is fixed to feedback_layout, so the passed view is expected to be that
    // layout's root.
    return (FeedbackLayoutBinding)bind((android.databinding.DataBindingComponent) component, view, R.layout.feedback_layout);
  }
}
