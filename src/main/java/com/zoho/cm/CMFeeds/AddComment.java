/*
 * Lets the user write a new note or comment, or edit an existing one, on the record whose id and
 * module arrive in the launching Intent, with @-mentions of organisation users and optional file
 * attachments. Mentions are picked from a dropdown of user last names. The tokenizer finds the
 * typed fragment after '@', findPosition records where the mention will end, the item click
 * listener inserts the colored name, and checkMentions removes a whole mention when its last
 * character is deleted and offers that name again. On save, attached files are uploaded first and
 * onSuccess collects their IDs; once all have arrived, insertComment encodes mentions as
 * zcm[@user#id]zcm tokens, writes the note to the local database and passes it to a server insert
 * or edit helper. fetchComments then shows the outcome, requests the record's notes again and
 * closes the screen; when editing, onCreate decodes the stored mention tokens back into colored
 * names.
 */
package com.zoho.cm.CMFeeds;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMDatabase.DBquery;
import com.zoho.cm.CMGeneral.EditDataClass;
import com.zoho.cm.CMGeneral.InsertDataServer;
import com.zoho.cm.CMRetrofit.ApiListener;
import com.zoho.cm.CMServices.DeleteFile;
import com.zoho.cm.CMServices.UploadPhoto;
import com.zoho.cm.CMUtil.AttachmentActivity;
import com.zoho.cm.CMUtil.CMApiUtil;
import com.zoho.cm.CMUtil.CMInterfaces;
import com.zoho.cm.CMUtil.CMModules;
import com.zoho.cm.CMUtil.IntentPutExtras;
import com.zoho.cm.CMUtil.JSONKeys;
import com.zoho.cm.CMUtil.JanalEvents;
import com.zoho.cm.CMUtil.Keywords;
import com.zoho.cm.CMUtil.MLog;
import com.zoho.cm.CMUtil.Utils;
import com.zoho.cm.CMViews.CreateAttachmentIcon;
import com.zoho.cm.Login.SharedPref;
import com.zoho.cm.R;
import com.zoho.cm.Requests.SendRequest;
import com.zoho.zanalytics.ZAnalyticsEvents;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inherits files, imageFiles, removedAttachments, the attachment strip and the gallery and camera
 * buttons from AttachmentActivity. It receives upload replies as the ApiListener and the save
 * outcome through fetchComments.
 */
public class AddComment extends AttachmentActivity implements ApiListener, CMInterfaces.fetchComments {

	MultiAutoCompleteTextView comment_text;
	/**
	 * associateid and associatetype come from the Intent and are read on every save. associatetype
	 * has equals called on it with no null check, so the Intent must always supply it.
	 */
	String asso_name, associateid, associatetype;
    /**
     * Opened when save starts, and dismissed in fetchComments, onSuccess or onError, so those
     * callbacks expect it to be non-null.
     */
    ProgressDialog dialog;
	/**
	 * Names still offered in the dropdown. A name is removed when it is picked and added back when
	 * its mention is deleted, so a name is only offered while it is not already mentioned.
	 */
	ArrayList<String> users_names = new ArrayList<String>();
	ArrayAdapter<String> adapterMessage;
	/**
	 * Full list of last names in the same order as users_id and never shrunk, so the index of a
	 * name here gives that user's id in insertComment.
	 */
	ArrayList<String> users_names_all = new ArrayList<String>();
	ArrayList<HashMap<String, String>> orgusers = new ArrayList<HashMap<String, String>>();
	Toolbar toolbar;
	/**
	 * IDs returned by finished uploads, in arrival order. insertComment runs once this list holds
	 * as many entries as imageFiles.
	 */
	ArrayList<String> fileIDs = new ArrayList<String>();
	int countFiles=0;
	ArrayList<String> users_id = new ArrayList<String>();
	/**
	 * One entry per inserted mention, stored as "atIndex endIndex", where endIndex is the offset
	 * of the name's last character. checkMentions matches edits against these entries and shifts
	 * later ones after it removes a mention.
	 */
	private ArrayList<String> atMentionpositions=new ArrayList<>();
    /**
     * Names currently mentioned. checkMentions only removes a mention whose text is still in this
     * list.
     */
    private ArrayList<String> usedAtMentions=new ArrayList<>();
    /**
     * Copy of the field taken in beforeTextChanged. checkMentions measures offsets against this
     * pre-edit text, not the edited one.
     */
    String text="";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.addcommentmention);
    	toolbar=(Toolbar)findViewById(R.id.tool_bar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    getSupportActionBar().setDisplayShowTitleEnabled(true);
	    final TextView title_txt=(TextView)toolbar.findViewById(R.id.toolbar_title);
	    title_txt.setVisibility(View.VISIBLE);
    	final Intent intent = getIntent();
    	
		toolbar.setTitleTextColor(getResources().getColor(R.color.white));
		toolbar.setNavigationIcon(R.drawable.ac_back_xhdpi);
    	
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		        // false means pending attachment deletions are dropped from the local
		        // deleted-items table instead of being sent to the server, so leaving without
		        // saving keeps the note's files.
		        deleteAttachments(intent, false);
		        finish();
		    }
		});
		comment_text =(MultiAutoCompleteTextView)findViewById(R.id.comment_text);
    	comment_text.requestFocus();
    	comment_text.setFilters(new InputFilter[]{Utils.smileysFilter});
    	// onSuccess compares imageFiles with fileIDs to decide when every upload is done, so it
    	// starts empty on this screen.
    	if (!imageFiles.isEmpty())
            imageFiles.clear();
    	String notecontent = intent.getStringExtra(DBquery.notecontent);
		if(notecontent!=null && notecontent.trim().length()!=0){
        	
			// Stored text carries mentions as zcm[@user#id]zcm tokens. They are turned back into
			// colored "@Name" HTML so the editor shows names instead of ids.
			if(notecontent.contains("zcm[@user#")){
        		
				// Splits on whitespace runs that are not followed by non-'[' characters and then
				// ']'. Spaces inside a bracketed token therefore stay inside that token.
				String split[] = notecontent.split("\\s+(?![^\\[]*\\])"); 
        		for(int i=0; i<split.length; i++){

    				if(split[i].startsWith("zcm[@user#")){
    						// Drops the 10-character "zcm[@user#" prefix and the 4-character
    						// "]zcm" suffix, so "zcm[@user#123]zcm" gives "123".
    						CharSequence sub = split[i].subSequence(10, split[i].length()-4);
    						String orgUserName=DBManager.getInstance(AddComment.this).getOrgUserName(sub.toString());
    						orgUserName = "@"+orgUserName;
    						split[i]="<font color=\"#008aaa\"><bold>"+orgUserName+"</bold></font>";
    				}

    			}
        		// Rejoins the tokens with single spaces; the first token starts the string and
        		// each later one is added after a space.
        		String messageText = "";
         		byte count = 0;
    			for(String token:split)
    			{
    					if(count==0){
    						count++;
    						messageText = token;
    					}else{
    						messageText += " "+token;
    					}
    			}
    			
        		// Html.fromHtml turns the font tags into colored spans inside the editable text.
        		comment_text.setText(Html.fromHtml(messageText));
        		comment_text.setSelection(comment_text.getText().length());
        	}else{
        		comment_text.setText(notecontent);
        		comment_text.setSelection(comment_text.getText().length());
        	}
		}
		
		Intent intentposition = getIntent();
		associateid = intentposition.getStringExtra(DBquery.cOMPANY_ID);
		associatetype = intentposition.getStringExtra(DBquery.moduleName);
		
		// asso_name is looked up only for these modules; for any other module it stays null.
		if(associatetype.equals(CMModules.module_Companies)){
			asso_name = DBManager.getInstance(AddComment.this).getCompanyName(associateid);
		}else if(associatetype.equals(CMModules.module_Contacts)){
			asso_name = DBManager.getInstance(AddComment.this).getContactName(associateid);
		}else if(associatetype.equals(CMModules.module_Deals) || associatetype.equals(CMModules.modulePotentials)){
			asso_name = DBManager.getInstance(AddComment.this).getDealName(associateid);
		}else if(associatetype.equals(CMModules.module_Tasks)){
			asso_name = DBManager.getInstance(AddComment.this).getTaskName(associateid);
		}
		
		// Display different title and hint message for Comments and Notes
		if(notecontent!=null && notecontent.trim().length()!=0){
			// Companies, Contacts, Deals, Potentials and Tasks use the note wording, and every
			// other module uses the comment wording. onOptionsItemSelected and fetchComments
			// repeat the same test.
			if(associatetype.equals(CMModules.module_Companies) || associatetype.equals(CMModules.module_Contacts) || associatetype.equals(CMModules.module_Deals) || associatetype.equals(CMModules.modulePotentials) || associatetype.equals(CMModules.module_Tasks)){
	    		title_txt.setText(R.string.edit_note);
	    		getSupportActionBar().setTitle(R.string.edit_note);
	    	}else{
	    		title_txt.setText(R.string.edit_comment);
	    		getSupportActionBar().setTitle(R.string.edit_comment);
	    	}
		}else{
			if(associatetype.equals(CMModules.module_Companies) || associatetype.equals(CMModules.module_Contacts) || associatetype.equals(CMModules.module_Deals) || associatetype.equals(CMModules.modulePotentials) || associatetype.equals(CMModules.module_Tasks)){
	    		title_txt.setText(R.string.new_note);
	    		getSupportActionBar().setTitle(R.string.new_note);
	    	    comment_text.setHint(R.string.write_note);
	    	}else{
	    		title_txt.setText(R.string.new_comment);
	    		getSupportActionBar().setTitle(R.string.new_comment);
	    		comment_text.setHint(R.string.write_comment);
	    	}
		}
	    filesscroll = (HorizontalScrollView)findViewById(R.id.filesscroll);
    	layout_attachment = (LinearLayout)findViewById(R.id.forFiles);
    	gallery = (ImageButton)findViewById(R.id.comment_gallery);
    	camera = (ImageButton)findViewById(R.id.comment_camera);
    	associateOnClickListeners(this);
    	// Builds three lists from the same user rows in the same order, so users_names_all and
    	// users_id stay aligned by index.
    	orgusers = DBManager.getInstance(AddComment.this).getValidOrgUsers();
    	for(int i=0;i<orgusers.size();i++){
    		HashMap<String, String> temp = orgusers.get(i);
    		users_names.add(temp.get(JSONKeys.lastname));
    		users_id.add(temp.get(JSONKeys.userid));
    		users_names_all.add(temp.get(JSONKeys.lastname));
       	}
    	adapterMessage = new ArrayAdapter<String>(AddComment.this,android.R.layout.simple_dropdown_item_1line,users_names);
		comment_text.setAdapter(adapterMessage);
		comment_text.setThreshold(0);
		comment_text.setTokenizer(new MultiAutoCompleteTextView.Tokenizer() {
              
			   // The token starts right after the nearest '@' before the cursor
			   public int findTokenStart(CharSequence text, int cursor) {
			        // Example: for "hi @Jo" with the cursor at 6, i moves back to 4, the character
			        // before it is '@', and the token is "Jo".
			        int i = cursor;

			        while (i > 0 && text.charAt(i - 1) != '@') {
			            i--;
			        }

			        // Without an '@' before the cursor, i reaches 0 and an empty token at the
			        // cursor is returned.
			        if (i < 1 || text.charAt(i - 1) != '@') {
			            return cursor;
			        }

			        return i;
			    }

            // The token ends at the first space at or after the cursor, or at the end of the text.
            public int findTokenEnd(CharSequence text, int cursor) {
                int i = cursor;

                int len = text.length();

                while (i < len) {
                    if (text.charAt(i) == ' ') {
                        return i;
                    } else {
                        i++;
                    }
                }   
                
                return len;
            }
            
            // Plain text selections are dropped; the item click listener inserts the styled name
            public CharSequence terminateToken(CharSequence text) {
                // start is the length of the chosen name. findPosition adds it to the '@' offset
                // to predict where the name's last character will land.
                int i = text.length();                
                int start = text.length();
                
                // This runs before the field is edited, so the last '@' before the cursor is taken
                // as the start of this mention.
                findPosition(start);
                
                // Counts trailing spaces off the end of the chosen text.
                while (i > 0 && text.charAt(i - 1) == ' ') {
                    i--;
                }
                if (i > 0 && text.charAt(i - 1) == ' ') {
                    return text;
                } else {
                    // A Spanned selection is returned with a space appended and its spans copied
                    // across.
                    if (text instanceof Spanned) {
                        SpannableString sp = new SpannableString(text + " ");
                        TextUtils.copySpansFrom((Spanned) text, 0, text.length(), Object.class, sp, 0);
                        return sp;
                    } else {
                        return "";
                    }
                }
            }
        });
		
		

		comment_text.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
	            // The layout is null before the view has been laid out, and then no offset is set.
	            Layout layout = comment_text.getLayout();
	            if (layout != null){
	                int lineend = layout.getLineForOffset(comment_text.getSelectionStart());
	                int baseline = layout.getLineBaseline(lineend);
	                int min = comment_text.getHeight();
	                int bottom = baseline;
	                // Moves the dropdown up by the gap between the view's bottom and the cursor
	                // line's baseline, plus 50 px. Baseline 120 and height 300 give an offset of
	                // -130.
	                comment_text.setDropDownVerticalOffset(bottom-min+50);
	                
	                // start is where the edit begins. Deleting a mention's last character begins
	                // exactly at its recorded endIndex.
	                checkMentions(start);
	            }
	        } 
			
			@Override
			public void beforeTextChanged(CharSequence text, int start, int before, int count) {
				// Taken before the change so checkMentions can still read the mention that is
				// being cut.
				AddComment.this.text = comment_text.getText().toString();
			}
			
			@Override
			public void afterTextChanged(Editable s) {				
				
			}
		});
		
		

		comment_text.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The picked name moves from the offered names to the used ones, and the
						// adapter is refilled so the dropdown no longer shows it.
						usedAtMentions.add(parent.getItemAtPosition(position).toString());
				        users_names.remove(parent.getItemAtPosition(position).toString());
				        adapterMessage.clear();
				        adapterMessage.addAll(users_names);
			            adapterMessage.notifyDataSetChanged();
			            
			            // Runs after the tokenizer has erased the typed fragment, so the cursor
			            // sits right after a bare '@'. The name is inserted there.
			            int cursor = comment_text.getSelectionStart();
			            // orgUserName becomes the inserted text. The tokenizer has already erased
			            // the typed fragment, so the cursor sits just after the '@'.
			            String orgUserName=(String) parent.getItemAtPosition(position);
						String txt = "<font color=\"#008aaa\"><bold>"+ orgUserName +"</bold></font>";
						String text = comment_text.getText().toString();
						
			            text = text.replace("@", "");
			            
			            SpannableStringBuilder builder = new SpannableStringBuilder();
			            SpannableString str1;
			            
			            // The current text is kept as typed, with its spans, so earlier mentions
			            // keep their color.
			            if (comment_text.getText().toString().contains("@")) { 								 
							
								String split[] = comment_text.getText().toString().split("\\s+(?![^\\[]*\\])"); 							
								for(int i=0; i<split.length; i++){
									if(split[i].startsWith("@")){
											CharSequence sub = split[i].subSequence(1, split[i].length());
											sub = "@"+sub;
											split[i]="<font color=\"#00ADD5\"><bold>"+sub+"</bold></font>";
									}									
					    		}
								
								String messageText = "";
					     		byte count = 0;
								for(String token:split)
								{
										if(count==0){
											count++;
											messageText = token;
										}else{
											messageText += " "+token;
										}
								} 	
								// str1 copies the field with its spans, so mentions inserted
								// earlier keep their color.
								str1 = new SpannableString(comment_text.getText());
			            } else
			            {
			            	 str1 = new SpannableString(comment_text.getText().toString());
			            }			            
						builder.append(str1);											
						SpannableString str2 = new SpannableString(Html.fromHtml(txt));
						// Colors the whole inserted name with the app's primary color.
						str2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 0, Html.fromHtml(txt).length(), 0);
						// Example: "hi @" with the cursor at 4 becomes "hi @John". The 'n' lands
						// at 7, which matches the "3 7" entry findPosition stored.
						builder.insert(cursor, str2);
						
						comment_text.setText(builder, TextView.BufferType.SPANNABLE);
						// Puts the cursor right after the inserted name.
						comment_text.setSelection(cursor + str2.length());
			}
			});
		    
		   // Incase of editing already present Comment or Notes show attachments in ScrollView
		
		   Intent intent_edit = getIntent();
		   // Edit mode needs the edit extra's value to equal the IntentPutExtras.edit constant
		   // itself, and a non-empty attachments extra.
		   if (intent_edit.getStringExtra(IntentPutExtras.edit) != null && !intent_edit.getStringExtra(IntentPutExtras.edit).equals("") && intent_edit.getStringExtra(IntentPutExtras.edit).equals(IntentPutExtras.edit) && intent_edit.getStringExtra(DBquery.attachments) != null && !intent_edit.getStringExtra(DBquery.attachments).equals("")) {
		    	String attachments = intent_edit.getStringExtra(DBquery.attachments);
				ArrayList<HashMap<String, String>> associateListe =new ArrayList<HashMap<String,String>>();
				if(attachments!=null && !attachments.equals("")){
					filesscroll.setVisibility(View.VISIBLE);
					// Attachments arrive as comma-separated file IDs. Each ID is looked up locally
					// for its name and extension before icons are drawn.
					if (attachments.contains(",")){
						String[] str_split = attachments.split(",");
						countFiles = str_split.length;
						for(int i=0; i<str_split.length; i++) {
							HashMap<String, String> record = new HashMap<String, String>();
							record.put(DBquery.fileid, str_split[i]);
							HashMap<String,String> fileDetails = DBManager.getInstance(AddComment.this).getFileDetails(str_split[i]);
							record.put(DBquery.fileextension, fileDetails.get(DBquery.fileextension));
							record.put(DBquery.filename, fileDetails.get(DBquery.filename));
							associateListe.add(record);
						}
					}else{
						countFiles=1;
						HashMap<String, String> record = new HashMap<String, String>();
						HashMap<String,String> fileDetails = DBManager.getInstance(AddComment.this).getFileDetails(attachments);
						record.put(DBquery.fileextension, fileDetails.get(DBquery.fileextension));
						record.put(DBquery.filename, fileDetails.get(DBquery.filename));
						record.put(DBquery.fileid, attachments);
						associateListe.add(record);
					}
				}
				// Draws the existing attachments in the strip, tied to the note's id.
				CreateAttachmentIcon attachmentIcon = new CreateAttachmentIcon(AddComment.this, filesscroll, associateListe, layout_attachment,intent_edit.getStringExtra(DBquery.noteid),CMModules.notesWithAttachments);
				attachmentIcon.createAttachmentIcon();
		    }
   }
    
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu){
	    	getMenuInflater().inflate(R.menu.save, menu);
	    	return true;
   }

   @Override
   public boolean onOptionsItemSelected(final MenuItem item){
	   // The progress text depends on two things: whether the screen is editing or creating, and
	   // whether the module uses notes or comments.
	   final String msg;int id = item.getItemId();
	   Intent editIntent = getIntent();
	   if((editIntent.getStringExtra(IntentPutExtras.edit)!=null) && !(editIntent.getStringExtra(IntentPutExtras.edit).equals("")) && (editIntent.getStringExtra(IntentPutExtras.edit).equals(IntentPutExtras.edit))){
		   if(associatetype.equals(CMModules.module_Companies) || associatetype.equals(CMModules.module_Contacts) || associatetype.equals(CMModules.module_Deals) || associatetype.equals(CMModules.modulePotentials) || associatetype.equals(CMModules.module_Tasks)){
			   msg = getString(R.string.updating_your_note);
		   }else{
			   msg = getString(R.string.updating_your_comment);
		   }
	   }else{
		   if(associatetype.equals(CMModules.module_Companies) || associatetype.equals(CMModules.module_Contacts) || associatetype.equals(CMModules.module_Deals) || associatetype.equals(CMModules.modulePotentials) || associatetype.equals(CMModules.module_Tasks)){
			   msg = getString(R.string.posting_your_note);
		   }else{
			   msg = getString(R.string.posting_your_comment);
		   }
	   }
    	if (id == R.id.save) {
    		// Offline, the save item stays enabled and only a toast is shown.
    		if(Utils.isNetAvailable(AddComment.this)){
    		    // Disabled so a second tap cannot post the note twice. It is enabled again only
    		    // when the text is empty.
    		    item.setEnabled(false);
    		    if(comment_text.getText().toString().trim().length()!=0){
    		        // With files attached, the note is saved only after the uploads finish, from
    		        // onSuccess. Without files it is saved at once with no attachment IDs.
    		        if (!files.isEmpty()) {
						MLog.v("MCheckPosting", "saveclicked");
    		            dialog = ProgressDialog.show(AddComment.this, "", msg, true);
    		    	    dialog.show();
    		        	uploadFiles();
    		        } else {
    		            dialog = ProgressDialog.show(AddComment.this, "", msg, true);
    		            dialog.show();
						MLog.v("MCheckForPosting","00000111100 ....");
    		            insertComment("");
    		    	}
    		    } else {
     		    	item.setEnabled(true);
    		    	if(associatetype.equals(CMModules.module_Companies) || associatetype.equals(CMModules.module_Contacts) || associatetype.equals(CMModules.module_Deals) || associatetype.equals(CMModules.modulePotentials) || associatetype.equals(CMModules.module_Tasks)){
    			   Toast.makeText(AddComment.this, getString(R.string.note_label)+" "+getResources().getString(R.string.cannot_be_empty), Toast.LENGTH_LONG).show();
    		    	}else{
    		    	   Toast.makeText(AddComment.this, getString(R.string.comment_label)+" "+getResources().getString(R.string.cannot_be_empty), Toast.LENGTH_LONG).show();
    		    	}
    		    }
    		}else
			 {
			   		Toast.makeText(AddComment.this, getResources().getString(R.string.connection_error), Toast.LENGTH_LONG).show();
			 }
       }
       // Every item, including save, is also handed to the superclass.
       return super.onOptionsItemSelected(item);
     }
   
    
		// insert Comment in local DB and send request to server to insert note also
    public void insertComment(String ids) {
		MLog.v("MCheckForPosting",ids+ "....");
        final ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> item = new HashMap<String, String>();
        // These values are stored with the local row before any server reply arrives.
        item.put(DBquery.sync, "false");
        item.put(DBquery.add, "adding");
        String creator_Name = SharedPref.getUsername(AddComment.this);
        item.put(DBquery.creator_name, creator_Name);
        

    	// Text containing '@' is stored in the encoded mention form and is not trimmed. Text
    	// without '@' is trimmed and stored as typed.
    	if(comment_text.getText().toString().contains("@")){
    		
    		// Splits on single spaces. Each token that is "@" followed by a full known last name
    		// becomes a mention token. Example: "hi @John" with John at index 2 and users_id[2] =
    		// "55" gives "hi zcm[@user#55]zcm". Other tokens are kept as typed.
    		String split[] = comment_text.getText().toString().split(" "); 
    		for(int i=0; i<split.length; i++){
				String str=split[i];

				if(str.length()>1 && str.charAt(0)=='@'){
					str = str.substring(1);
					
					if(users_names_all.contains(str)){
						int index = users_names_all.indexOf(str);
						split[i]="zcm[@user#"+users_id.get(index)+"]zcm";
					}
				}
			}	
    		MLog.v("MCheckForPosting","2....");
    		String messageText = "";
     		byte count = 0;
			for(String token:split)
			{
					if(count==0){
						count++;
						messageText = token;
					}else{
						messageText += " "+token;
					}
			}
			item.put(DBquery.notecontent, messageText);

    	}else{
    		String txt = comment_text.getText().toString().trim();
    		item.put(DBquery.notecontent,txt);
    	}
		MLog.v("MCheckForPosting","3....");
        item.put(DBquery.aSSO_ID,associateid);
        item.put(DBquery.aSSOTYPE, associatetype);
        list.add(item);
        
        // The text is checked again here because the upload path can reach this method without
        // going through the save check.
        if(comment_text != null && !comment_text.getText().toString().equals("") && comment_text.getText().toString().trim().length()!=0 ) {
            final Intent intent=getIntent();
			MLog.v("MCheckForPosting","4....");
            if((intent.getStringExtra(IntentPutExtras.edit)!=null) && !(intent.getStringExtra(IntentPutExtras.edit).equals("")) && (intent.getStringExtra(IntentPutExtras.edit).equals(IntentPutExtras.edit)))
                {
                	// Editing keeps the note's id, so the local update and the server edit refer
                	// to the same note.
                	item.put(DBquery.noteid,intent.getStringExtra(DBquery.noteid));
                    if(Utils.isNetAvailable(AddComment.this)){
                        Intent ediIntent = getIntent();
                        // true sends each attachment marked as deleted to the server through
                        // DeleteFile before the note itself is updated.
                        deleteAttachments(ediIntent,true);
                        DBManager.getInstance(AddComment.this).updateNotes(item);
                        // ids is the comma-separated list of newly uploaded file IDs, or "" when
                        // nothing was uploaded.
                        EditDataClass edit = new EditDataClass(AddComment.this, "Notes", "", ediIntent.getStringExtra(DBquery.noteid), ids, AddComment.this,item);
                        edit.insert();
                    }
                    else{
                    	Toast.makeText(AddComment.this, getResources().getString(R.string.connection_error), Toast.LENGTH_LONG).show();
                    }
                    MLog.v("MCheckForPosting","5....");
                }
                else{
					MLog.v("MCheckForPosting","6....");
                    if(Utils.isNetAvailable(AddComment.this)){
						MLog.v("MCheckForPosting","435345....");
                        // A new note goes into the local database first, then to the server
                        // together with the uploaded file IDs.
                        DBManager.getInstance(AddComment.this).insertComments(item);						
						InsertDataServer insertData = new InsertDataServer(AddComment.this, "Notes", null, ids, AddComment.this);
                        insertData.insert();
                    }
                    else{
                        Toast.makeText(AddComment.this, getResources().getString(R.string.connection_error), Toast.LENGTH_LONG).show();
                    }
					MLog.v("MCheckForPosting","7....");
                }
        }
        else {
            Toast.makeText(AddComment.this, getString(R.string.comment_label)+" "+getResources().getString(R.string.cannot_be_empty), Toast.LENGTH_LONG).show();
        }
  }

	/**
     * Uploads the attached files for the note.
     *
     * Called when at least one file/picture/video is present in the list
     *
     */
    private void uploadFiles() {

		int size = files.size();
		MLog.v("MCheckForPosting","11....");
		if (size > 0) {
			int delete_size = 0;
			// Files the user removed before saving are taken out of files, so they are not
			// uploaded.
			delete_size = removedAttachments.size();
			if(delete_size>0){
				for(int i=0;i<delete_size;i++){
					files.remove(removedAttachments.get(i));
				}
			}
			MLog.v("MCheckForPosting","12....");
			// Uses the count taken before the removals. For example, 3 files with 1 removed leaves
			// 2 to upload, while 1 file with 1 removed skips uploading and saves the note at once.
			if((size-delete_size)>0){
				MLog.v("MCheckForPosting","13....");
				Intent intent_edit = getIntent();
				if((intent_edit.getStringExtra(IntentPutExtras.edit)!=null) && !(intent_edit.getStringExtra(IntentPutExtras.edit).equals("")) && (intent_edit.getStringExtra(IntentPutExtras.edit).equals(IntentPutExtras.edit))) {
					// When editing, the last argument is "true" only if the note already had
					// attachments. A new note always uploads as "add" with "false".
					if (intent_edit.getStringExtra(DBquery.attachments) != null && intent_edit.getStringExtra(DBquery.attachments).trim().length() != 0) {
						MLog.v("MCheckForPosting","14....");
						UploadPhoto.getInstance().commentUploadFiles(AddComment.this, files, this, CMModules.notes, associateid, "edit", "true");
						MLog.v("MCheckForPosting","15....");
					} else {
						MLog.v("MCheckForPosting","16....");
						UploadPhoto.getInstance().commentUploadFiles(AddComment.this, files, this, CMModules.notes, associateid, "edit", "false");
						MLog.v("MCheckForPosting","17....");
					}

				}else{
					MLog.v("MCheckForPosting","18....");
					UploadPhoto.getInstance().commentUploadFiles(AddComment.this, files, this, CMModules.notes, associateid, "add", "false");
					MLog.v("MCheckForPosting","19....");
				}
			}else{
				insertComment("");
			}
		}
    }
    
    @Override
    public void fetchComments(int status) {
    	// 200 means the save succeeded. Any other status shows a failure toast and still closes
    	// the screen.
    	if(status == 200){
    		dialog.dismiss();
    		final long currentTime=System.currentTimeMillis();
    		// Status records fetch notes from a URL held in a string resource, with the user's zid
    		// added. Other modules use a path built from the module name and the record id.
    		if(associatetype.equals("Status")){
        		String api = CMApiUtil.getCMUrl(R.string.get_status_entity_notes, AddComment.this)+"&id="+associateid+"&zid="+ Utils.getZID();
        		SendRequest.sendRequest(AddComment.this, api, CMModules.comments);
    		}else{
    			String all_notes = "/contacts/internal/json/"+associatetype+"/getrelatednotes?apiversion=v1&id="+associateid;
    			String api = CMApiUtil.getCMUrl(all_notes, AddComment.this);
    			SendRequest.sendRequest(AddComment.this, api, CMModules.comments);
       		}
    		// The request's reply comes back to onSuccess after finish has been called, and it is
    		// not parsed as an upload.
    		finish();
    	}else {
    		dialog.dismiss();
    		if(associatetype.equals(CMModules.module_Companies) || associatetype.equals(CMModules.module_Contacts) || associatetype.equals(CMModules.module_Deals) || associatetype.equals(CMModules.modulePotentials) || associatetype.equals(CMModules.module_Tasks)){
 		    	   Toast.makeText(AddComment.this, getResources().getString(R.string.add_note_fail)+" "+ getString(R.string.note_try_again), Toast.LENGTH_LONG).show();
 		    }else{
 		    	   Toast.makeText(AddComment.this, getResources().getString(R.string.add_note_fail)+" "+ getString(R.string.comment_try_again), Toast.LENGTH_LONG).show();
 		    }
    		finish();
    	}
    }
    
    private void checkMentions(int start) {
    	for(int i = 0; i <atMentionpositions.size() ; i++){
    		String[] pos=atMentionpositions.get(i).split(" ");
    		// The entry must end where the edit starts and lie inside the old text. It must also
    		// still begin with '@', and the name between the '@' and the end must still be listed
    		// as used.
    		if(Integer.parseInt(pos[1])==start && Integer.parseInt(pos[1])<text.length() && text.charAt(Integer.parseInt(pos[0]))=='@' && usedAtMentions.contains(text.substring(Integer.parseInt(pos[0])+1,Integer.parseInt(pos[1])+1))){
    			usedAtMentions.remove(text.substring(Integer.parseInt(pos[0])+1,Integer.parseInt(pos[1])+1));
    			users_names.add(text.substring(Integer.parseInt(pos[0])+1,Integer.parseInt(pos[1])+1));
		        adapterMessage.clear();
		        adapterMessage.addAll(users_names);
	            adapterMessage.notifyDataSetChanged();
   			    // Cuts the '@' through the name's last character out of the pre-edit text.
   			    text=text.substring(0, Integer.parseInt(pos[0]))+text.substring(Integer.parseInt(pos[1])+1, text.length());
   			     SpannableStringBuilder builder = new SpannableStringBuilder();
    			 SpannableString str1;
    			
					if (text.contains("@")) { 								 
							
							// Colors each token starting with '@' and HTML-escapes every token, so
							// a typed '<' or '&' comes back unchanged after Html.fromHtml.
							String[] split = text.split("\\s+(?![^\\[]*\\])"); 								
							for(int j=0; j<split.length; j++){
								if(split[j].startsWith("@")){
										CharSequence sub = split[j].subSequence(1, split[j].length());
										sub = "@"+sub;
										split[j]="<font color=\"#00ADD5\"><bold>"+TextUtils.htmlEncode(sub.toString())+"</bold></font>";
								}else{
										split[j]=TextUtils.htmlEncode(split[j]);
								}
				    		}
							
							String messageText = "";
				     		byte count = 0;
							for(String token:split)
							{
									if(count==0){
										count++;
										messageText = token;
									}else{
										messageText += " "+token;
									}
							}
							str1 = new SpannableString(Html.fromHtml(messageText));
	             } else
	             {
	            	str1 = new SpannableString(text);
	             }
					
						builder.append(str1);
						
						comment_text.setText(builder, TextView.BufferType.SPANNABLE);
						// The entry for the removed mention is deleted before the entries after it
						// are shifted.
						atMentionpositions.remove(i);
						comment_text.setSelection(builder.length());
						
						// The mention occupied endIndex - atIndex + 1 characters, so every entry
						// after it moves left by that amount.
						int lengthToReduce=(Integer.parseInt(pos[1])-Integer.parseInt(pos[0])+1);
						for(int k=0; k <atMentionpositions.size(); k++){
				    		String[] remaining=atMentionpositions.get(k).split(" ");
							if(Integer.parseInt(pos[1])<Integer.parseInt(remaining[0])){
								// Inserting the shifted value at k and then removing the old one
								// at k+1 replaces the entry in place and keeps the list order.
								atMentionpositions.add(k,(Integer.parseInt(remaining[0])-lengthToReduce)+" "+(Integer.parseInt(remaining[1])-lengthToReduce));
								atMentionpositions.remove(k+1);
							}
							
				    	}
					// Handles one mention per edit, and stops because the list and the field have
					// just changed.
					break;
    		}
    	}
    	
    }
    
    /**
     * Records the mention being completed as "atIndex endIndex", using the last '@' before the
     * cursor and the length of the selected name. With "hi @" and "John" this stores "3 7". That is
     * where the name's last character lands once the item click listener inserts it.
     */
    private void findPosition(int start){
    	String text = comment_text.getText().toString();
    	
    	 // Walks back from the cursor to the nearest '@'. If there is none, nothing is recorded.
    	 for(int i = comment_text.getSelectionEnd()-1; i >= 0; i--){
    		 if(text.charAt(i) == '@'){
     			atMentionpositions.add(""+i+" "+(i+start));
    			break;
    		 }
    	 }
    }
    @Override
    public void onBackPressed() {
        // The superclass is called first, and the attachment cleanup runs while the activity is
        // finishing.
        super.onBackPressed();
        deleteAttachments(getIntent(),false);
    }

    /**
     * Works only on attachments that are listed both in the Intent's attachments extra and in the
     * local table of deleted attachments. With true, each match is deleted on the server. With
     * false, its deleted-items row is removed locally, which cancels the pending deletion.
     */
    private void deleteAttachments(Intent intent, boolean deleteRecordFromServer){
        String noteLinkedIDs = null;

        noteLinkedIDs=intent.getStringExtra(DBquery.attachments);

        if(noteLinkedIDs!=null && noteLinkedIDs.trim().length()!=0) {
            // If no attachment is marked as deleted, nothing is done.
            ArrayList<HashMap<String, String>> deletedAttachments = DBManager.getInstance(AddComment.this).getDeletedList(CMModules.attachments);
            if(deletedAttachments.size()!=0){
                ArrayList<HashMap<String, String>> associateListe =new ArrayList<HashMap<String,String>>();
                String attachments = intent.getStringExtra(DBquery.attachments);
                if(attachments!=null && !attachments.equals("")){
                    // Rebuilding the list also shows the attachment strip and resets countFiles to
                    // the number of IDs.
                    filesscroll.setVisibility(View.VISIBLE);
                    if (attachments.contains(",")){
                        String[] str_split = attachments.split(",");
                        countFiles = str_split.length;
                        for(int i=0; i<str_split.length; i++) {
                            HashMap<String, String> record = new HashMap<String, String>();
                            record.put(DBquery.fileid, str_split[i]);
                            HashMap<String, String> fileDetails = DBManager.getInstance(AddComment.this).getFileDetails(str_split[i]);
                            record.put(DBquery.fileextension, fileDetails.get(DBquery.fileextension));
                            associateListe.add(record);
                        }
                    }else{
                        countFiles=1;
                        HashMap<String, String> record = new HashMap<String, String>();
                        HashMap<String, String> fileDetails = DBManager.getInstance(AddComment.this).getFileDetails(attachments);
                        record.put(DBquery.fileextension, fileDetails.get(DBquery.fileextension));
                        record.put(DBquery.filename, fileDetails.get(DBquery.filename));
                        record.put(DBquery.fileid, attachments);
                        associateListe.add(record);
                    }
                }
                for(int i=0; i<deletedAttachments.size(); i++){
                    HashMap<String,String> deletedfile=deletedAttachments.get(i);
                    for(int j=0; j<associateListe.size(); j++){
                        HashMap<String, String> file=associateListe.get(j);
                        // A deleted-items row applies only to files whose id equals its
                        // deletedItemID.
                        if(deletedfile.get(DBquery.deletedItemID).equals(file.get(DBquery.fileid))){
                            if (deleteRecordFromServer) {
                                new DeleteFile(AddComment.this,intent.getStringExtra(DBquery.noteid), file.get(DBquery.fileid)).execute();
                            } else {
                                DBManager.getInstance(AddComment.this).deleteRecord(file.get(DBquery.fileid), DBquery.table_deletedItems, DBquery.deletedItemID);
                            }
                        }
                    }

                }

            }

        }
    }

    @Override
    public void onSuccess(String response) {
		MLog.v("MCheckForPosting","onsuccess...");
        // A response flagged as invalid input counts as a failed attachment upload. The screen
        // closes without saving the note.
        if(response.contains(Keywords.invalidInputData)) {
			Toast.makeText(AddComment.this, getResources().getString(R.string.attach_fail), Toast.LENGTH_LONG).show();
			dialog.dismiss();
            finish();
            return;
        }

        try {
        	 ZAnalyticsEvents.addEvent("ATTACHMENT_FOR_NOTES", "UPLOAD", JanalEvents.getHashmap("ATTACHMENT_FOR_NOTES", "Uploading file for notes"));
        	
        	// Expects the upload reply as {"response":{"content":"..."}}, where content is itself
        	// a JSON string holding nodata.fileid. It is therefore parsed twice.
        	JSONObject object = new JSONObject(response.toString());
            String content = object.getJSONObject("response").getString("content");
            object = new JSONObject(content);
            String fileId = object.getJSONObject("nodata").getString("fileid");
            fileIDs.add(fileId);
            // Saves the note only when every image has returned an ID. The list is joined with
            // commas, so [a, b] becomes "a,b".
            if(imageFiles.size()==fileIDs.size()){
				MLog.v("MCheckForPosting","insertcomment....");
            	insertComment(fileIDs.toString().replace("[", "").replace("]", "").replace(", ", ","));
            }else{
                MLog.v("MCheckForPosting","waiting for remaining uploads....");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // The notes reply requested by fetchComments also lands here, after finish; it is not
            // an upload failure.
            if (!isFinishing()) {
                onError(e);
            }
        }
    }

    @Override
    public void onError(Throwable throwable) {
        // Errors that arrive after the screen has started closing are ignored, so no toast or
        // dismiss runs on a finished activity.
        if (!isFinishing()) {
            Toast.makeText(AddComment.this, getResources().getString(R.string.attach_fail), Toast.LENGTH_LONG).show();
            dialog.dismiss();
            finish();
        }
    }
}
