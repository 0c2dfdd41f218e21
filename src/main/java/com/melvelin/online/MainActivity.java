/*
 * Acts as a launch step: with isNativeDebug false it opens FlutterMainActivity and finishes. With
 * the flag true it shows a native test screen whose buttons fetch the location, open MapActivity
 * or start a WeChat payment with a new WxPrepay. Location needs every permission in the array; a
 * missing one triggers a request, and onRequestPermissionsResult runs the lookup only if every
 * requested permission was granted.
 */
package com.melvelin.online;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.melvelin.online.map.MapActivity;
import com.melvelin.online.model.WxPrepay;
import com.melvelin.online.util.BdMapLocationUtils;
import com.melvelin.online.util.PaymentUtil;

public class MainActivity extends AppCompatActivity {

    /**
     * Ties the permission request from the location button to its handling in
     * onRequestPermissionsResult.
     */
    private static final int OPEN_SET_REQUEST_CODE = 100;

    /**
     * While false, onCreate hands off to Flutter; true shows the native test layout.
     */
    private boolean isNativeDebug = false;

    private String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
    };

    Button but_location, but_map, but_zf, but_ts, but_wx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isNativeDebug) {
            // 不是调试状态，直接走flutter进行编写
            startActivity(new Intent(this, FlutterMainActivity.class));
            // Finishing removes this activity, so leaving the Flutter screen does not return to
            // it.
            finish();
        } else {
            setContentView(R.layout.activity_main);
            but_location = findViewById(R.id.but_location);
            but_map = findViewById(R.id.but_map);
            but_zf = findViewById(R.id.but_zf);
            but_ts = findViewById(R.id.but_ts);
            but_wx = findViewById(R.id.but_wx);

            but_location.setOnClickListener(view -> {
                // lacksPermission is true if any of the three is missing, so all are requested
                // together.
                if (lacksPermission(permissions)) {
                    ActivityCompat.requestPermissions(this, permissions, OPEN_SET_REQUEST_CODE);
                } else {
                    // The location result arrives as a string and is shown as a short toast.
                    BdMapLocationUtils locationUtils = new BdMapLocationUtils();
                    // 定位
                    locationUtils.doCallBackMethod(MainActivity.this);
                    locationUtils.setCallBack(new BdMapLocationUtils.LocationCallBack() {
                        @Override
                        public void callBack(String string) {
                            Toast.makeText(MainActivity.this, string, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });

            but_ts.setOnClickListener(view -> {

            });

            but_map.setOnClickListener(view -> MapActivity.start(MainActivity.this));

            but_zf.setOnClickListener(view -> {

            });

            but_wx.setOnClickListener(view -> PaymentUtil.payWeChat(MainActivity.this, new WxPrepay()));
        }
    }

    // 监测是否有权限
    public boolean lacksPermission(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    // 权限
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are ignored.
        if (requestCode == OPEN_SET_REQUEST_CODE) {
            // An empty result array means the request was cancelled, which counts as denied.
            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    // One denied permission is enough to show the message and skip locating.
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, "未拥有相应权限", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                BdMapLocationUtils locationUtils = new BdMapLocationUtils();
                // 定位
                locationUtils.doCallBackMethod(MainActivity.this);
                locationUtils.setCallBack(new BdMapLocationUtils.LocationCallBack() {
                    @Override
                    public void callBack(String string) {
                        Toast.makeText(MainActivity.this, string, Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                Toast.makeText(this, "未拥有相应权限", Toast.LENGTH_LONG).show();
            }
        }
    }


}
