/*
 * Tests the Collection tab of MainActivity, whose Local, Online and TV pages list favorites
 * inserted into App.audioSearcher, by touching rows and choosing long-press menu entries. open
 * builds a fresh MainActivity and waits until App.localFavorites is loaded, so reset nulls the
 * favorite lists before each test and clears the download queues the Online test fills. touch,
 * menu and rename turn a row index into touch events, a menu choice and a filled-in dialog;
 * shareHandler and offline change what Robolectric's package and connectivity shadows report. Each
 * test then checks started intents, toasts, the store and the rows shown, and finally reopens the
 * app to see removals kept.
 */
package com.ralmevia.videoplayer.allformate;

import static com.ralmevia.videoplayer.allformate.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;

import com.ralmevia.videoplayer.allformate.activity.LocalVideoPlayer;
import com.ralmevia.videoplayer.allformate.activity.M3U8Player;
import com.ralmevia.videoplayer.allformate.activity.MainActivity;
import com.ralmevia.videoplayer.allformate.activity.OnlineVideoPlayer;
import com.ralmevia.videoplayer.allformate.app.App;
import com.ralmevia.videoplayer.allformate.model.MediaItem;
import com.ralmevia.videoplayer.allformate.model.VideoSource;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

/** The Collection tab's local, online and TV favorites, used through their lists' rows. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    /**
     * Gives real files that the Local test can delete to make a favorite missing.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Set by open and read by the helpers that inspect started activities and shadows.
     */
    private MainActivity main;

    @Before
    public void reset() {
        // open waits for localFavorites to become non-null, so it must start null for each
        // MainActivity built.
        App.localFavorites = App.onlineFavorites = App.tvFavorites = null;
        // The Online test's downloads go into these lists, and each test starts with them empty.
        App.downloadingTasks.clear();
        App.waitingTasks.clear();
        MediaProvider.install();
    }

    /** Opens Collection, then one of its lists, as a user does; returns that list. */
    private RecyclerView open(String tab, int listId) throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        findText(root(main), "Collection").performClick();
        // Waits for the favorites load, which fills App.localFavorites, before switching tabs.
        waitFor(() -> App.localFavorites != null);
        findText(root(main), tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (RecyclerView) root(main).findViewById(listId);
    }

    private static View emptyView(RecyclerView rv) {
        View v = rv;
        // Climbs from the list through its parents until one holds tvMarkNone, the page's empty
        // message.
        while (v.findViewById(R.id.tvMarkNone) == null) {
            v = (View) v.getParent();
        }
        return v.findViewById(R.id.tvMarkNone);
    }

    private static void touch(RecyclerView rv, int row, boolean longPress) {
        // getChildAt counts attached child views, so row matches the adapter position only while
        // the list shows its first item at the top.
        View child = rv.getChildAt(row);
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        if (longPress) {
            // Holding 100 ms past the long-press timeout triggers the long press before the finger
            // lifts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(),
                longPress ? MotionEvent.ACTION_CANCEL : MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void menu(RecyclerView rv, int row, String choice) {
        touch(rv, row, true);
        chooseMenu(choice);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void rename(RecyclerView rv, int row, String title) {
        menu(rv, row, "Edit video name");
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.etVideoTitle)).setText(title);
        dialog.findViewById(R.id.rlOK).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Both an empty and a valid title close the dialog; only the toast tells which happened.
        assertFalse(dialog.isShowing());
    }

    private void shareHandler(String type) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "share.app";
        info.activityInfo.name = "share.app.Share";
        // Registers an app that answers ACTION_SEND for this type, so sharing finds a target;
        // without it the tests expect "Unable to share.".
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType(type), info);
    }

    private Intent shared() {
        // Sharing starts a chooser, and the share intent itself is its EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private void offline() {
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    @Test
    public void localFavoritesPlayRemoveRenameShareAndClearMissing() throws Exception {
        File kept = tmp.newFile("kept.mp4");
        File gone = tmp.newFile("gone.mp4");
        File removed = tmp.newFile("removed.mp4");
        App.audioSearcher.insert(new MediaItem(1, "Kept", null, VideoSource.LOCAL, kept.getPath(), "dir", 0));
        App.audioSearcher.insert(new MediaItem(2, "Gone", null, VideoSource.LOCAL, gone.getPath(), "dir", 0));
        App.audioSearcher.insert(new MediaItem(3, "Removed", null, VideoSource.LOCAL, removed.getPath(), "dir", 0));
        // An ONLINE item, which the Local list must not show.
        App.audioSearcher.insert(new MediaItem(4, "Web", null, VideoSource.ONLINE, "http://h/v.mp4", "h", 0));
        RecyclerView rv = open("Local", R.id.rvMarkLocal);
        // Each row gives the title, then the path, in insertion order.
        assertEquals(Arrays.asList("Kept", kept.getPath(), "Gone", gone.getPath(), "Removed", removed.getPath()), texts(rv));
        assertEquals(View.GONE, emptyView(rv).getVisibility());

        touch(rv, 0, false);
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(LocalVideoPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals(kept.getPath(), play.getData().toString());

        // Row 2 is the "Removed" favorite.
        menu(rv, 2, "Remove from favorites");
        assertEquals("Removed。", toast());
        assertNull(App.audioSearcher.find(removed.getPath()));
        assertEquals(Arrays.asList("Kept", kept.getPath(), "Gone", gone.getPath()), texts(rv));
        // a far tab drops this page's view; coming back shows the list as it was left
        findText(root(main), "TV").performClick();
        findText(root(main), "Local").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Kept", kept.getPath(), "Gone", gone.getPath()),
                texts(root(main).findViewById(R.id.rvMarkLocal)));

        // An empty title is refused with a toast.
        rename(rv, 0, "");
        assertEquals("Video title cannot be empty.", toast());
        rename(rv, 0, "My clip");
        assertEquals("Video title has been modified.", toast());
        // The new title reaches both the store, looked up by path, and the row.
        assertEquals("My clip", App.audioSearcher.find(kept.getPath()).getTitle());
        assertEquals("My clip", texts(rv).get(0));

        menu(rv, 0, "Share this video");
        assertEquals("Unable to share.", toast());
        shareHandler("video/*");
        menu(rv, 0, "Share this video");
        assertEquals(Uri.fromFile(kept), shared().getParcelableExtra(Intent.EXTRA_STREAM));

        assertTrue(gone.delete());
        // SwipeRefreshLayout keeps its listener in a private field, so it is read by reflection
        // and called directly instead of performing a swipe.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener refresh = (SwipeRefreshLayout.OnRefreshListener)
                listener.get(root(main).findViewById(R.id.swipeRefresh));
        refresh.onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        // Only gone.mp4 is missing from disk, so exactly one favorite is cleared.
        assertEquals("Cleared1A failed collection.", toast());
        assertNull(App.audioSearcher.find(gone.getPath()));
        assertEquals(Arrays.asList("My clip", kept.getPath()), texts(rv));
        refresh.onRefresh();
        // A second refresh with every file present clears nothing.
        assertEquals("There are no invalid collections.", toast());

        // The renamed favorite is removed from the store too.
        assertTrue(kept.delete());
        // Favorites are matched by path, so the renamed one is still found and removed once its
        // file is gone.
        refresh.onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(App.audioSearcher.find(kept.getPath()));
        assertEquals(View.VISIBLE, emptyView(rv).getVisibility());
        // the app opened again in the same run lists none of the removed favorites
        assertTrue(texts(open("Local", R.id.rvMarkLocal)).isEmpty());
    }

    @Test
    public void onlineFavoritesPlayDownloadRenameShareRemove() throws Exception {
        // the download's server holds its answer until the queue has been checked, then refuses
        CountDownLatch answer = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            try {
                // While the handler is blocked the first download stays active, so the second
                // request has to be queued.
                answer.await();
            } catch (InterruptedException ignored) {
            }
            // A 404 with no body makes both downloads fail, emptying both lists.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        // The query string after the path must not reach the file name.
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/v/movie.mp4?x=1";
        App.audioSearcher.insert(new MediaItem(1, "Part 1/2", null, VideoSource.ONLINE, url, "127.0.0.1", 0));
        RecyclerView rv = open("Online", R.id.rvMarkOnline);
        assertEquals(Arrays.asList("Part 1/2", url), texts(rv));

        touch(rv, 0, false);
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(OnlineVideoPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals(url, play.getStringExtra("video_url"));

        menu(rv, 0, "Download video");
        // The '/' in "Part 1/2" becomes '&' and the extension comes from the path, giving Part
        // 1&2.mp4.
        assertEquals("start download Part 1&2.mp4", toast());
        assertEquals(1, App.downloadingTasks.size());
        assertEquals("Part 1&2.mp4", App.downloadingTasks.get(0).title);
        menu(rv, 0, "Download video");
        assertEquals("Added to the download queue Part 1&2.mp4", toast());
        assertEquals(1, App.waitingTasks.size());
        answer.countDown();
        runDownloads(() -> App.downloadingTasks.isEmpty() && App.waitingTasks.isEmpty());
        // Later steps make no requests, so the server can go.
        server.stop(0);

        rename(rv, 0, "");
        assertEquals("Video title cannot be empty.", toast());
        rename(rv, 0, "Movie");
        assertEquals("Movie", App.audioSearcher.find(url).getTitle());
        assertEquals("Movie", texts(rv).get(0));

        // Online and TV favorites are shared as text, with the URL in EXTRA_TEXT.
        shareHandler("text/*");
        menu(rv, 0, "Share this video");
        assertEquals(url, shared().getStringExtra(Intent.EXTRA_TEXT));

        offline();
        // Offline, a tap shows a toast and starts no player.
        touch(rv, 0, false);
        assertEquals("The network is not available, please check your network settings.", toast());
        assertNull(shadowOf(main).getNextStartedActivity());

        menu(rv, 0, "Remove from favorites");
        assertNull(App.audioSearcher.find(url));
        assertTrue(texts(rv).isEmpty());
        assertEquals(View.VISIBLE, emptyView(rv).getVisibility());
        // A freshly built MainActivity lists nothing, so the removal was stored, not just hidden.
        assertTrue(texts(open("Online", R.id.rvMarkOnline)).isEmpty());
    }

    @Test
    public void tvFavoritesPlayRenameShareRemove() throws Exception {
        String address = "http://tv.example/live/cctv1.m3u8";
        // A BY_TV item with no host.
        App.audioSearcher.insert(new MediaItem(1, "CCTV-1", null, VideoSource.BY_TV, address, null, 0));
        RecyclerView rv = open("TV", R.id.rvMarkIPv6);
        assertEquals(Arrays.asList("CCTV-1", address), texts(rv));

        touch(rv, 0, false);
        Intent play = shadowOf(main).getNextStartedActivity();
        // TV entries play in M3U8Player with the address as data.
        assertEquals(M3U8Player.class.getName(), play.getComponent().getClassName());
        assertEquals(address, play.getData().toString());

        rename(rv, 0, "");
        assertEquals("Video title cannot be empty.", toast());
        rename(rv, 0, "News");
        assertEquals("News", App.audioSearcher.find(address).getTitle());
        assertEquals("News", texts(rv).get(0));

        shareHandler("text/*");
        menu(rv, 0, "Share this video");
        assertEquals(address, shared().getStringExtra(Intent.EXTRA_TEXT));

        offline();
        touch(rv, 0, false);
        assertEquals("The network is not available, please check your network settings.", toast());
        assertNull(shadowOf(main).getNextStartedActivity());

        menu(rv, 0, "Remove from favorites");
        assertNull(App.audioSearcher.find(address));
        assertEquals(View.VISIBLE, emptyView(rv).getVisibility());
        assertTrue(texts(open("TV", R.id.rvMarkIPv6)).isEmpty());
    }

    @Test
    public void withNoFavoritesEachListShowsItsEmptyMessage() throws Exception {
        // Each pair is a tab label and the id of its list.
        for (Object[] tab : new Object[][]{{"Local", R.id.rvMarkLocal}, {"Online", R.id.rvMarkOnline}, {"TV", R.id.rvMarkIPv6}}) {
            // Nulled again each round so open waits for the new activity's own load.
            App.localFavorites = App.onlineFavorites = App.tvFavorites = null;
            RecyclerView rv = open((String) tab[0], (Integer) tab[1]);
            // No dialog is left showing once the empty lists are loaded.
            assertFalse(latestDialog().isShowing());
            assertEquals(0, rv.getAdapter().getItemCount());
            assertEquals(View.VISIBLE, emptyView(rv).getVisibility());
        }
    }
}
