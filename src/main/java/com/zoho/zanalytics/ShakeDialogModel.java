/*
 * Holds no state of its own and hands every bindable colour and every button handler to the
 * SentimentDialogModel singleton. A change to that model's colours or actions therefore shows in
 * both dialogs.
 */
package com.zoho.zanalytics;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Model of shake_dialog: the same prompt as sentiment_dialog, so it shows the colours of
 * SentimentDialogModel and hands each button to it.
 */
public class ShakeDialogModel extends BaseObservable {

    @Bindable
    public Drawable getBackgroundRes() {
        // The value is fetched on each call. Nothing here calls notifyPropertyChanged, so the
        // binding picks up later changes only when it is evaluated again.
        return SentimentDialogModel.getInstance().getBackgroundRes();
    }

    @Bindable
    public int getTextColor() {
        return SentimentDialogModel.getInstance().getTextColor();
    }

    @Bindable
    public int getButtonColor() {
        return SentimentDialogModel.getInstance().getButtonColor();
    }

    @Bindable
    public int getSeparatorColor() {
        return SentimentDialogModel.getInstance().getSeparatorColor();
    }

    /**
     * The clicked view of this dialog is passed through unchanged to the singleton's handler.
     */
    public void feedback(View view) {
        SentimentDialogModel.getInstance().callFeedbackActivity(view);
    }

    public void bugreport(View view) {
        SentimentDialogModel.getInstance().callReportActivity(view);
    }

    public void disable(View view) {
        SentimentDialogModel.getInstance().disable(view);
    }

    public void dismiss(View view) {
        SentimentDialogModel.getInstance().dismiss(view);
    }
}
