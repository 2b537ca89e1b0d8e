/*
 * Shows completed downloads in a RecyclerView, one row per Category taken from App.categories,
 * with its name and its from text. The adapter publishes itself through a static weak reference,
 * so other code can call getInstance and then refresh, which re-reads App.categories and redraws
 * every row.
 */
package com.ralmevia.videoplayer.allformate.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmevia.videoplayer.allformate.R;
import com.ralmevia.videoplayer.allformate.app.App;
import com.ralmevia.videoplayer.allformate.model.Category;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * @describe 下载完成界面item适配器
 */
public class DownloadedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Category> items;
    /**
     * Holds only the most recently constructed adapter; the weak reference lets that adapter be
     * collected with its screen instead of being kept alive by this static field.
     */
    private static WeakReference<DownloadedAdapter> instance;

    public DownloadedAdapter(Context context) {
        this.context = context;
        // Shares the list object held in App.categories rather than copying it, so changes made to
        // that same list show after a notify call.
        this.items = App.categories;
        instance = new WeakReference<>(this);
    }

    public static DownloadedAdapter getInstance(){
        // Returns null before any adapter has been constructed, or once the last one has been
        // collected.
        return (instance != null) ? instance.get() : null;
    }

    class DownloadedViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView fromView;

        public DownloadedViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tvDownloadedName);
            fromView = (TextView) itemView.findViewById(R.id.tvFrom);
        }
    }

    public DownloadedViewHolder createItemHolder(ViewGroup parent, int viewType) {
        final DownloadedViewHolder holder = new DownloadedViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_downloaded, parent, false));
        return holder;
    }

    public void bindItem(DownloadedViewHolder holder, int position) {
        Category category = items.get(position);
        holder.nameView.setText(category.getName());
        holder.fromView.setText(category.getFrom());
    }

    public void refresh(){
        // Re-reading the field picks up a new list that App.categories now points to, not just
        // changes inside the old one; notifyDataSetChanged then rebinds every visible row.
        items = App.categories;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((DownloadedViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }
}
