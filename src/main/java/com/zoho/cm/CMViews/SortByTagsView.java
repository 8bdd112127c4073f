/*
 * Lays out tag names as clickable bordered pills that wrap into horizontal rows inside a vertical
 * container, and reports a tapped tag through the CMInterfaces callback. createViews measures each
 * name and puts its pill in the current row, or starts a new row once the summed widths reach the
 * available width. It also records each label and pill in two index-aligned lists. OnClickExtender
 * uses those lists to highlight the tapped pill and reset the rest, and refreshViews resets them
 * all. The container sits in a static field, so removeAllViews can clear it without an instance
 * once createViews has run.
 */
package com.zoho.cm.CMViews;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zoho.cm.CMUtil.CMInterfaces;
import com.zoho.cm.CMUtil.FontsUtil;
import com.zoho.cm.CMUtil.Utils;
import com.zoho.cm.R;

import java.util.ArrayList;

public class SortByTagsView {

    /**
     * tags and tags_layouts each gain one entry per name in createViews, so position i in one list
     * matches position i in the other.
     */
    ArrayList<TextView> tags = new ArrayList<>();
    ArrayList<LinearLayout> tags_layouts = new ArrayList<>();
    ArrayList<String> tag_names;
    /**
     * Index of the last tapped tag, as a string; it is -1 until a pill is clicked.
     */
    String tag_int = "-1";
    String selected;
    Activity context;
    boolean isClicked = false;
    String moduleName;
    LinearLayout linearLayout;
    CMInterfaces.getSelectedTag getSelectedTag;
    LinearLayout linearLayoutFromActivity;
    static LinearLayout layout;

    public SortByTagsView(Activity context, ArrayList<String> tag_names,
                          String moduleName, LinearLayout layout, CMInterfaces.getSelectedTag getSelectedTag) {
        this.tag_names = tag_names;
        this.context = context;
        this.moduleName = moduleName;
        this.linearLayoutFromActivity = layout;
        this.getSelectedTag = getSelectedTag;

    }

    public void createViews() {

        layout = linearLayoutFromActivity;
        layout.setOrientation(android.widget.LinearLayout.VERTICAL);

        Display display = context.getWindowManager().getDefaultDisplay();
        Resources r = context.getResources();
        // Reserves a width in dp based on the exact screen width in pixels. The checks go in
        // order: 1440 gets 205dp, any other width over 800 gets 210dp, 737 gets 195dp and every
        // other width gets 120dp. For a 1080px screen at density 3, 210dp is 630px, so pxFinal is
        // 450.
        float px = 0;
        if (display.getWidth() > 800
                && display.getWidth() != 1440) {
            px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    210, r.getDisplayMetrics());
        } else if (display.getWidth() == 1440) {
            px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    205, r.getDisplayMetrics());
        } else if (display.getWidth() == 737) {
            px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    195, r.getDisplayMetrics());
        } else {
            px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    120, r.getDisplayMetrics());
        }

        int pxTemp = (int) px;
        int pxFinal = display.getWidth() - pxTemp;

        int totalSize = 0;

        LinearLayout layout2 = new LinearLayout(context);
        layout2.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        layout2.setOrientation(LinearLayout.HORIZONTAL);
        layout2.setVerticalScrollBarEnabled(true);

        for (int i = 0; i < tag_names.size(); i++) {

            TextView tag_text = new TextView(context);

            Typeface fira = FontsUtil.getTypeface_FiraSans_SemiBold(context);

            tag_text.setText(tag_names.get(i));
            tag_text.setPadding(0, 0, 0, 0);
            tag_text.setGravity(Gravity.CENTER);
            tag_text.setTypeface(fira);

            tag_text.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            // Measuring with 0 specs (unspecified) gives the text's natural width, which totalSize
            // sums; pill padding and margins are not counted.
            tag_text.measure(0, 0);

            totalSize = totalSize + tag_text.getMeasuredWidth();

            linearLayout = new LinearLayout(context);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            layoutParams.setMargins(30, 20, 0, 0);
            linearLayout.setLayoutParams(layoutParams);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            linearLayout.setBackgroundResource(R.drawable.border);
            linearLayout.setPadding(20, 15, 20, 15);
            linearLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            // A blank name leaves its pill empty, but the pill is still registered in tags and
            // placed in a row.
            if (tag_text.getText().toString().trim().length() != 0) {
                linearLayout.addView(tag_text);
            }

            tag_text.setTag(i);
            tags.add(tag_text);

            // Start a new row once the accumulated tag widths exceed the available width
            if (totalSize >= pxFinal) {

                // With pxFinal 450 and widths 200, 180 and 120, the third tag brings the sum to
                // 500. The row holding the first two is attached, and the third tag starts a new
                // row with totalSize reset to 120. A first tag that alone reaches pxFinal attaches
                // an empty row first.
                layout.addView(layout2);

                layout2 = new LinearLayout(context);
                layout2.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

                layout2.setOrientation(LinearLayout.HORIZONTAL);

                linearLayout.setTag(i);
                tags_layouts.add(linearLayout);
                layout2.addView(linearLayout);

                totalSize = tag_text.getMeasuredWidth();

            } else {
                linearLayout.setTag(i);
                tags_layouts.add(linearLayout);
                layout2.addView(linearLayout);
            }

            linearLayout.setOnClickListener(new OnClickExtender(tag_text, linearLayout));

        }

        // Attaches the last row, which the loop itself never adds.
        layout.addView(layout2);

    }

    class OnClickExtender implements View.OnClickListener {
        private TextView tagsTextView;
        private LinearLayout layout;

        public OnClickExtender(TextView tagsTextView, LinearLayout layout) {
            this.tagsTextView = tagsTextView;
            this.layout = layout;
        }

        @Override
        public void onClick(View v) {
            // The clicked label is itself in tags, so its entry matches by identity of its Integer
            // tag. That entry is highlighted and its text is sent to the callback, while every
            // other pill returns to the unselected look.
            tag_int = tagsTextView.getTag().toString();

            for (int i = 0; i < tags.size(); i++) {
                if (tagsTextView.getTag() == tags.get(i).getTag()) {

                    selected = tagsTextView.getText().toString();
                    getSelectedTag.getTag(selected);
                    tag_int = tagsTextView.getTag().toString();
                    tags_layouts.get(i).setBackgroundResource(R.drawable.border_selected);
                    tags.get(i).setTextColor(context.getResources().getColor(R.color.white));

                } else {
                    tags_layouts.get(i).setBackgroundResource(R.drawable.border);
                    tags.get(i).setTextColor(context.getResources().getColor(R.color.colorPrimary));
                }

            }


        }
    }

    /**
     * Clears the highlight on every pill without changing selected or tag_int and without calling
     * the callback.
     */
    public void refreshViews() {
        for (int i = 0; i < tags.size(); i++) {
            tags_layouts.get(i).setBackgroundResource(R.drawable.border);
            tags.get(i).setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }
    }

    /**
     * Because layout is static, this clears the container set by the most recent createViews of
     * any instance; before any createViews call, layout is still null.
     */
    public static void removeAllViews() {
        layout.removeAllViews();
    }

}
