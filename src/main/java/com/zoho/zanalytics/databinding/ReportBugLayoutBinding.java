/*
 * Declares the typed views of report_bug_layout and the SentimentModel variable that drives them.
 * The subclass looks the views up and sets them once through the constructor. It sets the model
 * through setDefaultImpl, which is abstract here so the subclass can record the change and
 * schedule a rebind. getDefaultImpl returns whatever was last set.
 */
package com.zoho.zanalytics.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zoho.zanalytics.R;
import com.zoho.zanalytics.SentimentModel;
import com.zoho.zanalytics.TouchView;

/**
 * Typed handle on report_bug_layout: the drawing surface and its tool bar (scribble, arrow, blur,
 * mask, clear).
 */
public abstract class ReportBugLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView bArrow;
  @NonNull
  public final ImageView bBlur;
  @NonNull
  public final ImageView bScribble;
  @NonNull
  public final ImageView ivBin;
  @NonNull
  public final ImageView ivMask;
  @NonNull
  public final LinearLayout toolkit;
  @NonNull
  public final TouchView touchview;
  @Bindable
  protected SentimentModel mDefaultImpl;

  /**
   * The views are taken in this parameter order and kept for the life of the binding.
   */
  protected ReportBugLayoutBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ImageView bArrow, ImageView bBlur, ImageView bScribble, ImageView ivBin, ImageView ivMask,
      LinearLayout toolkit, TouchView touchview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bArrow = bArrow;
    this.bBlur = bBlur;
    this.bScribble = bScribble;
    this.ivBin = ivBin;
    this.ivMask = ivMask;
    this.toolkit = toolkit;
    this.touchview = touchview;
  }

  public abstract void setDefaultImpl(@Nullable SentimentModel defaultImpl);

  @Nullable
  public SentimentModel getDefaultImpl() {
    return mDefaultImpl;
  }

  @NonNull
  public static ReportBugLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.<ReportBugLayoutBinding>inflate(inflater, R.layout.report_bug_layout, root, attachToRoot);
  }

  public static ReportBugLayoutBinding bind(@NonNull View view) {
    return (ReportBugLayoutBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.report_bug_layout);
  }
}
