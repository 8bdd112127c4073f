/*
 * Supplies a fixed three-row RecyclerView for the advanced search screen: a header at position 0
 * and condition rows at positions 1 and 2. getItemViewType marks position 0 as the header,
 * onCreateViewHolder inflates the matching layout, and MyViewHolder looks up the row's widgets.
 * onBindViewHolder then attaches click listeners by position, so each row's behavior depends on
 * where it sits rather than on any data, with the stored activity supplying colors and list
 * adapters.
 */
package com.zoho.cm.CMGeneral;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zoho.cm.R;

import java.util.ArrayList;

public class AdvancedSearchAdapter extends RecyclerView.Adapter<AdvancedSearchAdapter.MyViewHolder> {
	
	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ITEM = 1;
	Activity context;
	String title;
	
	public AdvancedSearchAdapter(String title1,Activity context) {
		this.title=title1;
		this.context=context;
		
	}

	/**
	 * Condition rows look up the expansion icons, field box and criteria spinner, while every row
	 * looks up add_new_condition. holderid ends up 0 for both kinds, since an int field starts at
	 * 0.
	 */
	class MyViewHolder extends RecyclerView.ViewHolder {
		int holderid;
		ImageView drop_expansion_condition;
		LinearLayout newcondition;
		ImageView close_expansion_condition;
		AutoCompleteTextView adv_search_fieldname_spinner;
		Spinner adv_search_criteria_spinner;
		TextView add_new_condition;

		public MyViewHolder(View itemView, int viewType) {
			super(itemView);

			/**
			 * Views of a condition row
			 */

			if (viewType == TYPE_ITEM) {

				
				drop_expansion_condition = (ImageView) itemView.findViewById(R.id.drop_expansion_condition);
				newcondition = (LinearLayout) itemView.findViewById(R.id.newcondition);
				close_expansion_condition = (ImageView) itemView.findViewById(R.id.close_expansion_advsearch);
				adv_search_fieldname_spinner = (AutoCompleteTextView)itemView.findViewById(R.id.adv_search_fieldname_spinner);
				adv_search_criteria_spinner = (Spinner) itemView.findViewById(R.id.adv_search_criteria_spinner);
				holderid = 0;
			}

			add_new_condition = (TextView) itemView.findViewById(R.id.add_new_condition);

			



		}


	}

	@Override
	public AdvancedSearchAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View advancedSearchList_layout;

		// Header and condition rows use different layouts, chosen by the type from
		// getItemViewType.
		if (viewType == TYPE_ITEM) {
			advancedSearchList_layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.newcondition, parent, false);

			MyViewHolder advancedSearchholder = new MyViewHolder(advancedSearchList_layout, viewType);
			return advancedSearchholder;
		} else if (viewType == TYPE_HEADER) {
			advancedSearchList_layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.adv_search_header, parent, false);
			MyViewHolder searchholder = new MyViewHolder(advancedSearchList_layout, viewType);
			return searchholder;
		}

		return null;

	}


	@Override
	public void onBindViewHolder(final MyViewHolder myViewHolder, int position) {
		final MyViewHolder holder = myViewHolder;

		// Both row types carry holderid 0, so this check passes for every row and the position
		// tests below choose the behavior.
		if (holder.holderid == 0) {
			// Position 1: tapping the drop icon hides the newcondition block and fills the field
			// box with four fixed field names and the criteria spinner with "contains" and
			// "doesn't contain"; tapping the close icon shows the block again.
			if (position==1) {

				myViewHolder.drop_expansion_condition.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						myViewHolder.newcondition.setVisibility(View.GONE);
						// SRC_ATOP tints the field box background with the dark primary color, and
						// the criteria spinner gets the same tint below.
						myViewHolder.adv_search_fieldname_spinner.getBackground().setColorFilter(context.getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.SRC_ATOP);
						ArrayList<String> fieldname_List = new ArrayList<>();
						fieldname_List.add("Billing City");
						fieldname_List.add("Billing Country");
						fieldname_List.add("Shipping City");
						fieldname_List.add("Shipping ZipCode");


						ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, R.layout.text_item, fieldname_List);

						myViewHolder.adv_search_fieldname_spinner.setAdapter(arrayAdapter);

						myViewHolder.adv_search_criteria_spinner.getBackground().setColorFilter(context.getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.SRC_ATOP);
						ArrayList<String> criteria_List = new ArrayList<>();
						criteria_List.add("contains");
						criteria_List.add("doesn't contain");

						ArrayAdapter<String> arrayAdapter2 = new ArrayAdapter<>(context, R.layout.text_item, criteria_List);

						myViewHolder.adv_search_criteria_spinner.setAdapter(arrayAdapter2);


					}
				});

				myViewHolder.close_expansion_condition.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						myViewHolder.newcondition.setVisibility(View.VISIBLE);
					}
				});


			}


			// Position 2 starts collapsed, showing only the add link; tapping it hides the link
			// and reveals the condition block.
			if (position==2) {
				myViewHolder.newcondition.setVisibility(View.GONE);
				myViewHolder.add_new_condition.setVisibility(View.VISIBLE);

				myViewHolder.add_new_condition.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						myViewHolder.add_new_condition.setVisibility(View.GONE);
						myViewHolder.newcondition.setVisibility(View.VISIBLE);
					}
				});
			}
		}

	}


	@Override
	public int getItemCount() {
		// A fixed count of one header plus two condition rows, matching the positions
		// onBindViewHolder handles.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {


		if (isPositionHeader(position)) {
			return TYPE_HEADER;
		}
		return TYPE_ITEM;
	}

	private boolean isPositionHeader(int position) {
		return position == 0;
	}
}
