package com.zoho.accounts.zohoaccounts.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Users' photos, one file per ZUID in the app's private files.
 */
public class ImageUtil {

    private static File photoFile(Context context, String zuid) {
        return new File(new File(context.getFilesDir(), "iam_photos"), zuid);
    }

    /**
     * The stored photo, or null when none is stored.
     */
    public static Bitmap getImageBitmap(Context context, String zuid) {
        return BitmapFactory.decodeFile(photoFile(context, zuid).getPath());
    }

    static void saveImage(Context context, String zuid, byte[] data) throws IOException {
        File file = photoFile(context, zuid);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }
}
