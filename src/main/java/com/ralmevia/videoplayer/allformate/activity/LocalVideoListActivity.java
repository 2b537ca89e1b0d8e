/*
 * Shows the videos in the shared App.searchResults list, titled with the "folder" intent extra,
 * and lets the user play them or act on them from a long-press menu. A tap records the chosen
 * video as current, saves its id and opens LocalVideoPlayer for a result. When that screen returns
 * cancelled, the lists are redrawn. The menu bookmarks, deletes, describes or shares a video, and
 * deletion updates the media store, the app database, the folder grouping and the shared list.
 */
package com.ralmevia.videoplayer.allformate.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.flyco.dialog.entity.DialogMenuItem;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.NormalListDialog;
import com.ralmevia.videoplayer.allformate.R;
import com.ralmevia.videoplayer.allformate.adapter.VideoAdapter;
import com.ralmevia.videoplayer.allformate.app.App;
import com.ralmevia.videoplayer.allformate.dialog.VideoInfoDialog;
import com.ralmevia.videoplayer.allformate.fragment.MarkLocalFragment;
import com.ralmevia.videoplayer.allformate.fragment.VideoFolderFragment;
import com.ralmevia.videoplayer.allformate.model.MediaItem;
import com.ralmevia.videoplayer.allformate.model.VideoItem;
import com.ralmevia.videoplayer.allformate.model.VideoSource;
import com.ralmevia.videoplayer.allformate.service.loader.VideoGroupingTask;
import common.ui.toast.ToastUtil;

import java.io.File;
import java.util.ArrayList;

public class LocalVideoListActivity extends BaseActivity implements InterstitialAdListener,
        VideoAdapter.VideoClickListener, VideoAdapter.VideoLongClickListener {
    /**
     * Adapter over App.searchResults. deleteVideo changes that same list, and the click handlers
     * read it by position.
     */
    private VideoAdapter adapter;
    private InterstitialAd interstitialAd;
    /**
     * Long-press menu entries. The order in which onCreate adds them sets the indices that
     * onOperItemClick switches on, so reordering the entries means reordering the cases.
     */
    private ArrayList<DialogMenuItem> menuItems = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An activity that finishes without setting a result returns RESULT_CANCELED, so an
        // ordinary return from the player refreshes both lists.
        if (resultCode == RESULT_CANCELED) {
            this.refreshVideoList();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading starts here. onItemClick shows the ad only when isAdLoaded reports it ready, so
        // a load that is slow or fails just skips the ad.
        interstitialAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID");
        interstitialAd.setAdListener(this);
        interstitialAd.loadAd();
        setContentView(R.layout.activity_local_video_list);
        TextView tvListInfo = (TextView) findViewById(R.id.tvListInfo);
        RecyclerView rvVideoList = (RecyclerView) findViewById(R.id.rvVideoList);
        LinearLayout llBack = (LinearLayout) findViewById(R.id.llBack);
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_right_in_ac, R.anim.push_right_out_ac);
            }
        });

        // The folder name is used only as the header text. The rows come from App.searchResults,
        // which must already be filled when this screen opens.
        String folder = getIntent().getStringExtra("folder");
        tvListInfo.setText(folder);

        rvVideoList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new VideoAdapter(this, App.searchResults);
        rvVideoList.setAdapter(adapter);
        adapter.setClickListener(this);
        adapter.setLongClickListener(this);

        menuItems.add(new DialogMenuItem("Bookmark this video", R.drawable.ic_menu_mark));
        menuItems.add(new DialogMenuItem("Delete video file", R.drawable.ic_menu_delete));
        menuItems.add(new DialogMenuItem("View video details", R.drawable.ic_menu_info));
        menuItems.add(new DialogMenuItem("Share this video", R.drawable.ic_menu_share));
    }

    @Override
    public void onDestroy() {
        // The ad is destroyed and the field cleared before the superclass teardown runs.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        super.onDestroy();
    }

    private void refreshVideoList() {
        // Redraws this list and, when the folder screen exists, its folder list too, so both show
        // the change.
        adapter.notifyDataSetChanged();

        VideoFolderFragment fragment = VideoFolderFragment.getInstance();
        if (fragment != null) {
            fragment.folderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes the video from MediaStore by id and from App.videoDao, regroups folders in a
     * background task, then drops it from the shared list and redraws.
     */
    private void deleteVideo(VideoItem video) {
        // Picks the media-store row whose _ID equals the video's id. The returned row count is not
        // checked, so the later steps run even when no row matched.
        getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Video.Media._ID + "=" + video.getId(), null);

        App.videoDao.deleteVideo(video.getId());

        // getInstance can return null, as the check in refreshVideoList shows, and that value is
        // passed to the task as it is.
        VideoGroupingTask groupingTask = new VideoGroupingTask(VideoFolderFragment.getInstance());
        groupingTask.execute();

        // Removing the video from App.searchResults changes the list that other screens share, not
        // only this adapter's copy of it.
        App.searchResults.remove(video);
        adapter.setVideos(App.searchResults);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Both branches select and launch the video the same way. The loaded branch also shows the
        // ad after the player is started.
        if (interstitialAd.isAdLoaded()) {
            VideoItem video = App.searchResults.get(position);
            // Only a video different from App.currentVideo updates the current video, the saved
            // last_video_id preference and the lists. Tapping the current video just reopens the
            // player.
            if (!video.equals(App.currentVideo)) {
                App.currentVideo = video;
                App.getInstance().putSavedString("last_video_id", String.valueOf(video.getId()));
                refreshVideoList();
            }

            Intent intent = new Intent(this, LocalVideoPlayer.class);
            intent.putExtra("xdvideo", video);
            // Request code 0 is not checked in onActivityResult; only the result code is used
            // there.
            startActivityForResult(intent, 0);
            interstitialAd.show();
        } else {
            VideoItem video = App.searchResults.get(position);
            if (!video.equals(App.currentVideo)) {
                App.currentVideo = video;
                App.getInstance().putSavedString("last_video_id", String.valueOf(video.getId()));
                refreshVideoList();
            }

            Intent intent = new Intent(this, LocalVideoPlayer.class);
            intent.putExtra("xdvideo", video);
            startActivityForResult(intent, 0);
        }

    }

    @Override
    public void onItemLongClick(View view, int position) {
        // The video is captured before the dialog opens. The inner handler's own position
        // parameter is the menu index, not the list row.
        final VideoItem video = App.searchResults.get(position);
        final NormalListDialog dialog = new NormalListDialog(LocalVideoListActivity.this, menuItems);
        dialog.title("please choose").a(App.enterAnimation).b(App.exitAnimation).show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                switch (position) {
                    case 0:
                        // The video counts as bookmarked when audioSearcher finds an entry for its
                        // file path. Only otherwise is a MediaItem built, from the current time in
                        // milliseconds, the video's fields and its saved playback position.
                        if (App.audioSearcher.find(video.getData()) == null) {
                            MediaItem mi = new MediaItem(System.currentTimeMillis(), video.getTitle(), video.getVideoThumbnail(), VideoSource.LOCAL, video.getData(), video.getFolder(), video.getPosition());
                            App.audioSearcher.insert(mi);
                            ToastUtil.show("The video has been collected.");
                            // The favorites list and the bookmark fragment may not exist. Each is
                            // updated only when present.
                            if (App.localFavorites != null) {
                                App.localFavorites.add(mi);
                            }
                            MarkLocalFragment markLocalFragment = MarkLocalFragment.getInstance();
                            if (markLocalFragment != null) {
                                markLocalFragment.adapter.addItem(mi);
                                markLocalFragment.adapter.notifyDataSetChanged();
                                // The empty view is hidden now that the list has an entry.
                                markLocalFragment.emptyView.setVisibility(View.GONE);
                            }
                        } else {
                            ToastUtil.show("The video is already in the favorites list.");
                        }
                        break;
                    case 1:
                        // Deletion waits for the YES button. CANCEL only dismisses the dialog and
                        // changes nothing.
                        AlertDialog.Builder builder = new AlertDialog.Builder(LocalVideoListActivity.this);
                        builder.setMessage("Are you sure you want to delete this video?");
                        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteVideo(video);
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                        break;
                    case 2:
                        VideoInfoDialog videoInfoDialog = new VideoInfoDialog(LocalVideoListActivity.this, video);
                        videoInfoDialog.show();
                        break;
                    case 3:
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("video/*");
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(video.getData())));
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(Intent.createChooser(intent, getString(R.string.share_to)));
                        } else {
                            ToastUtil.show("Unable to share.");
                        }
                        break;
                }
                // The menu dialog closes after every choice, including delete, whose confirmation
                // dialog stays open on its own.
                dialog.dismiss();
            }
        });
    }

    @Override
    public void a(Ad arg0) {
    }

    @Override
    public void b(Ad arg0) {
    }

    @Override
    public void c(Ad arg0) {
    }

    @Override
    public void d(Ad arg0) {
    }

    @Override
    public void e(Ad arg0) {
    }

    /**
     * Load errors are ignored. With no loaded ad, onItemClick takes the branch without the ad.
     */
    @Override
    public void onError(Ad arg0, AdError arg1) {
    }
}
