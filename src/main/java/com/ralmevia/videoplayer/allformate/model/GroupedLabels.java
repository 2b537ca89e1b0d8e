/*
 * Pairs a label list with a list of episode groups. Both references are stored as given, not
 * copied, so later changes by the caller show through.
 */
package com.ralmevia.videoplayer.allformate.model;

import java.util.List;

public class GroupedLabels {
    private List<Label> labels;
    private List<List<ReviewEpisode>> groups;

    public GroupedLabels(List<Label> labels, List<List<ReviewEpisode>> groups) {
        this.labels = labels;
        this.groups = groups;
    }

    public List<Label> getLabels() {
        return labels;
    }

    public List<List<ReviewEpisode>> getGroups() {
        return groups;
    }
}
