/*
 * Lists the device's local videos grouped by folder and lets the user open a folder or delete it.
 * On creation it either groups an already cached video list or runs a full scan. Results arrive
 * through onVideoGroup, one folder at a time, and onVideoGroups, which sets the static
 * scanFinished flag. That flag stops the ScanThread that spins the refresh icon through handler
 * messages. Deleting a folder removes its media store rows and stored records on a background
 * thread, then posts a message so the adapter is updated on the handler's thread. A tap hands the
 * folder's items to LocalVideoListActivity through App.searchResults, and shows an interstitial ad
 * when one has loaded.
 */
package com.ralmevia.videoplayer.allformate.fragment;

import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.AdError;
import com.facebook.ads.Ad;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.entity.DialogMenuItem;
import com.flyco.dialog.widget.NormalListDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.flyco.dialog.d.b_2;
import com.ralmevia.videoplayer.allformate.R;
import com.ralmevia.videoplayer.allformate.activity.LocalVideoListActivity;
import com.ralmevia.videoplayer.allformate.adapter.FolderAdapter;
import com.ralmevia.videoplayer.allformate.app.App;
import com.ralmevia.videoplayer.allformate.dialog.SearchDialog;
import com.ralmevia.videoplayer.allformate.util.DensityUtil;
import com.ralmevia.videoplayer.allformate.model.Playlist;
import com.ralmevia.videoplayer.allformate.model.VideoItem;
import com.ralmevia.videoplayer.allformate.service.callback.VideoGroupCallback;
import com.ralmevia.videoplayer.allformate.service.loader.LocalVideoScanTask;
import com.ralmevia.videoplayer.allformate.service.loader.RefreshMediaTask;
import com.ralmevia.videoplayer.allformate.service.loader.VideoGroupingTask;
import common.ui.toast.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class VideoFolderFragment extends BaseFragment implements InterstitialAdListener, FolderAdapter.FolderClickListener,
        FolderAdapter.FolderLongClickListener, VideoGroupCallback {

    public FolderAdapter folderAdapter;
    private static WeakReference<VideoFolderFragment> instance;
    private InterstitialAd interstitialAd;
    /**
     * Shared with the adapter; onVideoGroups may replace it with the list the task returns, and
     * clicks and long presses index into whichever list is current.
     */
    private List<Playlist> folders;
    private ImageView refreshButton;
    /**
     * Grows by 6 degrees per tick; with ScanThread sleeping 20 ms between ticks, that is about 50
     * ticks or 300 degrees a second, roughly one full turn every 1.2 s.
     */
    private int refreshAngle = 0;
    private ImageView searchButton;
    /**
     * Static and shared between ScanThread and the scan callbacks; it must be set to false before
     * each ScanThread starts or the thread exits at once.
     */
    private static boolean scanFinished = false;
    private ArrayList<DialogMenuItem> menuItems = new ArrayList<DialogMenuItem>();
    private final String tag = VideoFolderFragment.class.getSimpleName();

    // 0: rotate the refresh icon, 1: scan finished, 2: a folder was deleted
    private Handler handler = new Handler(new Handler.Callback() {
        // Runs on the looper the handler was created with, so the view changes requested by
        // ScanThread and the delete thread happen there; returning false lets the Handler's own
        // default handleMessage run, which does nothing.
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                refreshButton.setRotation(refreshAngle);
                refreshAngle += 6;
            } else if (msg.what == 1) {
                refreshAngle = 0;
                refreshButton.setBackgroundResource(R.drawable.bar_refresh_selector);
            } else if (msg.what == 2) {
                Bundle data = msg.getData();
                // The folder travels in the Bundle as a Serializable under the key "folder",
                // matching what deleteFolder puts in.
                Playlist folder = (Playlist) data.getSerializable("folder");
                folderAdapter.removeFolder(folder);
            }
            return false;
        }
    });

    /**
     * The item list is taken before the thread starts; the provider deletes and the DAO call run
     * off the caller's thread, and only the final message touches the adapter.
     */
    private void deleteFolder(final Playlist folder) {
        final List<VideoItem> items = folder.getItems();
        ToastUtil.show("deleting……");
        new Thread(new Runnable() {
            @Override
            public void run() {
                ContentResolver resolver = getBaseActivity().getContentResolver();
                for (VideoItem item : items) {
                    // 从媒体库删除视频文件对应的记录。
                    resolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media._ID + "=" + item.getId(), null);
                }
                App.videoDao.deleteByFolder(folder.getName());
                // Obtaining the message from this handler makes sendToTarget deliver it to the
                // callback above as case 2.
                Message message = Message.obtain(handler);
                Bundle data = new Bundle();
                data.putSerializable("folder", folder);
                message.setData(data);
                message.what = 2;
                message.sendToTarget();
            }
        }).start();
    }

    // Spins the refresh icon until the scan has finished.
    class ScanThread extends Thread {

        @Override
        public void run() {
            // Each pass posts one rotate tick; an interrupt is only printed and the loop
            // continues, so only scanFinished ends the thread.
            while (!scanFinished) {
                handler.sendEmptyMessage(0);
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Null before onCreateLazy has set the reference, or after the fragment has been collected.
     */
    public static VideoFolderFragment getInstance() {
        return instance != null ? instance.get() : null;
    }

    @Override
    public void a(Ad ad) {
    }

    @Override
    public void onError(Ad ad, AdError error) {
    }

    /**
     * The folder's items go through the static App.searchResults rather than the intent, which
     * carries only the folder name under "folder".
     */
    @Override
    public void onItemClick(View view, int position) {
        if (interstitialAd.isAdLoaded()) {
            // Both branches open the same folder list. The first branch also shows the ad.
            App.searchResults = folders.get(position).getItems();
            App.selectedId = "5";
            Intent intent = new Intent(getBaseActivity(), LocalVideoListActivity.class);
            intent.putExtra("folder", folders.get(position).getName());
            getBaseActivity().startActivity(intent);
            getBaseActivity().overridePendingTransition(R.anim.push_left_in_ac, R.anim.push_left_out_ac);
            interstitialAd.show();
        } else {
            App.searchResults = folders.get(position).getItems();
            App.selectedId = "5";
            Intent intent = new Intent(getBaseActivity(), LocalVideoListActivity.class);
            intent.putExtra("folder", folders.get(position).getName());
            getBaseActivity().startActivity(intent);
            getBaseActivity().overridePendingTransition(R.anim.push_left_in_ac, R.anim.push_left_out_ac);
        }
    }

    @Override
    public void onVideoGroup(Playlist folder) {
        folders.add(new Playlist(folder.getName(), folder.getCount(), folder.getItems()));
        folderAdapter.setFolders(folders);
        folderAdapter.notifyDataSetChanged();
    }

    @Override
    public void onVideoGroups(List<Playlist> playlists) {
        scanFinished = true;
        handler.sendEmptyMessage(1);
        if (playlists != null) {
            folders = playlists;
            folderAdapter.setFolders(playlists);
            folderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The flag is cleared before the spinner thread starts so it keeps posting ticks until
     * onVideoGroups sets it again.
     */
    void startScan() {
        ToastUtil.show("Searching for video files……");
        scanFinished = false;
        new ScanThread().start();
        LocalVideoScanTask localVideoScanTask = new LocalVideoScanTask(getBaseActivity(), this);
        localVideoScanTask.execute();
    }

    /**
     * Empties the shared list and redraws before rescanning, so the screen is blank until the scan
     * callbacks refill it.
     */
    public void reloadFolders() {
        folders.clear();
        folderAdapter.setFolders(folders);
        folderAdapter.notifyDataSetChanged();
        startScan();
    }

    @Override
    public void onItemLongClick(View view, final int position) {
        final NormalListDialog actionDialog = new NormalListDialog(getBaseActivity(), menuItems);
        actionDialog.title("please choose").a(App.enterAnimation).b(App.exitAnimation).show();
        actionDialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int index, long id) {
                if (index == 0) {
                    // The first listener only closes the dialog; the second looks up
                    // folders.get(position) when it runs and deletes that folder.
                    final b_2 confirmDialog = App.showStyledDialog(getBaseActivity(), "Make sure to delete all videos under this folder？\n(Also delete from SD)");
                    confirmDialog.a(new com.flyco.dialog.b.a_2[] {
                            new com.flyco.dialog.b.a_2() {
                                @Override
                                public void a() {
                                    confirmDialog.dismiss();
                                }
                            },
                            new com.flyco.dialog.b.a_2() {
                                @Override
                                public void a() {
                                    deleteFolder(folders.get(position));
                                    confirmDialog.dismiss();
                                }
                            } });
                }
                actionDialog.dismiss();
            }
        });
    }

    @Override
    public void b(Ad ad) {
    }

    @Override
    protected void onCreateLazy(Bundle savedInstanceState) {
        super.onCreateLazy(savedInstanceState);
        interstitialAd = new InterstitialAd(getBaseActivity(), "YOUR_FACEBOOK_PLACEMENT_ID");
        interstitialAd.setAdListener(this);
        interstitialAd.loadAd();
        setContentView(R.layout.fragment_local_list);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rvLocalList);
        searchButton = (ImageView) findViewById(R.id.ivSearch);
        refreshButton = (ImageView) findViewById(R.id.ivRefresh);
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        folders = new ArrayList<Playlist>();
        folderAdapter = new FolderAdapter(getBaseActivity(), folders);
        recyclerView.setAdapter(folderAdapter);
        instance = new WeakReference<VideoFolderFragment>(this);
        folderAdapter.setClickListener(this);
        folderAdapter.setLongClickListener(this);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showWithDuration("Refreshing media database, please be patient……", Toast.LENGTH_LONG);
                // The task gets the weak reference rather than the fragment; the flag is cleared
                // and a new spinner thread started so the icon turns until onVideoGroups reports
                // the end.
                new RefreshMediaTask(instance).execute();
                scanFinished = false;
                new ScanThread().start();
            }
        });
        refreshButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Toast toast = ToastUtil.getToast();
                // Places the hint near the icon: 10 dp left of its x and 20 dp below its y, so at
                // a density of 2 that is 20 px left and 40 px down.
                toast.setGravity(Gravity.TOP, (int) v.getX() - DensityUtil.dpToPx(getBaseActivity(), 10), (int) v.getY() + DensityUtil.dpToPx(getBaseActivity(), 20));
                toast.setText("Refresh video list");
                toast.show();
                return true;
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                SearchDialog searchDialog = new SearchDialog(getBaseActivity());
                searchDialog.show();
            }
        });
        searchButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Toast toast = ToastUtil.getToast();
                toast.setGravity(Gravity.TOP, (int) v.getX() - DensityUtil.dpToPx(getBaseActivity(), 10), (int) v.getY() + DensityUtil.dpToPx(getBaseActivity(), 20));
                toast.setText("Search local video");
                toast.show();
                return true;
            }
        });
        // When App.videoListCache is "true", the grouping task runs in place of a full scan.
        if (App.videoListCache.equals("true")) {
            VideoGroupingTask videoGroupingTask = new VideoGroupingTask(this);
            videoGroupingTask.execute();
        } else {
            startScan();
        }
        // The only menu entry, which gives the index 0 that onItemLongClick checks.
        menuItems.add(new DialogMenuItem("Delete folder", R.drawable.ic_menu_delete));
    }

    @Override
    public void c(Ad ad) {
    }

    @Override
    public void d(Ad ad) {
    }

    @Override
    public void e(Ad ad) {
    }

    @Override
    public void onDestroy() {
        // The ad is destroyed and the field cleared before the fragment's own teardown.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        super.onDestroy();
    }
}
