/*
 * Abstract binding for the email_prompt_dialog layout. It gives the dialog frame, the prompt text
 * and the two buttons as final fields, plus a bindable SentimentModel held in mDialogVar. The
 * subclass stores that model through setDialogVar and uses it to wire the buttons' click handlers.
 * Every factory reaches DataBindingUtil with R.layout.email_prompt_dialog, and the default
 * component is substituted when none is given.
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
import com.zoho.zanalytics.SentimentModel;

public abstract class EmailPromptDialogBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout emailPromptFrame;

  @NonNull
  public final TextView emailPromptText;

  @NonNull
  public final Button negativeButton;

  @NonNull
  public final Button positiveButton;

  @Bindable
  protected SentimentModel mDialogVar;

  /**
   * The views are assigned by position and must arrive in this order from the subclass. The
   * component cast throws for any non-null object that is not a DataBindingComponent.
   */
  protected EmailPromptDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout emailPromptFrame, TextView emailPromptText, Button negativeButton,
      Button positiveButton) {
    super((android.databinding.DataBindingComponent) _bindingComponent, _root, _localFieldCount);
    this.emailPromptFrame = emailPromptFrame;
    this.emailPromptText = emailPromptText;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
  }

  /**
   * Implementations store the model, track it for changes and schedule a rebind so the button
   * listeners follow the new value.
   */
  public abstract void setDialogVar(@Nullable SentimentModel dialogVar);

  @Nullable
  public SentimentModel getDialogVar() {
    // Returns the last model set, or null before any set.
    return mDialogVar;
  }

  @NonNull
  public static EmailPromptDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EmailPromptDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // When attachToParent is false, parent only supplies layout params for the dialog root.
    return android.databinding.DataBindingUtil.<EmailPromptDialogBinding>inflate(inflater, R.layout.email_prompt_dialog, parent, attachToParent, (android.databinding.DataBindingComponent) component);
  }

  @NonNull
  public static EmailPromptDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EmailPromptDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached with no layout params, which suits content that is handed to a dialog.
    return android.databinding.DataBindingUtil.<EmailPromptDialogBinding>inflate(inflater, R.layout.email_prompt_dialog, null, false, (android.databinding.DataBindingComponent) component);
  }

  public static EmailPromptDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EmailPromptDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects the root of an already inflated email_prompt_dialog view.
    return (EmailPromptDialogBinding)bind((android.databinding.DataBindingComponent) component, view, R.layout.email_prompt_dialog);
  }
}
