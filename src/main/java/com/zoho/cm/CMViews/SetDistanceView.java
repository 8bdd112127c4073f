/*
 * Drives a distance picker with five radius options (5, 10, 25, 50 and 100) and a miles/km unit
 * toggle inside an inflated view. setViews looks up the widgets and wires click listeners. When
 * the second constructor supplied a stored distance and unit, setViews also replays that
 * selection. Each distance choice calls setEnabled for the chosen label and its arrow and
 * setDisabled for the other four, stores the value in selected and echoes it to the distance text.
 * The unit listeners store selectedVariate and dim the other label, and callers read both results
 * through the getters, which fall back to 5 and miles.
 */
package com.zoho.cm.CMViews;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zoho.cm.R;

public class SetDistanceView {

    View view;
    Context context;
    /**
     * Current distance and unit as strings; both stay null until a click or a replayed selection
     * sets them, and the getters below cover that with defaults.
     */
    String selected;
    String selectedVariate;
    /**
     * Values to replay in setViews; they are used only when both are non-null and non-empty.
     */
    String openSelectedVariate;
    String openSelected;

    public SetDistanceView(View view, Context context) {
        this.view = view;
        this.context = context;
    }

    public SetDistanceView(View view, Context context, String openSelected, String openSelectedVariate) {

        this.view = view;
        this.context = context;
        this.openSelected = openSelected;
        this.openSelectedVariate = openSelectedVariate;
    }

    public void setViews() {

        // Labels d1 to d5 hold 5, 10, 25, 50 and 100 in that order, each paired with the arrow
        // view in the same position (arrow, arrow1 up to arrow4).
        TextView tv1 = (TextView) view.findViewById(R.id.d1);
        TextView tv2 = (TextView) view.findViewById(R.id.d2);
        final TextView tv3 = (TextView) view.findViewById(R.id.d3);
        final TextView tv4 = (TextView) view.findViewById(R.id.d4);
        TextView tv5 = (TextView) view.findViewById(R.id.d5);

        ImageView imageView = (ImageView) view.findViewById(R.id.arrow);
        ImageView imageView1 = (ImageView) view.findViewById(R.id.arrow1);
        ImageView imageView2 = (ImageView) view.findViewById(R.id.arrow2);
        ImageView imageView3 = (ImageView) view.findViewById(R.id.arrow3);
        ImageView imageView4 = (ImageView) view.findViewById(R.id.arrow4);

        TextView textView = (TextView) view.findViewById(R.id.miles);
        TextView kilometers = (TextView) view.findViewById(R.id.km);

        final TextView distance = (TextView) view.findViewById(R.id.distance);

        // Final copies let the anonymous listeners below capture the unit labels.
        final TextView miles = textView;
        final TextView km = kilometers;
        miles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedVariate = "miles";
                setEnabledVariate(miles);
                setDisabledVariate(km);
            }
        });

        km.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedVariate = "km";
                setEnabledVariate(km);
                setDisabledVariate(miles);
            }
        });

        // tv1 (5) starts highlighted without showing its arrow, which matches the 5 default in
        // getSelectedDistance; a click or the replay below replaces this look.
        tv1.setBackground(context.getResources().getDrawable(R.drawable.fill));
        tv1.setTextColor(context.getResources().getColor(R.color.white));

        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = String.valueOf(10);
                distance.setText("10");

                // Arguments are end angle 50, left margin 120dp, bottom margin 24dp and start
                // angle 50; each option has its own tuple so its arrow lands next to that label.
                setEnabled(tv2, imageView1, 50, 120, 24, 50);
                setDisabled(tv1, imageView);
                setDisabled(tv3, imageView2);
                setDisabled(tv4, imageView3);
                setDisabled(tv5, imageView4);
            }
        });

        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                distance.setText("5");
                selected = String.valueOf(5);

                setEnabled(tv1, imageView, 20, 100, 3, 20);
                setDisabled(tv2, imageView1);
                setDisabled(tv3, imageView2);
                setDisabled(tv4, imageView3);
                setDisabled(tv5, imageView4);

            }
        });

        tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = String.valueOf(25);
                distance.setText("25");

                setEnabled(tv3, imageView2, 90, 140, 35, 90);
                setDisabled(tv2, imageView1);
                setDisabled(tv1, imageView);
                setDisabled(tv4, imageView3);
                setDisabled(tv5, imageView4);
            }
        });

        tv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = String.valueOf(50);
                distance.setText("50");
                setEnabled(tv4, imageView3, 130, 170, 32, 130);
                setDisabled(tv2, imageView1);
                setDisabled(tv3, imageView2);
                setDisabled(tv1, imageView);
                setDisabled(tv5, imageView4);
            }
        });

        tv5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = String.valueOf(100);
                distance.setText("100");
                setEnabled(tv5, imageView4, 155, 185, 18, 155);
                setDisabled(tv2, imageView1);
                setDisabled(tv3, imageView2);
                setDisabled(tv4, imageView3);
                setDisabled(tv1, imageView);
            }
        });


        //If opened previously
        if (openSelected != null && !openSelected.equals("")) {

            // Replay happens only when both a distance and a unit were passed in; otherwise the
            // initial tv1 highlight stays.
            if (openSelectedVariate != null && !openSelectedVariate.equals("")) {
                // parseInt throws NumberFormatException on a non-numeric distance; a number other
                // than the five options hits default, leaving the tv1 highlight and a null
                // selected.
                switch (Integer.parseInt(openSelected)) {
                    case 50:
                        distance.setText("50");
                        selected = "50";
                        setEnabled(tv4, imageView3, 130, 170, 32, 130);
                        setDisabled(tv2, imageView1);
                        setDisabled(tv3, imageView2);
                        setDisabled(tv1, imageView);
                        setDisabled(tv5, imageView4);
                        break;
                    case 100:
                        distance.setText("100");
                        selected = "100";
                        setEnabled(tv5, imageView4, 155, 185, 18, 155);
                        setDisabled(tv2, imageView1);
                        setDisabled(tv3, imageView2);
                        setDisabled(tv4, imageView3);
                        setDisabled(tv1, imageView);
                        break;
                    case 25:
                        distance.setText("25");
                        selected = "25";
                        setEnabled(tv3, imageView2, 90, 140, 35, 90);
                        setDisabled(tv2, imageView1);
                        setDisabled(tv1, imageView);
                        setDisabled(tv4, imageView3);
                        setDisabled(tv5, imageView4);
                        break;
                    case 10:
                        distance.setText("10");
                        selected = "10";
                        setEnabled(tv2, imageView1, 50, 120, 24, 50);
                        setDisabled(tv1, imageView);
                        setDisabled(tv3, imageView2);
                        setDisabled(tv4, imageView3);
                        setDisabled(tv5, imageView4);
                        break;

                    case 5:
                        distance.setText("5");
                        selected = "5";
                        setEnabled(tv1, imageView, 20, 100, 3, 20);

                        setDisabled(tv2, imageView1);
                        setDisabled(tv3, imageView2);
                        setDisabled(tv4, imageView3);
                        setDisabled(tv5, imageView4);
                        break;

                    default:
                        break;

                }
                // A unit other than miles or km leaves both labels and selectedVariate unchanged.
                switch (openSelectedVariate) {
                    case "miles":
                        selectedVariate = "miles";
                        setEnabledVariate(miles);
                        setDisabledVariate(km);
                        break;
                    case "km":
                        selectedVariate = "km";
                        setEnabledVariate(km);
                        setDisabledVariate(miles);
                        break;
                }
            }
        }
    }

    /**
     * Highlights a label and shows its arrow without moving or rotating the arrow.
     */
    void setEnabled(TextView textView, ImageView imageView) {
        imageView.setVisibility(View.VISIBLE);

        textView.setBackground(context.getResources().getDrawable(R.drawable.fill));
        textView.setTextColor(context.getResources().getColor(R.color.white));
    }

    /**
     * Resizes the arrow to 90x60dp, pins it to the bottom of its FrameLayout and offsets it by the
     * given left and bottom margins converted with dpToPx. It then rotates about its centre from
     * startDegree to endDegree over 300ms. Every call here passes equal angles, so the arrow
     * simply shows at that angle, and setFillAfter keeps it there. For 25 it sits 90dp from the
     * left, 35dp up, at 90 degrees.
     */
    void setEnabled(TextView textView, ImageView imageView, float endDegree, int margin_end, int margin_bottom, float startDegree) {

        imageView.setVisibility(View.VISIBLE);

        // The MATCH_PARENT sizes are overwritten by the explicit height and width just below.
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams
                (FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        p.height = dpToPx(60);
        p.width = dpToPx(90);
        p.bottomMargin = dpToPx(margin_bottom);
        p.leftMargin = dpToPx(margin_end);
        p.gravity = android.view.Gravity.BOTTOM;
        imageView.setLayoutParams(p);

        RotateAnimation an = new RotateAnimation(startDegree, endDegree,
                Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        an.setDuration(300);

        an.setInterpolator(new LinearInterpolator());

        an.setFillAfter(true);

        imageView.startAnimation(an);


        textView.setBackground(context.getResources().getDrawable(R.drawable.fill));
        textView.setTextColor(context.getResources().getColor(R.color.white));
    }

    /**
     * Hides the arrow and detaches its rotation, then returns the label to a transparent
     * background with black text.
     */
    void setDisabled(TextView textView, ImageView imageView) {
        imageView.setVisibility(View.GONE);
        imageView.setAnimation(null);


        textView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        textView.setTextColor(context.getResources().getColor(R.color.black));

    }

    /**
     * The selected unit gets white text at full opacity.
     */
    void setEnabledVariate(TextView textView) {
        textView.setTextColor(context.getResources().getColor(R.color.white));
        textView.setAlpha(1.0f);
    }

    /**
     * The unselected unit is only dimmed to half opacity and keeps its current text color.
     */
    void setDisabledVariate(TextView textView) {
        textView.setAlpha(0.5f);
    }


    /**
     * Falls back to 5, the option highlighted at start, and stores the fallback so later calls
     * return the same value.
     */
    public String getSelectedDistance() {
        if (selected == null)
            selected = "5";
        return selected;
    }

    /**
     * Falls back to miles when no unit was clicked or replayed, and stores it as the selection.
     */
    public String getSelectedDistanceVariate() {
        if (selectedVariate == null)
            selectedVariate = "miles";
        return selectedVariate;
    }

    public void setViewsDistanceMeter() {

    }

    /**
     * Scales by the screen's logical density, rounded to the nearest pixel. For example, density 2
     * gives a factor of 2, so 60dp becomes 120px.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int px = Math.round(dp * displayMetrics.density);
        return px;
    }
}
