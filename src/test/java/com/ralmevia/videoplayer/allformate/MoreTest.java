/*
 * Exercises the rows of the More tab: each row opens its screen, the online video screen validates
 * its URL, network and title input, and the recommend list opens an app market only when a handler
 * for market links exists. openFromMore builds the main screen, switches to More, clicks a row and
 * builds the screen from the intent it started. enterTitle fills the latest title dialog and
 * presses OK. installHandler registers an outside activity with the shadow package manager so
 * implicit intents resolve. The helpers are static and package-visible, so other test classes can
 * reuse them.
 */
package com.ralmevia.videoplayer.allformate;

import static com.ralmevia.videoplayer.allformate.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.ralmevia.videoplayer.allformate.activity.*;
import com.ralmevia.videoplayer.allformate.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {

    /** Starts the main screen, taps this row of the More tab and starts the screen it asks for. */
    static <T extends Activity> T openFromMore(String row, Class<T> screen) {
        TestSupport.MediaProvider.install();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        findText(root(main), "More").performClick();
        // Runs pending main-looper work after the tab click so the More rows are in the view tree
        // before the row is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ((View) findText(root(main), row).getParent()).performClick();
        // The row must have asked for exactly the expected screen, otherwise the assertion fails
        // before any screen is built.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Types the title into the latest title dialog and presses OK. */
    static void enterTitle(String title) {
        // Assumes the most recently shown dialog is the title dialog opened by the preceding
        // click.
        View dialog = latestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.etVideoTitle)).setText(title);
        dialog.findViewById(R.id.rlOK).performClick();
    }

    /** Installs an activity that handles intents matching the filter. */
    static void installHandler(IntentFilter filter) {
        // The component belongs to a different package, so resolving the intent reaches outside
        // the app.
        ComponentName handler = new ComponentName("com.other", "com.other.Handler");
        // Implicit intents passed to startActivity carry CATEGORY_DEFAULT, and a filter without it
        // does not match them.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The activity is registered first so the filter has a component to attach to.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(handler);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(handler, filter);
    }

    @Test
    public void downloadManagementAndAboutRowsOpenTheirScreens() {
        openFromMore("Download management", DownloadManagerActivity.class);
        AboutActivity about = openFromMore("About HD video player", AboutActivity.class);
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.tvVersion)).getText().toString());
    }

    @Test
    public void onlineVideoPlaysAndCollectsOnce() {
        OnlineVideoActivity online = openFromMore("Play online video", OnlineVideoActivity.class);
        // An empty URL field only produces a toast.
        online.findViewById(R.id.rlOnlinePlay).performClick();
        assertEquals("The URL cannot be empty.", toast());

        // The address is only passed along in the intent; the test never connects to it.
        String url = "http://127.0.0.1:1/films/clip.mp4";
        ((EditText) online.findViewById(R.id.etVideoUrl)).setText(url);
        online.findViewById(R.id.rlOnlinePlay).performClick();
        Intent play = shadowOf(online).getNextStartedActivity();
        assertEquals(OnlineVideoPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals(url, play.getStringExtra("video_url"));
        // With no active network, the next play click shows the network toast and starts nothing,
        // which the following null check confirms.
        shadowOf((ConnectivityManager) online.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        online.findViewById(R.id.rlOnlinePlay).performClick();
        assertEquals("The network is not available, please check your network settings.", toast());
        assertNull(shadowOf(online).getNextStartedActivity());

        online.findViewById(R.id.rlOnlineMark).performClick();
        // An empty title is rejected and nothing is stored for the URL.
        enterTitle("");
        assertEquals("Video title cannot be empty.", toast());
        assertNull(App.audioSearcher.find(url));
        online.findViewById(R.id.rlOnlineMark).performClick();
        enterTitle("Clip");
        assertEquals("The video has been collected.", toast());
        // No title is entered here, so the duplicate check happens before any title dialog is
        // shown.
        online.findViewById(R.id.rlOnlineMark).performClick();
        assertEquals("The video is already in the favorites list.", toast());
        // After three mark attempts, only the one with a title was stored.
        assertEquals(1, App.audioSearcher.getAll().size());
        assertEquals("Clip", App.audioSearcher.find(url).getTitle());

        // starting and queueing a download: DownloadTest
        online.findViewById(R.id.rlOnlineDownload).performClick();
        enterTitle("");
        assertEquals("Video title cannot be empty.", toast());
        // An empty title for a download leaves both the running and the waiting queues empty.
        assertTrue(App.downloadingTasks.isEmpty() && App.waitingTasks.isEmpty());
    }

    @Test
    public void moreAppOpensTheMarketOrSaysItCant() {
        RecommendActivity recommend = openFromMore("MoreApp", RecommendActivity.class);
        ListView list = recommend.findViewById(R.id.lvRecommend);
        // populateItems creates the ListView's child views without a layout pass, so getChildAt
        // returns rows.
        shadowOf(list).populateItems();
        assertTrue(texts(list).containsAll(List.of("Music Player", "HD Gallery", "Status Saver")));
        // Index 1 is the second row; the first press has no market handler installed yet.
        list.getChildAt(1).findViewById(R.id.btnDownload).performClick();
        assertEquals("You can't open the app download page without installing the app marketplace software.", toast());
        assertNull(shadowOf(recommend).getNextStartedActivity());

        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addDataScheme("market");
        installHandler(market);
        list.getChildAt(1).findViewById(R.id.btnDownload).performClick();
        Intent opened = shadowOf(recommend).getNextStartedActivity();
        // Once the handler exists, the press starts a VIEW intent whose data is a market details
        // link for that row's package.
        assertEquals("market://details?id=com.a.plus.gallery.hd.photo.image", opened.getDataString());
    }
}
