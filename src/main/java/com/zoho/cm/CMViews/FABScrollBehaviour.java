package com.zoho.cm.CMViews;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

public class FABScrollBehaviour extends FloatingActionButton.Behavior {

	public FABScrollBehaviour(Context context, AttributeSet attrs) {

	}

	@Override
	public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child,
			View directTargetChild, View target, int nestedScrollAxes) {
				// Only vertical nested scrolls are followed.
				return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL;
	}

	@Override
	public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child,
			View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
				super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);

				// Hides on scroll down and shows on scroll up. The visibility checks keep repeated
				// scroll events from restarting the same transition. The hidden button is left
				// INVISIBLE, not GONE: CoordinatorLayout passes no nested scrolls to GONE children.
				if (dyConsumed > 0 && child.getVisibility() == View.VISIBLE) {
					child.hide(new FloatingActionButton.OnVisibilityChangedListener() {
						@Override
						public void onHidden(FloatingActionButton fab) {
							fab.setVisibility(View.INVISIBLE);
						}
					});
				} else if (dyConsumed < 0 && child.getVisibility() != View.VISIBLE) {
					child.show();
				}
	}

}
