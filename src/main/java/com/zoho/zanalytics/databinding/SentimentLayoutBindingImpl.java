/*
 * Attaches a SentimentModel to sentiment_layout's toolbar icons: each click listener forwards to
 * one model method, and the attach icon's drawable is read from the model. Setters and change
 * notifications only set dirty bits and request a rebind. executeBindings takes and clears the
 * bits under the lock, then re-applies the listeners and the image when either bit is set. A null
 * model clears all three listeners and the attach image.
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
 * Dirty bits: 0x1 defaultImpl replaced, 0x2 invalidate everything. The three toolbar icons call
 * onAttach, send and onNext on the model; the attach icon's image comes from getAttachIcon.
 */
public class SentimentLayoutBindingImpl extends SentimentLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 3 are the tagged icons; the rest are found by id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.sentiment_toolbar, 4);
        sViewsWithIds.put(R.id.main_toolbar_title, 5);
        sViewsWithIds.put(R.id.progress_bar, 6);
        sViewsWithIds.put(R.id.sentiment_frame, 7);
    }
    /**
     * Taken from slot 0; only its tag is touched.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Created lazily and reused across rebinds, one per toolbar action.
     */
    private OnClickListenerImpl mDefaultImplOnAttachListener;
    private OnClickListenerImpl1 mDefaultImplSendListener;
    private OnClickListenerImpl2 mDefaultImplOnNextListener;
    /**
     * All bits are set, so a binding is pending from construction; the constructor's invalidateAll
     * then replaces this value with 0x2.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public SentimentLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: 0 is the root, 1 to 3 are the tagged icons, and 4 to 7 are the views listed
        // in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private SentimentLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from argument order: slot 3 goes to ivNavigateNext and slot 2 to
        // ivSend. Swapping them would cross the send and next click handlers.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ProgressBar) bindings[6]
            , (android.widget.FrameLayout) bindings[7]
            , (android.support.v7.widget.Toolbar) bindings[4]
            );
        this.ivAttach.setTag(null);
        this.ivNavigateNext.setTag(null);
        this.ivSend.setTag(null);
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
        if (BR.defaultImpl == variableId) {
            setDefaultImpl((SentimentModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setDefaultImpl(@Nullable SentimentModel DefaultImpl) {
        // Slot 0 observes the model, so a notification from it reaches onFieldChange; any previous
        // model's registration is replaced.
        updateRegistration(0, DefaultImpl);
        this.mDefaultImpl = DefaultImpl;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.defaultImpl);
        // requestRebind defers executeBindings, so several setter calls in a row collapse into one
        // pass.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only a whole-model notification matters: no expression here reads a bindable property.
        if (localFieldId == 0 && fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Snapshot and clear under the lock; a change that lands during the pass sets new bits
            // instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SentimentModel defaultImpl = mDefaultImpl;
        OnClickListenerImpl onAttach = null;
        OnClickListenerImpl1 send = null;
        OnClickListenerImpl2 onNext = null;
        Drawable attachIcon = null;
        // Either bit triggers the full re-apply. With flags 0, for example after an earlier pass
        // has already run, nothing is touched.
        if ((dirtyFlags & 0x3L) != 0) {
            if (defaultImpl != null) {
                onAttach = ((mDefaultImplOnAttachListener == null) ? (mDefaultImplOnAttachListener = new OnClickListenerImpl()) : mDefaultImplOnAttachListener).setValue(defaultImpl);
                send = ((mDefaultImplSendListener == null) ? (mDefaultImplSendListener = new OnClickListenerImpl1()) : mDefaultImplSendListener).setValue(defaultImpl);
                onNext = ((mDefaultImplOnNextListener == null) ? (mDefaultImplOnNextListener = new OnClickListenerImpl2()) : mDefaultImplOnNextListener).setValue(defaultImpl);
                // Read only at bind time. Because onFieldChange reacts only to _all, a new icon
                // appears only when the model notifies a change of everything or is set again.
                attachIcon = defaultImpl.getAttachIcon();
            }
            // Runs outside the null check, so a null model leaves every icon without a listener
            // and the attach image empty.
            this.ivAttach.setOnClickListener(onAttach);
            ImageViewBindingAdapter.setImageDrawable(this.ivAttach, attachIcon);
            this.ivSend.setOnClickListener(send);
            this.ivNavigateNext.setOnClickListener(onNext);
        }
    }

    public static class OnClickListenerImpl implements View.OnClickListener {
        private SentimentModel value;
        public OnClickListenerImpl setValue(SentimentModel value) {
            this.value = value;
            // Returns null for a null model, so setOnClickListener(null) removes the handler.
            return value == null ? null : this;
        }
        @Override
        public void onClick(View view) {
            // value is non-null here, because the listener is attached only after setValue with a
            // non-null model.
            this.value.onAttach(view);
        }
    }
    public static class OnClickListenerImpl1 implements View.OnClickListener {
        private SentimentModel value;
        public OnClickListenerImpl1 setValue(SentimentModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View view) {
            this.value.send(view);
        }
    }
    public static class OnClickListenerImpl2 implements View.OnClickListener {
        private SentimentModel value;
        public OnClickListenerImpl2 setValue(SentimentModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View view) {
            this.value.onNext(view);
        }
    }
}
