/*
 * Helpers for Robolectric tests that drive the app through its screens. waitFor and runDownloads
 * pump the main looper until a test's condition holds and fail after a deadline. findText, texts,
 * chooseMenu and clickInDialog walk view trees depth first to read text or to click rows and
 * buttons in the latest dialog. MediaProvider is an in-memory media store whose static rows a test
 * fills before starting an activity.
 */
package com.ralmevia.videoplayer.allformate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.liulishuo.filedownloader.services.FileDownloadService.SharedMainProcessService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Helpers shared by the tests: waiting for background work, finding views, a media store. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Runs the main looper until the condition holds (background tasks post their results there). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Fails after 15 seconds; each round first runs every task already posted to the main
        // looper, then checks, then sleeps 20 ms so background threads can post more.
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in time");
    }

    /**
     * Runs the main looper until the condition holds, doing the system's part for FileDownloader:
     * Robolectric only records the start of its service, so the service is started here.
     */
    public static void runDownloads(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        // The condition is checked before each round, so one that already holds returns at once
        // with nothing run; the deadline is 20 seconds.
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("downloads did not settle in time");
            }
            // Takes one recorded service start each round; a start of any other service is taken
            // off the queue and ignored.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (started != null && started.getComponent().getClassName().equals(SharedMainProcessService.class.getName())) {
                // Creates the service and delivers the intent with no flags and start id 1, as the
                // system would.
                Robolectric.buildService(SharedMainProcessService.class, started).create().startCommand(0, 1);
            }
            // Moves the looper clock on by 100 ms so that posts delayed by up to that much come
            // due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The first view under root whose text is the given one, or null. */
    public static TextView findText(View root, String text) {
        // contentEquals compares the shown CharSequence, styled or not, with the string; the root
        // is checked before its children, so the first match in pre-order wins.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Every text shown under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden or gone view is skipped along with all its children, even children that are
        // themselves visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so the list holds only text a user can read.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Picks the row of the latest list dialog (the "please choose" menus) that has this text. */
    public static void chooseMenu(String text) {
        Dialog dialog = latestDialog();
        ListView list = findList(dialog.getWindow().getDecorView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A fresh row is built with no view to reuse, only so its text can be read before
            // clicking.
            View row = list.getAdapter().getView(i, null, list);
            if (findText(row, text) != null) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no menu row " + text);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the button with this text in the latest dialog. */
    public static void clickInDialog(String text) {
        TextView button = findText(latestDialog().getWindow().getDecorView(), text);
        if (button == null) {
            throw new AssertionError("no button " + text);
        }
        button.performClick();
    }

    /** A media store holding the rows that tests add; delete understands "_id=N". */
    public static class MediaProvider extends ContentProvider {
        /**
         * The column order matches the values add puts in each row.
         */
        public static final String[] COLUMNS = {"_id", "_data", "title", "_size", "duration", "_display_name",
                "mime_type", "date_added", "date_modified", "artist", "album", "resolution", "description"};
        /**
         * Static, so the rows a test adds are what every instance of the provider answers; install
         * clears them.
         */
        public static final List<Object[]> rows = new ArrayList<>();

        public static void install() {
            rows.clear();
            Robolectric.setupContentProvider(MediaProvider.class, "media");
        }

        /**
         * Fills the other columns from id and title: for id 3 and title "a", the size is 6144 and
         * the display name "a.mp4", with the same 61000 duration, dates and text fields every
         * time.
         */
        public static void add(long id, String path, String title) {
            rows.add(new Object[]{id, path, title, 2048L * id, 61000L, title + ".mp4", "video/mp4", 1L, 2L,
                    "artist", "album", "640x360", "description"});
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Projection, selection, arguments and order are ignored, so every row is returned in
            // the order it was added.
            MatrixCursor cursor = new MatrixCursor(COLUMNS);
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Takes the number after the first '=': "_id=5" and "_id = 5" both give 5, and a
            // selection with no number there throws NumberFormatException.
            long id = Long.parseLong(selection.substring(selection.indexOf('=') + 1).trim());
            int before = rows.size();
            // Unboxes the stored Long, so ids compare by value.
            rows.removeIf(row -> (Long) row[0] == id);
            // Answers how many rows were removed, 0 when none had the id.
            return before - rows.size();
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
