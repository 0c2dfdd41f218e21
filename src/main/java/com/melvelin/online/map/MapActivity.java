/*
 * Shows a Baidu map for an order passed in through intent extras: either a sub-order's logged car
 * positions with a collapsible timeline of its stage times, or a list of market car positions,
 * each drawn as a labelled marker. onCreate binds the views, then calls initMap, which reads the
 * two JSON extras and hands each non-empty one to its own parser. Both parsers end by calling
 * setPosition2Center, which sets the location data, adds a marker and animates the camera to one
 * point. The activity forwards resume, pause and destroy to the MapView, and the points list and
 * adapter are fields shared by the parsing and display steps.
 */
package com.melvelin.online.map;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.melvelin.online.R;
import com.melvelin.online.model.MarketCarPositionVO;
import com.melvelin.online.model.OrderSubCarPositionVO;
import com.melvelin.online.model.SimpleTransDividerBean;
import com.melvelin.online.model.TransBean;
import com.melvelin.online.util.BdMapLocationUtils;
import com.melvelin.online.util.GsonUtils;

import java.util.ArrayList;
import java.util.List;

public class MapActivity extends Activity implements BdMapLocationUtils.LocationCallBack{
    private MapView mapView;
    private BaiduMap baiduMap;
    private String mAddress;
    private double mLon;
    private double mLat;

    private LinearLayout mLlLogisticsOrderView;
    private TextView mTvCopy;
    private RecyclerView mRvStatus;
    private BaseQuickAdapter mAdapter;
    /**
     * Positions parsed from the sub-order, in the order the JSON lists them; the list is cleared
     * before each refill, so only the latest parse is kept.
     */
    private List<LatLng> mPoints = new ArrayList<>();
    private TitleBar mTitleBar;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as an application context, launch
     * this screen. No extras are added, so a map opened this way shows neither order view.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MapActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        mTitleBar = findViewById(R.id.tb_title);
        mapView = findViewById(R.id.bd_map_view);
        mLlLogisticsOrderView = findViewById(R.id.ll_order_title);
        mTvCopy = findViewById(R.id.tv_copy);
        mRvStatus = findViewById(R.id.rv_status);
        mTitleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onRightClick(View v) {

            }

            @Override
            public void onTitleClick(View v) {

            }
        });
        // The helper is created and given this activity as its callback before initMap runs; the
        // string it delivers is ignored by callBack below.
        BdMapLocationUtils locationUtils = new BdMapLocationUtils();
        locationUtils.doCallBackMethod(this);
        locationUtils.setCallBack(this);
        // initMap must come after the findViewById calls above, since it reads mapView and the
        // order views.
        initMap();
    }

    public void initMap() {
        baiduMap = mapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        baiduMap.setTrafficEnabled(true); //显示实时交通状况
        mapView.showZoomControls(false); //隐藏地图缩放按钮
        //物流轨迹
        String orderSub = getIntent().getStringExtra("orderSub");
        if (!TextUtils.isEmpty(orderSub)) {
            initOrderSubView(orderSub);
        }
        String marketCarOrder = getIntent().getStringExtra("marketCarOrder");
        if (!TextUtils.isEmpty(marketCarOrder)) {
            initCarInfoView(marketCarOrder);
        }
    }

    private void initOrderSubView(String orderSub){

        // The payload is wrapped: its content field is turned back into a string and parsed again
        // as the real type.
        SimpleTransDividerBean simpleTransDividerBean = GsonUtils.gson.fromJson(orderSub, SimpleTransDividerBean.class);
        try {
            OrderSubCarPositionVO transportOrderSubVo = GsonUtils.gson.fromJson(simpleTransDividerBean.content.toString(), OrderSubCarPositionVO.class);
            if (transportOrderSubVo !=null &&
                    transportOrderSubVo.transportCarPositionLogs!=null &&
                    !transportOrderSubVo.transportCarPositionLogs.isEmpty()) {
                mPoints.clear();
                for (OrderSubCarPositionVO.TransportCarPositionLogBean bean:transportOrderSubVo.transportCarPositionLogs) {
                    // lat and lng arrive as strings. A non-numeric one throws
                    // NumberFormatException, which jumps to the catch, keeping the points parsed
                    // so far but drawing no marker.
                    LatLng p = new LatLng(Double.parseDouble(bean.lat), Double.parseDouble(bean.lng));
                    mPoints.add(p);
                }
                // The first logged position becomes the centre; for example, logs (31.2,121.4)
                // then (31.3,121.5) centre the map on 31.2,121.4.
                LatLng latLng = mPoints.get(0);
                setPosition2Center(baiduMap, latLng.latitude, latLng.longitude, true);
            }
            // Adds the car icon at the same first point, over the labelled marker that
            // setPosition2Center just drew there.
            if (mPoints.size() > 0) {
                MarkerOptions markerOptions = new MarkerOptions().position(mPoints.get(0)).icon(bitmapIcon);
                baiduMap.addOverlay(markerOptions);
            }

            // Without an order, the header and timeline are hidden; with one, both are filled by
            // showLogisticsOrderView.
            if (transportOrderSubVo != null && transportOrderSubVo.transportOrder != null) {
                showLogisticsOrderView(transportOrderSubVo.transportOrder);
            } else {
                mLlLogisticsOrderView.setVisibility(View.GONE);
                mRvStatus.setVisibility(View.GONE);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Built when the instance is constructed, before onCreate runs, and reused for the car marker
     * in the sub-order view.
     */
    private BitmapDescriptor bitmapIcon = BitmapDescriptorFactory
            .fromResource(R.drawable.ic_express_car);
    private void initCarInfoView(String marketCarOrder) {
        // The market car view has no order details, so the order header and timeline are hidden
        // first.
        mLlLogisticsOrderView.setVisibility(View.GONE);
        mRvStatus.setVisibility(View.GONE);

        SimpleTransDividerBean simpleTransDividerBean = GsonUtils.gson.fromJson(marketCarOrder, SimpleTransDividerBean.class);
        try {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // MarketCarPositionVO objects rather than generic maps.
            TypeToken<ArrayList<MarketCarPositionVO>> token = new TypeToken<ArrayList<MarketCarPositionVO>>() {};
            List<MarketCarPositionVO> marketCarPositionVOS = GsonUtils.gson.fromJson(simpleTransDividerBean.content.toString(), token.getType());
            for (MarketCarPositionVO carPositionVO:marketCarPositionVOS) {
                // Each marker gets its own freshly inflated view showing that car's address, which
                // fromView renders into a bitmap icon.
                View baiduMapCustomView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.text_up_img_down, null);
                TextView textView = baiduMapCustomView.findViewById(R.id.baidumap_custom_text);
                textView.setText(carPositionVO.addressStr);

                LatLng p = new LatLng(carPositionVO.lat, carPositionVO.lng);
                MarkerOptions markerOptions = new MarkerOptions()
                        .position(p)
                        .icon(BitmapDescriptorFactory.fromView(baiduMapCustomView));
                baiduMap.addOverlay(markerOptions);
            }

            // The last entry in the list is centred. An empty list makes get(-1) throw, which the
            // catch only logs, leaving the map at its default view.
            MarketCarPositionVO  carPositionVO = marketCarPositionVOS.get(marketCarPositionVOS.size()-1);
            setPosition2Center(baiduMap, carPositionVO.lat, carPositionVO.lng, true);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Required by LocationCallBack; it discards the string, so nothing here updates mAddress.
     */
    @Override
    public void callBack(String s) {
    }

    /**
     * Sets the location data to the given point whatever isShowLoc is. Only when it is true does
     * it also add a marker labelled with mAddress and animate the camera to that point at zoom 18.
     * isShowLoc is a boxed Boolean, so passing null throws on unboxing.
     */
    public void setPosition2Center(BaiduMap map, double latitude, double longitude, Boolean isShowLoc) {
        // 设置定位数据
        map.setMyLocationData(new MyLocationData.Builder().latitude(latitude).longitude(longitude).build());
        if (isShowLoc) {

            View baiduMapCustomView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.text_up_img_down, null);
            TextView textView = baiduMapCustomView.findViewById(R.id.baidumap_custom_text);
            textView.setText(mAddress);

            LatLng p = new LatLng(latitude, longitude);
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(p)
                    .icon(BitmapDescriptorFactory.fromView(baiduMapCustomView));
            map.addOverlay(markerOptions);

            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(p).zoom(18.0f);
            map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView has to receive the activity's lifecycle calls to resume, pause and release
        // its rendering.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * Wires the copy action for the serial number and the header tap that toggles the timeline,
     * then builds the timeline rows from the order's non-empty stage times.
     */
    private void showLogisticsOrderView(OrderSubCarPositionVO.TransportOrderBean transportOrderBean) {
        mTvCopy.setText(transportOrderBean.serialNo);
        mTvCopy.setOnClickListener(view -> {
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the text currently shown, which is the serialNo set above.
            ClipData clipData = ClipData.newPlainText("Label", mTvCopy.getText().toString());
            cm.setPrimaryClip(clipData);
            Toast.makeText(this, "已复制", Toast.LENGTH_SHORT).show();
        });
        mLlLogisticsOrderView.setOnClickListener(view -> {
            // Each tap on the header flips the timeline between visible and gone, starting from
            // whatever visibility the layout gives it.
            if (mRvStatus.getVisibility() == View.VISIBLE) {
                mRvStatus.setVisibility(View.GONE);
            } else {
                mRvStatus.setVisibility(View.VISIBLE);
            }
        });
        mRvStatus.setLayoutManager(new LinearLayoutManager(this));
        mRvStatus.setAdapter(mAdapter = new BaseQuickAdapter<TransBean, BaseViewHolder>(R.layout.item_chat) {
            @Override
            protected void convert(BaseViewHolder holder, TransBean transBean) {
                // The connector line is hidden below the last row and above the first row, so the
                // timeline has open ends; a recycled row shows both lines again elsewhere.
                holder.setGone(R.id.v_line_bottom, holder.getLayoutPosition() != getData().size() - 1);
                holder.setGone(R.id.v_line_top, holder.getLayoutPosition() != 0);
                holder.setText(R.id.tv_status, transBean.transDesc);
                holder.setText(R.id.tv_date, transBean.time);
            }
        });
        // Rows are added in the fixed order confirmTime, arrivePointTime, deliveryStartTime,
        // pickUpTime, arriveCenterTime, receiveTime, packedTime, skipping null or empty values.
        // For example, if only pickUpTime and packedTime are set, the list has two rows, with
        // pickUpTime first.
        List<TransBean> beans = new ArrayList<>();
        if (!TextUtils.isEmpty(transportOrderBean.confirmTime)) {
            beans.add(new TransBean("确认收货时间", transportOrderBean.confirmTime));
        }
        if (!TextUtils.isEmpty(transportOrderBean.arrivePointTime)) {
            beans.add(new TransBean("送达时间", transportOrderBean.arrivePointTime));
        }
        if (!TextUtils.isEmpty(transportOrderBean.deliveryStartTime)) {
            beans.add(new TransBean("开始运送时间", transportOrderBean.deliveryStartTime));
        }
        if (!TextUtils.isEmpty(transportOrderBean.pickUpTime)) {
            beans.add(new TransBean("司机装车时间", transportOrderBean.pickUpTime));
        }
        if (!TextUtils.isEmpty(transportOrderBean.arriveCenterTime)) {
            beans.add(new TransBean("司机接货时间", transportOrderBean.arriveCenterTime));
        }
        if (!TextUtils.isEmpty(transportOrderBean.receiveTime)) {
            beans.add(new TransBean("场内接货时间", transportOrderBean.receiveTime));
        }
        if (!TextUtils.isEmpty(transportOrderBean.packedTime)) {
            beans.add(new TransBean("配货完成时间", transportOrderBean.packedTime));
        }
        // setNewData replaces the adapter's list, so the first-row and last-row checks in convert
        // work against these beans.
        mAdapter.setNewData(beans);


    }
}
