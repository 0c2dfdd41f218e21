/*
 * Starts the app's SDKs per process once the user has agreed. onCreate keeps the application
 * context in a static field and calls initContent only if the "agree" flag in "sp_key" is true.
 * initContent initializes DemoHelper, then finds this process's entry among the running processes.
 * The ":web" process only repairs the WebView data lock. The main process starts the X5 web core,
 * Bugly, the Baidu map SDK and JPush, and saves the push registration id. Any other process stops
 * after DemoHelper.
 */
package com.melvelin.online;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.hyphenate.easeim.DemoApplication;
import com.hyphenate.easeim.DemoHelper;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.smtt.sdk.QbSdk;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.HashMap;
import java.util.Map;

public class App extends DemoApplication {

    public static Context application;

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    public static final String FLUTTER_ENGINE_NAME = "app_flutter_engine";

    /**
     * Null until the main process finishes initContent; other processes never set it.
     */
    public static String registrationId;

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferences sp = getSharedPreferences("sp_key", MODE_PRIVATE);
        application = this;
        // Without stored consent no SDK starts here; initContent is static and package-visible, so
        // it can be run once consent is recorded.
        if (sp.getBoolean("agree", false)) {
            initContent(this);
        }
    }

    /**
     * Creates the file only if flag is true and the file is absent; callers pass a delete result,
     * so a failed delete means no new file. Errors are printed, not thrown.
     */
    private static void createFile(File file, boolean flag) {
        try {
            if (flag && !file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void handleWeb(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                // The data directory suffix must be set before this process creates any WebView;
                // "web" yields the "app_webview_web" folder whose lock file is checked below.
                WebView.setDataDirectorySuffix("web");
                String dataDirPath = context.getDataDir().getAbsolutePath();
                String dataLockPath = dataDirPath + "/app_webview_web/webview_data.lock";
                File file = new File(dataLockPath);
                if (file.exists()) {
                    // tryLock returns null when another process holds the lock; the file is then
                    // deleted and recreated only if the delete succeeded, while a lock obtained
                    // here is released at once.
                    try (RandomAccessFile lockFile = new RandomAccessFile(file, "rw")) {
                        // 锁文件被占用时删除并重建
                        FileLock fileLock = lockFile.getChannel().tryLock();
                        if (fileLock == null) {
                            createFile(file, file.delete());
                        } else {
                            fileLock.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On any error the lock file is removed if present and recreated only when
                        // that removal worked; try-with-resources has already closed the file.
                        createFile(file, file.exists() && file.delete());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    static void initContent(Context context) {
        // DemoHelper环信初始化
        DemoHelper.getInstance().init(context);
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : am.getRunningAppProcesses()) {
            // Every process of the app is listed; only this process's own entry decides its work.
            if (appProcessInfo.pid != android.os.Process.myPid()) {
                continue;
            }
            String processName = appProcessInfo.processName;
            Log.e("tag", "initContent: " + appProcessInfo.processName);
            // Process names are compared in full, so the ":web" process gets only the lock repair
            // and none of the main-branch SDK setup.
            if ("com.melvelin.online:web".equals(processName)) {
                handleWeb(context);
                break;
            } else if ("com.melvelin.online".equals(appProcessInfo.processName)) {
                // 腾讯浏览服务
                initWebReader(context);
                // 不显示升级弹窗中的apk信息
                Beta.canShowApkInfo = false;
                // 检查升级开关
                Beta.autoCheckUpgrade = true;
                // 调试为true
                Bugly.init(context, "YOUR_BUGLY_APP_ID", false);
                // 百度地图
                SDKInitializer.initialize(context);
                // 设置坐标类型为国测局坐标
                SDKInitializer.setCoordType(CoordType.GCJ02);
                // 关闭自动唤醒
                JCollectionAuth.enableAutoWakeup(context, false);
                // 关闭调试日志
                JPushInterface.setDebugMode(false);
                // JPush 初始化操作
                JPushInterface.init(context);
                // 获取推送注册ID
                registrationId = JPushInterface.getRegistrationID(context);
                break;
            }
        }
    }

    /**
     * The TBS settings are applied before initX5Environment starts; both callbacks are empty, so
     * the outcome of core loading is not acted on.
     */
    private static void initWebReader(Context context) {
        Map<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);
        QbSdk.initX5Environment(context, new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {
            }

            @Override
            public void onCoreInitFinished() {
            }
        });
    }

}
