/*
 * Turns a JSON array of places into osmdroid markers and records each marker in a table keyed by
 * its coordinates. It also adds a non-drawing overlay that closes open info windows whenever the
 * map is touched. createMarker sets each marker's position, title (from name), snippet (from
 * address), sub-description (from the contact id) and icon. When the icon key names a decodable
 * drawable, that image becomes a 100-pixel circular icon. Tapping a marker opens its
 * CustomMultipleMarkerInfoWindow, centres the map on it and moves it to the bottom of the overlay
 * list. initialiseBottomSheet separately binds a bottom sheet's views and hides or shows a
 * floating button as the sheet's state changes.
 */
package com.zoho.cm.CMMaps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zoho.cm.CMDatabase.DBquery;
import com.zoho.cm.R;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.bonuspack.overlays.Marker;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;

public enum  MapsCustomMarker{
    INSTANCE;

    TextView contact_name,address,associated_with,company_name;
    ImageView phone_contact_item,email_contact_item,icon;
    TextView read_more;
    BottomSheetBehavior bottomSheetBehavior;
    RelativeLayout layout_item;
    private Marker marker;

    /**
     * Keys are "lat-lon" strings; for example, 12.5 and 77.25 give "12.5-77.25". A later marker at
     * the same coordinates replaces the earlier entry.
     */
    public Hashtable<String, Marker> markerObjets = new Hashtable<String, Marker>();
    int clicked = 0;


    /**
     * Draws nothing; it exists only to see touches on the map.
     */
    public class MapOverlay extends Overlay {

        Context ctx;
        Marker marker;
        MapView zmapview;

        public MapOverlay(MapView zmapview,Context context, Marker appMarker) {
            super(context);
            ctx = context;
            this.zmapview = zmapview;
            marker = appMarker;
        }

        @Override
        protected void draw(Canvas canvas, MapView mapView, boolean b) {



        }



        @Override
        public boolean onTouchEvent(MotionEvent event, MapView mapView) {

            // Runs for every touch event, including moves, not only taps.
            CustomMultipleMarkerInfoWindow.closeAllInfoWindowsOn(zmapview);




            // Returning false passes the event on to the remaining overlays and the map, so
            // markers still receive taps and the map still pans.
            return false;
        }



    }



    public void plotMultipleMarker(MapView zmapView, Context context, JSONArray jsonArray)
    {

            try {
                // An exception on any element ends the loop: markers already added stay on the map
                // and the remaining elements are skipped.
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject object = jsonArray.getJSONObject(i);
                    // After the loop, the field holds the last marker created, and that marker is
                    // what the MapOverlay receives; an empty array leaves whatever an earlier call
                    // stored.
                    marker = createMarker(zmapView,context,object);
                    zmapView.getOverlays().add(marker);

                    marker.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
                        @Override
                        public boolean onMarkerClick(Marker marker, MapView mapView) {

                            marker.showInfoWindow();

                            zmapView.getController().animateTo(marker.getPosition());

                            // the tap is this marker's; put beneath, a marker stacked under it gets the next tap
                            mapView.getOverlays().remove(marker);
                            mapView.getOverlays().add(0, marker);
                            // Returning true marks the tap as handled, so the marker's default
                            // click handling does not also run.
                            return true;
                        }
                    });
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }




        // Added after all the markers, so it sits last in the list. osmdroid offers touches to
        // overlays in reverse order, so this overlay sees each touch before the markers do.
        MapOverlay mapOverlay = new MapOverlay(zmapView,context,marker);
        zmapView.getOverlays().add(mapOverlay);
    }

    public Marker createMarker(MapView zmapView, final Context context, JSONObject markerObject){

        Marker marker = new Marker(zmapView);
        String markerRef = null;
        try {
            final Double latitude = markerObject.getDouble("lat");
            final Double longitude = markerObject.getDouble("lon");
            markerRef = latitude + "-" + longitude;
            markerObjets.put(markerRef,marker);

            marker.setPosition(new GeoPoint(latitude, longitude));
            // getIdentifier returns 0 when no drawable in the app package has the given name.
            if(!markerObject.has("icon")) {

                Drawable icon = context.getResources().getDrawable(R.drawable.zm_def_marker);
                marker.setIcon(icon);

            }
            else{
                int id = context.getResources().getIdentifier(markerObject.getString("icon"), "drawable", context.getPackageName());

                Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), id);

                marker.setIcon(new BitmapDrawable(context.getResources(), bmp));

            }




            // getString throws JSONException when a key is missing rather than returning null; the
            // catch then returns the marker with only its position and icon set.
            if(markerObject.getString("name")!=null && markerObject.getString("address")!=null && !markerObject.has("icon"))
            {

                    Drawable icon = context.getResources().getDrawable(R.drawable.zm_def_marker);

                    marker.setIcon(icon);
                    marker.setTitle(markerObject.getString("name"));
                    marker.setSnippet(markerObject.getString("address"));
                    marker.setSubDescription(markerObject.getString(DBquery.cONTACT_ID));
                    marker.setImage(icon);
                    marker.setInfoWindow(new CustomMultipleMarkerInfoWindow(context,R.layout.info_window,zmapView));

            }

            // Runs for every object. Without an icon key, getString throws here, so markers with
            // no icon keep the settings made above. With an icon key, the settings below replace
            // the earlier ones.
            int id = context.getResources().getIdentifier(markerObject.getString("icon"), "drawable", context.getPackageName());

            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), id);
            Drawable drawable = context.getResources().getDrawable(R.drawable.zm_def_marker);
            // A resource that cannot be decoded leaves the default drawable; otherwise the bitmap
            // is scaled to 100x100 pixels and cut to a circle.
            if (bmp != null) {
                Bitmap bmpScaled = Bitmap.createScaledBitmap(bmp, 100, 100, true);

                drawable = new BitmapDrawable(context.getResources(), getCircleBitmap(bmpScaled));
            }



            marker.setIcon(drawable);
            marker.setTitle(markerObject.getString("name"));
            marker.setSnippet(markerObject.getString("address"));
            marker.setSubDescription(markerObject.getString(DBquery.cONTACT_ID));
            marker.setImage(drawable);
            marker.setInfoWindow(new CustomMultipleMarkerInfoWindow(context,R.layout.info_window,zmapView));


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return marker;
    }

    /**
     * Fills a white oval the size of the bitmap, then draws the bitmap with SRC_IN so it appears
     * only inside the oval. For example, a 100x100 input yields a 100-pixel-wide circle with
     * transparent corners. The input bitmap is recycled and must not be used afterwards.
     */
    private Bitmap getCircleBitmap(Bitmap bitmap) {
        final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        if (bitmap != null) {
            final Canvas canvas = new Canvas(output);

            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF rectF = new RectF(rect);
            paint.setAntiAlias(true);
            // The output starts fully transparent, so pixels outside the oval keep zero alpha.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(Color.WHITE);

            paint.setStrokeWidth(30);

            canvas.drawOval(rectF, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
            bitmap.recycle();
        }

        return output;
    }

    /**
     * The text and image views and the behavior are those of the sheet inside markerClick.
     */
    void  initialiseBottomSheet(final Context context,final FloatingActionButton userFab,RelativeLayout markerClick){

        // Binding the bottom sheet's views and hiding the FAB while the sheet is expanded.
        View view = markerClick;

        // BottomSheetBehavior.from throws unless the view's layout params carry a
        // BottomSheetBehavior, as they do for a child of a CoordinatorLayout.
        bottomSheetBehavior = BottomSheetBehavior.from(markerClick.findViewById(R.id.bottomSheetLayout));
        contact_name      = (TextView)view.findViewById(R.id.contact_name);
        phone_contact_item  = (ImageView) view.findViewById(R.id.phone_contact_item);
        email_contact_item  = (ImageView)view.findViewById(R.id.email_contact_item);
        address             = (TextView)view.findViewById(R.id.address);
        associated_with     = (TextView)view.findViewById(R.id.associated_with);
        layout_item = (RelativeLayout)view.findViewById(R.id.layout_companyitem);
        icon = (ImageView)view.findViewById(R.id.company_photo);
        company_name = (TextView)view.findViewById(R.id.company_name);
        read_more =(TextView)view.findViewById(R.id.read_more);
        // Every state other than expanded, including collapsed, dragging and settling, shows the
        // floating button again.
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // to change the states of view depending upon user gesture on swiping the bottom sheet.

                if(newState==BottomSheetBehavior.STATE_EXPANDED) {
                    userFab.setVisibility(View.GONE);

                }
                else
                   userFab.setVisibility(View.VISIBLE);

            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });

    }

}
