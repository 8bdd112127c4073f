/*
 * Declares callback interfaces, each with one or two methods, through which one object hands
 * results or events back to another: a progress dialog with a string, an id, a tag, a list
 * position, a badge result, a list of tags, or a bare signal. The enclosing class has no fields or
 * logic and only groups them by name.
 */
package com.zoho.cm.CMUtil;

import android.app.ProgressDialog;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Holds all the interfaces used in CM.
 */
public class CMInterfaces {

    public interface getDetails {
        void getDetails(ProgressDialog m, String o);
    }

    public interface getID {
        void getID(String Id);
    }

    public interface BubbleTextGetter {
        String getTextToShowInBubble(final int pos);
    }

    public interface getSelectedTag {
        void getTag(String tag);
    }


    public interface fetchComments {
        void fetchComments(int position);
    }

    public interface ResumePosition {
        void scrollToPosition(int position);
    }

    public interface ClickListener {
        void onItemClicked(int position);

        boolean onItemLongClicked(int position);
    }

    /**
     * Differs from ClickListener only in passing the ImageView of the clicked item along with its
     * position.
     */
    public interface OnClickListener {
        void onItemClicked(int position, ImageView imageView);

        boolean onItemLongClicked(int position);
    }

    public interface GetBadgeCountInterface {
        void postResult(String result);
    }

    public interface UpdateTags {
        void updateTags(ArrayList<String> tagsList);
    }

    public interface canFetchLatLon {
        void canFetchLatLon();
    }

    public interface deletedEntity {
        void deletedEntity();
    }
}
