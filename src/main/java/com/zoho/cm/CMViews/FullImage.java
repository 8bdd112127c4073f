/*
 * Activity that shows either one image or a swipeable gallery full screen, and saves the current
 * image to external storage from the toolbar menu. onCreate reads the launch extras: a non-empty
 * id list selects the ViewPager gallery, otherwise a single ImageView loads imagePath. With write
 * permission granted, the menu item with id delete opens the file through FileOpen if it already
 * exists. If it does not exist, the item starts DownloadFile and posts notification 1; either way
 * the activity then closes. A launch carrying NotificationClick cancels that same notification and
 * opens filePath with fileUri straight away.
 */
package com.zoho.cm.CMViews;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v4.app.NotificationCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.zoho.cm.CMDatabase.DBquery;
import com.zoho.cm.CMServices.DownloadFile;
import com.zoho.cm.CMUtil.CMApiUtil;
import com.zoho.cm.CMUtil.CMModules;
import com.zoho.cm.CMUtil.CheckPermissions;
import com.zoho.cm.CMUtil.IntentPutExtras;
import com.zoho.cm.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class FullImage extends AppCompatActivity {

    ImageView imageView;
    /**
     * fileUri and filePath describe the file FileOpen will open. They come from the intent and are
     * overwritten in onOptionsItemSelected before use.
     */
    Uri  fileUri;
    String filePath;
    ViewPager viewPager;
    /**
     * Each map holds DBquery.fileid and DBquery.filename for one page, and viewPager's page index
     * indexes this list. A non-empty list selects gallery mode.
     */
    ArrayList<HashMap<String, String>> imageIds = new ArrayList<>();
    Toolbar toolbar;
    NotificationCompat.Builder notificationBuilder;
    NotificationManager nm;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fullimage);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        imageView = (ImageView) findViewById(R.id.fullimage);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationIcon(R.drawable.ac_back_xhdpi);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

            // Extras read here are fileIds (the gallery list), id (passed to the adapter and
            // reused in the download URL), imagePath, and an optional fileUri string.
            Intent intent = getIntent();
            imageIds = (ArrayList<HashMap<String, String>>) intent.getSerializableExtra(IntentPutExtras.fileIds);
            String id = intent.getStringExtra(IntentPutExtras.id);
            filePath = intent.getStringExtra(IntentPutExtras.imagePath);
            if (intent.getStringExtra("fileUri") != null) {
                fileUri = Uri.parse(intent.getStringExtra("fileUri"));
            }

        if (imageIds != null && imageIds.size() > 0) {
            imageView.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            FeedsImagesAdapter feedsImagesAdapter = new FeedsImagesAdapter(FullImage.this,imageIds,id);
            viewPager.setAdapter(feedsImagesAdapter);
            // Selects the page whose fileid appears inside filePath. The loop never stops early,
            // so with several matches the last one wins; for ids 10 and 11 and a path ending in
            // 11.jpg, page 1 is shown.
            for(int i=0; i < imageIds.size();i++)
            {
                HashMap<String, String> imageId = imageIds.get(i);
                String imageName = imageId.get(DBquery.fileid);
                if(filePath.contains(imageName))
                    viewPager.setCurrentItem(i);
            }
        } else {
            viewPager.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            CMApiUtil.loadImage(filePath, this, imageView);
        }

        // Create Notification Builder
        notificationBuilder = new NotificationCompat.Builder(this, DownloadFile.notificationChannel(this));
        // Dismiss the notification when it is tapped
        notificationBuilder.setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL).setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.launcher).setContentTitle("Downloading...");
        nm = (NotificationManager) getSystemService(this.NOTIFICATION_SERVICE);

        // This runs only on a fresh start, not on recreation from saved state, so the file is not
        // reopened after a rotation. Id 1 is the id the download branch posts under.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                boolean notificationClick = extras.getBoolean("NotificationClick");
                if (notificationClick) {
                    try {
                        nm.cancel(1);
                        FileOpen.openFile(this,filePath, fileUri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.delete_details, menu);
        // Reuses the delete_details menu but swaps the first item's icon for a download icon. That
        // item carries id delete, which onOptionsItemSelected handles.
        menu.getItem(0).setIcon(R.drawable.ic_file_download_white_24dp);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.delete) {
            CheckPermissions checkPermissions = new CheckPermissions(this);
            // Without write permission the permission is requested and the activity stays open;
            // finish() below runs only in the granted branch.
            if(checkPermissions.checkWriteExternalStoragePermission()){
                if (imageIds != null && imageIds.size() > 0){
                        // Gallery mode works on the file for the page currently shown.
                        HashMap<String, String> fileNameMap = imageIds.get(viewPager.getCurrentItem());
                        // permitAll lifts StrictMode's checks for this thread, so the file checks
                        // and URI building below run on the main thread without being flagged.
                        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                        StrictMode.setThreadPolicy(policy);
                        String fileName = fileNameMap.get(DBquery.filename);
                        // The file is saved at the root of external storage under its stored name.
                        // With the name a.jpg, the path is the storage root followed by /a.jpg.
                        String filePath2 = Environment.getExternalStorageDirectory() + File.separator + fileName;
                        File file = new File(filePath2);
                        // The authority is the package name plus .provider, which must match the
                        // FileProvider declared for the app.
                        fileUri = FileProvider.getUriForFile(this,getApplicationContext().getPackageName()  +".provider", file);
                        filePath = file.getAbsolutePath();
                        if(!file.exists())
                        {
                            final ProgressDialog dialog = new ProgressDialog(this);
                            final String wait = getResources().getString(R.string.wait);
                            dialog.setMessage(wait);
                            String url=null;
                            // The module extra picks the notes or the status download endpoint.
                            // With id 12 and fileid 34, the URL gains &id=12&photoId=34.
                            if(getIntent().getStringExtra(IntentPutExtras.module).equals(CMModules.notes)){
                                url = CMApiUtil.getCMUrl(R.string.download_notes_image,this);
                            }else{
                                url = CMApiUtil.getCMUrl(R.string.download_status_image,this);
                            }
                            url = url + "&id="+getIntent().getStringExtra(IntentPutExtras.id)+"&photoId="+fileNameMap.get(DBquery.fileid);
                            new DownloadFile(url,file,this,fileNameMap.get(DBquery.filename),dialog).execute();
                            // Notification 1 is the one onCreate cancels when the activity is
                            // relaunched with NotificationClick.
                            nm.notify(1, notificationBuilder.build());
                            Toast.makeText(this, R.string.downloading, Toast.LENGTH_LONG).show();
                        }else {
                            try {
                                FileOpen.openFile(this,filePath, fileUri);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                } else {
                    // In single-image mode the file is named after the companyname extra with .png
                    // added, and the imagePath extra is used directly as the download URL.
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                    String fileName = getIntent().getStringExtra(IntentPutExtras.companyname) + ".png";
                    String filePath2 = Environment.getExternalStorageDirectory() + File.separator + fileName;
                    File file = new File(filePath2);
                    if(!file.exists())
                    {
                        ProgressDialog dialog = new ProgressDialog(this);
                        dialog.setMessage("Please Wait....");
                        new DownloadFile(getIntent().getStringExtra(IntentPutExtras.imagePath),file, this, fileName,dialog).execute();
                        nm.notify(1, notificationBuilder.build());
                        Toast.makeText(this, R.string.downloading, Toast.LENGTH_LONG).show();
                    }else {
                        try {
                            // In this mode fileUri and filePath are set only when the file exists;
                            // the download branch leaves them unchanged.
                            fileUri = FileProvider.getUriForFile(this,getApplicationContext().getPackageName()  +".provider", file);
                            filePath = file.getAbsolutePath();
                            FileOpen.openFile(this, filePath, fileUri);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Closes the activity after starting a download or opening the file, in both
                // modes.
                finish();
            } else {
                checkPermissions.requestWriteExternalStoragePermission();
            }
        }
        // Every item, including the handled one, still reaches the default handler.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
