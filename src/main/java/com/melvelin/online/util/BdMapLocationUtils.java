/*
 * doCallBackMethod builds a client on the application context, asks for GPS and address data,
 * registers a listener and starts the client. The listener reads the callBack field only when a
 * fix arrives. setCallBack may therefore run after doCallBackMethod as long as it comes before the
 * fix; fixes that arrive while it is null are dropped.
 */
package com.melvelin.online.util;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * One location request per instance; the fix arrives on the main thread and is handed to the
 * callback as "latitude,longitude" followed by the address parts the fix has.
 */
public class BdMapLocationUtils {

    private LocationCallBack callBack;

    public void doCallBackMethod(Context context) {
        // Using the application context keeps the client from holding on to the calling activity.
        LocationClient client = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.openGps = true;
        option.setIsNeedAddress(true);
        client.setLocOption(option);
        client.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                if (location == null || callBack == null) {
                    return;
                }
                StringBuilder text = new StringBuilder();
                text.append(location.getLatitude()).append(',').append(location.getLongitude());
                // Empty or missing address parts are skipped: latitude 30.5 and longitude 114.3
                // with only province and city give "30.5,114.3,<province>,<city>".
                for (String part : new String[]{location.getProvince(), location.getCity(),
                        location.getDistrict(), location.getStreet()}) {
                    if (!TextUtils.isEmpty(part)) {
                        text.append(',').append(part);
                    }
                }
                callBack.callBack(text.toString());
            }
        });
        client.start();
    }

    public void setCallBack(LocationCallBack callBack) {
        this.callBack = callBack;
    }

    public interface LocationCallBack {
        void callBack(String string);
    }
}
