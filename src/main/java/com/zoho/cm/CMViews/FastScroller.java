package com.zoho.cm.CMViews;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zoho.cm.CMUtil.CMInterfaces;
import com.zoho.cm.R;

/**
 * Fast-scroll strip beside a list: a handle that follows the finger and a bubble showing the
 * text the adapter gives for the row scrolled to (when the adapter is a BubbleTextGetter). The
 * touches come from the screen, which calls setPosition and setRecyclerViewPosition with the
 * finger's y along the list.
 */
public class FastScroller extends LinearLayout {

    private TextView bubble;
    private View handle;
    private RecyclerView recyclerView;

    public FastScroller(Context context) {
        this(context, null);
    }

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setClipChildren(false);
        bubble = new TextView(context);
        bubble.setGravity(Gravity.CENTER);
        bubble.setTextColor(Color.WHITE);
        bubble.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        bubble.setBackgroundColor(ContextCompat.getColor(context, R.color.themeAccent));
        bubble.setVisibility(INVISIBLE);
        addView(bubble, new LayoutParams(dp(56), dp(56)));
        handle = new View(context);
        handle.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        addView(handle, new LayoutParams(dp(6), dp(40)));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public View getBubble() {
        return bubble;
    }

    public void showBubble() {
        bubble.setVisibility(VISIBLE);
    }

    /**
     * The track is the list's height: the scroller is laid out beside it and is GONE (unmeasured)
     * until the first touch.
     */
    private int trackHeight() {
        int height = getHeight();
        if (height == 0 && recyclerView != null) {
            height = recyclerView.getHeight();
        }
        return height;
    }

    /**
     * Moves the handle and the bubble so that they centre on y, kept inside the track.
     */
    public void setPosition(float y) {
        int height = trackHeight();
        handle.setY(clamp(y - handle.getLayoutParams().height / 2f, 0, height - handle.getLayoutParams().height));
        bubble.setY(clamp(y - bubble.getLayoutParams().height / 2f, 0, height - bubble.getLayoutParams().height));
    }

    /**
     * Scrolls the list to the row at the same proportion of the list as y is of the track, and
     * shows that row's bubble text.
     */
    public void setRecyclerViewPosition(float y) {
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        int count = adapter.getItemCount();
        int height = trackHeight();
        if (count == 0 || height == 0) {
            return;
        }
        int position = (int) clamp(y / height * count, 0, count - 1);
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        } else {
            recyclerView.scrollToPosition(position);
        }
        if (adapter instanceof CMInterfaces.BubbleTextGetter) {
            bubble.setText(((CMInterfaces.BubbleTextGetter) adapter).getTextToShowInBubble(position));
        }
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }
}
