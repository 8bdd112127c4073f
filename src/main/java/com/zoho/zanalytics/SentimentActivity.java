/*
 * Hosts the feedback and bug-report screens in one frame, swapping a Feedback, ReportBug or
 * OtherDetailsFragment into sentiment_frame and setting the toolbar title and icons to match each
 * one. The TYPE extra picks the first screen: 0 opens ReportBug and 1, the default, opens
 * Feedback. Whenever the activity leaves Feedback it saves the typed text in feedbackContent, and
 * it hands that text back through the CONTENT argument on return. Drawing commands from the
 * toolbar are forwarded to the current ReportBug. Results from the image picker and the account
 * picker are written into the Feedback fragment.
 */
package com.zoho.zanalytics;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.zoho.zanalytics.databinding.ReportBugLayoutBinding;
import com.zoho.zanalytics.databinding.SentimentLayoutBinding;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SentimentActivity extends AppCompatActivity{
    /**
     * Filled by DataBindingUtil in onCreate and cast to SentimentLayoutBinding wherever a view is
     * needed.
     */
    ViewDataBinding binding;
    /**
     * These fragment fields are reassigned on every switch, and methods that forward to them need
     * the matching fragment to have been created already.
     */
    ReportBug reportBug;
    Feedback feedback;
    OtherDetailsFragment otherDetailsFragment;
    static final String CONTENT = "content";
    static final String IS_TRACE = "is_trace";
    static final String FILE_NAME = "file_name";
    static final String MASK = "mask";
    static final String SOURCE = "source";
    static final String TYPE = "type";
    FrameLayout sentimentFrame;
    Toolbar toolbar;
    /**
     * When dontExit is false, back from ReportBug closes the activity instead of returning to
     * Feedback. It starts false only for a type 0 launch, and onBackPressed sets it back to true
     * after every press.
     */
    Boolean dontExit = true,includeEmailID = true,includeLogs = true,includeDyns = true;
    List<Attachment> attachmentList;
    int source = 0;
    int type = 0;
    int promptCount = 0;
    Boolean attachmentClicked = false;
    /**
     * Read once when the activity is constructed, so these hold whatever SentimentDialogModel
     * passed to Utils.setDynInfo and Utils.setLogs before it started this activity.
     */
    List<String> diagnosticList = Utils.getDynInfo();
    String logs = Utils.getLogs();
    String feedbackContent = "";
    int orientation;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The custom theme is applied before the layout is inflated so that the views pick it up,
        // and -1 means no custom theme.
        if(ShakeForFeedbackEngine.feedbackTheme != -1){
            setTheme(ShakeForFeedbackEngine.feedbackTheme);
        }
        orientation = getResources().getConfiguration().orientation;
        SentimentModel.sendClicked = false;
        super.onCreate(savedInstanceState);
        attachmentList = new ArrayList<>();
        binding = DataBindingUtil.setContentView(this,R.layout.sentiment_layout);
        setContentView(binding.getRoot());
        sentimentFrame = ((SentimentLayoutBinding)binding).sentimentFrame;
        toolbar = ((SentimentLayoutBinding)binding).sentimentToolbar;
        setSupportActionBar(toolbar);
        ((SentimentLayoutBinding)binding).setDefaultImpl(SentimentModel.getInstance());

        // With a custom theme, the toolbar background takes the theme's colorPrimary, and the
        // title and the three icons take toolsColor.
        if(ShakeForFeedbackEngine.feedbackTheme != -1){
            TypedValue value = new TypedValue();
            getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
            toolbar.setBackgroundColor(value.data);

            value = new TypedValue();
            getTheme().resolveAttribute(R.attr.toolsColor, value, true);
            ((SentimentLayoutBinding)binding).mainToolbarTitle.setTextColor(value.data);
            ((SentimentLayoutBinding)binding).ivAttach.setColorFilter(value.data);
            ((SentimentLayoutBinding)binding).ivNavigateNext.setColorFilter(value.data);
            ((SentimentLayoutBinding)binding).ivSend.setColorFilter(value.data);
        }

        source = getIntent().getIntExtra(SOURCE, 0);
        type = getIntent().getIntExtra(TYPE, 1);
        // Type 0 shows only the navigate-next icon and clears dontExit, so back leaves the
        // activity. Type 1 shows attach and send. For any other value no fragment is added.
        if (type == 0) {
            toggleToolbarIconVisibility(1);
            dontExit = false;
            ((SentimentLayoutBinding) binding).mainToolbarTitle.setText(getResources().getString(R.string.zanalytics_feedback_navbar_title_reportbug));
            reportBug = ReportBug.newInstance(new Bundle());
            getSupportFragmentManager().beginTransaction().replace(R.id.sentiment_frame, reportBug).commitAllowingStateLoss();
        } else if(type == 1) {
            toggleToolbarIconVisibility(0);
            ((SentimentLayoutBinding) binding).mainToolbarTitle.setText(getResources().getString(R.string.zanalytics_feedback_navbar_title_feedback));
            feedback = Feedback.newInstance(new Bundle());
            getSupportFragmentManager().beginTransaction().replace(R.id.sentiment_frame, feedback).commitAllowingStateLoss();
        }

        // Presses on the up arrow go through onSupportNavigateUp to onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        if(ShakeForFeedbackEngine.feedbackTheme != -1){
            TypedValue value = new TypedValue();
            getTheme().resolveAttribute(R.attr.toolsColor, value, true);
            // The navigation icon is tinted only here, after the up arrow was enabled above.
            toolbar.getNavigationIcon().setColorFilter(value.data, PorterDuff.Mode.SRC_ATOP);
        }

        // This runs after the toolbar title string was read above, so that title was resolved with
        // the locale in effect before this override.
        if(ShakeForFeedbackEngine.languageCode != null){
            Locale locale = new Locale(ShakeForFeedbackEngine.languageCode);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }
    }

    /**
     * Saves the current Feedback text before replacing the fragment, so feedback must already
     * exist. The image path goes to ReportBug as FILE_NAME with MASK false.
     */
    public void switchToReportBug(String imagePath) {
        toggleToolbarIconVisibility(1);
        ((SentimentLayoutBinding)binding).mainToolbarTitle.setText(getResources().getString(R.string.zanalytics_feedback_navbar_title_reportbug));
        hideSoftKeyboard(getWindow().getDecorView().getRootView());
        feedbackContent = feedback.feedbackContent.getText().toString();
        Bundle bundle = new Bundle();
        bundle.putString(FILE_NAME,imagePath);
        bundle.putBoolean(MASK,false);
        reportBug = ReportBug.newInstance(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.sentiment_frame, reportBug).commitAllowingStateLoss();
    }

    /**
     * Builds a new Feedback with the saved text and restores dontExit, so a later ReportBug screen
     * returns here on back.
     */
    public void switchToFeedback(){
        dontExit = true;
        showSoftKeyboard(getWindow().getDecorView().getRootView());
        Bundle bundle = new Bundle();
        bundle.putString(CONTENT,feedbackContent);
        feedback = Feedback.newInstance(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.sentiment_frame,feedback).commitAllowingStateLoss();
    }

    public void switchToDiagnostic(){
        // -1 hides all three toolbar icons while the details screen is shown.
        toggleToolbarIconVisibility(-1);
        ((SentimentLayoutBinding) binding).mainToolbarTitle.setText(getResources().getString(R.string.zanalytics_feedback_navbar_title_diagnosticinfo));
        hideSoftKeyboard(getWindow().getDecorView().getRootView());
        feedbackContent = feedback.feedbackContent.getText().toString();
        otherDetailsFragment = OtherDetailsFragment.newInstance(new Bundle());
        getSupportFragmentManager().beginTransaction().replace(R.id.sentiment_frame, otherDetailsFragment).commitAllowingStateLoss();
    }

    public void switchToSystrace(){
        toggleToolbarIconVisibility(-1);
        ((SentimentLayoutBinding) binding).mainToolbarTitle.setText(getResources().getString(R.string.zanalytics_feedback_navbar_title_systemlogs));
        hideSoftKeyboard(getWindow().getDecorView().getRootView());
        feedbackContent = feedback.feedbackContent.getText().toString();
        Bundle bundle = new Bundle();
        // IS_TRACE is what makes this screen different from the one built by switchToDiagnostic,
        // which passes empty arguments.
        bundle.putBoolean(IS_TRACE,true);
        otherDetailsFragment = OtherDetailsFragment.newInstance(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.sentiment_frame, otherDetailsFragment).commitAllowingStateLoss();
    }

    public void onScribbleSelected() {
        reportBug.onScribbleSelected();
    }

    public void onArrowSelected() {
        reportBug.onArrowSelected();
    }

    public void onBlurSelected(){
        reportBug.onBlurSelected();
    }

    /**
     * reportBug.saveState() runs before the bitmap stored in preferences is read. Any attachment
     * whose title equals ReportBug's file name has its file, URL and image rewritten in place,
     * keeping its position in the list. The last step dismisses the shared dialog created by
     * SentimentDialog.show.
     */
    public void saveState(){
        reportBug.saveState();
        for(Attachment screenshotAttachment: attachmentList) {
            if (screenshotAttachment.title.equals(reportBug.getFileNameIfExists())) {
                screenshotAttachment.filePath = Utils.saveImageToAppFolder(Utils.getContextForFeedback(),screenshotAttachment.title,PrefWrapper.getBitmapFromPreference(this, "bitmap", "sff"));
                screenshotAttachment.url = Uri.fromFile(new File(screenshotAttachment.filePath)).toString();
                screenshotAttachment.setImage(PrefWrapper.getBitmapFromPreference(this, "bitmap", "sff"));
                switchToFeedback();
            }
        }

        // An empty file name means ReportBug was not opened for an existing attachment, so the
        // image is saved as a new "Scribble" attachment with its size and added to the end of the
        // list.
        if(reportBug.getFileNameIfExists().equals("")) {
            Attachment attachment = new Attachment();
            attachment.setTitle("Scribble");
            attachment.filePath = Utils.saveImageToAppFolder(Utils.getContextForFeedback(),attachment.title, PrefWrapper.getBitmapFromPreference(this, "bitmap", "sff"));
            attachment.url = Uri.fromFile(new File(attachment.filePath)).toString();
            attachment.setFileSize(Utils.getFileSize(this, Uri.parse(attachment.url)));
            attachment.setImage(PrefWrapper.getBitmapFromPreference(this, "bitmap", "sff"));
            attachmentList.add(attachment);
            switchToFeedback();
        }
        ShakeForFeedbackEngine.alertDialog.dismiss();
    }

    /**
     * Works as a toggle: the first call swaps navigate-next for the progress bar, and a second
     * call hides the progress bar only. ivNavigateNext then stays gone until
     * toggleToolbarIconVisibility shows it again.
     */
    public void initLoader() {
        if(((SentimentLayoutBinding)binding).progressBar.getVisibility() == View.VISIBLE){
            ((SentimentLayoutBinding)binding).progressBar.setVisibility(View.GONE);
        }else{
            ((SentimentLayoutBinding)binding).ivNavigateNext.setVisibility(View.GONE);
            ((SentimentLayoutBinding)binding).progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void resetBitmaps() {
        reportBug.resetBitmaps();
    }

    public void removeMaskBlur() {
        reportBug.removeMaskBlur();
    }

    public void addMaskBlur() {
        reportBug.addMaskBlur();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request 101 opens a system chooser for images, and its result comes back as request 1.
        // Multiple selection is requested only on API 18 and above, where EXTRA_ALLOW_MULTIPLE
        // exists.
        if(requestCode == 101) {
            Intent pickIntent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.INTERNAL_CONTENT_URI);
            pickIntent.setType("image/*");
            pickIntent.setAction(Intent.ACTION_GET_CONTENT);
            if(Build.VERSION.SDK_INT >= 18) {
                pickIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE,true);
            }
            startActivityForResult(Intent.createChooser(pickIntent, "Select Picture"), 1);
        }
        if (requestCode == 1  && intent != null) {
            // A single pick arrives in getData and a multiple pick in getClipData. Items are only
            // added while attachmentList holds fewer than five, and the loop checks the size again
            // before each item.
            if(attachmentList.size() < 5) {
                if(intent.getClipData() == null) {
                    feedback.addAttachment(intent.getData());
                }else {
                    for(int i = 0; i < intent.getClipData().getItemCount() && attachmentList.size() < 5; i++){
                        feedback.addAttachment(intent.getClipData().getItemAt(i).getUri());
                    }
                }
            }else{
                Toast.makeText(this, getResources().getString(R.string.zanalytics_attachment_limit_exceeded), Toast.LENGTH_SHORT).show();
            }
            // The keyboard is shown again after returning from the picker.
            showSoftKeyboard(getWindow().getDecorView().getRootView());
        }

        // Result of the account picker
        if(requestCode == 23){
            // Any result code other than RESULT_OK or RESULT_CANCELED leaves the email field and
            // includeEmailID unchanged.
            if(resultCode == RESULT_OK){
                Utils.printLog(intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
                feedback.emailAddress = intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                feedback.binding.emailId.setText(feedback.emailAddress);
                includeEmailID = true;
            }else if(resultCode == RESULT_CANCELED){
                feedback.binding.includeEmail.setChecked(false);
                feedback.binding.emailId.setText(getResources().getString(R.string.zanalytics_feedback_label_title_anonymous));
                includeEmailID = false;
            }
        }
    }

    /**
     * These getters read fields of the current reportBug or feedback instance, so that instance
     * must exist.
     */
    ReportBugLayoutBinding getReportBugBinding(){
        return this.reportBug.viewDataBinding;
    }


    int getSelectedColor(){
        return reportBug.palettleColorSelected;
    }

    int getUnselectedColor(){
        return reportBug.palettleColorUnselected;
    }

    float getFactor(){
        return reportBug.factor;
    }

    ViewDataBinding getFeedbackBinding(){
        return feedback.binding;
    }

    private void hideSoftKeyboard(View view) {
        if(view != null){
            InputMethodManager imm = (InputMethodManager) Utils.getContextForFeedback().getSystemService(Activity.INPUT_METHOD_SERVICE);
            // The keyboard is hidden using the window token of the given view, and a null view is
            // skipped.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) Utils.getContextForFeedback().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Focus is requested first because showSoftInput works on the focused view.
        view.requestFocus();
        imm.showSoftInput(view, 0);
    }

    @Override
    public void onBackPressed(){
        // Back from OtherDetailsFragment always returns to Feedback. Back from ReportBug returns
        // to Feedback unless dontExit was cleared, and in that case super closes the activity.
        // Because dontExit is reset afterwards, a cleared value lasts for one press only.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.sentiment_frame);
        if(fragment instanceof OtherDetailsFragment){
            switchToFeedback();
        }else if(fragment instanceof ReportBug && dontExit){
            switchToFeedback();
        }else{
            super.onBackPressed();
        }
        dontExit = true;
    }

    /**
     * 0 shows attach and send, 1 shows only navigate-next, and any other value, such as the -1 the
     * details screens pass, hides all three.
     */
    void toggleToolbarIconVisibility(int ivSendVisibility){
        if(ivSendVisibility == 0){
            ((SentimentLayoutBinding) binding).ivAttach.setVisibility(View.VISIBLE);
            ((SentimentLayoutBinding) binding).ivSend.setVisibility(View.VISIBLE);
            ((SentimentLayoutBinding)binding).ivNavigateNext.setVisibility(View.GONE);
        }else if(ivSendVisibility == 1){
            ((SentimentLayoutBinding) binding).ivAttach.setVisibility(View.GONE);
            ((SentimentLayoutBinding) binding).ivSend.setVisibility(View.GONE);
            ((SentimentLayoutBinding)binding).ivNavigateNext.setVisibility(View.VISIBLE);
        }else{
            ((SentimentLayoutBinding) binding).ivAttach.setVisibility(View.GONE);
            ((SentimentLayoutBinding) binding).ivSend.setVisibility(View.GONE);
            ((SentimentLayoutBinding)binding).ivNavigateNext.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow goes through the same back rules, and then the superclass result is
        // returned.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (ShakeForFeedbackEngine.supportStatus != null) {
            // Masking keeps only the night bits of uiMode. For example, 0x21 & 0x30 = 0x20, which
            // is UI_MODE_NIGHT_YES.
            switch (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) {
                case Configuration.UI_MODE_NIGHT_YES:
                    ShakeForFeedbackEngine.supportStatus.onThemeChanged(Configuration.UI_MODE_NIGHT_YES);
                    break;
                case Configuration.UI_MODE_NIGHT_NO:
                    ShakeForFeedbackEngine.supportStatus.onThemeChanged(Configuration.UI_MODE_NIGHT_NO);
                    break;
                case Configuration.UI_MODE_NIGHT_UNDEFINED:
                    ShakeForFeedbackEngine.supportStatus.onThemeChanged(Configuration.UI_MODE_NIGHT_UNDEFINED);
                    break;
            }
        }
        // The activity finishes after every configuration change that reaches this method, whether
        // or not supportStatus is set.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults){
        // For request 101, each denied permission finishes the activity when a ReportBug has been
        // created.
        if(requestCode == 101){
            for(int i = 0; i < permissions.length; i++){
                if(grantResults[i] == PackageManager.PERMISSION_DENIED){
                    if(reportBug!=null){
                        finish();
                    }
                }
            }
        }
    }
}
