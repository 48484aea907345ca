/*
 * Checks the launch path from SDK39LaunchActivity to the game's shown init result. The splash is
 * set up and the main looper's clock advanced three seconds. The intent the splash started is then
 * used to build MainActivity, whose text is polled until init answers.
 */
package com.belrevex.ft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.welbelix.fusionsdk.adapter.SDK39LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The start, as the README's start command runs it: the launcher's splash ends in MainActivity, whose init runs
 * through FusionSDK, SDK39Adapter, JuHeSdk and the container and shows its result.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashStartsTheGameWhichShowsItsInitResult() throws Exception {
        TestSupport.server();
        SDK39LaunchActivity splash = Robolectric.buildActivity(SDK39LaunchActivity.class).setup().get();
        // idleFor advances the looper's clock, running anything the splash posted within three
        // seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity game = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TestSupport.waitFor(() -> text(game).startsWith("init "));
        System.out.println("MainActivity shows: " + text(game));
        // The whole text is compared, so the init message's JSON keys and values are fixed.
        assertEquals("init success {\"biChannel\":\"\",\"channel\":\"SDK39\"}", text(game));
    }

    static String text(MainActivity game) {
        // Reads the first child of the content view, which must be a TextView; GameFlowTest reads
        // the game's results through it too.
        android.view.ViewGroup content = game.findViewById(android.R.id.content);
        return ((TextView) content.getChildAt(0)).getText().toString();
    }
}
