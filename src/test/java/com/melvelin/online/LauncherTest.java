/*
 * Builds the launcher activity and checks that it starts FlutterMainActivity and finishes itself.
 * It then builds that activity from the recorded intent, checks that its channel answers
 * getVersion with the version name and code, and checks that the engine registers a factory for
 * the video platform view.
 */
package com.melvelin.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.melvelin.online.plugins.video.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherForwardsToFlutterWhoseChannelAnswers() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FlutterMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());

        FlutterMainActivity flutter = Robolectric.buildActivity(FlutterMainActivity.class, next).setup().get();
        FlutterEngine engine = flutter.getFlutterEngine();
        Channel.Replies replies = new Channel.Replies();
        // The reply is read right after send, with no looper idling, so getVersion is expected to
        // answer synchronously.
        engine.getDartExecutor().send("feiluChannel", "getVersion", null, replies);
        Map<?, ?> version = (Map<?, ?>) replies.only();
        assertEquals("2.3.2", version.get("versionName"));
        assertEquals(92, version.get("versionCode"));

        assertNotNull(engine.getPlatformViewRegistry().getFactory("plugins.flutter.io/video_view"));
        // create gets view id 1 and no creation arguments and must still return a VideoView.
        assertTrue(engine.getPlatformViewRegistry().getFactory("plugins.flutter.io/video_view")
                .create(flutter, 1, null) instanceof VideoView);
    }
}
