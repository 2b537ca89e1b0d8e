/*
 * Lists active downloads in a RecyclerView, drawing on the DownloadTask list in
 * App.downloadingTasks. bindItem does not set progress text on each bind. It hands a row's
 * progress, speed and bar views to its DownloadTask, along with this adapter and the
 * WaitDownloadAdapter instance, so the task itself writes to them. A single cached holder and the
 * static bound flag mean the first bind wires one task, and later binds leave it as it is.
 */
package com.ralmevia.videoplayer.allformate.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralmevia.videoplayer.allformate.R;
import com.ralmevia.videoplayer.allformate.app.App;
import com.ralmevia.videoplayer.allformate.util.DownloadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 下载中界面item适配器。
 */
public class DownloadingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<DownloadTask> downloads;
    /**
     * Public and static, so it is shared by every instance and any class can read or reset it;
     * while it is true, bindItem changes nothing.
     */
    public static boolean bound = false;
    private boolean active = false;

    public DownloadingAdapter(Context context) {
        this.context = context;
        if (App.downloadingTasks != null) {
            // This shares App.downloadingTasks by reference. When that is null, an empty list stands
            // in so getItemCount returns 0.
            downloads = App.downloadingTasks;
        } else {
            downloads = new ArrayList<>(1);
        }
    }

    class DownloadingViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView progressView;
        private TextView speedView;
        private ProgressBar progressBar;

        public DownloadingViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tvDownloadingName);
            progressView = (TextView) itemView.findViewById(R.id.tvProgress);
            speedView = (TextView) itemView.findViewById(R.id.tvSpeed);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pbProgress);
        }
    }

    /**
     * Cached by the first createItemHolder call and returned by every later call, so all rows get
     * this one holder object.
     */
    private DownloadingViewHolder holder;

    public DownloadingViewHolder createItemHolder(ViewGroup parent, int viewType) {
        if (holder == null) {
            final View view = LayoutInflater.from(context).inflate(R.layout.item_downloading, parent, false);
            holder = new DownloadingViewHolder(view);
        }
        return holder;
    }

    public void bindItem(final DownloadingViewHolder holder, final int position) {
        if (!bound) {
            final DownloadTask downloadTask = downloads.get(position);
            holder.nameView.setText(downloadTask.title);
            // The task receives the row position together with both adapters and the three views
            // it will write to.
            downloadTask.setViews(this, WaitDownloadAdapter.getInstance(), position,
                    holder.progressView, holder.speedView, holder.progressBar);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            bound = true;
        }
    }

    @Override
    public int getItemCount() {
        // Counts the list chosen at construction, so the row count follows App.downloadingTasks
        // when that was non-null then, and is 0 otherwise.
        return downloads.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((DownloadingViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

}
