/*
 * Runs one contact through an offline refresh and an offline delete, then restores the network and
 * waits until the delete reaches the server records in app.standIns.cm. The private network helper
 * sets every NetworkInfo the ConnectivityManager reports and broadcasts CONNECTIVITY_ACTION. That
 * broadcast is how the screens' receiver learns of the change. The test relies on that receiver
 * for the reconnect toast and for sending the delete held back while offline.
 */
package com.zoho.cm.CMGeneral;

import static com.zoho.cm.CMGeneral.JobSteps.fields;
import static com.zoho.cm.CMGeneral.JobSteps.findText;
import static com.zoho.cm.CMGeneral.JobSteps.zuid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import com.zoho.cm.AppSession;
import com.zoho.cm.CMContacts.ContactsDetailsViewActivity;
import com.zoho.cm.CMContacts.ContactsListActivity;
import com.zoho.cm.R;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** No connection, and its return noticed by the screens' connectivity receiver. */
@RunWith(RobolectricTestRunner.class)
public class NoConnectionJobTest {
    private AppSession app;

    @Before
    public void start() throws Exception {
        app = AppSession.start();
    }

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void offlineRefreshSaysSoAndAnOfflineDeleteIsSentWhenTheConnectionReturns() throws Exception {
        app.standIns.cm.add("contacts", zuid(app, AppSession.EMAIL), fields("fullname", "Gus Hill"));
        app.signInAndLoad();
        ContactsListActivity list = (ContactsListActivity) JobSteps.tapDrawer(app, 3, 0);

        network(NetworkInfo.State.DISCONNECTED);
        SwipeRefreshLayout refresh = list.findViewById(R.id.swiperefreshlayout);
        // Calling the private mListener directly starts the same refresh a swipe would, without
        // simulating the gesture.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        AppSession.idle();
        assertNotNull(findText(list.getWindow().getDecorView(), list.getString(R.string.connection_error)));

        // deleted while offline: gone here at once, still on the server
        RecyclerView rows = list.findViewById(R.id.companies_list_recyclerview);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_companyitem).performClick();
        // The details screen opens after a delay, so the main looper is advanced two seconds
        // before follow() picks it up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ContactsDetailsViewActivity details = (ContactsDetailsViewActivity) app.follow();
        shadowOf(details).clickMenuItem(R.id.delete);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppSession.idle();
        assertTrue(details.isFinishing());
        // One record still on the server shows the delete was held back while offline, even though
        // the details screen has already closed.
        assertEquals(1, app.standIns.cm.records("contacts").size());

        network(NetworkInfo.State.CONNECTED);
        // The toast comes from the broadcast in network(CONNECTED), which has already been idled,
        // so it can be checked at once. The delete can take longer, hence the poll of up to 10 000
        // ms.
        assertEquals(list.getString(R.string.reconnected_internet), ShadowToast.getTextOfLatestToast());
        assertTrue(AppSession.idleUntil(() -> app.standIns.cm.records("contacts").isEmpty(), 10000));
    }

    /** The device's networks go to this state, and the system says so. */
    private static void network(NetworkInfo.State state) {
        Application context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Application.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(state);
        }
        // A single Wi-Fi NetworkInfo with the new state travels as the "networkInfo" extra.
        // CONNECTED maps to the CONNECTED detailed state and any other state to DISCONNECTED.
        NetworkInfo change = ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, state);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("networkInfo", change));
        AppSession.idle();
    }
}
