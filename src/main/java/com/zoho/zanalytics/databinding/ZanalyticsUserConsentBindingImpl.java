/*
 * Shows a UserConsentModel's logo and consent images in the user-consent layout. setDialogVar
 * stores the model, sets dirty bit 0x1 and requests a rebind. executeBindings snapshots and clears
 * the bits, then reads both drawables and applies them, or clears both images when the model is
 * null. The title, description and review button are only passed through to the base class;
 * nothing is bound to them.
 */
package com.zoho.zanalytics.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.zoho.zanalytics.BR;
import com.zoho.zanalytics.R;
import com.zoho.zanalytics.UserConsentModel;

/**
 * Dirty bits: 0x1 dialogVar replaced, 0x2 invalidate everything. The model is not observable, so
 * the two images are read only when it is set.
 */
public class ZanalyticsUserConsentBindingImpl extends ZanalyticsUserConsentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 3 to 5 are found by id; slots 1 and 2 are the tagged images and slot 0 is the root.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.user_consent_title, 3);
        sViewsWithIds.put(R.id.user_consent_description, 4);
        sViewsWithIds.put(R.id.review_action, 5);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * All bits stay set until the constructor's invalidateAll replaces them with 0x2, so a first
     * pass is always pending.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ZanalyticsUserConsentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ZanalyticsUserConsentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means no observable slot is registered, which matches setDialogVar
        // calling no updateRegistration.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.Button) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        this.logoImage.setTag(null);
        this.privacyImage.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.dialogVar == variableId) {
            setDialogVar((UserConsentModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setDialogVar(@Nullable UserConsentModel DialogVar) {
        this.mDialogVar = DialogVar;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.dialogVar);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no registered slots nothing can report a field change, so this always answers no
        // change.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        UserConsentModel dialogVar = mDialogVar;
        // Bit 0x1 from setDialogVar and bit 0x2 from invalidateAll both lead to reading the model
        // again.
        if ((dirtyFlags & 0x3L) != 0) {
            Drawable logo = null;
            Drawable consent = null;
            if (dialogVar != null) {
                logo = dialogVar.getLogoImage();
                consent = dialogVar.getConsentImage();
            }
            ImageViewBindingAdapter.setImageDrawable(this.logoImage, logo);
            ImageViewBindingAdapter.setImageDrawable(this.privacyImage, consent);
        }
    }
}
