/*
 * Gives janalytics_feedback_dialog a binding type with two entry points. inflate builds the views
 * together with their binding, and bind attaches a binding to views that already exist. No view
 * fields or variables are declared.
 */
package com.zoho.zanalytics.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zoho.zanalytics.R;

/**
 * Handle on janalytics_feedback_dialog, which binds nothing but its root.
 */
public abstract class JanalyticsFeedbackDialogBinding extends ViewDataBinding {
  protected JanalyticsFeedbackDialogBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * With attachToRoot false, a parent can supply layout params without the new view being added to
   * it.
   */
  @NonNull
  public static JanalyticsFeedbackDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.<JanalyticsFeedbackDialogBinding>inflate(inflater, R.layout.janalytics_feedback_dialog, root, attachToRoot);
  }

  /**
   * Looks the binding up under janalytics_feedback_dialog's layout id, using the default binding
   * component.
   */
  public static JanalyticsFeedbackDialogBinding bind(@NonNull View view) {
    return (JanalyticsFeedbackDialogBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.janalytics_feedback_dialog);
  }
}
