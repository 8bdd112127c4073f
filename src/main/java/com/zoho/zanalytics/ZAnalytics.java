package com.zoho.zanalytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.databinding.DataBindingUtil;
import android.graphics.Typeface;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.zoho.zanalytics.databinding.ZanalyticsUserConsentBinding;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * Entry point of the library: initialization, per-user consent handling, crash consent, enabling
 * and disabling, and silent reports.
 */
public class ZAnalytics {

    /**
     * <p>
     * It is used to access the all actions in ZAnalytics for current and future users
     */
    public static class User {

        private String emailId;
        private String isPfx, dclPfx, dclBd;
        private boolean isCurrent = true;

        private User() {
        }

        /**
         * <p>
         * To Set the DCL value for regions specific handling
         * <b>return:</b>user
         *
         * @param isPfx how to pass the user information based on region,Boolean value should be in String format
         * @param dclPfx it's used for additional server dependent handling
         * @param dclBd it's used to set the BD value
         */
        public User setDCL(String isPfx, String dclPfx, String dclBd) {

            this.isPfx = isPfx;
            this.dclPfx = dclPfx;
            this.dclBd = dclBd;

            return this;
        }

        /**
         * <p>
         * Configures the email Id of the user for processing with ZAnalytics
         * <b>return:</b>this user
         *
         * @param emailId as of UserInfo
         */
        public User setEmailId(String emailId) {
            this.emailId = emailId;
            return this;
        }


        /**
         * <p>
         * Reprocesses the stored details of this user.
         */
        public void bringBackUser() {
            // Reapplies the stored values of every stored entry whose email matches this user's,
            // including its stored DCL values; values set on this object are not used. With no
            // match, nothing happens.
            for (UInfo uInfo : UInfoProcessor.allUInfo) {
                if (uInfo.getEmailId().equals(emailId)) {
                    UInfoProcessor.processUserInfo(uInfo.getEmailId(), uInfo.isCurrent(), uInfo.getAnonymous(), uInfo.getDontSend(), uInfo.getSendCrash(), uInfo.getIsPfx(), uInfo.getDclPfx(),uInfo.getDclBd());
                }
            }
        }



        /**
         * <p>
         * Sets the user to the given mode without asking for consent
         * <p><p>
         *
         * @param type as of UserInfo (Anonymous / Not Anonymous / DontTrack)
         */
        public void setUserWithNoConsent(DefaultType type) {
            // Only the type is checked strictly; a missing email or DCL prefix makes the call
            // return quietly.
            if (type == null) {
                throw new IllegalArgumentException("Type cannot be null");
            }
            // A null or blank email makes this a silent no-op, not an error.
            if (emailId == null || emailId.trim().equals(""))
                return;

            // With isPfx set to "true" (case-insensitive, trimmed), a non-blank dclPfx is
            // required; otherwise the call returns silently with nothing stored.
            if (isPfx!=null && isPfx.trim().equalsIgnoreCase("true")) {
                if (dclPfx == null || dclPfx.trim().equals(""))
                    return;
            }
            String isDontSend, isAnonymous;
            String sendCrash;
            // WITH_ID and ANONYMOUS both keep usage and crash reporting on and differ only in
            // anonymity; DONT_TRACK turns both off.
            if (type == DefaultType.WITH_ID) {
                isAnonymous = "false";
                isDontSend = "false";
                sendCrash = "true";
            } else if (type == DefaultType.ANONYMOUS) {
                isAnonymous = "true";
                isDontSend = "false";
                sendCrash = "true";
            } else {
                isAnonymous = "false";
                isDontSend = "true";
                sendCrash = "false";
            }
            UInfoProcessor.processUserInfo(emailId,isCurrent,isAnonymous,isDontSend, sendCrash, isPfx, dclPfx,dclBd);
            // Only the two tracking modes post a message to the engine; DONT_TRACK stores the
            // values and posts nothing.
            if (type == DefaultType.WITH_ID) {
                Message msg = new Message();
                msg.what = 7;
                Singleton.engine.sendMessage(msg);
            } else if (type == DefaultType.ANONYMOUS) {
                Message msg = new Message();
                msg.what = 8;
                Singleton.engine.sendMessage(msg);
            }
        }


        /**
         * <p>
         * Allows the user to enable the User to various modes based on the preference selected by user via alert
         * <p><p>
         * <p>
         * Please refer {@link UserConsentInterface} for the callbacks given for every flow
         */
        public void setUser(final Activity activity, final int theme, final UserConsentInterface consentListener) {
            // Only the activity is checked strictly; a missing email or DCL prefix makes the call
            // return quietly.
            if (activity == null) {
                throw new IllegalArgumentException("activity cannot be null");
            }

            if (emailId == null || emailId.trim().equals(""))
                return;

            if (isPfx!=null && isPfx.trim().equalsIgnoreCase("true")) {
                if (dclPfx == null || dclPfx.trim().equals(""))
                    return;
            }
            // Lets initialize the details by default since user is already given permission
            for (UInfo uInfo : UInfoProcessor.allUInfo) {
                if (uInfo.getEmailId().equals(emailId)) {
                    UInfoProcessor.processUserInfo(uInfo.getEmailId(), uInfo.isCurrent(), uInfo.getAnonymous(), uInfo.getDontSend(), uInfo.getSendCrash(), uInfo.getIsPfx(), uInfo.getDclPfx(), uInfo.getDclBd());
                    return;
                }
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, theme);
            builder.setTitle(activity.getString(R.string.zanalytics_user_permission_title));
            builder.setMessage(activity.getString(R.string.zanalytics_user_permission_desc));
            // Not cancelable, so the user must pick one of the three options.
            builder.setCancelable(false);

            // The email format check only selects the wording; both positive branches store the
            // same values and post the same message.
            if (Patterns.EMAIL_ADDRESS.matcher(emailId).matches()) {
                builder.setMessage(activity.getString(R.string.zanalytics_user_permission_desc));
                builder.setPositiveButton(activity.getString(R.string.zanalytics_user_permission_opt1), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UInfoProcessor.processUserInfo(emailId, isCurrent, "false", "false", "true", isPfx, dclPfx, dclBd);
                        Message msg = new Message();
                        msg.what = 7;
                        Singleton.engine.sendMessage(msg);
                        if (consentListener != null)
                            consentListener.includePersonalData();
                    }
                });
            } else {
                builder.setMessage(activity.getString(R.string.zanalytics_user_permission_desc_user_id));
                builder.setPositiveButton(activity.getString(R.string.zanalytics_user_permission_opt1_user_id), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UInfoProcessor.processUserInfo(emailId, isCurrent, "false", "false", "true", isPfx, dclPfx, dclBd);
                        Message msg = new Message();
                        msg.what = 7;
                        Singleton.engine.sendMessage(msg);
                        if (consentListener != null)
                            consentListener.includePersonalData();
                    }
                });
            }
            builder.setNegativeButton(activity.getString(R.string.zanalytics_user_permission_opt2), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UInfoProcessor.processUserInfo(emailId, isCurrent, "true", "false", "true", isPfx, dclPfx, dclBd);
                    Message msg = new Message();
                    msg.what = 8;
                    Singleton.engine.sendMessage(msg);
                    if (consentListener != null)
                        consentListener.shareAnonymously();
                }
            });
            builder.setNeutralButton(activity.getString(R.string.zanalytics_user_permission_opt3), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Choosing not to send stores the values but posts no message to the engine.
                    UInfoProcessor.processUserInfo(emailId, isCurrent, "false", "true", "false", isPfx, dclPfx, dclBd);

                    if (consentListener != null)
                        consentListener.dontSend();

                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }

        /**
         * <p>
         * It will allow the user to review the previously given consent and modify the settings
         * <p><p>
         *
         */
        public void openUserConsentReview(final Activity activity, final int theme) {
            if (activity == null) {
                throw new IllegalArgumentException("activity cannot be null");
            }

            if (emailId == null || emailId.trim().equals(""))
                return;

            if (isPfx!=null && isPfx.trim().equalsIgnoreCase("true")) {
                if (dclPfx == null || dclPfx.trim().equals(""))
                    return;

            }

            //Check whether consent is already processed and give control to user to reset the permission
            for (UInfo uInfo : UInfoProcessor.allUInfo) {
                if (uInfo.getEmailId().equals(emailId)) {
                    UInfoProcessor.processUserInfo(uInfo.getEmailId(), uInfo.isCurrent(), uInfo.getAnonymous(), uInfo.getDontSend(), uInfo.getSendCrash(), uInfo.getIsPfx(), uInfo.getDclPfx(),uInfo.getDclBd());
                    return;
                }
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setCancelable(false);
            // Clearing all three buttons leaves the dialog with only the inflated layout; since it
            // is not cancelable, the review action is the only way out.
            builder.setPositiveButton(null, null);
            builder.setNegativeButton(null, null);
            builder.setNeutralButton(null, null);
            final android.databinding.ViewDataBinding dialogBinding = DataBindingUtil.inflate(LayoutInflater.from(Utils.getContextForFeedback()), R.layout.zanalytics_user_consent, null, false);
            ((ZanalyticsUserConsentBinding) dialogBinding).setDialogVar(new UserConsentModel());

            // A theme of 0 keeps the layout's own colours; otherwise the theme's primary and
            // accent colours are resolved from it.
            if (theme != 0) {
                Context contextThemeWrapper = new ContextThemeWrapper(activity.getBaseContext(), theme);
                Resources.Theme customTheme = contextThemeWrapper.getTheme();
                TypedValue color = new TypedValue();
                customTheme.resolveAttribute(R.attr.colorPrimary, color, true);
                // The tint is applied only while no custom image is configured, so a custom image
                // keeps its own colours.
                if (EngineImpl.userConsentImageDrawable == -1) {
                    ((ZanalyticsUserConsentBinding) dialogBinding).privacyImage.setColorFilter(color.data);
                }
                if (EngineImpl.logoImage == -1) {
                    ((ZanalyticsUserConsentBinding) dialogBinding).logoImage.setColorFilter(color.data);
                }
                TypedValue textColor = new TypedValue();
                customTheme.resolveAttribute(R.attr.colorAccent, textColor, true);
                ((ZanalyticsUserConsentBinding) dialogBinding).reviewAction.setTextColor(textColor.data);
            }
            if (EngineImpl.userConsentTypeface != null) {
                ((ZanalyticsUserConsentBinding) dialogBinding).userConsentTitle.setTypeface(EngineImpl.userConsentTypeface);
                ((ZanalyticsUserConsentBinding) dialogBinding).userConsentDescription.setTypeface(EngineImpl.userConsentTypeface);
                ((ZanalyticsUserConsentBinding) dialogBinding).reviewAction.setTypeface(EngineImpl.userConsentTypeface);
            }
            builder.setView(dialogBinding.getRoot());
            // Anonymous tracking is recorded before the dialog is shown, so a first-time user is
            // stored as anonymous even if the dialog is never acted on.
            UInfoProcessor.processUserInfo(emailId, isCurrent, "true", "false", "true", isPfx, dclPfx, dclBd);

            Message msg = new Message();
            msg.what = 8;
            Singleton.engine.sendMessage(msg);

            final AlertDialog dialog = builder.create();
            ((ZanalyticsUserConsentBinding) dialogBinding).reviewAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog.dismiss();

                    openSettings(activity, theme);
                }
            });
            try {
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.copyFrom(dialog.getWindow().getAttributes());
                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int dialogWidth = metrics.widthPixels;

                int rotation = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();


                if (Utils.isTablet()) {
                    if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
                        // Landscape tablets get a quarter of the width, for example 2560 / 4 = 640
                        // px; portrait tablets and landscape phones get half.
                        dialogWidth = dialogWidth / 4;

                    } else {
                        dialogWidth = dialogWidth / 2;
                    }
                } else {

                    if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
                        dialogWidth = dialogWidth / 2;
                    } else {
                        // Multiplying before dividing keeps integer precision: a 1080 px wide
                        // portrait phone gets 1080 * 23 / 25 = 993 px, while 23 / 25 alone would
                        // be 0.
                        dialogWidth = dialogWidth * 23 / 25;
                    }
                }

                params.width = dialogWidth;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;

                // The computed size is applied only after show; if any step of the sizing throws,
                // the dialog is still shown at its default size.
                dialog.show();
                dialog.getWindow().setAttributes(params);

            } catch (Exception e) {
                dialog.show();
            }
        }

        /**
         * <p>
         * It will allow the user to review the previously given consent and notify the given listener
         * <p><p>
         *
         */
        public void openUserConsentReview(final Activity activity, final int theme,final UserConsentReview reviewListener) {
            if (activity == null) {
                throw new IllegalArgumentException("activity cannot be null");
            }

            if (emailId == null || emailId.trim().equals(""))
                return;

            if (isPfx!=null && isPfx.trim().equalsIgnoreCase("true")) {
                if (dclPfx == null || dclPfx.trim().equals(""))
                    return;

            }

            //Check whether consent is already processed and give control to user to reset the permission
            for (UInfo uInfo : UInfoProcessor.allUInfo) {
                if (uInfo.getEmailId().equals(emailId)) {
                    UInfoProcessor.processUserInfo(uInfo.getEmailId(), uInfo.isCurrent(), uInfo.getAnonymous(), uInfo.getDontSend(), uInfo.getSendCrash(), uInfo.getIsPfx(), uInfo.getDclPfx(),uInfo.getDclBd());
                    reviewListener.onAlreadyGrantedConsent();
                    return;
                }
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setCancelable(false);
            builder.setPositiveButton(null, null);
            builder.setNegativeButton(null, null);
            builder.setNeutralButton(null, null);
            final android.databinding.ViewDataBinding dialogBinding = DataBindingUtil.inflate(LayoutInflater.from(Utils.getContextForFeedback()), R.layout.zanalytics_user_consent, null, false);
            ((ZanalyticsUserConsentBinding) dialogBinding).setDialogVar(new UserConsentModel());

            if (theme != 0) {
                Context contextThemeWrapper = new ContextThemeWrapper(activity.getBaseContext(), theme);
                Resources.Theme customTheme = contextThemeWrapper.getTheme();
                TypedValue color = new TypedValue();
                customTheme.resolveAttribute(R.attr.colorPrimary, color, true);
                if (EngineImpl.userConsentImageDrawable == -1) {
                    ((ZanalyticsUserConsentBinding) dialogBinding).privacyImage.setColorFilter(color.data);
                }
                if (EngineImpl.logoImage == -1) {
                    ((ZanalyticsUserConsentBinding) dialogBinding).logoImage.setColorFilter(color.data);
                }
                TypedValue textColor = new TypedValue();
                customTheme.resolveAttribute(R.attr.colorAccent, textColor, true);
                ((ZanalyticsUserConsentBinding) dialogBinding).reviewAction.setTextColor(textColor.data);
            }
            if (EngineImpl.userConsentTypeface != null) {
                ((ZanalyticsUserConsentBinding) dialogBinding).userConsentTitle.setTypeface(EngineImpl.userConsentTypeface);
                ((ZanalyticsUserConsentBinding) dialogBinding).userConsentDescription.setTypeface(EngineImpl.userConsentTypeface);
                ((ZanalyticsUserConsentBinding) dialogBinding).reviewAction.setTypeface(EngineImpl.userConsentTypeface);
            }
            builder.setView(dialogBinding.getRoot());
            UInfoProcessor.processUserInfo(emailId, isCurrent, "true", "false", "true", isPfx, dclPfx, dclBd);

            Message msg = new Message();
            msg.what = 8;
            Singleton.engine.sendMessage(msg);

            final AlertDialog dialog = builder.create();
            ((ZanalyticsUserConsentBinding) dialogBinding).reviewAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The dialog is dismissed before the listener runs; the listener decides what
                    // comes next instead of the settings screen being opened.
                    dialog.dismiss();

                    reviewListener.onReviewButtonClicked();
                }
            });
            try {
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.copyFrom(dialog.getWindow().getAttributes());
                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int dialogWidth = metrics.widthPixels;

                int rotation = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();


                if (Utils.isTablet()) {
                    if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
                        dialogWidth = dialogWidth / 4;

                    } else {
                        dialogWidth = dialogWidth / 2;
                    }
                } else {

                    if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
                        dialogWidth = dialogWidth / 2;
                    } else {
                        dialogWidth = dialogWidth * 23 / 25;
                    }
                }

                params.width = dialogWidth;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;

                dialog.show();
                dialog.getWindow().setAttributes(params);

            } catch (Exception e) {
                dialog.show();
            }
        }

        /**
         * <p>
         * Removes the user from database
         */
        public void removeUser() {
            if (emailId == null || emailId.trim().equals("")) {
                return;
            }
            // A null or blank email is ignored.
            UInfoProcessor.removeUser(emailId);
        }

        /**
         * <p>
         * Checks whether the user has opted to track anonymously
         * <p><p>
         *
         * @param emailId as of UserInfo
         */
        public boolean isUserTrackedAnonymously(String emailId) {
            // Checks the given email, not the one set on this User.
            if (emailId == null || emailId.isEmpty()) {
                return false;
            }
            // Any failure while reading the stored anonymity, including a missing value, reports
            // false.
            try {
                String iscontactMode = DataWrapper.getAnonymity(emailId);
                return iscontactMode.equals("true");
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * <p>
         * returns emailId of the current user
         */
        public String getCurrentUserEmail() {
            // Null when no current user is set.
            if (BasicInfo.getUInfo() != null)
                return BasicInfo.getUInfo().getEmailId();
            else
                return null;
        }

        /**
         * <p>
         * It will allow the user to enable the engine to share the anonymous information alone
         */
        public void trackAnonymously() {
            // A no-op until the library has a context or while there is no current user.
            if (Utils.getContext() == null) {
                return;
            }
            if (UInfoProcessor.getUInfo() != null) {
                // Only the anonymity flag changes; the other stored flags are kept and the user is
                // marked current.
                UInfoProcessor.processUserInfo(UInfoProcessor.getUInfo().getEmailId(), true, "true", UInfoProcessor.getUInfo().getDontSend(), UInfoProcessor.getUInfo().getSendCrash(), UInfoProcessor.getUInfo().getIsPfx(), UInfoProcessor.getUInfo().getDclPfx(),UInfoProcessor.getUInfo().getDclBd());
                if (Singleton.engine != null) {
                    Message msg = new Message();
                    msg.what = 8;
                    Singleton.engine.sendMessage(msg);
                }
            }
        }

        /**
         * <p>
         * It will allow the user to enable the engine to share the user specific information alone
         */
        public void trackWithEmailId() {
            if (Utils.getContext() == null) {
                return;
            }
            if (UInfoProcessor.getUInfo() != null) {
                // Only the anonymity flag changes, to "false"; the other stored flags are kept and
                // the user is marked current.
                UInfoProcessor.processUserInfo(UInfoProcessor.getUInfo().getEmailId(), true, "false", UInfoProcessor.getUInfo().getDontSend(), UInfoProcessor.getUInfo().getSendCrash(), UInfoProcessor.getUInfo().getIsPfx(), UInfoProcessor.getUInfo().getDclPfx(),UInfoProcessor.getUInfo().getDclBd());
                if (Singleton.engine != null) {
                    Message msg = new Message();
                    msg.what = 7;
                    Singleton.engine.sendMessage(msg);
                }
            }
        }

        /**
         * Modes accepted by setUserWithNoConsent; any value other than WITH_ID and ANONYMOUS is
         * handled as DONT_TRACK.
         */
        public enum DefaultType {
            ANONYMOUS,
            WITH_ID,
            DONT_TRACK
        }
    }

    /**
     * <p>
     * It is used to process the callbacks of user interactions of Crash report consent dialog
     * </p>
     */
    public interface CrashConsentInterface {
        /**
         * <p>
         * Callback for sending crash report Instantly
         * </p>
         */
        void sendNow();

        /**
         * <p>
         * Callback for responding not to send crash report now
         * </p>
         */
        void notNow();

        /**
         * <p>
         * Callback for responding not to send crash report and not to be asked again
         * </p>
         */
        void dontAsk();
    }


    /**
     * <p>
     * It is used to process the callbacks of user interactions of User consent dialog
     * </p>
     */
    public interface UserConsentInterface {
        /**
         * <p>
         * Callback for permitting engine to share anonymously
         * </p>
         */
        void shareAnonymously();

        /**
         * <p>
         * Callback for permitting engine to share the user information
         * </p>
         */
        void includePersonalData();

        /**
         * <p>
         * Callback for not permitting engine to share anonymously and personal data
         * </p>
         */
        void dontSend();
    }

    /**
     * <p>
     * It is used to process the callbacks of User Consent Review Dialog
     * </p>
     */
    public interface UserConsentReview {
        /**
         * <p>
         * Callback to notify if user clicks the option to change the settings in review consent dialog
         * </p>
         */
        void onReviewButtonClicked();

        /**
         * <p>
         * Callback to notify if given or changed the preference already
         * </p>
         */
        void onAlreadyGrantedConsent();
    }



    private static User user;

    /**
     * <p>
     * Initializes the analytics with the given {@link Application Application}
     *
     * @param app       Your custom Application class
     */
    public static void init(Application app) throws Exception {
        Utils.initAnalytics(app);
    }

    /**
     * <p>
     * returns the user object through which user specific details can be processed
     * <b>return:</b>User
     */
    public static User getUserInstance() {
        // Every call replaces the shared instance with a fresh User whose email and DCL values are
        // unset and whose isCurrent flag is true.
        user = new User();
        return user;
    }

    /**
     * <p>
     * It will return the details of the specified user.
     * <b>return:</b>ZAnalyticsUser
     */
    public static ZAnalyticsUser getUserDetails(String emailId) {
        // An empty email is rejected with the same exception as null.
        if (emailId == null || emailId.isEmpty()) {
            throw new IllegalArgumentException("EmailId cannot be null");
        }

        ZAnalyticsUser zAnalyticsUser = new ZAnalyticsUser();
        // The in-memory list is searched first; only when no entry matches is the stored record
        // looked up by email.
        for (UInfo uInfo : UInfoProcessor.allUInfo) {
            if (uInfo.getEmailId().equals(emailId)) {
                zAnalyticsUser.setEmailId(uInfo.getEmailId());
                zAnalyticsUser.setIsPfx(uInfo.getIsPfx());
                zAnalyticsUser.setDclPfx(uInfo.getDclPfx());
                zAnalyticsUser.setDclBd(uInfo.getDclBd());
                // parseBoolean treats anything but "true" (any case) as false, so a missing flag
                // reads as disabled.
                zAnalyticsUser.setCrashReportingEnabled(Boolean.parseBoolean(uInfo.getSendCrash()));
                zAnalyticsUser.setTrackingAnonymously(Boolean.parseBoolean(uInfo.getAnonymous()));
                // Usage stats are reported as the inverse of the stored don't-send flag.
                zAnalyticsUser.setUsageStatsEnabled(!Boolean.parseBoolean(uInfo.getDontSend()));
                return zAnalyticsUser;
            }
        }
        return DataWrapper.getUserByEmail(emailId);
    }

    /**
     * <p>
     * Allows the user to set additional custom properties for segregation of user specific details
     * <p><p>
     *
     *
     * @param customObject to include the data to process as additional information to the server along with the UserInfo
     */


    public static void setCustomProperties(JSONObject customObject) {
        // The limit is on the length of the serialized JSON text; an oversized object is dropped
        // and any previously set properties stay in place. The object must not be null, since
        // toString is called on it.
        if(customObject.toString().length() > 10000){
            Utils.printLog("Custom Property limit exceeded.");
            return;
        }
        BasicInfo.customProperties = customObject;
    }

    /**
     * <p>
     * Allows the user to set syncintervaltime for log syncing in milliseconds
     * <p><p>
     *
     * @param milliSeconds to set syncinterval for log syncing in milliseconds. Values outside 20000 to 60000 fall back to 25000
     */

    public static void setSyncInterval(long milliSeconds) {
        // The range is inclusive; for example 30000 is kept, while 15000 or 90000 store 25000.
        if(milliSeconds >= 20000 && milliSeconds <= 60000) {
            PrefWrapper.setData(milliSeconds, "inappsyncinterval");
        }
        else
            PrefWrapper.setData(25000L, "inappsyncinterval");
    }


    /**
     * <p>
     * Prevents the mode alert from being displayed
     */
    public static void dontShowModeAlert() {

        // Ignored while the engine is not created, so this must be called after init.
        if (Singleton.engine != null) {
            Singleton.strokes.dontShowPrompt = true;
        }
    }

    /**
     * <p>
     * Allows the user to set a custom user agent string
     * <p><p>
     *
     * @param overridedUserAgent which represents the customized userAgent
     */
    public static void overrideUserAgent(String overridedUserAgent) {
        // Ignored while the engine is not created, so this must be called after init.
        if (Singleton.engine != null) {

            Singleton.engine.overridedUserAgent = overridedUserAgent;
        }
    }

    /**
     * <p>
     * Allows the user to open the settings dialog from where the user will be able to configure the settings
     */
    public static void openSettings(final Activity activity) {
        Intent intent = new Intent(activity, ZAnalyticsSettings.class);
        activity.startActivity(intent);
    }

    /**
     * <p>
     * Allows the user to open the settings dialog with the specified theme. From here, the user will be able to configure the settings
     * <p><p>
     *
     * @param theme will used to customize the zAnalytics settings according to user colours and styles
     */
    public static void openSettings(final Activity activity, int theme) {
        Intent intent = new Intent(activity, ZAnalyticsSettings.class);
        // The theme is passed as the "theme" extra of the settings screen.
        intent.putExtra("theme", theme);
        activity.startActivity(intent);
    }

    /**
     * <p>
     * An alert dialog that asks whether the report of the last crashed session can be sent.
     * It is shown only when crash reporting is off for the current user, a crash of the last session is stored
     * and the user has not asked not to be asked again.
     *
     * @param theme will used to customize the zAnalytics settings according to user colours and styles
     */
    public static void showLastSessionCrashedDialog(final Activity activity, final int theme, final CrashConsentInterface crashConsent) {
        if (activity == null) {
            throw new IllegalArgumentException("activity cannot be null");
        }

        final String crashInfo = PrefWrapper.getLastCrashInfo(activity);
        final String crashTrace = PrefWrapper.getLastCrashTrace(activity);
        // Shown only when crash reporting is off for the current user, a crash of the last session
        // is stored and "don't ask again" has not been chosen.
        if (getCrashReportingStatusForCurrentUser() || crashInfo == null || PrefWrapper.crashDontAskConsent()) {
            return;
        }

        // The stored crash is cleared before the dialog is shown, so each stored crash is offered
        // at most once, even when the answer is "not now".
        PrefWrapper.setStringPrefrences(activity, "lastCrashInfo", null, "JProxyHandsetId");
        PrefWrapper.setStringPrefrences(activity, "lastCrashTrace", null, "JProxyHandsetId");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, theme);
        builder.setTitle(String.format(activity.getString(R.string.zanalytics_crash_consent_title), Utils.getAppName()));
        builder.setMessage(activity.getString(R.string.zanalytics_crash_consent_desc));
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.zanalytics_crash_consent_opt1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {

                    SyncModel model = new SyncModel();
                    model.setExtraData(crashTrace);
                    // If the stored crash info is not valid JSON, nothing is sent, but sendNow is
                    // still reported to the listener.
                    JSONObject jsonObject = new JSONObject(crashInfo);
                    model.setFormedJson(jsonObject);
                    // The report is sent under the uid "-1" rather than any stored user.
                    model.setUid("-1");
                    new SyncManager.CrashSendThread(model).start();
                } catch (Exception e) {
                }

                if (crashConsent != null)
                    crashConsent.sendNow();
            }
        });
        builder.setNegativeButton(R.string.zanalytics_crash_consent_opt2, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (crashConsent != null)
                    crashConsent.notNow();
            }
        });
        builder.setNeutralButton(R.string.zanalytics_crash_consent_opt3, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Persists the "don't ask again" choice that the early return above checks.
                PrefWrapper.setData(true, "dont_ask_crash_consent");
                if (crashConsent != null)
                    crashConsent.dontAsk();

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * <p>
     * Tells whether the current user has opted to send the crash reports.
     * This function will just check the current user even if multiple users are configured.
     *
     * @return true for the user who accepted the crash report share
     * false for the user who didn't accept the crash report share
     */
    public static boolean getCrashReportingStatusForCurrentUser() {
        if (BasicInfo.getUInfo() != null) {
            // With no current user, the default crash preference is used instead.
            return (BasicInfo.getUInfo().getSendCrash()).equals("true");
        } else {
            return PrefWrapper.sendCrashAlone();
        }
    }

    /**
     * <p>
     * Enables sending the crash reports for the current user.
     * This function will just change the current user even if multiple users are configured.
     */
    public static void reportCrashForCurrentUser() {
        if (Utils.getContext() == null) {
            return;
        }
        if (UInfoProcessor.getUInfo() != null) {
            // Only the crash flag changes; the other stored flags are kept. With no current user,
            // the default preference is set instead, which getCrashReportingStatusForCurrentUser
            // reads in that case.
            UInfoProcessor.processUserInfo(UInfoProcessor.getUInfo().getEmailId(), true, UInfoProcessor.getUInfo().getAnonymous(), UInfoProcessor.getUInfo().getDontSend(), "true", UInfoProcessor.getUInfo().getIsPfx(), UInfoProcessor.getUInfo().getDclPfx(),UInfoProcessor.getUInfo().getDclBd());
        } else {
            PrefWrapper.setData(true, "default_send_crash_alone");
        }
    }

    /**
     * <p>
     * Disables sending the crash reports for the current user.
     * This function will just change the current user even if multiple users are configured.
     */
    public static void dontReportCrashForCurrentUser() {
        if (Utils.getContext() == null) {
            return;
        }
        if (UInfoProcessor.getUInfo() != null) {
            UInfoProcessor.processUserInfo(UInfoProcessor.getUInfo().getEmailId(), true, UInfoProcessor.getUInfo().getAnonymous(), UInfoProcessor.getUInfo().getDontSend(), "false", UInfoProcessor.getUInfo().getIsPfx(), UInfoProcessor.getUInfo().getDclPfx(),UInfoProcessor.getUInfo().getDclBd());
        } else {
            PrefWrapper.setData(false, "default_send_crash_alone");
        }
    }


    /**
     * <p>
     * It will allow the user to disable the engine to stop using the services of ZAnalytics
     */
    public static void disable(final Application app) {
        if (Utils.getContext() == null) {
            return;
        }
        if (UInfoProcessor.getUInfo() != null) {
            // The stored user is rewritten only when the don't-send flag actually changes; without
            // a current user the "is_enabled" preference is used instead.
            if (!(UInfoProcessor.getUInfo().getDontSend()).equals("true")) {
                UInfoProcessor.processUserInfo(UInfoProcessor.getUInfo().getEmailId(), true, UInfoProcessor.getUInfo().getAnonymous(), "true", UInfoProcessor.getUInfo().getSendCrash(), UInfoProcessor.getUInfo().getIsPfx(), UInfoProcessor.getUInfo().getDclPfx(),UInfoProcessor.getUInfo().getDclBd());

            }
        } else {
            PrefWrapper.setData(false, "is_enabled");
        }

        // The engine is switched off whether or not the stored flag changed.
        if (Singleton.engine != null) {
            Singleton.engine.setEnabled(app, false);
        }

    }

    /**
     * <p>
     * It will allow the user to enable the engine to start using the services of ZAnalytics
     */
    public static void enable(final Application app) {
        if (Utils.getContext() == null) {
            return;
        }
        if (UInfoProcessor.getUInfo() != null) {
            // The stored user is rewritten only when the don't-send flag actually changes; without
            // a current user the "is_enabled" preference is used instead.
            if ((UInfoProcessor.getUInfo().getDontSend()).equals("true")) {
                UInfoProcessor.processUserInfo(UInfoProcessor.getUInfo().getEmailId(), true, UInfoProcessor.getUInfo().getAnonymous(), "false", UInfoProcessor.getUInfo().getSendCrash(), UInfoProcessor.getUInfo().getIsPfx(), UInfoProcessor.getUInfo().getDclPfx(),UInfoProcessor.getUInfo().getDclBd());

            }
        } else {
            PrefWrapper.setData(true, "is_enabled");
        }
        // The engine is switched on whether or not the stored flag changed.
        if (Singleton.engine != null) {
            Singleton.engine.setEnabled(app, true);
        }
    }

    /**
     * <p>
     * It will tell the current status of the user and tells whether the engine is currently enabled or disabled.
     */
    public static boolean isEnabled() {
        try {
            if (Utils.getContext() == null) {
                return false;
            }
            if (UInfoProcessor.getUInfo() != null) {
                // Only the exact value "false" counts as enabled; any exception also reports
                // false.
                return (UInfoProcessor.getUInfo().getDontSend()).equals("false");
            } else
                return PrefWrapper.getData("is_enabled");
        } catch (Exception e) {

        }

        return false;

    }

    /**
     * <p>
     * To set the custom logo particularly for consent screen
     * <p><p>
     *
     * @param drawableRes It is used to set the custom logo drawable
     */

    public static void setLogoImage(int drawableRes) {
        // Ignored while the engine is not created, so this must be called after init. The consent
        // dialogs treat -1 as no custom logo.
        if (Singleton.engine != null)
            EngineImpl.logoImage = drawableRes;

    }

    /**
     * <p>
     * To set the custom font for consent screen components
     * <p><p>
     *
     * @param typeface It is used to set the custom font for consent screen components
     */

    public static void setTypefaceForUserConsent(Typeface typeface) {
        // Ignored while the engine is not created, so this must be called after init.
        if (Singleton.engine != null)
            EngineImpl.userConsentTypeface = typeface;
    }


    /**
     * <p>
     * Silently sends a report along with the collected user and device details
     *
     * @param feedback      Feedback which they've entered in input box
     * @param includeLogcat Detects whether the logs needs to be included in feedback
     */

    public static void sendReport(final String feedback, final Boolean includeLogcat, final Boolean includeDiagnostic, final SupportStatus status) {
        ArrayList<String> dinfo = new ArrayList<>();

        // Each section gets its header only when it has entries, so an empty map adds nothing.
        if (Utils.userDetails.size() > 0) {
            dinfo.add("HEADER:User Details\n");
        }
        for (Map.Entry<String, String> entry : Utils.userDetails.entrySet()) {
            dinfo.add("\n" + entry.getKey() + "\n" + entry.getValue());
        }
        if (Utils.deviceDetails.size() > 0) {
            dinfo.add("HEADER:\nDevice Details\n");
        }
        for (Map.Entry<String, String> entry : Utils.deviceDetails.entrySet()) {
            dinfo.add("\n" + entry.getKey() + "\n" + entry.getValue());
        }

        Utils.setDynInfo(dinfo);
        StringBuilder logInfoArrayToString = new StringBuilder();
        // Each log line is followed by a newline, including the last one.
        for (int i = 0; i < Utils.logInfo.size(); i++) {
            logInfoArrayToString.append(Utils.logInfo.get(i));
            logInfoArrayToString.append("\n");
        }

        Utils.setLogs(logInfoArrayToString.toString());
        SendTicketThread sendTicketThread = new SendTicketThread(feedback, Utils.getCurrentActivity(), Utils.getContext(), 0);
        sendTicketThread.setSource(0);
        sendTicketThread.setType(3);
        UInfo uInfo = UInfoProcessor.getUInfo();

        if (uInfo != null && uInfo.getJpId() != null && !uInfo.getJpId().equals("")) {
            sendTicketThread.setUserId(uInfo.getJpId());
        }
        if (uInfo != null && uInfo.getEmailId() != null && !uInfo.getEmailId().equals("")) {
            sendTicketThread.setUserData(uInfo.getEmailId());
        }
        // The report is marked as not anonymous when either a non-empty JP id or a non-empty email
        // is known; with no current user it is anonymous.
        if ((uInfo != null && uInfo.getJpId() != null && !uInfo.getJpId().equals("")) || (uInfo != null && uInfo.getEmailId() != null && !uInfo.getEmailId().equals(""))) {
            sendTicketThread.setIsAnon("false");
        } else {
            sendTicketThread.setIsAnon("true");
        }
        sendTicketThread.setIncludeLogcat(includeLogcat);
        sendTicketThread.setIncludeDiagnostic(includeDiagnostic);
        // Sent in the background without any dialog.
        sendTicketThread.setSilent(true);
        sendTicketThread.setSupportStatus(status);
        sendTicketThread.start();

    }
}
