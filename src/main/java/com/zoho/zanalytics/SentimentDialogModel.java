/*
 * Serves as the bindable model behind the sentiment dialog layout and is shared as a single lazily
 * created instance. Colours are stored as resource IDs and resolved against the feedback context
 * every time a getter runs. The feedback and report handlers write user details, device details
 * and logs into Utils, dismiss the shared dialog, and then start SentimentActivity with TYPE 1 or
 * 0. The report path also stores a screenshot of the current activity in preferences first.
 */
package com.zoho.zanalytics;

import android.content.Intent;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.ArrayList;
import java.util.Map;

public class SentimentDialogModel extends BaseObservable {
    /**
     * These hold resource IDs, not colour values, so setters must receive R resource IDs.
     * backgroundColor is loaded with getDrawable, so it must name a resource that can be read as a
     * drawable.
     */
    private int backgroundColor = R.color.janalytics_wite;
    private int separatorColor = R.color.janalytics_grey;
    private int textColor = R.color.janalytics_black;
    private int accentColor = R.color.janalytics_black;
    /**
     * Passed to SentimentActivity as the SOURCE extra, and it stays 0 unless set elsewhere.
     */
    int source = 0;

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
        return Utils.getContextForFeedback().getResources().getColor(accentColor);
    }

    @Bindable
    public int getSeparatorColor() {
        return Utils.getContextForFeedback().getResources().getColor(separatorColor);
    }

    /**
     * Each setter notifies the binding property its getter is exposed under: the background maps
     * to backgroundRes and the accent maps to buttonColor.
     */
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        notifyPropertyChanged(BR.backgroundRes);
    }

    public void setSeparatorColor(int separatorColor){
        this.separatorColor = separatorColor;
        notifyPropertyChanged(BR.separatorColor);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        notifyPropertyChanged(BR.textColor);
    }

    public void setAccentColor(int accentColor) {
        this.accentColor = accentColor;
        notifyPropertyChanged(BR.buttonColor);
    }

    /**
     * All four IDs are assigned before any notification is sent, so bound views never read a mix
     * of old and new colours.
     */
    public void setDialogColors(int backgroundColor,int separatorColor, int textColor, int accentColor) {
        this.backgroundColor = backgroundColor;
        this.separatorColor = separatorColor;
        this.textColor = textColor;
        this.accentColor = accentColor;
        notifyPropertyChanged(BR.backgroundRes);
        notifyPropertyChanged(BR.separatorColor);
        notifyPropertyChanged(BR.textColor);
        notifyPropertyChanged(BR.buttonColor);
    }

    public void callFeedbackActivity(View view){
        try {
            ArrayList<String> dynArrayList = new ArrayList<>();

            // Headers are added only for non-empty maps. For example, userDetails {name=A} and
            // deviceDetails {os=X} give "HEADER:User Details\n", "\nname\nA", "HEADER:\nDevice
            // Details\n", "\nos\nX".
            if (Utils.userDetails.size() > 0) {
                dynArrayList.add("HEADER:" +"User Details"+"\n");
            }
            for (Map.Entry<String, String> user : Utils.userDetails.entrySet()) {
                dynArrayList.add("\n" + user.getKey() + "\n" + user.getValue());
            }
            if (Utils.deviceDetails.size() > 0) {
                dynArrayList.add("HEADER:" +"\n"+"Device Details"+"\n");
            }
            for (Map.Entry<String, String> device : Utils.deviceDetails.entrySet()) {
                dynArrayList.add("\n" + device.getKey() + "\n" + device.getValue());
            }
            Utils.setDynInfo(dynArrayList);

            // Each log entry is followed by a newline, so ["a","b"] becomes "a\nb\n" and an empty
            // list becomes "".
            StringBuilder builder = new StringBuilder();

            for (int i = 0; i < Utils.logInfo.size(); i++) {
                builder.append(Utils.logInfo.get(i));
                builder.append("\n");
            }
            Utils.setLogs(builder.toString());
            if(ShakeForFeedbackEngine.alertDialog != null && ShakeForFeedbackEngine.alertDialog.isShowing()){
                ShakeForFeedbackEngine.alertDialog.dismiss();
            }
            Intent intent = new Intent(Utils.getCurrentActivityForFeedback(), SentimentActivity.class);
            intent.putExtra(SentimentActivity.SOURCE,source);
            // TYPE 1 makes SentimentActivity open on the Feedback screen.
            intent.putExtra(SentimentActivity.TYPE, 1);
            Utils.getCurrentActivityForFeedback().startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void callReportActivity(View view){
        try {
            // Here the dialog is dismissed before the details are collected and before the
            // screenshot is taken.
            if(ShakeForFeedbackEngine.alertDialog != null && ShakeForFeedbackEngine.alertDialog.isShowing()){
                ShakeForFeedbackEngine.alertDialog.dismiss();
            }
            ArrayList<String> dynArrayList = new ArrayList<>();

            if (Utils.userDetails.size() > 0) {
                dynArrayList.add("HEADER:" +"User Details"+"\n");
            }

            for(Map.Entry<String,String> user : Utils.userDetails.entrySet()){
                dynArrayList.add("\n"+user.getKey()+"\n"+ user.getValue());
            }

            if(Utils.deviceDetails.size() >0){
                dynArrayList.add("HEADER:\n" +"Device Details"+"\n");
            }

            for(Map.Entry<String,String> device : Utils.deviceDetails.entrySet()){
                dynArrayList.add("\n"+ device.getKey()+"\n"+device.getValue());
            }
            Utils.setDynInfo(dynArrayList);

            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < Utils.logInfo.size(); i++) {
                builder.append(Utils.logInfo.get(i));
                builder.append("\n");
            }
            Utils.setLogs(builder.toString());

            // The previous bitmap is cleared before the new screenshot is stored under the
            // "bitmap" and "sff" keys, which SentimentActivity.saveState reads back. TYPE 0 then
            // opens ReportBug first.
            Bitmap bitmap = ZAnalyticsScreenCapture.takeBitmapUnchecked(Utils.getCurrentActivityForFeedback());
            PrefWrapper.clearBitmapPreference(Utils.getCurrentActivityForFeedback());
            PrefWrapper.setBitmapToPreference(bitmap,Utils.getCurrentActivityForFeedback(), "bitmap","sff");
            Intent intent = new Intent(Utils.getCurrentActivityForFeedback(), SentimentActivity.class);
            intent.putExtra(SentimentActivity.SOURCE,source);
            intent.putExtra(SentimentActivity.TYPE, 0);
            Utils.getCurrentActivityForFeedback().startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * This only acts while the dialog is showing: it switches shake feedback off, calls the
     * optional disable listener, and then dismisses the dialog.
     */
    public void disable(View view){
        if(ShakeForFeedbackEngine.alertDialog != null && ShakeForFeedbackEngine.alertDialog.isShowing()){
            ShakeForFeedback.switchOff();
            ShakeForFeedbackOnDisableListener onDisableListener = ConfigLoaders.getShakeForFeedbackOnDisableListener();
            if(onDisableListener != null){
                onDisableListener.onDisable();
            }
            ShakeForFeedbackEngine.alertDialog.dismiss();
        }
    }

    public void dismiss(View view){
        if(ShakeForFeedbackEngine.alertDialog != null && ShakeForFeedbackEngine.alertDialog.isShowing()){
            ShakeForFeedbackEngine.alertDialog.dismiss();
        }
    }

    /**
     * JVM class initialization creates the holder's instance exactly once, on the first call.
     */
    public static SentimentDialogModel getInstance() {
        return SentimentDialogModel.SingletonHelper.INSTANCE;
    }

    private static class SingletonHelper {
        private static final SentimentDialogModel INSTANCE = new SentimentDialogModel();
    }
}
