/*
 * Data-binding model for the shake dialog. It keeps colour resource ids and resolves them through
 * the feedback context each time a bindable getter runs. Its button handlers close the dialog and
 * start the report. Both report paths store the user and device details and the joined log lines
 * in Utils, then save a screenshot of the current activity under "bitmap" in "sff". They then
 * start SentimentActivity, where ReportBug reads that screenshot back. One shared instance is
 * served by the holder class.
 */
package com.zoho.zanalytics;

import android.content.Intent;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * Model class for SentimentDialog which is started on shake
 */
public class ReportDialogModel extends BaseObservable {

    /**
     * These hold resource ids, not resolved colours; the getters turn them into values on each
     * call.
     */
    private int backgroundColor;
    private int textColor;
    private int colorAccent;

    public ReportDialogModel(){
        this.backgroundColor = R.color.janalytics_wite;
        this.textColor = R.color.janalytics_black;
        this.colorAccent = R.color.janalytics_black;
    }

    /**
     * The colour resource id is loaded as a Drawable for use as the dialog background.
     */
    @Bindable
    public Drawable getBackgroundRes() {
        return Utils.getContextForFeedback().getResources().getDrawable(backgroundColor);
    }

    @Bindable
    public int getTextColor() {
        return Utils.getContextForFeedback().getResources().getColor(textColor);
    }

    @Bindable
    public int getButtonColor() {
        return Utils.getContextForFeedback().getResources().getColor(colorAccent);
    }

    /**
     * All three properties are notified so every bound view reads the new colours.
     */
    public void setDialogColors(int backgroundColor, int textColor, int buttoncolor){
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.colorAccent = buttoncolor;
        notifyPropertyChanged(BR.backgroundRes);
        notifyPropertyChanged(BR.buttonColor);
        notifyPropertyChanged(BR.textColor);
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        notifyPropertyChanged(BR.backgroundRes);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        notifyPropertyChanged(BR.textColor);
    }

    public void setColorAccent(int colorAccent) {
        this.colorAccent = colorAccent;
        notifyPropertyChanged(BR.buttonColor);
    }

    /**
     * The info list gets a header only for a non-empty map. For example, userDetails {name=A} with
     * no device details gives ["HEADER:User Details\n", "\nname\nA"].
     */
    public void callReportActivity(View view){
        if (ShakeForFeedbackEngine.alertDialog != null && ShakeForFeedbackEngine.alertDialog.isShowing())
            ShakeForFeedbackEngine.alertDialog.dismiss();

        try {
            ArrayList<String> info = new ArrayList<>();

            if(Utils.userDetails.size()>0)
                info.add("HEADER:User Details\n");

            for (Map.Entry<String,String> entry : Utils.userDetails.entrySet()){
                info.add("\n"+entry.getKey()+"\n"+entry.getValue());
            }

            if(Utils.deviceDetails.size()>0)
                info.add("HEADER:\nDevice Details\n");

            for (Map.Entry<String,String> entry : Utils.deviceDetails.entrySet()){
                info.add("\n"+entry.getKey()+"\n"+entry.getValue());
            }

            Utils.setDynInfo(info);

            // Every log line is followed by a newline, so ["a","b"] becomes "a\nb\n".
            StringBuilder dr=new StringBuilder();
            for(int i=0;i<Utils.logInfo.size();i++){
                dr.append(Utils.logInfo.get(i));
                dr.append("\n");
            }

            Utils.setLogs(dr.toString());

            //Taking the screen shot of the activity
            Bitmap screenBitmap = ZAnalyticsScreenCapture.takeBitmapUnchecked(Utils.getCurrentActivityForFeedback());
            // The old screenshot is cleared before the new one is stored under the key that
            // ReportBug.getBitmaps reads.
            PrefWrapper.clearBitmapPreference(Utils.getCurrentActivityForFeedback());
            PrefWrapper.setBitmapToPreference(screenBitmap, Utils.getCurrentActivityForFeedback(), "bitmap", "sff");

            Intent intent = new Intent(Utils.getCurrentActivityForFeedback(), SentimentActivity.class);
            intent.putExtra("source", 0);
            intent.putExtra("type", 0);

            Utils.getCurrentActivityForFeedback().startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Does the same work as callReportActivity, but first stores the callback for later events.
     * The callback is stored only when the engine singleton exists.
     */
    public void callReportActivityWithCallback(SupportStatus supportStatus){
        if (ShakeForFeedbackEngine.alertDialog != null && ShakeForFeedbackEngine.alertDialog.isShowing())
            ShakeForFeedbackEngine.alertDialog.dismiss();

        if(Singleton.shakeForFeedbackEngine != null)
            ShakeForFeedbackEngine.supportStatus = supportStatus;

        try {
            ArrayList<String> info = new ArrayList<>();

            if(Utils.userDetails.size()>0)
                info.add("HEADER:User Details\n");

            for (Map.Entry<String,String> entry : Utils.userDetails.entrySet()){
                info.add("\n"+entry.getKey()+"\n"+entry.getValue());
            }

            if(Utils.deviceDetails.size()>0)
                info.add("HEADER:\nDevice Details\n");

            for (Map.Entry<String,String> entry : Utils.deviceDetails.entrySet()){
                info.add("\n"+entry.getKey()+"\n"+entry.getValue());
            }

            Utils.setDynInfo(info);

            StringBuilder dr=new StringBuilder();
            for(int i=0;i<Utils.logInfo.size();i++){
                dr.append(Utils.logInfo.get(i));
                dr.append("\n");
            }

            Utils.setLogs(dr.toString());

            //Taking the screen shot of the activity
            Bitmap screenBitmap = ZAnalyticsScreenCapture.takeBitmapUnchecked(Utils.getCurrentActivityForFeedback());
            PrefWrapper.clearBitmapPreference(Utils.getCurrentActivityForFeedback());
            PrefWrapper.setBitmapToPreference(screenBitmap, Utils.getCurrentActivityForFeedback(), "bitmap", "sff");

            Intent intent = new Intent(Utils.getCurrentActivityForFeedback(), SentimentActivity.class);
            intent.putExtra("source", 0);
            intent.putExtra("type", 0);

            Utils.getCurrentActivityForFeedback().startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * The callback hears about the external app before the share chooser is launched; the stream
     * is the Uri parsed from Utils.screenShotPath.
     */
    public void openShare(View view){
        if(ShakeForFeedbackEngine.supportStatus != null)
            ShakeForFeedbackEngine.supportStatus.onExternalAppOpen();
        Intent shareIntent=new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(new File(Utils.screenShotPath).toString()));
        Utils.getCurrentActivityForFeedback().startActivity(Intent.createChooser(shareIntent,"Share Image"));
    }

    /**
     * Stops bug observation through Utils before closing the dialog.
     */
    public void disableDialog(View view){
        Utils.disableBugObserver();
        ShakeForFeedbackEngine.alertDialog.dismiss();
    }

    /**
     * The holder class is initialised only on first access, so the shared instance is built on the
     * first getInstance call.
     */
    public static ReportDialogModel getInstance(){
        return ReportDialogModel.SingletonHelper.INSTANCE;
    }

    private static class SingletonHelper{
        private static final ReportDialogModel INSTANCE=new ReportDialogModel();
    }
}
