package com.zoho.zanalytics;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Captures what an activity's window shows.
 */
class ZAnalyticsScreenCapture {

    /**
     * Draws the window's root view into a new bitmap of its size. Unchecked: a window not laid out
     * yet (size 0) makes Bitmap.createBitmap throw, which the callers catch.
     */
    static Bitmap takeBitmapUnchecked(Activity activity) {
        View root = activity.getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }
}
