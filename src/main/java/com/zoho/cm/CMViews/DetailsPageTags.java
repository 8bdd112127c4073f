package com.zoho.cm.CMViews;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zoho.cm.CMUtil.FontsUtil;
import com.zoho.cm.R;

import java.util.ArrayList;

/**
 * Lays out the tag names as horizontal rows stacked inside tag_layout, starting a new row once a
 * row's width reaches the budget.
 */
public class DetailsPageTags {
	LinearLayout tag_layout;
	ArrayList<String> tag_names;
	Activity context;
	
	public DetailsPageTags(LinearLayout tag_layout,ArrayList<String> tag_names,Activity context){
		this.tag_layout=tag_layout;
		this.tag_names=tag_names;
		this.context=context;
	}
	public void viewTags(){
		
		this.tag_layout.setOrientation(LinearLayout.VERTICAL);
		 // Get the device dimensions
        Display display = context.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
       
        // Measure the view and remove the padding specified
        int padding = (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                200,
                context.getResources().getDisplayMetrics()));
        // Row width budget is the screen width minus 200dp, e.g. 1080px at density 3 gives 1080 -
        // 600 = 480px.
        int dynamicWidth = size.x - padding;
        
        // the layout to insert our tags
        LinearLayout parent = new LinearLayout(context);
		// This params object is set on tag_layout and on the first row; later rows get their own
		// params at each row break.
		LinearLayout.LayoutParams parent_params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams child_params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        this.tag_layout.setLayoutParams(parent_params);
         this.tag_layout.setOrientation(LinearLayout.VERTICAL);
         parent_params.setMargins(10,10,10,10);
         child_params.setMargins(10,0,10,0);
        // style the params
        parent.setLayoutParams(parent_params);
        parent.setOrientation(LinearLayout.HORIZONTAL);
        parent.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        
        int totalWidth = 0;
        // assign your tags
      for (int i = 0; i < this.tag_names.size(); i++) {
          TextView txt = new TextView(context);
          Typeface fontFamily = FontsUtil.getTypeface_FiraSans_Medium(context);
          txt.setText(this.tag_names.get(i));
          txt.setPadding(5, 5, 5, 5);
          txt.setGravity(Gravity.CENTER);
          txt.setTypeface(fontFamily);
          txt.setTextSize(14);
          txt.setLayoutParams(child_params);
          txt.setTextColor(context.getResources().getColor(R.color.white));
          txt.setBackgroundResource(R.drawable.border_selected);
          // Gives the tag its natural width before it is attached, so the row width can be summed.
          txt.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
          // format dynamicWidth so text does not push out of bounds
          if (totalWidth >= dynamicWidth) {
              // the current row is full: add it to the tag layout and start a new one
              this.tag_layout.addView(parent);
              parent = new LinearLayout(context);
              // Rows after the first are indented 20px.
              LinearLayout.LayoutParams row_params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
              row_params.setMargins(20, 10, 0, 0);
              parent.setLayoutParams(row_params);
              parent.setOrientation(LinearLayout.HORIZONTAL);
              parent.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
              parent.addView(txt);
              // The break is tested before adding, so the tag that crosses the budget stays on the
              // row it crossed. The new row starts with this tag's width.
              totalWidth = txt.getMeasuredWidth();
          } else {
              // if it can fit in the current layout continue adding it.
              parent.addView(txt);
              totalWidth = totalWidth + txt.getMeasuredWidth();
          }
      }
      // add the last row to the tag layout
      this.tag_layout.addView(parent);
      
	}

}
