/*
 * Implements the single_attachment binding with a dirty-flag bitmask. Setting the attachment, or a
 * change notice for it, sets bits that record what is stale. executeBindings later reads and
 * clears the mask in one locked step and pushes only the matching values into the views. Bit 0x1
 * means the whole attachment changed, 0x2 the title, 0x4 the file size, and 0x8 is set by
 * invalidateAll.
 */
package com.zoho.zanalytics;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

public class SingleAttachmentBindingImpl extends SingleAttachmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only the attachment image is located by id, in binding slot 4. The other views are found
        // by their layout tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.attachment, 4);
    }
    /**
     * Starts with every bit set, so a binding is pending until the first executeBindings call.
     */
    private long mDirtyFlags = -1L;

    public SingleAttachmentBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Collects the five views of the layout into an array indexed by binding slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private SingleAttachmentBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, index 0, is observed: the Attachment variable.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.ImageView) bindings[3]
            );
        // Tags placed for binding lookup are cleared once the views are captured.
        this.attachImageName.setTag(null);
        this.attachImageSize.setTag(null);
        this.attachmentLayout.setTag(null);
        this.removeAttachment.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the mask with the all-refresh bit, so every view is rewritten on the
                // next pass.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a rebind is still pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only attachVar is accepted. For any other id false is returned and nothing changes.
        if (BR.attachVar == variableId) {
            setAttachVar((com.zoho.zanalytics.Attachment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAttachVar(@Nullable Attachment AttachVar) {
        // Moves change observation from the old attachment to the new one before storing it.
        updateRegistration(0, AttachVar);
        this.mAttachVar = AttachVar;
        synchronized(this) {
            // Marks the whole attachment dirty, so all three views refresh.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.attachVar);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeAttachVar((com.zoho.zanalytics.Attachment) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAttachVar(Attachment AttachVar, int fieldId) {
        // A change to every property of the attachment is treated like a new attachment.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.title) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == BR.fileSize) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The snapshot and the reset happen under one lock, so changes made while views update
            // are kept for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String attachVarTitle = null;
        android.graphics.drawable.Drawable attachVarCloseDrawable = null;
        com.zoho.zanalytics.Attachment attachVar = mAttachVar;
        java.lang.String attachVarFileSize = null;

        if ((dirtyFlags & 0xfL) != 0) {



                // The close drawable has no bit of its own. Mask 0x9 refreshes it only on a new
                // attachment or invalidateAll.
                if ((dirtyFlags & 0x9L) != 0) {

                        if (attachVar != null) {
                            // read attachVar.closeDrawable
                            attachVarCloseDrawable = attachVar.getCloseDrawable();
                        }
                }
                // Mask 0xb is the attachment, title and all-refresh bits. With a null attachment
                // the text becomes null.
                if ((dirtyFlags & 0xbL) != 0) {

                        if (attachVar != null) {
                            // read attachVar.title
                            attachVarTitle = attachVar.getTitle();
                        }
                }
                // Mask 0xd is the attachment, file size and all-refresh bits.
                if ((dirtyFlags & 0xdL) != 0) {

                        if (attachVar != null) {
                            // read attachVar.fileSize
                            attachVarFileSize = attachVar.getFileSize();
                        }
                }
        }
        if ((dirtyFlags & 0xbL) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.attachImageName, attachVarTitle);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.attachImageSize, attachVarFileSize);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.removeAttachment, attachVarCloseDrawable);
        }
    }
}
