/*
 * Binds feedback_layout by looking up its views once and handing them to FeedbackLayoutBinding's
 * typed fields. mapBindings fills an array whose slot numbers come from sViewsWithIds. The private
 * constructor then casts each slot to the type the parent expects, tags the root and schedules a
 * first pass. The dirty flags only record that a pass is pending: executeBindings clears them and
 * sets no view, because the layout has no expressions.
 */
package com.zoho.zanalytics.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.zoho.zanalytics.BR;
import com.zoho.zanalytics.R;
import com.zoho.zanalytics.SentimentModel;

/**
 * feedback_layout binds no expression; Feedback wires its views itself. defaultImpl is only
 * stored.
 */
public class FeedbackLayoutBindingImpl extends FeedbackLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root (feedback_frame); every other view is found by id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.feedback_scroll_view, 1);
        sViewsWithIds.put(R.id.feedback_layout, 2);
        sViewsWithIds.put(R.id.include_email, 3);
        sViewsWithIds.put(R.id.email_id, 4);
        sViewsWithIds.put(R.id.email_id_divider, 5);
        sViewsWithIds.put(R.id.feedback, 6);
        sViewsWithIds.put(R.id.recycler_view_layout, 7);
        sViewsWithIds.put(R.id.attachments_title, 8);
        sViewsWithIds.put(R.id.recycler_view, 9);
        sViewsWithIds.put(R.id.diagnostic_view, 10);
        sViewsWithIds.put(R.id.diagnostic_text, 11);
        sViewsWithIds.put(R.id.diagnostic_action, 12);
        sViewsWithIds.put(R.id.include_diagnostic, 13);
        sViewsWithIds.put(R.id.diagnostic_divider, 14);
        sViewsWithIds.put(R.id.logcat_view, 15);
        sViewsWithIds.put(R.id.logcat_text, 16);
        sViewsWithIds.put(R.id.logcat_info, 17);
        sViewsWithIds.put(R.id.include_logcat, 18);
        sViewsWithIds.put(R.id.logcat_divider, 19);
    }
    /**
     * All bits stay set until the constructor's invalidateAll narrows them to 0x2. Any nonzero
     * value makes hasPendingBindings report true.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FeedbackLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 20 is the root in slot 0 plus the 19 ids mapped above. A new id needs its own
        // slot number, a larger size and a matching cast below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private FeedbackLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields are tracked, which is why onFieldChange never marks
        // anything dirty. The casts follow the parent constructor's parameter order, not slot
        // order: slot 8 (attachments_title) comes first and slot 0 (the root) ninth. Each cast
        // must therefore use the slot its id was given.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[12]
            , (View) bindings[14]
            , (android.widget.TextView) bindings[11]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.EditText) bindings[4]
            , (View) bindings[5]
            , (android.widget.EditText) bindings[6]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.ScrollView) bindings[1]
            , (android.support.v7.widget.SwitchCompat) bindings[13]
            , (android.support.v7.widget.SwitchCompat) bindings[3]
            , (android.support.v7.widget.SwitchCompat) bindings[18]
            , (View) bindings[19]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[16]
            , (android.widget.LinearLayout) bindings[15]
            , (android.support.v7.widget.RecyclerView) bindings[9]
            , (android.widget.LinearLayout) bindings[7]
            );
        // Clears the root's tag once mapBindings has used it to find the view.
        this.feedbackFrame.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 is the only bit this binding uses to mark a full pass as due; requestRebind then
            // schedules executeBindings to clear it.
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
        // Only defaultImpl is accepted; any other id returns false, which tells the caller the
        // variable does not belong to this layout.
        if (BR.defaultImpl == variableId) {
            setDefaultImpl((SentimentModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setDefaultImpl(@Nullable SentimentModel DefaultImpl) {
        this.mDefaultImpl = DefaultImpl;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
