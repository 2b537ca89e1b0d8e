/*
 * Drives the local video tab of the main screen against a fake media store seeded with three
 * videos in two folders. Each test checks the folder rows drawn, the videos stored through
 * App.videoDao and the saved cache flag. start() must run after any extra seeding, because the
 * test setup switches App.videoListCache to choose between a media store scan on "false" and
 * grouping the stored videos on "true". rows() advances the main looper before reading texts, and
 * waitForRows polls it until the expected rows are shown and no scan is running. The search helper
 * goes through the search dialog and builds the SearchListActivity from the intent the main screen
 * started.
 */
package com.ralmevia.videoplayer.allformate;

import static com.ralmevia.videoplayer.allformate.TestSupport.chooseMenu;
import static com.ralmevia.videoplayer.allformate.TestSupport.clickInDialog;
import static com.ralmevia.videoplayer.allformate.TestSupport.latestDialog;
import static com.ralmevia.videoplayer.allformate.TestSupport.texts;
import static com.ralmevia.videoplayer.allformate.TestSupport.toast;
import static com.ralmevia.videoplayer.allformate.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.ralmevia.videoplayer.allformate.TestSupport.MediaProvider;
import com.ralmevia.videoplayer.allformate.activity.MainActivity;
import com.ralmevia.videoplayer.allformate.activity.SearchListActivity;
import com.ralmevia.videoplayer.allformate.app.App;
import com.ralmevia.videoplayer.allformate.model.VideoItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The Local Video tab: scan, cached grouping, refresh, folder delete and search. */
@RunWith(RobolectricTestRunner.class)
public class LocalFoldersTest {
    /**
     * Replaced on each start(), so a test that starts twice reads from the newest screen.
     */
    private MainActivity main;
    private RecyclerView folders;

    @Before
    public void setUp() {
        // These App fields are static, so they are reset before every test to start from a
        // first-run state where the media store is scanned.
        App.videoListCache = "false";
        App.currentVideo = null;
        MediaProvider.install();
        // Ids 1 and 2 share /sdcard/Movies and id 3 sits alone in /sdcard/Camera, which gives the
        // "2Videos" and "1Videos" counts the tests expect.
        MediaProvider.add(1, "/sdcard/Movies/alpha.mp4", "alpha");
        MediaProvider.add(2, "/sdcard/Movies/beta.mp4", "beta");
        MediaProvider.add(3, "/sdcard/Camera/gamma.mp4", "gamma");
    }

    private void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        folders = (RecyclerView) main.findViewById(R.id.rvLocalList);
    }

    /** The texts of the folder rows as drawn. */
    private List<String> rows() {
        // The 50 ms idle runs adapter updates posted to the paused main looper, so the texts read
        // are the ones currently drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return texts(folders);
    }

    private void waitForRows(final String... expected) throws Exception {
        // True only when every expected text is on screen and App.isScanning is false. Waiting for
        // the flag as well keeps later checks on stored ids from running while a scan may still be
        // writing.
        waitFor(() -> {
            List<String> rows = rows();
            for (String text : expected) {
                if (!rows.contains(text)) {
                    return false;
                }
            }
            return !App.isScanning;
        });
    }

    /**
     * Ids of all videos in the dao. A null result from getAllVideos yields an empty list, so size
     * checks fail on the count rather than with an exception.
     */
    private List<Long> storedIds() {
        List<Long> ids = new ArrayList<>();
        List<VideoItem> videos = App.videoDao.getAllVideos();
        if (videos != null) {
            for (VideoItem video : videos) {
                ids.add(video.getId());
            }
        }
        return ids;
    }

    @Test
    public void firstStartScansTheMediaStoreIntoFolders() throws Exception {
        start();
        waitForRows("Movies", "2Videos", "Camera", "1Videos");
        // Three media store rows become three stored videos.
        assertEquals(3, storedIds().size());
        // After a full scan the saved flag reads "true"; "false" is the default when the key is
        // absent.
        assertEquals("true", App.getInstance().getSavedString("VIDEO_LIST_CACHE", "false"));
    }

    @Test
    public void cachedStartGroupsTheStoredVideosWithoutScanning() throws Exception {
        // Only this video is in the dao, while the media store still holds Movies and Camera.
        // Seeing Series without Movies therefore shows the list was grouped from storage, not
        // scanned.
        App.videoDao.insertVideo(new VideoItem(7, "Series", null, "episode", 1, 1, "/sdcard/Series/e.mp4",
                "e.mp4", "video/mp4", 1, 1, null, null, null, null, 0));
        App.videoListCache = "true";
        start();
        waitForRows("Series", "1Videos");
        assertFalse(rows().contains("Movies"));
    }

    @Test
    public void refreshRescansKeepingPositionsAndDroppingVanishedVideos() throws Exception {
        start();
        waitForRows("Movies", "Camera");
        // Position 5000 ms on alpha must survive the rescan.
        App.videoDao.updatePosition(1, 5000);
        MediaProvider.add(4, "/sdcard/Music/delta.mp4", "delta");
        MediaProvider.rows.remove(1); // beta has left the media store

        main.findViewById(R.id.ivRefresh).performClick();
        assertEquals("Refreshing media database, please be patient……", toast());
        waitForRows("Music", "Movies", "Camera");
        // alpha, gamma and the new delta remain; beta is dropped, so the count is 3.
        assertEquals(3, storedIds().size());
        assertEquals(5000, App.videoDao.getPosition(1));
        // Three folders: Music, Movies and Camera.
        assertEquals(3, folders.getAdapter().getItemCount());
        // beta is gone from storage too, so searching for it shows the empty-info view.
        assertEquals(View.VISIBLE, search("beta").findViewById(R.id.tvNullInfo).getVisibility());

        App.videoListCache = "true"; // the next start groups the stored videos
        start();
        waitForRows("Movies");
        // The count text follows its folder name, and with beta gone Movies holds only alpha.
        assertEquals("1Videos", rows().get(rows().indexOf("Movies") + 1));
    }

    @Test
    public void deletingAFolderRemovesItsVideosEverywhere() throws Exception {
        start();
        waitForRows("Camera");
        View cameraRow = TestSupport.findText(folders, "Camera");
        ((View) cameraRow.getParent()).performLongClick();
        chooseMenu("Delete folder");
        clickInDialog("OK");
        waitFor(() -> !rows().contains("Camera"));

        // Deleting Camera removes gamma (id 3) from the media store, leaving 2 rows, and from the
        // dao.
        assertEquals(2, MediaProvider.rows.size());
        assertFalse(storedIds().contains(3L));
        assertTrue(rows().contains("Movies"));
    }

    @Test
    public void searchListsMatchesOrSaysNothingMatched() throws Exception {
        start();
        waitForRows("Movies");

        SearchListActivity results = search("alp");
        assertTrue(texts(results.findViewById(R.id.rvVideoList)).contains("alpha"));
        assertEquals(View.GONE, results.findViewById(R.id.tvNullInfo).getVisibility());

        results = search("zzz");
        // A search with no match leaves App.searchResults null and shows the empty-info view.
        assertNull(App.searchResults);
        assertEquals(View.VISIBLE, results.findViewById(R.id.tvNullInfo).getVisibility());
    }

    /**
     * Opens the search dialog, types the word, presses search, and checks that the dialog closed
     * and that a SearchListActivity was requested. It then builds that screen from the same intent
     * and idles 50 ms so its list is bound.
     */
    private SearchListActivity search(String word) {
        main.findViewById(R.id.ivSearch).performClick();
        View dialog = latestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.etSearchKeyword)).setText(word);
        dialog.findViewById(R.id.rlSearch).performClick();
        assertFalse(latestDialog().isShowing());
        // getNextStartedActivity takes the intent off the queue, so successive searches each see
        // their own intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchListActivity.class.getName(), intent.getComponent().getClassName());
        SearchListActivity results = Robolectric.buildActivity(SearchListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return results;
    }
}
