package com.ralmevia.videoplayer.allformate;

import static com.ralmevia.videoplayer.allformate.TestSupport.chooseMenu;
import static com.ralmevia.videoplayer.allformate.TestSupport.clickInDialog;
import static com.ralmevia.videoplayer.allformate.TestSupport.findText;
import static com.ralmevia.videoplayer.allformate.TestSupport.latestDialog;
import static com.ralmevia.videoplayer.allformate.TestSupport.root;
import static com.ralmevia.videoplayer.allformate.TestSupport.texts;
import static com.ralmevia.videoplayer.allformate.TestSupport.toast;
import static com.ralmevia.videoplayer.allformate.TestSupport.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralmevia.videoplayer.allformate.activity.LocalVideoListActivity;
import com.ralmevia.videoplayer.allformate.activity.LocalVideoPlayer;
import com.ralmevia.videoplayer.allformate.activity.MainActivity;
import com.ralmevia.videoplayer.allformate.activity.SplashActivity;
import com.ralmevia.videoplayer.allformate.app.App;
import com.ralmevia.videoplayer.allformate.model.VideoItem;
import com.ralmevia.videoplayer.allformate.util.AppPaths;
import com.ralmevia.videoplayer.allformate.TestSupport.MediaProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest {

    /** Two videos in /sdcard/Movies; splash, the Local Video tab scans them, a tap on the folder row. */
    static LocalVideoListActivity openMovies() throws Exception {
        App.currentVideo = null; // a fresh process
        MediaProvider.install();
        MediaProvider.add(1, "/sdcard/Movies/alpha.mp4", "alpha");
        MediaProvider.add(2, "/sdcard/Movies/beta.mp4", "beta");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        waitFor(() -> findText(root(main), "Movies") != null);
        row(findText(root(main), "Movies")).performClick();
        return Robolectric.buildActivity(LocalVideoListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
    }

    static View row(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static Bitmap thumbnail(View screen, String title) {
        return ((BitmapDrawable) row(findText(screen, title)).findViewById(R.id.ivThumbnail).getBackground()).getBitmap();
    }

    private static void longPress(Activity activity, String title, String menu) {
        row(findText(root(activity), title)).performLongClick();
        chooseMenu(menu);
    }

    @Test
    public void tapPlaysTheVideoRemembersAndHighlightsIt() throws Exception {
        // alpha gives a frame; beta gives none and shows the placeholder
        Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        String alpha = "/sdcard/Movies/alpha.mp4";
        ShadowMediaMetadataRetriever.addMetadata(alpha, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(alpha, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        ShadowMediaMetadataRetriever.addMetadata(alpha, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addFrame(alpha, 1000000, frame);
        new File(AppPaths.OTHER_DIR, "2.jpg").mkdirs(); // beta's thumbnail can't be saved
        LocalVideoListActivity list = openMovies();
        View screen = root(list);
        assertTrue(texts(screen).containsAll(asList("Movies", "alpha", "2.00KB", "01:01", "beta", "4.00KB")));
        assertTrue(thumbnail(screen, "alpha").sameAs(frame));
        assertFalse(thumbnail(screen, "beta").sameAs(frame));
        new File(AppPaths.OTHER_DIR, "2.jpg").delete();

        row(findText(screen, "beta")).performClick();
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(LocalVideoPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals("/sdcard/Movies/beta.mp4", ((VideoItem) play.getSerializableExtra("xdvideo")).getData());
        assertEquals("2", App.getInstance().getSavedString("last_video_id", null));

        shadowOf(list).receiveResult(play, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        int selected = list.getResources().getColor(R.color.list_select_name_color);
        assertEquals(selected, findText(screen, "beta").getCurrentTextColor());
        assertNotEquals(selected, findText(screen, "alpha").getCurrentTextColor());
    }

    @Test
    public void longPressBookmarksDeletesShowsDetailsAndShares() throws Exception {
        LocalVideoListActivity list = openMovies();

        longPress(list, "alpha", "Bookmark this video");
        assertEquals("/sdcard/Movies/alpha.mp4", App.audioSearcher.getAll().get(0).getAddress());

        longPress(list, "beta", "View video details");
        assertTrue(texts(latestDialog().getWindow().getDecorView()).containsAll(asList(
                "beta", "/sdcard/Movies/beta.mp4", "4.00KB", "01:01", "video/mp4", "640x360")));

        ComponentName receiver = new ComponentName("org.example", "org.example.Receive");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("video/*");
        shadowOf(list.getPackageManager()).addActivityIfNotPresent(receiver);
        shadowOf(list.getPackageManager()).addIntentFilterForActivity(receiver, filter);
        longPress(list, "beta", "Share this video");
        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("file:///sdcard/Movies/beta.mp4", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        longPress(list, "beta", "Delete video file");
        clickInDialog("YES");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, MediaProvider.rows.size());
        assertNull(App.videoDao.getVideo(2));
        assertNull(findText(root(list), "beta"));
        assertTrue(texts(root(list)).contains("alpha"));
    }

    @Test
    public void bookmarkingTwiceKeepsOneAndNoReceiverCannotShare() throws Exception {
        LocalVideoListActivity list = openMovies();
        longPress(list, "alpha", "Bookmark this video");
        longPress(list, "alpha", "Bookmark this video");
        assertEquals("The video is already in the favorites list.", toast());
        assertEquals(1, App.audioSearcher.getAll().size());

        longPress(list, "alpha", "Share this video");
        assertEquals("Unable to share.", toast());
        assertNull(shadowOf(list).getNextStartedActivity());
    }
}
