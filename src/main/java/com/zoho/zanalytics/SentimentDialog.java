/*
 * Builds the shared shake-for-feedback dialog and stores it, its builder and the given
 * SupportStatus in ShakeForFeedbackEngine statics. An empty filePath selects the sentiment_dialog
 * layout. Any other filePath selects report_dialog and is stored in Utils.reportBugFilePath.
 * Nothing is built when the engine is null or there is no network, and any exception is printed
 * and swallowed.
 */
package com.zoho.zanalytics;

import android.app.AlertDialog;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;

import com.zoho.zanalytics.databinding.ReportDialogBinding;
import com.zoho.zanalytics.databinding.SentimentDialogBinding;

public class SentimentDialog {

    public static void show(String filePath,SupportStatus supportStatus) {
        try {
            if (Singleton.engine == null) {
                return;
            }

            if (!Utils.isNetAvailable()) {
                return;
            }

            // A dialog that is already showing is dismissed before its static reference is
            // replaced.
            if (ShakeForFeedbackEngine.alertDialog != null && ShakeForFeedbackEngine.alertDialog.isShowing()) {
                ShakeForFeedbackEngine.alertDialog.dismiss();
            }

            ShakeForFeedbackEngine.builder = new AlertDialog.Builder(Utils.getCurrentActivityForFeedback());
            ShakeForFeedbackEngine.supportStatus = supportStatus;
            ViewDataBinding viewDataBinding;
            if (filePath.isEmpty()) {
                Utils.reportBugFilePath = "";
                viewDataBinding = DataBindingUtil.inflate(LayoutInflater.from(Utils.getContextForFeedback()), R.layout.sentiment_dialog, null, false);
                ((SentimentDialogBinding) viewDataBinding).setDialogVar(SentimentDialogModel.getInstance());
            } else {
                Utils.reportBugFilePath = filePath;
                viewDataBinding = DataBindingUtil.inflate(LayoutInflater.from(Utils.getContextForFeedback()), R.layout.report_dialog, null, false);
                ((ReportDialogBinding) viewDataBinding).setDialogVar(ReportDialogModel.getInstance());
            }

            ShakeForFeedbackEngine.builder.setView(viewDataBinding.getRoot());
            ShakeForFeedbackEngine.alertDialog = ShakeForFeedbackEngine.builder.create();

            // While SentimentActivity is in front the dialog is created but not shown, and it
            // stays in alertDialog for later dismissal.
            if(!(Utils.getCurrentActivityForFeedback() instanceof SentimentActivity)) {
                ShakeForFeedbackEngine.alertDialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
