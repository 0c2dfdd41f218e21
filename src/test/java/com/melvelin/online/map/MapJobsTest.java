/*
 * Drives the map and location methods of the channel and the map screens they open. Robolectric
 * records activity starts instead of running them, so tests pick up the started intent from the
 * shadow application or activity and build the screen from it. Location fixes come from a fake
 * last known GPS location carrying address extras, and nearby places for the address picker come
 * from Places.set. Permission answers are given by calling onRequestPermissionsResult directly,
 * where 0 means granted and -1 means denied.
 */
package com.melvelin.online.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;
import com.google.gson.Gson;
import com.melvelin.online.Channel;
import com.melvelin.online.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {

    /**
     * The three permissions both location flows request, in the order the request is expected to
     * list them.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS};

    @Test
    public void locationAsksForPermissionThenRepliesWithTheFixAndToastsOnDenial() {
        setFix(30.25, 120.16);
        Channel channel = new Channel();
        Channel.Replies denied = channel.call("location", null);
        assertEquals(Arrays.asList(LOCATION), Arrays.asList(shadowOf(channel.activity).getLastRequestedPermission().requestedPermissions));
        // One denial among three results is enough to refuse: the toast shows and the pending call
        // is never answered.
        channel.activity.onRequestPermissionsResult(100, LOCATION, new int[]{0, -1, 0});
        Channel.idle();
        assertTrue(denied.none());
        assertEquals("未获得定位权限", ShadowToast.getTextOfLatestToast());

        shadowOf(Channel.app()).grantPermissions(LOCATION);
        Channel.Replies replies = channel.call("location", null);
        // With permissions granted, the reply comes at once as latitude, longitude, province,
        // city, district and street joined by commas, all taken from setFix's fix and its extras.
        assertEquals("30.25,120.16,浙江省,杭州市,西湖区,文三路", replies.only());
    }

    @Test
    public void mapOfAnOrderShowsTheTrackAndTheTimelineNewestFirst() {
        // Here lat and lng are strings, whereas the market-car list below uses numbers.
        String content = "{\"transportCarPositionLogs\":[{\"lat\":\"30.1\",\"lng\":\"120.1\"},{\"lat\":\"30.2\",\"lng\":\"120.2\"}],"
                + "\"transportOrder\":{\"serialNo\":\"SN-9\",\"packedTime\":\"09:00\",\"receiveTime\":\"10:00\",\"confirmTime\":\"12:00\"}}";
        MapActivity map = openMap(1, content, "orderSub");
        BaiduMap baiduMap = ((MapView) map.findViewById(R.id.bd_map_view)).getMap();
        // The track plus the car marker at index 1. The camera targets the first logged point,
        // latitude 30.1, at zoom 18.
        assertEquals(2, baiduMap.getOverlays().size());
        assertEquals(R.drawable.ic_express_car, ((Marker) baiduMap.getOverlays().get(1)).getIcon().getResourceId());
        assertEquals(30.1, baiduMap.getMapStatus().target.latitude, 1e-9);
        assertEquals(18f, baiduMap.getMapStatus().zoom, 0);

        TextView serial = map.findViewById(R.id.tv_copy);
        serial.performClick();
        ClipboardManager clipboard = Channel.app().getSystemService(ClipboardManager.class);
        assertEquals("SN-9", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());

        RecyclerView steps = map.findViewById(R.id.rv_status);
        // Three rows, newest first: confirm 12:00, then receive 10:00, then packed 09:00. The
        // first row hides its upper line and the last row hides its lower one, so the timeline has
        // open ends.
        assertEquals(3, steps.getAdapter().getItemCount());
        String[] expected = {"确认收货时间 12:00", "场内接货时间 10:00", "配货完成时间 09:00"};
        for (int i = 0; i < expected.length; i++) {
            View row = steps.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(expected[i], ((TextView) row.findViewById(R.id.tv_status)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_date)).getText());
            assertEquals(i == 0, row.findViewById(R.id.v_line_top).getVisibility() == View.GONE);
            assertEquals(i == 2, row.findViewById(R.id.v_line_bottom).getVisibility() == View.GONE);
        }
        map.findViewById(R.id.ll_order_title).performClick();
        assertEquals(View.GONE, steps.getVisibility());
    }

    @Test
    public void mapOfMarketCarsLabelsEachCarAndCentresOnTheLast() {
        MapActivity map = openMap(2, "[{\"addressStr\":\"A\",\"lat\":30.1,\"lng\":120.1},{\"addressStr\":\"B\",\"lat\":31.5,\"lng\":121.5}]",
                "marketCarOrder");
        BaiduMap baiduMap = ((MapView) map.findViewById(R.id.bd_map_view)).getMap();
        assertEquals(View.GONE, map.findViewById(R.id.ll_order_title).getVisibility());
        assertEquals("B", ((TextView) ((Marker) baiduMap.getOverlays().get(1)).getIcon().getView()
                .findViewById(R.id.baidumap_custom_text)).getText().toString());
        assertEquals(31.5, baiduMap.getMapStatus().target.latitude, 1e-9);
        // Two cars give three overlays. Index 1 carries B's label, and the camera ends on the last
        // car, at latitude 31.5.
        assertEquals(3, baiduMap.getOverlays().size());

        // An empty list draws nothing and sets no location data.
        MapActivity empty = openMap(2, "[]", "marketCarOrder");
        BaiduMap emptyMap = ((MapView) empty.findViewById(R.id.bd_map_view)).getMap();
        assertTrue(emptyMap.getOverlays().isEmpty());
        assertNull(emptyMap.getLocationData());
    }

    @Test
    public void carPositionsShowMarkersWhosePopupClosesOnATap() {
        // The camera centres on the first car, at latitude 30.0, unlike the market list, which
        // centres on the last car.
        BaiduMap map = openCars(car("30.0", "120.0", "Truck 1"), car("31.0", "121.0", "Truck 2"));
        assertEquals(2, map.getOverlays().size());
        assertEquals(30.0, map.getMapStatus().target.latitude, 1e-9);

        Marker second = (Marker) map.getOverlays().get(1);
        // A marker tap is consumed and opens an info window showing the name and parking number on
        // two lines. Tapping the window closes it and leaves the marker where it was.
        assertTrue(map.performMarkerClick(second));
        assertEquals("Truck 2\nP-Truck 2", ((Button) map.getInfoWindow().getBitmapDescriptor().getView()).getText().toString());
        map.getInfoWindow().performClick();
        assertEquals(31.0, second.getPosition().latitude, 1e-9);
        assertEquals(121.0, second.getPosition().longitude, 1e-9);
        assertNull(map.getInfoWindow());

        // A latitude that cannot be parsed leaves a single overlay for three cars, so more than
        // the bad entry is dropped.
        BaiduMap stopped = openCars(car("30.0", "120.0", "Truck 1"), car("north", "121.0", "Truck 3"), car("32.0", "122.0", "Truck 4"));
        assertEquals(1, stopped.getOverlays().size());
    }

    @SafeVarargs
    private static BaiduMap openCars(HashMap<String, Object>... cars) {
        // The cars travel over the channel as a list of maps, and the screen is rebuilt from the
        // recorded start intent.
        new Channel().call("getcarCurrPosition", new ArrayList<>(Arrays.asList(cars)));
        Intent started = shadowOf(Channel.app()).getNextStartedActivity();
        CarsLocationActivity screen = Robolectric.buildActivity(CarsLocationActivity.class, started).setup().get();
        return ((MapView) screen.findViewById(R.id.map_location)).getMap();
    }

    @Test
    public void chooseAddressLocatesSearchesNearbySuggestsAndRepliesWithThePickedPlace() {
        Channel channel = new Channel();
        Channel.Replies replies = channel.call("chooseAddress", null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // chooseAddress first shows an explanation dialog. Its positive button leads to the
        // permission request answered below with request code 102.
        assertEquals("权限提示", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        channel.activity.onRequestPermissionsResult(102, LOCATION, new int[]{0, -1, 0});
        assertEquals("未获得定位权限", ShadowToast.getTextOfLatestToast());

        shadowOf(Channel.app()).grantPermissions(LOCATION);
        setFix(30.25, 120.16);
        // Four places are offered, one of them in another city. Three are expected in the nearby
        // list.
        Places.set(Arrays.asList(place("文三住宅小区", 30.251, 120.161, "杭州市"), place("西溪住宅", 30.26, 120.17, "杭州市"),
                place("远方住宅", 31.5, 121.5, "上海市"), place("文三菜场", 30.2505, 120.1605, "杭州市")));
        channel.activity.onRequestPermissionsResult(102, LOCATION, new int[]{0, 0, 0});
        Intent started = shadowOf(channel.activity).getNextStartedActivityForResult().intent;
        ChooseAddressActivity screen = Robolectric.buildActivity(ChooseAddressActivity.class, started).setup().get();
        // The picker screen asks for its own permissions, here four results that are all granted.
        // It then needs 200 ms of looper time for its delayed work.
        screen.onRequestPermissionsResult(ChooseAddressActivity.RC_PERMISSION, LOCATION, new int[]{0, 0, 0, 0});
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));

        assertEquals("杭州市", ((TextView) screen.findViewById(R.id.tv_location)).getText().toString());
        BaiduMap map = ((MapView) screen.findViewById(R.id.map)).getMap();
        assertEquals(17f, map.getMapStatus().zoom, 0);
        Marker centre = (Marker) map.getOverlays().get(0);
        MapView mapView = screen.findViewById(R.id.map);
        // The centre marker stays fixed at the middle of the map view (half its width and half its
        // height) and carries an animation.
        assertEquals(new android.graphics.Point(mapView.getWidth() / 2, mapView.getHeight() / 2), centre.getFixedScreenPosition());
        assertTrue(centre.getAnimation() != null);
        RecyclerView results = screen.findViewById(R.id.recycler_result);
        assertEquals(3, results.getAdapter().getItemCount());

        EditText key = screen.findViewById(R.id.et_key);
        // Typing the keyword shows the suggestion list with one entry, and cancelling hides both
        // the list and the cancel button.
        key.setText("西溪");
        Channel.idle();
        RecyclerView suggestions = screen.findViewById(R.id.recycler_search);
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        assertEquals(1, suggestions.getAdapter().getItemCount());
        screen.findViewById(R.id.tv_cancel_search).performClick();
        assertEquals(View.GONE, suggestions.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_cancel_search).getVisibility());

        PoiResultAdapter adapter = (PoiResultAdapter) results.getAdapter();
        View beforeLayout = results.findViewHolderForAdapterPosition(0).itemView;
        // After rebinding with the same list, clicking the row view captured earlier leaves the
        // screen open. The row bound after 100 ms of looper time finishes it.
        adapter.setData(adapter.poiInfoList);
        beforeLayout.performClick();
        assertFalse(screen.isFinishing());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(screen.isFinishing());
        // The picker's result goes back to the channel activity, which answers the pending call
        // with the chosen place as JSON holding its name, city and location.
        shadowOf(channel.activity).receiveResult(started, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        String json = (String) replies.only();
        assertTrue(json, json.contains("\"name\":\"文三住宅小区\"") && json.contains("\"city\":\"杭州市\"")
                && json.contains("\"location\":{\"latitude\":30.251,\"longitude\":120.161}"));
    }

    /**
     * content is JSON-encoded as a string inside the outer JSON, so the screen receives it as
     * text. extra names the intent key expected for the type: orderSub for 1 and marketCarOrder
     * for 2.
     */
    private static MapActivity openMap(int type, String content, String extra) {
        Channel channel = new Channel();
        channel.call("map", "{\"type\":" + type + ",\"content\":" + new Gson().toJson(content) + "}");
        Intent started = shadowOf(Channel.app()).getNextStartedActivity();
        assertTrue(started.hasExtra(extra));
        return Robolectric.buildActivity(MapActivity.class, started).setup().get();
    }

    private static void setFix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        Bundle address = new Bundle();
        address.putString("province", "浙江省");
        address.putString("city", "杭州市");
        address.putString("district", "西湖区");
        address.putString("street", "文三路");
        fix.setExtras(address);
        shadowOf(Channel.app().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /**
     * Coordinates stay strings so that a test can pass one that does not parse. The parking number
     * is derived from the name, for example P-Truck 2.
     */
    private static HashMap<String, Object> car(String lat, String lng, String name) {
        HashMap<String, Object> car = new HashMap<>();
        car.put("lat", lat);
        car.put("lng", lng);
        car.put("name", name);
        car.put("parkingNo", "P-" + name);
        return car;
    }

    private static PoiInfo place(String name, double lat, double lng, String city) {
        PoiInfo place = new PoiInfo();
        place.name = name;
        place.address = city + name;
        place.city = city;
        place.location = new LatLng(lat, lng);
        return place;
    }
}
