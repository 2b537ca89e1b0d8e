/*
 * Sets up process-wide services when the application starts and holds static state that screens
 * share. onCreate stores the singleton and opens the "saved_state" preferences. It then creates
 * the media folders and builds the data-access objects, the downloader, toasts and the two dialog
 * animations. The static dialog helper and VideoInfoDialog read those animations, so they must run
 * after onCreate. Lists such as the favorites and search results live in static fields that other
 * screens read and write directly, with no locking.
 */
package com.ralmevia.videoplayer.allformate.app;

import android.support.v7.app.AlertDialog;
import common.ui.toast.ToastUtil;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.flyco.a.a_2;
import com.flyco.dialog.d.b_2;
import com.ralmevia.videoplayer.allformate.database.AudioSearcher;
import com.ralmevia.videoplayer.allformate.database.FileScanner;
import com.ralmevia.videoplayer.allformate.database.VideoDao;
import com.ralmevia.videoplayer.allformate.model.Category;
import com.ralmevia.videoplayer.allformate.model.MediaItem;
import com.ralmevia.videoplayer.allformate.model.NeuProgram;
import com.ralmevia.videoplayer.allformate.model.ReviewEpisode;
import com.ralmevia.videoplayer.allformate.model.VideoItem;
import com.ralmevia.videoplayer.allformate.util.AppPaths;
import com.ralmevia.videoplayer.allformate.util.DownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.shizhefei.fragment.LazyFragment;
import com.stats.agent.StatsAgent;

import io.fabric.sdk.android.Fabric;
import io.vov.vitamio.Vitamio;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class App extends Application {
    public LazyFragment currentProgramList;
    /**
     * These lists start as null and nothing here assigns them, so readers must expect null until
     * other code fills them.
     */
    public static List<MediaItem> tvFavorites, folderList, localFavorites, onlineFavorites;
    public static VideoDao videoDao;
    public static AudioSearcher audioSearcher;
    public static FileScanner fileScanner;
    public static List<ReviewEpisode> audioTracks;
    public static List<NeuProgram> programs;
    public static List<VideoItem> searchResults;
    /**
     * Both start at the sentinel -1. SearchDialog sets selectedId to "5" before opening the search
     * list.
     */
    public static long lastTapTime = -1;
    public static String selectedId = "-1";

    public static String currentPath;
    public static VideoItem currentVideo;
    public static a_2 enterAnimation;
    public static a_2 exitAnimation;
    /**
     * Holds the text "false" as a String, not a boolean, so checks must compare strings.
     */
    public static String videoListCache = "false";

    public static boolean isScanning = false;
    /**
     * Plain ArrayLists created once per process and shared by every caller without
     * synchronization.
     */
    public static List<DownloadTask> downloadingTasks = new ArrayList<>();
    public static List<DownloadTask> waitingTasks = new ArrayList<>();

    public static List<Category> categories = new ArrayList<>();
    private SharedPreferences prefs;

    /**
     * Assigned only in onCreate, so getInstance returns null before the application has been
     * created.
     */
    private static App instance;

    public static App getInstance() {
        return instance;
    }


    public static AlertDialog.Builder createAlertBuilder(Activity activity) {
        return new AlertDialog.Builder(activity);
    }

    /**
     * Builds a b_2 through a chain of calls, shows it and returns it. It passes the static
     * enterAnimation and exitAnimation, which stay null until onCreate has run.
     */
    public static b_2 showStyledDialog(Context context, String title) {
        b_2 dialog = new b_2(context);
        dialog.a(false)
                .e(Color.parseColor("#383838"))
                .a(5.0F)
                .a(title)
                .b(Gravity.CENTER)
                .c(Color.parseColor("#ffffff"))
                .a(Color.parseColor("#222222"))
                .a(new float[]{15.5F, 15.5F})
                .a(new int[]{Color.parseColor("#ffffff"), Color.parseColor("#ffffff")})
                .d(Color.parseColor("#2B2B2B"))
                .b(0.85F)
                .a(enterAnimation)
                .b(exitAnimation)
                .show();
        return dialog;
    }

    /**
     * Makes the window focusable for input and shows the soft keyboard
     */
    public static void adjustSoftInput(Activity activity) {
        Window window = activity.getWindow();
        // Clears both flags in one call by OR-ing their bits.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        instance = this;

        // Opens the preferences before any other setup step. putSavedString or getSavedString
        // called before onCreate would hit a null prefs.
        initPreferences();
        createDirectories();
        StatsAgent.setScenarioType(this, StatsAgent.EScenarioType.E_UM_NORMAL);

        // Each of these objects is created once per process with the application as its context.
        videoDao = new VideoDao(this);
        audioSearcher = new AudioSearcher(this);
        fileScanner = new FileScanner(this);

        FileDownloader.setup(this);

        ToastUtil.init(this);

        // Initialize dialog animations
        enterAnimation = new com.flyco.a.a.a_2();
        exitAnimation = new com.flyco.a.b.a_2();

        Vitamio.isInitialized(this);
    }

    /**
     * Create required directories for the app
     */
    private void createDirectories() {
        File videoDir = new File(AppPaths.VIDEO_DIR);
        if (!videoDir.exists()) {
            videoDir.mkdirs();
        }

        File audioDir = new File(AppPaths.AUDIO_DIR);
        if (!audioDir.exists()) {
            audioDir.mkdirs();
        }

        File subtitleDir = new File(AppPaths.SUBTITLE_DIR);
        if (!subtitleDir.exists()) {
            subtitleDir.mkdirs();
        }

        File otherDir = new File(AppPaths.OTHER_DIR);
        if (!otherDir.exists()) {
            otherDir.mkdirs();
        }
    }

    private void initPreferences() {
        // MODE_MULTI_PROCESS makes Android check the file for changes made by another process even
        // after it has been loaded.
        prefs = getSharedPreferences("saved_state", Context.MODE_MULTI_PROCESS);
    }

    public void putSavedString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following getSavedString already sees the new value.
        prefs.edit().putString(key, value).apply();
    }

    public String getSavedString(String key, String def) {
        return prefs.getString(key, def);
    }

    /**
     * Returns "" when the package lookup throws NameNotFoundException.
     */
    public String getVersionName() {
        PackageManager pm = getPackageManager();
        String version = "";

        try {
            PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * Returns 0 when the package lookup throws NameNotFoundException.
     */
    public int getVersionCode() {
        PackageManager pm = getPackageManager();
        int version = 0;

        try {
            PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
            version = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }
}
