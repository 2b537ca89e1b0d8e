/*
 * Lists local video folders, each a Playlist, showing its name and a video count and marking the
 * folder that holds the current video in a different color. The constructor first makes sure
 * App.currentVideo is set by looking up the saved last video id, so bindFolder can compare folder
 * names against it. Clicks and long clicks go to listeners set from outside, using the row's
 * adapter position at click time. The list is shared with the caller; removeFolder edits it in
 * place and redraws, while setFolders only swaps the reference.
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
import com.ralmevia.videoplayer.allformate.model.Playlist;

import java.util.List;

/**
 * @describe 本地资源文件夹列表
 */
public class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context context;
    private List<Playlist> folders;
    private FolderClickListener clickListener;
    private FolderLongClickListener longClickListener;

    public interface FolderClickListener{
        void onItemClick(View view, int position);
    }

    public interface FolderLongClickListener{
        void onItemLongClick(View view, int position);
    }

    public FolderAdapter(Context context, List<Playlist> folders) {
        this.context = context;
        this.folders = folders;
        if (App.currentVideo == null) {
            // The saved id defaults to "-1" when nothing is stored; Long.parseLong throws
            // NumberFormatException if the stored text is not a whole number.
            long videoId = Long.parseLong(App.getInstance().getSavedString("last_video_id", "-1"));
            App.currentVideo = App.videoDao.getVideo(videoId);
        }
    }

    class FolderViewHolder extends RecyclerView.ViewHolder{

        private TextView nameView;
        private TextView countView;

        public FolderViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tvFolderName);
            countView = (TextView) itemView.findViewById(R.id.tvVideoNum);
        }
    }

    public FolderViewHolder createFolderHolder(ViewGroup parent, int viewType) {
        final FolderViewHolder holder = new FolderViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_local_list, parent, false));
        return holder;
    }

    public void setClickListener(FolderClickListener clickListener){
        this.clickListener = clickListener;
    }

    public void setLongClickListener(FolderLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void bindFolder(final FolderViewHolder holder, int position) {

        if (folders != null && getItemCount() > 0) {
            String name = folders.get(position).getName();
            holder.nameView.setText(name);
            // The default color is set on every bind because holders are recycled; otherwise a row
            // that was highlighted before would keep the highlight color.
            holder.nameView.setTextColor(context.getResources().getColor(R.color.title_color));
            // No separator is added, so a count of 12 reads "12Videos".
            String count = folders.get(position).getCount() + "Videos";
            holder.countView.setText(count);

            if (App.currentVideo != null
                    && App.currentVideo.getFolder().equals(name)) {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.list_select_name_color));
            }
            if (clickListener != null) holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when clicked, not captured at bind time, so it stays
                    // right after rows are removed; RecyclerView returns NO_POSITION (-1) if the
                    // row is no longer bound to data.
                    int pos = holder.getAdapterPosition();
                    clickListener.onItemClick(holder.itemView, pos);
                }
            });
            if (longClickListener != null) holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = holder.getAdapterPosition();
                    longClickListener.onItemLongClick(holder.itemView, pos);
                    return true;
                }
            });
        }
    }

    public void removeFolder(Playlist folder) {
        // List.remove(Object) drops the first element equal to folder and does nothing if none
        // matches; notifyDataSetChanged then rebinds all rows.
        folders.remove(folder);
        notifyDataSetChanged();
    }

    public void setFolders(List<Playlist> folders) {
        // No notify call is made here; the caller has to refresh the view after swapping lists.
        this.folders = folders;
    }

    @Override
    public int getItemCount() {
        return folders == null ? 0 : folders.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFolder((FolderViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFolderHolder(parent, viewType);
    }
}
