/*
 * Lets the user pick an address on a Baidu map and hands it back to the caller as a PoiInfo. After
 * the permission request, a location fix centres the map and fills in the city. Each time the map
 * stops moving, a nearby POI search runs around the map target and fills the result list, while a
 * marker fixed at the target's screen point bounces. Typing in the key field instead runs a
 * suggestion search scoped to the shown city, and its hits are turned into PoiInfo items for a
 * second list. A pick reported through onAddressChoose ends the activity with that item.
 */
package com.melvelin.online.map

import android.Manifest
import android.content.Intent
import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.animation.Animation
import com.baidu.mapapi.animation.Transformation
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptor
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.PoiInfo
import com.baidu.mapapi.search.core.SearchResult
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener
import com.baidu.mapapi.search.poi.PoiDetailResult
import com.baidu.mapapi.search.poi.PoiDetailSearchResult
import com.baidu.mapapi.search.poi.PoiIndoorResult
import com.baidu.mapapi.search.poi.PoiNearbySearchOption
import com.baidu.mapapi.search.poi.PoiResult
import com.baidu.mapapi.search.poi.PoiSearch
import com.baidu.mapapi.search.sug.SuggestionSearch
import com.baidu.mapapi.search.sug.SuggestionSearchOption
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.melvelin.online.R

/**
 * The activity is the choose listener for both adapters, so picks from the nearby list and from
 * the suggestion list both arrive at onAddressChoose.
 */
class ChooseAddressActivity : AppCompatActivity(), PoiResultAdapter.OnAddressChooseListener {
    private var mapView: MapView? = null
    private lateinit var recyclerResult: RecyclerView
    private lateinit var tvLocation: TextView
    private lateinit var etKey: EditText
    private lateinit var recyclerSearch: RecyclerView
    private lateinit var btnCancelSearch: TextView
    private lateinit var titleBar: TitleBar
    private lateinit var layoutNoResult: LinearLayout
    private lateinit var poiResultAdapter: PoiResultAdapter
    private lateinit var searchResultAdapter: PoiResultAdapter
    private var locationClient: LocationClient? = null
    private var baiduMap: BaiduMap? = null
    /**
     * Loaded once when the activity is constructed and reused as the icon of the center marker.
     */
    private val bitmapIcon: BitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.ic_location_pin)
    private val poiSearch: PoiSearch = PoiSearch.newInstance()
    private val suggestionSearch: SuggestionSearch = SuggestionSearch.newInstance()
    private val permissions = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    )

    /**
     * Set by showMarker once the map has loaded; while it is null, onMapStatusChangeFinish skips
     * the bounce.
     */
    private var centerMarker: Marker? = null

    companion object {
        const val RC_PERMISSION = 100
    }

    /**
     * A null result or RESULT_NOT_FOUND swaps the list for the no-result layout, NO_ERROR shows
     * the list with all POIs, and any other error code leaves both views as they were.
     */
    private val poiSearchResultListener = object : OnGetPoiSearchResultListener {
        override fun onGetPoiResult(result: PoiResult?) {
            if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                layoutNoResult.visibility = View.VISIBLE
                recyclerResult.visibility = View.GONE
                return
            } else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                layoutNoResult.visibility = View.GONE
                recyclerResult.visibility = View.VISIBLE
                poiResultAdapter.setData(result.allPoi)
            }
        }

        override fun onGetPoiDetailResult(poiDetailSearchResult: PoiDetailSearchResult?) {

        }

        override fun onGetPoiIndoorResult(poiIndoorResult: PoiIndoorResult?) {

        }

        override fun onGetPoiDetailResult(poiDetailResult: PoiDetailResult?) {

        }
    }

    /**
     * Each fix writes the city into tvLocation, which later scopes suggestion searches, and
     * animates the map to the fix at zoom 17; when that move finishes, onMapStatusChangeFinish
     * runs a nearby search there.
     */
    private val locationListener = object : BDAbstractLocationListener() {
        override fun onReceiveLocation(bdLocation: BDLocation?) {
            bdLocation?.let {
                tvLocation.text = it.city
                log("${it.radius}--${it.direction}--${it.longitude}--${it.latitude}")
                val builder = MapStatus.Builder().target(LatLng(it.latitude, it.longitude)).zoom(17f)
                baiduMap?.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()))
            }
        }

    }
    /**
     * Screen pixel the marker is fixed to; null until showMarker runs.
     */
    private var screenCenterPoint: Point? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_address)
        mapView = findViewById(R.id.map)
        recyclerResult = findViewById(R.id.recycler_result)
        tvLocation = findViewById(R.id.tv_location)
        etKey = findViewById(R.id.et_key)
        recyclerSearch = findViewById(R.id.recycler_search)
        btnCancelSearch = findViewById(R.id.tv_cancel_search)
        titleBar = findViewById(R.id.tb_title)
        layoutNoResult = findViewById(R.id.layout_no_result)
        titleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(view: View) {
                finish()
            }

            override fun onTitleClick(view: View) {

            }

            override fun onRightClick(view: View) {

            }

        })

        // Both lists use the same adapter class with this activity as listener: recyclerResult
        // shows nearby hits and recyclerSearch shows suggestion hits.
        recyclerResult.layoutManager = LinearLayoutManager(this)
        poiResultAdapter = PoiResultAdapter(this, this)
        recyclerResult.adapter = poiResultAdapter
        recyclerSearch.layoutManager = LinearLayoutManager(this)
        searchResultAdapter = PoiResultAdapter(this, this)
        recyclerSearch.adapter = searchResultAdapter

        baiduMap = mapView?.map
        baiduMap?.isMyLocationEnabled = true

        // The marker is pinned to the screen point of the map target at load time. That point also
        // anchors the bounce animation, so before the map loads screenCenterPoint is null and no
        // animation is built.
        baiduMap?.setOnMapLoadedCallback {
            showMarker()
        }
        poiSearch.setOnGetPoiSearchResultListener(poiSearchResultListener)

        suggestionSearch.setOnGetSuggestionResultListener {
            // A null or empty suggestion list skips the update, so the adapter keeps the
            // suggestions it already had.
            if (it.allSuggestions != null && it.allSuggestions.isNotEmpty()) {
                val data = ArrayList<PoiInfo>()
                // Each suggestion's key becomes the name, pt the location and district the area;
                // other PoiInfo fields are not set here.
                it.allSuggestions.forEach { itemData ->
                    val poiInfo = PoiInfo()
                    poiInfo.name = itemData.key
                    poiInfo.address = itemData.address
                    poiInfo.location = itemData.pt
                    poiInfo.city = itemData.city
                    poiInfo.area = itemData.district
                    data.add(poiInfo)
                }
                searchResultAdapter.setData(data)
            }
        }
        etKey.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(key: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Clearing the text, including through cancelSearch, hides the suggestion list and
                // the cancel button; any other change shows them and sends a new request.
                if (TextUtils.isEmpty(key)) {
                    recyclerSearch.visibility = View.GONE
                    btnCancelSearch.visibility = View.GONE
                } else {
                    recyclerSearch.visibility = View.VISIBLE
                    btnCancelSearch.visibility = View.VISIBLE
                    // The city filter is whatever tvLocation shows: the city of the last fix, or
                    // the layout's initial text before any fix arrives.
                    suggestionSearch.requestSuggestion(SuggestionSearchOption().keyword(key.toString()).city(tvLocation.text.toString()))
                }
            }
        })
        baiduMap?.setOnMapStatusChangeListener(object : BaiduMap.OnMapStatusChangeListener {
            override fun onMapStatusChangeStart(p0: MapStatus?) {

            }

            override fun onMapStatusChangeStart(p0: MapStatus?, p1: Int) {
            }

            override fun onMapStatusChange(p0: MapStatus?) {

            }

            // Runs after any camera move, both the animation from a location fix and the user's
            // own drags; the new target is searched and the marker bounces.
            override fun onMapStatusChangeFinish(mapStatus: MapStatus?) {
                log("change finished")
                mapStatus?.let { poiSearch(it.target) }
                centerMarker?.let {
                    it.animation = getTransformationPoint()
                    it.startAnimation()
                }
            }
        })
        mapView?.showZoomControls(false)
        // The answer to this request, granted or not, reaches getLocation through
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, permissions, RC_PERMISSION)
    }

    /**
     * Returns the picked item to the caller as the "result" extra with RESULT_OK and closes the
     * screen.
     */
    override fun onAddressChoose(poiInfo: PoiInfo) {
        val intent = Intent()
        intent.putExtra("result", poiInfo)
        setResult(RESULT_OK, intent)
        finish()
    }

    // Bounce animation of the center marker: up by 20 px and back
    private fun getTransformationPoint(): Animation? {
        // Without a screen point from showMarker there is nothing to anchor the path to, so null
        // is returned and the marker gets a null animation.
        screenCenterPoint?.let {
            // Example: a pin at (540, 960) moves through (540, 940) and back to (540, 960); screen
            // y grows downward, so subtracting 20 lifts it.
            val raisedPoint = Point(it.x, it.y - 20)
            val points = arrayOf(it, raisedPoint, it)
            val transformation = Transformation(points)
            transformation.setDuration(400)
            transformation.repeatMode = Animation.RepeatMode.RESTART
            transformation.repeatCount = 1
            transformation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationEnd() {

                }

                override fun onAnimationCancel() {
                }

                override fun onAnimationStart() {

                }

                override fun onAnimationRepeat() {

                }

            })
            return transformation
        }
        return null
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView?.onPause()
    }

    /**
     * Called from the map-loaded callback. It converts the current target to screen pixels and
     * stores that point for the bounce animation. It then adds a marker fixed at that point, so
     * the pin stays put on screen while the map pans underneath. The map target under the pin is
     * what onMapStatusChangeFinish searches.
     */
    private fun showMarker() {
        baiduMap?.let {
            val mapStatus = it.mapStatus
            screenCenterPoint = it.projection.toScreenLocation(mapStatus.target)
            val option = MarkerOptions()
                .position(mapStatus.target)
                .icon(bitmapIcon)
                .perspective(true)
                .fixedScreenPosition(screenCenterPoint)
            centerMarker = it.addOverlay(option) as Marker
        }
    }

    private var visibleHeight: Int = 0
    var rect: Rect = Rect()
    /**
     * Writes at error level under the tag "tag".
     */
    private fun log(msg: Any?) {
        Log.e("tag", "log: $msg")
    }

    private fun getLocation() {
        // The client is built 100 ms later on the main looper. Each call stops the previous
        // LocationClient, makes a new one and registers the listener again.
        Handler(Looper.getMainLooper()).postDelayed({
            locationClient?.stop()
            locationClient = LocationClient(applicationContext)
            val option = LocationClientOption()
            // GPS is turned on and the address and location description are requested; the
            // listener reads the city from the fix.
            option.openGps = true
            option.setIsNeedAddress(true)
            option.setIsNeedLocationDescribe(true)
            locationClient?.setLocOption(option)
            locationClient?.registerLocationListener(locationListener)
            locationClient?.start()
        }, 100)
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView?.onDestroy()
        // Only the most recent client still runs; it is stopped along with both searches.
        locationClient?.unRegisterLocationListener(locationListener)
        locationClient?.stop()
        poiSearch.destroy()
        suggestionSearch.destroy()
    }

    /**
     * Both this and relocation only call getLocation; the View argument is not used.
     */
    fun startLocation(view: View) {
        getLocation()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // getLocation runs for this request code whatever grantResults holds; other request codes
        // are ignored.
        when (requestCode) {
            RC_PERMISSION -> getLocation()
        }
    }

    /**
     * Searches for POIs matching a fixed keyword around the given point, with radius 1000 and the
     * first page (pageNum 0). radiusLimit is off, so hits are not strictly cut at the radius.
     * Results arrive in poiSearchResultListener.
     */
    private fun poiSearch(latLng: LatLng) {
        poiSearch.searchNearby(
            PoiNearbySearchOption()
                .keyword("住宅")
                .location(latLng)
                .radius(1000)
                .pageNum(0)
                .radiusLimit(false)
                .scope(1)
        )
    }

    /**
     * Emptying the field fires onTextChanged with an empty key, which hides the suggestion list
     * and this button.
     */
    fun cancelSearch(view: View) {
        etKey.setText("")
    }


    fun relocation(view: View) {
        getLocation()
    }


}
