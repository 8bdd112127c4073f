package com.zoho.cm.CMViews;

import android.app.Activity;

import com.zoho.cm.CMDatabase.DBquery;
import com.zoho.cm.CMDeals.DealsFragmentAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Multi-select delete as the deals list drives its adapter: long press and taps toggle rows, the
 * delete list follows by deal id, and a cancelled selection (the dialog's "No" ends the action
 * mode, which clears the selection) leaves nothing behind for the next delete.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectableAdapterTest {

    @Test
    public void cancelledSelectionIsNotDeletedWithTheNextOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<HashMap<String, String>> deals = new ArrayList<>();
        for (String id : new String[]{"d1", "d2", "d3"}) {
            HashMap<String, String> deal = new HashMap<>();
            deal.put(DBquery.dEAL_ID, id);
            deals.add(deal);
        }
        DealsFragmentAdapter adapter = new DealsFragmentAdapter(activity, deals, (byte) 1);

        assertTrue(adapter.toggleSelection(0));
        assertTrue(adapter.toggleSelection(1));
        assertEquals(Arrays.asList("d1", "d2"), adapter.getDeleteList());
        assertFalse(adapter.toggleSelection(1));
        assertEquals(Collections.singletonList("d1"), adapter.getDeleteList());
        assertEquals(1, adapter.getSelectedItemCount());

        adapter.clearSelection();
        assertEquals(0, adapter.getSelectedItemCount());
        assertFalse(adapter.isSelected(0));

        adapter.toggleSelection(2);
        assertEquals(Collections.singletonList("d3"), adapter.getDeleteList());
        adapter.removeItems(adapter.getSelectedItems());
        assertEquals(2, adapter.getItemCount());
    }
}
