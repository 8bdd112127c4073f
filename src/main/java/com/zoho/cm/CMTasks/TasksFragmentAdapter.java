/*
 * Binds a list of task rows into a RecyclerView with multi-select support from SelectableAdapter;
 * each row is a map of string fields keyed by DBquery constants. onBindViewHolder turns the stored
 * due date and reminder into display text, shows or hides the association, owner and priority
 * views, and styles the status badge. Clicks go either to the ClickListener passed to the second
 * constructor, or, when the first constructor is given fromSearch true, to a per-row listener that
 * opens TasksDetailsViewActivity. toggleSelection keeps the inherited deleteList in step with the
 * selection by task id, and removeItems clears it and removes rows with matching notify calls.
 */
package com.zoho.cm.CMTasks;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zoho.cm.CMDatabase.DBquery;
import com.zoho.cm.CMUtil.CMInterfaces;
import com.zoho.cm.CMUtil.CMModules;
import com.zoho.cm.CMViews.SelectableAdapter;
import com.zoho.cm.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class TasksFragmentAdapter extends SelectableAdapter<TasksFragmentAdapter.MyViewHolder>
{
	/**
	 * A value of 0 hides the association views on every row and 1 shows them only for rows with a
	 * non-empty association; any other value leaves those views as the recycled row had them.
	 */
	byte asso_hidden;
	private CMInterfaces.ResumePosition resumePosition;
	/**
	 * Positions index this list directly. The constructors store the caller's list, so removeItem
	 * and removeRange change that list until setFilter swaps in a new one.
	 */
	private ArrayList<HashMap<String, String>> itemname;
	/**
	 * Only the second constructor sets this; with the first, holders get null, so their own click
	 * does nothing and long click returns false.
	 */
	CMInterfaces.ClickListener clickListener;
	/**
	 * Only the first constructor sets this; with the second it stays false.
	 */
	boolean fromSearch;
	Activity context;

	class MyViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener
	{
		TextView task_name;
		TextView asso_with;
		TextView task_status;
		TextView task_owner;
		TextView task_reminder;
		TextView task_duedate;
		ImageView keywordassowith;
		ImageView keywordowner;
		ImageView priority;
		ImageView checked;
		LinearLayout task_list_item;
		LinearLayout taskdetails;
		private CMInterfaces.ClickListener listener;

		public MyViewHolder(View itemView, CMInterfaces.ClickListener listener)
		{
			super(itemView);

			task_name = (TextView) itemView.findViewById(R.id.task_name);
			asso_with = (TextView) itemView.findViewById(R.id.task_assowith);
			task_owner = (TextView) itemView.findViewById(R.id.task_owner);
			task_status = (TextView) itemView.findViewById(R.id.task_status);
			task_reminder = (TextView) itemView.findViewById(R.id.task_date);
			keywordassowith = (ImageView) itemView.findViewById(R.id.assowithkeyword);
			keywordowner = (ImageView) itemView.findViewById(R.id.keyword_owner);
			priority = (ImageView) itemView.findViewById(R.id.task_priority);
			task_list_item = (LinearLayout) itemView.findViewById(R.id.task_list_item);
			task_duedate = (TextView) itemView.findViewById(R.id.task_due_date);
			taskdetails = (LinearLayout) itemView.findViewById(R.id.taskdetails);
			this.listener = listener;
			task_list_item.setOnLongClickListener(this);
			task_list_item.setOnClickListener(this);
			checked =  (ImageView) itemView.findViewById(R.id.checked);
		}

		@Override
		public boolean onLongClick(View view) {
			if (listener != null) {
				// The listener's return value decides whether the long press counts as handled.
				return listener.onItemLongClicked(getPosition());
			}
			return false;
		}
		@Override
		public void onClick(View view) {
			if (listener != null) {
				listener.onItemClicked(getPosition());
			}
		}
	}
	public TasksFragmentAdapter(Activity context, ArrayList<HashMap<String, String>> itemname, byte assohidden, CMInterfaces.ResumePosition resumePosition, boolean fromSearch)
	{
		this.context=context;
		this.itemname=itemname;
		this.asso_hidden=assohidden;
		this.resumePosition=resumePosition;
		this.fromSearch=fromSearch;
	}

	public TasksFragmentAdapter(Activity context, ArrayList<HashMap<String, String>> itemname, byte assohidden, CMInterfaces.ResumePosition resumePosition, CMInterfaces.ClickListener clickListener)
	{
		this.context=context;
		this.itemname=itemname;
		this.asso_hidden=assohidden;
		this.resumePosition=resumePosition;
		this.clickListener=clickListener;
	}


	@Override
	public TasksFragmentAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.tasks_list_item, parent, false);
		// Every holder is given the same clickListener, fixed when the holder is created.
		TasksFragmentAdapter.MyViewHolder myViewHolder = new TasksFragmentAdapter.MyViewHolder(itemview,clickListener);
		return myViewHolder;
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, final int position)
	{
		final HashMap<String,String> map = (HashMap<String, String>) itemname.get(position);
		// sdf parses stored dates, sdf1 formats dates for display, and timeformat2 formats
		// reminder times in the device time zone.
		SimpleDateFormat sdf = new SimpleDateFormat(context.getString(R.string.year_month_date));
		SimpleDateFormat sdf1 = new SimpleDateFormat(context.getString(R.string.day_month_year));
		SimpleDateFormat timeformat = new SimpleDateFormat(context.getString(R.string.hour_min_sec));
		timeformat.setTimeZone(TimeZone.getTimeZone("GMT"));
		SimpleDateFormat timeformat2 = new SimpleDateFormat(context.getString(R.string.hour_min_am_pm));
		timeformat2.setTimeZone(TimeZone.getDefault());

		holder.task_name.setText(map.get(DBquery.tASK_NAME));
		// Rows are recycled, so both branches set visibility and padding. High priority shows the
		// icon with no left padding; any other value, including null, hides it and indents name,
		// details and reminder by 20dp.
		if(map.get(DBquery.tASK_PRIORITY)!=null && map.get(DBquery.tASK_PRIORITY).equals(context.getString(R.string.priority_high)))
		{
			holder.priority.setVisibility(View.VISIBLE);
			holder.task_name.setPadding(0,0,0,0);
			holder.taskdetails.setPadding(0,0,0,0);
			holder.task_reminder.setPadding(0,0,0,0);
		}
		else
		{
			// This converts 20dp to pixels for the current screen; at a density of 2.0 it gives
			// 40px.
			float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
			holder.task_name.setPadding((int)px,0,0,0);
			holder.taskdetails.setPadding((int)px,0,0,0);
			holder.task_reminder.setPadding((int)px,0,0,0);
			holder.priority.setVisibility(View.GONE);
		}
		if(asso_hidden==0)
		{
			holder.keywordassowith.setVisibility(View.GONE);
			holder.asso_with.setVisibility(View.GONE);
		}
		else if (asso_hidden==1)
		{
			// The icon is picked by association type. If the type matches none of the listed
			// modules, setImageResource is not called, but the views are still shown with the
			// association text.
			if(map.get(DBquery.tASK_ASSOWITH)!=null && !map.get(DBquery.tASK_ASSOWITH).equals(""))
			{
				if(map.get(DBquery.aSSOTYPE)!=null && map.get(DBquery.aSSOTYPE).equals(CMModules.module_Companies))
				{
					holder.keywordassowith.setImageResource(R.drawable.ic_business_grey600_48dp);
				}
				else if (map.get(DBquery.aSSOTYPE) != null && map.get(DBquery.aSSOTYPE).equals(CMModules.module_Contacts))
				{
					holder.keywordassowith.setImageResource(R.drawable.left_nav_contacts);
				}
				else if (map.get(DBquery.aSSOTYPE)!=null && (map.get(DBquery.aSSOTYPE).equals(CMModules.modulePotentials) || map.get(DBquery.aSSOTYPE).equals(CMModules.module_Deals)))
				{
					holder.keywordassowith.setImageResource(R.drawable.left_nav_deals);
				}
				holder.keywordassowith.setVisibility(View.VISIBLE);
				holder.asso_with.setVisibility(View.VISIBLE);
				holder.asso_with.setText(map.get(DBquery.tASK_ASSOWITH));
			}
			else
			{
				holder.keywordassowith.setVisibility(View.GONE);
				holder.asso_with.setVisibility(View.GONE);
			}
		}

		// If the due date fails to parse, the date is hidden.
		if(map.get(DBquery.tASK_DUE_DATE)!=null && !map.get(DBquery.tASK_DUE_DATE).equals(""))
		{
			try {
				// The due date is parsed with the year_month_date pattern and shown in the
				// day_month_year pattern; if parsing fails the date view is hidden.
				Date date = sdf.parse(map.get(DBquery.tASK_DUE_DATE));
				holder.task_duedate.setVisibility(View.VISIBLE);
				holder.task_duedate.setText(sdf1.format(date));
			} catch (ParseException e) {
				holder.task_duedate.setVisibility(View.GONE);
			}
		}
		else
			holder.task_duedate.setVisibility(View.GONE);

		if(map.get(DBquery.tASK_OWNER)!=null && !map.get(DBquery.tASK_OWNER).equals(""))
		{
			holder.keywordowner.setVisibility(View.VISIBLE);
			holder.task_owner.setVisibility(View.VISIBLE);
			holder.task_owner.setText(map.get(DBquery.tASK_OWNER));
		}
		else
		{
			holder.keywordowner.setVisibility(View.GONE);
			holder.task_owner.setVisibility(View.GONE);
		}

		// The badge background is chosen by matching against localized status strings. An
		// unmatched status keeps the recycled background and text color, while the text itself is
		// set further down whatever its value.
		if (map.get(DBquery.tASK_STATUS)!=null && !map.get(DBquery.tASK_STATUS).equals(""))
		{
			if (map.get(DBquery.tASK_STATUS).equals(context.getString(R.string.status_inprogress)))
			{
				holder.task_status.setBackgroundResource(R.drawable.inprogress);
				holder.task_status.setTextColor(context.getResources().getColor(R.color.white));
			}
			else if (map.get(DBquery.tASK_STATUS).equals(context.getString(R.string.status_notstarted)))
			{
				holder.task_status.setBackgroundResource(R.drawable.notstarted);
				holder.task_status.setTextColor(context.getResources().getColor(R.color.white));
			}
			else if (map.get(DBquery.tASK_STATUS).equals(context.getString(R.string.status_onhold)))
			{
				holder.task_status.setBackgroundResource(R.drawable.onhold);
				holder.task_status.setTextColor(context.getResources().getColor(R.color.white));
			}
			else if (map.get(DBquery.tASK_STATUS).equals(context.getString(R.string.status_completed)))
			{
				holder.task_status.setBackgroundResource(R.drawable.completed);
				holder.task_status.setTextColor(context.getResources().getColor(R.color.white));
			}
		}

		// The reminder is split on whitespace: the first token is the date, and each further token
		// is joined to it and parsed as a GMT date-time. With a single token the loop never runs
		// and the view's visibility is not touched; with several, the last one is what stays on
		// screen.
		if(map.get(DBquery.tASK_REMINDER)!=null && map.get(DBquery.tASK_REMINDER).trim().length()!=0)
		{
			try {
				StringTokenizer t = new StringTokenizer(map.get(DBquery.tASK_REMINDER));
				String dateToken = t.nextToken();
				// Parsing the date token alone checks it first, so a bad date goes to the catch
				// and hides the reminder.
				Date date = sdf.parse(dateToken);
				SimpleDateFormat gmtDateTime = new SimpleDateFormat(context.getString(R.string.year_month_date) + " " + context.getString(R.string.hour_min_sec));
				gmtDateTime.setTimeZone(TimeZone.getTimeZone("GMT"));
				while ((t.hasMoreTokens()))
				{
					// Parsing in GMT and then formatting with timeformat2 shifts the time into the
					// device's zone.
					Date time = gmtDateTime.parse(dateToken + " " + t.nextToken());
					holder.task_reminder.setVisibility(View.VISIBLE);
					holder.task_reminder.setText(sdf1.format(time) + ", " + timeformat2.format(time));
				}
			} catch (ParseException e) {
				holder.task_reminder.setVisibility(View.GONE);
			}
		}
		else
			holder.task_reminder.setVisibility(View.GONE);

		holder.task_status.setText(map.get(DBquery.tASK_STATUS));


		// This replaces the holder's click listener on task_list_item for this row, and the
		// position it captures is fixed at bind time.
		if(fromSearch)
		{
			holder.task_list_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					String taskid = itemname.get(position).get(DBquery.tASK_ID);
					Intent detailsintent = new Intent(context, TasksDetailsViewActivity.class);
					// The row position is passed to resumePosition before the details screen
					// starts.
					resumePosition.scrollToPosition(position);
					detailsintent.putExtra(DBquery.tASK_ID,taskid);
					detailsintent.putExtra(DBquery.s_No,map.get(DBquery.s_No));

					// Scene transition options are passed only on Lollipop and later; older
					// versions start the activity plainly.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
					{
						ActivityOptionsCompat options = ActivityOptionsCompat
								.makeSceneTransitionAnimation(context);
						context.startActivity(detailsintent, options.toBundle());
					}
					else
					{
						context.startActivity(detailsintent);
					}
				}
			});
		}
		// Selection state comes from SelectableAdapter. Both branches reset the check mark,
		// background and elevation because views are recycled.
		if (isSelected(position)) {
			holder.checked.setVisibility(View.VISIBLE);
			holder.task_list_item.setBackgroundColor(context.getResources().getColor(R.color.longpress));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				holder.task_list_item.setElevation(5);

		}
		else {
			holder.checked.setVisibility(View.GONE);
			holder.task_list_item.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				holder.task_list_item.setElevation(0);
		}

	}


	/**
	 * The filtered rows are copied into a new list, so later removals do not touch the argument;
	 * notifyDataSetChanged then redraws every row.
	 */
	public void setFilter (ArrayList<HashMap<String, String>> filteredaccounts)
	{
		itemname=new ArrayList<HashMap<String, String>>();
		itemname.addAll(filteredaccounts);
		notifyDataSetChanged();
	}



	@Override
	public int getItemCount()
	{
		return itemname.size();
	}

	/**
	 * super.toggleSelection returns the new state, and the task id is added to or removed from
	 * deleteList to match; with duplicate ids, remove drops only the first.
	 */
	@Override
	public boolean toggleSelection(int pos) {
		boolean selected = super.toggleSelection(pos);
		String id = itemname.get(pos).get(DBquery.tASK_ID);

		if(selected)
			deleteList.add(id);
		else deleteList.remove(id);
		return selected;
	}

	public void removeItem(int position) {
		itemname.remove(position);
		notifyItemRemoved(position);
	}

	/**
	 * deleteList is cleared first. The caller's list is sorted high to low in place and emptied,
	 * so removing a later index never shifts an earlier one. For [2,5,3,4] the order becomes
	 * [5,4,3,2] and one run gives removeRange(2,4); for [7,3,2], removeItem(7) runs, then
	 * removeRange(2,2).
	 */
	public void removeItems(List<Integer> positions) {
		deleteList.clear();
		// Remove from the highest position down, batching runs of consecutive positions
		Collections.sort(positions, new Comparator<Integer>() {
			@Override
			public int compare(Integer lhs, Integer rhs) {
				return rhs - lhs;
			}
		});
		while (!positions.isEmpty()) {
			if (positions.size() == 1) {
				removeItem(positions.get(0));
				positions.remove(0);
			} else {
				int count = 1;
				// The run grows while each next position is exactly one below the one before it.
				while (positions.size() > count && positions.get(count).equals(positions.get(count - 1) - 1)) {
					++count;
				}
				if (count == 1) {
					removeItem(positions.get(0));
				} else {
					// The run's last element is its lowest position, which is where the range
					// starts.
					removeRange(positions.get(count - 1), count);
				}
				for (int i = 0; i < count; ++i) {
					positions.remove(0);
				}
			}
		}
	}

	/**
	 * Each removal at positionStart shifts the next item into that index, so removing itemCount
	 * times clears the whole range.
	 */
	private void removeRange(int positionStart, int itemCount) {
		for (int i = 0; i < itemCount; ++i) {
			itemname.remove(positionStart);
		}
		notifyItemRangeRemoved(positionStart, itemCount);
	}

	/**
	 * The caller gets the adapter's own list, which toggleSelection and removeItems keep changing.
	 */
	public ArrayList<String> getDeleteList(){
		return deleteList;
	}

	/**
	 * This starts the same details launch as the search click handler, with the same extras and
	 * transition rule, for a given position.
	 */
	public void openDetailsView(int position)
	{
			HashMap<String, String> map = itemname.get(position);
			String taskid = map.get(DBquery.tASK_ID);
			Intent detailsintent = new Intent(context, TasksDetailsViewActivity.class);
			resumePosition.scrollToPosition(position);
			detailsintent.putExtra(DBquery.tASK_ID,taskid);
			detailsintent.putExtra(DBquery.s_No,map.get(DBquery.s_No));

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			{
				ActivityOptionsCompat options = ActivityOptionsCompat
						.makeSceneTransitionAnimation(context);
				context.startActivity(detailsintent, options.toBundle());
			}
			else
			{
				context.startActivity(detailsintent);
			}
	}
}
