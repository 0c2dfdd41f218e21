/*
 * Drives the app under Robolectric from its launcher screen to the Flutter screen, then replays
 * the calls file against it one line at a time. start resolves the launcher through the package
 * manager and builds whichever activity that launcher started, using the same intent. After
 * startup and after each line, settle pumps the main looper and report prints anything new, using
 * the toasts and dialog fields so nothing is printed twice. toValue converts each line's JSON into
 * the plain Java values the channel call receives.
 */
package com.melvelin.online.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

/**
 * The start: launches the manifest's launcher activity, follows it to the Flutter screen and, as
 * the Dart side, sends each line of the calls file ("method json-arguments") to "feiluChannel",
 * printing what comes back: replies, calls back to Dart, started screens, toasts and dialogs. A line
 * "!token value" stores the login token as the Dart side's shared_preferences would.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Number of toasts already printed. report prints only when the shadow's total grows, and then
     * only the latest text, so two toasts within one pass print once.
     */
    private int toasts;
    /**
     * The dialog printed last, compared by identity, so a dialog is reported once however many
     * passes it stays on screen.
     */
    private Dialog dialog;

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Takes the first launcher activity of this package. If there is none, get(0) throws and
        // the run stops here.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        Class<? extends Activity> launcherClass = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        print("launch " + launcherClass.getName());
        Robolectric.buildActivity(launcherClass).setup();
        // The launcher is expected to start the next screen during its setup. If it started none,
        // next is null and describe fails on it.
        Intent next = shadowOf(app).getNextStartedActivity();
        print("started " + describe(next));
        // Built with the captured intent so its extras reach the screen. The cast throws if that
        // screen is not a FlutterActivity.
        FlutterActivity flutter = (FlutterActivity) Robolectric
                .buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        DartExecutor dart = flutter.getFlutterEngine().getDartExecutor();
        dart.setListener((channel, call) -> print("to Dart on " + channel + ": " + call.method + " " + call.arguments));
        // Lets startup work finish and reports its screens, toasts and dialogs before the first
        // line is sent.
        settle();

        // A -Dcalls system property replaces the default path, which is read relative to the
        // working directory.
        String path = System.getProperty("calls", "example/calls.txt");
        for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            // The first space splits the method from its arguments: "getList [1,2.5]" gives method
            // getList and arguments [1, 2.5].
            int space = line.indexOf(' ');
            // This is matched on the trimmed line, so a bare "!token" has no space and is sent as
            // a method call. The stored value is everything after the first space, spaces
            // included.
            if (line.startsWith("!token ")) {
                // The Dart side keeps the login token in shared_preferences, which Android stores here.
                app.getSharedPreferences("FlutterSharedPreferences", 0).edit().putString("flutter.token", line.substring(space + 1)).commit();
                print("(Dart stored the login token)");
                continue;
            }
            String method = space < 0 ? line : line.substring(0, space);
            // A malformed JSON tail makes JsonParser throw and ends the run.
            Object arguments = space < 0 ? null : toValue(JsonParser.parseString(line.substring(space + 1)));
            print("> " + method + (arguments == null ? "" : " " + arguments));
            dart.send("feiluChannel", method, arguments, new MethodChannel.Result() {
                @Override
                public void success(Object result) {
                    print("reply " + result);
                }

                @Override
                public void error(String code, String message, Object details) {
                    print("error " + code + " " + message);
                }

                @Override
                public void notImplemented() {
                    print("not implemented");
                }
            });
            // Settling after each line lets asynchronous replies print before the next call. Work
            // that outlasts one settle prints after a later line.
            settle();
        }
    }

    /** Runs the main looper while background work (payments, IM, images) finishes. */
    private void settle() throws InterruptedException {
        // Twenty passes with a 25 ms sleep each give background threads at least half a second to
        // post their results.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            report();
            Thread.sleep(25);
        }
    }

    private void report() {
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            print("started " + describe(started));
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            print("toast " + ShadowToast.getTextOfLatestToast());
        }
        Dialog latest = ShadowDialog.getLatestDialog();
        if (latest != null && latest != dialog) {
            dialog = latest;
            if (latest instanceof AlertDialog) {
                print("dialog " + shadowOf((AlertDialog) latest).getTitle() + ": " + shadowOf((AlertDialog) latest).getMessage());
            } else {
                print("dialog " + latest.getClass().getSimpleName());
            }
        }
    }

    private static String describe(Intent intent) {
        if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            return "chooser for " + describe(intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class));
        }
        StringBuilder text = new StringBuilder(intent.getComponent() != null
                ? intent.getComponent().getClassName() : String.valueOf(intent.getAction()));
        if (intent.getType() != null) {
            text.append(" type ").append(intent.getType());
        }
        if (intent.getData() != null) {
            text.append(" data ").append(intent.getData());
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                text.append(' ').append(key).append('=').append(extras.get(key));
            }
        }
        return text.toString();
    }

    /** JSON as the Flutter codec hands it over: HashMap, ArrayList, String, Integer, Double, Boolean. */
    private static Object toValue(JsonElement json) {
        if (json.isJsonObject()) {
            HashMap<String, Object> map = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) json).entrySet()) {
                map.put(entry.getKey(), toValue(entry.getValue()));
            }
            return map;
        }
        if (json.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement element : (JsonArray) json) {
                list.add(toValue(element));
            }
            return list;
        }
        if (json.isJsonNull()) {
            return null;
        }
        JsonPrimitive primitive = (JsonPrimitive) json;
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isNumber()) {
            BigDecimal number = primitive.getAsBigDecimal();
            // Integral values, even written as "3.0" or "1e2", become the Integers 3 and 100.
            // Others, such as "2.5", become Double. Integral values past the int range keep only
            // their low 32 bits, as BigDecimal.intValue does.
            return number.stripTrailingZeros().scale() <= 0 ? (Object) number.intValue() : number.doubleValue();
        }
        return primitive.getAsString();
    }

    private static void print(String line) {
        System.out.println(line);
    }
}
