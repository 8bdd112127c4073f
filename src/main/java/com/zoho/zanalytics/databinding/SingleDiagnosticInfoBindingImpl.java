/*
 * Implements the diagnostic-row binding by copying one SpannableString into the text view whenever
 * it is set or the binding is invalidated. The same two-bit mask scheme is used as elsewhere: bit
 * 1 for a new text and bit 2 for a full redraw. The setter and invalidateAll set these bits, and
 * executeBindings takes and clears them under the lock before writing. The divider is located by
 * its view id, recorded in a static table, while the other two views come from binding slots.
 */
package com.zoho.zanalytics.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zoho.zanalytics.BR;
import com.zoho.zanalytics.R;

public class SingleDiagnosticInfoBindingImpl extends SingleDiagnosticInfoBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Set to -1 in the constructor, then immediately replaced with 2 by invalidateAll.
     */
    private long mDirtyFlags;

    public SingleDiagnosticInfoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: 0 for the row layout, 1 for the text and 2 for the divider.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private SingleDiagnosticInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The divider arrives from slot 2, filled through the id table built in the static block.
        super(bindingComponent, root, 0, (TextView)bindings[1], (RelativeLayout)bindings[0], (View)bindings[2]);
        this.mDirtyFlags = -1L;
        // Only the two slot-located views have their tags cleared; the divider is found by id.
        this.diagnosticInfo.setTag((Object)null);
        this.diagnosticLayout.setTag((Object)null);
        this.setRootTag(root);
        // Schedules a first pass so the text view is written even if no text is ever set.
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Assigning 2 may overwrite a pending bit 1, but either bit triggers the same single
            // write.
            this.mDirtyFlags = 2L;
        }

        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so field changes are never handled.
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean handled = true;
        // Only BR.diagnosisVar is recognised; other ids return false, and a value of the wrong
        // type fails the cast.
        if(BR.diagnosisVar == variableId) {
            this.setDiagnosisVar((SpannableString)variable);
        } else {
            handled = false;
        }

        return handled;
    }

    public void setDiagnosisVar(@Nullable SpannableString diagnosisVar) {
        // The field is written before the dirty bit so the next pass reads the new text.
        this.mDiagnosisVar = diagnosisVar;
        synchronized(this) {
            this.mDirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(BR.diagnosisVar);
        super.requestRebind();
    }

    protected void executeBindings() {
        long dirtyFlags = 0L;
        // Reading and zeroing under the lock means a setter call during the pass schedules another
        // pass instead of being lost.
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        SpannableString diagnosisVar = this.mDiagnosisVar;
        // For example, 1 after the setter, 2 after invalidateAll or 3 from the initial -1; any of
        // these rewrites the text.
        long dirtyFlagsValue = 3L & dirtyFlags;

        if(dirtyFlagsValue != 0L) {
            // A null value is passed on as well, so clearing the variable is pushed to the text
            // view.
            TextViewBindingAdapter.setText(this.diagnosticInfo, diagnosisVar);
        }

    }
    static {
        sIncludes = null;
        // The divider's id maps to slot 2 so mapBindings can place that view in the bindings
        // array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.divider, 2);
    }
}
