/*
 * LinearLayout header that holds a name line and a second text line. After inflation, ButterKnife
 * fills both TextView fields, which bindTo and setTextSize then write to.
 */
package com.zoho.cm.CMViews;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zoho.cm.R;

public class HeaderView extends LinearLayout {
    @Bind(R.id.company_domain_details) TextView lastSeen;
    @Bind(R.id.company_name_details) TextView name;
    public HeaderView(Context context) {
        super(context);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument superclass constructor exists only from API 21, hence the target
     * annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding happens once the child views are inflated, so name and lastSeen stay null until
        // then and bindTo must not be called earlier.
        ButterKnife.bind(this);
    }

    public void bindTo(String name2, String lastSeen2) {
        name.setText(name2);
        lastSeen.setText(lastSeen2);
    }

    /**
     * Only name is resized, and the value is taken in raw pixels, such as a dimension read with
     * getDimensionPixelSize.
     */
    public void setTextSize(float dimenPixelSize) {
        this.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimenPixelSize);
    }
}
