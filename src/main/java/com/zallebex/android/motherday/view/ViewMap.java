/*
 * Shows one destination pin on a Google map that is as wide as the screen, with a place label
 * picked by app language. The constructor parses the comma-separated location and inflates the
 * layout. init starts the MapView and asks for the map asynchronously. onMapReady then stores the
 * GoogleMap and calls setMarker, which places the pin and animates the camera to it. A marker tap
 * passes the stored coordinates and place label to Global.startGoogleMap.
 */
package com.zallebex.android.motherday.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zallebex.android.motherday.MotherDayApplication;
import com.zallebex.android.motherday.R;
import com.zallebex.android.motherday.shares.AppSharedPreferences;
import com.zallebex.android.motherday.utils.Global;

import java.util.HashMap;

public class ViewMap extends RelativeLayout implements GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMarkerClickListener, OnMapReadyCallback {

    private View v = null;
    private AQuery aq = null;
    private LayoutInflater vi = null;
    private String template = "";
    private String location = "";
    /**
     * Holds latitude at index 0 and longitude at index 1, split from location. It stays null when
     * location is empty, "," or "null", and setMarker then places nothing.
     */
    String[] locationarr = null;
    private String place = "";
    private HashMap<String, Object> titleObj;
    private HashMap<String, Object> placeObj;
    private Context context;

    /**
     * Decoded only to supply the aspect ratio for the map's height.
     */
    private Bitmap mapframe;

    /**
     * Null until onMapReady runs; setMarker dereferences it, so setMarker is only called from
     * there.
     */
    private GoogleMap mapview;
    private LatLng destination_location;
    private Marker destination_marker;
    private CameraPosition panto_location;

    /**
     * placeObj must be non-null, and its "th" or "en" entry is picked by the saved language.
     * String.valueOf turns a missing or null entry into the text "null", so that string counts as
     * no place and leaves place empty.
     */
    public ViewMap(Context context ,String template, HashMap<String, Object> titleObj, HashMap<String, Object> placeObj , String location) {
        super(context);

        this.context = context;
        this.template = template;
        this.location = location;
        this.titleObj = titleObj;
        this.placeObj = placeObj;

        mapframe = BitmapFactory.decodeResource(getResources() , R.drawable.activitymap);

        if (AppSharedPreferences.getInstance(context).getLanguage().equalsIgnoreCase("th")) {
            if (!String.valueOf(placeObj.get("th")).equalsIgnoreCase("null") && !String.valueOf(placeObj.get("th")).equalsIgnoreCase(""))
                place = String.valueOf(placeObj.get("th"));
            else
                place = "";
        } else {
            if (!String.valueOf(placeObj.get("en")).equalsIgnoreCase("null") && !String.valueOf(placeObj.get("en")).equalsIgnoreCase(""))
                place = String.valueOf(placeObj.get("en"));
            else
                place = "";
        }
        // For example "13.75,100.5" splits to {"13.75", "100.5"}. A bare "," holds no numbers, so
        // it is excluded along with the empty and "null" cases.
        if (!location.equalsIgnoreCase("") && !location.equalsIgnoreCase(",") && !location.equalsIgnoreCase("null")){
            locationarr =  location.split(",");
        }

        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        v = vi.inflate(R.layout.view_map, null);

        init();

        addView(v);
    }

    private void init(){
        aq = new AQuery(v);

        ((MapView) aq.id(R.id.view_map_view).getView()).onCreate(null);
        ((MapView) aq.id(R.id.view_map_view).getView()).getMapAsync(this);

        int width = Global.getScreenWidth(getContext());
        // Height keeps the activitymap drawable's proportions at full screen width: a 1080-pixel
        // screen and a 750x500 frame give 1080 * (500 / 750) = 720 pixels.
        int height = (int) (width * ((double) mapframe.getHeight() / mapframe.getWidth()));

        LayoutParams params = new LayoutParams(width, height);
        ((MapView) aq.id(R.id.view_map_view).getView()).setLayoutParams(params);
    }

    private void setMarker(){
        if (!location.equalsIgnoreCase("") && !location.equalsIgnoreCase("null") && locationarr != null) {
            // Each part goes through Double.parseDouble, so a non-numeric part throws
            // NumberFormatException here.
            destination_location = new LatLng(Double.parseDouble(locationarr[0]), Double.parseDouble(locationarr[1]));
            destination_marker = mapview.addMarker(new MarkerOptions().
                    position(destination_location).
                    icon(BitmapDescriptorFactory.fromResource(R.drawable.activitypin)));
            // Bearing 0 keeps north up, zoom 15 frames the pin closely, and tilt 25 angles the
            // view slightly. The camera is animated to this position instead of jumping.
            panto_location = new CameraPosition.Builder().
                    target(destination_location).
                    zoom(15)
                    .bearing(0)
                    .tilt(25)
                    .build();
            changeCamera(CameraUpdateFactory.newCameraPosition(panto_location));
        }
    }

    private void changeCamera(CameraUpdate update) {
        if (mapview != null) {
            // A null callback means nothing is notified when the animation finishes or is
            // cancelled.
            mapview.animateCamera(update,null);
        }

    }

    /**
     * Info window taps are received but ignored.
     */
    public void onInfoWindowClick(Marker marker) { }

    /**
     * Called once the MapView's map is ready. The pin needs no permission and is always placed; a
     * location permission that is not yet held is requested as well.
     */
    public void onMapReady(GoogleMap map) {
        // Initialises the Maps SDK so BitmapDescriptorFactory can build the pin icon in setMarker.
        MapsInitializer.initialize(context);

        mapview = map;
        if (mapview != null) {

            mapview.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            mapview.getUiSettings().setZoomControlsEnabled(false);
            mapview.setOnMarkerClickListener(this);
            mapview.setOnInfoWindowClickListener(this);

            // Asks only when neither fine nor coarse location is granted. context must be an
            // AppCompatActivity or the cast throws ClassCastException. The answer arrives in that
            // activity's permission callback under MY_PERMISSIONS_REQUEST_READ_MAP.
            if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((AppCompatActivity) context, new String[]{
                        android.Manifest.permission.ACCESS_FINE_LOCATION,
                        android.Manifest.permission.ACCESS_FINE_LOCATION,
                        android.Manifest.permission.ACCESS_COARSE_LOCATION},
                        MotherDayApplication.MY_PERMISSIONS_REQUEST_READ_MAP);
            }
            setMarker();

        } else {
            int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
            if (status != ConnectionResult.SUCCESS) {
                GooglePlayServicesUtil.getErrorDialog(status, (AppCompatActivity) context, 0);
            }

        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        if (location != null) {
            // Passes the coordinate strings unchanged, with the localized place label.
            Global.startGoogleMap(context, locationarr[0], locationarr[1], place);
        }

        // Returning false also lets the map's default marker behaviour run: the camera moves to
        // the marker and its info window opens if it has one.
        return false;
    }
}
