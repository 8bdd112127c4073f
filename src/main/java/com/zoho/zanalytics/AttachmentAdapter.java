/*
 * RecyclerView adapter for the feedback screen's attachment rows, each bound through
 * SingleAttachmentBinding with title, size and a thumbnail that DownloadImageTask loads in the
 * background. Tapping a row shows a loader dialog, loads the full image on a new thread,
 * compresses it and saves it as a preference bitmap, then asks SentimentActivity to open the bug
 * report view. Removing a row edits the list in place, pushes it back to the activity, updates the
 * title count and hides the list when empty. The click handlers cast the context to
 * SentimentActivity, so the adapter has to be built with that activity.
 */
package com.zoho.zanalytics;

import android.app.AlertDialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.ByteArrayOutputStream;
import java.util.List;

class AttachmentAdapter extends RecyclerView.Adapter<AttachmentAdapter.AttachmentHolder> {

    /**
     * Removals mutate this list in place; setData swaps it and redraws every row.
     */
    private List<Attachment> attachmentList;
    private Context context;
    /**
     * Read on each bind; setDarkMode does not notify, so only rows bound afterwards change.
     */
    private Boolean dark = false;
    private int textColor, dullColor;
    /**
     * A remove listener is attached while this is false. Nothing sets it true, so every bound
     * holder gets one.
     */
    private Boolean isDeleteClicked= false;

    public AttachmentAdapter(List<Attachment> attachmentList, Context context) {
        this.attachmentList = attachmentList;
        this.context = context;
    }

    public void setData(List<Attachment> attachmentList) {
        this.attachmentList = attachmentList;
        this.notifyDataSetChanged();
    }

    public void setDarkMode(Boolean dark) {
        this.dark = dark;
    }

    @Override
    public AttachmentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        final SingleAttachmentBinding attachmentBinding = DataBindingUtil.inflate(layoutInflater, R.layout.single_attachment, parent, false);
        return new AttachmentHolder(attachmentBinding);
    }

    @Override
    public void onBindViewHolder(final AttachmentHolder attachmentViewHolder, int position) {
        attachmentViewHolder.getViewDataBinding();
        // Inverted text and hint colors are resolved from the context theme on every dark-mode
        // bind.
        if (dark) {
            TypedValue textcolorValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.invertedTextColor, textcolorValue, true);
            textColor = textcolorValue.data;
            ((SingleAttachmentBinding) attachmentViewHolder.getViewDataBinding()).attachImageName.setTextColor(textColor);
            TypedValue dullColorValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.invertedHintColor, dullColorValue, true);
            dullColor = dullColorValue.data;
            ((SingleAttachmentBinding) attachmentViewHolder.getViewDataBinding()).attachmentLayout.setBackgroundColor(dullColor);
        }


        ((SingleAttachmentBinding) attachmentViewHolder.getViewDataBinding()).setAttachVar(attachmentList.get(position));
        ((SingleAttachmentBinding) attachmentViewHolder.getViewDataBinding()).attachImageName.setText(attachmentList.get(position).title);
        ((SingleAttachmentBinding) attachmentViewHolder.getViewDataBinding()).attachImageSize.setText(attachmentList.get(position).fileSize);

        // A new task starts on every bind. The listener runs on the main thread, and a null bitmap
        // leaves the thumbnail unchanged.
        new DownloadImageTask(new BitmapListener() {
                    @Override
                    public void onBitmapFetched(Bitmap result) {
                        if(result != null) {
                            // Fits the thumbnail inside 40 by 40 while keeping its aspect ratio.
                            Bitmap bmpScaled = scaleDown(result, 40, true);
                            ((SingleAttachmentBinding) attachmentViewHolder.getViewDataBinding()).attachment.setImageBitmap(bmpScaled);
                        }
                    }
                }).execute(Uri.parse(attachmentList.get(position).url));

        ((SingleAttachmentBinding) attachmentViewHolder.getViewDataBinding()).attachmentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // The dialog is kept in ShakeForFeedbackEngine statics, so the worker thread
                    // below can dismiss it.
                    ShakeForFeedbackEngine.builder = new AlertDialog.Builder(context);
                    LayoutInflater inflater = LayoutInflater.from(context);
                    // A custom loader layout is used when processingImageLoader is not -1.
                    View dialogView = ShakeForFeedbackEngine.processingImageLoader != -1 ? inflater.inflate(ShakeForFeedbackEngine.processingImageLoader, null) : inflater.inflate(R.layout.loader_view_report_bug, null);
                    ShakeForFeedbackEngine.builder.setView(dialogView);
                    ShakeForFeedbackEngine.alertDialog = ShakeForFeedbackEngine.builder.create();
                    ShakeForFeedbackEngine.alertDialog.setCancelable(true);
                    ShakeForFeedbackEngine.alertDialog.show();

                    // The activity flag stops a second tap from starting another load; this
                    // adapter only sets it to true.
                    if (!((SentimentActivity) context).attachmentClicked) {
                        ((SentimentActivity) context).attachmentClicked = true;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The row position is read on the worker thread when it runs, not
                                // at tap time.
                                Bitmap bitmap = Utils.onSelectFromGalleryResult(context, Uri.parse(attachmentList.get(attachmentViewHolder.getAdapterPosition()).url));
                                if (bitmap != null) {
                                    // Compressing at quality 70 and decoding again means the saved
                                    // bitmap is the compressed version.
                                    ByteArrayOutputStream stream = CompressionUtil.INSTANCE.getCompressedBitmap(bitmap, 70, true);
                                    byte[] byteArray = stream.toByteArray();
                                    bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                                    // The old bitmap is cleared before the new one is saved under
                                    // "bitmap" in "sff".
                                    PrefWrapper.clearBitmapPreference(Utils.getCurrentActivityForFeedback());
                                    // On a successful save the activity switch runs on the UI
                                    // thread. A failed save or an unreadable image only dismisses
                                    // the loader.
                                    if (PrefWrapper.setBitmapToPreference(bitmap, Utils.getCurrentActivityForFeedback(), "bitmap", "sff"))
                                        ((SentimentActivity) context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ((SentimentActivity) context).switchToReportBug(attachmentList.get(attachmentViewHolder.getAdapterPosition()).title);
                                            }
                                        });
                                    else
                                        ShakeForFeedbackEngine.alertDialog.dismiss();
                                } else
                                    ShakeForFeedbackEngine.alertDialog.dismiss();
                            }
                        }).start();
                    }

                } catch (ArrayIndexOutOfBoundsException exception) {
                    // ignored
                }
            }
        });

        if(!isDeleteClicked){
            ((SingleAttachmentBinding) attachmentViewHolder.getViewDataBinding()).removeAttachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick (View v){
                    try {
                        attachmentList.remove(attachmentViewHolder.getAdapterPosition());
                        // Only the removed row is animated out instead of rebinding the whole
                        // list.
                        notifyItemRemoved(attachmentViewHolder.getAdapterPosition());
                        ((SentimentActivity) context).attachmentList = attachmentList;
                        ((SentimentActivity) context).feedback.binding.attachmentsTitle.setText(String.format(context.getResources().getString(R.string.zanalytics_attachments), (((SentimentActivity) context).attachmentList.size())));
                        // Removing the last attachment hides the list container.
                        if (attachmentList.size() == 0) {
                            ((SentimentActivity) context).feedback.binding.recyclerViewLayout.setVisibility(View.GONE);
                            ((SentimentActivity) context).feedback.binding.attachmentsTitle.setText(String.format(context.getResources().getString(R.string.zanalytics_attachments), (((SentimentActivity) context).attachmentList.size())));
                        }
                        isDeleteClicked=false;
                    }
                    catch (ArrayIndexOutOfBoundsException exception) {
                        // ignored
                    }
                }
            });
        }
    }

    /**
     * Static nested class, so it holds no adapter reference; it loads through Utils' feedback
     * context and reads only the first Uri.
     */
    private static class DownloadImageTask extends AsyncTask<Uri, Void, Bitmap> {

        BitmapListener bitmapListener;

         DownloadImageTask(BitmapListener bitmapListener) {
            this.bitmapListener = bitmapListener;
        }

        protected Bitmap doInBackground(Uri... urls) {
            return Utils.onSelectFromGalleryResult(Utils.getContextForFeedback(), urls[0]);
        }

        /**
         * Runs on the main thread, so the listener may touch views.
         */
        protected void onPostExecute(Bitmap result) {
            bitmapListener.onBitmapFetched(result);

        }
    }

        @Override
        public int getItemCount() {
            return attachmentList.size();
        }

        /**
         * Holds the row binding; the constructor flushes pending bindings once so the views start
         * up to date.
         */
        public class AttachmentHolder extends RecyclerView.ViewHolder {

            private ViewDataBinding mViewDataBinding;

            public AttachmentHolder(ViewDataBinding viewDataBinding) {
                super(viewDataBinding.getRoot());
                this.mViewDataBinding = viewDataBinding;
                this.mViewDataBinding.executePendingBindings();
            }

            public ViewDataBinding getViewDataBinding() {
                return mViewDataBinding;
            }
        }

    interface BitmapListener {
        void onBitmapFetched(Bitmap result);
    }

    /**
     * Picks the smaller of the two size ratios so the larger side becomes maxImageSize: 400x200
     * with 40 gives min(0.1, 0.2) = 0.1, so 40x20. Smaller images are enlarged: 20x10 gives ratio
     * 2, so 40x20.
     */
    Bitmap scaleDown(Bitmap realImage, float maxImageSize, boolean filter) {
        float ratio = Math.min(
                maxImageSize / realImage.getWidth(),
                maxImageSize / realImage.getHeight());
        int width = Math.round(ratio * realImage.getWidth());
        int height = Math.round(ratio * realImage.getHeight());

        Bitmap newBitmap = Bitmap.createScaledBitmap(realImage, width,
                height, filter);
        return newBitmap;
    }
}
