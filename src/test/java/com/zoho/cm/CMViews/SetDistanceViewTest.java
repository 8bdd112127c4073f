/*
 * Checks SetDistanceView against the inflated set_distance layout. Built with an earlier distance
 * and unit, setViews must show that choice and mark its preset. Taps on another preset and on
 * another unit must replace both the shown text and the values the getters return.
 */
package com.zoho.cm.CMViews;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zoho.cm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The near-me distance chooser: an earlier choice comes back, and a tapped preset is chosen. */
@RunWith(RobolectricTestRunner.class)
public class SetDistanceViewTest {

    @Test
    public void restoredChoiceShowsAndATappedPresetReplacesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = activity.getLayoutInflater().inflate(R.layout.set_distance, null);
        // The earlier choice arrives as strings, a distance of "25" and a unit of "km". Nothing is
        // shown until setViews runs.
        SetDistanceView distance = new SetDistanceView(view, activity, "25", "km");
        distance.setViews();

        assertEquals("25", ((TextView) view.findViewById(R.id.distance)).getText().toString());
        assertEquals("25", distance.getSelectedDistance());
        assertEquals("km", distance.getSelectedDistanceVariate());
        // The marker next to the matching preset is shown: the earlier choice of 25 shows arrow2.
        assertEquals(View.VISIBLE, view.findViewById(R.id.arrow2).getVisibility());

        // Tapping preset d4 picks 50 and tapping miles changes the unit. The two taps are
        // independent, so the distance and the unit are each checked afterwards.
        view.findViewById(R.id.d4).performClick();
        view.findViewById(R.id.miles).performClick();

        assertEquals("50", ((TextView) view.findViewById(R.id.distance)).getText().toString());
        assertEquals("50", distance.getSelectedDistance());
        assertEquals("miles", distance.getSelectedDistanceVariate());
        assertEquals(View.VISIBLE, view.findViewById(R.id.arrow3).getVisibility());
        // Choosing a new preset moves the marker to arrow3 and hides the earlier one.
        assertEquals(View.GONE, view.findViewById(R.id.arrow2).getVisibility());
    }
}
