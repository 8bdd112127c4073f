/*
 * Shows a dialog of tag chips in wrapped rows, lets the user toggle several of them, then writes
 * the result back into the caller's list and redraws the tag area. updateTag builds the chips.
 * Taps go through OnClickExtender, which edits only the working list temp; selected changes only
 * when OK is pressed. OK copies temp into selected, then either rebuilds layout_set through
 * DetailsPageTags or hides the three tag views when nothing is chosen. Cancel just empties temp.
 */
package com.zoho.cm.CMViews;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zoho.cm.CMUtil.FontsUtil;
import com.zoho.cm.R;

import java.util.ArrayList;

public class TagUpdate {

	ArrayList<String> tag_names;
	Activity context;
	String moduleName;
	LinearLayout layout, linearLayout,layout_set,layout_tags;
	/**
	 * The constructor replaces this list with the caller's own, so the OK handler's clear and
	 * addAll change the caller's list in place.
	 */
	ArrayList<String> selected = new ArrayList<String>();
	ArrayList<String> temp=new ArrayList<String>();
	TextView keyword_tags;

	public TagUpdate(Activity context, ArrayList<String> tag_name,
			String module_name, ArrayList<String> selected_tag,LinearLayout layout_set,LinearLayout layout_tags, TextView keyword_tags) {
		this.tag_names = tag_name;
		this.context = context;
		this.moduleName = module_name;
		this.selected = selected_tag;
		this.layout_set=layout_set;
		this.layout_tags=layout_tags;
		this.keyword_tags=keyword_tags;
	}

	/**
	 * Builds and shows the dialog, then returns selected at once. show does not block, so the
	 * returned list holds the old selection until OK later refills that same list object.
	 */
	public ArrayList<String> updateTag() {

		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		final View view = View.inflate(context, R.layout.tag, null);
		dialog.setView(view);
		dialog.setTitle("Add tags");

		Display display = context.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		// Rows may fill the display width less 700 pixels; a 1080-pixel screen leaves 380. If the
		// screen is narrower than 700 pixels, width is negative, every tag reaches it, and each
		// tag starts its own row.
		width = width - 700;

		int len2 = 0;
		layout = (LinearLayout) view.findViewById(R.id.layout);
		layout.setOrientation(LinearLayout.VERTICAL);

		ViewGroup.LayoutParams layoutParams2 = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout layout1 = new LinearLayout(context);
		layout1.setLayoutParams(layoutParams2);
		layout1.setOrientation(LinearLayout.HORIZONTAL);

		// Editing starts from the current selection. temp is cleared first, so each call starts
		// again from selected however the last dialog was closed.
		temp.clear();
		temp.addAll(selected);
		
		for (int i = 0; i < tag_names.size(); i++) {
			final TextView tags = new TextView(context);
			Typeface typeface = FontsUtil.getTypeface_FiraSans_SemiBold(context);
			tags.setTypeface(typeface);
			tags.setText(tag_names.get(i));
			tags.setPadding(0, 0, 0, 0);
			tags.setGravity(Gravity.CENTER);
			tags.setTextColor(context.getResources().getColor(
					R.color.colorPrimary));
			tags.measure(0, 0);

			// len2 sums only the measured text widths; chip padding and margins are not counted.
			len2 = len2 + tags.getMeasuredWidth();

			linearLayout = new LinearLayout(context);
			LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams3.setMargins(30, 40, 0, 0);
			linearLayout.setLayoutParams(layoutParams3);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			linearLayout.setGravity(Gravity.CENTER_VERTICAL);
			linearLayout.setBackgroundResource(R.drawable.border);
			linearLayout.setPadding(15, 15, 15, 15);
			linearLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

			linearLayout.addView(tags);

			// Chips already in selected start highlighted, matching the copy in temp, so the first
			// tap on one of them deselects it.
			for (int k = 0; k < selected.size(); k++) {
				if (tag_names.get(i).equals(selected.get(k))) {
					tags.setTextColor(context.getResources().getColor(
							R.color.white));
					linearLayout.setBackgroundResource(R.drawable.border_selected);
				}
			}

			linearLayout.setOnClickListener(new OnClickExtender(tags));
			// The builder keeps one OK and one Cancel listener, so each pass replaces the last and
			// all behave alike; with an empty tag_names no buttons are set.
			dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					selected.clear();
					selected.addAll(temp);
					temp.clear();
					if(!selected.isEmpty()) {
						layout_set.removeAllViews();
						DetailsPageTags detailsPageTags = new DetailsPageTags(layout_set, selected,context);
						detailsPageTags.viewTags();
					}
					else {
						layout_tags.setVisibility(View.GONE);
						keyword_tags.setVisibility(View.GONE);
						layout_set.setVisibility(View.GONE);
						
					} 
				}
			});
			
			dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					temp.clear();
					arg0.dismiss();
				}
			});
			
			// Start a new row once the accumulated tag width reaches the available width
			if (len2 >= width) {
				layout.addView(layout1);
				layout.setPadding(30, 30, 30, 30);
				ViewGroup.LayoutParams layoutParams4 = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				layout1 = new LinearLayout(context);
				layout1.setLayoutParams(layoutParams4);
				layout1.setOrientation(LinearLayout.HORIZONTAL);
				layout1.addView(linearLayout);

				// The chip that crossed the limit opens the new row, so the count restarts at its
				// width: with limit 380 and widths 150, 150 and 100, the third brings the total to
				// 400, moves down, and len2 becomes 100.
				len2 = tags.getMeasuredWidth();

			} else {
				layout1.addView(linearLayout);
			}
		}
		// The last row is still open when the loop ends, so it is added here.
		layout.addView(layout1);
		dialog.show();
		
		return selected;
	}

	class OnClickExtender implements View.OnClickListener {

		private TextView tagsTextView;

		public OnClickExtender(TextView textView) {
			this.tagsTextView = textView;
		}

		@Override
		public void onClick(View v) {
			// Membership is by text, so a tap either adds the name or removes its first copy, and
			// the colors follow whether it is now in temp.
			if(!temp.contains(tagsTextView.getText().toString())) {
				
				tagsTextView.setTextColor(context.getResources().getColor(R.color.white));
				v.setBackgroundResource(R.drawable.border_selected);
				temp.add(tagsTextView.getText().toString());
				
			}
			else {
				tagsTextView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
				v.setBackgroundResource(R.drawable.border);
				temp.remove(tagsTextView.getText().toString());
				
			}
		}
	}
}
