/*
 * Inflates a layout resource and lays it over an activity's existing content with a fixed size,
 * gravity and margins, then lets the caller attach a click listener and toggle its visibility.
 * attachOn must be called first, since the other methods use the view it creates.
 */
package com.zoho.accounts.zohoaccounts;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A small tag view laid over an activity's content at a fixed place.
 */
class FloatingView {

    private final int layoutRes;
    private final int width;
    private final int height;
    private View view;

    FloatingView(int layoutRes, int width, int height) {
        this.layoutRes = layoutRes;
        this.width = width;
        this.height = height;
    }

    /**
     * The content container is passed only to supply layout parameters (attachToRoot is false);
     * addContentView then adds the view above what the activity already shows. x is used as both
     * the left and right margin and y as the top margin, with no bottom margin.
     */
    FloatingView attachOn(Activity activity, int x, int y, int gravity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        view = LayoutInflater.from(activity).inflate(layoutRes, content, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, gravity);
        params.setMargins(x, y, x, 0);
        activity.addContentView(view, params);
        return this;
    }

    FloatingView setOnClickListener(View.OnClickListener listener) {
        view.setOnClickListener(listener);
        return this;
    }

    /**
     * GONE rather than INVISIBLE, so the hidden tag takes no space in the layout.
     */
    void hide() {
        view.setVisibility(View.GONE);
    }

    void peek() {
        view.setVisibility(View.VISIBLE);
    }
}
