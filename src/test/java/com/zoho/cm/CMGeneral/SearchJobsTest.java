/*
 * Covers global search and advanced search end to end. Records are seeded on the server side for
 * the signed-in account, the app is signed in and loaded, and the search screens are driven
 * through their views and menus. The global test checks the result count for each module, the
 * "more" link that appears only when a module has more matches than it shows, and the empty state.
 * The advanced test builds two conditions with the private condition helper and checks the single
 * match. Each test gets its own AppSession, started before and stopped after.
 */
package com.zoho.cm.CMGeneral;

import static com.zoho.cm.CMGeneral.JobSteps.fields;
import static com.zoho.cm.CMGeneral.JobSteps.items;
import static com.zoho.cm.CMGeneral.JobSteps.zuid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.zoho.cm.AppSession;
import com.zoho.cm.CMApplication.AdvSearch;
import com.zoho.cm.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Global search with its "more" results, and advanced search, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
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
    public void searchListsMatchesByModuleMoreListsAllAndNoMatchShowsTheEmptyState() throws Exception {
        String ann = zuid(app, AppSession.EMAIL);
        app.standIns.cm.add("contacts", ann, fields("fullname", "Dora Acme"));
        app.standIns.cm.add("contacts", ann, fields("fullname", "Eli ACME"));
        app.standIns.cm.add("contacts", ann, fields("fullname", "Fay Stone"));
        app.standIns.cm.add("companies", ann, fields("companyname", "Acme Tools"));
        app.standIns.cm.add("deals", ann, fields("dealname", "Acme renewal"));
        // Three tasks match, one more than the task section shows. So the task "more" link must
        // appear, while the contact section, with exactly two matches, keeps its link hidden.
        for (int i = 1; i <= 3; i++) {
            app.standIns.cm.add("tasks", ann, fields("taskname", "Call Acme " + i));
        }
        app.signInAndLoad();
        shadowOf(app.top).clickMenuItem(R.id.search);
        SearchActivity search = (SearchActivity) app.follow();

        EditText keyword = search.findViewById(R.id.search_text);
        keyword.setText("acme");
        search.findViewById(R.id.search_button).performClick();
        // Enter searches the same text again: the same rows, not twice as many
        keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        AppSession.idle();
        // Two contacts, not three. Matching ignores case, since "Acme" and "ACME" both count for
        // "acme", and the third name lacks the word.
        assertEquals(2, items(search, R.id.search_results_recyclerview_contact));
        assertEquals(View.GONE, search.findViewById(R.id.more_contact).getVisibility());
        assertEquals(1, items(search, R.id.search_results_recyclerview_company));
        assertEquals(1, items(search, R.id.search_results_recyclerview_deal));
        assertEquals(2, items(search, R.id.search_results_recyclerview_task));
        assertEquals(View.VISIBLE, search.findViewById(R.id.more_task).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.blankstate_text).getVisibility());

        search.findViewById(R.id.more_task).performClick();
        assertTrue(app.follow() instanceof MoreSearch);
        // The more screen lists all three matching tasks, and its close button finishes it.
        assertEquals(3, items(app.top, R.id.list_recyclerview_more));
        app.top.findViewById(R.id.close_sortedbysearch).performClick();
        assertTrue(app.top.isFinishing());

        // While results are shown, the search button clears them instead of searching. It is
        // therefore pressed twice: once to clear and once to search for the new keyword.
        search.findViewById(R.id.search_button).performClick(); // clears
        keyword.setText("zebra");
        search.findViewById(R.id.search_button).performClick();
        // A keyword that matches nothing hides the module headers and shows the blank state with
        // the search_something_else text.
        assertEquals(View.GONE, search.findViewById(R.id.layout_header_contact).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.blankstate_text).getVisibility());
        assertEquals(search.getString(R.string.search_something_else), ((TextView) search.findViewById(R.id.blankstate_text)).getText().toString());
    }

    @Test
    public void advancedSearchFindsRecordsMatchingTwoConditionsAndRefusesAnEmptyOne() throws Exception {
        String ann = zuid(app, AppSession.EMAIL);
        app.standIns.cm.add("contacts", ann, fields("fullname", "Dora Acme", "title", "Buyer"));
        app.standIns.cm.add("contacts", ann, fields("fullname", "Eli Acme", "title", "Clerk"));
        app.standIns.cm.add("contacts", ann, fields("fullname", "Fay Stone", "title", "Buyer"));
        app.signInAndLoad();
        AdvSearch screen = (AdvSearch) JobSteps.tapDrawer(app, 6, R.id.advancedSearchLayout);

        // With no module picked and no condition filled, save is refused: it shows a toast and
        // starts no activity.
        shadowOf(screen).clickMenuItem(R.id.save);
        assertEquals(screen.getString(R.string.invalid_data), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        screen.findViewById(R.id.clickoptions).performClick();
        JobSteps.pickPopup(R.id.contacts);
        // "Name contains acme" matches two contacts and "title is buyer" matches two.
        // all_conditions requires both, which leaves only the first contact; "buyer" also matches
        // "Buyer" regardless of case.
        condition(screen, 0, "Name", "contains", "acme");
        // add_new_condition appends a second row, which the helper then fills at index 1.
        screen.findViewById(R.id.add_new_condition).performClick();
        condition(screen, 1, "Title", "is", "buyer");
        screen.findViewById(R.id.all_conditions).performClick();
        shadowOf(screen).clickMenuItem(R.id.save);
        assertTrue(app.follow() instanceof MoreSearch);
        RecyclerView found = app.top.findViewById(R.id.list_recyclerview_more);
        assertEquals(1, found.getAdapter().getItemCount());
        assertEquals("Dora Acme", ((TextView) found.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.contact_name)).getText().toString());
    }

    /** Fills the condition row at this index as a person does: expand, field name, criterion, value, collapse. */
    private static void condition(AdvSearch screen, int index, String field, String criterion, String value) {
        LinearLayout rows = screen.findViewById(R.id.advanced_search_condition_layout);
        rows.getChildAt(index).findViewById(R.id.drop_expansion_condition).performClick();
        View editor = rows.getChildAt(index);
        AutoCompleteTextView name = editor.findViewById(R.id.adv_search_fieldname_spinner);
        EditText text = editor.findViewById(R.id.adv_search_value_filled);
        // Focus goes to the name box, then to the value box before the criterion is picked, the
        // way a person's taps would move it.
        name.requestFocus();
        name.setText(field);
        text.requestFocus();
        Spinner criteria = editor.findViewById(R.id.adv_search_criteria_spinner);
        // There is no break, so the last entry equal to the criterion wins; if no entry is equal,
        // the spinner keeps its current selection.
        for (int i = 0; i < criteria.getCount(); i++) {
            if (criteria.getItemAtPosition(i).equals(criterion)) {
                criteria.setSelection(i);
            }
        }
        text.setText(value);
        editor.findViewById(R.id.close_expansion_advsearch).performClick();
        // Idling after the collapse click lets the row settle before the next condition or the
        // save.
        AppSession.idle();
    }
}
