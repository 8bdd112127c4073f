/*
 * Turns a camera shot or gallery pick into a scaled JPEG copy for its subclasses to upload or
 * show. A subclass assigns camera and gallery, and optionally layout_attachment and filesscroll,
 * then calls associateOnClickListeners. The camera path goes openCamera, then possibly
 * onRequestPermissionsResult, then onActivityResult. onActivityResult decodes the picture in two
 * passes in decodeScaled, writes the copy, records it in the shared lists and fileImage, and hands
 * it to showPicture. Subclasses read files, imageFiles, removedAttachments and fileImage when they
 * save or send.
 */
package com.zoho.cm.CMUtil;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zoho.cm.CMApplication.CMBaseActivity;
import com.zoho.cm.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Base of the screens that attach pictures (comments, statuses) or take a record's photo (company
 * and contact edit). A picture taken with the camera (request 0) or picked from the gallery
 * (request 1) is scaled down and saved as a copy under the attachments folder (Utils.getFilename).
 * The copy becomes fileImage and is added to files and imageFiles; where the screen has an
 * attachment strip (layout_attachment) it shows there with a cross that removes it again, else it
 * shows as the record's photo (R.id.company_profilephoto).
 */
public class AttachmentActivity extends CMBaseActivity {
    /**
     * This is the target width and height handed to Utils.calculateInSampleSize, which chooses the
     * sample size.
     */
    private static final int PICTURE_SIZE = 1024;

    /**
     * Each saved copy is added to both lists. The remove cross takes it out of imageFiles only, so
     * it stays in files.
     */
    protected ArrayList<File> files = new ArrayList<>();
    protected ArrayList<File> imageFiles = new ArrayList<>();
    /** Files the user took off the strip; the screens drop them from files before uploading. */
    protected ArrayList<File> removedAttachments = new ArrayList<>();
    protected HorizontalScrollView filesscroll;
    protected LinearLayout layout_attachment;
    protected ImageButton camera, gallery;
    /**
     * Holds the most recent copy only; each new picture replaces it, and the remove cross does not
     * clear it.
     */
    protected File fileImage;
    /**
     * This is set on each openCamera call and read later by the permission callback and by the
     * request 0 result, which both need the same target file. It stays null when no output file
     * could be made, and then the camera is not started.
     */
    private File cameraFile;

    /**
     * The camera and gallery buttons must be set before.
     */
    public void associateOnClickListeners(final Activity activity) {
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera(activity);
            }
        });
        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openGallery(activity);
            }
        });
    }

    /**
     * From Android M Utils.openCamera only asks for the permissions; the camera is started in
     * onRequestPermissionsResult.
     */
    public void openCamera(Activity activity) {
        cameraFile = Utils.getOutputMediaFile(1);
        if (cameraFile != null) {
            Utils.openCamera(activity, getCameraUri());
        }
    }

    private Uri getCameraUri() {
        // getUriForFile succeeds only if a FileProvider with this authority (the package name plus
        // ".provider") is declared.
        return FileProvider.getUriForFile(this, getPackageName() + ".provider", cameraFile);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result means the request was cancelled; any denied permission also stops here,
        // and nothing opens.
        if (grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        if (requestCode == Utils.ASK_MULTIPLE_REQUEST_PERMISSION_CODE && cameraFile != null) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraUri());
            // The grant flags let the camera app write the picture through the content URI into
            // cameraFile.
            cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(cameraIntent, 0);
        } else if (requestCode == Utils.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE) {
            Utils.openGallery(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        Uri source = null;
        // A camera result is read from the file the camera wrote to, and a gallery result from the
        // picked content URI. Any other request code leaves source null.
        if (requestCode == 0 && cameraFile != null) {
            source = Uri.fromFile(cameraFile);
        } else if (requestCode == 1 && data != null) {
            source = data.getData();
        }
        if (source == null) {
            return;
        }
        try {
            Bitmap bitmap = decodeScaled(source);
            if (bitmap == null) {
                return;
            }
            // Utils.getFilename gives the new copy's path. The stream is closed in finally so that
            // a failing compress does not leave it open.
            File copy = new File(Utils.getFilename());
            OutputStream out = new FileOutputStream(copy);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            // The lists change only after the copy is written. An IOException shows attach_fail
            // and leaves the lists as they were.
            fileImage = copy;
            files.add(copy);
            imageFiles.add(copy);
            showPicture(copy, bitmap);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.attach_fail, Toast.LENGTH_LONG).show();
        }
    }

    private Bitmap decodeScaled(Uri source) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size. The stream is opened again for the second pass
        // because the first decode has consumed it.
        options.inJustDecodeBounds = true;
        InputStream in = getContentResolver().openInputStream(source);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        // A source that is not a decodable image reports no size and yields null, which
        // onActivityResult ignores.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // BitmapFactory shrinks each side by inSampleSize; for example, 4 turns 4000x3000 into
        // 1000x750.
        options.inSampleSize = Utils.calculateInSampleSize(options, PICTURE_SIZE, PICTURE_SIZE);
        options.inJustDecodeBounds = false;
        in = getContentResolver().openInputStream(source);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    private void showPicture(final File file, Bitmap bitmap) {
        // Screens without an attachment strip show the picture as the record photo if that
        // ImageView exists. Padding is cleared so the photo fills the view.
        if (layout_attachment == null) {
            View photo = findViewById(R.id.company_profilephoto);
            if (photo instanceof ImageView) {
                ((ImageView) photo).setImageBitmap(bitmap);
                photo.setPadding(0, 0, 0, 0);
            }
            return;
        }
        final FrameLayout item = new FrameLayout(this);
        // Each strip entry is a 72dp square with 4dp margins, and the thumbnail is center-cropped
        // to fit it.
        int size = Utils.dpToPx(72);
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(size, size);
        itemParams.setMargins(Utils.dpToPx(4), Utils.dpToPx(4), Utils.dpToPx(4), Utils.dpToPx(4));
        item.setLayoutParams(itemParams);

        ImageView thumbnail = new ImageView(this);
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumbnail.setImageBitmap(bitmap);
        item.addView(thumbnail, new FrameLayout.LayoutParams(size, size));

        TextView remove = new TextView(this);
        remove.setText(R.string.remove_attachment);
        remove.setTextColor(Color.WHITE);
        remove.setBackgroundColor(Color.DKGRAY);
        remove.setGravity(Gravity.CENTER);
        remove.setContentDescription(getString(R.string.remove_attachment_description));
        int crossSize = Utils.dpToPx(24);
        // The 24dp cross sits in the top-end corner over the thumbnail.
        item.addView(remove, new FrameLayout.LayoutParams(crossSize, crossSize, Gravity.TOP | Gravity.END));
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cross records the file as removed and drops it from imageFiles and the
                // strip. When the strip becomes empty, its scroll view is hidden.
                removedAttachments.add(file);
                imageFiles.remove(file);
                layout_attachment.removeView(item);
                if (layout_attachment.getChildCount() == 0 && filesscroll != null) {
                    filesscroll.setVisibility(View.GONE);
                }
            }
        });

        layout_attachment.addView(item);
        if (filesscroll != null) {
            filesscroll.setVisibility(View.VISIBLE);
        }
    }
}
