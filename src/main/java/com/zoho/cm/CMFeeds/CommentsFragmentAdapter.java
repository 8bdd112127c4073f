/*
 * Shows one card per note map: the author's name, the reformatted date, the author's photo,
 * attachment icons and the note text, with user mentions rendered as highlighted names. While a
 * row is bound, DBManager supplies the photo ID, the file details and the names of mentioned
 * users. Only the note's owner gets an options button. Its menu opens AddComment for editing or,
 * after a confirmation and only when online, sends a delete request, records the deletion locally,
 * removes the stored row and drops the note from this list. The deletedEntity listener given by
 * the caller is passed on to DeleteRequest.
 */
package com.zoho.cm.CMFeeds;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMDatabase.DBquery;
import com.zoho.cm.CMUtil.CMApiUtil;
import com.zoho.cm.CMUtil.CMInterfaces;
import com.zoho.cm.CMUtil.CMModules;
import com.zoho.cm.CMUtil.IntentPutExtras;
import com.zoho.cm.CMUtil.JSONKeys;
import com.zoho.cm.CMUtil.Utils;
import com.zoho.cm.CMViews.CircleImageView;
import com.zoho.cm.CMViews.CreateAttachmentIcon;
import com.zoho.cm.Login.SharedPref;
import com.zoho.cm.R;
import com.zoho.cm.Requests.DeleteRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class CommentsFragmentAdapter extends RecyclerView.Adapter<CommentsFragmentAdapter.MyViewHolder> {

    /**
     * The caller's own list is held, so removals in the delete handler also change the caller's
     * list.
     */
    ArrayList<HashMap<String, String>> commentsDetails;
    Activity context;
    /**
     * Null when the two-argument constructor is used; DeleteRequest receives it as it is.
     */
    CMInterfaces.deletedEntity deletedEntity;
    String title;

    public CommentsFragmentAdapter(ArrayList<HashMap<String, String>> commentsDetails, Activity context) {
        this.commentsDetails = commentsDetails;
        this.context = context;
    }
    public CommentsFragmentAdapter(ArrayList<HashMap<String, String>> commentsDetails, Activity context, CMInterfaces.deletedEntity deletedEntity) {
        this.commentsDetails = commentsDetails;
        this.context = context;
        this.deletedEntity = deletedEntity;
    }

    @Override
    public CommentsFragmentAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_comment, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Both formats are built from string resources on each bind: the first parses the stored
        // created time, and the second formats it for display.
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(context.getString(R.string.year_month_date));
        final SimpleDateFormat dateformat = new SimpleDateFormat(context.getString(R.string.day_month));
        // With recycling off, each holder is bound only once, so views hidden and listeners set
        // here never carry over to another note.
        holder.setIsRecyclable(false);
        final HashMap<String, String> comments_data = commentsDetails.get(position);
        holder.usercomment_type.setText(R.string.comment_added);
        holder.usercomment_type.setVisibility(View.GONE);// The comment type is kept hidden
        // A row with no note ID hides the text section and its divider line.
        if (null != comments_data.get(DBquery.noteid) && !comments_data.get(DBquery.noteid).equals("")){
            holder.layoutComment.setVisibility(View.VISIBLE);  // if there is no note id related, don't show comments section
            holder.line.setVisibility(View.VISIBLE);
        }else{
            holder.layoutComment.setVisibility(View.GONE);
            holder.line.setVisibility(View.GONE);
        }

        holder.usercomment_name.setText(comments_data.get(DBquery.creator_name));
        // When the created time is empty or fails to parse, the date view keeps its text from the
        // layout.
        if (comments_data.get(DBquery.created_time) != null && !comments_data.get(DBquery.created_time).equals("")) {
            try {
                Date date = simpleDateFormat.parse(comments_data.get(DBquery.created_time));
                holder.usercomment_date.setText(dateformat.format(date));
            } catch (ParseException e) {
            }
        }
        String comments_uri = CMApiUtil.getContactsURL(R.string.get_user_image, context)+"&t=user";
        // The photo URL ends with "&t=user&ID=" followed by the owner's zuid as mapped in the
        // database.
        comments_uri = comments_uri + "&" + "ID=" + DBManager.getInstance(context).getZUID(comments_data.get(JSONKeys.ownerid));
        CMApiUtil.loadImage(comments_uri, context, holder.usercomment_photo);

        // File IDs are separated by commas. For example, "12,34" gives two entries, each with a
        // name and extension read from the file table, while "12" takes the single-ID branch.
        String fileIDs = comments_data.get(DBquery.attachments); // to show the attached files, if any
        if (null != fileIDs && !fileIDs.equals("")) {
            ArrayList<HashMap<String,String>> fileArrayList = new ArrayList<>();
            holder.usercomment_attachmentlayout.setVisibility(View.VISIBLE);
            if (fileIDs.contains(",")) {
                String[] fileID = fileIDs.split(",");

                for (int i = 0; i < fileID.length; i++) {
                    HashMap<String, String> list = new HashMap<>();
                    list.put(DBquery.fileid, fileID[i]);
                    HashMap<String, String> fileDetails = DBManager.getInstance(context).getFileDetails(fileID[i]);
                    list.put(DBquery.fileextension, fileDetails.get(DBquery.fileextension));
                    list.put(DBquery.filename, fileDetails.get(DBquery.filename));
                    fileArrayList.add(list);
                }
            }else {
                HashMap<String, String> list = new HashMap<>();
                HashMap<String, String> fileDetails = DBManager.getInstance(context).getFileDetails(fileIDs);
                list.put(DBquery.fileextension, fileDetails.get(DBquery.fileextension));
                list.put(DBquery.filename, fileDetails.get(DBquery.filename));
                list.put(DBquery.fileid, fileIDs);
                fileArrayList.add(list);
            }
            // Icons are built in forFiles, with the note ID and the notes module passed along with
            // them.
            new CreateAttachmentIcon(context, holder.usercomment_attachmentlayout, fileArrayList, holder.forFiles, comments_data.get(DBquery.noteid), CMModules.notes).createAttachmentIcon();
        } else {
            holder.usercomment_attachmentlayout.setVisibility(View.GONE);
        }
        // When there is no note text, the details view is left as it is.
        if (comments_data.get(DBquery.notecontent) != null && !comments_data.get(DBquery.notecontent).equals("")) {
            if(comments_data.get(DBquery.notecontent).contains("zcm[@user")){  // for mentions terms
                // Splits on whitespace unless a closing bracket follows before any opening one, so
                // spaces inside a bracketed mention stay in one token. For example, "hi
                // zcm[@user#7 x] there" gives "hi", "zcm[@user#7 x]" and "there".
                String[] mentions = comments_data.get(DBquery.notecontent).split("\\s+(?![^\\[]*\\])");
                for (int i = 0; i<mentions.length ; i++){
                    if(mentions[i].startsWith("zcm[@user#")) {
                        // Drops the 10-character prefix "zcm[@user#" and the token's last four
                        // characters; a 20-character token keeps characters 10 to 15.
                        CharSequence id = mentions[i].subSequence(10, mentions[i].length() - 4);
                        String userName = DBManager.getInstance(context).getOrgUserProfileName(id.toString());
                        userName = "@"+userName;
                        // The mention token is replaced by bold, colored HTML holding "@" and the
                        // profile name.
                        mentions[i] ="<font color=\"#008aaa\"><b>"+userName+"</b></font>";
                    }

                }
                // Tokens are rejoined with single spaces, so any run of whitespace between words
                // becomes one space.
                int counter = 0;
                String sentence="";
                for (String s : mentions) {
                    if (counter == 0)
                        sentence=s;
                    else
                        sentence=sentence+" "+s;
                    counter++;
                }

                // The whole joined text is parsed as HTML, not only the mention tokens.
                holder.usercomment_details.setText(Html.fromHtml(sentence));
            }else
                holder.usercomment_details.setText(comments_data.get(DBquery.notecontent));
        }
        // The options button shows only when the note's owner ID equals the user ID mapped from
        // the signed-in zuid; a missing or empty owner ID hides it.
        if (comments_data.get(DBquery.ownerid)==null || comments_data.get(DBquery.ownerid).length()==0 || !comments_data.get(DBquery.ownerid).equals(DBManager.getInstance(context).getUserIDFromZuid(SharedPref.getZuid(context)))){
            holder.comment_options.setVisibility(View.GONE);  // if current user is not the comment adder hide delete option
        }else{
            holder.comment_options.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick( View v ) {
                    PopupMenu editMenu = new PopupMenu( context, holder.comment_options );
                    MenuInflater inflater = editMenu.getMenuInflater();
                    inflater .inflate(R.menu.comments_options, editMenu.getMenu());
                    editMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            int id = item.getItemId();
                            if(id == R.id.edit){
                                // Editing reuses AddComment, passing the note's text, record,
                                // module, note ID and attachments plus the edit flag.
                                Intent commentIntent = new Intent(context, AddComment.class);
                                commentIntent.putExtra(DBquery.notecontent, comments_data.get(DBquery.notecontent));
                                commentIntent.putExtra(DBquery.cOMPANY_ID, comments_data.get(DBquery.aSSO_ID));
                                commentIntent.putExtra(DBquery.moduleName, comments_data.get(DBquery.aSSOTYPE));
                                commentIntent.putExtra(DBquery.noteid, comments_data.get(DBquery.noteid));
                                commentIntent.putExtra(DBquery.attachments, comments_data.get(DBquery.attachments));
                                commentIntent.putExtra(IntentPutExtras.edit, IntentPutExtras.edit);
                                context.startActivity(commentIntent);
                            }
                            if(id == R.id.delete){
                                new AlertDialog.Builder(context)
                                        .setTitle(R.string.option_delete)
                                        .setMessage(R.string.delete_comment_confirm)
                                        .setPositiveButton(R.string.option_yes, new DialogInterface.OnClickListener()
                                        {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                // When offline, nothing is deleted and only a toast
                                                // is shown.
                                                if (Utils.isNetAvailable(context)) {
                                                    new DeleteRequest(context, DBquery.table_comments, comments_data.get(DBquery.noteid), DBquery.noteid, CMModules.notes, deletedEntity).delete();
                                                    // The note ID and the notes module are stored
                                                    // through insertDeleted as a record of the deletion.
                                                    HashMap<String,String> deletereq = new HashMap<>();
                                                    deletereq.put(DBquery.deletedItemID, comments_data.get(DBquery.noteid));
                                                    deletereq.put(DBquery.moduleName, CMModules.notes);
                                                    DBManager.getInstance(context).insertDeleted(deletereq);
                                                    // The local row is removed at once, so a rebuild
                                                    // from the database no longer shows the note.
                                                    DBManager.getInstance(context).deleteRecord(comments_data.get(DBquery.noteid), DBquery.table_comments,DBquery.noteid);
                                                    // position was captured when this row was bound;
                                                    // notifyDataSetChanged rebinds every row, so each
                                                    // row captures its new position after the removal.
                                                    commentsDetails.remove(position);
                                                    notifyDataSetChanged();
                                                } else {
                                                    Toast.makeText(context,R.string.connection_error,Toast.LENGTH_LONG).show();
                                                }
                                            }

                                        })
                                        .setNegativeButton(R.string.option_no, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                        .show();
                            }
                            // Returns true for every item, which marks the click as handled.
                            return true;
                        }
                    });
                    editMenu.show();
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return commentsDetails.size();
    }


    /**
     * Holds the row's views, looked up once when the holder is created.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView usercomment_name, usercomment_date, usercomment_details, usercomment_type;
        CircleImageView usercomment_photo;
        HorizontalScrollView usercomment_attachmentlayout;
        LinearLayout forFiles, layoutComment;
        ImageView comment_options;
        View line;

        public MyViewHolder(View itemView) {
            super(itemView);
            usercomment_name = (TextView) itemView.findViewById(R.id.user_comment_name);
            usercomment_type = (TextView) itemView.findViewById(R.id.user_comment_type);
            usercomment_details = (TextView) itemView.findViewById(R.id.user_comment_details);
            usercomment_photo = (CircleImageView) itemView.findViewById(R.id.user_comment_photo);
            usercomment_date = (TextView) itemView.findViewById(R.id.user_comment_date);
            usercomment_attachmentlayout = (HorizontalScrollView) itemView.findViewById(R.id.filesscroll);
            line = (View) itemView.findViewById(R.id.line);
            comment_options = (ImageView) itemView.findViewById(R.id.comment_options);
            forFiles = (LinearLayout) itemView.findViewById(R.id.forFiles);
            layoutComment = (LinearLayout) itemView.findViewById(R.id.layoutComment);
        }
    }
}
