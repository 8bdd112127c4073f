/*
 * Concrete binding that connects the prompt's buttons to the SentimentModel bound as dialogVar.
 * setDialogVar, or setVariable with BR.dialogVar, stores the model, registers it in local field
 * slot 0, raises flag 0x1 and requests a rebind. executeBindings then wraps the model in two
 * cached listener objects and installs them: negativeButton calls changeToggleToChecked and
 * positiveButton calls dismissDialog. Flag 0x2 marks a full invalidation. mDirtyFlags is read and
 * written only inside synchronized(this).
 */
package com.zoho.zanalytics.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.zoho.zanalytics.BR;
import com.zoho.zanalytics.R;
import com.zoho.zanalytics.SentimentModel;

public class EmailPromptDialogBindingImpl extends EmailPromptDialogBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only email_prompt_text is found by id, at slot 3. mapBindings fills slots 0 to 2, the
        // frame and the two buttons, from tagged views.
        sViewsWithIds.put(R.id.email_prompt_text, 3);
    }
    // listeners
    private OnClickListenerImpl mDialogVarChangeToggleToCheckedAndroidViewViewOnClickListener;
    /**
     * These listener objects are created on the first non-null model and then reused across
     * rebinds, with only their model swapped through setValue.
     */
    private OnClickListenerImpl1 mDialogVarDismissDialogAndroidViewViewOnClickListener;

    public EmailPromptDialogBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: frame 0, positive button 1, negative button 2, prompt text 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private EmailPromptDialogBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local observable field, slot 0, which holds dialogVar.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[3]
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[1]
            );
        this.emailPromptFrame.setTag(null);
        this.negativeButton.setTag(null);
        // Clears the tags that were used for mapping, so the views carry no stale binding markers.
        this.positiveButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 forces a pass even with no model set, because executeBindings tests the mask
                // 0x3.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.dialogVar == variableId) {
            // The cast throws ClassCastException if the object is not a SentimentModel.
            setDialogVar((com.zoho.zanalytics.SentimentModel) variable);
        }
        else {
            // Unknown ids are reported back as not handled.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDialogVar(@Nullable SentimentModel DialogVar) {
        // Registration comes first, so the previous model's observer in slot 0 is replaced before
        // the new value is stored.
        updateRegistration(0, DialogVar);
        this.mDialogVar = DialogVar;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding itself that dialogVar changed, apart from scheduling the
        // view update below.
        notifyPropertyChanged(BR.dialogVar);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the only registered field, so any other id falls through to false.
                return onChangeDialogVar((com.zoho.zanalytics.SentimentModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDialogVar(SentimentModel DialogVar, int fieldId) {
        // Only whole-object notifications (BR._all) mark the binding dirty. A change to one named
        // property returns false and triggers no rebind, because the bound expressions are method
        // references rather than property reads.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Snapshot and clear under the lock. A setDialogVar on another thread during this pass
            // then raises fresh flags for the next pass instead of being lost.
            mDirtyFlags = 0;
        }
        com.zoho.zanalytics.SentimentModel dialogVar = mDialogVar;

        OnClickListenerImpl dialogVarChangeToggleToCheckedAndroidViewViewOnClickListener = null;
        OnClickListenerImpl1 dialogVarDismissDialogAndroidViewViewOnClickListener = null;

        // Example: setDialogVar(null) sets flag 0x1, so 0x1 & 0x3 is non-zero. Because dialogVar
        // is null, both locals stay null, and both buttons have their listeners cleared below.
        if ((dirtyFlags & 0x3L) != 0) {

                if (dialogVar != null) {
                    // read dialogVar::changeToggleToChecked(android.view.View)
                    dialogVarChangeToggleToCheckedAndroidViewViewOnClickListener = (((mDialogVarChangeToggleToCheckedAndroidViewViewOnClickListener == null) ? (mDialogVarChangeToggleToCheckedAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mDialogVarChangeToggleToCheckedAndroidViewViewOnClickListener).setValue(dialogVar));
                    // read dialogVar::dismissDialog(android.view.View)
                    dialogVarDismissDialogAndroidViewViewOnClickListener = (((mDialogVarDismissDialogAndroidViewViewOnClickListener == null) ? (mDialogVarDismissDialogAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mDialogVarDismissDialogAndroidViewViewOnClickListener).setValue(dialogVar));
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // negativeButton gets changeToggleToChecked and positiveButton gets dismissDialog.
            // Passing null here removes any earlier listener.
            this.negativeButton.setOnClickListener(dialogVarChangeToggleToCheckedAndroidViewViewOnClickListener);
            this.positiveButton.setOnClickListener(dialogVarDismissDialogAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private SentimentModel value;
        /**
         * Stores the model, but returns null for a null model so the caller installs no listener.
         */
        public OnClickListenerImpl setValue(SentimentModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // value is non-null here, because executeBindings calls setValue only with a non-null
            // model.
            this.value.changeToggleToChecked(view); 
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private SentimentModel value;
        public OnClickListenerImpl1 setValue(SentimentModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // As in OnClickListenerImpl, value was non-null when this listener was installed.
            this.value.dismissDialog(view); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): dialogVar
        flag 1 (0x2L): null
    flag mapping end*/
}
