package com.zoho.cm.CMFeeds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;
import com.zoho.cm.AppSession;
import com.zoho.cm.CMCompanies.CompaniesDetailsViewActivity;
import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.R;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

/** The feed, statuses, notes and notifications, driven from the launcher through the screens and the REST stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest {
    private AppSession app;
    private String ann;
    private String bob;

    @Before
    public void start() throws Exception {
        app = AppSession.start();
        app.standIns.accounts.addAccount("bob@cmlocal.test", "secret-2", "Bob Stone");
        ann = zuid(AppSession.EMAIL);
        bob = zuid("bob@cmlocal.test");
    }

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void feedListFiltersRefreshesAndPagesToTheEnd() throws Exception {
        for (int i = 0; i < 43; i++) { // more than the first page of 40
            app.standIns.cm.add("companies", ann, Collections.singletonMap("companyname", "Firm " + i));
        }
        app.standIns.cm.add("contacts", bob, Collections.singletonMap("fullname", "Carl Reed"));
        FeedListActivity feed = (FeedListActivity) app.signInAndLoad();
        RecyclerView list = feed.findViewById(R.id.companies_list_recyclerview);
        assertEquals(40, list.getAdapter().getItemCount());

        // paging: scrolling to the end brings the older feeds until the server has none left
        AppSession.idleUntil(() -> {
            list.scrollBy(0, 100000);
            return list.getAdapter().getItemCount() == 44;
        }, 20000);
        assertEquals(44, list.getAdapter().getItemCount());
        for (int i = 0; i < 5; i++) {
            list.scrollBy(0, 100000);
            AppSession.idle();
        }
        assertEquals(1, count("getmorefeeds"));
        assertEquals(View.GONE, feed.findViewById(R.id.progressBar).getVisibility());

        feed.findViewById(R.id.clickoptions).performClick();
        pick(R.id.contacts);
        assertEquals("Contacts", ((TextView) feed.findViewById(R.id.title_filter_options)).getText().toString());
        assertEquals(1, list.getAdapter().getItemCount());
        feed.findViewById(R.id.clickoptions).performClick();
        pick(R.id.all);
        assertEquals(44, list.getAdapter().getItemCount());

        // pull to refresh shows what others did since; its record is not stored yet, so a tap fetches it and opens it
        app.standIns.cm.add("companies", bob, Collections.singletonMap("companyname", "Newco"));
        SwipeRefreshLayout swipe = feed.findViewById(R.id.swiperefreshlayout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        assertTrue(AppSession.idleUntil(() -> list.getAdapter().getItemCount() == 45, 20000));
        list.scrollToPosition(0);
        AppSession.idle();
        assertTrue(DBManager.getInstance(feed).getIndividualCompaniesDetails(newest(), "").isEmpty());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.feed_item_Rlayout).performClick();
        assertTrue(AppSession.idleUntil(() -> app.follow() instanceof CompaniesDetailsViewActivity, 20000));
        assertEquals(newest(), app.top.getIntent().getStringExtra("companyid"));
    }

    private String newest() {
        return DBManager.getInstance(RuntimeEnvironment.getApplication()).getFeedDetails().get(0).get("ap_entityid");
    }

    private static void pick(int itemId) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        AppSession.idle();
    }

    private long count(String path) {
        return app.standIns.server.seen().stream().filter(s -> s.contains(path)).count();
    }

    private String zuid(String email) throws Exception {
        Map<?, ?> users = (Map<?, ?>) field(app.standIns.accounts, "users");
        return (String) field(users.get(email), "zuid");
    }

    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
