/*
 * Checks the app's start as a user sees it: the splash hands over to MainActivity and finishes,
 * the main screen shows its three tab titles, and back must be pressed twice to leave, with the
 * first press only showing a toast.
 */
package com.ralmevia.videoplayer.allformate;

import static com.ralmevia.videoplayer.allformate.TestSupport.root;
import static com.ralmevia.videoplayer.allformate.TestSupport.texts;
import static com.ralmevia.videoplayer.allformate.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralmevia.videoplayer.allformate.activity.MainActivity;
import com.ralmevia.videoplayer.allformate.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensTheThreeTabsAndDoubleBackExits() throws Exception {
        // Registers an empty media store under the "media" authority, so the main screen's local
        // video scan reads no rows.
        TestSupport.MediaProvider.install();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs the main looper's tasks that come due within the next 600 ms, letting the splash
        // start its next activity.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(texts(root(main)).containsAll(Arrays.asList("Local Video", "Collection", "More")));

        // The first press only warns; the second one finishes.
        main.onBackPressed();
        assertEquals("Press back again to exit", toast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
