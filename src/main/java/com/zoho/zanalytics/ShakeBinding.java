/*
 * Binds the shake_for_feedback_activity layout: each view with an id in that layout is exposed as
 * a final field, and the layout's DefaultFeedbackModel variable is held in mDefaultImpl. The class
 * is abstract, and a concrete subclass supplies setDefaultImpl. The static inflate and bind
 * methods go through DataBindingUtil, either with the default binding component or with one passed
 * in, and return a typed instance for this layout.
 */
package com.zoho.zanalytics;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

public abstract class ShakeBinding extends ViewDataBinding {
  @NonNull
  public final Switch anoynSwitch;

  @NonNull
  public final ImageView bArrow;

  @NonNull
  public final ImageView bBlur;

  @NonNull
  public final ImageView bScribble;

  @NonNull
  public final TouchView civTouchview;

  @NonNull
  public final TextView email;

  @NonNull
  public final EditText etFeedback;

  @NonNull
  public final FrameLayout flParent;

  @NonNull
  public final JpFab hellofab;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivNext;

  @NonNull
  public final ImageView ivRedo;

  @NonNull
  public final ImageView ivSend;

  @NonNull
  public final ImageView ivUndo;

  @NonNull
  public final LinearLayout llBack;

  @NonNull
  public final LinearLayout llNext;

  @NonNull
  public final LinearLayout llRedo;

  @NonNull
  public final LinearLayout llSend;

  @NonNull
  public final LinearLayout llUndo;

  @NonNull
  public final RelativeLayout mailDetail;

  @NonNull
  public final RelativeLayout mainActivityCardBack;

  @NonNull
  public final RelativeLayout mainActivityCardFace;

  @NonNull
  public final RelativeLayout mainActivityRoot;

  @NonNull
  public final ScrollView svFeedbackText;

  @Bindable
  protected DefaultFeedbackModel mDefaultImpl;

  /**
   * The views are handed in already found and are assigned once to final fields. The component,
   * root view and local field count go unchanged to ViewDataBinding, whose base setup tracks
   * observable fields through that count.
   */
  protected ShakeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Switch anoynSwitch, ImageView bArrow, ImageView bBlur, ImageView bScribble,
      TouchView civTouchview, TextView email, EditText etFeedback, FrameLayout flParent,
      JpFab hellofab, ImageView ivBack, ImageView ivNext, ImageView ivRedo, ImageView ivSend,
      ImageView ivUndo, LinearLayout llBack, LinearLayout llNext, LinearLayout llRedo,
      LinearLayout llSend, LinearLayout llUndo, RelativeLayout mailDetail,
      RelativeLayout mainActivityCardBack, RelativeLayout mainActivityCardFace,
      RelativeLayout mainActivityRoot, ScrollView svFeedbackText) {
    // The component parameter is typed as Object and cast here, so passing an object of any other
    // type throws ClassCastException.
    super((android.databinding.DataBindingComponent) _bindingComponent, _root, _localFieldCount);
    this.anoynSwitch = anoynSwitch;
    this.bArrow = bArrow;
    this.bBlur = bBlur;
    this.bScribble = bScribble;
    this.civTouchview = civTouchview;
    this.email = email;
    this.etFeedback = etFeedback;
    this.flParent = flParent;
    this.hellofab = hellofab;
    this.ivBack = ivBack;
    this.ivNext = ivNext;
    this.ivRedo = ivRedo;
    this.ivSend = ivSend;
    this.ivUndo = ivUndo;
    this.llBack = llBack;
    this.llNext = llNext;
    this.llRedo = llRedo;
    this.llSend = llSend;
    this.llUndo = llUndo;
    this.mailDetail = mailDetail;
    this.mainActivityCardBack = mainActivityCardBack;
    this.mainActivityCardFace = mainActivityCardFace;
    this.mainActivityRoot = mainActivityRoot;
    this.svFeedbackText = svFeedbackText;
  }

  /**
   * Implemented by the concrete binding; a null value is allowed and clears the variable.
   */
  public abstract void setDefaultImpl(@Nullable DefaultFeedbackModel defaultImpl);

  @Nullable
  public DefaultFeedbackModel getDefaultImpl() {
    return mDefaultImpl;
  }

  /**
   * Uses the default binding component; attachToRoot and root follow the usual LayoutInflater
   * rules.
   */
  @NonNull
  public static ShakeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated overload that takes an explicit component; it inflates
   * R.layout.shake_for_feedback_activity through DataBindingUtil and casts the result to this
   * type.
   */
  @Deprecated
  @NonNull
  public static ShakeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return android.databinding.DataBindingUtil.<ShakeBinding>inflate(inflater, R.layout.shake_for_feedback_activity, root, attachToRoot, (android.databinding.DataBindingComponent) component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add the returned root view
   * to a hierarchy itself.
   */
  @NonNull
  public static ShakeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ShakeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return android.databinding.DataBindingUtil.<ShakeBinding>inflate(inflater, R.layout.shake_for_feedback_activity, null, false, (android.databinding.DataBindingComponent) component);
  }

  /**
   * Binds a view that is already inflated from shake_for_feedback_activity, using the default
   * component.
   */
  public static ShakeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ShakeBinding bind(@NonNull View view, @Nullable Object component) {
    // Delegates to ViewDataBinding's static bind with this layout's id, then casts the result to
    // ShakeBinding.
    return (ShakeBinding)bind((android.databinding.DataBindingComponent) component, view, R.layout.shake_for_feedback_activity);
  }
}
