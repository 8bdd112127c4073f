package com.zoho.cm.CMCompanies;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.zoho.cm.CMApplication.ZCMApplication;
import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMDatabase.DBquery;
import com.zoho.cm.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** The companies list: rows from the local database, and an offline bulk delete. */
@RunWith(RobolectricTestRunner.class)
public class CompaniesListActivityTest {

    /**
     * Writes one local company row marked as synced ("true") with an add value of "new".
     */
    private static void company(Context context, String id, String name) {
        HashMap<String, String> row = new HashMap<>();
        row.put(DBquery.cOMPANY_ID, id);
        row.put(DBquery.cOMPANY_NAME, name);
        row.put(DBquery.sync, "true");
        row.put(DBquery.add, "new");
        DBManager.getInstance(context).insert_companies(row);
    }

    @Before
    public void freshDatabase() {
        // DBManager is a singleton: let it open this test's database, not an earlier test's
        ReflectionHelpers.setStaticField(DBManager.class, "databaseManagerInstance", null);
        // The stored context is cleared as well, so the next getInstance binds to this test's
        // application.
        ReflectionHelpers.setStaticField(DBManager.class, "context", null);
    }

    @Test
    public void offlineBulkDeleteRemovesTheRowsAndKeepsTheIdsForTheNextSync() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // no connection: Utils.isNetAvailable reads each network's type name and state
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            // Both Wi-Fi and mobile report DISCONNECTED. mTypeName is written by reflection so
            // that each network also reports a type name.
            NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED);
            ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
            shadowOf(cm).setNetworkInfo(type, info);
        }
        // the signed-in user's data centre
        ZCMApplication.isPrefixNeeded = false;
        ZCMApplication.dclBody = "zoho.com";
        // Three rows, inserted in name order: Acme, Bolt, Crane.
        company(context, "101", "Acme");
        company(context, "102", "Bolt");
        company(context, "103", "Crane");

        CompaniesListActivity activity = Robolectric.buildActivity(CompaniesListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.companies_list_recyclerview);
        // A measure and layout pass makes the RecyclerView bind rows, which
        // findViewHolderForAdapterPosition needs.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        assertEquals(3, list.getAdapter().getItemCount());

        // The long click starts selection with Acme, and the plain click adds Crane. Bolt stays
        // unselected.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_companyitem).performLongClick();
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.layout_companyitem).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The positive button confirms the delete, and idling the main looper lets the list
        // refresh.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ArrayList<HashMap<String, String>> left = DBManager.getInstance(context).getCompanyDetails();
        assertEquals(1, left.size());
        assertEquals("Bolt", left.get(0).get(DBquery.cOMPANY_NAME));
        assertEquals(1, list.getAdapter().getItemCount());
        ArrayList<HashMap<String, String>> deleted = DBManager.getInstance(context).getDeletedList("Companies");
        // The ids of both deleted rows are kept together as one comma-separated string, "101,103",
        // in the order they were selected.
        assertEquals("101,103", deleted.get(0).get(DBquery.deletedItemID));
    }
}
