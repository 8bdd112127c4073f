/*
 * Declares the typed view fields for other_details_layout and the ways to obtain them. inflate
 * creates the views and the binding, bind wraps views that are already inflated, and the subclass
 * constructor passes in the three views it has looked up. The fields are final, so they point at
 * the same views for the whole life of the binding.
 */
package com.zoho.zanalytics.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zoho.zanalytics.R;

/**
 * Typed handle on other_details_layout: the log text and the diagnostic list, one of which is
 * shown. No variables.
 */
public abstract class OtherDetailsLayoutBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView diagnosticInfoList;
  @NonNull
  public final LinearLayout otherDetailsFrame;
  @NonNull
  public final TextView systraceInfo;

  /**
   * Each view is stored as given. The subclass must pass the list, the root frame and the text
   * view in exactly this parameter order.
   */
  protected OtherDetailsLayoutBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      RecyclerView diagnosticInfoList, LinearLayout otherDetailsFrame, TextView systraceInfo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.diagnosticInfoList = diagnosticInfoList;
    this.otherDetailsFrame = otherDetailsFrame;
    this.systraceInfo = systraceInfo;
  }

  /**
   * Inflates other_details_layout and returns the binding created for it.
   */
  @NonNull
  public static OtherDetailsLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.<OtherDetailsLayoutBinding>inflate(inflater, R.layout.other_details_layout, root, attachToRoot);
  }

  /**
   * Binds views inflated elsewhere, using the default component and this layout's id.
   */
  public static OtherDetailsLayoutBinding bind(@NonNull View view) {
    return (OtherDetailsLayoutBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.other_details_layout);
  }
}
