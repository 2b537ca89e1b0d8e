/*
 * Lists local videos, showing each one's title, formatted size, duration and thumbnail, and colors
 * the title of the video whose id matches App.currentVideo. A null list passed to the constructor
 * or to setVideos is replaced with an empty one, so getItemCount and binding never see null.
 * Clicks and long clicks go to listeners set from outside, with the row's position read at click
 * time. setVideos swaps the list without notifying, so the caller must refresh the view.
 */
package com.ralmevia.videoplayer.allformate.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmevia.videoplayer.allformate.R;
import com.ralmevia.videoplayer.allformate.app.App;
import com.ralmevia.videoplayer.allformate.model.VideoItem;
import com.ralmevia.videoplayer.allformate.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 本地资源视频列表
 */
public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<VideoItem> videos;
    private VideoClickListener clickListener;
    private VideoLongClickListener longClickListener;

    public interface VideoClickListener {
        void onItemClick(View view, int position);
    }

    public interface VideoLongClickListener {
        void onItemLongClick(View view, int position);
    }

    public VideoAdapter(Context context, List<VideoItem> videos) {
        this.context = context;
        if (videos == null) {
            // An empty list with capacity 1 gives getItemCount 0 rather than a
            // NullPointerException.
            this.videos = new ArrayList<>(1);
        } else {
            this.videos = videos;
        }
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView sizeView;
        private TextView durationView;
        private ImageView thumbnailView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tvVideoTitle);
            sizeView = (TextView) itemView.findViewById(R.id.tvVideoSize);
            durationView = (TextView) itemView.findViewById(R.id.tvVideoDuration);
            thumbnailView = (ImageView) itemView.findViewById(R.id.ivThumbnail);
        }
    }

    public VideoViewHolder createVideoHolder(ViewGroup parent, int viewType) {
        final VideoViewHolder holder = new VideoViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_video_list, parent, false));
        return holder;
    }

    public void setClickListener(VideoClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLongClickListener(VideoLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void bindVideo(final VideoViewHolder holder, int position) {
        VideoItem video = videos.get(position);

        holder.titleView.setText(video.getTitle());
        // The color is reset on each bind because holders are reused; without this, a row recycled
        // from the current video would stay in the highlight color.
        holder.titleView.setTextColor(context.getResources().getColor(R.color.title_color));
        holder.sizeView.setText(CommonUtils.formatSize(video.getSize()));
        // The value is divided by 1000 with integer division and then cast to int before
        // formatting: 125400 becomes 125, with the remainder dropped.
        holder.durationView.setText(CommonUtils.formatDuration((int) (video.getDuration() / 1000L)));
        // A new BitmapDrawable is built on each bind from the item's thumbnail bitmap.
        holder.thumbnailView.setBackgroundDrawable(new BitmapDrawable(videos.get(position).getThumbnail()));

        if (App.currentVideo != null
                && App.currentVideo.getId() == video.getId()) {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.list_select_name_color));
        }
        if (clickListener != null) holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it reflects later inserts or removals; it
                // is NO_POSITION (-1) when the row is no longer bound.
                int pos = holder.getAdapterPosition();
                clickListener.onItemClick(holder.itemView, pos);
            }
        });
        if (longClickListener != null) holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int pos = holder.getAdapterPosition();
                longClickListener.onItemLongClick(holder.itemView, pos);
                // Returning true marks the long press as handled, so no ordinary click follows it.
                return true;
            }
        });
    }

    public void setVideos(List<VideoItem> videos) {
        if (videos == null) {
            this.videos = new ArrayList<>(1);
        } else {
            this.videos = videos;
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindVideo((VideoViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createVideoHolder(parent, viewType);
    }
}
