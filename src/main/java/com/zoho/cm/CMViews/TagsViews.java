/*
 * Shows a single-choice dialog of tag chips and, on OK, opens the list screen of the current
 * module filtered by the chosen tag. createViews builds the chips in wrapped rows and records each
 * text view and its chip in two parallel lists, tags and tags_layouts. OnClickExtender uses those
 * lists to highlight the tapped chip and reset all others. The name held in selected comes from
 * the preselected chosen tag or the latest tap, and is sent as the tag_name extra.
 */
package com.zoho.cm.CMViews;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zoho.cm.CMCompanies.CompaniesListActivity;
import com.zoho.cm.CMContacts.ContactsListActivity;
import com.zoho.cm.CMDeals.DealsListActivity;
import com.zoho.cm.CMTasks.TasksListActivity;
import com.zoho.cm.CMUtil.CMModules;
import com.zoho.cm.CMUtil.FontsUtil;
import com.zoho.cm.CMUtil.IntentPutExtras;
import com.zoho.cm.R;

import java.util.ArrayList;

public class TagsViews {

	ArrayList<String> tag_names;
	Activity context;
	String moduleName;
	LinearLayout layout, linearLayout;
	/**
	 * This is set by a tap, or to chosen when that tag is shown highlighted. Pressing OK with
	 * neither passes null.
	 */
	String selected;
	/**
	 * tags and tags_layouts each get one entry per tag in the same order, so index i in both
	 * refers to the same chip.
	 */
	ArrayList<TextView> tags = new ArrayList<TextView>();
	ArrayList<LinearLayout> tags_layouts = new ArrayList<LinearLayout>();
	String chosen;
	/**
	 * Holds the index of the last tapped tag as a string, and is -1 before any tap.
	 */
	String tag_int = "-1";
	boolean isClicked = false;

	public TagsViews(Activity context, ArrayList<String> tag_name,
			String module_name, String chosen) {
		this.tag_names = tag_name;
		this.context = context;
		this.moduleName = module_name;
		this.chosen = chosen;
	}

	public void createViews() {

		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		final View view = View.inflate(context, R.layout.tag, null);
		dialog.setView(view);
		dialog.setTitle("Sort by Tags");
		layout = (LinearLayout) view.findViewById(R.id.layout);
		layout.setOrientation(LinearLayout.VERTICAL);
		Display display = context.getWindowManager().getDefaultDisplay();
		float delta = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				200, context.getResources().getDisplayMetrics());

		int width = display.getWidth();
		// applyDimension turns 200 dp into pixels by screen density; at density 2 that is 400, so
		// a 1080-pixel screen leaves 680 pixels per row.
		width = width - (int) delta;

		int len = 0;
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout layout1 = new LinearLayout(context);
		layout1.setLayoutParams(layoutParams);
		layout1.setOrientation(LinearLayout.HORIZONTAL);
		layout1.setVerticalScrollBarEnabled(true);

		for (int i = 0; i < tag_names.size(); i++) {
			final TextView tvTag = new TextView(context);
			Typeface typeface = FontsUtil.getTypeface_FiraSans_SemiBold(context);
			tvTag.setTypeface(typeface);
			tvTag.setText(tag_names.get(i));
			tvTag.setPadding(0, 0, 0, 0);
			tvTag.setGravity(Gravity.CENTER);
			tvTag.setTextColor(context.getResources().getColor(R.color.colorPrimary));
			tvTag.measure(0, 0);

			len = len + tvTag.getMeasuredWidth();

			linearLayout = new LinearLayout(context);
			LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams2.setMargins(30, 20, 0, 0);
			linearLayout.setLayoutParams(layoutParams2);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			linearLayout.setGravity(Gravity.CENTER_VERTICAL);
			linearLayout.setBackgroundResource(R.drawable.border);
			linearLayout.setPadding(10, 7, 10, 7);
			linearLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

			linearLayout.addView(tvTag);
			// The boxed index stored here is what onClick compares to find the tapped chip.
			tvTag.setTag(i);
			tags.add(tvTag);
			// This highlights the preselected tag and sets selected to it.
			if (tag_names.get(i).equals(chosen)) {
				selected = chosen;
				linearLayout.setBackgroundResource(R.drawable.border_selected);
				tvTag.setTextColor(context.getResources().getColor(R.color.white));

			}
			// Each pass sets the OK listener anew and only the last one counts; it reads selected
			// when pressed rather than when built, so later taps are seen.
			dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// Only the four listed modules open a screen; for any other module
							// name, OK only closes the dialog.
							if (moduleName.equals(CMModules.module_Companies)) {
								Intent intent = new Intent(context,
										CompaniesListActivity.class);
								intent.putExtra(IntentPutExtras.tag_name, selected);
								context.startActivity(intent);
							} else if (moduleName.equals(CMModules.module_Contacts)) {
								Intent intent = new Intent(context,	ContactsListActivity.class);
								intent.putExtra(IntentPutExtras.tag_name, selected);
								context.startActivity(intent);
							} else if (moduleName.equals(CMModules.module_Deals)) {
								Intent intent = new Intent(context,DealsListActivity.class);
								intent.putExtra(IntentPutExtras.tag_name, selected);
								context.startActivity(intent);
							} else if (moduleName.equals(CMModules.module_Tasks)) {
								Intent intent = new Intent(context,	TasksListActivity.class);
								intent.putExtra(IntentPutExtras.tag_name, selected);
								context.startActivity(intent);
							}
						}
					});
			dialog.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							arg0.dismiss();
						}
					});
			// Start a new row once the accumulated tag width reaches the available width
			if (len >= width) {
				layout.addView(layout1);
				ViewGroup.LayoutParams layoutParams3 = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				layout1 = new LinearLayout(context);
				layout1.setLayoutParams(layoutParams3);
				layout1.setOrientation(LinearLayout.HORIZONTAL);
				linearLayout.setTag(i);
				tags_layouts.add(linearLayout);
				layout1.addView(linearLayout);
				// The chip that reached the limit starts the new row, so len restarts from its own
				// width.
				len = tvTag.getMeasuredWidth();

			} else {
				linearLayout.setTag(i);
				tags_layouts.add(linearLayout);
				layout1.addView(linearLayout);
			}

			linearLayout.setOnClickListener(new OnClickExtender(tvTag, linearLayout));
		}
		// Adds the final row, which the loop leaves open.
		layout.addView(layout1);
		dialog.show();
	}

	class OnClickExtender implements View.OnClickListener {

		private TextView tagsTextView;
		private LinearLayout layout;

		public OnClickExtender(TextView textView, LinearLayout layout) {
			this.tagsTextView = textView;
			this.layout = layout;
		}

		@Override
		public void onClick(View v) {
			// tag_int is written before the loop and again on the match, so either way it ends as
			// the tapped index.
			tag_int = tagsTextView.getTag().toString();
			for (int i = 0; i < tags.size(); i++) {
				// Reference comparison works because the tapped view's tag object is compared with
				// itself. Every other chip holds a different index, so exactly one entry matches
				// and the rest are reset, which also clears a preselected chip.
				if (tagsTextView.getTag() == tags.get(i).getTag()) {
					selected = tagsTextView.getText().toString();
					tag_int = tagsTextView.getTag().toString();
					tags_layouts.get(i).setBackgroundResource(R.drawable.border_selected);
					tags.get(i).setTextColor(context.getResources().getColor(R.color.white));

				} else {
					tags_layouts.get(i).setBackgroundResource(R.drawable.border);
					tags.get(i).setTextColor(
							context.getResources().getColor(R.color.colorPrimary));
				}
			}
		}

	}

}
