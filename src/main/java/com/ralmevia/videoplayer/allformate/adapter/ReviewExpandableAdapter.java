/*
 * Shows a program's review episodes as an expandable list, pairing each date label with the
 * episode list at the same index. setData replaces both lists and the program name together and
 * redraws. Group and child views are recycled and refilled on each call. Tapping an episode opens
 * M3U8Player with its URL, or shows a toast when the URL is empty.
 */
package com.ralmevia.videoplayer.allformate.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ralmevia.videoplayer.allformate.R;
import com.ralmevia.videoplayer.allformate.activity.M3U8Player;
import com.ralmevia.videoplayer.allformate.model.Label;
import com.ralmevia.videoplayer.allformate.model.ReviewEpisode;

import java.util.ArrayList;
import java.util.List;

import common.ui.toast.ToastUtil;

/**
 * A program's past episodes: one group per date label, its episodes as children. Tapping an
 * episode plays its address in M3U8Player (the "program" extra, as ProgramAdapter does).
 */
public class ReviewExpandableAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private List<Label> labels = new ArrayList<>();
    private List<List<ReviewEpisode>> episodes = new ArrayList<>();
    /**
     * Kept only for getProgramName; no view shows it.
     */
    private String programName;

    public ReviewExpandableAdapter(Context context) {
        this.context = context;
    }

    /** labels.get(i) is the date of episodes.get(i). Nulls are taken as empty lists. */
    public void setData(List<Label> labels, List<List<ReviewEpisode>> episodes, String programName) {
        this.labels = labels != null ? labels : new ArrayList<Label>();
        this.episodes = episodes != null ? episodes : new ArrayList<List<ReviewEpisode>>();
        this.programName = programName;
        // Redraws right away, so callers need not notify after setData.
        notifyDataSetChanged();
    }

    public String getProgramName() {
        return programName;
    }

    @Override
    public int getGroupCount() {
        // Lists of unequal length show only their paired part: 3 labels and 2 episode lists give 2
        // groups, and the extra label is never shown.
        return Math.min(labels.size(), episodes.size());
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<ReviewEpisode> group = episodes.get(groupPosition);
        // A null group counts as empty, so getChild is never asked for its children.
        return group == null ? 0 : group.size();
    }

    @Override
    public Label getGroup(int groupPosition) {
        return labels.get(groupPosition);
    }

    @Override
    public ReviewEpisode getChild(int groupPosition, int childPosition) {
        // Throws if either index is out of range; only positions within the counts above are
        // valid.
        return episodes.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Repeats across groups; hasStableIds returns false, so the list does not rely on these
        // ids.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // The ids are positions, which shift when setData changes the lists.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_review_date, parent, false);
        }
        TextView date = (TextView) convertView.findViewById(R.id.tvReviewDate);
        date.setText(getGroup(groupPosition).getText());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_review_episode, parent, false);
        }
        final ReviewEpisode episode = getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.tvEpisodeTime)).setText(episode.getTime());
        ((TextView) convertView.findViewById(R.id.tvEpisodeTitle)).setText(episode.getTitle());
        // Set on every call, so a recycled view plays the episode it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at tap time, so an episode without a URL gives a toast instead of
                // starting a player with nothing to play.
                if (TextUtils.isEmpty(episode.getUrl())) {
                    ToastUtil.show("This episode has no play address.");
                    return;
                }
                Intent intent = new Intent(context, M3U8Player.class);
                intent.putExtra("program", episode.getUrl());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Lets episode rows take clicks and selection.
        return true;
    }
}
