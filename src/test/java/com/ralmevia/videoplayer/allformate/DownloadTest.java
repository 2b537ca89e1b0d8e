/*
 * Drives the download feature through the app's screens against a local HttpServer that serves one
 * random 200,000-byte body for every path. Paths under /slow/ are sent in 10,000-byte chunks gated
 * by the go and release latches, so a test can hold a download at zero, stop it halfway to read
 * its progress and speed, or let it finish. Each test types a URL and title in
 * OnlineVideoActivity, watches App.downloadingTasks and App.waitingTasks, and checks the rows and
 * toasts of DownloadManagerActivity. setUp resets the App lists before any screen opens, and
 * tearDown opens both latches before stopping the server so no handler thread stays blocked.
 */
package com.ralmevia.videoplayer.allformate;

import static com.ralmevia.videoplayer.allformate.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.net.*;
import android.os.*;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.liulishuo.filedownloader.services.FileDownloadService.SharedMainProcessService;
import com.ralmevia.videoplayer.allformate.activity.*;
import com.ralmevia.videoplayer.allformate.adapter.DownloadingAdapter;
import com.ralmevia.videoplayer.allformate.app.App;
import com.ralmevia.videoplayer.allformate.model.Category;
import com.ralmevia.videoplayer.allformate.util.*;
import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.*;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Filled from Random(7) in setUp, so every run serves the same bytes and a finished file can
     * be compared with it byte for byte.
     */
    private final byte[] body = new byte[200_000];
    /**
     * Until counted down, a /slow/ response waits before each chunk of the body's first half.
     */
    private final CountDownLatch go = new CountDownLatch(1);
    /**
     * Gates the second half of a /slow/ body the same way, so a download can be held at 50% once
     * go is released.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    /**
     * Toasts recorded by the latest pump call, in the order they were read.
     */
    private final List<String> toasts = new ArrayList<>();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // App keeps these lists in static fields, which outlive one test, so each test starts with
        // empty ones.
        App.downloadingTasks = new ArrayList<>();
        App.waitingTasks = new ArrayList<>();
        App.categories = new ArrayList<>();
        DownloadingAdapter.bound = false;
        // Registers block counts for the download directory with Robolectric's StatFs shadow, so
        // the app's StatFs queries about that directory get nonzero numbers.
        ShadowStatFs.registerStats(Constants.DOWNLOAD_DIR, 1000, 1000, 1000);
        new Random(7).nextBytes(body);
        // Port 0 lets the system choose a free port; url reads the chosen one back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A pool of threads lets a probe or a fast file be answered while another exchange sits
        // blocked on a latch.
        server.setExecutor(Executors.newCachedThreadPool());
        // answers FileDownloader's ranges (its probe "0-0", then "0-"); a /slow/ file waits for go,
        // sends its first half in steps, and the rest once released
        server.createContext("/", exchange -> {
            // A Range of "bytes=0-0" ends with "-0" and gets last = 0, a one-byte answer;
            // "bytes=0-" gets last = 199,999, the whole body.
            int last = exchange.getRequestHeaders().getFirst("Range").endsWith("-0") ? 0 : body.length - 1;
            // The one-byte probe is never delayed, only the full request for a /slow/ path.
            boolean slow = last > 0 && exchange.getRequestURI().getPath().startsWith("/slow/");
            // The total after the slash tells the client the full size even from the one-byte
            // probe.
            exchange.getResponseHeaders().add("Content-Range", "bytes 0-" + last + "/" + body.length);
            exchange.sendResponseHeaders(206, last + 1);
            try (OutputStream os = exchange.getResponseBody()) {
                // A slow body goes out in 20 chunks of 10,000 bytes (at = 0, 10,000, up to
                // 190,000); any other answer is one write of last + 1 bytes.
                for (int at = 0, step = slow ? 10_000 : body.length; at <= last; at += step) {
                    if (slow) {
                        (at < body.length / 2 ? go : release).await();
                        // Spaces the chunks 20 ms apart so the transfer takes measurable time.
                        Thread.sleep(20);
                    }
                    // For the probe, min(200,000, 1 - 0) writes exactly one byte; slow chunks
                    // always fit whole because 10,000 divides 200,000.
                    os.write(body, at, Math.min(step, last + 1 - at));
                    os.flush();
                }
            } catch (Exception ignored) {
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        // Frees any handler thread still waiting on a latch before the server stops with no grace
        // delay.
        go.countDown();
        release.countDown();
        server.stop(0);
    }

    private String url(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    private static File file(String name) {
        return new File(Constants.DOWNLOAD_DIR, name);
    }

    /**
     * The tests expect the file name to be the title plus the path's extension, such as "Clip"
     * with slow/clip.mp4 giving Clip.mp4, or ".unknown" when the path has none.
     */
    private static void download(OnlineVideoActivity online, String url, String title) {
        ((EditText) online.findViewById(R.id.etVideoUrl)).setText(url);
        online.findViewById(R.id.rlOnlineDownload).performClick();
        MoreTest.enterTitle(title);
    }

    /** Runs downloads until done, keeping the toasts shown meanwhile for the failure message. */
    private void pump(Callable<Boolean> done) throws Exception {
        toasts.clear();
        // Held in an array so the lambda can advance it; starting at the current count keeps
        // toasts shown before this call out of the list.
        int[] seen = {ShadowToast.shownToastCount()};
        runDownloads(() -> {
            // Each rise of Robolectric's shown-toast count since the last check adds one toast()
            // reading to the list.
            for (; seen[0] < ShadowToast.shownToastCount(); seen[0]++) {
                toasts.add(toast());
            }
            return done.call();
        });
    }

    /** A tap or a long press on a row, as the finger gives it. */
    private static void touch(RecyclerView list, int position, boolean longPress) {
        // Idling first lets pending layout run, so findViewByPosition finds the row.
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (longPress) {
            // One second held down outlasts the platform's long-press timeout, so the up event
            // ends a long press rather than a tap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void downloadShowsProgressThenMovesToCompleted() throws Exception {
        OnlineVideoActivity online = MoreTest.openFromMore("Play online video", OnlineVideoActivity.class);
        download(online, url("slow/clip.mp4"), "Clip");
        assertEquals("start download Clip.mp4", toast());
        View page = root(MoreTest.openFromMore("Download management", DownloadManagerActivity.class));
        assertTrue(texts(page).contains("Clip.mp4"));
        TextView percent = page.findViewById(R.id.tvProgress);
        TextView speed = page.findViewById(R.id.tvSpeed);
        // Only the first half flows, so the loop below can stop on a nonzero percent and a speed
        // such as "12.5KB/s" while the file is still unfinished.
        go.countDown();
        pump(() -> percent.getText().toString().matches("[1-9]\\d*%")
                && speed.getText().toString().matches("[\\d.]+(KB|MB)/s"));

        // the completed page, built after the active row was bound, lists it without Refresh
        findText(page, "Download completed").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Still downloading, so the completed list has no rows yet.
        assertTrue(texts(page.findViewById(R.id.rvDownloaded)).isEmpty());
        release.countDown();
        pump(() -> App.downloadingTasks.isEmpty());
        // Exactly one toast, from the finished download, appeared while the rest flowed.
        assertEquals(List.of("Clip.mp4 Download completed."), toasts);
        assertArrayEquals(body, Files.readAllBytes(file("Clip.mp4").toPath()));
        shadowOf(Looper.getMainLooper()).idle();
        // A completed row shows the file name, then the URL's host and port.
        assertEquals(List.of("Clip.mp4", "127.0.0.1:" + server.getAddress().getPort()),
                texts(page.findViewById(R.id.rvDownloaded)));
    }

    @Test
    public void queueWaitsReordersRemovesAndMovesOn() throws Exception {
        OnlineVideoActivity online = MoreTest.openFromMore("Play online video", OnlineVideoActivity.class);
        // A takes the active slot and stays at zero while go is closed, so B and C wait in that
        // order.
        download(online, url("slow/a.mp4"), "A");
        download(online, url("b"), "B"); // no extension in the path
        assertEquals("Added to the download queue B.unknown", toast());
        download(online, url("slow/c.mp4"), "C");
        DownloadManagerActivity manager = MoreTest.openFromMore("Download management", DownloadManagerActivity.class);
        RecyclerView waiting = manager.findViewById(R.id.rvWaitDownload);
        assertEquals(List.of("B.unknown", "C.mp4"), texts(waiting));

        // Tapping row 1 (C) gives the adjusted toast; removing row 1 afterwards leaves only C.mp4,
        // so the tap moved C ahead of B.
        touch(waiting, 1, false);
        assertEquals("Download task has been adjusted", toast());
        touch(waiting, 1, true);
        chooseMenu("Remove from queue");
        clickInDialog("OK");
        assertEquals("Removed", toast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("C.mp4"), texts(waiting));

        go.countDown();
        release.countDown();
        pump(() -> App.downloadingTasks.isEmpty() && App.waitingTasks.isEmpty());
        // B was removed, so only A and C run, each giving one completion toast.
        assertEquals(List.of("A.mp4 Download completed.", "C.mp4 Download completed."), toasts);
        assertTrue(texts(root(manager)).containsAll(List.of("No download task", "No waiting task")));
    }

    @Test
    public void failedDownloadMovesTheQueueOnOnlyWithANetwork() throws Exception {
        // Starting and then stopping a server yields a port on which nothing listens, so downloads
        // from goneUrl fail to connect.
        HttpServer gone = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gone.start();
        gone.stop(0);
        String goneUrl = "http://127.0.0.1:" + gone.getAddress().getPort() + "/";
        OnlineVideoActivity online = MoreTest.openFromMore("Play online video", OnlineVideoActivity.class);
        download(online, goneUrl + "x.mp4", "X");
        download(online, goneUrl + "y.mp4", "Y");
        download(online, url("slow/z.mp4"), "Z");
        ConnectivityManager connectivity = (ConnectivityManager) online.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, X's failure is expected not to start the next task, so Y and Z
        // stay queued.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        pump(() -> App.downloadingTasks.isEmpty());
        assertEquals("The network is not connected, please check the network.", toast());
        assertEquals(2, App.waitingTasks.size());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        DownloadManagerActivity manager = MoreTest.openFromMore("Download management", DownloadManagerActivity.class);
        // Row 0 is Y, started by hand now that the network is back.
        touch(manager.findViewById(R.id.rvWaitDownload), 0, false);
        assertEquals("start download Y.mp4", toast());
        // Y fails against the closed port, and with a network present the queue moves on to Z,
        // emptying waitingTasks.
        pump(() -> App.waitingTasks.isEmpty());
        assertEquals(List.of("Y.mp4 download failed."), toasts);
        go.countDown();
        release.countDown();
        pump(() -> App.downloadingTasks.isEmpty());
        assertEquals(List.of("Z.mp4 Download completed."), toasts);
    }

    @Test
    public void downloadedListPlaysRemovesDeletesSharesAndRefreshes() throws Exception {
        // Two finished files whose records are inserted directly; row 0 is kept.mp4 and row 1
        // deleted.mp4.
        File kept = file("kept.mp4");
        File deleted = file("deleted.mp4");
        kept.getParentFile().mkdirs();
        Files.write(kept.toPath(), body);
        Files.write(deleted.toPath(), body);
        App.fileScanner.insert(new Category("kept.mp4", "site.one", kept.getPath()));
        App.fileScanner.insert(new Category("deleted.mp4", "site.two", deleted.getPath()));
        DownloadManagerActivity manager = MoreTest.openFromMore("Download management", DownloadManagerActivity.class);
        findText(root(manager), "Download completed").performClick();
        RecyclerView list = manager.findViewById(R.id.rvDownloaded);

        touch(list, 1, false);
        // A tap plays the file in LocalVideoPlayer with its path as the data Uri.
        Intent play = shadowOf(manager).getNextStartedActivity();
        assertEquals(LocalVideoPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals(Uri.parse(deleted.getPath()), play.getData());

        touch(list, 1, true);
        chooseMenu("Share this video");
        assertEquals("Unable to share.", toast());
        // With no handler for video sharing, only a toast results and no activity is started.
        assertNull(shadowOf(manager).getNextStartedActivity());
        IntentFilter share = new IntentFilter(Intent.ACTION_SEND);
        share.addDataType("video/*");
        MoreTest.installHandler(share);
        touch(list, 1, true);
        chooseMenu("Share this video");
        // With a handler installed, the started intent carries the share intent as EXTRA_INTENT,
        // whose EXTRA_STREAM is the file's Uri.
        Intent sent = shadowOf(manager).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(deleted), sent.getParcelableExtra(Intent.EXTRA_STREAM));

        touch(list, 1, true);
        chooseMenu("Remove from SD");
        clickInDialog("OK");
        // "Remove from SD" deletes the file itself.
        assertFalse(deleted.exists());
        touch(list, 0, true);
        chooseMenu("Remove from list");
        clickInDialog("OK");
        // "Remove from list" drops the record but keeps the file; with the store empty, getAll
        // returns null here.
        assertTrue(kept.exists());
        assertNull(App.fileScanner.getAll());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(list).isEmpty());

        // Refresh is expected to fill both lists from these App lists, changed here directly while
        // the scanner store is empty.
        App.categories.add(new Category("new.mp4", "site.three", kept.getPath()));
        App.waitingTasks.add(new DownloadTask(manager, "queued.mp4", "site.four", file("queued.mp4").getPath()));
        manager.findViewById(R.id.ivRefresh).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("new.mp4", "site.three"), texts(list));
        assertEquals(List.of("queued.mp4"), texts(manager.findViewById(R.id.rvWaitDownload)));
        assertFalse(texts(root(manager)).contains("No waiting task"));
    }
}
