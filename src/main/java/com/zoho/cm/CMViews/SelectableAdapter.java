package com.zoho.cm.CMViews;

import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list adapters that support multi-select delete. It keeps which positions are
 * selected; subclasses keep deleteList (the entity ids of the selected rows) in step when they
 * override toggleSelection.
 */
public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private SparseBooleanArray selectedItems = new SparseBooleanArray();
    protected ArrayList<String> deleteList = new ArrayList<>();

    public boolean isSelected(int position) {
        return selectedItems.get(position, false);
    }

    /**
     * Flips the selection of a row and redraws it. Returns true when the row is now selected.
     */
    public boolean toggleSelection(int position) {
        boolean selected = !isSelected(position);
        if (selected) {
            selectedItems.put(position, true);
        } else {
            selectedItems.delete(position);
        }
        notifyItemChanged(position);
        return selected;
    }

    /**
     * Deselects every row and empties deleteList, so ids of a cancelled selection are not
     * deleted with the next one.
     */
    public void clearSelection() {
        List<Integer> selection = getSelectedItems();
        selectedItems.clear();
        deleteList.clear();
        for (Integer i : selection) {
            notifyItemChanged(i);
        }
    }

    public boolean isMultiSelect() {
        return selectedItems.size() > 0;
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    /**
     * A new list of the selected positions; the caller may sort and empty it.
     */
    public List<Integer> getSelectedItems() {
        List<Integer> items = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); ++i) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }
}
