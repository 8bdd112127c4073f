package com.zoho.cm.CMViews;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Multi-select delete as the list screens drive their adapters: a long press and taps toggle
 * rows, the adapter keeps deleteList in step by entity id (as the four list adapters do), and a
 * cancelled selection (the dialog's "No" ends the action mode, which clears the selection) leaves
 * nothing behind for the next delete.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectableAdapterTest {

    /** Keeps deleteList the way the list adapters' toggleSelection overrides do. */
    static class IdAdapter extends SelectableAdapter<RecyclerView.ViewHolder> {
        final List<String> ids;

        IdAdapter(String... ids) {
            this.ids = Arrays.asList(ids);
        }

        @Override
        public boolean toggleSelection(int position) {
            boolean selected = super.toggleSelection(position);
            if (selected) {
                deleteList.add(ids.get(position));
            } else {
                deleteList.remove(ids.get(position));
            }
            return selected;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return ids.size();
        }
    }

    @Test
    public void cancelledSelectionIsNotDeletedWithTheNextOne() {
        IdAdapter adapter = new IdAdapter("d1", "d2", "d3");

        assertTrue(adapter.toggleSelection(0));
        assertTrue(adapter.toggleSelection(1));
        assertFalse(adapter.toggleSelection(1));
        assertEquals(Collections.singletonList("d1"), adapter.deleteList);
        assertTrue(adapter.isMultiSelect());

        adapter.clearSelection();
        assertEquals(0, adapter.getSelectedItemCount());
        assertFalse(adapter.isSelected(0));

        adapter.toggleSelection(2);
        assertEquals(Collections.singletonList("d3"), adapter.deleteList);
        List<Integer> positions = adapter.getSelectedItems();
        positions.clear();
        assertEquals(Collections.singletonList(2), adapter.getSelectedItems());
    }
}
