/*
 * Plays videos from the Movies folder list, opened through VideoListTest.openMovies, in
 * LocalVideoPlayer and checks resume positions, double-tap layout cycling, drag gestures for
 * volume and brightness, orientation locking, completion and buffering. play() taps a row, builds
 * the player from the intent the list started and records it, so closePlayers can finish each
 * player after the test. The touch helpers send synthetic MotionEvents to onTouchEvent and idle
 * the main looper after each one, so delayed gesture handling runs between events. Positions are
 * read and set through the vitamio VideoView, and getAndroidVideoView exposes the platform view
 * whose shadow reports the path and the completion listener.
 */
package com.ralmevia.videoplayer.allformate;

import static com.ralmevia.videoplayer.allformate.TestSupport.findText;
import static com.ralmevia.videoplayer.allformate.TestSupport.root;
import static com.ralmevia.videoplayer.allformate.TestSupport.toast;
import static com.ralmevia.videoplayer.allformate.VideoListTest.openMovies;
import static com.ralmevia.videoplayer.allformate.VideoListTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.ralmevia.videoplayer.allformate.activity.LocalVideoListActivity;
import com.ralmevia.videoplayer.allformate.activity.LocalVideoPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * Every player built by play(), kept so each can be finished after the test.
     */
    private final List<Activity> players = new ArrayList<>();

    @After
    public void closePlayers() {
        for (Activity player : players) {
            player.finish(); // ends the clock thread
        }
    }

    /** Taps the video in the folder list and starts the player the tap asks for. */
    private ActivityController<LocalVideoPlayer> play(LocalVideoListActivity list, String title) {
        // row() turns the title text into its clickable row view.
        row(findText(root(list), title)).performClick();
        ActivityController<LocalVideoPlayer> player = Robolectric.buildActivity(LocalVideoPlayer.class,
                shadowOf(list).getNextStartedActivity()).setup();
        players.add(player.get());
        return player;
    }

    /**
     * The player's vitamio VideoView, found by its layout id.
     */
    private static VideoView video(Activity player) {
        return (VideoView) player.findViewById(R.id.video_view);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void touch(Activity player, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same and meta state is 0; each event is a fresh
        // single-pointer event.
        player.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        // 60 ms of main-looper time after every event lets posted gesture callbacks run before the
        // next event.
        idle(60);
    }

    private static void doubleTap(Activity player) throws InterruptedException {
        Thread.sleep(250); // single taps 200 ms apart (wall clock) count as a double tap as well
        for (int i = 0; i < 2; i++) {
            // Two down/up pairs at the same point form the double tap; the 400 ms idle afterwards
            // lets it resolve and its toast appear.
            touch(player, MotionEvent.ACTION_DOWN, 150, 200);
            touch(player, MotionEvent.ACTION_UP, 150, 200);
        }
        idle(400);
    }

    private static void dragUp(Activity player, float x) {
        // The drag moves upward from 80% to 30% of the display height, for example 640, 480 and
        // then 240 on a height of 800.
        int height = player.getWindowManager().getDefaultDisplay().getHeight();
        touch(player, MotionEvent.ACTION_DOWN, x, height * 0.8f);
        touch(player, MotionEvent.ACTION_MOVE, x, height * 0.6f);
        touch(player, MotionEvent.ACTION_MOVE, x, height * 0.3f);
        touch(player, MotionEvent.ACTION_UP, x, height * 0.3f);
    }

    @Test
    public void playsFromTheStoredPositionAndStoresItOnPause() throws Exception {
        LocalVideoListActivity list = openMovies();
        ActivityController<LocalVideoPlayer> first = play(list, "beta");
        // The player received the tapped video's path.
        assertEquals("/sdcard/Movies/beta.mp4", shadowOf(video(first.get()).getAndroidVideoView()).getVideoPath());
        assertEquals(0, video(first.get()).getCurrentPosition());
        video(first.get()).seekTo(42000);
        // Pausing and destroying the first player stores the 42000 ms position, which the second
        // play of the same video resumes from.
        first.pause().stop().destroy();

        LocalVideoPlayer second = play(list, "beta").get();
        assertEquals(42000, video(second).getCurrentPosition());
    }

    @Test
    public void doubleTapCyclesTheLayout() throws Exception {
        LocalVideoPlayer player = play(openMovies(), "alpha").get();
        doubleTap(player);
        // Starting from the default layout, three double taps step through Crop, original and full
        // screen.
        assertEquals("Crop", toast());
        doubleTap(player);
        assertEquals("original", toast());
        doubleTap(player);
        assertEquals("full screen", toast());
    }

    @Test
    public void dragAtTheRightChangesVolumeAtTheLeftBrightness() throws Exception {
        LocalVideoPlayer player = play(openMovies(), "alpha").get();
        int width = player.getWindowManager().getDefaultDisplay().getWidth();
        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        dragUp(player, width * 0.5f); // the middle changes nothing
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // A drag near the right edge raises the music volume and leaves brightness at -1, the
        // no-override value that keeps the system brightness.
        dragUp(player, width * 0.95f);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > volume);
        assertEquals(-1f, player.getWindow().getAttributes().screenBrightness, 0f);

        volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        dragUp(player, width * 0.05f);
        // A drag near the left edge sets window brightness to its maximum of 1 and leaves the
        // volume unchanged.
        assertEquals(1f, player.getWindow().getAttributes().screenBrightness, 0f);
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void lockButtonFixesTheOrientation() throws Exception {
        LocalVideoPlayer player = play(openMovies(), "alpha").get();
        player.findViewById(R.id.ivLock).performClick();
        assertEquals("Vertical screen locked", toast());
        // In portrait the lock fixes sensor portrait, and a second press returns to full sensor.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, player.getRequestedOrientation());

        player.findViewById(R.id.ivLock).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, player.getRequestedOrientation());
        // Switching the configuration to landscape makes the next lock choose sensor landscape.
        RuntimeEnvironment.setQualifiers("+land");
        player.findViewById(R.id.ivLock).performClick();
        assertEquals("Horizontal screen is locked", toast());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, player.getRequestedOrientation());
    }

    @Test
    public void completionSaysPlayedOutClosesAndStartsOverNextTime() throws Exception {
        LocalVideoListActivity list = openMovies();
        ActivityController<LocalVideoPlayer> first = play(list, "alpha");
        video(first.get()).seekTo(61000);
        // Calls the completion listener registered on the platform view directly, with a null
        // player, as if playback had ended at 61000 ms.
        shadowOf(video(first.get()).getAndroidVideoView()).getOnCompletionListener().onCompletion(null);
        assertEquals("Played out", toast());
        assertTrue(first.get().isFinishing());
        first.pause().stop().destroy();

        ActivityController<LocalVideoPlayer> second = play(list, "alpha");
        // A completed video starts over at 0 rather than at the position it reached.
        assertEquals(0, video(second.get()).getCurrentPosition());
        video(second.get()).seekTo(30000);
        second.pause().stop().destroy(); // the next video, not completed, keeps its position
        assertEquals(30000, video(play(list, "alpha").get()).getCurrentPosition());
    }

    @Test
    public void bufferingEndRestartsOnlyWhatBufferingPaused() throws Exception {
        LocalVideoPlayer player = play(openMovies(), "alpha").get();
        VideoView video = video(player);
        video.start();
        // onInfo is called directly with a null player: buffering start pauses a playing video and
        // buffering end resumes it.
        player.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        assertFalse(video.isPlaying());
        player.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        assertTrue(video.isPlaying());

        video.pause(); // by the user
        // The user paused before buffering began, so buffering end must leave the video paused.
        player.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        player.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        assertFalse(video.isPlaying());
    }
}
