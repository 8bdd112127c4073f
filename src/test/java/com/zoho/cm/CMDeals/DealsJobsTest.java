package com.zoho.cm.CMDeals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;
import com.zoho.cm.AppSession;
import com.zoho.cm.Login.SharedPref;
import com.zoho.cm.R;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class DealsJobsTest {
    static final String ZUID = "10000001"; // the first account the sign-in stand-in makes: AppSession's

    private AppSession app;

    @Before
    public void start() throws Exception {
        app = AppSession.start();
    }

    @After
    public void stop() {
        app.stop();
    }

    static Map<String, String> fields(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    /** From the feed list, the drawer row at this position (4 deals, 5 tasks). */
    static Activity drawerRow(AppSession app, int position) {
        RecyclerView drawer = app.top.findViewById(R.id.RecyclerView);
        drawer.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.layout_item).performClick();
        AppSession.idle();
        return app.follow();
    }

    /** The texts of the view with this id in each row of the screen's list. */
    static List<String> rows(Activity screen, int id) {
        AppSession.idle();
        RecyclerView list = screen.findViewById(R.id.companies_list_recyclerview);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            if (t != null) {
                out.add(t.getText().toString());
            }
        }
        return out;
    }

    static void filter(Activity screen, int item) {
        screen.findViewById(R.id.clickoptions).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        AppSession.idle();
    }

    @Test
    public void listFiltersByStageAndTagSearchesAndDownloadsMore() throws Exception {
        JSONObject acme = app.standIns.cm.add("companies", ZUID, fields("companyname", "Acme"));
        app.standIns.cm.add("deals", ZUID, fields("dealname", "Acme renewal", "stage", "Won", "expectedrevenue", "1500",
                "associatewith", "Acme", "associatetype", "Companies", "associateid", acme.getString("companyid"), "tags", "red"));
        app.standIns.cm.add("deals", ZUID, fields("dealname", "Beta pilot", "stage", "Hot", "tags", "blue"));
        app.standIns.cm.add("deals", ZUID, fields("dealname", "Gamma", "stage", "Lost"));
        app.signInAndLoad();

        DealsListActivity list = (DealsListActivity) drawerRow(app, 4);
        assertEquals(Arrays.asList("Acme renewal", "Beta pilot", "Gamma"), rows(list, R.id.deal_name));

        filter(list, R.id.won_deals);
        assertEquals(Arrays.asList("Acme renewal"), rows(list, R.id.deal_name));
        filter(list, R.id.pending_deals);
        assertEquals(Arrays.asList("Beta pilot"), rows(list, R.id.deal_name));
        filter(list, R.id.all_deals);

        list.onQueryTextChange("BETA");
        assertEquals(Arrays.asList("Beta pilot"), rows(list, R.id.deal_name));
        list.onQueryTextChange("");

        shadowOf(list).clickMenuItem(R.id.show_tags);
        AppSession.idle();
        list.getTag("red");
        assertEquals(Arrays.asList("Acme renewal"), rows(list, R.id.deal_name));

        int from = SharedPref.getDealsRangeFrom(list);
        shadowOf(list).clickMenuItem(R.id.action_download);
        assertTrue(AppSession.idleUntil(() -> SharedPref.getDealsRangeFrom(list) != from, 10000));
    }
}
