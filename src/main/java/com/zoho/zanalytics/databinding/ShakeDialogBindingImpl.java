/*
 * Implements the shake-dialog binding by turning a ShakeDialogModel into listeners, colours and
 * backgrounds on the dialog's views. A long bit mask records pending work: bit 1 means the model
 * was replaced, and bit 2 means everything must be redrawn. The setter and invalidateAll set bits
 * and request a rebind, and executeBindings later takes and clears the mask under the object lock
 * before writing to the views. Click listeners are small holders that are created once, cached in
 * fields and re-pointed at the current model on each pass, and each one forwards a click to one
 * model method.
 */
package com.zoho.zanalytics.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.Converters;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zoho.zanalytics.BR;
import com.zoho.zanalytics.ShakeDialogModel;

public class ShakeDialogBindingImpl extends ShakeDialogBinding  {

    /**
     * No included sub-layouts, so mapBindings has nothing to resolve beyond this layout.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No views are located by id; every view is found through its binding slot.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Cached listener holders, created lazily in executeBindings and reused on later passes so the
     * views keep the same listener objects.
     */
    private ShakeDialogBindingImpl.OnClickListenerImpl feedbackClickListener;
    private ShakeDialogBindingImpl.OnClickListenerImpl1 feedbackClickListenerBugReport;
    private ShakeDialogBindingImpl.OnClickListenerImpl2 dismissClickListener;
    private ShakeDialogBindingImpl.OnClickListenerImpl3 disableClickListener;
    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces this with the
     * full-redraw bit.
     */
    private long mDirtyFlags = -1L;

    /**
     * Root and separator views are kept private because only backgrounds are bound on them.
     */
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final LinearLayout separatorLayout4;
    @NonNull
    private final LinearLayout separatorLayout6;
    @NonNull
    private final LinearLayout separatorLayout8;

    /**
     * Eleven slots, indices 0 to 10, hold every view in the layout that the binding touches.
     */
    public ShakeDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent,root,mapBindings( bindingComponent,root,11,sIncludes,sViewsWithIds));
    }

    private ShakeDialogBindingImpl(DataBindingComponent bindingComponent,View root, Object[] bindings) {
        // Slot mapping: 7 bug report, 9 disable, 10 dismiss, 5 feedback, 3 message, 2 title, 1
        // icon; slots 0, 4, 6 and 8 are read below.
        super(bindingComponent,root,0,(Button) bindings[7],(Button) bindings[9],(Button) bindings[10],(Button) bindings[5],(TextView)
                bindings[3],(TextView) bindings[2],(ImageView) bindings[1]);
        // The views have already been located in the bindings array, so each view's tag is
        // cleared.
        this.janalyticsBugReport.setTag((Object)null);
        this.janalyticsDisableDismiss.setTag((Object)null);
        this.janalyticsDismiss.setTag((Object)null);
        this.janalyticsFeedback.setTag((Object)null);
        this.janalyticsFeedbackMessage.setTag((Object)null);
        this.janalyticsFeedbackTitle.setTag((Object)null);
        this.rootLayout = (LinearLayout)bindings[0];
        this.rootLayout.setTag((Object)null);
        this.separatorLayout4 = (LinearLayout)bindings[4];
        this.separatorLayout4.setTag((Object)null);
        this.separatorLayout6 = (LinearLayout)bindings[6];
        this.separatorLayout6.setTag((Object)null);
        separatorLayout8 = (LinearLayout)bindings[8];
        separatorLayout8.setTag((Object)null);
        this.shakeDialogIcon.setTag((Object)null);
        // Links this binding to the root view so the binding can be found again from that view.
        this.setRootTag(root);
        // Marks everything dirty so the first binding pass writes every view even before a model
        // is set.
        this.invalidateAll();
    }

    /**
     * Assigns 2 rather than OR-ing it in; this can drop a pending bit 1, but executeBindings
     * treats either bit the same way, so a full pass still runs.
     */
    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 2L;
        }

        // Called outside the lock; the runtime schedules executeBindings instead of running it
        // here.
        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the initial -1, counts as pending.
            return this.mDirtyFlags != 0L;
        }
    }

    /**
     * No observable fields are registered (localFieldCount is 0), so there is never a field change
     * to react to.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Only BR.shakedialog is accepted; any other id returns false and leaves the binding
     * unchanged.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean handled = true;
        if(BR.shakedialog == variableId) {
            // A non-null value of another type throws ClassCastException here.
            this.setShakedialog((ShakeDialogModel)variable);
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * The field is written before the flag is set, so the next binding pass reads this model.
     */
    public void setShakedialog(@Nullable ShakeDialogModel shakedialog) {
        this.mShakedialog = shakedialog;
        synchronized(this) {
            this.mDirtyFlags |= 1L;
        }

        // Notifies observers of this binding's own shakedialog property, then asks for a rebind.
        this.notifyPropertyChanged(BR.shakedialog);
        super.requestRebind();
    }

    protected void executeBindings() {
        long dirtyFlags;
        // Snapshotting and zeroing together means a setter call during the pass sets a fresh bit
        // and triggers another pass, instead of being lost.
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        ShakeDialogModel shakeDialogModel = this.mShakedialog;
        // Bits 1 and 2 decide the work. For example, after the setter the mask is 1, after
        // invalidateAll it is 2, and at start-up it is 3 from -1; any non-zero result rebinds
        // every view.
        long dirtyFlagsValue = dirtyFlags & 3L;
        // These defaults are what the views get when the model is null: no listeners, colour 0 and
        // no root background.
        ShakeDialogBindingImpl.OnClickListenerImpl2 dismissClickListener=null;
        ShakeDialogBindingImpl.OnClickListenerImpl1 bugReportClickListener = null;
        ShakeDialogBindingImpl.OnClickListenerImpl shakeDialogClickListener = null;
        ShakeDialogBindingImpl.OnClickListenerImpl3 disableClickListener=null;
        Drawable backgroundColorCompat = null;
        int buttonColor = 0;
        int separatorColor = 0;
        int textColor = 0;
        // The model is read into a local first, so this check and all reads below use one snapshot
        // even if the setter runs concurrently.
        if(dirtyFlagsValue != 0L && shakeDialogModel != null) {
            // Listener instances are cached and rebound to the current model
            ShakeDialogBindingImpl.OnClickListenerImpl shakeDialogModelFeedbackJavaLangObjectJavaLangObject = this.feedbackClickListener;
            if(shakeDialogModelFeedbackJavaLangObjectJavaLangObject == null) {
                shakeDialogModelFeedbackJavaLangObjectJavaLangObject = new ShakeDialogBindingImpl.OnClickListenerImpl();
                this.feedbackClickListener = shakeDialogModelFeedbackJavaLangObjectJavaLangObject;
            }
            // With a non-null model, setValue returns the holder itself, now pointing at this
            // model.
            shakeDialogClickListener = shakeDialogModelFeedbackJavaLangObjectJavaLangObject.setValue(shakeDialogModel);

            ShakeDialogBindingImpl.OnClickListenerImpl1 shakedialogModelBugreportJavaLangObjectJavaLangObject = this.feedbackClickListenerBugReport;
            if(shakedialogModelBugreportJavaLangObjectJavaLangObject == null) {
                shakedialogModelBugreportJavaLangObjectJavaLangObject = new OnClickListenerImpl1();
                this.feedbackClickListenerBugReport = shakedialogModelBugreportJavaLangObjectJavaLangObject;
            }
            bugReportClickListener = shakedialogModelBugreportJavaLangObjectJavaLangObject.setValue(shakeDialogModel);

            // Button colour is applied only to the dismiss and disable buttons below; text colour
            // goes to the other texts and buttons and to the icon tint.
            buttonColor = shakeDialogModel.getButtonColor();

            ShakeDialogBindingImpl.OnClickListenerImpl2 shakeDialogModelDismissViewJavaLangObjectJavaLangObject = this.dismissClickListener;
            if(shakeDialogModelDismissViewJavaLangObjectJavaLangObject == null) {
                shakeDialogModelDismissViewJavaLangObjectJavaLangObject = new OnClickListenerImpl2();
                this.dismissClickListener = shakeDialogModelDismissViewJavaLangObjectJavaLangObject;
            }
            dismissClickListener = shakeDialogModelDismissViewJavaLangObjectJavaLangObject.setValue(shakeDialogModel);

            separatorColor = shakeDialogModel.getSeparatorColor();

            textColor = shakeDialogModel.getTextColor();

            ShakeDialogBindingImpl.OnClickListenerImpl3 shakeDialogModelDisableViewJavaLangObjectJavaLangObject = this.disableClickListener;
            if(shakeDialogModelDisableViewJavaLangObjectJavaLangObject == null) {
                shakeDialogModelDisableViewJavaLangObjectJavaLangObject = new OnClickListenerImpl3();
                this.disableClickListener = shakeDialogModelDisableViewJavaLangObjectJavaLangObject;
            }
            disableClickListener = shakeDialogModelDisableViewJavaLangObjectJavaLangObject.setValue(shakeDialogModel);

            backgroundColorCompat = shakeDialogModel.getBackgroundRes();
        }

        // This runs for a null model too, so the views are reset: listeners are removed, text
        // colours become 0 and the root background is cleared.
        if(dirtyFlagsValue != 0L) {
            this.janalyticsBugReport.setTextColor(textColor);
            this.janalyticsBugReport.setOnClickListener(bugReportClickListener);
            this.janalyticsDisableDismiss.setOnClickListener(disableClickListener);
            this.janalyticsDisableDismiss.setTextColor(buttonColor);
            this.janalyticsDismiss.setOnClickListener(dismissClickListener);
            this.janalyticsDismiss.setTextColor(buttonColor);
            this.janalyticsFeedback.setOnClickListener(shakeDialogClickListener);
            this.janalyticsFeedback.setTextColor(textColor);
            this.janalyticsFeedbackMessage.setTextColor(textColor);
            this.janalyticsFeedbackTitle.setTextColor(textColor);
            ViewBindingAdapter.setBackground(this.rootLayout, backgroundColorCompat);
            // Each separator gets its own drawable built from the same colour; an int of 0
            // produces a transparent fill.
            ViewBindingAdapter.setBackground(this.separatorLayout4, Converters.convertColorToDrawable(separatorColor));
            ViewBindingAdapter.setBackground(this.separatorLayout6, Converters.convertColorToDrawable(separatorColor));
            ViewBindingAdapter.setBackground(this.separatorLayout8, Converters.convertColorToDrawable(separatorColor));

            // setImageTintList needs API 21; on older devices the icon is left with whatever tint
            // the layout gives it.
            if(getBuildSdkInt() >= 21) {
                this.shakeDialogIcon.setImageTintList(Converters.convertColorToColorStateList(textColor));
            }
        }
    }

    /**
     * Forwards clicks on the disable button to the model's disable method.
     */
    public static class OnClickListenerImpl3 implements View.OnClickListener {
        private ShakeDialogModel value;

        public ShakeDialogBindingImpl.OnClickListenerImpl3 setValue(ShakeDialogModel value) {
            this.value = value;
            // Returning null for a null model lets the caller install no listener instead of one
            // that would fail on click.
            return value == null?null:this;
        }

        public void onClick(View view) {
            // Calls the stored model, so setValue must have given it a non-null model before the
            // view can dispatch a click.
            this.value.disable(view);
        }
    }

    /**
     * Forwards clicks on the dismiss button to the model's dismiss method; it follows the same
     * null rule in setValue.
     */
    public static class OnClickListenerImpl2 implements View.OnClickListener {
        private ShakeDialogModel value;

        public ShakeDialogBindingImpl.OnClickListenerImpl2 setValue(ShakeDialogModel value) {
            this.value = value;
            return value == null?null:this;
        }

        public void onClick(View view) {
            this.value.dismiss(view);
        }
    }

    /**
     * Forwards clicks on the bug-report button to the model's bugreport method.
     */
    public static class OnClickListenerImpl1 implements View.OnClickListener {
        private ShakeDialogModel value;

        public ShakeDialogBindingImpl.OnClickListenerImpl1 setValue(ShakeDialogModel value) {
            this.value = value;
            return value == null?null:this;
        }

        public void onClick(View view) {
            this.value.bugreport(view);
        }
    }

    /**
     * Forwards clicks on the feedback button to the model's feedback method.
     */
    public static class OnClickListenerImpl implements View.OnClickListener {
        private ShakeDialogModel value;

        public ShakeDialogBindingImpl.OnClickListenerImpl setValue(ShakeDialogModel value) {
            this.value = value;
            return value == null?null:this;
        }

        public void onClick(View view) {
            this.value.feedback(view);
        }
    }
}
