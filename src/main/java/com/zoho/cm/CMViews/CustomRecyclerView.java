/*
 * RecyclerView that plays a staggered fade-in, slide-up entry animation on its children and
 * ignores touches until that animation has started on the last child. onLayout animates each child
 * while mScrollable is false and schedules the flag to become true, and dispatchTouchEvent checks
 * the same flag.
 */
package com.zoho.cm.CMViews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;

public class CustomRecyclerView extends RecyclerView {

    /**
     * Stays false until the delayed runnable in onLayout sets it, so every layout pass before then
     * restarts the entry animation.
     */
    private boolean mScrollable = false;

    public CustomRecyclerView(Context context) {
        this(context, null);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Touches are swallowed until the entry animation has finished
        return !mScrollable || super.dispatchTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!mScrollable) {
            for (int i = 0; i < getChildCount(); i++) {
                animate(getChildAt(i), i);
                final int pos = i;
                if (i == (getChildCount() - 1)) {
                    // Only the last child posts the unlock, delayed by its own start offset. With
                    // 5 children, pos 4 gives 400 ms, while that child's 300 ms animation runs
                    // until 700 ms, so touches come back before it finishes.
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mScrollable = true;
                        }
                    }, pos * 100);
                }
            }
        }
    }

    @SuppressLint("NewApi")
    private void animate(View view, int pos) {
        view.animate().cancel();
        view.setTranslationY(100);
        view.setAlpha(0);
        ViewPropertyAnimator animator = view.animate();
        animator.alpha(1).translationY(0).setDuration(300).setStartDelay(pos * 100);
    }

}
