/*
 * Test harness that builds a fresh FlutterMainActivity, sends method calls to its "feiluChannel"
 * handler and records what comes back. Each test makes its own Channel: the constructor empties
 * FileProvider's cached roots and then sets up the activity, keeping the engine's DartExecutor.
 * call sends through that executor, and toDart reads back what the platform invoked. Replies
 * gathers the answers to one call, and the static helpers drain or poll the main looper so that
 * posted results arrive. installWeChat and WeChatPreferences together make the WeChat SDK find a
 * correctly signed package and the providers it queries.
 */
package com.melvelin.online;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/** Plays the Dart side of "feiluChannel" against a started FlutterMainActivity. */
public class Channel {
    /**
     * Created through setup(), so the engine and its channel handler exist before the first call.
     */
    public final FlutterMainActivity activity;
    public final DartExecutor dart;

    public Channel() {
        try {
            // FileProvider keeps each authority's roots in a static cache; every test has new directories.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Must come after the clearing, or the activity's first FileProvider lookup could cache
        // roots from an earlier test.
        activity = Robolectric.buildActivity(FlutterMainActivity.class).setup().get();
        dart = activity.getFlutterEngine().getDartExecutor();
    }

    /**
     * Drains the main looper before returning, so a reply posted there is already in the returned
     * Replies. A reply produced on a background thread may still be missing, and callers then need
     * await.
     */
    public Replies call(String method, Object arguments) {
        Replies replies = new Replies();
        dart.send("feiluChannel", method, arguments, replies);
        idle();
        return replies;
    }

    /** The calls the platform made to Dart on "feiluChannel". */
    public List<MethodCall> toDart() {
        return dart.invokedOn("feiluChannel");
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for work that ends on a background thread. */
    public static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Polls at most 200 times with a 20 ms sleep each, about 4 seconds. It gives up without
        // throwing, so a condition that is still false surfaces in the test's own assertions.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        // One more drain after the loop, so main-thread work queued by the last background step
        // runs before the test asserts.
        idle();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Installs a package "com.tencent.mm" signed as the WeChat SDK expects WeChat to be. */
    public static void installWeChat(int openSdkVersion) throws Exception {
        // The signature the SDK compares against is read by reflection, so the fake package
        // matches it without the value being written out here.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.signatures = new Signature[]{new Signature((String) signature.get(null))};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.tencent.mm";
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", openSdkVersion);
        shadowOf(app().getPackageManager()).installPackage(info);
        // Registers the fake provider under the plugin authority, so the SDK's preference lookups
        // land in WeChatPreferences.query.
        Robolectric.setupContentProvider(WeChatPreferences.class, "com.tencent.mm.sdk.plugin.provider");
    }

    /** WeChat's providers as the SDK queries them: its shared preferences give the pay entry screen. */
    public static class WeChatPreferences extends ContentProvider {
        /**
         * Static, so it collects URIs from every instance of this provider, including instances
         * registered under other authorities.
         */
        public static final List<Uri> queried = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            queried.add(uri);
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "key", "type", "value"});
            // Only a lookup whose first selection argument is the pay-entry key gets a row, with
            // type 3 and the stub class name as its value. Every other query returns an empty
            // cursor that still has the same four columns.
            if (args != null && "_wxapp_pay_entry_classname_".equals(args[0])) {
                cursor.addRow(new Object[]{1, args[0], 3, "com.tencent.mm.plugin.base.stub.WXPayEntryActivity"});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Keeps every reply the platform gives to one call. */
    public static class Replies implements MethodChannel.Result {
        public final List<Object> successes = new ArrayList<>();
        public final List<String> errors = new ArrayList<>();

        @Override
        public void success(Object result) {
            successes.add(result);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            // Code and message are joined as "code:message", so tests compare errors as plain
            // text. The details are dropped, and a null message reads as "null".
            errors.add(errorCode + ":" + errorMessage);
        }

        @Override
        public void notImplemented() {
            errors.add("notImplemented");
        }

        public boolean none() {
            return successes.isEmpty() && errors.isEmpty();
        }

        /**
         * Returns the single success. Any error, or zero or several successes, fails the test with
         * both lists in the message.
         */
        public Object only() {
            if (successes.size() != 1 || !errors.isEmpty()) {
                throw new AssertionError("expected one reply, got " + successes + " " + errors);
            }
            return successes.get(0);
        }
    }
}
