/*
 * ViewPager adapter that shows one ImageView per attachment map, read through DBquery column keys.
 * instantiateItem chooses the view's content from the file extension. Image types are loaded from
 * a server URL built from id and the attachment's file id. Other types get a type icon and a click
 * handler that downloads the file to external storage. destroyItem removes the same ImageView that
 * instantiateItem returned, which isViewFromObject relies on.
 */
package com.zoho.cm.CMViews;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.zoho.cm.CMDatabase.DBquery;
import com.zoho.cm.CMServices.DownloadFile;
import com.zoho.cm.CMUtil.CMApiUtil;
import com.zoho.cm.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class FeedsImagesAdapter extends PagerAdapter {
	Context context;
	ArrayList<HashMap<String, String>> imageIds;
	String id;

	FeedsImagesAdapter(Context context, ArrayList<HashMap<String, String>> imageIds, String id) {
		this.context = context;
		this.imageIds = imageIds;
		this.id = id;
	}

	@Override
	public int getCount() {
		// return the number of images
		return imageIds.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key and the page view are the same ImageView object, so an identity comparison
		// is enough.
		return view == ((ImageView) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView imageView = new ImageView(context);
		final HashMap<String, String> item = imageIds.get(position);

		// Non-image files keep their icon at its own size, centered, instead of having it scaled.
		if (!item.get(DBquery.fileextension).equalsIgnoreCase("jpg")
				&& !item.get(DBquery.fileextension).equalsIgnoreCase("png")
				&& !item.get(DBquery.fileextension).equalsIgnoreCase("gif")
				&& !item.get(DBquery.fileextension).equalsIgnoreCase("bmp")
				&& !item.get(DBquery.fileextension).equalsIgnoreCase("webp")) {
			imageView.setScaleType(ScaleType.CENTER);

		}
		// Extension comparisons ignore case, so "PDF" and "pdf" both get the pdf icon.
		if (item.get(DBquery.fileextension).equalsIgnoreCase("pdf")) {
			imageView.setImageResource(R.drawable.pdf);
		} else if (item.get(DBquery.fileextension).equalsIgnoreCase("3gp") || item.get(DBquery.fileextension).equalsIgnoreCase("mp3")
				|| item.get(DBquery.fileextension).equalsIgnoreCase("mp4") || item.get(DBquery.fileextension).equalsIgnoreCase("wav")
				|| item.get(DBquery.fileextension).equalsIgnoreCase("mid") || item.get(DBquery.fileextension).equalsIgnoreCase("m4a")
				|| item.get(DBquery.fileextension).equalsIgnoreCase("aac")) {
			imageView.setImageResource(R.drawable.audio);
		} else if (item.get(DBquery.fileextension).equalsIgnoreCase("jpg") || item.get(DBquery.fileextension).equalsIgnoreCase("png")
				|| item.get(DBquery.fileextension).equalsIgnoreCase("gif") || item.get(DBquery.fileextension).equalsIgnoreCase("bmp")
				|| item.get(DBquery.fileextension).equalsIgnoreCase("webp")) {

			// This is the same URL the click download uses. Only images are fetched for display,
			// with R.drawable.photo passed to loadImage.
			String url = CMApiUtil.getCMUrl(R.string.download_notes_image, context) + "&id="+id+"&photoId="+item.get(DBquery.fileid);
			CMApiUtil.loadImage(url, context, imageView,R.drawable.photo);
			
		} else if (item.get(DBquery.fileextension).equalsIgnoreCase("apk")) {
			// apk is the only branch that sets a background instead of an image resource.
			imageView.setBackgroundResource(R.drawable.others);
		} else if (item.get(DBquery.fileextension).equalsIgnoreCase("txt")
				|| item.get(DBquery.fileextension).equalsIgnoreCase("csv")
				|| item.get(DBquery.fileextension).equalsIgnoreCase("xml")
				|| item.get(DBquery.fileextension).equalsIgnoreCase("java")) {
			imageView.setImageResource(R.drawable.doc);
		} else if (item.get(DBquery.fileextension).equalsIgnoreCase("word")) {
			imageView.setImageResource(R.drawable.doc);
		} else {
			imageView.setImageResource(R.drawable.others);
		}

		// Only non-empty, non-image extensions get a click handler; images are shown in place and
		// have none.
		if(item.get(DBquery.fileextension)!=null&&!item.get(DBquery.fileextension).equals("")&&!item.get(DBquery.fileextension).equalsIgnoreCase("jpg") && !item.get(DBquery.fileextension).equalsIgnoreCase("png")
				&& !item.get(DBquery.fileextension).equalsIgnoreCase("gif") && !item.get(DBquery.fileextension).equalsIgnoreCase("bmp")&& !item.get(DBquery.fileextension).equalsIgnoreCase("webp")){
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The Handler is bound to the UI thread; the download itself runs in
					// DownloadFile's background task.
					new Handler().post(new Runnable() {

						@Override
						public void run() {
							// The file name is the name plus the extension, so "report" with "pdf"
							// gives report.pdf in the external storage root.
							String name = item.get(DBquery.filename)+"."+item.get(DBquery.fileextension);
							File file = new File(Environment.getExternalStorageDirectory()+File.separator+name);
							// If a name containing ".." resolves outside external storage, the
							// download stops here without any message.
							if (!isWithinDirectory(Environment.getExternalStorageDirectory(), file)) {
								return;
							}
							String url = CMApiUtil.getCMUrl(R.string.download_notes_image, context) + "&id="+id+"&photoId="+item.get(DBquery.fileid);
							// Opened through the FileProvider once downloaded; a failed download
							// opens nothing.
							new DownloadFile(url, file, context, name, null, null).execute();
					
						}});
				
				} });
		}
		((ViewPager) container).addView(imageView, 0);
		// It was added at index 0 just above, and the same object is returned as the page key.
		return imageView;
	}
	
	private static boolean isWithinDirectory(File base, File file) {
		try {
			String basePath = base.getCanonicalPath();
			// The separator is appended so that a sibling such as /storage/emulated/0x does not
			// pass as being inside /storage/emulated/0.
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return file.getCanonicalPath().startsWith(prefix);
		} catch (IOException e) {
			// A path that cannot be resolved counts as outside, so the download is skipped.
			return false;
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((ImageView) object);
	}

}
