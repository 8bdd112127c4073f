/*
 * Places a FloatingActionButton that uses FABScrollBehaviour in a CoordinatorLayout, next to a
 * plain FrameLayout that acts as the scrolling list. It then sends nested-scroll events to the
 * coordinator to check that the button hides on a downward scroll and shows again on an upward
 * one. The scroll helper runs the whole start, accept, scroll and stop sequence, so the behaviour
 * gets events in the same order a real list would send them.
 */
package com.zoho.cm.CMViews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;
import com.zoho.cm.AppSession;
import com.zoho.cm.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FABScrollBehaviourTest {

    @Test
    public void theButtonHidesOnScrollDownAndComesBackOnScrollUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The design-library views read their attributes from the theme, and the bare Activity's
        // theme does not provide them, so the views are built with AppTheme wrapped around the
        // activity.
        Context themed = new ContextThemeWrapper(activity, R.style.AppTheme);
        CoordinatorLayout coordinator = new CoordinatorLayout(themed);
        View list = new FrameLayout(themed);
        coordinator.addView(list);
        FloatingActionButton button = new FloatingActionButton(themed);
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(100, 100);
        // Setting the behaviour on the button's layout params is what makes the coordinator
        // forward nested-scroll callbacks to it. It is built with the activity and no attribute
        // set.
        params.setBehavior(new FABScrollBehaviour(activity, null));
        coordinator.addView(button, params);
        activity.setContentView(coordinator);
        AppSession.idle();

        scroll(coordinator, list, 40);
        // The check is "not VISIBLE" rather than a specific value, so either INVISIBLE or GONE
        // passes.
        assertNotEquals(View.VISIBLE, button.getVisibility());
        scroll(coordinator, list, -40);
        assertEquals(View.VISIBLE, button.getVisibility());
    }

    /** A nested scroll from the list, as CoordinatorLayout hands it to its children's behaviours. */
    private static void scroll(CoordinatorLayout coordinator, View list, int dy) {
        // The start call must come first: the coordinator forwards the later calls only to
        // behaviours that accepted the start for this axis.
        coordinator.onStartNestedScroll(list, list, ViewCompat.SCROLL_AXIS_VERTICAL);
        coordinator.onNestedScrollAccepted(list, list, ViewCompat.SCROLL_AXIS_VERTICAL);
        // dy is passed as vertical distance the list consumed, with zero left unconsumed. So 40
        // counts as scrolling down and -40 as scrolling up.
        coordinator.onNestedScroll(list, 0, dy, 0, 0);
        coordinator.onStopNestedScroll(list);
        // Hiding or showing may finish through queued work, so the helper lets that work run
        // before the caller reads the visibility.
        AppSession.idle();
    }
}
