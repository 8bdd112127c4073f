/*
 * Fetches a JSON array over HTTP on a background thread and collects the positions under each
 * entry's geojson coordinates into one list of GeoPoints. On the UI thread it draws that list as a
 * single PathOverlay on the given MapView. doInBackground returns null when reading or parsing
 * fails, and onPostExecute still passes that result to setBoundary, printing and swallowing any
 * exception raised there. The URL is the task's first parameter; the color and map given to the
 * constructor are kept for the drawing step.
 */
package com.zoho.maps.zohomapslibrary.util.asyncTask;

import android.content.Context;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.PathOverlay;

public class BoundaryTask extends AsyncTask<String, Integer, ArrayList> {

    private Context context;
    /**
     * Color int handed to the PathOverlay constructor in setBoundary.
     */
    private int color;
    private MapView zMapView;
    public BoundaryTask( Context context ,int color ,  MapView zMapView ) {
        super();
        this.color = color;
        this.context = context;
        this.zMapView = zMapView;
    }

    @Override
    public ArrayList doInBackground(String... params) {

        HttpURLConnection connection = null;
        BufferedReader reader = null;

        try {
            // Only params[0] is read; starting the task with no parameters throws
            // ArrayIndexOutOfBoundsException, which neither catch below handles.
            URL url = new URL(params[0]);
            connection = (HttpURLConnection) url.openConnection();
            // For an error status, HttpURLConnection throws IOException from getInputStream, which
            // the outer catch turns into a null result.
            connection.connect();

            // Read the input stream into a String
            InputStream inputStream = connection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(inputStream));

            // Every line of the body is appended. An empty body leaves jsonString as "",
            // which JSONArray rejects, so the task returns null.
            StringBuffer buffer = new StringBuffer();
            String line = reader.readLine();
            while (line != null) {
                buffer.append(line).append("\n");
                line = reader.readLine();
            }
            String jsonString = buffer.toString();

            ArrayList<GeoPoint> geoPoints = new ArrayList<>();
            try {

                // Each entry must hold a geojson object with a coordinates array; a missing key
                // throws JSONException, which discards the points gathered so far and returns
                // null.
                JSONArray boundaryData = new JSONArray(jsonString);
                for(int currentPosition = 0 ; currentPosition < boundaryData.length() ; currentPosition++ ) {
                    JSONObject boundary = boundaryData.getJSONObject(currentPosition);
                    JSONObject geojson = boundary.getJSONObject("geojson");
                    JSONArray holeItems = geojson.getJSONArray("coordinates");
                    for(int i=0; i< holeItems.length(); i++)
                    {
                        // coordinates is read as a list of rings, each a list of positions, as in
                        // a GeoJSON Polygon; every ring of every entry is appended to the same
                        // list, in order.
                        JSONArray collectedGeoArr = (JSONArray) holeItems.get(i);

                        for (int j = 0; j < collectedGeoArr.length(); j++) {
                            // GeoJSON positions are [longitude, latitude]
                            JSONArray finalGeoPointArr = (JSONArray) collectedGeoArr.get(j);
                            // Both coordinates are read as numbers, integer or floating-point.
                            Double lon = finalGeoPointArr.getDouble(0);
                            Double lat = finalGeoPointArr.getDouble(1);
                            // GeoPoint takes latitude first, so the pair is swapped: [10.5, 20.25]
                            // becomes GeoPoint(20.25, 10.5).
                            geoPoints.add(new GeoPoint(lat, lon));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }

            // For [{"geojson":{"coordinates":[[[1,2],[3,4]]]}}] this returns two points,
            // GeoPoint(2,1) then GeoPoint(4,3).
            return geoPoints;
        } catch (IOException e) {
            e.printStackTrace();
        } finally{
            if(connection != null) {
                connection.disconnect();
            }
            try {
                if(reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList localArray) {
        super.onPostExecute(localArray);
        try{
            setBoundary(context,localArray,this.color, zMapView);
        }
        catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Builds one overlay from the points in list order, styles its paint and appends it to the
     * map's overlays; overlays added by earlier calls stay in the list.
     */
    public void setBoundary(Context context, ArrayList boundarValue, int boundaryColor, MapView zMapView) {
        PathOverlay boundaryData = new PathOverlay(boundaryColor, context);
        boundaryData.addPoints(boundarValue);
        Paint boundaryDataPaint = boundaryData.getPaint();
        // Stroke width 6 with a corner radius of 4 rounds the joints between consecutive segments.
        boundaryDataPaint.setStrokeWidth(6f);
        boundaryDataPaint.setPathEffect(new CornerPathEffect(4));
        boundaryDataPaint.setAntiAlias(true);
        boundaryData.setPaint(boundaryDataPaint);
        zMapView.getOverlays().add(boundaryData);
    }
}
