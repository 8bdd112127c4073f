/*
 * Seeds three contacts with comma-separated tags, filters the contact list by one tag, then opens
 * a matching contact and adds a new tag through its details dialog. The list and the details are
 * reached through the drawer and row taps. Each step idles the main looper so that asynchronous
 * loads finish before the views are read.
 */
package com.zoho.cm.CMGeneral;

import static com.zoho.cm.CMGeneral.JobSteps.fields;
import static com.zoho.cm.CMGeneral.JobSteps.findText;
import static com.zoho.cm.CMGeneral.JobSteps.items;
import static com.zoho.cm.CMGeneral.JobSteps.zuid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowDialog;

/** Tags, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class TagsJobTest {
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
    public void aTagFiltersTheListAndShowsOnTheRecordsDetails() throws Exception {
        String ann = zuid(app, AppSession.EMAIL);
        app.standIns.cm.add("contacts", ann, fields("fullname", "Dora Acme", "tags", "vip"));
        app.standIns.cm.add("contacts", ann, fields("fullname", "Eli Acme", "tags", "lead"));
        // The third contact holds both tags as "vip,lead", so filtering by vip must count it along
        // with the first: two rows.
        app.standIns.cm.add("contacts", ann, fields("fullname", "Fay Stone", "tags", "vip,lead"));
        app.signInAndLoad();
        ContactsListActivity list = (ContactsListActivity) JobSteps.tapDrawer(app, 3, 0);
        assertEquals(3, items(list, R.id.companies_list_recyclerview));

        // sort by tags: the tags panel shows each tag once; tapping one lists its contacts
        shadowOf(list).clickMenuItem(R.id.show_tags);
        AppSession.idle();
        assertEquals(View.VISIBLE, list.findViewById(R.id.tagsLayout).getVisibility());
        View tags = list.findViewById(R.id.layout);
        assertNotNull(findText(tags, "lead"));
        ((View) findText(tags, "vip").getParent()).performClick();
        AppSession.idle();
        assertEquals(2, items(list, R.id.companies_list_recyclerview));

        // the tags on a record's details
        RecyclerView rows = list.findViewById(R.id.companies_list_recyclerview);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_companyitem).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the screen opens 1.5 s after the tap
        app.follow();
        assertTrue(app.top instanceof ContactsDetailsViewActivity);
        RecyclerView info = app.top.findViewById(R.id.fragment_list_rv);
        info.scrollToPosition(info.getAdapter().getItemCount() - 1); // the tags are near the end
        AppSession.idle();
        // Row 0 after filtering is a vip contact, so its details must list vip.
        assertNotNull(findText(info, "vip"));

        // the add-tags dialog: a new tag goes to the server and shows on the details
        info.findViewById(R.id.add_tags).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.enter_tags)).setText("gold");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Each poll scrolls back to the last row before searching, because the tags sit near the
        // end and only rows that are laid out can be found. The poll waits up to 10 000 ms.
        assertTrue(AppSession.idleUntil(() -> {
            info.scrollToPosition(info.getAdapter().getItemCount() - 1);
            return findText(info, "gold") != null;
        }, 10000));
        // vip is checked again to show that the added gold tag appears beside it rather than
        // replacing it.
        assertNotNull(findText(info, "vip"));
    }
}
