/*
 * Wraps one FileDownloader task and keeps the app-wide download lists in App in step with it.
 * download builds the task with a listener, start runs it, and the listener's progress calls
 * format percent and speed into the row views given by setViews. When the download completes, or
 * fails while the network is up, the listener drops this entry from App.downloadingTasks, moves
 * the first waiting task into that list and starts it. Either outcome refreshes the adapters and
 * the DownloadingFragment, and only completion records the file as a Category.
 */
package com.ralmevia.videoplayer.allformate.util;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralmevia.videoplayer.allformate.adapter.DownloadedAdapter;
import com.ralmevia.videoplayer.allformate.adapter.DownloadingAdapter;
import com.ralmevia.videoplayer.allformate.adapter.WaitDownloadAdapter;
import com.ralmevia.videoplayer.allformate.app.App;
import com.ralmevia.videoplayer.allformate.fragment.DownloadingFragment;
import com.ralmevia.videoplayer.allformate.model.Category;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.Locale;

import common.ui.toast.ToastUtil;

/**
 * One download entry. Call download() before start(). Row views are attached later through
 * setViews. A finished or failed task hands over to the next one waiting in App.waitingTasks.
 */
public class DownloadTask {
    /**
     * title, from and path describe the entry and become the Category stored on completion; this
     * path field is separate from the path argument given to download.
     */
    public String title;
    public String from;
    public String path;
    private DownloadListener downloadListener;
    private Context context;
    private BaseDownloadTask downloadTask;

    /**
     * Row views stay null until setViews, and updateProgress does nothing while any of them is
     * null.
     */
    private TextView percentText;
    private TextView speedText;
    private ProgressBar progressBar;
    /**
     * Adapter row index passed to notifyItemChanged on each progress update.
     */
    private int position;
    private DownloadingAdapter downloadAdapter;
    private WaitDownloadAdapter waitAdapter;

    public DownloadTask(Context context, String title, String from, String path) {
        this.context = context;
        this.title = title;
        this.from = from;
        this.path = path;
    }

    private void updateProgress(long percent, int speed) {
        if (percentText != null && speedText != null && progressBar != null) {
            String percentString = percent + "%";
            percentText.setText(percentString);
            // speed is treated as KB/s; above 1000 it is shown as MB/s, so 2048 shows "2.00MB/s"
            // while 1000 shows "1000KB/s".
            if (speed > 1000) {
                String speedString = String.format(Locale.getDefault(), "%.2f", speed / 1024f);
                speedString += "MB/s";
                speedText.setText(speedString);
            } else {
                String speedString = speed + "KB/s";
                speedText.setText(speedString);
            }
            progressBar.setProgress((int) percent);
            downloadAdapter.notifyItemChanged(position);
        }
    }

    public void start() {
        downloadTask.start();
    }

    public void download(String url, String path) {
        downloadListener = new DownloadListener();
        // Caps progress callbacks at 1000 for the whole download and refreshes the speed figure at
        // most every 500 ms.
        downloadTask = FileDownloader.getImpl().create(url).setPath(path).setCallbackProgressTimes(1000)
                .setMinIntervalUpdateSpeed(500).setListener(downloadListener);
    }

    public void setViews(DownloadingAdapter downloadAdapter,WaitDownloadAdapter waitAdapter, int position, TextView percentText,
                         TextView speedText, ProgressBar progressBar) {
        this.percentText = percentText;
        this.speedText = speedText;
        this.progressBar = progressBar;
        this.downloadAdapter = downloadAdapter;
        this.waitAdapter=waitAdapter;
        this.position = position;
    }

    private class DownloadListener extends FileDownloadListener {

        @Override
        protected void completed(BaseDownloadTask task) {
            ToastUtil.show(title + " Download completed.");
            DownloadingAdapter.bound = false;
            // Removed from the running list before the adapters are refreshed below, so they no
            // longer show this finished entry.
            App.downloadingTasks.remove(DownloadTask.this);
            Category category = new Category(title, from, path);
            App.fileScanner.insert(category);
            App.categories.add(category);
            // The completed page that exists now, which may have been built after this row
            // was bound.
            DownloadedAdapter completedPage = DownloadedAdapter.getInstance();
            if (completedPage != null) {
                completedPage.refresh();
            }
            // Only the head of App.waitingTasks is promoted, one per finished download, and it
            // moves between lists before start is called.
            if (App.waitingTasks.size() > 0) {
                DownloadTask next = App.waitingTasks.get(0);
                App.waitingTasks.remove(next);
                App.downloadingTasks.add(next);
                next.start();
            }
            if (downloadAdapter != null) {
                downloadAdapter.notifyDataSetChanged();
            }
            if (waitAdapter != null) {
                waitAdapter.notifyDataSetChanged();
            }
            DownloadingFragment fragment = DownloadingFragment.getInstance();
            if (fragment != null) {
                fragment.updateEmptyViews();
            }
        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void warn(BaseDownloadTask task) {

        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            ToastUtil.show(title + " download failed.");
            DownloadingAdapter.bound = false;
            App.downloadingTasks.remove(DownloadTask.this);
            // Without a network the waiting tasks stay queued and unstarted, and only a toast is
            // shown.
            if (NetworkUtils.isNetworkAvailable(context)) {
                if (App.waitingTasks.size() > 0) {
                    DownloadTask next = App.waitingTasks.get(0);
                    App.waitingTasks.remove(next);
                    App.downloadingTasks.add(next);
                    next.start();
                }
                if (waitAdapter != null) {
                    waitAdapter.notifyDataSetChanged();
                }
            } else {
                ToastUtil.show("The network is not connected, please check the network.");
            }
            if (downloadAdapter != null) {
                downloadAdapter.notifyDataSetChanged();
            }
            DownloadingFragment fragment = DownloadingFragment.getInstance();
            if (fragment != null) {
                fragment.updateEmptyViews();
            }
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // A totalBytes of -1 gives no update. soFarBytes is widened to long before multiplying
            // so 100 times a large count can't overflow int: 30,000,000 of 60,000,000 bytes gives
            // 50.
            if (totalBytes != -1) {
                updateProgress(100 * (long) soFarBytes / totalBytes, task.getSpeed());
            }
        }

    }
}
