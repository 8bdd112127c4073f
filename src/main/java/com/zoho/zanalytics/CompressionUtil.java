package com.zoho.zanalytics;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;

/**
 * Shrinks picked images before they are stored and shown in the report editor.
 */
enum CompressionUtil {
    INSTANCE;

    /**
     * JPEG-encodes the bitmap at the given quality (0-100). With fitToScreen, a bitmap larger than
     * the screen is first scaled down, keeping its aspect ratio, to fit it: the editor shows it no
     * bigger than that.
     */
    ByteArrayOutputStream getCompressedBitmap(Bitmap bitmap, int quality, boolean fitToScreen) {
        if (fitToScreen) {
            DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            float ratio = Math.min((float) metrics.widthPixels / bitmap.getWidth(), (float) metrics.heightPixels / bitmap.getHeight());
            if (ratio > 0 && ratio < 1) {
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
                        Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
            }
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        return stream;
    }
}
