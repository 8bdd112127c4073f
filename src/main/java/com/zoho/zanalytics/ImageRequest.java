package com.zoho.zanalytics;

import android.graphics.Bitmap;

/**
 * A bitmap sent as one PNG multipart part under the given name.
 */
public class ImageRequest {
    String name;
    Bitmap bitmap;

    public ImageRequest(String name, Bitmap bitmap) {
        this.name = name;
        this.bitmap = bitmap;
    }
}
