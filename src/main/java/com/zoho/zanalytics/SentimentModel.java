/*
 * A single shared data-binding model drives the shake-for-feedback screens: the bug-report editor
 * with its scribble, arrow and blur tools, and the feedback form. It keeps almost no screen state
 * of its own. Nearly every call looks up the current activity through
 * Utils.getCurrentActivityForFeedback() and casts it to SentimentActivity, so it only works while
 * that activity is in front. Tool taps tint the palette and forward to the activity. send() checks
 * the form, shows a loader dialog held in ShakeForFeedbackEngine, turns the attachments into
 * bitmaps and starts a configured SendTicketThread. The static flags MASK_ENABLED and sendClicked
 * carry the mask toggle and the send guard across calls.
 */
package com.zoho.zanalytics;

import android.app.AlertDialog;
import android.content.Intent;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zoho.zanalytics.databinding.FeedbackLayoutBinding;
import com.zoho.zanalytics.databinding.ReportBugLayoutBinding;

import java.util.ArrayList;
import java.util.List;

public class SentimentModel extends BaseObservable {
    /**
     * The holder class is loaded, and INSTANCE created, only on the first getInstance() call; the
     * JVM makes that class initialisation happen once even when several threads call at once.
     */
    private static class SingletonHelper {
        private static final SentimentModel INSTANCE = new SentimentModel();
    }

    public static SentimentModel getInstance() {
        return SingletonHelper.INSTANCE;
    }

    /**
     * Static, so it is shared process-wide and survives screen changes; onMaskClick flips it and
     * getMaskIcon reads it to choose the icon.
     */
    static boolean MASK_ENABLED = true;
    /**
     * Request code passed to startActivityForResult in onAttach; the picked images come back to
     * the activity's onActivityResult tagged with this value.
     */
    static final int PICK_IMAGE = 1;
    /**
     * Guard that makes a second tap on send do nothing while a send is under way; inside this
     * class only the failure path of send clears it again.
     */
    static boolean sendClicked = false;


    public Drawable getFabBg() {
        return Utils.getContextForFeedback().getResources().getDrawable(R.drawable
                .janalytics_round_rect);
    }

    public void onArrow(View view) {
        onFabClick(view);
    }

    public void onBlur(View view) {
        onFabClick(view);
    }

    public void onScribble(View view) {
        onFabClick(view);
    }

    private void onFabClick(View view) {

    }

    /**
     * Shows a blocking loader and, 700 ms later, asks the activity to save its state. The Handler
     * is tied to the calling thread's looper, so saveState runs on that same thread once the
     * dialog has had time to appear.
     */
    public void onNext(View view) {

        ShakeForFeedbackEngine.builder = new AlertDialog.Builder(Utils.getCurrentActivityForFeedback());
        LayoutInflater inflater = LayoutInflater.from(((SentimentActivity) Utils
                .getCurrentActivityForFeedback()));
        // A value of -1 means no custom loader layout was configured, so the built-in
        // loader_view_report_bug layout is used.
        View dialogLayout = ShakeForFeedbackEngine.processingImageLoader != -1 ? inflater.inflate(ShakeForFeedbackEngine.processingImageLoader, null) : inflater.inflate(R.layout.loader_view_report_bug, null);
        ShakeForFeedbackEngine.builder.setView(dialogLayout);
        // The dialog goes into the shared static field so that other code, such as dismissDialog,
        // can close it later.
        ShakeForFeedbackEngine.alertDialog = ShakeForFeedbackEngine.builder.create();
        ShakeForFeedbackEngine.builder.setPositiveButton(null, null);
        ShakeForFeedbackEngine.builder.setNegativeButton(null, null);
        ShakeForFeedbackEngine.builder.setNeutralButton(null, null);
        // Because the dialog can't be cancelled, the back key won't close it; only an explicit
        // dismiss() does.
        ShakeForFeedbackEngine.alertDialog.setCancelable(false);
        ShakeForFeedbackEngine.alertDialog.show();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                saveState();

            }
        }, 700);
    }

    public void onSend(View view) {

    }

    public void onBack(View view) {

    }

    /**
     * A wrong activity type (ClassCastException) or a null activity (NullPointerException on the
     * field read) is caught and turned into null, so callers must handle a null binding.
     */
    public ViewDataBinding getBinding() {
        try {
            return ((SentimentActivity) Utils.getCurrentActivityForFeedback()).binding;
        } catch (Exception e) {
            return null;
        }
    }

    public ReportBugLayoutBinding getBindingForReportBug() {
        try {
            return ((SentimentActivity) Utils.getCurrentActivityForFeedback()).getReportBugBinding();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Unlike the binding getters these three have no try/catch, so a non-SentimentActivity throws;
     * in this class they are reached only through switchColorForPalette, whose callers catch it.
     */
    public int getSelectedColorFromReportBug() {
        return ((SentimentActivity) Utils.getCurrentActivityForFeedback()).getSelectedColor();
    }

    public int getUnselectedColorFromReportBug() {
        return ((SentimentActivity) Utils.getCurrentActivityForFeedback()).getUnselectedColor();
    }

    public float getAlphaFactorFromReportBug() {
        return ((SentimentActivity) Utils.getCurrentActivityForFeedback()).getFactor();
    }

    public ViewDataBinding getBindingForFeedback() {
        try {
            return ((SentimentActivity) Utils.getCurrentActivityForFeedback()).getFeedbackBinding();
        } catch (Exception e) {
            return null;
        }
    }

    @Bindable
    public String getAttachmentsTitle() {
        if (((SentimentActivity) Utils.getCurrentActivityForFeedback()).attachmentList.size() > 0) {
            return String.format(Utils.getCurrentActivityForFeedback().getString(R.string.zanalytics_attachments), ((SentimentActivity) Utils.getCurrentActivityForFeedback()).attachmentList.size());
        }
        return "";
    }

    @Bindable
    public Drawable getScribbleIcon() {
        return Utils.getContextForFeedback().getResources().getDrawable(R.drawable.janalytics_ic_scribble);
    }

    @Bindable
    public Drawable getBlurIcon() {
        return Utils.getContextForFeedback().getResources().getDrawable(R.drawable.janalytics_ic_blur);
    }

    @Bindable
    public Drawable getArrowIcon() {
        return Utils.getContextForFeedback().getResources().getDrawable(R.drawable.janalytics_ic_arrow);
    }

    public Drawable getBinIcon() {
        return Utils.getContextForFeedback().getResources().getDrawable(R.drawable.janalytics_ic_brush);
    }

    /**
     * The icon follows MASK_ENABLED; onMaskClick sends BR.maskIcon so the bound view fetches the
     * new drawable.
     */
    @Bindable
    public Drawable getMaskIcon() {
        if (MASK_ENABLED) {
            return Utils.getContextForFeedback().getResources().getDrawable(R.drawable.janalytics_ic_mask_enabled);
        } else {
            return Utils.getContextForFeedback().getResources().getDrawable(R.drawable.janalytics_ic_mask_disabled);
        }
    }

    public Drawable getAttachIcon() {
        return Utils.getContextForFeedback().getResources().getDrawable(R.drawable.janalytics_ic_attachment);
    }

    public Drawable getBackgroundRes() {
        return Utils.getContextForFeedback().getResources().getDrawable(android.R.color.transparent);
    }

    /**
     * Marks one drawing tool as active: 0 is scribble, 1 is arrow and 2 is blur. The chosen button
     * is tinted with the selected colour and the other two with the unselected colour faded by the
     * activity's alpha factor, all with MULTIPLY. Any other id changes nothing. A null report-bug
     * binding raises a NullPointerException here, which the touch* callers swallow.
     */
    @SuppressWarnings("deprecation")
    void switchColorForPalette(int viewId) {
        switch (viewId) {
            case 0:
                getBindingForReportBug().bScribble.setColorFilter(getSelectedColorFromReportBug(),
                        PorterDuff.Mode.MULTIPLY);
                getBindingForReportBug().bArrow.setColorFilter(Utils.adjustAlpha(getUnselectedColorFromReportBug(),
                        getAlphaFactorFromReportBug()),
                        PorterDuff.Mode.MULTIPLY);
                getBindingForReportBug().bBlur.setColorFilter(Utils.adjustAlpha(getUnselectedColorFromReportBug(),
                        getAlphaFactorFromReportBug()),
                        PorterDuff.Mode.MULTIPLY);
                break;
            case 1:
                getBindingForReportBug().bArrow.setColorFilter(getSelectedColorFromReportBug(),
                        PorterDuff.Mode.MULTIPLY);
                getBindingForReportBug().bScribble.setColorFilter(Utils.adjustAlpha(getUnselectedColorFromReportBug(),
                        getAlphaFactorFromReportBug()),
                        PorterDuff.Mode.MULTIPLY);
                getBindingForReportBug().bBlur.setColorFilter(Utils.adjustAlpha(getUnselectedColorFromReportBug(),
                        getAlphaFactorFromReportBug()),
                        PorterDuff.Mode.MULTIPLY);
                break;
            case 2:
                getBindingForReportBug().bBlur.setColorFilter(getSelectedColorFromReportBug(),
                        PorterDuff.Mode.MULTIPLY);
                getBindingForReportBug().bArrow.setColorFilter(Utils.adjustAlpha(getUnselectedColorFromReportBug(),
                        getAlphaFactorFromReportBug()),
                        PorterDuff.Mode.MULTIPLY);
                getBindingForReportBug().bScribble.setColorFilter(Utils.adjustAlpha(getUnselectedColorFromReportBug(),
                        getAlphaFactorFromReportBug()),
                        PorterDuff.Mode.MULTIPLY);
                break;
        }
    }

    /**
     * Checks the feedback form, then sends it in the background. `claimed` records whether this
     * call set sendClicked, so the catch block only resets a guard this call owns and leaves an
     * earlier, still-running send undisturbed.
     */
    public void send(View view) {
        boolean claimed = false;
        try {
            FeedbackLayoutBinding feedbackBinding = (FeedbackLayoutBinding) getBindingForFeedback();

            // With the include-email switch on, a blank address shakes the email field and stops
            // the send before the guard is taken.
            if (feedbackBinding.includeEmail.isChecked()) {

                String text = feedbackBinding.emailId.getText().toString().trim();

                if (text.isEmpty()) {
                    Animation shake = AnimationUtils.loadAnimation((SentimentActivity) Utils.getCurrentActivityForFeedback(),
                            R.anim.janalytics_shake);
                    feedbackBinding.emailId.startAnimation(shake);
                    return;
                }
            }

            // A send needs at least one attachment or some non-blank text; with neither, the
            // feedback box shakes and nothing is sent.
            if (((SentimentActivity) Utils.getCurrentActivityForFeedback()).attachmentList.size() == 0 && feedbackBinding.feedback.getText().toString().trim().length() == 0) {
                Animation shake = AnimationUtils.loadAnimation((SentimentActivity) Utils.getCurrentActivityForFeedback(),
                        R.anim.janalytics_shake);
                feedbackBinding.feedback.startAnimation(shake);
                return;
            }

            // A repeated tap arrives here once the first tap has already set the flag, so it
            // returns without building a second dialog or thread.
            if (sendClicked) {
                return;
            } else {
                sendClicked = true;
                claimed = true;
            }


            ShakeForFeedbackEngine.builder = new AlertDialog.Builder(Utils.getCurrentActivityForFeedback());
            LayoutInflater inflater = LayoutInflater.from(Utils.getCurrentActivityForFeedback());
            View dialogLayout = ShakeForFeedbackEngine.sendingFeedbackLoader != -1 ? inflater.inflate(ShakeForFeedbackEngine.sendingFeedbackLoader, null) : inflater.inflate(R.layout.loader_view_feedback, null);
            ShakeForFeedbackEngine.builder.setView(dialogLayout);
            ShakeForFeedbackEngine.alertDialog = ShakeForFeedbackEngine.builder.create();
            ShakeForFeedbackEngine.builder.setPositiveButton(null, null);
            ShakeForFeedbackEngine.builder.setNegativeButton(null, null);
            ShakeForFeedbackEngine.builder.setNeutralButton(null, null);
            ShakeForFeedbackEngine.alertDialog.setCancelable(false);

            // The loader is only shown over a SentimentActivity; the later casts would throw for
            // any other activity and land in the catch.
            if (Utils.getCurrentActivityForFeedback() instanceof SentimentActivity) {
                ShakeForFeedbackEngine.alertDialog.show();
            }

            List<Bitmap> blurredUrlList = new ArrayList<>();
            int tempErrorCount = 0;
            List<String> uniqueids = new ArrayList<>();
            // Each attachment URI is decoded into a Bitmap. Any failure skips both lists and is
            // counted, so blurredUrlList and uniqueids stay the same length and in the same order.
            for (Attachment a : ((SentimentActivity) Utils.getCurrentActivityForFeedback()).attachmentList) {
                try {
                    blurredUrlList.add(MediaStore.Images.Media.getBitmap(Utils.getContextForFeedback().getApplicationContext().getContentResolver(), Uri.parse(a.url)));
                    uniqueids.add(a.filePath);
                } catch (Throwable e) {
                    tempErrorCount++;
                }
            }


            // The count passed is the number of attachments that decoded. For example, 4
            // attachments with 1 failure give 4 - 1 = 3, which matches the size of blurredUrlList.
            SendTicketThread ticketThread = new SendTicketThread(((SentimentActivity) Utils.getCurrentActivityForFeedback()).feedback.feedbackContent.getText().toString(), Utils.getCurrentActivityForFeedback(), Utils.getContextForFeedback(), ((SentimentActivity) Utils.getCurrentActivityForFeedback()).attachmentList.size() - tempErrorCount);
            ticketThread.setSource(((SentimentActivity) Utils.getCurrentActivityForFeedback()).source);
            ticketThread.setType(((SentimentActivity) Utils.getCurrentActivityForFeedback()).type);
            ticketThread.setSupportStatus(ShakeForFeedbackEngine.supportStatus);
            ticketThread.setAttachmentList(blurredUrlList);
            ticketThread.setAttachmentListUrl(uniqueids);

            UInfo uInfo = UInfoProcessor.getUInfo();

            // A stored user with a well-formed email chooses between staying anonymous (switch
            // off) and sending the stored id and email (switch on). Otherwise the ticket is
            // anonymous, and any email typed in is sent as a guest id.
            if (uInfo != null && !uInfo.getEmailId().isEmpty() && Patterns.EMAIL_ADDRESS.matcher(uInfo.getEmailId()).matches()) {
                if (!feedbackBinding.includeEmail.isChecked()) {
                    ticketThread.setIsAnon("true");
                } else {
                    if (uInfo != null && uInfo.getJpId() != null && !uInfo.getJpId().equals("")) {
                        ticketThread.setUserId(uInfo.getJpId());
                    }
                    if (uInfo != null && uInfo.getEmailId() != null && !uInfo.getEmailId().equals("")) {
                        ticketThread.setUserData(uInfo.getEmailId());
                    }
                    // The ticket is marked non-anonymous when either a jpId or an email was
                    // attached above.
                    if (uInfo != null && (((uInfo.getJpId() != null && !uInfo.getJpId().equals("")) || (uInfo.getEmailId() != null && !uInfo.getEmailId().equals(""))))) {
                        ticketThread.setIsAnon("false");
                    } else {
                        ticketThread.setIsAnon("true");
                    }
                }
            } else {
                if (feedbackBinding.includeEmail.isChecked()) {
                    ticketThread.setGuestID(feedbackBinding.emailId.getText().toString());
                }
                ticketThread.setIsAnon("true");
            }

            // The logcat and diagnostic checkboxes are copied as they stand at the moment of
            // sending.
            ticketThread.setIncludeLogcat(feedbackBinding.includeLogcat.isChecked());
            ticketThread.setIncludeDiagnostic(feedbackBinding.includeDiagnostic.isChecked());

            // send() returns right after start(); it does not clear the guard or close the loader
            // on this path.
            ticketThread.start();

        } catch (Exception e) {
            e.printStackTrace();
            if (claimed) {
                sendClicked = false;
                if (ShakeForFeedbackEngine.alertDialog != null && ShakeForFeedbackEngine.alertDialog.isShowing()) {
                    ShakeForFeedbackEngine.alertDialog.dismiss();
                }
            }
        }
    }

    /**
     * The palette tint runs before the activity is told of the new mode; if tinting throws, the
     * mode change is skipped and the tap silently does nothing. The arrow and blur handlers below
     * follow the same pattern.
     */
    public void touchScribbleMode(View view) {
        try {
            switchColorForPalette(0);
            ((SentimentActivity) Utils.getCurrentActivityForFeedback()).onScribbleSelected();
        } catch (Exception ex) {

        }
    }

    public void touchArrowMode(View view) {
        try {
            switchColorForPalette(1);
            ((SentimentActivity) Utils.getCurrentActivityForFeedback()).onArrowSelected();
        } catch (Exception ex) {

        }
    }

    public void touchBlurMode(View view) {
        try {
            switchColorForPalette(2);
            ((SentimentActivity) Utils.getCurrentActivityForFeedback()).onBlurSelected();
        } catch (Exception ex) {

        }
    }


    /**
     * Forwards to the activity and ignores failures; onNext calls it after its delay.
     */
    public void saveState() {
        try {
            ((SentimentActivity) Utils.getCurrentActivityForFeedback()).saveState();
        } catch (Exception ex) {

        }
    }


    /**
     * No try/catch here, so calling it while another activity is in front throws.
     */
    public void initLoader() {
        ((SentimentActivity) Utils.getCurrentActivityForFeedback()).initLoader();
    }

    /**
     * Opens the system picker for local images. Any supportStatus listener is told first that an
     * external app is opening. Multi-select is requested only on API 18 (JELLY_BEAN_MR2) and
     * above, since older versions lack that extra.
     */
    public void onAttach(View view) {

        if (ShakeForFeedbackEngine.supportStatus != null) {
            ShakeForFeedbackEngine.supportStatus.onExternalAppOpen();
        }
        Intent intent = new Intent(android.content.Intent.ACTION_GET_CONTENT)
                .putExtra(Intent.EXTRA_LOCAL_ONLY, true)
                .setType("image/*");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }

        ((SentimentActivity) Utils.getCurrentActivityForFeedback()).startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE);
    }

    /**
     * Asks the activity to reset its edited bitmaps.
     */
    public void onClear(View view) {

        ((SentimentActivity) Utils.getCurrentActivityForFeedback()).resetBitmaps();
    }

    public void removeMaskBlur() {
        ((SentimentActivity) Utils.getCurrentActivityForFeedback()).removeMaskBlur();
    }

    public void addMaskBlur() {
        ((SentimentActivity) Utils.getCurrentActivityForFeedback()).addMaskBlur();
    }

    public int getTheme() {
        return ShakeForFeedbackEngine.feedbackTheme;
    }

    /**
     * Closes whichever dialog was last stored in the shared alertDialog field, which may be a
     * loader or any other dialog stored there.
     */
    public void dismissDialog(View view) {
        ShakeForFeedbackEngine.alertDialog.dismiss();
    }

    /**
     * Turns the include-email switch on and then closes the shared dialog.
     */
    public void changeToggleToChecked(View view) {
        ((FeedbackLayoutBinding) getBindingForFeedback()).includeEmail.setChecked(true);
        ShakeForFeedbackEngine.alertDialog.dismiss();
    }

    /**
     * Flips the mask flag, applies or removes the blur on the activity to match, and then notifies
     * BR.maskIcon so the toolbar icon changes too.
     */
    public void onMaskClick(View view) {
        if (MASK_ENABLED) {
            MASK_ENABLED = false;
            removeMaskBlur();
        } else {
            MASK_ENABLED = true;
            addMaskBlur();
        }
        notifyPropertyChanged(BR.maskIcon);
    }


}
