/*
 * Serves program list files from a temporary directory through a local ProgramServer, points the
 * saved BYR and NEU URLs at it, makes binding MainService return a real service binder, and then
 * goes from SplashActivity to the Collection screen of MainActivity. Tests open the BYR or NEU tab
 * and wait for tvTotal to fill. They check filtering with highlighted matches, back handling,
 * pull-to-reload, long-press actions, past episodes grouped by date, an unreachable server and how
 * long the service stays bound. rows() measures and lays out the RecyclerView before reading it,
 * and tearDown stops the server and deletes the directory. Tests rewrite the served files to
 * change what the next reload returns.
 */
package com.ralmevia.videoplayer.allformate;

import static com.ralmevia.videoplayer.allformate.TestSupport.chooseMenu;
import static com.ralmevia.videoplayer.allformate.TestSupport.findText;
import static com.ralmevia.videoplayer.allformate.TestSupport.root;
import static com.ralmevia.videoplayer.allformate.TestSupport.texts;
import static com.ralmevia.videoplayer.allformate.TestSupport.toast;
import static com.ralmevia.videoplayer.allformate.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ralmevia.videoplayer.allformate.activity.M3U8Player;
import com.ralmevia.videoplayer.allformate.activity.MainActivity;
import com.ralmevia.videoplayer.allformate.activity.NEU_ReviewListActivity;
import com.ralmevia.videoplayer.allformate.activity.SplashActivity;
import com.ralmevia.videoplayer.allformate.app.App;
import com.ralmevia.videoplayer.allformate.service.MainService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import programserver.ProgramServer;

@RunWith(RobolectricTestRunner.class)
public class ProgramListTest {
    private Path dir;
    private ProgramServer server;
    private MainActivity main;
    private ActivityController<MainActivity> mainController;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own copy of the stub files, so rewriting them never touches the
        // originals.
        dir = Files.createTempDirectory("programs");
        Files.createDirectories(dir.resolve("review"));
        for (String name : new String[]{"byr.txt", "neu.txt", "review/SCIENCE HOUR.txt"}) {
            Files.copy(Paths.get("stubs/programs", name), dir.resolve(name));
        }
        // Port 0 lets the system pick a free port; url(name) gives the address of a served file.
        server = ProgramServer.start(dir.toFile(), 0);
        App app = App.getInstance();
        app.putSavedString("byr_program_url", server.url("byr.txt"));
        app.putSavedString("neu_program_url", server.url("neu.txt"));
        // The review URL points at the directory that holds one file per program.
        app.putSavedString("neu_review_url", server.url("review"));
        // Binding MainService returns the binder of a service created here, so the lists get a
        // working binder in the same process.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MainService.class),
                Robolectric.buildService(MainService.class).create().get().onBind(new Intent(app, MainService.class)));
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false); // as Android does
        TestSupport.MediaProvider.install();
        // Idling before reading the started intent lets the splash screen request MainActivity
        // with the intent it builds.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        startMain(shadowOf(splash).getNextStartedActivity());
    }

    /**
     * Builds a main screen and switches it to Collection. The test that reuses it passes the
     * previous screen's intent to get a second, fresh screen.
     */
    private void startMain(Intent intent) {
        mainController = Robolectric.buildActivity(MainActivity.class, intent).setup();
        main = mainController.get();
        findText(root(main), "Collection").performClick();
        idle();
    }

    @After
    public void tearDown() throws Exception {
        if (server != null) server.stop();
        // Reverse order deletes files before their directories, which must be empty before they
        // can be deleted.
        Files.walk(dir).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Opens a tab of the Collection screen and waits until its program list has loaded. */
    private View openList(String tab) throws Exception {
        findText(root(main), tab).performClick();
        idle();
        // The list page is the view of the fragment the app records as the current program list.
        View list = ((Fragment) App.getInstance().currentProgramList).getView();
        // The load is treated as done once tvTotal has any text.
        waitFor(() -> text(list, R.id.tvTotal).length() > 0);
        return list;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The program rows shown (tvProgram of each), laid out first. */
    private static List<TextView> rows(View list) {
        ViewGroup rv = list.findViewById(R.id.rvPrograms);
        // Measuring and laying out at a fixed 720 by 4000 makes the RecyclerView bind rows for the
        // current adapter contents, including right after a filter change.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 4000);
        List<TextView> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            rows.add(rv.getChildAt(i).findViewById(R.id.tvProgram));
        }
        return rows;
    }

    private static List<String> names(View list) {
        List<String> names = new ArrayList<>();
        for (TextView row : rows(list)) {
            names.add(row.getText().toString());
        }
        return names;
    }

    private static TextView row(View list, String name) {
        for (TextView row : rows(list)) {
            if (row.getText().toString().equals(name)) return row;
        }
        // A missing row fails the test with its name.
        throw new AssertionError("no row " + name);
    }

    private static void pullToReload(View list) throws Exception {
        SwipeRefreshLayout layout = list.findViewById(R.id.swipeRefreshLayout);
        // SwipeRefreshLayout keeps its listener in the private mListener field. Setting refreshing
        // and then calling onRefresh does what a real pull would do.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    private static Intent started(Activity activity, Class<?> target) {
        // Takes the next started intent off the queue and checks its target class.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(target.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Filter, highlight, back, reload and play, the same for both lists; total is tvTotal's suffix. */
    private void searchBackReloadPlay(View list, String file, String total) throws Exception {
        assertEquals(6, rows(list).size());
        list.findViewById(R.id.btnSearch).performClick();
        assertEquals(View.VISIBLE, list.findViewById(R.id.etSearchProgram).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.tvTotal).getVisibility());
        ((TextView) list.findViewById(R.id.etSearchProgram)).setText("s");
        List<String> found = names(list);
        assertFalse(found.isEmpty());
        for (String name : found) assertTrue(name, name.contains("S"));
        ((TextView) list.findViewById(R.id.etSearchProgram)).setText("news");
        TextView match = rows(list).get(0);
        assertEquals(1, rows(list).size());
        // The highlight must cover exactly the four characters of NEWS where they occur in the
        // name.
        int at = match.getText().toString().indexOf("NEWS");
        ForegroundColorSpan[] spans = ((Spanned) match.getText()).getSpans(0, 99, ForegroundColorSpan.class);
        assertEquals(at, ((Spanned) match.getText()).getSpanStart(spans[0]));
        assertEquals(at + 4, ((Spanned) match.getText()).getSpanEnd(spans[0]));
        pullToReload(list); // ignored while filtering
        // The pull was refused, so the spinner is already off and the single filtered row stays.
        assertFalse(((SwipeRefreshLayout) list.findViewById(R.id.swipeRefreshLayout)).isRefreshing());
        idle();
        assertEquals(1, rows(list).size());

        // The first back closes the search and restores the full list and total. The second back
        // only shows the exit toast, so the screen is not finishing.
        main.onBackPressed();
        assertEquals(View.GONE, list.findViewById(R.id.etSearchProgram).getVisibility());
        assertEquals("Current total6" + total, text(list, R.id.tvTotal));
        assertEquals(6, rows(list).size());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertEquals("Press back again to exit", toast());

        // Of the comment line, the data line, the blank line and the line without a comma, only
        // "NEW ONE,url" becomes a program, so the total drops to 1.
        Files.write(dir.resolve(file), "# one\nNEW ONE,http://x/new.m3u8\n\nbad line\n".getBytes(StandardCharsets.UTF_8));
        pullToReload(list);
        SwipeRefreshLayout layout = list.findViewById(R.id.swipeRefreshLayout);
        // The reload is done once the spinner turns off.
        waitFor(() -> !layout.isRefreshing());
        assertEquals("Current total1" + total, text(list, R.id.tvTotal));
        row(list, "NEW ONE").performClick();
        assertEquals("http://x/new.m3u8", started(main, M3U8Player.class).getStringExtra("program"));
    }

    @Test
    public void byrListFiltersGoesBackReloadsAndPlays() throws Exception {
        View list = openList("BYR");
        assertEquals("Current total6Program", text(list, R.id.tvTotal));
        searchBackReloadPlay(list, "byr.txt", "Program");
    }

    @Test
    public void neuListFiltersGoesBackReloadsAndPlays() throws Exception {
        View list = openList("NEU");
        assertEquals("Current total6Normal program", text(list, R.id.tvTotal));
        searchBackReloadPlay(list, "neu.txt", "Normal program");
    }

    @Test
    public void longPressAddsToTvFavoritesOnceAndCopiesTheAddress() throws Exception {
        View list = openList("BYR");
        // The expected address of KIDS TV, checked both in the favorites entry and on the
        // clipboard.
        String url = "http://127.0.0.1:8970/live/KIDS_TV.m3u8";
        // Counting first means only the entry added here is checked, whatever the favorites held
        // before.
        int before = App.audioSearcher.getAll().size();
        row(list, "KIDS TV").performLongClick();
        chooseMenu("Add to favorites");
        assertEquals("KIDS TV collected.", toast());
        row(list, "KIDS TV").performLongClick();
        chooseMenu("Add to favorites");
        // The second add reports a duplicate and stores nothing, leaving one new entry.
        assertEquals("KIDS TV Already in the favorites list.", toast());
        assertEquals(before + 1, App.audioSearcher.getAll().size());
        assertEquals("KIDS TV", App.audioSearcher.find(url).getTitle());

        row(list, "KIDS TV").performLongClick();
        chooseMenu("Copy play address");
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void pastEpisodesAreGroupedByDateAndPlay() throws Exception {
        View list = openList("NEU");
        ((View) row(list, "SCIENCE HOUR").getParent()).findViewById(R.id.tvReview).performClick();
        Intent intent = started(main, NEU_ReviewListActivity.class);
        NEU_ReviewListActivity review = Robolectric.buildActivity(NEU_ReviewListActivity.class, intent).setup().get();
        ExpandableListView episodes = review.findViewById(R.id.elvReview);
        // The episodes load after the screen starts, so the test waits until the adapter exists
        // and has groups.
        waitFor(() -> episodes.getExpandableListAdapter() != null
                && episodes.getExpandableListAdapter().getGroupCount() > 0);
        // Both date groups are expanded and laid out so their child rows are in the view tree.
        episodes.expandGroup(0);
        episodes.expandGroup(1);
        episodes.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        episodes.layout(0, 0, 720, 4000);
        // Expected order: back button, program name, then each date, newest first, followed by its
        // times and titles.
        assertEquals(Arrays.asList("Back", "SCIENCE HOUR", "2024-05-02", "21:00", "STARS, PLANETS AND MOONS",
                "2024-05-01", "21:00", "THE DEEP SEA", "22:00", "THE DEEP SEA (PART 2)"), texts(root(review)));
        ((View) findText(episodes, "THE DEEP SEA").getParent()).performClick();
        // The played URL joins the program name with the date and time of the clicked episode.
        assertEquals("http://127.0.0.1:8970/live/SCIENCE_HOUR/2024-05-01-2100.m3u8",
                started(review, M3U8Player.class).getStringExtra("program"));
    }

    @Test
    public void unreachableServerEndsWithAnEmptyList() throws Exception {
        // Nulling the field keeps tearDown from stopping the server a second time.
        server.stop();
        server = null;
        View list = openList("BYR");
        // A failed load still sets the total to 0, shows no rows, hides search and leaves no
        // dialog showing.
        assertEquals("Current total0Program", text(list, R.id.tvTotal));
        assertTrue(rows(list).isEmpty());
        assertEquals(View.GONE, list.findViewById(R.id.btnSearch).getVisibility());
        assertFalse(TestSupport.latestDialog().isShowing());
    }

    @Test
    public void pullBeforeTheServiceConnectsWaitsForTheLoad() throws Exception {
        for (String tab : new String[]{"BYR", "NEU"}) {
            findText(root(main), tab).performClick();
            View list = ((Fragment) App.getInstance().currentProgramList).getView();
            pullToReload(list);
            assertFalse(((SwipeRefreshLayout) list.findViewById(R.id.swipeRefreshLayout)).isRefreshing());
            waitFor(() -> text(list, R.id.tvTotal).startsWith("Current total6"));
        }
    }

    @Test
    public void listsKeepTheServiceUntilTheScreenCloses() throws Exception {
        // Switching between tabs several times, including to Local, unbinds nothing while the main
        // screen lives.
        for (String tab : new String[]{"BYR", "NEU", "BYR", "NEU", "Local"}) {
            findText(root(main), tab).performClick();
            idle();
        }
        assertTrue(shadowOf(App.getInstance()).getUnboundServiceConnections().isEmpty());
        mainController.pause().stop().destroy();
        List<?> unbound = shadowOf(App.getInstance()).getUnboundServiceConnections();
        // Destroying the screen unbinds exactly two connections, and they are two different
        // objects.
        assertEquals(2, unbound.size());
        assertEquals(2, new HashSet<>(unbound).size());
    }

    @Test
    public void aNewScreenStartsOutsideTheSearch() throws Exception {
        // Search mode is opened on the old screen only. On the new screen the pull is accepted,
        // which would be refused while filtering, and it loads the single new program.
        openList("BYR").findViewById(R.id.btnSearch).performClick();
        startMain(main.getIntent());
        View list = openList("BYR");
        Files.write(dir.resolve("byr.txt"), "NEW ONE,http://x/new.m3u8\n".getBytes(StandardCharsets.UTF_8));
        pullToReload(list);
        waitFor(() -> text(list, R.id.tvTotal).equals("Current total1Program"));
    }
}
