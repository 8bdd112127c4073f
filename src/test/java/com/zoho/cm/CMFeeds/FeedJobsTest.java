/*
 * Robolectric UI tests for the feed screens: the feed list, posting statuses with mentions and
 * images, status details with comments and deletion, notifications, company notes, attachments
 * opened through the FileProvider, and the users involved in a record. Each test seeds accounts
 * and records through app.standIns before or after signing in with app.signInAndLoad. It drives
 * screens by clicks, menu items and popup picks, and moves between activities with app.follow and
 * backTo. It waits on loopers with AppSession.idleUntil, then checks views, the local DBManager
 * database, the server's feed items or its request log (count). The app session and the two
 * account ids set in start are shared by every test and helper that needs them.
 */
package com.zoho.cm.CMFeeds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import androidx.test.platform.app.InstrumentationRegistry;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.PopupMenu;
import android.widget.TextView;
import com.zoho.cm.AppSession;
import com.zoho.cm.CMCompanies.CompaniesDetailsViewActivity;
import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMDatabase.DBquery;
import com.zoho.cm.CMUtil.IntentPutExtras;
import com.zoho.cm.R;
import com.zoho.cm.Screens;
import com.zoho.cm.CMViews.FullImage;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

/** The feed, statuses, notes, attachments, users involved and notifications, driven from the launcher through the screens and the REST stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest {
    /**
     * Created fresh in start and stopped in stop, so no test sees another's accounts, records or
     * request log.
     */
    private AppSession app;
    /**
     * Id of the account AppSession signs in with; records it owns count as the signed-in user's
     * own.
     */
    private String ann;
    /**
     * Id of a second account, used as the author of records and changes that the signed-in user
     * should see as someone else's.
     */
    private String bob;

    /**
     * Runs before each test: the session must exist before accounts can be added, and the second
     * account must exist before sign-in so the load knows its display name.
     */
    @Before
    public void start() throws Exception {
        app = AppSession.start();
        // This account's display name is what "@Stone" mentions resolve to in the assertions
        // below, once the account has a record in the org.
        app.standIns.accounts.addAccount("bob@cmlocal.test", "secret-2", "Bob Stone");
        ann = app.standIns.accounts.zuidOf(AppSession.EMAIL);
        bob = app.standIns.accounts.zuidOf("bob@cmlocal.test");
    }

    /**
     * Runs after each test, even a failing one, so the session is always stopped.
     */
    @After
    public void stop() {
        app.stop();
        // FileProvider keeps its storage roots in a static, which would outlive this test's sandbox
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    /**
     * Checks the feed's paging, its filter popup, rows for records of users unknown at load time,
     * and opening a record that is not yet stored locally.
     */
    @Test
    public void feedListFiltersRefreshesAndPagesToTheEnd() throws Exception {
        // Worked numbers: 43 companies plus the contact below make 44 feed items, so the first
        // page shows 40 and one more page brings 4.
        for (int i = 0; i < 43; i++) { // more than the first page of 40
            app.standIns.cm.add("companies", ann, Collections.singletonMap("companyname", "Firm " + i));
        }
        app.standIns.cm.add("contacts", bob, Collections.singletonMap("fullname", "Carl Reed"));
        FeedListActivity feed = (FeedListActivity) app.signInAndLoad();
        RecyclerView list = feed.findViewById(R.id.companies_list_recyclerview);
        // Only the first page of 40 is loaded right after sign-in.
        assertEquals(40, list.getAdapter().getItemCount());

        // paging: scrolling to the end brings the older feeds until the server has none left
        AppSession.idleUntil(() -> {
            list.scrollBy(0, 100000);
            return list.getAdapter().getItemCount() == 44;
        }, 20000);
        assertEquals(44, list.getAdapter().getItemCount());
        // Five more scrolls past the end must not ask for a third page: the server said there were
        // no more after the second.
        for (int i = 0; i < 5; i++) {
            list.scrollBy(0, 100000);
            AppSession.idle();
        }
        // Counts logged requests whose text contains this path, so exactly one "more feeds" call
        // was made for the 4 extra items.
        assertEquals(1, count("getmorefeeds"));
        assertEquals(View.GONE, feed.findViewById(R.id.progressBar).getVisibility());

        // Opens the filter popup; pick then answers it as a tap on the chosen item would.
        feed.findViewById(R.id.clickoptions).performClick();
        pick(R.id.contacts);
        assertEquals("Contacts", ((TextView) feed.findViewById(R.id.title_filter_options)).getText().toString());
        // Of the 44 items only the second account's contact is a Contacts item.
        assertEquals(1, list.getAdapter().getItemCount());
        feed.findViewById(R.id.clickoptions).performClick();
        pick(R.id.all);
        assertEquals(44, list.getAdapter().getItemCount());

        // a task of a user who joined after the load: the device knows no owner name, and the row (last Carl Reed's) shows no other record's text
        app.standIns.accounts.addAccount("cara@cmlocal.test", "secret-3", "Cara Park");
        // The task's owner joined after the load, so the device has no stored name for that user
        // when the row is built.
        app.standIns.cm.add("tasks", app.standIns.accounts.zuidOf("cara@cmlocal.test"), Collections.singletonMap("taskname", "Call Lia"));
        // Pull to refresh brings just the one new item: 44 becomes 45.
        refresh(feed);
        assertTrue(AppSession.idleUntil(() -> list.getAdapter().getItemCount() == 45, 20000));
        list.scrollToPosition(0);
        AppSession.idle();
        // Position 0 is the newest item, here the new task; the row can be recycled from another
        // item, so leftover content must be cleared.
        View task = list.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(Screens.visibleTexts(task).contains("Cara Park added a new task"));
        // No content text for this task: a recycled row must not keep another record's text.
        assertEquals(View.GONE, task.findViewById(R.id.feed_action_content).getVisibility());

        // pull to refresh shows what others did since; its record is not stored yet, so a tap fetches it and opens it
        app.standIns.cm.add("companies", bob, Collections.singletonMap("companyname", "Newco"));
        refresh(feed);
        assertTrue(AppSession.idleUntil(() -> list.getAdapter().getItemCount() == 46, 20000));
        list.scrollToPosition(0);
        AppSession.idle();
        // The newest item's record id has no stored company details, so the tap below has to fetch
        // before it opens.
        assertTrue(DBManager.getInstance(feed).getIndividualCompaniesDetails(newest(), "").isEmpty());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.feed_item_Rlayout).performClick();
        // follow is polled until the details screen is in front; app.top is then read for the id
        // it was opened with.
        assertTrue(AppSession.idleUntil(() -> app.follow() instanceof CompaniesDetailsViewActivity, 20000));
        assertEquals(newest(), app.top.getIntent().getStringExtra("companyid"));
    }

    /**
     * Posts a status with one mention and two picked images, then checks what the server received
     * and how the feed row shows it.
     */
    @Test
    public void postsAStatusWithAMentionAndTwoImagesThatTheFeedThenShows() throws Exception {
        // Adding a record for the second account puts that user in the org, which is what lets
        // "@Stone" be suggested and resolved.
        app.standIns.cm.add("contacts", bob, Collections.singletonMap("fullname", "Carl Reed")); // Bob is in the org
        FeedListActivity feed = (FeedListActivity) app.signInAndLoad();
        shadowOf(feed).clickMenuItem(R.id.add_status);
        AddStatusWithMention add = (AddStatusWithMention) app.follow();
        for (int i = 0; i < 2; i++) {
            // Each pick writes a distinct image file (n sets the pixel at (n, n)) and returns it
            // as the gallery's answer.
            pickImage(add, i);
        }
        assertEquals(2, ((LinearLayout) add.findViewById(R.id.forFiles)).getChildCount());
        ((EditText) add.findViewById(R.id.comment_text)).setText("Lunch  with @Stone today"); // two spaces in a row
        // Saving only closes the screen; the status is sent once the feed comes back (see backTo).
        shadowOf(add).clickMenuItem(R.id.save);
        assertTrue(AppSession.idleUntil(add::isFinishing, 20000));

        backTo(feed); // which posts the status
        RecyclerView list = feed.findViewById(R.id.companies_list_recyclerview);
        // The local feed table lists newest first, so a "Status" type at index 0 means the post
        // was stored.
        assertTrue(AppSession.idleUntil(() -> "Status".equals(DBManager.getInstance(feed).getFeedDetails().get(0).get("type")), 20000));
        AppSession.idle();
        // The last feed item on the server is the one just posted.
        JSONObject posted = app.standIns.cm.feedItems().get(app.standIns.cm.feedItems().size() - 1);
        // Worked example: the text keeps both spaces, and "@Stone" is sent in the server's mention
        // markup with the account's full display name.
        assertEquals("Lunch  with zcm[@user#Bob Stone]zcm today", posted.getString("contents"));
        assertEquals(2, posted.getJSONArray("ap_imagearray").length());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // The row shows the mention as "@" plus the full name, and the double space is shown as
        // one; the visible texts are the failure message.
        assertTrue(Screens.visibleTexts(row).toString(), Screens.visibleTexts(row).contains("Lunch with @Bob Stone today"));
        assertEquals(2, ((LinearLayout) row.findViewById(R.id.forFiles)).getChildCount());
    }

    /**
     * Checks that a status the server refused is not lost: it goes out again along with the next
     * post.
     */
    @Test
    public void aStatusTheServerRefusedIsSentWithTheNextOne() throws Exception {
        FeedListActivity feed = (FeedListActivity) app.signInAndLoad();
        // Every "post_status" request fails until the name is removed from this set.
        app.standIns.cm.failing.add("post_status");
        for (String text : new String[] {"First try", "Second try"}) {
            shadowOf(feed).clickMenuItem(R.id.add_status);
            AddStatusWithMention add = (AddStatusWithMention) app.follow();
            ((EditText) add.findViewById(R.id.comment_text)).setText(text);
            shadowOf(add).clickMenuItem(R.id.save);
            assertTrue(AppSession.idleUntil(add::isFinishing, 20000));
            backTo(feed);
            // A condition that never holds, so this just lets queued work run for up to 1500 ms,
            // giving the refused post time to fail.
            AppSession.idleUntil(() -> false, 1500);
            // After the first pass the server accepts posts again; on the second pass the removal
            // does nothing.
            app.standIns.cm.failing.remove("post_status");
        }
        // Both texts must end up on the server, the first one only through the retry.
        assertTrue(AppSession.idleUntil(() -> {
            List<String> posted = new ArrayList<>();
            for (JSONObject item : app.standIns.cm.feedItems()) {
                posted.add(item.optString("contents"));
            }
            return posted.containsAll(Arrays.asList("First try", "Second try"));
        }, 20000));
    }

    /**
     * Opens a status just posted, comments on it, checks its full text with the mention by name,
     * then deletes it.
     */
    @Test
    public void opensAStatusWithItsTextAndCommentsThenDeletesIt() throws Exception {
        app.standIns.cm.add("contacts", bob, Collections.singletonMap("fullname", "Carl Reed"));
        FeedListActivity feed = (FeedListActivity) app.signInAndLoad();
        shadowOf(feed).clickMenuItem(R.id.add_status);
        AddStatusWithMention add = (AddStatusWithMention) app.follow();
        ((EditText) add.findViewById(R.id.comment_text)).setText("Quarter review with @Stone is done");
        shadowOf(add).clickMenuItem(R.id.save);
        // Returning to the feed is what sends the status.
        backTo(feed);
        RecyclerView list = feed.findViewById(R.id.companies_list_recyclerview);
        assertTrue(AppSession.idleUntil(() -> "Status".equals(DBManager.getInstance(feed).getFeedDetails().get(0).get("type")), 20000));
        AppSession.idle();

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.feed_item_Rlayout).performClick();
        FeedsDetailsViewActivity status = (FeedsDetailsViewActivity) app.follow();
        // The author shown is the signed-in account's name.
        assertEquals("Ann Lee", ((TextView) status.findViewById(R.id.feed_action_name)).getText().toString());
        // Adding a comment opens its own screen; backTo below brings the details screen back so it
        // reloads its comments.
        status.findViewById(R.id.layoutaddcomment).performClick();
        AddComment comment = (AddComment) app.follow();
        ((EditText) comment.findViewById(R.id.comment_text)).setText("Agreed @Stone");
        shadowOf(comment).clickMenuItem(R.id.save);
        assertTrue(AppSession.idleUntil(comment::isFinishing, 20000));
        backTo(status);
        RecyclerView comments = status.findViewById(R.id.fragment_list_rv);
        // The comments list first holds another adapter, so the wait checks both the adapter type
        // and a single row.
        assertTrue(AppSession.idleUntil(() -> comments.getAdapter() instanceof CommentsFragmentAdapter && comments.getChildCount() == 1, 20000));
        assertTrue(Screens.visibleTexts(comments).toString(), Screens.visibleTexts(comments).contains("Agreed @Bob Stone"));

        // the whole text, its mention by name (the dialog for texts past 4 lines needs a text layout Robolectric's legacy graphics lack)
        assertEquals("Quarter review with @Bob Stone is done", ((TextView) status.findViewById(R.id.feeds_detail_text)).getText().toString());

        // Delete asks for confirmation; its positive button is pressed on the latest dialog.
        shadowOf(status).clickMenuItem(R.id.delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting returns to a new feed screen, not the one left behind, hence the check against
        // the old one.
        assertTrue(AppSession.idleUntil(() -> app.follow() instanceof FeedListActivity && app.top != feed, 20000));
        assertTrue(AppSession.idleUntil(() -> app.standIns.cm.feedItems().stream().noneMatch(f -> "Status".equals(f.optString("type"))), 20000));
        RecyclerView after = app.top.findViewById(R.id.companies_list_recyclerview);
        // With the status gone, the only feed item left is the second account's contact.
        assertEquals(1, after.getAdapter().getItemCount()); // Carl Reed's
    }

    /**
     * Checks that notifications page in tens, that the drawer badge counts them and clears once
     * they are seen, and that tapping one opens a record not stored yet.
     */
    @Test
    public void notificationsPageCountInTheDrawerResetWhenSeenAndOpenARecordNotStoredYet() throws Exception {
        // Worked numbers: 11 companies before sign-in plus 1 after make 12 feed items, each turned
        // into a notification for the signed-in account.
        for (int i = 0; i < 11; i++) {
            app.standIns.cm.add("companies", bob, Collections.singletonMap("companyname", "Acme " + i));
        }
        FeedListActivity feed = (FeedListActivity) app.signInAndLoad();
        app.standIns.cm.add("companies", bob, Collections.singletonMap("companyname", "Newco"));
        for (JSONObject item : app.standIns.cm.feedItems()) {
            // The "fdk" of each feed item ties the notification to it.
            app.standIns.cm.notify(ann, item.getString("fdk"), "add");
        }
        refresh(feed);
        RecyclerView list = feed.findViewById(R.id.companies_list_recyclerview);
        // The refresh brings the one company added after sign-in: 11 rows become 12.
        assertTrue(AppSession.idleUntil(() -> list.getAdapter().getItemCount() == 12, 20000));

        ((DrawerLayout) feed.findViewById(R.id.DrawerLayout)).openDrawer(GravityCompat.START);
        // The badge only exists once the drawer is built, so the wait also checks that it is
        // there.
        assertTrue(AppSession.idleUntil(() -> feed.findViewById(R.id.badge_count) != null
                && "12 new".equals(((TextView) feed.findViewById(R.id.badge_count)).getText().toString()), 20000));
        feed.findViewById(R.id.notifications_layout).performClick();
        NotificationActivity notifications = (NotificationActivity) app.follow();
        RecyclerView rows = notifications.findViewById(R.id.fragment_list_rv);
        // Scrolling inside the wait lets the second page load; 12 means both pages are in.
        assertTrue(AppSession.idleUntil(() -> {
            rows.scrollBy(0, 100000);
            return rows.getAdapter() instanceof NotificationsAdapter && rows.getAdapter().getItemCount() == 12;
        }, 20000));
        for (int i = 0; i < 5; i++) {
            rows.scrollBy(0, 100000);
            AppSession.idle();
        }
        // Worked numbers: 12 notifications page as 10 then 2, and the request for the second page
        // (count=10, starting at 10) is sent only once despite the extra scrolls.
        assertEquals(1, count("count=10&morekey=10")); // the first page held 10; the last is asked for once
        // Only checks that at least one reset was sent; seeing the whole list is what triggers it.
        assertTrue(count("resetbadgecount") > 0); // all seen: no count left in this screen's drawer
        ((DrawerLayout) notifications.findViewById(R.id.DrawerLayout)).openDrawer(GravityCompat.START);
        // The badge view must exist and be hidden: no count is left in this screen's drawer.
        assertTrue(AppSession.idleUntil(() -> notifications.findViewById(R.id.badge_count) != null
                && notifications.findViewById(R.id.badge_count).getVisibility() == View.GONE, 20000));
        ((DrawerLayout) notifications.findViewById(R.id.DrawerLayout)).closeDrawers();

        // Rows follow the order of the stored notifications, so the position of the company added
        // after sign-in is found in the database first.
        int position = 0;
        while (!"Newco".equals(DBManager.getInstance(feed).getNotifications().get(position).get("ap_displayinfo"))) {
            position++;
        }
        // The row may be off screen, so rowAt scrolls and lays it out before reading it.
        View newco = rowAt(rows, position);
        assertTrue(Screens.visibleTexts(newco).toString(), Screens.visibleTexts(newco).contains("Bob Stone added a new Company: \"Newco\" "));
        // The company was never loaded on this device, so the tap has to fetch it; its stored name
        // then proves it was stored under the id the screen opened with.
        newco.findViewById(R.id.layout_notificationItem).performClick();
        assertTrue(AppSession.idleUntil(() -> app.follow() instanceof CompaniesDetailsViewActivity, 20000));
        assertEquals("Newco", DBManager.getInstance(feed).getIndividualCompaniesDetails(app.top.getIntent().getStringExtra("companyid"), "")
                .get("companyname"));
    }

    /**
     * Adds a note with two mentions and an image on a company's Notes tab, then edits it to one
     * mention and removes the image.
     */
    @Test
    public void notesTabAddsANoteWithTwoMentionsAndAnImageThenEditsItAndDropsTheImage() throws Exception {
        app.standIns.accounts.addAccount("cara@cmlocal.test", "secret-3", "Cara Park");
        String cara = app.standIns.accounts.zuidOf("cara@cmlocal.test");
        // The second and third accounts each own a record, which puts both users in the org so
        // both mentions resolve.
        app.standIns.cm.add("contacts", bob, Collections.singletonMap("fullname", "Carl Reed"));
        app.standIns.cm.add("contacts", cara, Collections.singletonMap("fullname", "Dana Fox"));
        app.standIns.cm.add("companies", ann, Collections.singletonMap("companyname", "Initech"));
        FeedListActivity feed = (FeedListActivity) app.signInAndLoad();
        RecyclerView list = feed.findViewById(R.id.companies_list_recyclerview);
        // The company added last is the newest feed item, so it is at position 0.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.feed_item_Rlayout).performClick(); // Initech's, the newest
        CompaniesDetailsViewActivity company = (CompaniesDetailsViewActivity) app.follow();
        ((TabLayout) company.findViewById(R.id.tabs)).getTabAt(4).select(); // Notes
        // Lets the tab switch create the notes fragment before notesList looks for it.
        AppSession.idle();
        RecyclerView notes = notesList(company);
        // With no notes the list holds a single "empty" row whose image adds one.
        assertTrue(AppSession.idleUntil(() -> notes.getChildCount() == 1, 10000));
        notes.getChildAt(0).findViewById(R.id.empty_image).performClick(); // "no notes": add one

        AddComment add = (AddComment) app.follow();
        ((EditText) add.findViewById(R.id.comment_text)).setText("Call @Stone and @Park");
        // Attaching after typing, so the text must survive the gallery round trip.
        pickImage(add, 0);
        shadowOf(add).clickMenuItem(R.id.save);
        assertTrue(AppSession.idleUntil(add::isFinishing, 20000));
        backTo(company);
        assertTrue(AppSession.idleUntil(() -> notes.getAdapter() instanceof CommentsFragmentAdapter && notes.getChildCount() == 1, 20000));
        View row = notes.getChildAt(0);
        // Both mentions are shown with the accounts' full display names.
        assertEquals("Call @Bob Stone and @Cara Park", ((TextView) row.findViewById(R.id.user_comment_details)).getText().toString());
        assertEquals(1, ((LinearLayout) row.findViewById(R.id.forFiles)).getChildCount());

        // The row's options open a popup; pick chooses edit from it.
        row.findViewById(R.id.comment_options).performClick();
        pick(R.id.edit);
        AddComment edit = (AddComment) app.follow();
        ((EditText) edit.findViewById(R.id.comment_text)).setText("Called @Stone");
        // Each attachment is a FrameLayout whose child 0 is its preview and child 1 its cross.
        FrameLayout attachment = (FrameLayout) ((LinearLayout) edit.findViewById(R.id.forFiles)).getChildAt(0);
        attachment.getChildAt(1).performClick(); // its cross
        // Removing an attachment asks for confirmation first.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppSession.idle();
        shadowOf(edit).clickMenuItem(R.id.save);
        assertTrue(AppSession.idleUntil(edit::isFinishing, 20000));
        backTo(company);
        // The list is rebuilt after the edit, so the row is looked up again rather than reusing
        // the earlier reference.
        assertTrue(AppSession.idleUntil(() -> "Called @Bob Stone".equals(((TextView) notes.getChildAt(0).findViewById(R.id.user_comment_details)).getText().toString())
                && ((LinearLayout) notes.getChildAt(0).findViewById(R.id.forFiles)).getChildCount() == 0, 20000));
        // Dropping the image during the edit sends exactly one attachment deletion.
        assertEquals(1, count("Notes/deleteattachment"));
    }

    /**
     * Checks that a note without mentions keeps its line break and its "<" and ">" as typed, both
     * in the list and when reopened for editing.
     */
    @Test
    public void aNoteWithoutAMentionKeepsItsLinesAndAngleBracketsWhenSavedAndEdited() throws Exception {
        app.standIns.cm.add("companies", ann, Collections.singletonMap("companyname", "Initech"));
        FeedListActivity feed = (FeedListActivity) app.signInAndLoad();
        RecyclerView list = feed.findViewById(R.id.companies_list_recyclerview);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.feed_item_Rlayout).performClick();
        CompaniesDetailsViewActivity company = (CompaniesDetailsViewActivity) app.follow();
        ((TabLayout) company.findViewById(R.id.tabs)).getTabAt(4).select(); // Notes
        AppSession.idle();
        RecyclerView notes = notesList(company);
        assertTrue(AppSession.idleUntil(() -> notes.getChildCount() == 1, 10000));
        notes.getChildAt(0).findViewById(R.id.empty_image).performClick();
        AddComment add = (AddComment) app.follow();
        // A new line, "<=" and a bracketed phrase: text that would change if it were converted as
        // markup.
        String typed = "Call back Monday\nPrice <= 40 <per seat>";
        ((EditText) add.findViewById(R.id.comment_text)).setText(typed);
        shadowOf(add).clickMenuItem(R.id.save);
        assertTrue(AppSession.idleUntil(add::isFinishing, 20000));
        backTo(company);
        assertTrue(AppSession.idleUntil(() -> notes.getAdapter() instanceof CommentsFragmentAdapter && notes.getChildCount() == 1, 20000));
        assertEquals(typed, ((TextView) notes.getChildAt(0).findViewById(R.id.user_comment_details)).getText().toString());
        notes.getChildAt(0).findViewById(R.id.comment_options).performClick();
        pick(R.id.edit);
        AddComment edit = (AddComment) app.follow();
        // The edit screen must show the stored text, not an altered form of it.
        assertEquals(typed, ((EditText) edit.findViewById(R.id.comment_text)).getText().toString());
    }

    /**
     * Checks that picking a suggested mention in the middle of the text inserts the name right
     * after its "@", leaving the text after it in place.
     */
    @Test
    public void aMentionPickedInTheMiddleOfAStatusLandsAfterItsAt() throws Exception {
        app.standIns.cm.add("contacts", bob, Collections.singletonMap("fullname", "Carl Reed")); // Bob is in the org
        FeedListActivity feed = (FeedListActivity) app.signInAndLoad();
        shadowOf(feed).clickMenuItem(R.id.add_status);
        AddStatusWithMention add = (AddStatusWithMention) app.follow();
        MultiAutoCompleteTextView text = add.findViewById(R.id.comment_text);
        // Worked example: "Lunch with " is 11 characters, so index 11 is the second of the two
        // spaces.
        text.setText("Lunch with  today");
        text.setSelection(11);
        // Gives "Lunch with @Sto today", with the cursor at the point of typing.
        text.getText().insert(11, "@Sto"); // typed between the two spaces
        // Only the second account matches "Sto", so the suggestion list holds a single entry.
        assertTrue(AppSession.idleUntil(() -> text.getAdapter().getCount() == 1, 10000)); // Stone only
        // the person picks Stone: the field replaces the typed part, then tells the screen which name
        ReflectionHelpers.callInstanceMethod(AutoCompleteTextView.class, text, "replaceText", ReflectionHelpers.ClassParameter.from(CharSequence.class, "Stone"));
        // replaceText is protected, hence the reflection call above; this list stands for the
        // suggestion popup so the screen's listener can read the picked name at position 0.
        ListView suggestions = new ListView(add);
        suggestions.setAdapter(new ArrayAdapter<>(add, android.R.layout.simple_list_item_1, Collections.singletonList("Stone")));
        text.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
        // The typed "@Sto" becomes "@Stone", with one space on each side.
        assertEquals("Lunch with @Stone today", text.getText().toString());
    }

    /**
     * Checks that each document of a note being edited is downloaded and opened with its own
     * bytes.
     */
    @Test
    public void editingANoteOpensEachOfItsDocumentsByDownloadingIt() throws Exception {
        // The bytes only need to start like a PDF; the assertions compare them byte for byte after
        // the download.
        byte[] plan = "%PDF-1.4 the plan".getBytes(StandardCharsets.US_ASCII);
        byte[] budget = "%PDF-1.4 the budget".getBytes(StandardCharsets.US_ASCII);
        // A LinkedHashMap keeps insertion order, so the posted status lists the plan before the
        // budget.
        Map<String, byte[]> files = new LinkedHashMap<>();
        files.put("plan.pdf", plan);
        files.put("budget.pdf", budget);
        // Posted before sign-in, so the feed load stores the documents' names that the edit screen
        // shows.
        JSONArray docs = app.standIns.cm.postStatus(bob, "Plans", files).getJSONArray("ap_otherarray"); // the feed load stores their names
        JSONObject initech = app.standIns.cm.add("companies", ann, Collections.singletonMap("companyname", "Initech"));
        FeedListActivity feed = (FeedListActivity) app.signInAndLoad();
        // a note of Initech holding both documents, opened for editing as its notes list opens it
        AddComment edit = (AddComment) app.open(new Intent(feed, AddComment.class)
                .putExtra(DBquery.notecontent, "Plans attached").putExtra(DBquery.cOMPANY_ID, initech.getString("companyid"))
                .putExtra(DBquery.moduleName, "Companies").putExtra(DBquery.noteid, "1")
                .putExtra(DBquery.attachments, docs.getJSONObject(0).getString("fileid") + "," + docs.getJSONObject(1).getString("fileid"))
                .putExtra(IntentPutExtras.edit, IntentPutExtras.edit));
        // Granted before tapping, since the download is written to storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LinearLayout attachments = edit.findViewById(R.id.forFiles);
        ((FrameLayout) attachments.getChildAt(0)).getChildAt(0).performClick();
        // Tapping the first preview must open exactly the plan's bytes, read back through the
        // provider's uri.
        assertArrayEquals(plan, read(opened("application/pdf").getData()));
        ((FrameLayout) attachments.getChildAt(1)).getChildAt(0).performClick();
        // The second preview must open the budget, not the first document again.
        assertArrayEquals(budget, read(opened("application/pdf").getData()));
    }

    /**
     * Checks thumbnails of an image and a document, the full-screen viewer, and that downloads
     * open through the FileProvider with their exact bytes.
     */
    @Test
    public void attachmentsShowAsThumbnailsOpenFullScreenAndDownloadToOpenThroughTheFileProvider() throws Exception {
        // A 60 by 40 image that differs from the others only at pixel (7, 7).
        byte[] chart = png(7);
        byte[] report = "%PDF-1.4 figures of the quarter".getBytes(StandardCharsets.US_ASCII);
        Map<String, byte[]> files = new LinkedHashMap<>();
        files.put("chart.png", chart);
        files.put("report.pdf", report);
        // Posted by the second account, so it is the newest and only feed item.
        app.standIns.cm.postStatus(bob, "Figures for the quarter", files);
        FeedListActivity feed = (FeedListActivity) app.signInAndLoad();
        RecyclerView list = feed.findViewById(R.id.companies_list_recyclerview);
        LinearLayout thumbnails = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.forFiles);
        // One thumbnail per attached file, in the order they were posted.
        assertEquals(2, thumbnails.getChildCount());
        ImageView picture = (ImageView) ((FrameLayout) thumbnails.getChildAt(0)).getChildAt(0);
        ImageView document = (ImageView) ((FrameLayout) thumbnails.getChildAt(1)).getChildAt(0);
        // The placeholder is a different drawable, so the wait is for a bitmap as wide as the
        // thumbnail's layout width, showing it was cropped to fill the box.
        assertTrue(AppSession.idleUntil(() -> picture.getDrawable() instanceof BitmapDrawable // the picture cropped to fill it, not the placeholder
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == picture.getLayoutParams().width, 20000));

        // the picture opens full screen; its download is opened through the FileProvider
        picture.performClick();
        // The viewer opens on the tapped picture, page 0.
        FullImage full = (FullImage) app.follow();
        assertEquals(0, ((ViewPager) full.findViewById(R.id.view_pager)).getCurrentItem());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // This menu action of the viewer downloads the shown picture and hands it to a viewing
        // app.
        shadowOf(full).clickMenuItem(R.id.delete);
        assertArrayEquals(chart, read(opened("image/png").getData()));
        AppSession.idle();
        // Nothing else was started: the picture is opened once, not once per attachment.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()); // opened once, not once per attachment

        // the viewer's page of the document downloads it off the main thread, then opens it
        ViewPager pager = full.findViewById(R.id.view_pager);
        // Switches to the document's page without animation so its view is created right away.
        pager.setCurrentItem(1, false);
        AppSession.idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The pager can hold several pages at once; only the document's page has a click
            // listener.
            if (pager.getChildAt(i).hasOnClickListeners()) { // only the document's page takes taps
                pager.getChildAt(i).performClick();
            }
        }
        // Runs just one posted task, so the check below sees the state before the download is
        // done.
        shadowOf(Looper.getMainLooper()).runOneTask(); // what the tap posts to the main thread
        // Nothing is started by the tap itself; opening waits for the download.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertArrayEquals(report, read(opened("application/pdf").getData()));

        // the document downloads and opens as it is
        document.performClick();
        // Tapping the document's thumbnail in the feed downloads it and opens the same bytes.
        assertArrayEquals(report, read(opened("application/pdf").getData()));
    }

    /**
     * Checks the "Assigned to" line of task rows and the users involved on a record's page, each
     * shown once with role and photo.
     */
    @Test
    public void recordPageShowsTheUsersInvolvedAndPhotosLoadWithTheAuthorisationHeader() throws Exception {
        JSONObject call = app.standIns.cm.add("tasks", ann, Collections.singletonMap("taskname", "Call Initech"));
        // The second account edits the task, which must not make it the assignee.
        app.standIns.cm.edit("tasks", bob, call.getString("taskid"), Collections.singletonMap("priority", "High"));
        JSONObject initech = app.standIns.cm.add("companies", ann, Collections.singletonMap("companyname", "Initech"));
        // Editing the company makes the second account a user involved in it, besides its creator.
        app.standIns.cm.edit("companies", bob, initech.getString("companyid"), Collections.singletonMap("website", "initech.test"));
        FeedListActivity feed = (FeedListActivity) app.signInAndLoad();
        RecyclerView list = feed.findViewById(R.id.companies_list_recyclerview);
        // Newest first: rows 0 and 1 are the company's change and creation, rows 2 and 3 the
        // task's change and creation.
        String tasks = Screens.visibleTexts(rowAt(list, 2)).toString() + Screens.visibleTexts(rowAt(list, 3)); // Ann's task, Bob's change
        // Both task rows name the owner as assignee; the account that only changed it is never
        // named.
        assertTrue(tasks, tasks.contains("Assigned to Ann Lee") && !tasks.contains("Assigned to Bob Stone"));
        View row = rowAt(list, 0);
        ImageView avatar = row.findViewById(R.id.feed_photo);
        // A photo appearing proves the request carried the authorisation header.
        assertTrue(AppSession.idleUntil(() -> avatar.getDrawable() != null, 10000)); // the stand-in gives photos to signed-in requests only

        row.findViewById(R.id.feed_item_Rlayout).performClick(); // Bob's update of Initech
        CompaniesDetailsViewActivity company = (CompaniesDetailsViewActivity) app.follow();
        // Ann made it and follows it, Bob took part by editing it: each with role and photo
        for (String name : new String[] {"Ann Lee", "Bob Stone"}) {
            assertTrue(name, AppSession.idleUntil(() -> named(company.getWindow().getDecorView(), name) != null, 10000));
            // The name's grandparent is the whole user entry holding role and photo.
            View user = (View) named(company.getWindow().getDecorView(), name).getParent().getParent();
            assertEquals("CEO", ((TextView) user.findViewById(R.id.contact_designation)).getText().toString());
            // The entries' container holds exactly two children, so no user is listed twice.
            assertEquals(2, ((ViewGroup) user.getParent()).getChildCount()); // each listed once
            ImageView photo = user.findViewById(R.id.company_photo);
            assertTrue(name, AppSession.idleUntil(() -> photo.getDrawable() != null, 10000));
        }
    }

    /** The app's request to another app to view a file of this type, handed over through its FileProvider. */
    private static Intent opened(String type) {
        // A one-element array, because the lambda below can only assign through an effectively
        // final reference.
        Intent[] view = new Intent[1];
        assertTrue(type, AppSession.idleUntil(() -> {
            // Takes started activities one at a time until one has this type; any others taken
            // before it are discarded.
            for (Intent next; view[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                view[0] = type.equals(next.getType()) ? next : null;
            }
            return view[0] != null;
        }, 20000));
        // The match must be a VIEW request whose uri belongs to the app's provider authority, not
        // a plain file uri.
        assertEquals(Intent.ACTION_VIEW, view[0].getAction());
        assertEquals("content://com.zoho.cm.provider", view[0].getData().getScheme() + "://" + view[0].getData().getAuthority());
        return view[0];
    }

    /** What another app reads through a uri it was handed. */
    private static byte[] read(Uri uri) throws Exception {
        // left open: closing a descriptor needs java.io opened to Robolectric on this JDK
        InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri);
        // Reads the whole stream one byte at a time; the files here are small.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1; ) {
            out.write(b);
        }
        return out.toByteArray();
    }

    /**
     * Builds an in-memory PNG that differs from one built with another n only at pixel (n, n).
     */
    private static byte[] png(int n) throws Exception {
        BufferedImage image = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
        image.setRGB(n, n, 0xFF8800);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * The Notes tab's list lives in a CommentsFragment; the first such fragment found is used.
     */
    private static RecyclerView notesList(CompaniesDetailsViewActivity company) {
        for (Fragment f : company.getSupportFragmentManager().getFragments()) {
            if (f instanceof CommentsFragment) {
                return f.getView().findViewById(R.id.fragment_list_rv);
            }
        }
        // Fails the test if the fragment has not been added, for example when the tab was not
        // selected.
        throw new AssertionError("no notes tab");
    }

    /** The person picks a picture in the gallery: the app gets the picker's answer as Android gives it. */
    private static void pickImage(Activity screen, int n) throws Exception {
        // Granted before the gallery button is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        screen.findViewById(R.id.comment_gallery).performClick();
        // The gallery request is taken from the shadow instead of running a picker, then answered
        // with a file written here.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked" + n + ".png");
        BufferedImage image = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
        image.setRGB(n, n, 0xFF8800);
        ImageIO.write(image, "png", png);
        // Answered as Android would: RESULT_OK with the picked file's uri as the data.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        AppSession.idle();
    }

    /** A "users involved" name in the view tree, or null. */
    private static View named(View v, String name) {
        // Only views with the contact_name id are compared, so the cast to TextView applies to
        // those alone.
        if (v.getId() == R.id.contact_name && name.equals(((TextView) v).getText().toString())) {
            return v;
        }
        // Depth-first over children in order; the first match wins.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = named(((ViewGroup) v).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The row at this position, scrolled into view. */
    private static View rowAt(RecyclerView list, int position) {
        // Scrolling alone does not lay out synchronously here; measuring and laying out at the
        // current size creates the holder, so the lookup below is not null.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The person pulls the list down. */
    private static void refresh(FeedListActivity feed) {
        // Calls the listener the layout already holds, read by reflection, so the refresh runs as
        // a pull would start it.
        SwipeRefreshLayout swipe = feed.findViewById(R.id.swiperefreshlayout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
    }

    /** The screen in front finished: the one below comes back. */
    private static void backTo(Activity below) {
        // Pausing then resuming the screen below is what it does when the screen in front
        // finishes, so its onResume work runs, such as sending a saved status.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(below);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(below);
        AppSession.idle();
    }

    /**
     * Entity id of the newest item in the local feed table.
     */
    private String newest() {
        return DBManager.getInstance(RuntimeEnvironment.getApplication()).getFeedDetails().get(0).get("ap_entityid");
    }

    /**
     * Answers the latest popup by calling its listener with the chosen item, then lets the
     * resulting work run.
     */
    private static void pick(int itemId) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        AppSession.idle();
    }

    /**
     * Counts recorded requests whose text contains path anywhere, so a path can match more than
     * one kind of request.
     */
    private long count(String path) {
        return app.standIns.server.seen().stream().filter(s -> s.contains(path)).count();
    }
}
