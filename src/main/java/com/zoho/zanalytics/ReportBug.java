/*
 * Lets the user mark up the stored screenshot in a TouchView with scribble, arrow and blur tools,
 * and can blur preset areas. The fragment loads the image saved under "bitmap" in the "sff"
 * preferences. The blur areas come from ShakeForFeedback and are used only if the "mask" argument
 * allows it. Tool icon tints come first from defaults, then from the theme, then from
 * ShakeForFeedbackEngine overrides. saveState crops the drawn view and writes it back to the same
 * preference entry, so a later getBitmaps loads the annotated image.
 */
package com.zoho.zanalytics;

import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zoho.zanalytics.databinding.ReportBugLayoutBinding;

import java.util.ArrayList;

/**
 * internal class for taking and blurring screenshot
 */
public class ReportBug extends Fragment{

    /**
     * Both are decoded separately from the same stored entry, so TouchView receives two distinct
     * Bitmap objects.
     */
    Bitmap screenToBlur;
    Bitmap screenBlur;
    TouchView touchView;
    ImageView ivMask ;
    int palettleColorSelected, palettleColorUnselected;
    /**
     * Alpha factor for tinting the unselected tool icons; ShakeForFeedbackEngine.paletteFactor
     * replaces it unless that is -1.
     */
    float factor = (float)0.6;
    ReportBugLayoutBinding viewDataBinding;

    static ReportBug newInstance(Bundle bundle){
        ReportBug current=new ReportBug();
        current.setArguments(bundle);
        return current;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ReportBugLayoutBinding binding = DataBindingUtil.inflate(inflater, R.layout.report_bug_layout, container, false);
        touchView = binding.touchview;
        ivMask = binding.ivMask;
        // touchView and ivMask are assigned before this call because getBitmaps uses both.
        binding.setDefaultImpl(SentimentModel.getInstance());
        getBitmaps();
        viewDataBinding = binding;
        palettleColorSelected = getResources().getColor(R.color.janalytics_black);
        palettleColorUnselected = getResources().getColor(R.color.janalytics_wite);
        // -1 means no custom theme; with a theme, selected and unselected colours both start from
        // toolsColor.
        if(ShakeForFeedbackEngine.feedbackTheme != -1){
            TypedValue typedValue = new TypedValue();
            getActivity().getTheme().resolveAttribute(R.attr.colorPrimary, typedValue,true);
            int color = typedValue.data;
            binding.toolkit.setBackgroundColor(color);

            TypedValue typedValue2 = new TypedValue();
            getActivity().getTheme().resolveAttribute(R.attr.toolsColor, typedValue2,true);
            palettleColorSelected = typedValue2.data;
            // The alpha factor is applied once, below, when the unselected tool icons are tinted.
            palettleColorUnselected = typedValue2.data;
        }
        // Engine colour overrides run after the theme, so they win over it.
        if(ShakeForFeedbackEngine.paletteSelectedColor != -1){
            palettleColorSelected = getResources().getColor(ShakeForFeedbackEngine.paletteSelectedColor);
        }
        if(ShakeForFeedbackEngine.paletteUnselectedColor != -1){
            palettleColorUnselected = getResources().getColor(ShakeForFeedbackEngine.paletteUnselectedColor);
        }
        if(ShakeForFeedbackEngine.paletteFactor != -1){
            factor = ShakeForFeedbackEngine.paletteFactor;
        }
        // Scribble starts as the selected tool, while arrow and blur are dimmed through
        // Utils.adjustAlpha with factor.
        binding.bScribble.setColorFilter(palettleColorSelected, PorterDuff.Mode.MULTIPLY);
        binding.bArrow.setColorFilter(Utils.adjustAlpha(palettleColorUnselected, factor), PorterDuff.Mode.MULTIPLY);
        binding.bBlur.setColorFilter(Utils.adjustAlpha(palettleColorUnselected, factor), PorterDuff.Mode.MULTIPLY);
        binding.ivBin.setColorFilter(palettleColorSelected, PorterDuff.Mode.MULTIPLY);
        binding.ivMask.setColorFilter(palettleColorSelected, PorterDuff.Mode.SRC_ATOP);
        ((SentimentActivity)getContext()).attachmentClicked = false;
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Once the editor view exists, the shake dialog that led here is closed if it is still
        // set.
        if(ShakeForFeedbackEngine.alertDialog != null){
            ShakeForFeedbackEngine.alertDialog.dismiss();
        }
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * MASK_ENABLED is only ever set true here, when masking is allowed and at least one blur area
     * exists. Otherwise TouchView gets an empty area list and the mask icon is hidden. Errors are
     * logged, and the bitmaps may then stay null.
     */
    protected void getBitmaps(){
        try {
            screenToBlur = PrefWrapper.getBitmapFromPreference(getActivity(), "bitmap", "sff");
            screenBlur = PrefWrapper.getBitmapFromPreference(getActivity(), "bitmap", "sff");
            if(maskNeeded() && ShakeForFeedback.getBlurAreas().size() > 0) {
                SentimentModel.MASK_ENABLED = true;
                touchView.setBitmap(screenToBlur, screenBlur, ShakeForFeedback.getBlurAreas());
                ivMask.setVisibility(View.VISIBLE);
            }else {
                touchView.setBitmap(screenToBlur, screenBlur, new ArrayList<>());
                ivMask.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            Utils.printError(e.getMessage());
        }
    }

    /**
     * Reapplies the blur areas. If the mask has been switched off, they are reset and then removed
     * at once, so the image stays unblurred.
     */
    protected void resetBitmaps(){
        try {
            if(maskNeeded() && ShakeForFeedback.getBlurAreas().size() > 0) {
                touchView.resetBitmap(ShakeForFeedback.getBlurAreas());
                if (SentimentModel.MASK_ENABLED){
                    touchView.invalidate();
                } else {
                    touchView.removeMaskBlur();
                }
            }else {
                touchView.resetBitmap(new ArrayList<>());
            }
        } catch (Exception e) {
            Utils.printError(e.getMessage());
        }
    }

    protected void removeMaskBlur(){
        if(touchView != null)
            touchView.removeMaskBlur();
    }
    protected void addMaskBlur(){
        if(touchView != null)
            touchView.addMaskBlur();
    }

    public void onScribbleSelected() {
        if(touchView != null)
            touchView.setScribbleMode();

}

    public void onArrowSelected() {
        if(touchView != null)
            touchView.setArrowMode();
    }

    public void onBlurSelected() {
        if(touchView != null)
            touchView.setBlurMode();
    }

    /**
     * The crop starts at half of TouchView's empty width and height. For example, emptyWidth 200
     * gives an x offset of 100, and the crop is finalWidth by finalHeight in size. The old
     * "bitmap" entry is cleared before the new one is written. The drawing cache is switched off
     * again afterwards.
     */
    public void saveState(){
        if(touchView == null)
            return;
        touchView.setDrawingCacheEnabled(true);
        if(touchView != null && touchView.getDrawingCache() != null){
            Bitmap bmOverlay = Bitmap.createBitmap(touchView.getDrawingCache(), (int) touchView.emptyWidth/2, (int) touchView.emptyHeight/2, touchView.finalWidth, touchView.finalHeight);
            PrefWrapper.clearBitmapPreference(Utils.getCurrentActivityForFeedback());
            PrefWrapper.setBitmapToPreference(bmOverlay, getActivity(), "bitmap", "sff");
        }
        touchView.setDrawingCacheEnabled(false);
    }

    /**
     * Returns an empty string when no "file_name" argument was given.
     */
    public String getFileNameIfExists(){
        return getArguments().getString("file_name", "");
    }

    /**
     * Masking is on unless the "mask" argument is explicitly false.
     */
    public Boolean maskNeeded(){
        return getArguments().getBoolean("mask", true);
    }

}
