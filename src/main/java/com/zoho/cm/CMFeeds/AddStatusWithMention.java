/*
 * Lets the user write a status, mention organization users by picking them from a dropdown after
 * '@', attach images and post it. Picked names are inserted as colored text, and each mention's
 * '@' index and end index are kept in atMentionpositions. The text watcher shifts those entries as
 * the text is edited, and removes a whole mention when its last character is deleted. Saving first
 * uploads the attached files one after another, chaining through onSuccess. postStatus then swaps
 * known '@Name' words for user-id tokens and stores the status through DBManager; a failed upload
 * closes the screen with a message.
 */
package com.zoho.cm.CMFeeds;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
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
import com.zoho.cm.CMGeneral.FormJSON;
import com.zoho.cm.CMRetrofit.ApiListener;
import com.zoho.cm.CMServices.UploadPhoto;
import com.zoho.cm.CMUtil.AttachmentActivity;
import com.zoho.cm.CMUtil.CMApiUtil;
import com.zoho.cm.CMUtil.JSONKeys;
import com.zoho.cm.CMUtil.JanalEvents;
import com.zoho.cm.CMUtil.Keywords;
import com.zoho.cm.CMUtil.MLog;
import com.zoho.cm.CMUtil.Utils;
import com.zoho.cm.Login.SharedPref;
import com.zoho.cm.R;
import com.zoho.zanalytics.ZAnalyticsEvents;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Relies on attachment state it inherits (files, removedAttachments, imageFiles, the camera and
 * gallery buttons) and receives upload results as the ApiListener passed to UploadPhoto.
 */
public class AddStatusWithMention extends AttachmentActivity implements ApiListener {

    Toolbar toolbar;
    MultiAutoCompleteTextView comment_text;
    /**
     * Names still offered in the mention dropdown; a name is removed once picked and added back
     * when its mention is deleted.
     */
    ArrayList<String> users_names = new ArrayList<String>();
    /**
     * User ids in the order of orgusers, so an index into users_names_all finds the matching id;
     * users_names cannot be used for this lookup, because it shrinks as mentions are picked.
     */
    ArrayList<String> users_id = new ArrayList<String>();
    ArrayList<HashMap<String, String>> orgusers = new ArrayList<HashMap<String, String>>();

    ArrayAdapter<String> adapterMessage;
    /**
     * Ids returned by each finished upload, in upload order; its size is also the index of the
     * next file to upload.
     */
    ArrayList<String> fileIDs = new ArrayList<String>();
    /**
     * Every user's last name, left unchanged after onCreate, so postStatus can turn any mention
     * into an id.
     */
    ArrayList<String> users_names_all = new ArrayList<String>();

    ProgressDialog dialog;
    boolean isPublish;
    NotificationManager mNotifyManager;
    NotificationCompat.Builder mBuilder;

    /**
     * Each entry is the string "at end": the index of the '@' and the index of the mention name's
     * last character in the current text.
     */
    private ArrayList<String> atMentionpositions = new ArrayList<>();              //Stores the positions of @
    /**
     * Names currently inserted as mentions, added on selection and removed in checkMentions.
     */
    private ArrayList<String> usedAtMentions = new ArrayList<>();
    /**
     * Holds the text as it was just before the latest edit, so checkMentions can still read a
     * mention that the edit is deleting.
     */
    String text = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addcommentmention);
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        TextView toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setVisibility(View.VISIBLE);
        toolbar_title.setText(R.string.add_status);
        getSupportActionBar().setTitle(R.string.add_status);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationIcon(R.drawable.ac_back_xhdpi);

        // Starts the screen with no pending image files in the inherited attachment state.
        if(!imageFiles.isEmpty())
        {
            imageFiles.clear();
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        filesscroll = findViewById(R.id.filesscroll);
        layout_attachment = findViewById(R.id.forFiles);
        comment_text = findViewById(R.id.comment_text);
        comment_text.requestFocus();
        comment_text.setHint(R.string.write_status);

        camera = findViewById(R.id.comment_camera);
        camera.setImageResource(R.drawable.camera);

        gallery = findViewById(R.id.comment_gallery);
        gallery.setImageResource(R.drawable.addphoto);

        mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setContentTitle(getString(R.string.uploading_files))
                .setContentText(getString(R.string.upload_in_progress))
                .setSmallIcon(R.drawable.loading_icon)
                .setAutoCancel(true);

        // Replaces the listener set above: the up arrow now asks before discarding text that is
        // not blank, and closes at once otherwise.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!comment_text.getText().toString().trim().isEmpty())
                {
                    showAlert();
                }
                else
                {
                    finish();
                }
            }
        });

        associateOnClickListeners(this);
        // The three lists filled below share one index per user, which postStatus relies on.
        orgusers = DBManager.getInstance(this).getValidOrgUsers();
        for(int i=0;i<orgusers.size();i++)
        {
            HashMap<String,String>  userdetails = orgusers.get(i);
            users_names.add(userdetails.get(JSONKeys.lastname));
            users_id.add(userdetails.get(JSONKeys.userid));
            users_names_all.add(userdetails.get(JSONKeys.lastname));
        }

        // The dropdown is backed by users_names, so picked names drop out of it until their
        // mention is deleted.
        adapterMessage = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, users_names);
        comment_text.setAdapter(adapterMessage);
        // AutoCompleteTextView treats a threshold below one as one, so suggestions appear once one
        // character follows the '@'.
        comment_text.setThreshold(0);
        MLog.v("DBugs","into add status screen.;.");


        // A token runs from just after the nearest '@' before the cursor up to the next space, so
        // the dropdown filters on what is typed after the '@'.
        comment_text.setTokenizer(new MultiAutoCompleteTextView.Tokenizer(){
            // Called with the picked name just before it replaces the token, so findPosition
            // records the mention while the cursor is still in the typed fragment. A plain String
            // name yields "", which erases the fragment and leaves onItemClick to insert the
            // colored name; Spanned text comes back with a trailing space and its spans copied.
            public CharSequence terminateToken(CharSequence text){
                int i = text.length();
               findPosition(i);
                while (i > 0 && text.charAt(i - 1) == ' '){
                    i--;
                }
                if (i > 0 && text.charAt(i - 1) == ' '){return text;}
                else
                {
                    if (text instanceof Spanned){
                        SpannableString sp = new SpannableString(text + " ");
                        TextUtils.copySpansFrom((Spanned)text,
                                0, text.length(),
                                Object.class,
                                sp,
                                0);
                        return sp;
                    } else {
                        return "";
                    }
                }
            }
            // Example: in "hi @jo" with the cursor at 6, the scan stops at 4, just after the '@',
            // so "jo" is the token; with no '@' before the cursor it returns the cursor and
            // nothing is completed.
            public int findTokenStart(CharSequence text, int cursor){
                int i = cursor;
                while (i > 0 && text.charAt(i - 1) != '@'){
                    i--;
                }
                if (i < 1 || text.charAt(i - 1) != '@'){return cursor;}

                return i;
            }
            // Ends the token at the first space at or after the cursor, or at the end of the text.
            public int findTokenEnd(CharSequence text, int cursor){
                int i = cursor;
                int len = text.length();
                while (i < len){
                    if (text.charAt(i) == ' '){
                        return i;
                    } else {i++;}
                }
                return len;
            }
        });
        comment_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Layout layout = comment_text.getLayout();
                // getLayout is null before the view is first laid out, so positioning and mention
                // tracking are skipped then.
                if (layout != null) {
                    int pos = comment_text.getSelectionStart();
                    if (layout != null) {
                        int line = layout.getLineForOffset(pos);
                        int baseline = layout.getLineBaseline(line);
                        int ht = comment_text.getHeight();
                        // Moves the dropdown up from the view's bottom to just below the caret's
                        // line; baseline minus height is negative, and 50 pixels are added back.
                        comment_text.setDropDownVerticalOffset(baseline - ht + 50);
                        // Comparing the count before and after checkMentions shows whether a
                        // mention was removed; if so, checkMentions has already rebuilt the text
                        // and moved the later entries, and shifting again would move them twice.
                        int mentionCount = atMentionpositions.size();
                        checkMentions(start);
                        // Moves the recorded mentions that lie after the edited range.
                        if (mentionCount == atMentionpositions.size()) {
                            shiftMentions(start, before, count);
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs before every edit, including those caused by setText, so text always holds
                // the version just before the current change.
                text = comment_text.getText().toString();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        comment_text.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Records the pick and takes that name out of the dropdown, so the same user is
                // not offered again until the mention is deleted.
                usedAtMentions.add(parent.getItemAtPosition(position).toString());
                users_names.remove(parent.getItemAtPosition(position).toString());
                adapterMessage.clear();
                adapterMessage.addAll(users_names);
                adapterMessage.notifyDataSetChanged();

                SpannableStringBuilder ssb = new SpannableStringBuilder();
                Spannable sbTemp;
                // The tokenizer has erased the typed fragment, so the cursor sits right after the
                // mention's '@'; the name goes there.
                int cursor = comment_text.getSelectionStart();
                // Only the name is wrapped, since the '@' typed by the user is still in the text
                // just before the cursor.
                String item = "<font color=\"#008aaa\"><bold>" + (String) parent.getItemAtPosition(position) + "</bold></font>";
                comment_text.getText().toString().replace("@","");
                if (comment_text.getText().toString().contains("@")) {
                    String[] splittedS = comment_text.getText().toString().split("\\s+(?![^\\[]*\\])");
                    for (int i = 0; i < splittedS.length; i++) {
                        if (splittedS[i].startsWith("@")) {
                            String subS = "@" + splittedS[i].subSequence(1, splittedS[i].length());
                            splittedS[i] = "<font color=\"#00ADD5\"><bold>" + TextUtils.htmlEncode(subS) + "</bold></font>";
                        } else {
                            splittedS[i] = TextUtils.htmlEncode(splittedS[i]);
                        }
                    }
                    String newtext = "";
                    byte count = 0;
                    for (String s : splittedS) {
                        if (count == 0) {
                            newtext = s;

                            count++;
                            continue;
                        }
                        newtext += " " + s;
                    }
                    // The current text is kept as typed, with its spans, so the cursor still
                    // points into it and earlier mentions keep their color.
                    sbTemp = new SpannableString(comment_text.getText());
                } else {
                    sbTemp = new SpannableString(comment_text.getText().toString());
                }
                ssb.append(sbTemp);
                sbTemp = new SpannableString(Html.fromHtml(item));
                // The span covers the parsed name, whose length is that of the plain name rather
                // than of the tagged string.
                sbTemp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 0,
                        Html.fromHtml(item).length(), 0);
                // Inserting into a copy of the current text keeps earlier spans and leaves the '@'
                // directly in front of the name.
                ssb.insert(cursor, sbTemp);
                comment_text.setText(ssb, TextView.BufferType.SPANNABLE);
                // Mentions recorded after the cursor move past the inserted name.
                shiftMentions(cursor, 0, sbTemp.length());
                // Puts the cursor after the name, because setText would otherwise reset the cursor
                // position.
                comment_text.setSelection(cursor + sbTemp.length());

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(!comment_text.getText().toString().trim().isEmpty())
        {
            showAlert();
        }
        else
        {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Disables Save at once so a second tap cannot start another post; it is re-enabled only
        // on the paths where nothing is sent.
        if (item.getItemId() == R.id.save) {
            item.setEnabled(false);
            MLog.v("DBugs","saveclicked.;.");
            if (Utils.isNetAvailable(this)) {
                String statusContent = comment_text.getText().toString().trim();

                if(!statusContent.isEmpty())
                {
                    int size = files.size();
                    MLog.v("ImageFix :: size",""+size+"./.");
                    if(size > 0)
                    {
                        // Drops attachments the user removed before counting what still has to be
                        // uploaded.
                        int sizeOfRemoved = removedAttachments.size();
                        if (sizeOfRemoved > 0) {
                            for (int i = 0; i < sizeOfRemoved; i++) {
                                files.remove(removedAttachments.get(i));
                            }
                        }
                        int size2 = files.size();
                        MLog.v("ImageFix :: size2",""+size2+"./.");
                        // Only the first file is uploaded here, flagged isfirst=true; onSuccess
                        // uploads the rest one by one and posts once every file has an id.
                        if (size2 > 0) {
                            File f = files.get(0);
                            if (f != null) {
                                String url = CMApiUtil.getCMUrl(R.string.upload_status_image, this) + "&isfirst=true";
                                dialog = Utils.showProgressDialog(getString(R.string.posting_your_status), dialog, this);
                                UploadPhoto.uploadImage(url, f, this, this, true);
                            }
                        } else {
                            // Every attachment was removed, so the status is posted without files.
                            postStatus("", statusContent);
                        }
                    }
                    else
                    {
                        MLog.v("DBugs","post without image.;.");
                        postStatus("",statusContent);
                    }
                    // Runs as soon as posting starts, before any upload result is known.
                    SharedPref.addPostStatus(this, true);
                    Utils.hideSoftKeyboard(this);
                }
                else
                {
                    item.setEnabled(true);
                    Toast.makeText(this, getString(R.string.status_label)+" "+getResources().getString(R.string.cannot_be_empty), Toast.LENGTH_LONG).show();
                }
            } else {
                item.setEnabled(true);
                Toast.makeText(this, R.string.connection_error, Toast.LENGTH_LONG).show();
            }
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Builds the request parameters and inserts the status through DBManager; fileID is a
     * comma-separated list of upload ids, or empty. The text is kept as typed under
     * statusmessagevalue, while statusmessage gets known mentions replaced by id tokens. The
     * screen closes in every case.
     */
    private void postStatus(final String fileID,String statusContent)
    {
        if (dialog != null) {
            dialog.dismiss();
        }

        HashMap<String, String> params = new HashMap<>();
        params.put(JSONKeys.ispublish,String.valueOf(isPublish));
        params.put(JSONKeys.statusmessagevalue, statusContent);
        if(statusContent.contains("@"))
        {
           // Splitting on single spaces keeps empty strings for runs of spaces, so rejoining with
           // one space below restores the spacing. Example: "hi @X", where X sits at index 2 of
           // users_names_all and users_id holds "77" there, becomes "hi zcm[@user#77]zcm"; a word
           // like "@X," does not match "X" and stays as typed.
           String[] wordsInContent= statusContent.split(" ");
            for(int i=0;i<wordsInContent.length;i++)
            {
                String word = wordsInContent[i];
                // A lone '@' or a word not starting with '@' is left unchanged.
                if (word.length() > 1 && word.charAt(0) == '@') { //if the word has 'at' symbol
                    String  mentionedPerson= word.substring(1);
                    if (users_names_all.contains(mentionedPerson)) { //if the person is a known user
                        int index = users_names_all.indexOf(mentionedPerson);
                        String userID = users_id.get(index);
                        word = "zcm" + "[" + "@user#" + userID + "]" + "zcm";
                        wordsInContent[i] = word;
                    }
                }
            }
            String modifiedString = "";
            byte count = 0;
            for (String s : wordsInContent) {

                if (count == 0) {
                    modifiedString = s;

                    count++;
                    continue;
                }
                modifiedString += " " + s;
            }
            params.put(JSONKeys.statusmessage,modifiedString);
        }
        else
            {
                params.put(JSONKeys.statusmessage, statusContent);
            }
        params.put(JSONKeys.posttwitter, "");
        params.put(JSONKeys.postfacebook,"");
        params.put(JSONKeys.uploadfile, "");

        // With no uploaded ids, attachments is sent as null.
        if(fileID!=null && !fileID.equals(""))
        {
            params.put(JSONKeys.attachments, fileID);
        }

        else
        {
            params.put(JSONKeys.attachments, null);
        }
        // The status is inserted only while the network is up; otherwise it is dropped with a
        // message and the screen still closes.
        if (Utils.isNetAvailable(this)) {
            DBManager.getInstance(this).insertNewStatuses(params);
        } else {
            Toast.makeText(this, R.string.connection_error, Toast.LENGTH_LONG).show();
        }

        finish();
    }
    /**
     * Used for every upload failure; because it finishes the activity, the typed status is not
     * kept.
     */
    private void showError()
    {
        if(dialog!=null && dialog.isShowing())
                    dialog.dismiss();
        Utils.hideSoftKeyboard(AddStatusWithMention.this);
        Toast.makeText(AddStatusWithMention.this, R.string.post_status_fail, Toast.LENGTH_LONG).show();
        finish();
    }
    /**
     * Deletes a whole mention when an edit starts at its last character, as a backspace at the end
     * of the name does. The name is read from the pre-edit copy in text and returned to the
     * dropdown, then cut out together with its '@'. The rest is re-colored and set back, with the
     * cursor at its end. Only the first matching entry is handled.
     */
    private void checkMentions(int start)
    {
        for (int k = 0; k < atMentionpositions.size(); k++) {
            String atMentionPos = atMentionpositions.get(k);
            String[] parts = atMentionPos.split(" ");
            if (Integer.parseInt(parts[1]) == start) // to delete the mentioned
            {
                // substring(at + 1, end + 1) is exactly the mention's name, without the '@'.
                usedAtMentions.remove(text.substring(Integer.parseInt(parts[0]) + 1, Integer.parseInt(parts[1]) + 1));
                users_names.add(text.substring(Integer.parseInt(parts[0]) + 1, Integer.parseInt(parts[1]) + 1));
                adapterMessage.clear();
                adapterMessage.addAll(users_names);
                adapterMessage.notifyDataSetChanged();
                // Example: for entry "3 8", the '@' at 3 and the name at 4 to 8 are cut, leaving
                // text before 3 followed by text from 9 on.
                text = text.substring(0, Integer.parseInt(parts[0])) + text.substring(Integer.parseInt(parts[1]) + 1, text.length());
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                Spannable sbTemp;
                if (text.contains("@")) {
                    // Splits on whitespace runs except inside square brackets: "a [b c] d" gives
                    // "a", "[b c]" and "d".
                    String[] splittedS = text.split("\\s+(?![^\\[]*\\])");
                    for (int i = 0; i < splittedS.length; i++) {
                        // Every remaining word starting with '@' is colored, so other mentions
                        // keep their color after the rebuild; all words are HTML-escaped before
                        // parsing.
                        if (splittedS[i].startsWith("@")) {
                            String subS = "@" + splittedS[i].subSequence(1, splittedS[i].length());
                            splittedS[i] = "<font color=\"#00ADD5\"><bold>" + TextUtils.htmlEncode(subS) + "</bold></font>";
                        } else {
                            splittedS[i] = TextUtils.htmlEncode(splittedS[i]);
                        }
                    }
                    // Words are rejoined with single spaces before Html.fromHtml turns them back
                    // into styled text.
                    String newtext = "";
                    byte count = 0;
                    for (String s : splittedS) {
                        if (count == 0) {
                            newtext = s;
                            count++;
                            continue;
                        }
                        newtext += " " + s;
                    }
                    sbTemp = new SpannableString(Html.fromHtml(newtext));
                } else {
                    sbTemp = new SpannableString(text);
                }
                ssb.append(sbTemp);
                comment_text.setText(ssb, TextView.BufferType.SPANNABLE);
                atMentionpositions.remove(k);
                comment_text.setSelection(ssb.length());

                // Length of the cut with the '@' included: for "3 8" it is 6, so a later entry "12
                // 15" becomes "6 9".
                int listSize = Integer.parseInt(parts[1]) - Integer.parseInt(parts[0]) + 1;

                // shift the mentions that follow the removed one
                for (int labz = 0; labz < atMentionpositions.size(); labz++) {
                    String[] laterParts = atMentionpositions.get(labz).split(" ");
                    if (Integer.parseInt(parts[1]) < Integer.parseInt(laterParts[0])) {
                        // Replaces the entry in place: inserting at labz and then removing the old
                        // entry, now at labz + 1, keeps the list order.
                        atMentionpositions.add(labz, Integer.parseInt(laterParts[0]) - (listSize) + " " + (Integer.parseInt(laterParts[1]) - (listSize)));
                        atMentionpositions.remove(labz + 1);

                    }
                }
                // The loop stops after one removal because the list was changed while iterating.
                break;
            }
        }
    }
    /**
     * Keeps entries in step with an edit that replaced before characters at start with count new
     * ones. Only entries whose '@' is at or after the end of the replaced range move, by count
     * minus before; entries before or inside the range stay. Example: typing one character at 2
     * moves "5 9" to "6 10", and deleting two characters at 2 moves it to "3 7".
     */
    private void shiftMentions(int start, int before, int count)
    {
        for (int k = 0; k < atMentionpositions.size(); k++) {
            String[] parts = atMentionpositions.get(k).split(" ");
            int at = Integer.parseInt(parts[0]);
            if (at >= start + before) {
                atMentionpositions.set(k, (at + count - before) + " " + (Integer.parseInt(parts[1]) + count - before));
            }
        }
    }
    /**
     * Scans backwards from the cursor so that only the '@' of the token being completed is
     * recorded.
     */
    private void findPosition(int length)
    {
        String text = comment_text.getText().toString();
        for (int k=comment_text.getSelectionEnd()-1;k>=0;k--) //records the position of the mention's @ and its end position
        {
            if (text.charAt(k) == '@') {
                // length is the picked name's length, so k + length is where the name's last
                // character lands once it is inserted right after this '@'.
                atMentionpositions.add(k+" "+(k+length));
                break;
            }
        }
    }
    /**
     * Confirms discarding the draft: Yes closes the screen, No only closes the dialog, and tapping
     * outside does not dismiss it.
     */
    private void showAlert()
    {
        final AlertDialog.Builder alert = new AlertDialog.Builder(AddStatusWithMention.this);
        alert.setTitle(R.string.option_discard).setCancelable(false)
                .setMessage(R.string.status_discard)
                .setPositiveButton(R.string.option_yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        finish();
                    }
                }).setNegativeButton(R.string.option_no, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        }).setIcon(android.R.drawable.ic_dialog_alert).show();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back key press asks for confirmation, even with blank text, and returning true
        // marks the key as handled.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            showAlert();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a progress dialog that is still showing so it is not left behind by the
        // finished activity.
        if(dialog!=null && dialog.isShowing())
        {
            dialog.dismiss();
        }
    }

    @Override
    public void onSuccess(String response) {
        MLog.v("DBugs","response on post onSuccess"+response+".;.");
        try {

            // A response flagged as invalid input ends the post with an error before any JSON is
            // parsed.
            if(response.contains(Keywords.invalidInputData))
            {
                showError();
            }
            else {
                JSONObject object = new JSONObject(response);
                ZAnalyticsEvents.addEvent("ATTACHMENT_FOR_STATUS","UPLOAD",JanalEvents.getHashmap("ATTACHMENT_FOR_STATUS",Keywords.uploadFileStatus));
                String attachID = FormJSON.getFileId(object);
                fileIDs.add(attachID);
                int indexOfImages = fileIDs.size();
                int size = files.size();
                // Every file has an id once fileIDs and files are the same size; the list text
                // "[a, b]" becomes "a,b" for postStatus. Otherwise fileIDs.size() is the index of
                // the next file, uploaded with isfirst=false.
                if (size == indexOfImages) {
                    postStatus(fileIDs.toString().replace("[", "").replace("]", "").replace(", ", ","),comment_text.getText().toString().trim());
                } else {
                    File f = files.get(indexOfImages);
                    if (f != null) {
                        String url = CMApiUtil.getCMUrl(R.string.upload_status_image, this) + "&isfirst=false";
                        UploadPhoto.uploadImage(url, f, this, this, true);
                    }

                }
            }
        } catch (Exception e) {
            // A parse failure, or any other exception here, is handled like a failed upload.
            e.printStackTrace();
            showError();
        }

    }

    @Override
    public void onError(Throwable e) {

        // Any transport or upload error abandons the status and closes the screen.
        showError();
    }
}
