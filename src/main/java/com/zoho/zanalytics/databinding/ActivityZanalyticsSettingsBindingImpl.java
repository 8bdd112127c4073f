/*
 * Concrete binding for the settings layout. A static table gives each view id a slot in the array
 * that mapBindings fills from the inflated tree. The private constructor then casts slots 1 to 11
 * into the parent's fields and keeps slot 0, the root RelativeLayout, for itself. The layout has
 * no variables or expressions, so the dirty flags only record that a rebind was requested, and
 * executeBindings applies nothing.
 */
package com.zoho.zanalytics.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.zoho.zanalytics.R;

public class ActivityZanalyticsSettingsBindingImpl extends ActivityZanalyticsSettingsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // These slot numbers must match the indices cast in the private constructor. For example,
        // share_stats_title is slot 1 and becomes the last super argument, shareStatsTitle.
        sViewsWithIds.put(R.id.share_stats_title, 1);
        sViewsWithIds.put(R.id.share_stats_switch, 2);
        sViewsWithIds.put(R.id.share_stats_desc, 3);
        sViewsWithIds.put(R.id.crash_report, 4);
        sViewsWithIds.put(R.id.share_crash_title, 5);
        sViewsWithIds.put(R.id.share_crash_switch, 6);
        sViewsWithIds.put(R.id.share_crash_desc, 7);
        sViewsWithIds.put(R.id.include_email, 8);
        sViewsWithIds.put(R.id.share_email_title, 9);
        sViewsWithIds.put(R.id.share_email_switch, 10);
        sViewsWithIds.put(R.id.share_email_desc, 11);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivityZanalyticsSettingsBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 is the array size: slot 0 for the root plus the 11 id slots above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivityZanalyticsSettingsBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local observable fields, so nothing is registered and onFieldChange is never used.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.Switch) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[11]
            , (android.widget.CheckBox) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[3]
            , (android.widget.Switch) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's layout tag after mapping, and setRootTag then associates this binding
        // with root so a later bind call on the same view can find it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Leaves one pending flag and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned rather than OR-ed, because 0x1 is the only flag this binding has.
                mDirtyFlags = 0x1L;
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
            // Returns true for every id and stores nothing, since there are no variables to set.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Consumes the pending flags under the lock so hasPendingBindings reports false
            // afterwards. With no expressions, nothing else runs.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
