/*
 * Wires the bug-report tool bar to a SentimentModel. setDefaultImpl registers the model in
 * observable slot 0 and marks it dirty, onFieldChange turns the model's notices into dirty bits,
 * and executeBindings then sets each tool's click listener and icon from the model. The five
 * listeners are created once and reused; each holds the current model and an action number that
 * picks which model method a click calls. Dirty bits are read and cleared together under the lock,
 * so a change that arrives during a pass is kept for the next one.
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
import com.zoho.zanalytics.SentimentModel;

/**
 * Dirty bits: 0x1 defaultImpl replaced, 0x2 maskIcon changed, 0x4 invalidate everything. A mask
 * click notifies maskIcon, which re-reads only the mask icon.
 */
public class ReportBugLayoutBindingImpl extends ReportBugLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 5 are the tagged tool icons; the drawing surface and the tool bar go by id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.touchview, 6);
        sViewsWithIds.put(R.id.toolkit, 7);
    }
    /**
     * The root, held apart from the typed fields. Nothing is bound to it beyond clearing its tag.
     */
    @NonNull
    private final View mboundView0;
    /**
     * Each listener is created on first need and then kept, so a model change only swaps the value
     * inside it instead of building a new listener.
     */
    private OnClickListenerImpl mScribbleListener;
    private OnClickListenerImpl mArrowListener;
    private OnClickListenerImpl mBlurListener;
    private OnClickListenerImpl mMaskListener;
    private OnClickListenerImpl mClearListener;
    /**
     * All bits stay set until the constructor's invalidateAll replaces them with 0x4.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ReportBugLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 slots: the root at 0, the five tagged icons at 1 to 5, and touchview and toolkit at 6
        // and 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ReportBugLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves one observable slot, which updateRegistration(0, ...) uses for the model.
        // The casts follow the parent's parameter order: slot 2 (arrow) comes first, slot 1
        // (scribble) third, and slot 5 (bin) before slot 4 (mask).
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.LinearLayout) bindings[7]
            , (com.zoho.zanalytics.TouchView) bindings[6]
            );
        this.bArrow.setTag(null);
        this.bBlur.setTag(null);
        this.bScribble.setTag(null);
        this.ivBin.setTag(null);
        this.ivMask.setTag(null);
        this.mboundView0 = (View) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x4L;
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
        if (BR.defaultImpl == variableId) {
            setDefaultImpl((SentimentModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setDefaultImpl(@Nullable SentimentModel DefaultImpl) {
        // Registering first makes later notices from this model reach onFieldChange as local field
        // 0. It also replaces whatever model held that slot before.
        updateRegistration(0, DefaultImpl);
        this.mDefaultImpl = DefaultImpl;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.defaultImpl);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId != 0) {
            return false;
        }
        // A notice covering all properties is treated like a new model, so the whole tool bar is
        // rebound.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        if (fieldId == BR.maskIcon) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SentimentModel defaultImpl = mDefaultImpl;
        // 0x5 combines bits 0x1 and 0x4, so either a new model or a full invalidation rebinds the
        // listeners and the four fixed icons. With no model, every listener and icon is set to
        // null, which clears the tool bar.
        if ((dirtyFlags & 0x5L) != 0) {
            OnClickListenerImpl scribble = null, arrow = null, blur = null, mask = null, clear = null;
            Drawable scribbleIcon = null, arrowIcon = null, blurIcon = null, binIcon = null;
            if (defaultImpl != null) {
                scribble = ((mScribbleListener == null) ? (mScribbleListener = new OnClickListenerImpl(0)) : mScribbleListener).setValue(defaultImpl);
                arrow = ((mArrowListener == null) ? (mArrowListener = new OnClickListenerImpl(1)) : mArrowListener).setValue(defaultImpl);
                blur = ((mBlurListener == null) ? (mBlurListener = new OnClickListenerImpl(2)) : mBlurListener).setValue(defaultImpl);
                mask = ((mMaskListener == null) ? (mMaskListener = new OnClickListenerImpl(3)) : mMaskListener).setValue(defaultImpl);
                clear = ((mClearListener == null) ? (mClearListener = new OnClickListenerImpl(4)) : mClearListener).setValue(defaultImpl);
                scribbleIcon = defaultImpl.getScribbleIcon();
                arrowIcon = defaultImpl.getArrowIcon();
                blurIcon = defaultImpl.getBlurIcon();
                binIcon = defaultImpl.getBinIcon();
            }
            this.bScribble.setOnClickListener(scribble);
            ImageViewBindingAdapter.setImageDrawable(this.bScribble, scribbleIcon);
            this.bArrow.setOnClickListener(arrow);
            ImageViewBindingAdapter.setImageDrawable(this.bArrow, arrowIcon);
            this.bBlur.setOnClickListener(blur);
            ImageViewBindingAdapter.setImageDrawable(this.bBlur, blurIcon);
            this.ivMask.setOnClickListener(mask);
            this.ivBin.setOnClickListener(clear);
            ImageViewBindingAdapter.setImageDrawable(this.ivBin, binIcon);
        }
        // 0x7 adds maskIcon's bit. For example, dirty flags of 0x2 give 0x2 & 0x5 = 0, which skips
        // the block above, and 0x2 & 0x7 = 2, so only the mask image is set again.
        if ((dirtyFlags & 0x7L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.ivMask, defaultImpl != null ? defaultImpl.getMaskIcon() : null);
        }
    }

    /**
     * One listener class for the five tools; action picks the model method: 0 scribble, 1 arrow,
     * 2 blur, 3 mask, 4 clear.
     */
    public static class OnClickListenerImpl implements View.OnClickListener {
        private final int action;
        private SentimentModel value;
        OnClickListenerImpl(int action) {
            this.action = action;
        }
        /**
         * Returns null for a null model, so the caller can pass the result straight to
         * setOnClickListener and drop the listener.
         */
        public OnClickListenerImpl setValue(SentimentModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View view) {
            // Any action outside 0 to 3 falls through to onClear. The value used is the model from
            // the last setValue call.
            switch (action) {
                case 0: this.value.touchScribbleMode(view); break;
                case 1: this.value.touchArrowMode(view); break;
                case 2: this.value.touchBlurMode(view); break;
                case 3: this.value.onMaskClick(view); break;
                default: this.value.onClear(view); break;
            }
        }
    }
}
