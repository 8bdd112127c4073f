/*
 * Builds one FrameLayout per attachment map in imageIds, holding a thumbnail and a delete cross,
 * and appends it to the given LinearLayout. The file extension picks the thumbnail: fixed icons
 * for pdf, audio, text and other types, or a remote load for image types. Tapping an image opens
 * FullImage with its download URL and the whole list. Tapping any other type opens a copy already
 * in the external Attachments folder, or else starts DownloadFile. The cross is kept only for the
 * notesWithAttachments module, and confirming it records a deletion in DBManager when the network
 * is available.
 */
package com.zoho.cm.CMViews;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.StrictMode;
import android.os.StrictMode.ThreadPolicy;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zoho.cm.CMDatabase.DBManager;
import com.zoho.cm.CMDatabase.DBquery;
import com.zoho.cm.CMServices.DownloadFile;
import com.zoho.cm.CMUtil.CMApiUtil;
import com.zoho.cm.CMUtil.CMModules;
import com.zoho.cm.CMUtil.IntentPutExtras;
import com.zoho.cm.CMUtil.Utils;
import com.zoho.cm.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Create attachment icons for status and note attachments
 */
public class CreateAttachmentIcon {
	/**
	 * Serves as the context for every created view, resource lookup, intent, dialog and
	 * notification.
	 */
	Activity activity;
	/**
	 * Picks between the notes and status download URLs and decides whether the delete cross is
	 * kept.
	 */
	String module;
	HorizontalScrollView horizontalScrollView;
	/**
	 * Each map is read through the DBquery fileextension, fileid and filename keys. Click handlers
	 * read this list when tapped, so later changes to it are seen.
	 */
	ArrayList<HashMap<String, String>> imageIds;
	/**
	 * Receives the frames in list order, appended after whatever it already holds.
	 */
	LinearLayout layout;
	/**
	 * Record id placed in every download URL as the id parameter.
	 */
	String id;

	/**
	 * Only stores the arguments; nothing is built until createAttachmentIcon is called, and each
	 * call appends a fresh set of frames.
	 */
	public CreateAttachmentIcon(Activity activity,
			HorizontalScrollView horizontalScrollView,
			ArrayList<HashMap<String, String>> imageIds, LinearLayout layout,
			String id, String module) {
		this.activity = activity;
		this.horizontalScrollView = horizontalScrollView;
		this.imageIds = imageIds;
		this.layout = layout;
		this.id = id;
		this.module = module;
	}

	/** Create attachment icons for the attached files. */
	public void createAttachmentIcon() {
		// run through the list to take out the ids of the attached files

		for (int i = 0; i < imageIds.size(); i++) {
			HashMap<String, String> fileMap = imageIds.get(i);
			// Declared final because the delete dialog's listener removes views from it.
			final FrameLayout frameLayout = new FrameLayout(activity);
			ImageView iv = new ImageView(activity);
			final ImageView cross = new ImageView(activity);
			cross.setImageResource(R.drawable.close_image);
			// The final aliases view and map let the anonymous listeners below capture this
			// iteration's thumbnail and attachment.
			final ImageView view = iv;
			final HashMap<String, String> map = fileMap;
			iv.setMaxHeight(50);

			// Inside the loop the list is never empty, so every cross gets id size minus one; with
			// 3 attachments, each cross has id 2.
			if (imageIds.size() == 0)
				cross.setId(0);
			else
				cross.setId((imageIds.size() - 1));

			// Thumbnails get the same shared id as the crosses.
			if (imageIds.size() == 0)
				iv.setId(0);
			else
				iv.setId((imageIds.size() - 1));
			iv.setMaxWidth(50);
			iv.setPadding(5, 5, 5, 5);

			// layout of the cross icon

			LayoutParams params = new LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// The cross is a fixed 100 by 100 pixels, pinned top-right over the thumbnail.
			params.setMargins(0, 0, 0, 20);
			params.height = 100;
			params.width = 100;
			params.gravity = Gravity.RIGHT | Gravity.TOP;
			cross.setLayoutParams(params);
			// The thumbnail is 120 dp square, which is 240 px at density 2.
			LayoutParams iparams = new LayoutParams(dpToPx(120), dpToPx(120));
			iparams.setMargins(3, 3, 3, 3);
			iv.setLayoutParams(iparams);
			iv.setScaleType(ScaleType.CENTER_CROP);

			// With a null or empty extension, no icon and no click listener are set, but the frame
			// is still added.
			if (fileMap.get(DBquery.fileextension) != null
					&& !fileMap.get(DBquery.fileextension).equals("")) {
				// pdf and the audio, image and document types compare case-insensitively.
				if (fileMap.get(DBquery.fileextension).equalsIgnoreCase("pdf"))
					iv.setImageResource(R.drawable.pdf);
				else if (fileMap.get(DBquery.fileextension).equalsIgnoreCase("3gp")
						|| fileMap.get(DBquery.fileextension).equalsIgnoreCase("mp3")
						|| fileMap.get(DBquery.fileextension).equalsIgnoreCase("mp4")
						|| fileMap.get(DBquery.fileextension).equalsIgnoreCase("wav")
						|| fileMap.get(DBquery.fileextension).equalsIgnoreCase("mid")
						|| fileMap.get(DBquery.fileextension).equalsIgnoreCase("m4a")
						|| fileMap.get(DBquery.fileextension).equalsIgnoreCase("aac"))
					iv.setImageResource(R.drawable.audio);
				else if (fileMap.get(DBquery.fileextension)
						.equalsIgnoreCase("jpg")
						|| fileMap.get(DBquery.fileextension).equalsIgnoreCase(
								"png")
						|| fileMap.get(DBquery.fileextension).equalsIgnoreCase(
								"gif")
						|| fileMap.get(DBquery.fileextension).equalsIgnoreCase(
								"bmp")
						|| fileMap.get(DBquery.fileextension).equalsIgnoreCase(
								"webp")) {
					// The thumbnail URL is the notes or status download resource plus the id and
					// photoId parameters. Unlike the full-image URL, it has no zid parameter.
					String url = CMApiUtil
							.getCMUrlAlt(
									this.module
											.equals(CMModules.notes) ? R.string.download_notes_image
											: R.string.download_status_image,
									activity)
							+ "&id=" + id + "&photoId=" + fileMap.get(DBquery.fileid);
					CMApiUtil.loadImageForDebug(url, activity, iv, R.drawable.photo);
				}else if (fileMap.get(DBquery.fileextension).equalsIgnoreCase(
								"apk"))
					iv.setBackgroundResource(R.drawable.others);
				else if(fileMap.get(DBquery.fileextension).equalsIgnoreCase(
								"txt")
						|| fileMap.get(DBquery.fileextension).equalsIgnoreCase(
								"csv") || fileMap.get(DBquery.fileextension).equalsIgnoreCase(
										"xml") || fileMap.get(DBquery.fileextension).equalsIgnoreCase(
												"java"))
					iv.setImageResource(R.drawable.doc);
				else if (fileMap.get(DBquery.fileextension).equalsIgnoreCase("word"))
					iv.setImageResource(R.drawable.doc);
				else
					iv.setImageResource(R.drawable.others);
			}

			// Repeats the extension test to attach click behaviour; image types open the viewer,
			// and every other non-empty extension downloads or opens the file.
			if (fileMap.get(DBquery.fileextension) != null
					&& !fileMap.get(DBquery.fileextension).equals("")) {
				if (fileMap.get(DBquery.fileextension).equalsIgnoreCase("jpg")
						|| fileMap.get(DBquery.fileextension).equalsIgnoreCase(
								"png")
						|| fileMap.get(DBquery.fileextension).equalsIgnoreCase(
								"gif")
						|| fileMap.get(DBquery.fileextension).equalsIgnoreCase(
								"bmp")
						|| fileMap.get(DBquery.fileextension).equalsIgnoreCase(
								"webp")) {
					final HashMap<String, String> map2 = fileMap;
					iv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(activity,
									FullImage.class);
							// The viewer URL matches the thumbnail URL with the zid value from
							// Utils.getZID appended.
							intent.putExtra(
									IntentPutExtras.imagePath,
									CMApiUtil
											.getCMUrlAlt(
													module
															.equals(CMModules.notes) ? R.string.download_notes_image
															: R.string.download_status_image,
													activity) + "&id=" + id + "&photoId="
											+ map2.get(DBquery.fileid)+ "&zid="+Utils.getZID());
							// Passes the full attachment list, record id and module, not only the
							// tapped file.
							intent.putExtra(IntentPutExtras.fileIds,imageIds);
							intent.putExtra(IntentPutExtras.id, id);
							intent.putExtra(IntentPutExtras.module, module);
							activity.startActivity(intent);
						}
					});
				} else {

					iv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

							// The manager and builder are handed to DownloadFile so it can report
							// progress under the title set here.
							final NotificationManager mNotifyManager = (NotificationManager) activity
									.getSystemService(Context.NOTIFICATION_SERVICE);
							final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
									activity);
							mBuilder.setContentTitle(
									"Downloading and opening...")
									.setSmallIcon(R.drawable.loading_icon)
									.setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true);
							String url = "";
							String imageName = "";

							// Replaces the calling thread's policy with one that permits
							// everything, and that policy stays in effect after this click
							// returns.
							StrictMode
									.setThreadPolicy(new ThreadPolicy.Builder()
											.permitAll().build());
							// The local path is the external storage root plus
							// ZohoCM/Attachments/name.extension; for example, name "report" with
							// extension "pdf" gives .../ZohoCM/Attachments/report.pdf.
							File file = new File(Environment
									.getExternalStorageDirectory()
									.getAbsolutePath()
									+ "/ZohoCM/Attachments"
									+ "/"
									+ map.get(DBquery.filename)
									+ "." + map.get(DBquery.fileextension));
							File attachmentsDir = new File(Environment
									.getExternalStorageDirectory()
									.getAbsolutePath()
									+ "/ZohoCM/Attachments");
							// A name that resolves outside the folder, such as one containing
							// "../", ends the click silently, with no download and no
							// notification.
							if (!isWithinDirectory(attachmentsDir, file))
								return;
							// An existing local copy is opened instead of being downloaded again.
							if (!file.exists()) {
								// For modules other than notes (shown or being edited) and status,
								// a missing file is neither downloaded nor opened.
								if (module.equals(CMModules.notes) || module.equals(CMModules.notesWithAttachments)) {
									// Notes use getCMUrl, while status downloads use getCMUrlAlt.
									url = CMApiUtil
											.getCMUrl(
													R.string.download_notes_image,
													activity) + "&id=" + id
											+ "&photoId="
											+ map.get(DBquery.fileid);
									imageName = map.get(DBquery.filename)
											+ "." + map.get(DBquery.fileextension);
									// Writes to the same file path that was checked above, so a
									// later tap finds it and opens it.
									new DownloadFile(url, file, activity,
											imageName, mNotifyManager, mBuilder)
											.execute();
								} else if (module.equals(CMModules.status)) {
									url = CMApiUtil
											.getCMUrlAlt(
													R.string.download_status_image,
													activity) + "&id=" + id
											+ "&photoId="
											+ map.get(DBquery.fileid);
									imageName = map.get(DBquery.filename)
											+ "." + map.get(DBquery.fileextension);
									new DownloadFile(url, file, activity,
											imageName, mNotifyManager, mBuilder)
											.execute();
								}
							} else {
								// the file is already downloaded, open it
								try {
									FileOpen.openFile(
											activity,
											"file://"
													+ Environment
															.getExternalStorageDirectory()
															.getAbsolutePath()
													+ "/ZohoCM/Attachments"
													+ "/"
													+ map.get(DBquery.filename)
													+ "." + map.get(DBquery.fileextension),
											null);
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					});
				}
			}

			// The thumbnail is added first, so the cross is drawn over it.
			frameLayout.addView(iv);
			frameLayout.addView(cross);
			// only attachments of notes with attachments can be deleted
			if (module != null && !module.equals("")
					&& module.equals(CMModules.notesWithAttachments))
				cross.setVisibility(View.VISIBLE);
			else
				frameLayout.removeView(cross);
			// The frame is added whether or not the cross was kept.
			layout.addView(frameLayout);

			// The listener is set even on a cross removed from its frame; such a cross is never
			// shown, so it cannot be tapped.
			cross.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View v) {
					// Holds while the list has not shrunk below the shared id, for example id 2
					// with 3 entries.
					if (v.getId() < imageIds.size()) {
						new AlertDialog.Builder(activity)
								.setTitle("Delete")
								.setMessage(
										"Are you sure you want to delete this existing attachment?")
								.setPositiveButton(
										R.string.option_yes,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

												/**
												 * Add in Deleted table to
												 * delete the records when there
												 * is net connection
												 */
												if (Utils
														.isNetAvailable(activity)) {
													// The deletion record pairs the attachment's fileid
													// with the attachments module name.
													HashMap<String, String> deleteitems = new HashMap<String, String>();
													deleteitems
															.put(DBquery.deletedItemID,
																	map.get(DBquery.fileid));
													deleteitems
															.put(DBquery.moduleName,
																	CMModules.attachments);
													DBManager.getInstance(
															activity)
															.insertDeleted(
																	deleteitems);

													// Only the thumbnail and cross are removed; the
													// empty frame stays in the layout and imageIds is
													// unchanged.
													frameLayout.removeView(view);
													frameLayout.removeView(cross);
												} else
													Toast.makeText(
															activity,
															R.string.connection_error,
															Toast.LENGTH_LONG)
															.show();

											}

										})
								.setNegativeButton(
										R.string.option_no,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										}).setIcon(android.R.drawable.ic_dialog_alert)
								.show();
					}
				}
			});
		}
	}

	/**
	 * Checks whether the given file lies inside the given directory.
	 */
	private static boolean isWithinDirectory(File dir, File file) {
		try {
			// The trailing separator stops a sibling folder from passing the prefix test:
			// /x/Attachments2/a.txt does not start with /x/Attachments/.
			String dirPath = dir.getCanonicalPath() + File.separator;
			// Canonical paths resolve ".." and symbolic links before the comparison.
			return file.getCanonicalPath().startsWith(dirPath);
		} catch (IOException e) {
			// A path that cannot be resolved counts as outside the folder, so the tap does
			// nothing.
			return false;
		}
	}

	/**
	 * Convert dp to pixel
	 */
	public int dpToPx(int dp) {
		DisplayMetrics displayMetrics = activity.getResources()
				.getDisplayMetrics();
		// Scales by the logical density. At density 2, 120 dp gives 240 px, rounded to the
		// nearest pixel.
		int px = Math.round(dp * displayMetrics.density);

		return px;
	}

}
