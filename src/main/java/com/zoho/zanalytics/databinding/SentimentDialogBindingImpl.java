/*
 * Wires a SentimentDialogModel onto the sentiment dialog's views: the model's colours become text
 * colours, the frame background, the three separator strips and the icon tint, and its four
 * actions become click listeners. setDialogVar and onFieldChange only raise dirty bits and request
 * a rebind. executeBindings later takes and clears those bits under the lock and re-applies
 * everything in one pass. With no model, every listener is cleared, the colours fall to 0 and the
 * frame background to null.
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
import android.widget.LinearLayout;

import com.zoho.zanalytics.BR;
import com.zoho.zanalytics.SentimentDialogModel;

/**
 * Concrete sentiment_dialog binding. Dirty bits: 0x1 a new model or a change of any of its colour
 * properties, 0x2 a full invalidation; either re-applies every colour and listener.
 */
public class SentimentDialogBindingImpl extends SentimentDialogBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Each listener object is created on the first bind and then reused; a rebind only points it
     * at the current model.
     */
    private OnClickListenerImpl feedbackClickListener;
    private OnClickListenerImpl bugReportClickListener;
    private OnClickListenerImpl disableClickListener;
    private OnClickListenerImpl dismissClickListener;
    /**
     * Starts with every bit set, so a rebind is pending from construction; the constructor's
     * invalidateAll then replaces it with 0x2.
     */
    private long mDirtyFlags = -1L;

    @NonNull
    private final LinearLayout separatorLayout4;
    @NonNull
    private final LinearLayout separatorLayout6;
    @NonNull
    private final LinearLayout separatorLayout8;

    public SentimentDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills 11 slots from the layout's binding tags; with sViewsWithIds null, no
        // slot is found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private SentimentDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 frame, 1 icon, 2 title, 3 message, 5 feedback, 7 bug report, 9 disable, 10 dismiss;
        // 4, 6 and 8 are the separators.
        super(bindingComponent, root, 1, (android.widget.Button) bindings[7], (android.widget.Button) bindings[9],
                (android.widget.Button) bindings[10], (android.widget.Button) bindings[5], (android.widget.TextView) bindings[3],
                (android.widget.TextView) bindings[2], (LinearLayout) bindings[0], (android.widget.ImageView) bindings[1]);
        // Once the array is filled the binding tags are cleared; setRootTag then records this
        // binding on the root view.
        this.janalyticsBugReport.setTag(null);
        this.janalyticsDisableDismiss.setTag(null);
        this.janalyticsDismiss.setTag(null);
        this.janalyticsFeedback.setTag(null);
        this.janalyticsFeedbackMessage.setTag(null);
        this.janalyticsFeedbackTitle.setTag(null);
        this.sentimentFrame.setTag(null);
        this.shakeDialogIcon.setTag(null);
        this.separatorLayout4 = (LinearLayout) bindings[4];
        this.separatorLayout4.setTag(null);
        this.separatorLayout6 = (LinearLayout) bindings[6];
        this.separatorLayout6.setTag(null);
        this.separatorLayout8 = (LinearLayout) bindings[8];
        this.separatorLayout8.setTag(null);
        setRootTag(root);
        // Makes the first executeBindings apply every value even before a model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assignment rather than OR, because a full invalidation supersedes any finer bits
            // already pending.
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
            setDialogVar((SentimentDialogModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setDialogVar(@Nullable SentimentDialogModel dialogVar) {
        // Registers slot 0 as an observer of the new model, replacing any earlier registration;
        // this is what routes the model's property changes into onFieldChange with localFieldId 0.
        updateRegistration(0, dialogVar);
        this.mDialogVar = dialogVar;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.dialogVar);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only the four colour properties and the catch-all _all mark the binding dirty. Returning
        // true lets the base class schedule a rebind; returning false ignores the change.
        if (localFieldId == 0 && (fieldId == BR._all || fieldId == BR.backgroundRes || fieldId == BR.textColor
                || fieldId == BR.buttonColor || fieldId == BR.separatorColor)) {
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
            // Copying and clearing under the lock means a change that arrives during the pass sets
            // fresh bits and causes another rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Both defined bits lead to the same full re-apply. For example, flags 0x1 after
        // setDialogVar and 0x2 after invalidateAll both pass, while 0 returns early.
        if ((dirtyFlags & 0x3L) == 0) {
            return;
        }
        SentimentDialogModel dialogVar = mDialogVar;
        OnClickListenerImpl feedback = null, bugReport = null, disable = null, dismiss = null;
        Drawable background = null;
        int textColor = 0, buttonColor = 0, separatorColor = 0;
        if (dialogVar != null) {
            // Inside this branch the model is non-null, so setValue returns the cached instance,
            // now pointing at dialogVar.
            feedback = ((feedbackClickListener == null) ? (feedbackClickListener = new OnClickListenerImpl(0)) : feedbackClickListener).setValue(dialogVar);
            bugReport = ((bugReportClickListener == null) ? (bugReportClickListener = new OnClickListenerImpl(1)) : bugReportClickListener).setValue(dialogVar);
            disable = ((disableClickListener == null) ? (disableClickListener = new OnClickListenerImpl(2)) : disableClickListener).setValue(dialogVar);
            dismiss = ((dismissClickListener == null) ? (dismissClickListener = new OnClickListenerImpl(3)) : dismissClickListener).setValue(dialogVar);
            background = dialogVar.getBackgroundRes();
            textColor = dialogVar.getTextColor();
            buttonColor = dialogVar.getButtonColor();
            separatorColor = dialogVar.getSeparatorColor();
        }
        // Applied unconditionally, so a null model removes every listener and sets each text
        // colour to 0.
        this.janalyticsFeedback.setOnClickListener(feedback);
        this.janalyticsFeedback.setTextColor(textColor);
        this.janalyticsBugReport.setOnClickListener(bugReport);
        this.janalyticsBugReport.setTextColor(textColor);
        this.janalyticsDisableDismiss.setOnClickListener(disable);
        this.janalyticsDisableDismiss.setTextColor(buttonColor);
        this.janalyticsDismiss.setOnClickListener(dismiss);
        this.janalyticsDismiss.setTextColor(buttonColor);
        this.janalyticsFeedbackMessage.setTextColor(textColor);
        this.janalyticsFeedbackTitle.setTextColor(textColor);
        ViewBindingAdapter.setBackground(this.sentimentFrame, background);
        // Each separator strip is filled with a ColorDrawable made from separatorColor.
        ViewBindingAdapter.setBackground(this.separatorLayout4, Converters.convertColorToDrawable(separatorColor));
        ViewBindingAdapter.setBackground(this.separatorLayout6, Converters.convertColorToDrawable(separatorColor));
        ViewBindingAdapter.setBackground(this.separatorLayout8, Converters.convertColorToDrawable(separatorColor));
        // setImageTintList exists only from API 21, so on older builds the icon keeps its
        // drawable's own colours.
        if (getBuildSdkInt() >= 21) {
            this.shakeDialogIcon.setImageTintList(Converters.convertColorToColorStateList(textColor));
        }
    }

    /**
     * One listener class for the four buttons; action picks the model method: 0 feedback, 1 bug
     * report, 2 disable, 3 dismiss.
     */
    public static class OnClickListenerImpl implements View.OnClickListener {
        /**
         * Fixed by the field that caches the listener, so no two of the four cached listeners
         * share an action.
         */
        private final int action;
        private SentimentDialogModel value;

        OnClickListenerImpl(int action) {
            this.action = action;
        }

        public OnClickListenerImpl setValue(SentimentDialogModel value) {
            this.value = value;
            // Returning null for a null model lets the caller hand the result straight to
            // setOnClickListener to clear the handler.
            return value == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            // value is non-null here because executeBindings attaches a listener only after
            // setValue with a non-null model; action 3, or any other value, falls to dismiss.
            switch (action) {
                case 0: this.value.callFeedbackActivity(view); break;
                case 1: this.value.callReportActivity(view); break;
                case 2: this.value.disable(view); break;
                default: this.value.dismiss(view); break;
            }
        }
    }
}
