/*
 * Declares the data-binding class for the single_attachment layout, which shows one attachment
 * row. It holds final references to the row's views, and its attachVar variable has to be set
 * through the concrete subclass. The static inflate and bind helpers create an instance from a
 * LayoutInflater or an existing view, either with the default binding component or with a given
 * one.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class SingleAttachmentBinding extends ViewDataBinding {
  @NonNull
  public final TextView attachImageName;

  @NonNull
  public final TextView attachImageSize;

  @NonNull
  public final ImageView attachment;

  @NonNull
  public final RelativeLayout attachmentLayout;

  @NonNull
  public final ImageView removeAttachment;

  /**
   * Bound Attachment that drives the name, size and remove-icon views, and may be null.
   */
  @Bindable
  protected Attachment mAttachVar;

  protected SingleAttachmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView attachImageName, TextView attachImageSize, ImageView attachment,
      RelativeLayout attachmentLayout, ImageView removeAttachment) {
    // The binding component is cast here, so a non-null argument of another type fails with
    // ClassCastException.
    super((android.databinding.DataBindingComponent) _bindingComponent, _root, _localFieldCount);
    this.attachImageName = attachImageName;
    this.attachImageSize = attachImageSize;
    this.attachment = attachment;
    this.attachmentLayout = attachmentLayout;
    this.removeAttachment = removeAttachment;
  }

  public abstract void setAttachVar(@Nullable Attachment attachVar);

  @Nullable
  public Attachment getAttachVar() {
    return mAttachVar;
  }

  @NonNull
  public static SingleAttachmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default binding component set in DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SingleAttachmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // Inflates single_attachment into root and lets DataBindingUtil create the concrete binding.
    return (SingleAttachmentBinding)android.databinding.DataBindingUtil.<SingleAttachmentBinding>inflate(inflater, R.layout.single_attachment, root, attachToRoot, (android.databinding.DataBindingComponent) bindingComponent);
  }

  @NonNull
  public static SingleAttachmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SingleAttachmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // With no parent, the view is inflated unattached, and the caller has to add the root view
    // itself.
    return (SingleAttachmentBinding)android.databinding.DataBindingUtil.<SingleAttachmentBinding>inflate(inflater, R.layout.single_attachment, null, false, (android.databinding.DataBindingComponent) bindingComponent);
  }

  public static SingleAttachmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SingleAttachmentBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Binds an existing view that must have been inflated from single_attachment.
    return (SingleAttachmentBinding)bind((android.databinding.DataBindingComponent) bindingComponent, view, R.layout.single_attachment);
  }
}
