/*
 * Shows a form that creates a task, or edits one passed in through the launching intent, and on
 * save writes it to the local database. In some cases, when a network is available, it also calls
 * InsertDataServer or EditDataClass. initViews binds the views and reads the intent extras, which
 * set editTask and fill hashMap with the original values; onCreate then fills the fields and wires
 * up the pickers and dialogs. The picker callbacks update the shared dueDate and reminderDate
 * calendars and the text fields, and setDueDate also shows or hides the reminder and status rows.
 * Saving runs from onOptionsItemSelected to insert_task, which builds one map from the field
 * texts, checks the association and reminder, and then inserts or updates the row, first recording
 * changed field names through editedFieldsInsert when an edit is made offline.
 */
package com.zoho.cm.CMTasks;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.MultiAutoCompleteTextView;
import android.widget.MultiAutoCompleteTextView.CommaTokenizer;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMDatabase.DBquery;
import com.zoho.cm.CMGeneral.EditDataClass;
import com.zoho.cm.CMGeneral.InsertDataServer;
import com.zoho.cm.CMUtil.AutoCompleteViewAdapter;
import com.zoho.cm.CMUtil.CMModules;
import com.zoho.cm.CMUtil.IntentPutExtras;
import com.zoho.cm.CMUtil.JSONKeys;
import com.zoho.cm.CMUtil.Utils;
import com.zoho.cm.CMViews.CustomAutoCompleteTextView;
import com.zoho.cm.Login.SharedPref;
import com.zoho.cm.R;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * Form state lives in fields that onCreate, the anonymous listeners and insert_task all read and
 * write, so a callback's effect reaches the save through these fields rather than through return
 * values.
 */
public class TasksEditActivity extends AppCompatActivity{

	/**
	 * True only when the intent carried the edit extra equal to its own key; initViews sets it,
	 * and onCreate calls initViews before testing it.
	 */
	boolean editTask;
	/**
	 * Copies of the original task's name, owner, id and serial number, taken from hashMap in
	 * initViews; taskOwner is also set to the signed-in user's name when adding and to the owner
	 * text when the owner dialog opens.
	 */
	String taskname, taskOwner, taskID, taskSno;
	public EditText name, owner, duedate, reminder, priority, edit_taskreminder_time_et, status;
	CustomAutoCompleteTextView assowith;
	TextInputLayout name_layout,edit_task_assowith;
	MultiAutoCompleteTextView tags;
	private DatePickerDialog reminderPicker, dueDatePicker;
	View  dueDateLayout, statusLayout, reminderLayout;
	/**
	 * Due date picked by the user or parsed from the stored task; setDueDate sets picked dates to
	 * 23:59, so a task due today is not yet past. The reminder picker bound, setReminderDate and
	 * isPastDate all read it.
	 */
	Calendar dueDate = Calendar.getInstance();
	Calendar reminderDate = Calendar.getInstance();
	TextView toolbarTitle;
	Toolbar toolbar;
	SimpleDateFormat readTime, readFormat, writeFormat, writeTime;
	/**
	 * Names handed to the company, contact and deal loaders in onCreate; validateAssociate accepts
	 * an association only when its trimmed text is in this list.
	 */
	ArrayList<String> validEntityNames =  new ArrayList<String>();
	/**
	 * editText and task_fields are parallel lists: the view at index i supplies the value stored
	 * under the key at index i, in both insert_task and editedFieldsInsert, so both must be
	 * appended in the same order.
	 */
	ArrayList<EditText> editText = new ArrayList<EditText>();
	ArrayList<String> task_fields = new ArrayList<String>();
	/**
	 * chosen_assoWith and chosen_assoType hold the association name and its module, taken from an
	 * intent extra, the stored task or a picked suggestion; insert_task uses the type to choose
	 * the id lookup and the stored module.
	 */
	String hours, minutes, chosen_assoWith="", chosen_assoType="";
	/**
	 * Last hour and minute picked in the time dialog, 0 and 0 until then; setReminderDate also
	 * uses them as the reminder's time of day.
	 */
	private int reminderHour = 0, reminderMin = 0;
	/**
	 * Original values of the task being edited, keyed by DBquery column names; it stays empty when
	 * no company_details extra was given.
	 */
	HashMap<String,String> hashMap = new HashMap<String, String>();
	/**
	 * The moment the activity was created; it seeds both date pickers and is the earliest day the
	 * reminder picker allows.
	 */
	Calendar calendar = Calendar.getInstance();
	/**
	 * Values from the task_details extra; only the association is read from them.
	 */
	HashMap<String, String> fromEmpty = new HashMap<String, String>();
	/**
	 * Map reused for the offline edited-fields record that editedFieldsInsert builds.
	 */
	HashMap<String, String> editedMap = new HashMap<String, String>();
	/**
	 * Suggestion rows for the association field; insert_task also searches it to find the module
	 * of a typed name.
	 */
	ArrayList<HashMap<String, String>> entitiesList;

	/**
	 * initViews must run first, because it sets editTask, hashMap and the association values that
	 * the branches below read. The text listeners are attached after the fields are prefilled, so
	 * the prefill does not trigger validation.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tasks_edit_layout);
		initViews();

		//for setting the date and time in edittext.
		readTime = new SimpleDateFormat(getString(R.string.hour_min_sec));
		// Stored reminder times are read with readTime and shown with writeTime. Dates are read
		// and written with the same year_month_date pattern, so a stored date comes back unchanged
		// through the shown text.
		writeTime = new SimpleDateFormat(getString(R.string.hour_min_am_pm));
		readFormat = new SimpleDateFormat(getString(R.string.year_month_date));
		writeFormat = new SimpleDateFormat(getString(R.string.year_month_date));

		//*************************************EDIT TASK***************************************//
		if (editTask==true) {
			//completing the toolbar and setting the mandatory fields.
			toolbarTitle.setText(getString(R.string.option_edit)+" "+hashMap.get(DBquery.tASK_NAME));
			name.setText(hashMap.get(DBquery.tASK_NAME));
			//for setting the date and time into respective taskfields.
			try {
				// With no stored due date, the placeholder is shown and the reminder fields are
				// greyed out and disabled, since the reminder picker is bounded by the due date.
				if(hashMap.get(DBquery.tASK_DUE_DATE) == null || hashMap.get(DBquery.tASK_DUE_DATE).equals("")){
					duedate.setText(getString(R.string.year_month_date));
					reminder.setTextColor(getResources().getColor(R.color.longpress));
					edit_taskreminder_time_et.setTextColor(getResources().getColor(R.color.longpress));
					reminder.setEnabled(false);
					edit_taskreminder_time_et.setEnabled(false);
				}
				else {
					// The parsed date replaces dueDate's time. setDueDate with isFromDB true only
					// formats it and updates the rows; it does not move the time to 23:59.
					dueDate.setTimeInMillis(readFormat.parse(hashMap.get(DBquery.tASK_DUE_DATE)).getTime());
					setDueDate(0, 0, 0, true);
				}
				// A stored reminder takes one of three shapes: empty, a date and a GMT time
				// separated by whitespace, or the comma-joined date and shown time that
				// insert_task writes.
				if(hashMap.get(DBquery.tASK_REMINDER) == null || hashMap.get(DBquery.tASK_REMINDER).trim().length() == 0){
					reminder.setText(R.string.day_month_year);
					edit_taskreminder_time_et.setText(R.string.default_reminder_time);
				}
				else if(hashMap.get(DBquery.tASK_REMINDER).contains(",") == false){
					// StringTokenizer splits on whitespace: the first token is the date and the
					// second is the time.
					StringTokenizer st = new StringTokenizer(hashMap.get(DBquery.tASK_REMINDER));
					String taskreminderdate = st.nextToken();
					String taskreminderTime = st.nextToken();
					// The time token is read as GMT and formatted in the device zone, so the field
					// shows local time.
					readTime.setTimeZone(TimeZone.getTimeZone("GMT"));
					Date reminderTime = readTime.parse(taskreminderTime);
					Date reminderDate = readFormat.parse(taskreminderdate);
					reminder.setText(writeFormat.format(reminderDate.getTime()));
					writeTime.setTimeZone(TimeZone.getDefault());
					edit_taskreminder_time_et.setText(writeTime.format(reminderTime.getTime()));
				}
				else{
					SimpleDateFormat format1 = new SimpleDateFormat(getString(R.string.year_month_date));
					// sprd[0] is the date and sprd[1] the shown time. split drops an empty tail,
					// so a value like "date," gives one element and both reminder fields keep
					// their layout text.
					String[] sprd = hashMap.get(DBquery.tASK_REMINDER).split(",");
					try {
						// Shown in writeFormat, the form validateTaskReminderDate and the save read.
						String formatted_date = writeFormat.format(format1.parse(sprd[0])
								.getTime()).replace("\\/", "/");
						if(sprd.length > 1)
						{
							reminder.setText(formatted_date);
							edit_taskreminder_time_et.setText(sprd[1]);
						}
					}
					catch (ParseException pe) {
						pe.printStackTrace();
					}
				}
			}
			catch (ParseException e) {
				e.printStackTrace();
			}
			// The association name and type come from the stored task, replacing any values that
			// initViews set from intent extras.
			assowith.setText(hashMap.get(DBquery.tASK_ASSOWITH));
			chosen_assoType = hashMap.get(DBquery.aSSOTYPE);
			chosen_assoWith = hashMap.get(DBquery.tASK_ASSOWITH);
			priority.setText(hashMap.get(DBquery.tASK_PRIORITY));
			status.setText(hashMap.get(DBquery.tASK_STATUS));
			owner.setText(hashMap.get(DBquery.tASK_OWNER));
			// Tags cannot be edited here: the label and the field are hidden, and insert_task then
			// carries the stored tags through unchanged.
			TextView t1 = ((TextView) findViewById(R.id.tags));
			t1.setVisibility(View.GONE);
			tags.setVisibility(View.GONE);
		}
		//*************************************ADD NEW TASK***************************************//
		else {
			// A new task starts with placeholder dates and a disabled reminder until a due date is
			// picked.
			duedate.setText(R.string.day_month_year);
			reminder.setText(R.string.day_month_year);
			edit_taskreminder_time_et.setText(R.string.default_reminder_time);
			reminder.setTextColor(getResources().getColor(R.color.longpress));
			edit_taskreminder_time_et.setTextColor(getResources().getColor(R.color.longpress));
			reminder.setEnabled(false);
			edit_taskreminder_time_et.setEnabled(false);
			
			// The default owner is the signed-in user, looked up from the saved zuid to a user id
			// and then to the profile name.
			taskOwner = DBManager.getInstance(this).getOrgUserProfileName(DBManager.getInstance(this).getUserIDFromZuid(SharedPref.getZuid(this)));
			owner.setText(taskOwner);
		}

		/****************************************** OWNER ****************************************/

		final String[] orgUsersNames = Utils.getOrgUsersArray(this);
		// The field is not focusable, so the owner can change only through the list dialog opened
		// on click.
		owner.setFocusable(false);
		owner.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showOwnersListPopup(orgUsersNames);
			}
		});
 
		/*********************************** ASSOCIATED FUNCTIONALITIES *****************/

		entitiesList = Utils.getCompaniesList(validEntityNames, this);
		// Companies, contacts and deals are merged into one suggestion list, and each loader also
		// receives validEntityNames.
		entitiesList.addAll(Utils.getContactsList(validEntityNames, this));
		entitiesList.addAll(Utils.getDealsList(validEntityNames, this));

		AutoCompleteViewAdapter adapter = new AutoCompleteViewAdapter(getBaseContext(), R.layout.autocomplete_layout, entitiesList);
		// Suggestions appear from the second typed character.
		assowith.setThreshold(2);
		assowith.setAdapter(adapter);

		name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				validateEditText(s);
			}
		});

		// Validating again on focus loss shows the empty-name error even when the user never
		// typed.
		name.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					validateEditText(((EditText) v).getText());
				}
			}
		});
		// Typing only clears the association error; the existence check waits for focus loss, so a
		// partly typed name is not flagged mid-word.
		assowith.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				validateAssowith(s);
			}
		});

		assowith.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					validateAssowith(((EditText) v).getText());
					validateAssociate();
				}
			}
		});

		editText.add(name);
		editText.add(status);
		editText.add(assowith);
		editText.add(priority);
		editText.add(owner);

		task_fields.add(DBquery.tASK_NAME);
		task_fields.add(DBquery.tASK_STATUS);
		task_fields.add(DBquery.tASK_ASSOWITH);
		task_fields.add(DBquery.tASK_PRIORITY);
		task_fields.add(DBquery.tASK_OWNER);

		assowith.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The picked row's map, stored as the row's tag under autocomplete_key, supplies
				// both the name and the module type, so a picked entry needs no later lookup.
				HashMap<String, String> map = (HashMap<String, String>) view.getTag(R.id.autocomplete_key);
				chosen_assoWith = map.get("name");
				assowith.setText(chosen_assoWith);
				chosen_assoType = map.get("type");
			}
		});

		/*********************************** DUE DATE AND REMINDER **********************/

		duedate.setInputType(InputType.TYPE_NULL);
		// TYPE_NULL keeps the keyboard from opening for the date and time fields; they are filled
		// only through the picker dialogs.
		reminder.setInputType(InputType.TYPE_NULL);
		edit_taskreminder_time_et.setInputType(InputType.TYPE_NULL);

		//dialogue for selecting the due date.
		dueDatePicker = new DatePickerDialog(this, new OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// Picked dates go through setDueDate with isFromDB false, which sets the time to
				// 23:59 of that day.
				setDueDate(year, monthOfYear, dayOfMonth, false);
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));

		//dialogue for setting the reminder date.
		reminderPicker = new DatePickerDialog(this, new OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				setReminderDate(year, monthOfYear, dayOfMonth);
			}
		},  calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		// A reminder cannot fall before the creation day; the latest allowed day is set each time
		// the field is touched.
		reminderPicker.getDatePicker().setMinDate(calendar.getTimeInMillis());


		duedate.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (dueDatePicker != null) {
					dueDatePicker.show();
					Utils.hideSoftKeyboard(TasksEditActivity.this);
				}
				// Returning false lets the touch also reach the EditText.
				return false;
			}
		});

		reminder.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(!duedate.getText().toString().equals("")){
					if (reminderPicker != null) {
						// The upper bound is now for an edited task that is already past due;
						// otherwise it is the due date itself, 23:59 of that day for a picked
						// date.
						reminderPicker.getDatePicker().setMaxDate((editTask &&
								isPastDate(dueDate)) ? 
										System.currentTimeMillis() : dueDate.getTimeInMillis());
						Utils.hideSoftKeyboard(TasksEditActivity.this);
						reminderPicker.show();
					}
				}
				else {
					Toast.makeText(TasksEditActivity.this, R.string.due_needed, Toast.LENGTH_LONG).show();
				}
				return false;
			}
		});


		// The 24-hour dialog opens at the last picked time. timePickerListener is a field
		// initializer, so it already exists when this line runs.
		mTimePicker = new TimePickerDialog(this, timePickerListener, reminderHour, reminderMin, true);
		mTimePicker.setTitle(R.string.select_time);
		edit_taskreminder_time_et.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mTimePicker.show();
				return false;
			}
		});

		/******************************************** STATUS *****************************************/

		status.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The four choices are in the order the switch below expects. The pre-checked item
				// is the one matching the current text, or none (-1).
				final String[] items = new String[4];
				items[0] = getString(R.string.status_inprogress);
				items[1] = getString(R.string.status_onhold);
				items[2] = getString(R.string.status_notstarted);
				items[3] = getString(R.string.status_completed);

				AlertDialog.Builder builder = new AlertDialog.Builder(TasksEditActivity.this);
				builder.setTitle(R.string.status_label);
				if(status.getText().toString().trim().equals(getString(R.string.status_inprogress))){
					builder.setSingleChoiceItems(items, 0, null);
				}
				else if(status.getText().toString().trim().equals(getString(R.string.status_onhold))){
					builder.setSingleChoiceItems(items, 1, null);
				}
				else if(status.getText().toString().trim().equals(getString(R.string.status_notstarted))){
					builder.setSingleChoiceItems(items, 2, null);
				}
				else if(status.getText().toString().trim().equals(getString(R.string.status_completed))){
					builder.setSingleChoiceItems(items, 3, null);
				}
				else {
					builder.setSingleChoiceItems(items, -1, null);
				}
				builder.setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// With nothing checked the position is -1 and no case matches, so OK
						// leaves the status unchanged.
						switch (((AlertDialog) dialog).getListView().getCheckedItemPosition()) {
						case 0:
							status.setText(getString(R.string.status_inprogress));
							break;
						case 1:
							status.setText(getString(R.string.status_onhold));
							break;
						case 2:
							status.setText(getString(R.string.status_notstarted));
							break;
						case 3:
							status.setText(getString(R.string.status_completed));
							break;
						}
					}
				});
				builder.setNegativeButton(R.string.option_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		});

		/******************************************* PRIORITY ****************************************/

		priority.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same pattern as the status dialog with two choices: a current text that matches
				// neither choice pre-checks nothing, and OK then changes nothing.
				final String[] items = new String[2];
				items[0] = getString(R.string.priority_low);
				items[1] = getString(R.string.priority_high);
				AlertDialog.Builder builder = new AlertDialog.Builder(TasksEditActivity.this);
				builder.setTitle(getString(R.string.entity_priority));
				if(priority.getText().toString().trim().equals(getString(R.string.priority_low))){
					builder.setSingleChoiceItems(items, 0, null);
				}
				else if(priority.getText().toString().trim().equals(getString(R.string.priority_high))){
					builder.setSingleChoiceItems(items, 1, null);
				}
				else {
					builder.setSingleChoiceItems(items, -1, null);
				}
				builder.setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (((AlertDialog) dialog).getListView().getCheckedItemPosition()) {
						case 0:
							priority.setText(getString(R.string.priority_low));
							break;
						case 1:
							priority.setText(getString(R.string.priority_high));
							break;
						}
					}
				});
				builder.setNegativeButton(R.string.option_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		});

		/****************************************** TAGS *******************************************/

		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String,String>>();
		// Tag suggestions come from every stored tag name; they show after two typed characters,
		// and each tag is split off at a comma.
		list = DBManager.getInstance(this).getTaskTags();
		final ArrayList<String> tag_names = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			tag_names.add(list.get(i).get(DBquery.tAG_NAME));
		}
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line, tag_names);
		tags.setAdapter(adapter1);
		tags.setThreshold(2);
		tags.setTokenizer(new CommaTokenizer());
		tags.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// A picked tag is removed from tag_names and the adapter is rebuilt, so the same
				// tag is not offered again while this screen is open.
				tag_names.remove(parent.getItemAtPosition(position));
				ArrayAdapter adapter = new ArrayAdapter<String>(TasksEditActivity.this,
						android.R.layout.simple_list_item_1, tag_names);
				tags.setAdapter(adapter);
			}
		});
	}

	/********************************************* OWNERS FUNCTION ******************************/

	public void showOwnersListPopup(final String[] orgUsersNames){

		// Pre-checks the entry that matches the current owner text, ignoring case; when nothing
		// matches, the first entry is pre-checked.
		int size = orgUsersNames.length;
		int position = 0;
		taskOwner = owner.getText().toString();
		for(int i=0;i<size;i++){
			if(orgUsersNames[i].equalsIgnoreCase(taskOwner)){
				position = i;
				break;
			}
		}

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.task_owner);
		builder.setSingleChoiceItems(orgUsersNames, position, null);
		builder.setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
				if (selectedPosition < orgUsersNames.length) { // position 0 is checked even in an empty list
					owner.setText(orgUsersNames[selectedPosition]);
				}
			}
		});
		builder.setNegativeButton(R.string.option_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Called to initialize all the variables and inflate the views.
	 */

	private void initViews() {
		// Binds the views, sets up the toolbar and reads the intent extras; onCreate depends on
		// the editTask, hashMap and association fields set here.
		name = (EditText) findViewById(R.id.edit_task_name_et);
		priority = (EditText) findViewById(R.id.edit_task_priority_et);
		owner = (EditText) findViewById(R.id.edit_task_owner_et);
		reminder = (EditText) findViewById(R.id.edit_reminder_date);
		duedate = (EditText) findViewById(R.id.edit_due_date_et);
		reminderLayout = (View) findViewById(R.id.reminder_layout);
		dueDateLayout = (View) findViewById(R.id.duedate_layout);
		statusLayout = (View) findViewById(R.id.status_layout);
		tags = (MultiAutoCompleteTextView) findViewById(R.id.edit_task_tags_et);
		assowith = (CustomAutoCompleteTextView) findViewById(R.id.edit_task_assowith_et);
		name_layout = (TextInputLayout) findViewById(R.id.edit_task_name);
		edit_task_assowith = (TextInputLayout) findViewById(R.id.edit_task_assowith);
		status = (EditText) findViewById(R.id.edit_task_status_et);
		toolbar = (Toolbar)findViewById(R.id.tool_bar);
		edit_taskreminder_time_et = (EditText) findViewById(R.id.edit_reminder_time);
		setSupportActionBar(toolbar);
		name.setFilters(new InputFilter[]{Utils.smileysFilter});

		// hide input method when open the activity
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
		toolbarTitle.setVisibility(View.VISIBLE);
		toolbarTitle.setText(R.string.add_task);
		toolbar.setTitleTextColor(getResources().getColor(R.color.white));

		toolbar.setNavigationOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Intent intent = getIntent();
		String add_associate = intent.getStringExtra(IntentPutExtras.add_associate);
		// When the add_associate extra equals its own key, the task is being added from a record,
		// and that record's name and module become the association.
		if (add_associate != null && add_associate.equals(IntentPutExtras.add_associate)) {
			String assoName = intent.getStringExtra(DBquery.cOMPANY_NAME);
			chosen_assoType = intent.getStringExtra(IntentPutExtras.module);
			chosen_assoWith = assoName;
			assowith.setText(assoName);
		}
		String edit = intent.getStringExtra(IntentPutExtras.edit);
		editTask = ((edit != null && edit.equals(IntentPutExtras.edit)) ? true : false);
		Serializable givenDetails = intent.getSerializableExtra(IntentPutExtras.company_details);
		// The details extra supplies the original values for an edit; the name, owner, id and
		// serial number are copied out of it.
		if(givenDetails != null && !givenDetails.equals("")) {
			hashMap = (HashMap<String, String>) givenDetails;
			taskname = hashMap.get(DBquery.tASK_NAME);
			taskOwner = hashMap.get(DBquery.tASK_OWNER);
			taskID = hashMap.get(DBquery.tASK_ID);
			taskSno = hashMap.get(DBquery.s_No);

		}
		Serializable taskDetails = intent.getSerializableExtra(IntentPutExtras.task_details);
		// A task_details extra is read last, so its association replaces one set from the
		// add_associate extra.
		if (taskDetails != null && !taskDetails.equals("")) {
			fromEmpty = (HashMap<String, String>) taskDetails;
			assowith.setText(fromEmpty.get(DBquery.tASK_ASSOWITH));
			chosen_assoWith = fromEmpty.get(DBquery.tASK_ASSOWITH);
			chosen_assoType = fromEmpty.get(IntentPutExtras.chosen_assoType);
		}
	}

	/*************************************** VALIDATION **********************************/

	/**
	 * To validate name.
	 * @param s Edit Text.
	 */

	private void validateEditText(final Editable s) {
		// A non-empty name clears the error and turns off the layout's error area; an empty one
		// shows the error text, which turns it back on.
		if (!TextUtils.isEmpty(s)) {
			name_layout.setErrorEnabled(false);
			name_layout.setError(null);
		} else {
			name_layout.setError(getString(R.string.task_name)+ " " + this
					.getResources().getString(R.string.cannot_be_empty));
		}
	}

	/**
	 * To validate assocition when user enters the values.
	 * @param s Edit Text.
	 */

	private void validateAssowith(final Editable s) {
		// Only clears the error; an empty field keeps whatever error was already shown.
		if (!TextUtils.isEmpty(s)) {
			edit_task_assowith.setError(null);
		} 
	}

	/**
	 * To validate assocition when user finishes entering the values.
	 * @return true when association is valid.
	 */

	private boolean validateAssociate() {
		// Empty text also fails, so insert_task checks for empty text first when no association is
		// allowed.
		String value = assowith.getText().toString().trim();
		if ((value.length() != 0) &&
				(validEntityNames.contains(value))){
			return true;
		}
		else {
			edit_task_assowith.setError(getString(R.string.company_contact_deal_doesnot_exist));
			return false;
		}
	}

	/************************************ DUE DATE AND REMINDER DATE ************************/

	private TimePickerDialog mTimePicker;
	/**
	 * Converts the 24-hour pick into padded 12-hour text: 14:05 gives "02 : 05 PM", 12:30 gives
	 * "12 : 30 PM" and 0:07 gives "00 : 07 AM". The raw hour and minute are kept for
	 * setReminderDate, and the text becomes the part after the comma in the stored reminder.
	 */
	private OnTimeSetListener timePickerListener = new OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
			reminderHour = selectedHour;
			reminderMin = selectedMinute;
			String aM_PM = "AM";
			if (selectedHour >= 12) {
				if (selectedHour > 12) {
					selectedHour -= 12;
				}
				aM_PM = "PM";
			}
			if(selectedHour <= 9){
				hours ="0"+selectedHour;
			}
			else {
				hours = String.valueOf(selectedHour);
			}
			if(selectedMinute <= 9){
				minutes = "0"+selectedMinute;
			}
			else {
				minutes = String.valueOf(selectedMinute);
			}
			Utils.hideSoftKeyboard(TasksEditActivity.this);
			edit_taskreminder_time_et.setText(hours + " : " + minutes + " " + aM_PM);
		}
	};

	/**
	 * To validate the given date is past date or not.
	 * @param date Date that to be validated.
	 * @return true if it is a past date.
	 */

	public boolean isPastDate(Calendar date) {
		// Compares with the current clock to the millisecond, so a due date of 23:59 today is not
		// past until that minute.
		if (date.getTimeInMillis() < System.currentTimeMillis()) {
			return true;
		}
		return false;
	}

	/**
	 * To set the given due date in Calendar and EditText field.
	 * @param year From date picker.
	 * @param monthOfYear From date picker.
	 * @param dayOfMonth From date picker.
	 * @param isFromDB True for last stored date.
	 */

	public void setDueDate(int year, int monthOfYear, int dayOfMonth, boolean isFromDB) {
		// With isFromDB true the calendar stays as parsed. A future due date shows and enables the
		// reminder and hides the status row, so the task is saved as not started. A past due date
		// hides the reminder, resets its text and shows the status row.
		if (!isFromDB) {
			dueDate.set(year, monthOfYear, dayOfMonth, 23, 59);
		}
		duedate.setText(writeFormat.format(dueDate.getTime()));
		reminder.setTextColor(getResources().getColor(R.color.black));
		edit_taskreminder_time_et.setTextColor(getResources().getColor(R.color.black));

		if(!isPastDate(dueDate)){
			reminderLayout.setVisibility(View.VISIBLE);
			reminder.setEnabled(true);
			edit_taskreminder_time_et.setEnabled(true);
			statusLayout.setVisibility(View.GONE);
		}
		else {
			reminderLayout.setVisibility(View.GONE);
			reminder.setEnabled(false);
			edit_taskreminder_time_et.setEnabled(false);
			statusLayout.setVisibility(View.VISIBLE);
			reminder.setText(R.string.year_month_date);
			edit_taskreminder_time_et.setText(R.string.default_reminder_time);

		}
	}

	/**
	 * To set the given reminder date in Calendar and EditText field.
	 * @param year From date picker.
	 * @param monthOfYear From date picker.
	 * @param dayOfMonth From date picker.
	 */

	public void setReminderDate(int year, int monthOfYear, int dayOfMonth) {
		// Uses the last picked time of day. The reminder must fall strictly before the due date:
		// with the due date at 23:59 on a day, 09:00 that day is accepted. A reminder on or after
		// the due moment is refused with a toast, and the field keeps its old text.
		reminderDate.set(year, monthOfYear, dayOfMonth, reminderHour, reminderMin);
		try{
			if(reminderDate.getTimeInMillis() < dueDate.getTimeInMillis()){
				reminder.setText(writeFormat.format(reminderDate.getTime()));
			}
			else {
				Toast.makeText(this, R.string.invalid_reminder, Toast.LENGTH_LONG).show();
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	/*********************************************** MENU *********************************/
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater menuInflater = getMenuInflater();
		// Adds the save action that onOptionsItemSelected handles.
		menuInflater.inflate(R.menu.save, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case R.id.save:

			// Disabled so repeated taps do not start a second save while this one runs. It is
			// re-enabled when the name is empty or the save did not go through.
			item.setEnabled(false);
			if (name.getText().toString().trim().length() != 0) {
				insert_task();
				item.setEnabled(!isFinishing());
			} else {
				item.setEnabled(true);
				name_layout.requestFocus();
				name_layout
				.setError(getString(R.string.task_name) + " " + this.getResources().getString(R.string.cannot_be_empty));
			}

			break;

		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * To validate the reminder date against the due date.
	 * @return true if it is valid.
	 */

	private boolean validateTaskReminderDate() {
		// Parses both texts with writeFormat, so only the days are compared, and a reminder on the
		// due day passes. Empty reminder text, or text that fails to parse, also returns true.
		if (reminder.getText().toString().trim().length() != 0) {
			try {
				return (!writeFormat.parse(reminder.getText().toString())
						.after(writeFormat.parse(duedate.getText().toString())));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/************************************ INSERT OR UPDATE *********************************/

	/**
	 * To insert a new task to database or update existing tasks.
	 */

	public void insert_task(){
		// Builds one map, hashMap2, keyed by DBquery columns and passes it to insert_tasks or
		// update_tasks. Every new or edited row is marked unsynced, with the current time as
		// modified_time.
		ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String,String>>();
		HashMap<String, String> hashMap2 = new HashMap<String, String>();

		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		hashMap2.put(DBquery.modified_time, format1.format(System.currentTimeMillis()));
		hashMap2.put(DBquery.sync, "false");

		// An edit made offline first records which fields changed, so they can be sent later.
		if (editTask ) {
			if(!Utils.isNetAvailable(this)){
				editedFieldsInsert();

			}

			// A task whose add has not yet synced stays marked adding, so it is later sent as a
			// new record rather than as an edit.
			String syncValue = hashMap.get(DBquery.sync);
			if(syncValue != null && syncValue.equalsIgnoreCase("false") && hashMap.get(DBquery.add).equals("adding")){
				hashMap2.put(DBquery.add, "adding");
			}
			else{
				hashMap2.put(DBquery.add, "editing");
			}
		}
		else{
			hashMap2.put(DBquery.add, "adding");
		}

		// The owner id is looked up from the shown name; the edit path later replaces it with the
		// stored owner id.
		hashMap2.put(DBquery.ownerid, DBManager.getInstance(this).getOrgUserID(owner.getText().toString()));
		hashMap2.put(JSONKeys.ownername, owner.getText().toString());
		hashMap2.put(DBquery.followers, DBManager.getInstance(this).getUserIDFromZuid(SharedPref.getZuid(this)));

		//**********************TAGS***********************//

		if(tags.getVisibility() == View.VISIBLE){
			String tag = tags.getText().toString().trim();
			if(tag.length()!=0){
				hashMap2.put("tags", "~"+(tag.contains(", ")?tag.replace(", ",","):tag));
			}
		}
		else {
			hashMap2.put("tags", hashMap.get(DBquery.tags));
		}

		String dueDateString = duedate.getText().toString();
		// Date text that isDateSet rejects is left out, so no due date is stored for it.
		if(isDateSet(dueDateString)){
			hashMap2.put(DBquery.tASK_DUE_DATE, dueDateString);
		}

		//*******************ASSOCITATION********************//

		String reminderDateTime;
		// Stored as the date and time joined by a comma, the shape that the edit branch of
		// onCreate reads back.
		if(isDateSet(reminder.getText().toString())){
			reminderDateTime = (reminder.getText().toString()+","+edit_taskreminder_time_et.getText().toString()).toString();
			hashMap2.put(DBquery.tASK_REMINDER, reminderDateTime);
		}
		if(assowith.getText().toString().trim().length() != 0){
			boolean isValid = validateAssociate();
			if(isValid){
				// A name typed rather than picked takes the name and type of the entity it names.
				String typed = assowith.getText().toString().trim();
				for (int i = 0; i < entitiesList.size() && !typed.equals(chosen_assoWith); i++) {
					if (typed.equals(entitiesList.get(i).get("name"))) {
						chosen_assoWith = typed;
						chosen_assoType = entitiesList.get(i).get("type");
					}
				}
				// Deals are stored under the potentials module name; other types are stored as
				// chosen.
				if(chosen_assoType.equalsIgnoreCase(CMModules.module_Deals)){
					hashMap2.put(DBquery.aSSOTYPE, CMModules.modulePotentials);
				}
				else{
					hashMap2.put(DBquery.aSSOTYPE, chosen_assoType);
				}

				hashMap2.put(DBquery.tASK_ASSOWITH, chosen_assoWith);

				// The id is looked up by name in the module's table; any type other than companies
				// or contacts is looked up as a deal.
				if(chosen_assoType != null && chosen_assoType.trim().length() != 0){
					if (this.chosen_assoType.equals(CMModules.module_Companies)) {
						hashMap2.put(DBquery.aSSO_ID, DBManager.getInstance(this).getCompanyID(chosen_assoWith));
					} 
					else if (this.chosen_assoType.equals(CMModules.module_Contacts)) {
						hashMap2.put(DBquery.aSSO_ID, DBManager.getInstance(this).getContactID(chosen_assoWith));
					}
					else{
						hashMap2.put(DBquery.aSSO_ID, DBManager.getInstance(this).getDealID(chosen_assoWith));
					}
				}
			}
		}
		else {
			// An empty association clears its id, type and name in the saved row.
			hashMap2.put(DBquery.aSSO_ID, "");
			hashMap2.put(DBquery.aSSOTYPE, "");
			hashMap2.put(DBquery.tASK_ASSOWITH, "");
		}
		//**********************OTHER FIELDS********************//

		for (int i=0;i<editText.size();i++) {
			// Copies each paired field's text; an empty field is stored as an empty string rather
			// than left out.
			if(!editText.get(i).getText().toString().equals("")) {
				hashMap2.put(task_fields.get(i), editText.get(i).getText().toString());
			}
			else {
				hashMap2.put(task_fields.get(i), "");
			}	
		}
		// While the status row is hidden, the status is set to not started, overriding the text
		// copied above.
		if (statusLayout.getVisibility() == View.GONE){
			hashMap2.put(DBquery.tASK_STATUS, getString(R.string.status_notstarted));

		}
		arrayList.add(hashMap2);
		// Edit path: an unsynced task is updated only locally and keeps its serial number. A
		// synced task is updated locally and, when online, also sent with EditDataClass.
		if (editTask==true && !name.getText().toString().equals("")) {
			// An association that names no record is refused, as when adding.
			if(assowith.getText().toString().trim().length() != 0 && !validateAssociate()){
				edit_task_assowith.requestFocus();
				return;
			}
			if (hashMap.get(DBquery.sync).equalsIgnoreCase("false")) {
				hashMap2.put(DBquery.s_No, hashMap.get(DBquery.s_No));
				if(Utils.isNotNull(hashMap.get(DBquery.tASK_ID))) {
					hashMap2.put(DBquery.tASK_ID, hashMap.get(DBquery.tASK_ID));
				}
				hashMap2.put(DBquery.ownerid, hashMap.get(DBquery.ownerid));
				if(validateTaskReminderDate()){
					DBManager.getInstance(this).update_tasks(hashMap2);
					SharedPref.addTask(this, true);
					finish();
				}
				else {
					Toast.makeText(this, R.string.invalid_reminder, Toast.LENGTH_LONG).show();
				}
			}
			else {
				hashMap2.put(DBquery.tASK_ID, hashMap.get(DBquery.tASK_ID));
				hashMap2.put(DBquery.ownerid, hashMap.get(DBquery.ownerid));
				if (Utils.isNetAvailable(this)) {
					if(validateTaskReminderDate()){
						DBManager.getInstance(this).update_tasks(hashMap2);
						new EditDataClass(this, CMModules.module_Tasks, tags.getText().toString(),hashMap.get(DBquery.tASK_ID)).insert();
						finish();
					}
					else {
						Toast.makeText(this, R.string.invalid_reminder, Toast.LENGTH_LONG).show();
					}
				}
				else if(validateTaskReminderDate()){
					// Offline, the edited fields recorded above are sent on reconnect.
					DBManager.getInstance(this).update_tasks(hashMap2);
					SharedPref.addTask(this, true);
					finish();
				}
				else {
					Toast.makeText(this, R.string.invalid_reminder, Toast.LENGTH_LONG).show();
				}
			}
		}
		else {
			// Add path: the row is inserted locally first and sent with InsertDataServer only when
			// a network is available; after a successful insert, SharedPref.addTask is set and the
			// activity closes.
			if (!name.getText().toString().equals("") ){
				if(!assowith.getText().toString().equals("")){
					boolean isValid = validateAssociate();
					if(isValid){
						if(validateTaskReminderDate()){
							DBManager.getInstance(this).insert_tasks(hashMap2);
							if(Utils.isNetAvailable(this)){
								new InsertDataServer(this, CMModules.module_Tasks, tags.getText().toString()).insert();
							}
							SharedPref.addTask(this, true);
							finish();
						}
						else {
							Toast.makeText(this, R.string.invalid_reminder, Toast.LENGTH_LONG).show();
						}
						
					}
					else {
						edit_task_assowith.requestFocus();
						edit_task_assowith.setError(getString(R.string.company_contact_deal_doesnot_exist));
					}
				}
				else {
					// With no association, only the reminder check applies before inserting.
					if(validateTaskReminderDate()){
						DBManager.getInstance(this).insert_tasks(hashMap2);
						if(Utils.isNetAvailable(this)){
							new InsertDataServer(this, CMModules.module_Tasks, tags.getText().toString()).insert();
						}
						SharedPref.addTask(this, true);
						finish();
					}
					else {
						Toast.makeText(this, R.string.invalid_reminder, Toast.LENGTH_LONG).show();
					}
				}
			}
			else if (name.getText().toString().equals("")) {
				name_layout.requestFocus();
				name_layout
				.setError(getString(R.string.task_name)
						+ " "
						+ this.getResources().getString(
								R.string.cannot_be_empty));
			}
		}
	}

	/**
	 * To update the edited fields(offline).
	 */

	private void editedFieldsInsert() {
		// Compares each paired field with its original value and collects the keys that differ,
		// skipping keys with no original value. The list text "[a, b]" then becomes "a,b" once the
		// brackets are removed and ", " is replaced.
		ArrayList<String> editedFields = new ArrayList<String>();
		for (int i=0;i<editText.size();i++) {
			if(hashMap.get(task_fields.get(i)) != null &&
					!hashMap.get(task_fields.get(i)).equals(editText.get(i).getText().toString())) {
				editedFields.add(task_fields.get(i));
			}
		}

		// A date counts as edited only when it is set and differs from the stored text.
		if(isDateSet(duedate.getText().toString()) &&
				!duedate.getText().toString().equals(hashMap.get(DBquery.tASK_DUE_DATE))) {
			editedFields.add(DBquery.tASK_DUE_DATE);
		}
		if (isDateSet(reminder.getText().toString()) &&
				!reminder.getText().toString().equals(hashMap.get(DBquery.tASK_REMINDER))) {
			editedFields.add(DBquery.tASK_REMINDER);
		}
		String formatedString = editedFields.toString().toString().replace("[", "").replace("]", "").replaceAll(", ",",");
		editedMap.put(DBquery.entity_id, hashMap.get(DBquery.tASK_ID));
		editedMap.put(DBquery.moduleName, CMModules.module_Tasks);
		// When the task already has an edited-fields record, the new names are joined to the
		// stored ones and passed through Utils.removeDuplicates before that record is updated;
		// otherwise a new record is inserted.
		if(!DBManager.getInstance(this).getIndividualEditedFields(hashMap.get(DBquery.tASK_ID)).isEmpty()){
			String fields = formatedString + "," + DBManager.getInstance(this).
					getIndividualEditedFields(hashMap.get(DBquery.tASK_ID)).get(DBquery.fields);
			String removedDuplicates = Utils.removeDuplicates(fields);
			editedMap.put(DBquery.fields, removedDuplicates);
			DBManager.getInstance(this).updateEditedFields(editedMap);
		}
		else{
			editedMap.put(DBquery.fields, formatedString);
			DBManager.getInstance(this).insertEditedFields(editedMap);
		}
	}

	/**
	 * To know whether the date is selected.
	 * @param date Date to be checked.
	 * @return true if it is selected.
	 */

	private boolean isDateSet(String date){
		// Returns true only when the text contains none of the letters d, m and y in either case;
		// a date written as digits and separators passes, and so does an empty string.
		return (!date.contains("d") && !date.contains("D") && 
				!date.contains("m") && !date.contains("M") && 
				!date.contains("y") && !date.contains("Y"));
	}

}
