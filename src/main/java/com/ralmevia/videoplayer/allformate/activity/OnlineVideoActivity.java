/*
 * Handles a video URL typed by the user through three buttons: play it in OnlineVideoPlayer,
 * download it, or add it to the online favorites. Download and favorite both open a dialog asking
 * for a title, and on OK they build an ONLINE MediaItem from the URL, its host and that title.
 * Downloads go through DownloadTask and the shared queues App.downloadingTasks and
 * App.waitingTasks. Favorites go into App.audioSearcher, into App.onlineFavorites and, when one
 * exists, into the list of MarkOnlineFragment. All three buttons reject an empty URL with a toast.
 */
package com.ralmevia.videoplayer.allformate.activity;

import android.support.v7.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralmevia.videoplayer.allformate.R;
import com.ralmevia.videoplayer.allformate.app.App;
import com.ralmevia.videoplayer.allformate.fragment.MarkOnlineFragment;
import com.ralmevia.videoplayer.allformate.model.MediaItem;
import com.ralmevia.videoplayer.allformate.model.VideoSource;
import com.ralmevia.videoplayer.allformate.util.Constants;
import com.ralmevia.videoplayer.allformate.util.DownloadTask;
import com.ralmevia.videoplayer.allformate.util.FileUtils;
import com.ralmevia.videoplayer.allformate.util.NetworkUtils;
import com.ralmevia.videoplayer.allformate.util.UrlUtils;
import common.ui.toast.ToastUtil;

import java.io.File;

public class OnlineVideoActivity extends BaseActivity {

    private EditText urlInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_online_video);

        urlInput = (EditText) this.findViewById(R.id.etVideoUrl);
        RelativeLayout playBtn = (RelativeLayout) this.findViewById(R.id.rlOnlinePlay);
        RelativeLayout downloadBtn = (RelativeLayout) this.findViewById(R.id.rlOnlineDownload);
        RelativeLayout markBtn = (RelativeLayout) this.findViewById(R.id.rlOnlineMark);
        LinearLayout llBack = (LinearLayout) this.findViewById(R.id.llBack);
        llBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_right_in_ac, R.anim.push_right_out_ac);
            }
        });

        playBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String url = OnlineVideoActivity.this.urlInput.getText().toString();
                // Only the exact empty string is rejected; a URL made of spaces passes on to the
                // network check and the player.
                if (!url.equals("")) {
                    // The network check comes before the player starts, so an offline device gets
                    // a toast instead of a launched player.
                    if (NetworkUtils.isNetworkAvailable(OnlineVideoActivity.this)) {
                        App.selectedId = "-1";
                        Intent intent = new Intent(OnlineVideoActivity.this, OnlineVideoPlayer.class);
                        intent.putExtra("video_url", url);
                        OnlineVideoActivity.this.startActivity(intent);
                    } else {
                        ToastUtil.show("The network is not available, please check your network settings.");
                    }
                } else {
                    ToastUtil.show("The URL cannot be empty.");
                }
            }
        });

        downloadBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The URL is read when the button is tapped and kept final for the dialog's OK
                // handler, so later edits to the field do not change it.
                final String url = OnlineVideoActivity.this.urlInput.getText().toString();
                if (!url.equals("")) {
                    AlertDialog.Builder builder = App.createAlertBuilder(OnlineVideoActivity.this);
                    builder.setTitle("Video title");
                    View dialogContent = OnlineVideoActivity.this.getLayoutInflater().inflate(R.layout.dialog_mark_title, null);
                    builder.setView(dialogContent);
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                    final EditText editText = (EditText) dialogContent.findViewById(R.id.etVideoTitle);
                    RelativeLayout okBtn = (RelativeLayout) dialogContent.findViewById(R.id.rlOK);
                    okBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String title = editText.getText().toString();
                            if (title.equals("")) {
                                ToastUtil.show("Video title cannot be empty.");
                            } else {
                                String host = UrlUtils.getHost(url);
                                MediaItem file = new MediaItem(System.currentTimeMillis(), title, null, VideoSource.ONLINE, url, host, 0);
                                // The name is the title plus the extension FileUtils takes from
                                // the URL, with every / and \ turned into &. A title such as a/b
                                // becomes a&b, so the name stays a single entry inside
                                // DOWNLOAD_DIR.
                                String fileName = (file.getTitle() + FileUtils.getFileExtension(file.getAddress())).replace("/", "&").replace("\\", "&");
                                String filePath = Constants.DOWNLOAD_DIR + File.separator + fileName;
                                DownloadTask task = new DownloadTask(OnlineVideoActivity.this, fileName, file.getFrom(), filePath);
                                // download is called on every new task; only start is held back
                                // when the task is queued.
                                task.download(file.getAddress(), filePath);
                                // A task starts at once only when downloadingTasks is empty. Otherwise
                                // it waits in waitingTasks without being started.
                                if (App.downloadingTasks.size() == 0) {
                                    task.start();
                                    ToastUtil.show("start download " + fileName);
                                    // The task joins downloadingTasks after starting, so the next
                                    // request sees a non-empty list and is queued.
                                    App.downloadingTasks.add(task);
                                } else {
                                    ToastUtil.show("Added to the download queue " + fileName);
                                    App.waitingTasks.add(task);
                                }
                            }
                            // Runs after either branch, so an empty title also closes the dialog
                            // once its toast shows, and the user must tap download again.
                            dialog.dismiss();
                        }
                    });
                } else {
                    ToastUtil.show("The URL cannot be empty.");
                }
            }
        });

        markBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String url = OnlineVideoActivity.this.urlInput.getText().toString();
                if (!url.equals("")) {
                    // A URL already known to audioSearcher counts as a duplicate, and no dialog
                    // opens.
                    if (App.audioSearcher.find(url) == null) {
                        AlertDialog.Builder builder = App.createAlertBuilder(OnlineVideoActivity.this);
                        builder.setTitle("Video title");
                        View dialogContent = OnlineVideoActivity.this.getLayoutInflater().inflate(R.layout.dialog_mark_title, null);
                        builder.setView(dialogContent);
                        final AlertDialog dialog = builder.create();
                        dialog.show();
                        final EditText editText = (EditText) dialogContent.findViewById(R.id.etVideoTitle);
                        RelativeLayout okBtn = (RelativeLayout) dialogContent.findViewById(R.id.rlOK);
                        okBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String title = editText.getText().toString();
                                if (title.equals("")) {
                                    ToastUtil.show("Video title cannot be empty.");
                                } else {
                                    String host = UrlUtils.getHost(url);
                                    MediaItem onlineFile = new MediaItem(System.currentTimeMillis(), title, null, VideoSource.ONLINE, url, host, 0);
                                    // The item is stored in audioSearcher first; the in-memory
                                    // list and the fragment are then updated to match.
                                    App.audioSearcher.insert(onlineFile);
                                    ToastUtil.show("The video has been collected.");
                                    // Keeps the in-memory favorites list in step with
                                    // audioSearcher when that list exists.
                                    if (App.onlineFavorites != null) {
                                        App.onlineFavorites.add(onlineFile);
                                    }
                                    // When getInstance gives null, only the store and the list
                                    // above change.
                                    MarkOnlineFragment onlineFragment = MarkOnlineFragment.getInstance();
                                    if (onlineFragment != null) {
                                        onlineFragment.adapter.addItem(onlineFile);
                                        onlineFragment.adapter.notifyDataSetChanged();
                                        // The list now holds at least this item, so the empty view
                                        // is hidden.
                                        onlineFragment.emptyView.setVisibility(View.GONE);
                                    }
                                }
                                // As in the download dialog, this runs after either branch, so an
                                // empty title also closes the dialog.
                                dialog.dismiss();
                            }
                        });
                    } else {
                        ToastUtil.show("The video is already in the favorites list.");
                    }
                } else {
                    ToastUtil.show("The URL cannot be empty.");
                }
                // Called after every tap, whichever branch ran.
                App.adjustSoftInput(OnlineVideoActivity.this);
            }
        });

        App.adjustSoftInput(this);
    }
}
