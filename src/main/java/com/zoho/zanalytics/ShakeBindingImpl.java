/*
 * Binds a feedback screen layout to a DefaultFeedbackModel through Android data binding. The
 * public constructor collects the layout's views into a 25-slot array, hands them to the
 * ShakeBinding base and marks the binding dirty. Setting the model records a dirty bit and
 * requests a rebind. executeBindings later takes and clears the dirty bits under the instance
 * lock, reads icons, backgrounds and click handlers from the model, and pushes them onto the
 * views. Six small listener classes forward view clicks to the model; they are cached in fields so
 * each rebind reuses them.
 */
package com.zoho.zanalytics;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class ShakeBindingImpl extends ShakeBinding  {

    /**
     * No included layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to their slot in the bindings array, covering slots 9 to 24 only; slots 0 to 8
     * are not in this table and are found by mapBindings without it.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.main_activity_card_face, 9);
        sViewsWithIds.put(R.id.civ_touchview, 10);
        sViewsWithIds.put(R.id.main_activity_card_back, 11);
        sViewsWithIds.put(R.id.mail_detail, 12);
        // Slot 13, for example, comes back from mapBindings as the Switch cast in the private
        // constructor.
        sViewsWithIds.put(R.id.anoyn_switch, 13);
        sViewsWithIds.put(R.id.email, 14);
        sViewsWithIds.put(R.id.sv_feedback_text, 15);
        sViewsWithIds.put(R.id.et_feedback, 16);
        sViewsWithIds.put(R.id.hellofab, 17);
        sViewsWithIds.put(R.id.ll_undo, 18);
        sViewsWithIds.put(R.id.iv_undo, 19);
        sViewsWithIds.put(R.id.ll_redo, 20);
        sViewsWithIds.put(R.id.iv_redo, 21);
        sViewsWithIds.put(R.id.iv_send, 22);
        sViewsWithIds.put(R.id.iv_next, 23);
        sViewsWithIds.put(R.id.iv_back, 24);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView2;
    // listeners
    private OnClickListenerImpl mDefaultImplOnBlurAndroidViewViewOnClickListener;
    /**
     * Each cached listener starts null, is created on the first rebind that has a non-null model,
     * and afterwards is reused with only its model reference replaced.
     */
    private OnClickListenerImpl1 mDefaultImplOnScribbleAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mDefaultImplOnSendAndroidViewViewOnClickListener;
    private OnClickListenerImpl3 mDefaultImplOnNextAndroidViewViewOnClickListener;
    private OnClickListenerImpl4 mDefaultImplOnArrowAndroidViewViewOnClickListener;
    private OnClickListenerImpl5 mDefaultImplOnBackAndroidViewViewOnClickListener;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Fills a 25-slot view array, slots 0 to 24, via mapBindings using the id table above, then
     * delegates to the private constructor.
     */
    public ShakeBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    /**
     * Casts each array slot to its view type for the ShakeBinding base, which receives them
     * positionally, so the slot numbers here must agree with the id table and the base
     * constructor's parameter order.
     */
    private ShakeBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Switch) bindings[13]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (com.zoho.zanalytics.TouchView) bindings[10]
            , (android.widget.TextView) bindings[14]
            , (android.widget.EditText) bindings[16]
            , (android.widget.FrameLayout) bindings[0]
            , (com.zoho.zanalytics.JpFab) bindings[17]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.ScrollView) bindings[15]
            );
        // The three tool icons get fixed string tags that can be read back with getTag; the other
        // bound views have their tags set to null.
        this.bArrow.setTag("arrow");
        this.bBlur.setTag("blur");
        this.bScribble.setTag("scribble");
        this.flParent.setTag(null);
        this.llBack.setTag(null);
        this.llNext.setTag(null);
        this.llSend.setTag(null);
        this.mainActivityRoot.setTag(null);
        // Slot 2 has no field in the base, so it is kept here; executeBindings sets its background
        // to the model's fabBg.
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // The field initializer set every dirty bit; invalidateAll narrows that to 0x2, which
        // still passes the 0x3 check in executeBindings, so the first pass writes all values,
        // nulls included when no model has been set yet.
        invalidateAll();
    }

    /**
     * Assigns 0x2 rather than ORing it, so a pending 0x1 from setDefaultImpl is dropped; nothing
     * is lost because both bits lead to the same full update. The rebind is requested outside the
     * lock.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * True while any dirty bit is set, that is, between a model change or invalidateAll and the
     * executeBindings pass that clears the bits.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the defaultImpl variable id is accepted; any other id returns false with no side
     * effects, and a value of the wrong type for that id fails the cast with ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.defaultImpl == variableId) {
            setDefaultImpl((com.zoho.zanalytics.DefaultFeedbackModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDefaultImpl(@Nullable com.zoho.zanalytics.DefaultFeedbackModel DefaultImpl) {
        this.mDefaultImpl = DefaultImpl;
        synchronized(this) {
            // Bit 0x1 marks the model as changed; it is ORed in so that a pending 0x2 survives.
            mDirtyFlags |= 0x1L;
        }
        // Property-change callbacks registered on this binding hear about defaultImpl before the
        // rebind is requested.
        notifyPropertyChanged(BR.defaultImpl);
        super.requestRebind();
    }

    /**
     * This binding watches no observable fields, so a field change never marks it dirty.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear the dirty bits under the lock, so a change that arrives during this
        // pass sets fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The model is read once into a local, so the whole pass works with one model even if
        // setDefaultImpl runs meanwhile.
        com.zoho.zanalytics.DefaultFeedbackModel defaultImpl = mDefaultImpl;
        android.graphics.drawable.Drawable blurIconValue = null;
        android.view.View.OnClickListener defaultImplOnBlurAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener defaultImplOnScribbleAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener defaultImplOnSendAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener defaultImplOnNextAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener defaultImplOnArrowAndroidViewViewOnClickListener = null;
        android.graphics.drawable.Drawable arrowIconValue = null;
        android.view.View.OnClickListener defaultImplOnBackAndroidViewViewOnClickListener = null;
        android.graphics.drawable.Drawable scribbleIconValue = null;
        android.graphics.drawable.Drawable blurIconValue1 = null;
        android.graphics.drawable.Drawable fabBgValue = null;
        android.view.View.OnClickListener defaultImplOnBlurAndroidViewViewOnClickListener3 = null;
        android.view.View.OnClickListener defaultImplOnScribbleAndroidViewViewOnClickListener3 = null;
        android.view.View.OnClickListener defaultImplOnSendAndroidViewViewOnClickListener3 = null;
        android.view.View.OnClickListener defaultImplOnNextAndroidViewViewOnClickListener3 = null;
        android.graphics.drawable.Drawable arrowIconValue1 = null;
        android.view.View.OnClickListener defaultImplOnArrowAndroidViewViewOnClickListener2 = null;
        android.graphics.drawable.Drawable scribbleIconValue1 = null;
        android.graphics.drawable.Drawable mainActivityRootViewBackgroundResBackgroundDrawable = null;
        android.view.View.OnClickListener defaultImplOnBackAndroidViewViewOnClickListener2 = null;

        // 0x3 covers both the model-changed bit and the invalidateAll bit; either one triggers a
        // full read.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null model nothing is read and every value stays null, so the views below
                // lose their icons, backgrounds and click listeners.
                if (defaultImpl != null) {
                    // read defaultImpl.scribbleIcon
                    scribbleIconValue1 = defaultImpl.getScribbleIcon();
                    // read defaultImpl.blurIcon
                    blurIconValue1 = defaultImpl.getBlurIcon();
                    // read defaultImpl.fabBg
                    fabBgValue = defaultImpl.getFabBg();
                    // read defaultImpl::onBlur
                    defaultImplOnBlurAndroidViewViewOnClickListener3 = (((mDefaultImplOnBlurAndroidViewViewOnClickListener == null) ? (mDefaultImplOnBlurAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mDefaultImplOnBlurAndroidViewViewOnClickListener).setValue(defaultImpl));
                    // read defaultImpl::onScribble
                    defaultImplOnScribbleAndroidViewViewOnClickListener3 = (((mDefaultImplOnScribbleAndroidViewViewOnClickListener == null) ? (mDefaultImplOnScribbleAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mDefaultImplOnScribbleAndroidViewViewOnClickListener).setValue(defaultImpl));
                    // read defaultImpl::onSend
                    defaultImplOnSendAndroidViewViewOnClickListener3 = (((mDefaultImplOnSendAndroidViewViewOnClickListener == null) ? (mDefaultImplOnSendAndroidViewViewOnClickListener = new OnClickListenerImpl2()) : mDefaultImplOnSendAndroidViewViewOnClickListener).setValue(defaultImpl));
                    // read defaultImpl::onNext
                    defaultImplOnNextAndroidViewViewOnClickListener3 = (((mDefaultImplOnNextAndroidViewViewOnClickListener == null) ? (mDefaultImplOnNextAndroidViewViewOnClickListener = new OnClickListenerImpl3()) : mDefaultImplOnNextAndroidViewViewOnClickListener).setValue(defaultImpl));
                    // read defaultImpl.arrowIcon
                    arrowIconValue1 = defaultImpl.getArrowIcon();
                    // read defaultImpl::onArrow
                    defaultImplOnArrowAndroidViewViewOnClickListener2 = (((mDefaultImplOnArrowAndroidViewViewOnClickListener == null) ? (mDefaultImplOnArrowAndroidViewViewOnClickListener = new OnClickListenerImpl4()) : mDefaultImplOnArrowAndroidViewViewOnClickListener).setValue(defaultImpl));
                    // read defaultImpl.backgroundRes
                    mainActivityRootViewBackgroundResBackgroundDrawable = defaultImpl.getBackgroundRes();
                    // read defaultImpl::onBack
                    defaultImplOnBackAndroidViewViewOnClickListener2 = (((mDefaultImplOnBackAndroidViewViewOnClickListener == null) ? (mDefaultImplOnBackAndroidViewViewOnClickListener = new OnClickListenerImpl5()) : mDefaultImplOnBackAndroidViewViewOnClickListener).setValue(defaultImpl));
                }


            // read (defaultImpl != null) ? defaultImpl.getBlurIcon() : null
            blurIconValue = ((defaultImpl != null) ? blurIconValue1 : null);
            // read (defaultImpl != null) ? defaultImpl.getFabBg() : null
            fabBgValue = ((defaultImpl != null) ? fabBgValue : null);
            // read (defaultImpl != null) ? (defaultImpl::onBlur) : null
            defaultImplOnBlurAndroidViewViewOnClickListener = ((defaultImpl != null) ? defaultImplOnBlurAndroidViewViewOnClickListener3 : null);
            // read (defaultImpl != null) ? (defaultImpl::onScribble) : null
            defaultImplOnScribbleAndroidViewViewOnClickListener = ((defaultImpl != null) ? defaultImplOnScribbleAndroidViewViewOnClickListener3 : null);
            // read (defaultImpl != null) ? (defaultImpl::onSend) : null
            defaultImplOnSendAndroidViewViewOnClickListener = ((defaultImpl != null) ? defaultImplOnSendAndroidViewViewOnClickListener3 : null);
            // read (defaultImpl != null) ? (defaultImpl::onNext) : null
            defaultImplOnNextAndroidViewViewOnClickListener = ((defaultImpl != null) ? defaultImplOnNextAndroidViewViewOnClickListener3 : null);
            // read (defaultImpl != null) ? defaultImpl.getArrowIcon() : null
            arrowIconValue = ((defaultImpl != null) ? arrowIconValue1 : null);
            // read (defaultImpl != null) ? (defaultImpl::onArrow) : null
            defaultImplOnArrowAndroidViewViewOnClickListener = ((defaultImpl != null) ? defaultImplOnArrowAndroidViewViewOnClickListener2 : null);
            // read (defaultImpl != null) ? defaultImpl.getScribbleIcon() : null
            scribbleIconValue = ((defaultImpl != null) ? scribbleIconValue1 : null);
            // read (defaultImpl != null) ? defaultImpl.getBackgroundRes() : null
            mainActivityRootViewBackgroundResBackgroundDrawable = ((defaultImpl != null) ? mainActivityRootViewBackgroundResBackgroundDrawable : null);
            // read (defaultImpl != null) ? (defaultImpl::onBack) : null
            defaultImplOnBackAndroidViewViewOnClickListener = ((defaultImpl != null) ? defaultImplOnBackAndroidViewViewOnClickListener2 : null);
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // Null listeners and drawables are passed straight through, which clears anything a
            // previous model had set.
            this.bArrow.setOnClickListener(defaultImplOnArrowAndroidViewViewOnClickListener);
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.bArrow, arrowIconValue);
            this.bBlur.setOnClickListener(defaultImplOnBlurAndroidViewViewOnClickListener);
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.bBlur, blurIconValue);
            this.bScribble.setOnClickListener(defaultImplOnScribbleAndroidViewViewOnClickListener);
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.bScribble, scribbleIconValue);
            this.llBack.setOnClickListener(defaultImplOnBackAndroidViewViewOnClickListener);
            this.llNext.setOnClickListener(defaultImplOnNextAndroidViewViewOnClickListener);
            this.llSend.setOnClickListener(defaultImplOnSendAndroidViewViewOnClickListener);
            // backgroundRes arrives as a Drawable and is applied through the binding adapter, not
            // as a resource id.
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.mainActivityRoot, mainActivityRootViewBackgroundResBackgroundDrawable);
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView2, fabBgValue);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.zoho.zanalytics.DefaultFeedbackModel value;
        /**
         * Returns null for a null model, so the caller installs no listener at all rather than one
         * that would reach a null value when clicked.
         */
        public OnClickListenerImpl setValue(com.zoho.zanalytics.DefaultFeedbackModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        /**
         * value is non-null whenever this listener is attached by executeBindings, because
         * setValue is only called there with a non-null model.
         */
        @Override
        public void onClick(android.view.View view) {
            this.value.onBlur(view); 
        }
    }
    /**
     * Same pattern as OnClickListenerImpl, forwarding the click to onScribble.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.zoho.zanalytics.DefaultFeedbackModel value;
        public OnClickListenerImpl1 setValue(com.zoho.zanalytics.DefaultFeedbackModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onScribble(view); 
        }
    }
    /**
     * Same pattern, forwarding the click to onSend.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.zoho.zanalytics.DefaultFeedbackModel value;
        public OnClickListenerImpl2 setValue(com.zoho.zanalytics.DefaultFeedbackModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onSend(view); 
        }
    }
    /**
     * Same pattern, forwarding the click to onNext.
     */
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private com.zoho.zanalytics.DefaultFeedbackModel value;
        public OnClickListenerImpl3 setValue(com.zoho.zanalytics.DefaultFeedbackModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onNext(view); 
        }
    }
    /**
     * Same pattern, forwarding the click to onArrow.
     */
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
        private com.zoho.zanalytics.DefaultFeedbackModel value;
        public OnClickListenerImpl4 setValue(com.zoho.zanalytics.DefaultFeedbackModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onArrow(view); 
        }
    }
    /**
     * Same pattern, forwarding the click to onBack.
     */
    public static class OnClickListenerImpl5 implements android.view.View.OnClickListener{
        private com.zoho.zanalytics.DefaultFeedbackModel value;
        public OnClickListenerImpl5 setValue(com.zoho.zanalytics.DefaultFeedbackModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onBack(view); 
        }
    }
}
