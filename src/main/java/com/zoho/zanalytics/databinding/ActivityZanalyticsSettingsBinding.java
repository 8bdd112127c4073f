/*
 * Abstract data-binding class for the activity_zanalytics_settings layout. It gives one final,
 * non-null field per view with an id: two RelativeLayout rows plus a title, description and toggle
 * for each of stats sharing, crash sharing and email sharing. Callers therefore reach views
 * without looking them up. Every static inflate and bind overload ends in DataBindingUtil with
 * R.layout.activity_zanalytics_settings, and the overloads without a component pass
 * DataBindingUtil.getDefaultComponent(). The views reach the fields through the protected
 * constructor, which a subclass such as ActivityZanalyticsSettingsBindingImpl calls after mapping
 * the inflated tree.
 */
package com.zoho.zanalytics.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.zoho.zanalytics.R;

public abstract class ActivityZanalyticsSettingsBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout crashReport;

  @NonNull
  public final RelativeLayout includeEmail;

  @NonNull
  public final TextView shareCrashDesc;

  @NonNull
  public final Switch shareCrashSwitch;

  @NonNull
  public final TextView shareCrashTitle;

  @NonNull
  public final TextView shareEmailDesc;

  /**
   * Declared as a CheckBox, unlike the two stats and crash toggles, which are Switch, so code that
   * reads or sets it must use the CheckBox type.
   */
  @NonNull
  public final CheckBox shareEmailSwitch;

  @NonNull
  public final TextView shareEmailTitle;

  @NonNull
  public final TextView shareStatsDesc;

  @NonNull
  public final Switch shareStatsSwitch;

  @NonNull
  public final TextView shareStatsTitle;

  /**
   * The view arguments are assigned by position, so the order here must match the order in which a
   * subclass passes its mapped views. _bindingComponent is cast to DataBindingComponent: null
   * passes through, and any other type throws ClassCastException.
   */
  protected ActivityZanalyticsSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout crashReport, RelativeLayout includeEmail, TextView shareCrashDesc,
      Switch shareCrashSwitch, TextView shareCrashTitle, TextView shareEmailDesc,
      CheckBox shareEmailSwitch, TextView shareEmailTitle, TextView shareStatsDesc,
      Switch shareStatsSwitch, TextView shareStatsTitle) {
    super((android.databinding.DataBindingComponent) _bindingComponent, _root, _localFieldCount);
    this.crashReport = crashReport;
    this.includeEmail = includeEmail;
    this.shareCrashDesc = shareCrashDesc;
    this.shareCrashSwitch = shareCrashSwitch;
    this.shareCrashTitle = shareCrashTitle;
    this.shareEmailDesc = shareEmailDesc;
    this.shareEmailSwitch = shareEmailSwitch;
    this.shareEmailTitle = shareEmailTitle;
    this.shareStatsDesc = shareStatsDesc;
    this.shareStatsSwitch = shareStatsSwitch;
    this.shareStatsTitle = shareStatsTitle;
  }

  @NonNull
  public static ActivityZanalyticsSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Same as the four-argument overload, using the app-wide default component.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityZanalyticsSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // When attachToParent is true, the inflated root is added to parent. When it is false, parent
    // only supplies layout params, which is standard LayoutInflater behaviour.
    return android.databinding.DataBindingUtil.<ActivityZanalyticsSettingsBinding>inflate(inflater, R.layout.activity_zanalytics_settings, parent, attachToParent, (android.databinding.DataBindingComponent) component);
  }

  @NonNull
  public static ActivityZanalyticsSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityZanalyticsSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and no attachment, so the root gets no layout params from a
    // container until it is added somewhere.
    return android.databinding.DataBindingUtil.<ActivityZanalyticsSettingsBinding>inflate(inflater, R.layout.activity_zanalytics_settings, null, false, (android.databinding.DataBindingComponent) component);
  }

  public static ActivityZanalyticsSettingsBinding bind(@NonNull View view) {
    // Binds a view tree that was already inflated from activity_zanalytics_settings, for example
    // through setContentView, instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityZanalyticsSettingsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id is fixed to activity_zanalytics_settings, so the passed view is expected to be
    // that layout's root.
    return (ActivityZanalyticsSettingsBinding)bind((android.databinding.DataBindingComponent) component, view, R.layout.activity_zanalytics_settings);
  }
}
