/*
 * Shows a Baidu map with one car marker for each entry of the "locations" list passed in the
 * intent. Tapping a marker opens a popup with that car's name and parking number. onCreate reads
 * the list and, if it is non-empty, setupMarker adds the markers, installs the tap handler and
 * moves the camera to the first entry. Each entry is a map read by the keys "lat", "lng", "name"
 * and "parkingNo". The MapView receives the activity's resume, pause and destroy calls.
 */
package com.melvelin.online.map

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.baidu.mapapi.map.BitmapDescriptor
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.InfoWindow
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.model.LatLng
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.melvelin.online.R

class CarsLocationActivity: AppCompatActivity() {



    /**
     * Holds the list taken from the intent, and stays empty when that extra is missing or is not
     * an ArrayList.
     */
    private var locations: ArrayList<HashMap<String, Any?>> = arrayListOf()

    private lateinit var mapView: MapView


    /**
     * One icon shared by every marker, built when the activity is constructed.
     */
    private val bitmapIcon: BitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.ic_express_car)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cars_location)

        mapView = findViewById(R.id.map_location)
        setupTitle()
        // The safe cast gives null instead of throwing when the extra is absent or not an
        // ArrayList, and the element maps inside are not type-checked.
        val intentLocations: ArrayList<HashMap<String, Any?>>? =
        intent.extras?.getSerializable("locations") as? ArrayList<HashMap<String, Any?>>
        if (intentLocations != null) {
            this.locations = intentLocations
            // An empty list skips setupMarker, which reads driverList[0] to center the map.
            if (this.locations.isNotEmpty()) {
                setupMarker(this.locations)
            }
        }
    }

    /**
     * 在地图上添加车辆标记
     */
    private fun setupMarker(driverList: ArrayList<HashMap<String, Any?>>) {
        try {
            for (map: HashMap<String, Any?> in driverList) {

                // Values go through toString, so 31.2 and "31.2" both give 31.2, and a missing key
                // gives 0.0. A non-numeric value throws, which ends the whole loop in the catch
                // below.
                val lat: Double = map["lat"]?.toString()?.toDouble() ?: 0.0
                val lng: Double = map["lng"]?.toString()?.toDouble() ?: 0.0

                val latLng = LatLng(lat, lng)
                val markerOptions = MarkerOptions().position(latLng).icon(this.bitmapIcon)
                val extraInfo = Bundle()
                // Name and parking number ride on the marker in its extraInfo Bundle, where the
                // click handler reads them back, and missing values become empty strings.
                extraInfo.putString("name",map["name"]?.toString() ?: "")
                extraInfo.putString("parkingNo",map["parkingNo"]?.toString() ?: "")
                markerOptions.extraInfo(extraInfo).flat(true)
                mapView.getMap().addOverlay(markerOptions)
            }
            // One listener serves the whole map, and returning true marks the tap as handled.
            mapView.getMap().setOnMarkerClickListener { marker->
                // 显示气泡
                val button = Button(applicationContext)
                button.setBackgroundResource(R.drawable.popup)
                button.setTextColor(Color.BLACK)
                val extraInfo = marker.extraInfo
                // Shows the name and the parking number on two lines.
                button.setText(extraInfo.getString("name") + "\n" + extraInfo.getString("parkingNo"))
                button.width = 300
                val position = marker.position //Marker在地图上的经纬度坐标
                //创建InfoWindow的点击事件监听者
                val listener =
                    InfoWindow.OnInfoWindowClickListener {
                        // Tapping the popup hides it; the car stays where it was reported.
                        mapView.getMap().hideInfoWindow()
                    }
                //创建InfoWindow
                val infoWindow = InfoWindow(
                    BitmapDescriptorFactory.fromView(button), // 显示文字覆盖物
                    position, -80, listener
                )
                //显示InfoWindow
                mapView.getMap().showInfoWindow(infoWindow)
                true
            }
            val lat: Double = driverList[0]["lat"].toString().toDouble()
            val lng: Double = driverList[0]["lng"].toString().toDouble()

            val latLng = LatLng(lat, lng)
            val mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng)
            mapView.getMap().animateMapStatus(mapStatusUpdate)
        } catch (e: java.lang.Exception) {

        }
    }

    override fun onResume() {
        super.onResume()
        // Each lifecycle override forwards to the MapView after the activity's own call.
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
    }

    /**
     * 顶部标题
     */
    private fun setupTitle() {
        // The left title button closes the screen, while title and right clicks do nothing.
        findViewById<TitleBar>(R.id.tb_title).setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(v: View?) {
                finish()
            }

            override fun onTitleClick(v: View?) {

            }

            override fun onRightClick(v: View?) {
            }

        })
    }


}
