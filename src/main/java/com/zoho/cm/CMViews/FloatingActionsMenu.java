/*
 * Turns the FloatingButton children declared in layout XML into a menu. After inflation they are
 * hidden, numbered in child order and given click handlers, and the main toggle button is appended
 * below them. The opened flag and item visibility change together, only in toggle, which both the
 * main button and every item click call.
 */
package com.zoho.cm.CMViews;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.zoho.cm.R;

/**
 * A main floating button that opens and closes a column of FloatingButtons declared inside this
 * view. A click on an item closes the menu and is reported with the item's position among the
 * items.
 */
public class FloatingActionsMenu extends LinearLayout {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(FloatingActionsMenu container, int position, FloatingButton button);
    }

    private final FloatingActionButton mainButton;
    private OnMenuItemClickListener onMenuItemClickListener;
    /**
     * Starts false to match the items that onFinishInflate hides.
     */
    private boolean opened = false;

    public FloatingActionsMenu(Context context) {
        this(context, null);
    }

    public FloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END | Gravity.BOTTOM);
        mainButton = new FloatingActionButton(context);
        mainButton.setImageResource(R.drawable.floating_actions_menu_toggle);
        mainButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Counts only FloatingButtons, so other children get no number; for children button, text,
        // button the positions are 0 and 1.
        int position = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof FloatingButton) {
                final FloatingButton button = (FloatingButton) child;
                // A final copy per button, so each handler reports its own position.
                final int itemPosition = position++;
                button.setVisibility(GONE);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The menu closes before the listener runs, so a listener that opens
                        // another screen leaves the menu shut.
                        toggle();
                        if (onMenuItemClickListener != null) {
                            onMenuItemClickListener.onMenuItemClick(FloatingActionsMenu.this, itemPosition, button);
                        }
                    }
                });
            }
        }
        // Added after the loop, so it is the last child and sits at the bottom of the vertical
        // column.
        addView(mainButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        onMenuItemClickListener = listener;
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * Shows the items when closed and hides them when open.
     */
    public void toggle() {
        // The flag flips first, so the loop and the rotation both use the new state.
        opened = !opened;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof FloatingButton) {
                child.setVisibility(opened ? VISIBLE : GONE);
            }
        }
        // The toggle icon turns 45 degrees while open and back to 0 when closed.
        mainButton.setRotation(opened ? 45 : 0);
    }
}
