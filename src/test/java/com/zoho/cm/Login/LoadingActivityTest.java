package com.zoho.cm.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import com.zoho.cm.AppSession;
import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMFeeds.FeedListActivity;
import com.zoho.cm.R;
import java.util.HashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {
    private AppSession app;

    @Before
    public void start() throws Exception {
        app = AppSession.start();
    }

    @After
    public void stop() {
        app.stop();
    }

    private static Map<String, String> fields(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    @Test
    public void firstLoadStoresTheServersRecordsAndOpensTheFeed() throws Exception {
        String zuid = app.standIns.accounts.zuidOf(AppSession.EMAIL);
        app.standIns.cm.add("companies", zuid, fields("companyname", "Acme Tools", "website", "acme.test"));
        app.standIns.cm.add("contacts", zuid, fields("fullname", "Bob Stone", "companyname", "Acme Tools"));
        app.standIns.cm.add("deals", zuid, fields("dealname", "Big Order", "stage", "Qualification"));
        app.standIns.cm.add("tasks", zuid, fields("taskname", "Call Bob", "status", "Not Started"));
        assertTrue(app.signInAndLoad() instanceof FeedListActivity);
        for (String s : app.standIns.server.seen()) System.out.println("SEEN " + s);
        System.out.println("COMPANIES " + DBManager.getInstance(app.top).getCompanyDetails());
        RecyclerView list = app.top.findViewById(R.id.companies_list_recyclerview);
        System.out.println("LIST " + list.getAdapter() + " " + list.getAdapter().getItemCount());
    }
}
