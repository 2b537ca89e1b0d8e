/*
 * Fills a list of recommended apps from parallel resource-id arrays. Each row maps to an entry of
 * RecommendActivity.packageNames, which both getItem and the download button use.
 */
package com.ralmevia.videoplayer.allformate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmevia.videoplayer.allformate.R;
import com.ralmevia.videoplayer.allformate.activity.RecommendActivity;

/**
 * The recommended apps: icon, name and description, and a download button that hands the row's
 * package name (RecommendActivity.packageNames) to the listener.
 */
public class RecommendAdapter extends BaseAdapter {
    private Context context;
    private int[] icons;
    /**
     * String resource ids. Its length is the row count, so icons, descriptions and
     * RecommendActivity.packageNames must each be at least this long.
     */
    private int[] names;
    private int[] descriptions;
    private OnDownloadListener listener;

    public interface OnDownloadListener {
        void onDownload(String packageName);
    }

    public RecommendAdapter(Context context, int[] icons, int[] names, int[] descriptions) {
        this.context = context;
        this.icons = icons;
        this.names = names;
        this.descriptions = descriptions;
    }

    public void setListener(OnDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        // The item is the row's package name, not a resource id.
        return RecommendActivity.packageNames[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no recycled view is given; a recycled one is refilled below.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_recommend, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.ivAppIcon)).setImageResource(icons[position]);
        ((TextView) convertView.findViewById(R.id.tvAppName)).setText(names[position]);
        ((TextView) convertView.findViewById(R.id.tvAppDesc)).setText(descriptions[position]);
        // Replaced on every call with the final position captured, so a recycled row sends its
        // current row's package; with no listener set, the tap is ignored.
        convertView.findViewById(R.id.btnDownload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDownload(RecommendActivity.packageNames[position]);
                }
            }
        });
        return convertView;
    }
}
