package com.ralmevia.videoplayer.allformate.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmevia.videoplayer.allformate.R;
import com.ralmevia.videoplayer.allformate.app.App;
import com.ralmevia.videoplayer.allformate.util.DownloadTask;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Rows of the wait queue, App.waitingTasks, one title per task. The adapter sets no click
 * listeners: DownloadingFragment attaches a RecyclerClickListener to the list instead.
 */
public class WaitDownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The most recently constructed adapter, held weakly so this static field does not keep it
     * alive.
     */
    private static WeakReference<WaitDownloadAdapter> instance;

    public WaitDownloadAdapter(Context context) {
        this.context = context;
        instance = new WeakReference<>(this);
    }

    /**
     * Returns null before any adapter has been constructed, or once the latest one has been
     * collected.
     */
    public static WaitDownloadAdapter getInstance() {
        return (instance != null) ? instance.get() : null;
    }

    class WaitDownloadViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;

        public WaitDownloadViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tvWaitName);
        }
    }

    /**
     * App.waitingTasks is read on every call rather than kept in a field, so rows follow the
     * queue's current contents, which other classes change in place. A null list counts as empty.
     */
    private List<DownloadTask> tasks() {
        return App.waitingTasks;
    }

    public WaitDownloadViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_wait_download, parent, false);
        return new WaitDownloadViewHolder(view);
    }

    public void bindItem(WaitDownloadViewHolder holder, int position) {
        DownloadTask task = tasks().get(position);
        holder.nameView.setText(task.title);
    }

    @Override
    public int getItemCount() {
        List<DownloadTask> tasks = tasks();
        return (tasks != null) ? tasks.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((WaitDownloadViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }
}
