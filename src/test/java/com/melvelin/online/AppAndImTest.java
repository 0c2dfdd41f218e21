/*
 * Robolectric tests of App startup and of the native answers on the Flutter channel. Each test
 * takes the application through Channel.app() or a new Channel and invokes channel methods by
 * name. It then checks replies, errors, calls sent to Dart, started intents, toasts, shared
 * preferences and SDK state. Login depends on the token the Dart side stores under "flutter.token"
 * in "FlutterSharedPreferences", the same key the example run's !token line writes.
 */
package com.melvelin.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeim.DemoHelper;
import com.hyphenate.easeim.common.db.DemoDbHelper;
import com.hyphenate.easeim.section.chat.activity.ChatActivity;
import com.hyphenate.easeim.section.conversation.ConversationActivity;
import com.tencent.bugly.beta.Beta;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;
import io.flutter.plugin.common.MethodCall;

@RunWith(RobolectricTestRunner.class)
public class AppAndImTest {

    @Test
    public void appStartsTheSdksOnlyAfterAgreementAndReportsTheDevice() {
        // The cast requires the test application to be App.
        App app = (App) Channel.app();
        // This is checked before onCreate is called below, so the registration id must come from
        // that call.
        assertNull(App.registrationId);

        // The agreement flag is set before onCreate, because the assertions below expect the SDKs
        // to be started.
        app.getSharedPreferences("sp_key", Context.MODE_PRIVATE).edit().putBoolean("agree", true).commit();
        ActivityManager.RunningAppProcessInfo web = new ActivityManager.RunningAppProcessInfo();
        web.processName = "com.melvelin.online:web";
        // The :web entry gets a different pid, so only the current pid resolves to the main
        // process name.
        web.pid = android.os.Process.myPid() + 1;
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = "com.melvelin.online";
        process.pid = android.os.Process.myPid();
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Arrays.asList(web, process));
        app.onCreate();
        assertTrue(DemoHelper.getInstance().isInitialized());
        assertFalse(Beta.canShowApkInfo);
        assertTrue(Beta.autoCheckUpgrade);
        assertEquals(CoordType.GCJ02, SDKInitializer.getCoordType());
        assertFalse(JCollectionAuth.isAutoWakeupEnabled());
        assertFalse(JPushInterface.isDebugMode());
        assertEquals(JPushInterface.getRegistrationID(app), App.registrationId);
        assertFalse(App.registrationId.isEmpty());

        // deviceInfo replies with one JSON string. Its keys, including currVesion as spelled, are
        // compared with Build values and the registration id.
        JsonObject device = JsonParser.parseString((String) new Channel().call("deviceInfo", null).only()).getAsJsonObject();
        assertEquals(Build.MODEL, device.get("deviceInfo").getAsString());
        assertEquals("2.3.2", device.get("currVesion").getAsString());
        assertEquals(App.registrationId, device.get("deviceId").getAsString());
        assertEquals(Build.VERSION.RELEASE, device.get("os").getAsString());
    }

    @Test
    public void theWebProcessRecreatesAWebViewLockHeldElsewhereAndKeepsAFreeOne() throws Exception {
        App app = (App) Channel.app();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = "com.melvelin.online:web";
        // Only the :web process is listed, so initContent runs as that process.
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
        File lock = new File(app.getDataDir(), "app_webview_web/webview_data.lock");
        lock.getParentFile().mkdirs();
        // One byte of content shows whether the file was replaced: a kept file still has length 1,
        // a recreated one has length 0.
        Files.write(lock.toPath(), new byte[]{1});
        App.initContent(app);
        assertEquals(1, lock.length());
        // The lock is held through this JVM's channel during the second call and released when the
        // try block closes. After that the file must exist and be empty.
        try (FileChannel held = new RandomAccessFile(lock, "rw").getChannel(); FileLock ignored = held.lock()) {
            App.initContent(app);
        }
        assertTrue(lock.exists());
        assertEquals(0, lock.length());
    }

    @Test
    public void notificationAnswersTwoOnceAfterTheFlagIsSet() {
        Channel channel = new Channel();
        // Replies are strings. The reply is "1" by default, "2" once after status "1" is written
        // to the data preferences, and then "1" again, so one read uses up the flag.
        assertEquals("1", channel.call("notification", null).only());
        channel.activity.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putString("status", "1").commit();
        assertEquals("2", channel.call("notification", null).only());
        assertEquals("1", channel.call("notification", null).only());
    }

    @Test
    public void checkVersionWithoutUpgradeInfoToastsLatestAndEachResumeAsksToCheckTheClipboard() throws Exception {
        Channel channel = new Channel();
        channel.call("checkVersion", null);
        Channel.await(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // Repeating the check after await makes the test fail even if the wait ends without that
        // toast.
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        // A toast from a background thread must return within two seconds. It appears only once
        // Channel.idle runs the main looper.
        Thread worker = new Thread(() -> channel.activity.toast("分享失败"));
        worker.setDaemon(true);
        worker.start();
        worker.join(2000);
        assertFalse(worker.isAlive());
        Channel.idle();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

        FlutterMainActivity resumed = Robolectric.buildActivity(FlutterMainActivity.class).setup().pause().resume().get();
        // setup resumes once and pause().resume() resumes once more, so two resumes give two
        // checkClip calls.
        assertEquals(2, resumed.getFlutterEngine().getDartExecutor().invokedOn("feiluChannel").stream()
                .filter(call -> "checkClip".equals(call.method)).count());
    }

    @Test
    public void imLoginNeedsATokenSwitchesUsersAndReportsUnreadCounts() {
        EMClient client = EMClient.getInstance();
        EMChatManager chat = client.chatManager();
        Channel channel = new Channel();
        // Without a stored token the call fails, and errors holds each error in the form
        // code:message.
        assertEquals(Collections.singletonList("-1:no token"), channel.call("imLogin", user("alice")).errors);

        Channel.app().getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
                .putString("flutter.token", "t-1").commit();
        assertEquals("success", channel.call("imLogin", user("alice")).only());
        assertEquals("alice", client.getCurrentUser());
        assertEquals("alice", DemoDbHelper.getInstance(Channel.app()).getOpenUser());
        assertEquals("success", channel.call("imLogin", user("alice")).only());
        // A second login as the same user leaves exactly one listener on the chat manager.
        assertEquals(1, chat.getListeners().size());

        assertEquals("success", channel.call("imLogin", user("bob")).only());
        assertEquals("bob", client.getCurrentUser());
        assertEquals("bob", DemoDbHelper.getInstance(Channel.app()).getOpenUser());

        // Two received messages make the second-to-last call to Dart an unReadCount with 2.
        // Marking one read sends 1 in the last call.
        chat.receive(new EMMessage(), new EMMessage());
        chat.markRead(new EMMessage());
        Channel.idle();
        List<MethodCall> calls = channel.toDart();
        assertEquals("unReadCount", calls.get(calls.size() - 2).method);
        assertEquals(2, calls.get(calls.size() - 2).arguments);
        assertEquals(1, calls.get(calls.size() - 1).arguments);

        // Logout replies with nothing, leaves the client logged out, clears the stored open user
        // and removes every listener.
        assertTrue(channel.call("imLogout", null).none());
        assertFalse(client.isLoggedIn());
        assertNull(DemoDbHelper.getInstance(Channel.app()).getOpenUser());
        assertTrue(chat.getListeners().isEmpty());

        // An empty user name fails with code 101 even though the token is still stored.
        assertEquals(Collections.singletonList("101:invalid user name"), channel.call("imLogin", user("")).errors);
    }

    @Test
    public void toConversationOpensTheChatOrTheConversationList() {
        Channel channel = new Channel();
        HashMap<String, Object> args = new HashMap<>();
        // The Integer id arrives as the String extra "7", with chatType 1 and platformUrl passed
        // through unchanged.
        args.put("id", 7);
        args.put("platformUrl", "https://shop.example/p/7");
        channel.call("toConversation", args);
        Intent chat = shadowOf(Channel.app()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("7", chat.getStringExtra("conversationId"));
        assertEquals(1, chat.getIntExtra("chatType", 0));
        assertEquals("https://shop.example/p/7", chat.getStringExtra("platformUrl"));
        // Without an id, the conversation list opens instead.
        channel.call("toConversation", new HashMap<>());
        assertEquals(ConversationActivity.class.getName(),
                shadowOf(Channel.app()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Builds the argument map sent to imLogin, with the name under userName.
     */
    private static HashMap<String, Object> user(String name) {
        HashMap<String, Object> args = new HashMap<>();
        args.put("userName", name);
        return args;
    }
}
