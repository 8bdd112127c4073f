/*
 * Binds a ReportDialogModel to the report dialog views and refreshes only the views that a change
 * affects. setDialogVar and invalidateAll set bits in mDirtyFlags and request a rebind, and
 * onFieldChange maps each changed model property to its own bit. executeBindings copies and clears
 * the bits under the object lock, reads only the model values those bits need, and pushes the
 * background, text colours and click listeners to the views. Three reusable listener classes route
 * each button's click to a method on the current model.
 */
package com.zoho.zanalytics.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.zoho.zanalytics.BR;
import com.zoho.zanalytics.ReportDialogModel;

public class ReportDialogBindingImpl extends ReportDialogBinding {

    /**
     * Both are null: the layout has no included layouts and no views found by id alone, so all
     * five views in the mapBindings array come from their binding tags.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = null;
    }

    /**
     * Each listener is created on the first bind with a non-null model and then reused, with only
     * its target model swapped by setValue.
     */
    private OnClickListenerImpl2 openShareListener;
    private OnClickListenerImpl1 disableDialogListener;
    private OnClickListenerImpl callReportActivityListener;

    public ReportDialogBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 5 is the number of bound views. The cast order below gives index 0 as the frame, 1
        // the title, 2 the positive, 3 the negative and 4 the neutral button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ReportDialogBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 matches the single observed object, the model registered as
        // field 0.
        super(bindingComponent, root, 1
                , (android.widget.Button) bindings[3]
                , (android.widget.Button) bindings[4]
                , (android.widget.Button) bindings[2]
                , (android.widget.TextView) bindings[1]
                , (android.widget.LinearLayout) bindings[0]
        );
        this.negativeButton.setTag(null);
        this.neutralButton.setTag(null);
        this.positiveButton.setTag(null);
        this.reportBugTitle.setTag(null);
        this.reportDialogFrame.setTag(null);
        // Associates this binding with the root view so it can later be retrieved from that view.
        setRootTag(root);
        // Marks everything dirty so the first executeBindings sets every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 4 (0x10) is in every mask executeBindings tests, e.g. 0x10 & 0x13 = 0x10,
                // so all outputs refresh. Overwriting pending bits loses nothing because this one
                // bit covers them all.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including a model property change that has not been
            // applied yet.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the dialogVar id is accepted. Any other id leaves the binding unchanged and returns
        // false, and a value that is not a ReportDialogModel fails the cast.
        if (BR.dialogVar == variableId) {
            setDialogVar((com.zoho.zanalytics.ReportDialogModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDialogVar(@Nullable com.zoho.zanalytics.ReportDialogModel DialogVar) {
        // Registers the new model as observed field 0, so its later property changes reach
        // onFieldChange.
        updateRegistration(0, DialogVar);
        this.mDialogVar = DialogVar;
        synchronized(this) {
            // Bit 0 is in every mask, so a new model refreshes the listeners, colours and
            // background together.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.dialogVar);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 exists; any other id reports no change, so no rebind follows.
        switch (localFieldId) {
            case 0 :
                return onChangeDialogVar((com.zoho.zanalytics.ReportDialogModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDialogVar(com.zoho.zanalytics.ReportDialogModel DialogVar, int fieldId) {
        // BR._all means the whole model changed, so bit 0 triggers a full refresh.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // Each property sets a narrower bit. For example, a textColor change sets 0x4, which only
        // the 0x15 mask matches, so only the title colour is reset.
        if (fieldId == BR.backgroundRes) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        if (fieldId == BR.textColor) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        if (fieldId == BR.buttonColor) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // No view depends on any other property, so returning false asks for no rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Reading and zeroing the flags inside the lock means a change arriving during this pass
        // sets fresh bits and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zoho.zanalytics.ReportDialogModel dialogVar = mDialogVar;
        // These defaults apply when dialogVar is null: no background drawable, colour 0 (fully
        // transparent for setTextColor) and no click listeners.
        android.graphics.drawable.Drawable dialogVarBackgroundRes = null;
        int dialogVarTextColor = 0;
        int dialogVarButtonColor = 0;
        ReportDialogBindingImpl.OnClickListenerImpl1 dialogVarDisableDialogAndroidViewViewOnClickListener = null;
        ReportDialogBindingImpl.OnClickListenerImpl dialogVarCallReportActivityAndroidViewViewOnClickListener = null;
        ReportDialogBindingImpl.OnClickListenerImpl2 dialogVarOpenShareAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0x1fL) != 0) {


            // 0x13 covers bits 0, 1 and 4, so the background is re-read for a new model, a
            // backgroundRes change or a full invalidation.
            if ((dirtyFlags & 0x13L) != 0) {

                    if (dialogVar != null) {
                        // read DialogVar.backgroundRes
                        dialogVarBackgroundRes = dialogVar.getBackgroundRes();
                    }
            }
            if ((dirtyFlags & 0x15L) != 0) {

                    if (dialogVar != null) {
                        // read DialogVar.textColor
                        dialogVarTextColor = dialogVar.getTextColor();
                    }
            }
            if ((dirtyFlags & 0x19L) != 0) {

                    if (dialogVar != null) {
                        // read DialogVar.buttonColor
                        dialogVarButtonColor = dialogVar.getButtonColor();
                    }
            }
            // The listeners depend only on which model is bound, so only bits 0 and 4 (0x11)
            // refresh them; property changes leave them alone.
            if ((dirtyFlags & 0x11L) != 0) {

                    // Each setValue returns its listener only for a non-null model, so a null
                    // model leaves the buttons with no listener.
                    if (dialogVar != null) {
                        // read DialogVar::callReportActivity
                        dialogVarCallReportActivityAndroidViewViewOnClickListener = (((callReportActivityListener == null) ? (callReportActivityListener = new OnClickListenerImpl()) : callReportActivityListener).setValue(dialogVar));
                        // read DialogVar::disableDialog
                        dialogVarDisableDialogAndroidViewViewOnClickListener = (((disableDialogListener == null) ? (disableDialogListener = new OnClickListenerImpl1()) : disableDialogListener).setValue(dialogVar));
                        // read DialogVar::openShare
                        dialogVarOpenShareAndroidViewViewOnClickListener = (((openShareListener == null) ? (openShareListener = new OnClickListenerImpl2()) : openShareListener).setValue(dialogVar));
                    }
            }
        }
        // The negative button calls callReportActivity, the neutral button disableDialog and the
        // positive button openShare on the model.
        if ((dirtyFlags & 0x11L) != 0) {

            this.negativeButton.setOnClickListener(dialogVarCallReportActivityAndroidViewViewOnClickListener);
            this.neutralButton.setOnClickListener(dialogVarDisableDialogAndroidViewViewOnClickListener);
            this.positiveButton.setOnClickListener(dialogVarOpenShareAndroidViewViewOnClickListener);
        }
        // All three buttons take the same buttonColor value.
        if ((dirtyFlags & 0x19L) != 0) {

            this.negativeButton.setTextColor(dialogVarButtonColor);
            this.neutralButton.setTextColor(dialogVarButtonColor);
            this.positiveButton.setTextColor(dialogVarButtonColor);
        }
        if ((dirtyFlags & 0x15L) != 0) {

            this.reportBugTitle.setTextColor(dialogVarTextColor);
        }
        if ((dirtyFlags & 0x13L) != 0) {

            // A null model yields a null drawable here.
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.reportDialogFrame, dialogVarBackgroundRes);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private ReportDialogModel value;
        /**
         * Returning null for a null model means the button gets no listener, rather than one that
         * would call a method on null.
         */
        public OnClickListenerImpl2 setValue(ReportDialogModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to the model.
            this.value.openShare(arg0); 
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private ReportDialogModel value;
        public OnClickListenerImpl1 setValue(ReportDialogModel value) {
            // Same contract as the other setValue methods: the listener is returned only for a
            // non-null model.
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.disableDialog(arg0); 
        }
    }
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private ReportDialogModel value;
        public OnClickListenerImpl setValue(ReportDialogModel value) {
            // The cached listener is retargeted to whichever model is bound at the latest
            // executeBindings.
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.callReportActivity(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
	/* flag mapping
        flag 0 (0x1L): dialogVar._all
        flag 1 (0x2L): dialogVar.backgroundRes
        flag 2 (0x4L): dialogVar.textColor
        flag 3 (0x8L): dialogVar.buttonColor
        flag 4 (0x10L): null
    flag mapping end*/
}
