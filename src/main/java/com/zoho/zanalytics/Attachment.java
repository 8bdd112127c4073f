package com.zoho.zanalytics;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * One image attached to a feedback: its name, the uri it is read from, the copy kept in the app
 * folder and its size text. A single_attachment row observes title and fileSize.
 */
public class Attachment extends BaseObservable {
    String title;
    String url;
    String filePath;
    String fileSize;
    Bitmap image;

    @Bindable
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        notifyPropertyChanged(BR.title);
    }

    @Bindable
    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
        notifyPropertyChanged(BR.fileSize);
    }

    public void setUrl(String url) {
        this.url = url;
        notifyPropertyChanged(BR.url);
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    /**
     * The icon of the row's remove button.
     */
    public Drawable getCloseDrawable() {
        return Utils.getContextForFeedback().getResources().getDrawable(R.drawable.janalytics_ic_close);
    }
}
