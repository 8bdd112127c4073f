/*
 * Holds typed references to the sentiment screen's toolbar, title, icons, progress bar and
 * fragment frame, plus the bindable SentimentModel. The generated subclass implements
 * setDefaultImpl and passes in the views it maps. inflate and bind both go through DataBindingUtil
 * with R.layout.sentiment_layout, which picks the concrete binding for that layout.
 */
package com.zoho.zanalytics.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zoho.zanalytics.R;
import com.zoho.zanalytics.SentimentModel;

/**
 * Typed handle on sentiment_layout: the toolbar with its title and icons, the progress bar and the
 * frame that hosts the feedback fragments.
 */
public abstract class SentimentLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivAttach;
  @NonNull
  public final ImageView ivNavigateNext;
  @NonNull
  public final ImageView ivSend;
  @NonNull
  public final TextView mainToolbarTitle;
  @NonNull
  public final ProgressBar progressBar;
  @NonNull
  public final FrameLayout sentimentFrame;
  @NonNull
  public final Toolbar sentimentToolbar;
  @Bindable
  protected SentimentModel mDefaultImpl;

  protected SentimentLayoutBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ImageView ivAttach, ImageView ivNavigateNext, ImageView ivSend, TextView mainToolbarTitle,
      ProgressBar progressBar, FrameLayout sentimentFrame, Toolbar sentimentToolbar) {
    // _localFieldCount is the number of observable slots the subclass registers; the Impl passes
    // 1, for the model.
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAttach = ivAttach;
    this.ivNavigateNext = ivNavigateNext;
    this.ivSend = ivSend;
    this.mainToolbarTitle = mainToolbarTitle;
    this.progressBar = progressBar;
    this.sentimentFrame = sentimentFrame;
    this.sentimentToolbar = sentimentToolbar;
  }

  public abstract void setDefaultImpl(@Nullable SentimentModel defaultImpl);

  @Nullable
  public SentimentModel getDefaultImpl() {
    return mDefaultImpl;
  }

  @NonNull
  public static SentimentLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters, and the caller attaches
    // binding.getRoot() itself.
    return DataBindingUtil.<SentimentLayoutBinding>inflate(inflater, R.layout.sentiment_layout, root, attachToRoot);
  }

  public static SentimentLayoutBinding bind(@NonNull View view) {
    // Binds a view that is already inflated, using the default component; the cast assumes the
    // view came from sentiment_layout.
    return (SentimentLayoutBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.sentiment_layout);
  }
}
