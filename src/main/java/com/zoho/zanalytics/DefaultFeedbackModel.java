package com.zoho.zanalytics;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Model of shake_for_feedback_activity, acting on the ShakeForFeedbackActivity in front: the tool
 * buttons go through the JpFab, "next" keeps the drawing and turns the card to the text side,
 * "back" turns it again, "send" sends the report with or without the user.
 */
public class DefaultFeedbackModel extends BaseObservable implements JpFabClickListener {

    private ShakeForFeedbackActivity getActivity() {
        return (ShakeForFeedbackActivity) Utils.getCurrentActivityForFeedback();
    }

    private Drawable getDrawable(int id) {
        return Utils.getContextForFeedback().getResources().getDrawable(id);
    }

    @Bindable
    public Drawable getScribbleIcon() {
        return getDrawable(R.drawable.janalytics_ic_scribble);
    }

    @Bindable
    public Drawable getBlurIcon() {
        return getDrawable(R.drawable.janalytics_ic_blur);
    }

    @Bindable
    public Drawable getArrowIcon() {
        return getDrawable(R.drawable.janalytics_ic_arrow);
    }

    public Drawable getFabBg() {
        return getDrawable(R.drawable.janalytics_round_rect);
    }

    @Bindable
    public Drawable getBackgroundRes() {
        return getDrawable(R.color.janalytics_wite);
    }

    public void onScribble(View view) {
        ((ShakeBinding) getActivity().binding).hellofab.mapper(view, this);
    }

    public void onArrow(View view) {
        ((ShakeBinding) getActivity().binding).hellofab.mapper(view, this);
    }

    public void onBlur(View view) {
        ((ShakeBinding) getActivity().binding).hellofab.mapper(view, this);
    }

    @Override
    public void onScribbleSelected() {
        getActivity().onScribbleSelected();
    }

    @Override
    public void onArrowSelected() {
        getActivity().onArrowSelected();
    }

    @Override
    public void onBlurSelected() {
        getActivity().onBlurSelected();
    }

    public void onNext(View view) {
        ShakeForFeedbackActivity activity = getActivity();
        activity.saveState();
        ShakeBinding binding = (ShakeBinding) activity.binding;
        UInfo uInfo = UInfoProcessor.getUInfo();
        binding.email.setText(uInfo != null ? uInfo.getEmailId() : activity.getString(R.string.zanalytics_feedback_label_title_anonymous));
        binding.mainActivityCardFace.setVisibility(View.GONE);
        binding.mainActivityCardBack.setVisibility(View.VISIBLE);
    }

    public void onBack(View view) {
        ShakeBinding binding = (ShakeBinding) getActivity().binding;
        binding.mainActivityCardBack.setVisibility(View.GONE);
        binding.mainActivityCardFace.setVisibility(View.VISIBLE);
    }

    /**
     * Sends anonymously when there is no user or the anonymous switch is on; otherwise with the
     * user's server id when known, else with the email.
     */
    public void onSend(View view) {
        ShakeForFeedbackActivity activity = getActivity();
        UInfo uInfo = UInfoProcessor.getUInfo();
        if (uInfo == null || ((ShakeBinding) activity.binding).anoynSwitch.isChecked()) {
            activity.send();
        } else {
            String jpId = uInfo.getJpId();
            activity.sendWithUser(jpId == null || jpId.isEmpty() ? null : jpId, uInfo.getEmailId());
        }
    }
}
