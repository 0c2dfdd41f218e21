/*
 * Hosts the Flutter UI as an Android activity and serves the Dart side's requests on the
 * "feiluChannel" method channel with native features: QR scanning, WeChat, Alipay and web
 * payments, location and address picking, image and video picking with transcoding, file export
 * and sharing, share posters and instant messaging. onMethodCall dispatches on the method name.
 * Some requests are answered at once; others store their MethodChannel.Result in a field until a
 * permission callback, activity result or payment callback arrives. Payment outcomes are also
 * pushed back to Dart as a "routeMain" call built from the shared resultMap. The channel is
 * created in configureFlutterEngine and must exist before onResume, payment callbacks or IM
 * listeners use it; onCreate registers EventBus and the payment callback, and onDestroy undoes the
 * EventBus and IM listener registrations.
 */
package com.melvelin.online;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.baidu.mapapi.search.core.PoiInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsBuildBitmapOption;
import com.huawei.hms.ml.scan.HmsScan;
import com.hw.videoprocessor.VideoProcessor;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeim.section.chat.activity.ChatActivity;
import com.hyphenate.easeim.section.conversation.ConversationActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.melvelin.online.event.PayResultEvent;
import com.melvelin.online.im.IMUtil;
import com.melvelin.online.image.GlideEngine;
import com.melvelin.online.map.CarsLocationActivity;
import com.melvelin.online.map.ChooseAddressActivity;
import com.melvelin.online.map.MapActivity;
import com.melvelin.online.media.ReaderActivity;
import com.melvelin.online.model.DeviceInfoVO;
import com.melvelin.online.model.SimpleTransDividerBean;
import com.melvelin.online.model.WxPrepay;
import com.melvelin.online.pay.PayResultActivity;
import com.melvelin.online.pay.WebPayActivity;
import com.melvelin.online.plugins.video.VideoViewPlugin;
import com.melvelin.online.preview.PhotoPreviewActivity;
import com.melvelin.online.scan.ScanActivity;
import com.melvelin.online.util.BdMapLocationUtils;
import com.melvelin.online.util.DeviceUtils;
import com.melvelin.online.util.GsonUtils;
import com.melvelin.online.util.PaymentUtil;
import com.melvelin.online.util.ShareImageUtil;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.android.SplashScreen;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;
import io.flutter.view.FlutterMain;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own channel handler and as the Alipay status callback for paymentUtil, so one
 * instance owns every pending Flutter reply.
 */
public class FlutterMainActivity extends FlutterActivity implements MethodChannel.MethodCallHandler, PaymentUtil.PayStatusCallBack {
    /**
     * Location permission set shared by "location" and "chooseAddress"; lacksPermission reports
     * true when even one of the three is not granted.
     */
    private final String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
    };
    /**
     * Camera and storage set that gates "scan" and "chooseImage"; after a request the code checks
     * the set again instead of reading grantResults.
     */
    private final String[] cameraStoragePermissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    // flutter method channel
    private MethodChannel mMethodChannel;


    /**
     * Permission request code used by "location"; when every permission is granted,
     * onRequestPermissionsResult continues with doLocation.
     */
    private static final int OPEN_SET_REQUEST_CODE = 100;
    /**
     * Permission request code used by "chooseAddress"; it is separate from RC_GET_LOCATION, which
     * identifies the activity result.
     */
    private static final int RC_CHOOSE_LOCATION = 102;

    /**
     * Activity request code for ChooseAddressActivity; the picked PoiInfo is answered through
     * mChooseLocationResult.
     */
    private static final int RC_GET_LOCATION = 103;
    /**
     * Activity request code for WebPayActivity, started by "payicbc"; its status is pushed through
     * "routeMain", not through the stored call result.
     */
    private static final int RC_GET_PAY_STATUS = 104;
    /**
     * Activity request code for ScanActivity; it lives apart from PRC_SCAN because activity
     * results and permission results come through different callbacks.
     */
    private static final int RC_SCAN = 10086;
    /**
     * Permission request code for "scan"; a grant starts ScanActivity with RC_SCAN.
     */
    private static final int PRC_SCAN = 105;
    private static final int RC_AVATAR = 106;
    /**
     * Permission request code for "chooseImage"; a grant calls doChooseImage with the stored
     * mResult.
     */
    private static final int PRC_CHOOSE_IMAGE = 107;
    //存储Result
    private MethodChannel.Result mResult;
    /**
     * Pending reply for "scan". Each new scan call overwrites it, so only the latest call gets the
     * scanned text.
     */
    private MethodChannel.Result mScanResult;
    /**
     * Pending reply for "chooseAddress"; it is answered in onActivityResult with JSON, or with
     * error "0" when reading the result throws.
     */
    private MethodChannel.Result mChooseLocationResult;
    /**
     * Pending reply for "location", answered from the location callback in doLocation.
     */
    private MethodChannel.Result mLocationResult;
    /**
     * Created lazily on the first showLoading and reused afterwards, so there is at most one
     * loading dialog.
     */
    private ProgressDialog progressDialog; // 加载Loading

    /**
     * A single map reused for every payment outcome. Its only key, "result", is overwritten each
     * time: "0" for Alipay success, "1" for Alipay failure, or the status string carried by
     * PayResultEvent or WebPayActivity.
     */
    private final HashMap<String,String> resultMap = new HashMap<>();

    /**
     * Serializes resultMap for Alipay replies and the picked PoiInfo for "chooseAddress".
     */
    private final Gson gson = new Gson();
    /**
     * Runs the Alipay flow; it reports back through onALiPaySuccess or onALiPayFailed once
     * onCreate has registered this activity.
     */
    private final PaymentUtil paymentUtil = new PaymentUtil();

    /**
     * Shows the one non-cancelable loading dialog. Each call sets its message, falling back to a
     * default text when the message is empty, so a second call while the dialog is up only changes
     * the text. Any exception is sent to the crash reporter instead of propagating.
     */
    protected void showLoading(String message) {
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(false);
            }

            if (progressDialog != null) {
                progressDialog.setMessage(TextUtils.isEmpty(message) ? "正在加载" : message);
            }

            // Calls show only when the dialog is not already up, so repeated showLoading calls do
            // not stack.
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Does nothing when the dialog was never created or is already hidden. Both the success and
     * error paths of the loading flows call it, and so does onDestroy.
     */
    protected void hideLoading() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Confirm dialog used before each permission request: the positive button runs
     * confirmListener, and the negative button only dismisses, so no permission request is made.
     */
    void showDialog(Context context, String title, String message, DialogInterface.OnClickListener confirmListener){
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", confirmListener)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first so the Flutter view and engine setup in FlutterActivity happen
        // before this activity adds its own state.
        super.onCreate(savedInstanceState);
        // Registers for EventBus so onEvent receives PayResultEvent; onDestroy unregisters, and
        // the two calls must stay paired.
        EventBus.getDefault().register(this);

        FlutterMain.startInitialization(getApplicationContext());

        // From Lollipop on, the status bar is made transparent and the layout extends under it, so
        // Flutter content is drawn behind the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        // Without this registration, Alipay outcomes from paymentUtil would not reach
        // onALiPaySuccess or onALiPayFailed.
        paymentUtil.setPayStatusCallBack(this);
    }

    @Override
    public SplashScreen provideSplashScreen() {
        // Supplies the white screen with a centred spinner that is shown until Flutter renders its
        // first frame.
        return new CustomSplash();
    }

    /**
     * Splash with no animation: a white FrameLayout holding a progress spinner.
     */
    private static class CustomSplash implements SplashScreen {
        @Override
        public View createSplashView(@NonNull Context context, Bundle savedInstanceState) {
            final FrameLayout frameLayout = new FrameLayout(context);
            frameLayout.setBackgroundColor(Color.WHITE);
            // 进度指示器
            final ProgressBar progressBar = new ProgressBar(context);
            // LayoutParams sizes are raw pixels, so the spinner is 100 by 100 px whatever the
            // screen density.
            final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(100, 100);
            layoutParams.gravity = Gravity.CENTER;
            frameLayout.addView(progressBar, layoutParams);
            return frameLayout;
        }

        @Override
        public void transitionToFlutter(Runnable onTransitionComplete) {
            // Runs the completion callback at once, so the splash is removed with no transition
            // animation.
            onTransitionComplete.run();
        }
    }



    @Override
    public FlutterEngine provideFlutterEngine(@NonNull Context context) {
        // Uses the engine that FlutterActivity's default lookup returns; only when that lookup
        // returns null is a new engine built on the application context.
        final FlutterEngine engine = super.provideFlutterEngine(context);
        if(engine != null){
            return engine;
        }
        return new FlutterEngine(context.getApplicationContext());
    }

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        // The superclass configuration runs before this activity registers its plugins and
        // channel.
        super.configureFlutterEngine(flutterEngine);

        // 注册插件
        GeneratedPluginRegistrant.registerWith(flutterEngine);
        // The video plugin is added by hand in addition to the generated registrant.
        flutterEngine.getPlugins().add(new VideoViewPlugin());

        // The channel is created once per activity instance, while the handler is attached on
        // every configure call. The channel name must match the one the Dart side uses.
        if(mMethodChannel == null){
            mMethodChannel = new MethodChannel(flutterEngine.getDartExecutor(), "feiluChannel");
        }
        mMethodChannel.setMethodCallHandler(this);
    }

    // 接收flutter调用信息
    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Dispatches on the method name. The earlier branches compare it case-insensitively, while
        // from "exitApp" onward the name must match exactly.
        if (call.method.equalsIgnoreCase("scan")) {
            // Stored before the permission check so that the PRC_SCAN path and onActivityResult
            // can still answer this call.
            mScanResult = result;
            // With a permission missing, the explanation dialog comes first, and only its confirm
            // button requests the permissions.
            if (lacksPermission(cameraStoragePermissions)) {
                showDialog(this, "权限提醒", "我们需要相机和存储权限，以便进行拍照和获取图片", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(FlutterMainActivity.this, cameraStoragePermissions, PRC_SCAN);
                    }
                });
            } else {
                //动态权限已申请成功
                startActivityForResult(new Intent(this, ScanActivity.class), RC_SCAN);
            }
        } else if (call.method.equalsIgnoreCase("wxpay")) {
            // An empty argument ends the call with no reply. Otherwise the JSON argument is parsed
            // into WxPrepay.
            if (TextUtils.isEmpty(call.arguments.toString())) return;
            if (PaymentUtil.isWeixinAvilible(this)) {
                // The WeChat payment is handed to PaymentUtil; this branch does not answer the
                // Dart call.
                PaymentUtil.payWeChat(FlutterMainActivity.this, GsonUtils.gson.fromJson(call.arguments.toString(), WxPrepay.class));
            } else {
                Toast.makeText(FlutterMainActivity.this, "手机未安装微信！", Toast.LENGTH_SHORT).show();
            }
        } else if (call.method.equalsIgnoreCase("alipay")) {
            // Same empty-argument rule as wxpay. The Alipay reply comes later through
            // onALiPaySuccess or onALiPayFailed, which use mResult.
            if (TextUtils.isEmpty(call.arguments.toString())) return;
            //记录result
            mResult = result;
            paymentUtil.payAliPays(this, call.arguments.toString());
        } else if (call.method.equalsIgnoreCase("notification")) {
            //获取消息弹框状态值
            SharedPreferences preferences = getSharedPreferences("data", MODE_PRIVATE);
            String status = preferences.getString("status", "");
            if (status.equals("1")) {
                result.success("2");
                SharedPreferences.Editor editor = getSharedPreferences("data", MODE_PRIVATE).edit();
                editor.putString("status", "2");
                editor.apply();
            } else {
                result.success("1");
            }
        } else if (call.method.equalsIgnoreCase("deviceInfo")) {
            // Replies with DeviceInfoVO serialized as a JSON string; the device id is the value
            // held in App.registrationId when the call arrives.
            DeviceInfoVO deviceInfoVO = new DeviceInfoVO();
            deviceInfoVO.deviceInfo = DeviceUtils.getSystemModel();
            deviceInfoVO.currVesion = DeviceUtils.getAppVersionName(this);
            deviceInfoVO.deviceId = App.registrationId;
            deviceInfoVO.os = DeviceUtils.getOsVersion();
            result.success(GsonUtils.gson.toJson(deviceInfoVO));
        } else if (call.method.equalsIgnoreCase("map")) {
            // The JSON is parsed only to read its type; the raw argument string itself is passed
            // on to MapActivity.
            if (TextUtils.isEmpty(call.arguments.toString())) return;
            SimpleTransDividerBean bean = GsonUtils.gson.fromJson(call.arguments.toString(), SimpleTransDividerBean.class);
            Intent mapIntent = new Intent(this, MapActivity.class);
            // Type 1 is sent as the "orderSub" extra and any other type as "marketCarOrder", so
            // MapActivity must read the extra that matches the type.
            if (bean.type == 1) {
                //regular order
                mapIntent.putExtra("orderSub", call.arguments.toString());
            } else {
                //market order
                mapIntent.putExtra("marketCarOrder", call.arguments.toString());
            }
            startActivity(mapIntent);
        } else if (call.method.equalsIgnoreCase("location")) {
            // Unlike "scan" and "chooseAddress", this branch requests the permissions directly
            // with no explanation dialog; a full grant resumes in onRequestPermissionsResult with
            // OPEN_SET_REQUEST_CODE.
            mLocationResult = result;
            if (lacksPermission(permissions)) {
                ActivityCompat.requestPermissions(this, permissions, OPEN_SET_REQUEST_CODE);
                return;
            }
            doLocation();
        }


        else if ("chooseImage".equalsIgnoreCase(call.method)) {
            // Stored in the same mResult field that alipay uses, because the PRC_CHOOSE_IMAGE path
            // needs it after the permission result; an Alipay call made in between would replace
            // it.
            mResult = result;
            //图片选择
            if (lacksPermission(cameraStoragePermissions)) {
                showDialog(this, "权限提醒", "我们需要相机和存储权限，以便进行拍照和获取图片", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(FlutterMainActivity.this, cameraStoragePermissions, PRC_CHOOSE_IMAGE);
                    }
                });
            } else {
                //动态权限已申请成功
                doChooseImage(result);
            }
        }
        else if ("chooseVideo".equalsIgnoreCase(call.method)) {
            // Picks one video from the gallery, limited to 15 seconds, or records one of up to 14
            // seconds. This branch keeps no field; the callback captures result directly.
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofVideo())
                    .maxVideoSelectNum(1)
                    .videoMaxSecond(15)
                    .recordVideoSecond(14)
                    .selectionMode(PictureConfig.SINGLE)
                    .imageEngine(GlideEngine.createGlideEngine())
                    .isSingleDirectReturn(true)
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(List<LocalMedia> selected) {
                            try {
                                if (selected != null && selected.size() > 0) {
                                    LocalMedia videoFile = selected.get(0);
                                    // Prefers the real file path and falls back to getPath when
                                    // the real path is empty.
                                    String path = TextUtils.isEmpty(videoFile.getRealPath()) ? videoFile.getPath() : videoFile.getRealPath();
                                    // The loading dialog is shown on the callback's thread before
                                    // the worker thread starts.
                                    showLoading("正在处理视频");
                                    // Transcoding runs on its own thread because
                                    // VideoProcessor.process blocks until the output file is
                                    // written.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // Takes the extension from the last dot, e.g.
                                                // "/x/clip.mp4" gives ".mp4". A path with no dot
                                                // throws StringIndexOutOfBoundsException, which the
                                                // catch below returns to Dart as error "-1".
                                                String suffix = path.substring(path.lastIndexOf("."));
                                                // Each run empties the private video folder first,
                                                // so only the newest transcoded file is kept, and
                                                // any path returned by an earlier call stops
                                                // existing.
                                                File dir = new File(getFilesDir(), "video");
                                                if (!dir.exists()) {
                                                    dir.mkdir();
                                                }
                                                File[] listFiles = dir.listFiles();
                                                for (File temp : listFiles) {
                                                    temp.delete();
                                                }
                                                // Naming by the current time in milliseconds keeps
                                                // the file name unique from one call to the next.
                                                File cacheFile = new File(dir, System.currentTimeMillis() + suffix);
                                                if (!cacheFile.exists()) {
                                                    cacheFile.createNewFile();
                                                }

                                                //reset video size
                                                int[] sizes = getSize(path);
                                                int outWidth = sizes[0];
                                                int outHeight = sizes[1];
                                                Log.e("tag", "run:origin: " + outWidth + "--" + outHeight + "--" + path);
                                                int maxVideoWidth = 1080;
                                                // Only the width is capped at 1080, and the height
                                                // keeps the aspect ratio. For example, 1920x1080
                                                // becomes 1080 x (1080/1920 x 1080 = 607.5),
                                                // truncated to 607, while a 1080x1920 portrait clip
                                                // passes unchanged.
                                                if (outWidth > maxVideoWidth) {
                                                    outWidth = maxVideoWidth;
                                                    outHeight = (int) ((outHeight * 1.0f / sizes[0]) * outWidth);
                                                }
                                                Log.e("tag", "run:transform: " + outWidth + "--" + outHeight);
                                                // Re-encodes to the computed size at 1.5 Mbit/s and
                                                // blocks this worker thread until done.
                                                VideoProcessor.processor(FlutterMainActivity.this)
                                                        .input(path)
                                                        .output(cacheFile.getPath())
                                                        .outWidth(outWidth)
                                                        .outHeight(outHeight)
                                                        .bitrate(1500000)
                                                        .process();
                                                // Flutter channel replies must be sent on the main
                                                // thread, so the success map with "path" is posted
                                                // there.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Map<String, String> map = new HashMap<>();
                                                        map.put("path", cacheFile.getPath());
                                                        result.success(map);
                                                    }
                                                });
                                                hideLoading();
                                            } catch (Exception e) {
                                                hideLoading();
                                                Log.e("tag", "run: process err:" + e);
                                                // The error reply is also posted to the main thread,
                                                // with code "-1" and the exception text.
                                                runOnUiThread(()-> result.error("-1", e.toString(), null));
                                            }
                                        }
                                    }).start();

                                }
                            } catch (Exception e) {
                                // Covers failures before the worker thread starts, such as reading
                                // the picked item.
                                result.error("-1", e.toString(), e);
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        } else if ("previewVideo".equalsIgnoreCase(call.method)) {
            // Opens the external video preview for the "url" entry of the argument map; this
            // branch sends no reply.
            HashMap<String, Object> map = (HashMap<String, Object>) call.arguments;
            PictureSelector.create(this).externalPictureVideo(map.get("url").toString());
        }  else if ("chooseAddress".equalsIgnoreCase(call.method)) {
            // Stored before the permission check so that both the permission path and the direct
            // path can answer through onActivityResult.
            mChooseLocationResult = result;
            if (lacksPermission(permissions)) {
                showDialog(this, "权限提示", "我们需要您的位置信息，以此来获取当前位置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(FlutterMainActivity.this, permissions, RC_CHOOSE_LOCATION);
                    }
                });
            } else {
                chooseLocation();
            }
        } else if ("routeWx".equalsIgnoreCase(call.method)) {
            try {
                // Opens the WeChat launcher screen by explicit class name; when WeChat is missing,
                // startActivity throws and the catch shows a toast.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClassName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(this, "打开微信失败", Toast.LENGTH_SHORT).show();
            }
        } else if ("fileListPreview".equalsIgnoreCase(call.method)) {
            try {
                // Expects a map with "list" (items carrying "fileUrl"), "canDownload" and
                // "currentIndex". Any missing or mistyped entry throws, and the catch only logs
                // it.
                HashMap<String, Object> map = (HashMap<String, Object>) call.arguments;
                List<HashMap<String, String>> list = (List<HashMap<String, String>>) map.get("list");
                List<String> imgUrls = new ArrayList<>();
                boolean canDownload = (Boolean) map.get("canDownload");
                for (HashMap<String, String> item : list) {
                    imgUrls.add(item.get("fileUrl"));
                }
                Intent intent = new Intent(this, PhotoPreviewActivity.class);
                // currentIndex is read through toString, so either a number or a numeric string
                // from Dart is accepted.
                intent.putExtra("index", Integer.parseInt(map.get("currentIndex").toString()));
                intent.putExtra("imgUrls", (Serializable) imgUrls);
                intent.putExtra("canDownload", canDownload);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("tag", "onMethodCall: " + e);
            }
        } else if ("routeCustomer".equalsIgnoreCase(call.method)) {
            // Reads "msg" and "url"; a non-empty msg only triggers the toast here, and the copying
            // itself is not done in this branch.
            HashMap<String, Object> map = (HashMap<String, Object>) call.arguments;
            String msg = (String) map.get("msg");
            String url = (String) map.get("url");
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, "订单编号已复制", Toast.LENGTH_SHORT).show();
        }
        // The installed WeChat's supported API level is compared against a minimum before the
        // customer-service request is sent; below that level the request is only logged.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        int support = iwxapi.getWXAppSupportAPI();
        if (support >= 671090490) {
            // 拉起微信客服
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            req.corpId = "YOUR_WX_CORP_ID";
            req.url = url;
            iwxapi.sendReq(req);
        } else {
            Log.e("tag","onMethodCall:to route fail");
        }
    }

        else if ("invite".equalsIgnoreCase(call.method)) {
            // Type "1" shares the url as plain text; any other type renders it into a QR-code
            // poster and shares the image.
            Map<String, String> map = (Map<String, String>) call.arguments;
            String type = map.get("type");
            String content = map.get("url");
            String platform = map.get("platform");
            if ("1".equals(type)) {
                shareUrl(content, platform);
            }else{
                shareImg(content, platform);
            }
        }
        else if ("payicbc".equalsIgnoreCase(call.method)) {
            try {
                // The argument map is forwarded as the "map" extra; this Dart call gets no reply,
                // and the payment status comes back through onActivityResult as a "routeMain"
                // call.
                HashMap<String, String> map = (HashMap<String, String>) call.arguments;
                Intent intent = new Intent(this, WebPayActivity.class);
                intent.putExtra("map", map);
                startActivityForResult(intent, RC_GET_PAY_STATUS);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("tag", "onMethodCall: " + e);
            }
        }
        else if ("exitApp".equals(call.method)) {
            // Ends the process at once without finishing the activity or running onDestroy.
            System.exit(0);
        }
        else if ("getVersion".equals(call.method)) {
            // Replies with fixed values written here, not values read from the installed package.
            Map<String, Object> map = new HashMap<>();
            map.put("versionName", "2.3.2");
            map.put("versionCode", 92);
            result.success(map);
        }
        else if ("checkVersion".equals(call.method)) {
            checkVersion();
        }
        else if ("scoreApp".equals(call.method)) {
            // resolveActivity guards against ActivityNotFoundException when no app can open the
            // store link.
            Uri uri = Uri.parse("market://details?id=com.melvelin.online");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                Toast.makeText(this, "手机未安装应用市场", Toast.LENGTH_SHORT).show();
            }
        }
        else if ("shareShop".equals(call.method)) {
            // The argument is passed on as a string map; loading and failure feedback are handled
            // inside generateShopImage.
            generateShopImage((Map<String, String>) call.arguments);
        }
        else if ("shareCarts".equals(call.method)) {
            generateCartImage((Map<String, String>) call.arguments);
        }
        else if ("getcarCurrPosition".equals(call.method)) {
            try {
                // The argument list is passed on as a serializable "locations" extra; a cast
                // failure is only logged.
                ArrayList<HashMap<String, String>> map = (ArrayList<HashMap<String, String>>) call.arguments;
                Intent intent = new Intent(this, CarsLocationActivity.class);
                intent.putExtra("locations", map);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("tag", "onMethodCall: " + e);
            }
        }
        else if ("fileInfo".equals(call.method)) {
            // shareType "0" or "2" creates an empty file under files/orderExport and returns its
            // path with the url and type; any other value shares shareLink as text. A missing
            // shareType throws NullPointerException in the comparison below.
            Map<String, String> map = (Map<String, String>) call.arguments;
            String fileName = map.get("fileName");
            String fileUrl = map.get("fileUrl");
            String fileType = map.get("shareType");
            String shareLink = map.get("shareLink");
            // shareType 0、2：在本地创建文件并返回路径；其他：分享链接文本
            if (fileType.equals("0") || fileType.equals("2")) {
                try {
                    String subDir = "orderExport";
                    File exportDir = new File(getFilesDir(), subDir);
                    if (!exportDir.exists()) {
                        exportDir.mkdir();
                    }
                    File exportFile = new File(exportDir, fileName);
                    // Deleting and then creating the file means the returned path always points to
                    // a new, empty file, even when a file with that name already exists.
                    if (exportFile.exists()) {
                        exportFile.delete();
                    }
                    if (!exportFile.exists()) {
                        exportFile.createNewFile();
                    }

                    HashMap<String, String> fileInfo = new HashMap<>();
                    fileInfo.put("filePath", exportFile.getAbsolutePath());
                    fileInfo.put("fileUrl", fileUrl);
                    fileInfo.put("shareType", fileType);
                    result.success(fileInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("tag", "onMethodCall: " + e);
                }
            } else {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, shareLink);
                startActivity(Intent.createChooser(intent, "分享至"));
            }
        }
        else if ("shareFile".equals(call.method)) {
            Map<String, String> map = (Map<String, String>) call.arguments;
            //shareType 2:分享文件，其他:打开文件预览
            String filePath = map.get("filePath");
            String shareType = map.get("shareType");
            if (shareType.equals("2")) {
                // Other apps are given a content URI from this FileProvider authority, which must
                // match the provider declared in the manifest; the file must also sit under one of
                // that provider's configured paths.
                Uri uri = FileProvider.getUriForFile(this, "com.melvelin.online.fileprovider", new File(filePath));
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("*/*");//任意类型
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(intent, "分享至"));
            } else {
                // Any shareType other than "2" opens the file in ReaderActivity by its raw path.
                Intent intent = new Intent(this, ReaderActivity.class);
                intent.putExtra("filePath", filePath);
                startActivity(intent);
            }
        }
        // IM消息 start ================================================================================================
        else if("toConversation".equals(call.method)){
            // platformUrl, when present, is passed as text to the chat. With an "id" it opens that
            // chat with type 1; without one it opens the conversation list.
            Map<String, Object> map = (Map<String, Object>) call.arguments;
            String text = "";
            if(map.get("platformUrl") != null){
                text = Objects.requireNonNull(map.get("platformUrl")).toString();
            }
            if(map.get("id") != null){
                // 聊天
                ChatActivity.actionStart(this,map.get("id").toString(),
                        1,text);
            }else{
                Intent intent = new Intent(this, ConversationActivity.class);
                startActivity(intent);
            }
        }
        else if("imLogin".equals(call.method)){
            // IMUtil receives the Dart result to answer the login. Only a successful login adds
            // the message listener, so unread counts are pushed only while logged in.
            Map<String, Object> map = (Map<String, Object>) call.arguments;

            String userName = map.get("userName").toString();
            IMUtil.INSTANCE.login(userName ,result, this, new Function1<Boolean, Unit>() {
                @Override
                public Unit invoke(Boolean success) {
                    Log.e("tag", "invoke: " + success);
                    if(success){
                        EMClient.getInstance().chatManager().addMessageListener(listener);
                    }
                    return null;
                }
            });

            Log.e("tag", "onMethodCall: " + userName);
        }
        else if("imLogout".equals(call.method)){
            // Removes the listener so unread counts stop after logout; onDestroy removes it as
            // well.
            IMUtil.INSTANCE.logout();
            EMClient.getInstance().chatManager().removeMessageListener(listener);
        }
        // IM消息 end ==================================================================================================

    }

    // 读取视频宽高
    int[] getSize(String path) throws IOException {
        // Reads the stored width and height without the rotation key. Missing metadata gives null,
        // and parseInt then throws NumberFormatException, which the caller catches. The retriever
        // is released in finally on both paths.
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(path);
            String videoWidth = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String videoHeight = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            return new int[]{Integer.parseInt(videoWidth), Integer.parseInt(videoHeight)};
        } finally {
            mediaMetadataRetriever.release();
        }
    }

    private void doChooseImage(MethodChannel.Result result) {
        // Picks a single image and replies with {"path": real path, falling back to getPath};
        // cancelling or an error sends no reply.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.SINGLE)
                .imageEngine(GlideEngine.createGlideEngine())
                .isSingleDirectReturn(true)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> selected) {
                        try {
                            if (selected != null && selected.size() > 0) {
                                LocalMedia imageFile = selected.get(0);
                                String path = TextUtils.isEmpty(imageFile.getRealPath()) ? imageFile.getPath() : imageFile.getRealPath();
                                Map<String, String> map = new HashMap<>();
                                map.put("path", path);
                                result.success(map);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    @Override
    protected void onResume() {
        // On each resume, asks Dart to run "checkClip". Any exception, such as one from a channel
        // that is not yet set up, goes to the crash reporter.
        super.onResume();
        try {
            mMethodChannel.invokeMethod("checkClip", null);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    private void chooseLocation() {
        // Answered later in onActivityResult with RC_GET_LOCATION.
        Intent intent = new Intent(this, ChooseAddressActivity.class);
        startActivityForResult(intent, RC_GET_LOCATION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // For camera requests the permission set is checked again; for location requests each
        // grant result is checked, and a single denial stops the flow with a toast. Empty
        // grantResults, as with a cancelled request, does nothing.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PRC_SCAN: {
                if (lacksPermission(cameraStoragePermissions)) {
                    Toast.makeText(this, "未授予权限", Toast.LENGTH_LONG).show();
                } else {
                    //动态权限已申请成功
                    startActivityForResult(new Intent(this, ScanActivity.class), RC_SCAN);
                }
            }
            break;
            case RC_CHOOSE_LOCATION: {
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        int grantResult = grantResults[i];
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(this, "未获得定位权限", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    chooseLocation();
                }

            }
            break;
            case OPEN_SET_REQUEST_CODE:
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        int grantResult = grantResults[i];
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(this, "未获得定位权限", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    doLocation();
                }
                break;
            case PRC_CHOOSE_IMAGE: {
                if (lacksPermission(cameraStoragePermissions)) {
                    Toast.makeText(this, "未授予权限", Toast.LENGTH_LONG).show();
                } else {
                    // Continues with the result stored by "chooseImage"; if mResult was replaced
                    // in between, the reply goes to the newer caller.
                    doChooseImage(mResult);
                }
            }
            break;
            default:
                break;
        }

    }

    private void doLocation() {
        // A new helper is made on each call; the location string from its callback answers
        // mLocationResult.
        BdMapLocationUtils bdMapLocationUtils = new BdMapLocationUtils();
        bdMapLocationUtils.doCallBackMethod(this);
        bdMapLocationUtils.setCallBack(new BdMapLocationUtils.LocationCallBack() {
            @Override
            public void callBack(String location) {
                try {
                    // A second reply to the same Result throws; the catch keeps that exception
                    // from leaving the callback.
                    if (mLocationResult != null) mLocationResult.success(location);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 是否缺少权限
    public boolean lacksPermission(String[] permissions) {
        // Returns true at the first permission not granted and false only when every one is
        // granted; an empty array gives false.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onALiPaySuccess() {
        // Replies {"result":"0"} as JSON. If that reply throws, because mResult is null or already
        // answered, the catch opens the result page and pushes "routeMain" instead.
        try {
            resultMap.put("result","0");
            mResult.success(gson.toJson(resultMap));
        } catch (Exception e) {
            e.printStackTrace();
            routePayResult("支付成功", null);
            mMethodChannel.invokeMethod("routeMain", resultMap);
        }
    }

    @Override
    public void onALiPayFailed(String errorTip) {
        // Same flow as success but with "1". errorTip is not used.
        try {
            resultMap.put("result","1");
            mResult.success(gson.toJson(resultMap));
        } catch (Exception e) {
            e.printStackTrace();
            routePayResult("支付失败", null);
            mMethodChannel.invokeMethod("routeMain", resultMap);
        }
    }

    //路线支付结果页面
    public void routePayResult(String status, String amount) {
        // Both callers pass a null amount.
        Intent intent = new Intent(this, PayResultActivity.class);
        intent.putExtra("status", status);
        intent.putExtra("amount", amount);
        startActivity(intent);
    }

    // 监听支付结果
    @Subscribe
    public void onEvent(PayResultEvent event) {
        // Receives PayResultEvent posted through EventBus and pushes its status to Dart as
        // "routeMain"; a null event is ignored.
        if (event == null) return;
        try {
            String payStatus = event.getPayStatus();
            resultMap.put("result",payStatus);
            mMethodChannel.invokeMethod("routeMain", resultMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // WebPayActivity is started with this code for "payicbc". A payStatus
        // extra is expected only when the result is OK.
        if (requestCode == RC_GET_PAY_STATUS && resultCode == RESULT_OK) {
            try {
                Log.e("tag","onActivityResult: --get");
                String payStatus = data.getStringExtra("payStatus");
                resultMap.put("result",payStatus);
                mMethodChannel.invokeMethod("routeMain", resultMap);
            } catch (Exception e) {
                Log.e("tag","onActivityResult: "+e );
                e.printStackTrace();
            }
        }else if(requestCode == RC_SCAN && resultCode == RESULT_OK){
            try {
                // The scanned code's raw text is in originalValue and is returned as {"result":
                // text}. A missing parcelable or a reply failure becomes error "0", and a second
                // failure is swallowed.
                HmsScan result = data.getParcelableExtra("result");
                Map<String, String> map = new HashMap<>();
                map.put("result", result.originalValue);
                mScanResult.success(map);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    mScanResult.error("0", "扫码出错", null);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }else if(requestCode == RC_GET_LOCATION && resultCode == RESULT_OK){

            try {
                // The picked PoiInfo is serialized as a JSON string. A cancelled pick (not
                // RESULT_OK) sends no reply.
                PoiInfo info = data.getParcelableExtra("result");
                mChooseLocationResult.success(gson.toJson(info));
            } catch (Exception e) {
                try {
                    mChooseLocationResult.error("0", "选择地址失败", null);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the EventBus registration from onCreate and removes the IM listener so this
        // destroyed activity stops receiving callbacks.
        EventBus.getDefault().unregister(this);
        EMClient.getInstance().chatManager().removeMessageListener(listener);
        // Dismisses any loading dialog still showing when the activity is destroyed.
        hideLoading();
    }

    /**
     * Shares plain text. With "wx" the Intent is pinned to WeChat's share screen inside the
     * chooser; if that screen cannot be started, the exception is reported and a toast is shown.
     */
    private void shareUrl(String url, String type) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, url);
            intent.setType("text/plain");
            if("wx".equals(type)){
                ComponentName component = new ComponentName("com.tencent.mm","com.tencent.mm.ui.tools.ShareImgUI");
                intent.setComponent(component);
            }
            startActivity(Intent.createChooser(intent, null));
        }catch (Exception e){
            e.printStackTrace();
            CrashReport.postCatchedException(e);
            Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void shareImg(String url, String type) {
        try {
            // Inflates the poster layout off screen and draws a 200x200 QR code of the url into
            // its image view.
            View view = LayoutInflater.from(this).inflate(R.layout.layout_sahre_poster, null);
            ImageView imgView = view.findViewById(R.id.iv_qr);
            Bitmap bitmap = ScanUtil.buildBitmap(url, HmsScan.QRCODE_SCAN_TYPE, 200, 200, new HmsBuildBitmapOption.Creator().create());
            imgView.setImageBitmap(bitmap);


            //布局生成图片
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.buildDrawingCache();
            Bitmap drawingCache = view.getDrawingCache();

            String fileName = System.currentTimeMillis() + ".jpg";
            File imgDir = new File(getCacheDir(), "img");
            if (!imgDir.exists()) {
                // If the folder cannot be created, the throw is caught below and ends in the
                // failure toast.
                if (!imgDir.mkdir()) {
                    throw new IllegalArgumentException("创建文件夹失败");
                }
            }
            File imgFile = new File(getCacheDir(), "img/" + fileName);
            // Writes JPEG at quality 100 to cache/img; try-with-resources closes the stream even
            // when compress fails.
            try (FileOutputStream fos = new FileOutputStream(imgFile)) {
                drawingCache.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            }
            // Also copies the poster into the system image gallery under the same file name.
            MediaStore.Images.Media.insertImage(getContentResolver(), imgFile.getAbsolutePath(), fileName, null);
            // The share Intent carries a FileProvider URI, and the media scan broadcast uses the
            // same URI.
            Uri uri = FileProvider.getUriForFile(this, "com.melvelin.online.fileprovider", imgFile);
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.setType("image/*");
            if("wx".equals(type)){
                ComponentName component = new ComponentName("com.tencent.mm","com.tencent.mm.ui.tools.ShareImgUI");
                share.setComponent(component);
            }
            startActivity(Intent.createChooser(share, "分享"));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void checkVersion() {
        // Reads upgrade info on an I/O thread and handles it on the main thread. RxJava 2 rejects
        // a null onNext and routes it to onError, so "no upgrade info" ends in the up-to-date
        // toast, while any info triggers the upgrade check.
        Observable.create(new ObservableOnSubscribe<UpgradeInfo>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<UpgradeInfo> emitter) {
                emitter.onNext(Beta.getAppUpgradeInfo());
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UpgradeInfo>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull UpgradeInfo upgradeInfo) {
                        // Starts the upgrade check, with the flags as given, using the upgrade
                        // library's own UI.
                        Beta.checkAppUpgrade(true, false);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Toast.makeText(FlutterMainActivity.this, "已是最新版本", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    protected void toast(String toast) {
        // Empty text is ignored.
        if (TextUtils.isEmpty(toast)) return;
        // A toast needs a Looper. Off the main thread, it is shown from the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
        } else {
            runOnUiThread(()-> Toast.makeText(this, toast, Toast.LENGTH_SHORT).show());
        }
    }

    private void generateShopImage(Map<String, String> params) {
        // Loads the shop image as a bitmap. Both a loaded bitmap and a failed load (a null bitmap)
        // produce a poster through ShareImageUtil.shareShop, so a broken image still gives a
        // share.
        String shopImg = params.get("shopImg");
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                Glide.with(FlutterMainActivity.this)
                        .asBitmap()
                        .load(shopImg)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                Log.e("tag","onResourceReady: "+Thread.currentThread());
                                emitter.onNext(ShareImageUtil.INSTANCE.shareShop(params,resource,FlutterMainActivity.this));
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                Log.e("tag","onLoadFailed: ");
                                emitter.onNext(ShareImageUtil.INSTANCE.shareShop(params,null,FlutterMainActivity.this));
                            }
                        });
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                // With subscribeOn, onSubscribe runs on the subscribing thread (here the one that
                // called onMethodCall), so the dialog appears before the background work starts.
                FlutterMainActivity.this.showLoading("正在生成图片...");
            }

            @Override
            public void onNext(@NonNull String s) {
                // The emitter never completes, so the dialog is hidden on the first onNext; the
                // string "fail" from ShareImageUtil triggers the failure toast.
                FlutterMainActivity.this.hideLoading();
                if("fail".equals(s)){
                    FlutterMainActivity.this.toast("分享失败");
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // On error only the dialog is hidden; no toast is shown.
                FlutterMainActivity.this.hideLoading();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void generateCartImage(Map<String, String> params) {
        // Builds the cart poster on an I/O thread. Its string result is handled on the main thread
        // like the shop poster: hide the dialog, and toast on "fail".
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                emitter.onNext(ShareImageUtil.INSTANCE.shareForCart(params,FlutterMainActivity.this));
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                FlutterMainActivity.this.showLoading("正在生成图片...");
            }

            @Override
            public void onNext(@NonNull String s) {
                FlutterMainActivity.this.hideLoading();
                if("fail".equals(s)){
                    FlutterMainActivity.this.toast("分享失败");
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                FlutterMainActivity.this.hideLoading();
            }

            @Override
            public void onComplete() {

            }
        });
    }


    // IM消息通知
    private final EMMessageListener listener = new EMMessageListener() {
        // Reads the unread total across all conversations and sends it as "unReadCount". The call
        // is posted to the UI thread because channel calls must run on the main thread.
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            Log.e("tag", "onMessageReceived: ");
            int unReadCount = EMClient.getInstance().chatManager().getUnreadMessageCount();
            runOnUiThread(()->{
                mMethodChannel.invokeMethod("unReadCount", unReadCount);
            });
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {

        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
            // After messages are marked read, the same total is sent again so the Dart badge goes
            // down.
            Log.e("tag", "onMessageRead: ");
            int unReadCount = EMClient.getInstance().chatManager().getUnreadMessageCount();
            runOnUiThread(()->{
                mMethodChannel.invokeMethod("unReadCount", unReadCount);
            });
        }

        @Override
        public void onMessageDelivered(List<EMMessage> messages) {

        }

        @Override
        public void onMessageRecalled(List<EMMessage> messages) {

        }
    };

}
