/*
 * Binds each MediaItem in the shared list to a row that shows its title and its address. The list
 * can be added to, removed from, replaced item by item or swapped whole.
 */
package com.ralmevia.videoplayer.allformate.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmevia.videoplayer.allformate.R;
import com.ralmevia.videoplayer.allformate.model.MediaItem;

import java.util.List;

/**
 * Rows of a favorites list (local, online or TV): the title and what it plays. Keeps the caller's
 * list itself, so the fragment and this adapter index the same items. Clicks are handled by the
 * fragments' RecyclerClickListener.
 */
public class MarkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Held by reference, so changes made here are seen by whoever passed the list in, and the
     * reverse.
     */
    private List<MediaItem> items;

    public MarkAdapter(Context context, List<MediaItem> items) {
        this.context = context;
        this.items = items;
    }

    class MarkViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView addressView;

        MarkViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tvMarkTitle);
            addressView = (TextView) itemView.findViewById(R.id.tvMarkAlbum);
        }
    }

    /**
     * Only changes the list; the caller must notify the adapter before the new row appears.
     */
    public void addItem(MediaItem item) {
        items.add(item);
    }

    public void removeItem(MediaItem item) {
        // Removes the first item equal to the given one by equals, and sends no notification
        // either.
        items.remove(item);
    }

    /**
     * Puts newItem in oldItem's place and redraws.
     */
    public void replaceItem(MediaItem oldItem, MediaItem newItem) {
        int index = items.indexOf(oldItem);
        // An item not in the list gives -1 and is left alone, with no redraw.
        if (index != -1) {
            items.set(index, newItem);
            notifyDataSetChanged();
        }
    }

    public void setPrograms(List<MediaItem> items) {
        // Swaps the list reference without notifying, so the caller must trigger the redraw.
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MarkViewHolder(LayoutInflater.from(context).inflate(R.layout.item_mark, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MarkViewHolder markHolder = (MarkViewHolder) holder;
        MediaItem item = items.get(position);
        markHolder.titleView.setText(item.getTitle());
        markHolder.addressView.setText(item.getAddress());
    }
}
