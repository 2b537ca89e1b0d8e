package com.ralmevia.videoplayer.allformate.service;

import android.content.Context;
import android.os.Binder;
import android.text.TextUtils;

import com.ralmevia.videoplayer.allformate.R;
import com.ralmevia.videoplayer.allformate.app.App;
import com.ralmevia.videoplayer.allformate.model.BackgroundTask;
import com.ralmevia.videoplayer.allformate.model.GroupedLabels;
import com.ralmevia.videoplayer.allformate.model.Label;
import com.ralmevia.videoplayer.allformate.model.NeuProgram;
import com.ralmevia.videoplayer.allformate.model.ResultHolder;
import com.ralmevia.videoplayer.allformate.model.ReviewEpisode;
import com.ralmevia.videoplayer.allformate.service.callback.ChannelCallback;
import com.ralmevia.videoplayer.allformate.service.callback.ChannelListCallback;
import com.ralmevia.videoplayer.allformate.service.callback.ResultCallback;
import com.ralmevia.videoplayer.allformate.util.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the TV program lists and a program's past episodes. Each load reads its server address
 * from the saved settings when called, fetches and parses on the BackgroundTask thread, and answers
 * the callback on the main thread. An unreachable server or unusable data gives empty lists, never
 * null and never no answer.
 *
 * <p>Data format, UTF-8 plain text, one item a line. Blank lines and lines starting with '#' are
 * skipped, and so is any line missing a required part.
 * <ul>
 * <li>Program list: {@code NAME,URL}. NAME is everything before the first comma, URL the rest;
 * both are trimmed and must be non-empty.</li>
 * <li>Episode list: {@code DATE,TIME,TITLE,URL}. DATE is before the first comma, TIME between the
 * first and second, URL after the last, and TITLE everything between (it may contain commas).
 * DATE and URL must be non-empty. Episodes are grouped by DATE: groups in the order their date
 * first appears, episodes in file order.</li>
 * </ul>
 */
public class TaskBinder extends Binder {
    /** Setting holding the address of the BYR program list. */
    public static final String KEY_BYR_PROGRAM_URL = "byr_program_url";
    /** Setting holding the address of the NEU program list. */
    public static final String KEY_NEU_PROGRAM_URL = "neu_program_url";
    /** Setting holding the NEU review address; "?program=NAME" is appended to it. */
    public static final String KEY_NEU_REVIEW_URL = "neu_review_url";
    /** Name of the query parameter carrying the program name to the review address. */
    public static final String REVIEW_PARAM = "program";

    private static final String ENCODING = "UTF-8";
    /** What CommonUtils.readText answers on any failure. */
    private static final String READ_FAILED = "null";

    private final Context context;

    public TaskBinder(Context context) {
        this.context = context;
    }

    public void loadByrChannels(final ChannelCallback callback) {
        final String url = setting(KEY_BYR_PROGRAM_URL, R.string.default_byr_program_url);
        new ProgramListTask(url) {
            @Override
            protected void onResult(ResultHolder<List<NeuProgram>> result) {
                if (callback != null) callback.onChannels(result.getData());
            }
        }.execute();
    }

    public void loadNeuChannels(final ChannelListCallback callback) {
        final String url = setting(KEY_NEU_PROGRAM_URL, R.string.default_neu_program_url);
        new ProgramListTask(url) {
            @Override
            protected void onResult(ResultHolder<List<NeuProgram>> result) {
                if (callback != null) callback.onChannelList(result.getData());
            }
        }.execute();
    }

    public void loadUrlResult(String programName, final ResultCallback callback) {
        final String url = reviewUrl(
                setting(KEY_NEU_REVIEW_URL, R.string.default_neu_review_url), programName);
        new BackgroundTask<GroupedLabels>() {
            @Override
            protected ResultHolder<GroupedLabels> produceResult(ResultHolder<GroupedLabels> result) {
                result.setData(parseEpisodes(CommonUtils.readText(url, ENCODING)));
                return result;
            }

            @Override
            protected void onResult(ResultHolder<GroupedLabels> result) {
                if (callback != null) callback.onResult(result.getData());
            }
        }.execute();
    }

    /** Fetches and parses a program list; the subclass delivers it. */
    private abstract static class ProgramListTask extends BackgroundTask<List<NeuProgram>> {
        private final String url;

        ProgramListTask(String url) {
            this.url = url;
        }

        @Override
        protected ResultHolder<List<NeuProgram>> produceResult(ResultHolder<List<NeuProgram>> result) {
            result.setData(parsePrograms(CommonUtils.readText(url, ENCODING)));
            return result;
        }
    }

    /** The saved setting, or the string resource when it is unset or empty. */
    private String setting(String key, int defaultRes) {
        String value = App.getInstance().getSavedString(key, "");
        return TextUtils.isEmpty(value) ? context.getString(defaultRes) : value;
    }

    /** The review address for a program: base + "?program=" (or "&program=") + encoded name. */
    public static String reviewUrl(String base, String programName) {
        String name = programName == null ? "" : programName;
        String encoded;
        try {
            encoded = URLEncoder.encode(name, ENCODING);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return base + (base.indexOf('?') >= 0 ? '&' : '?') + REVIEW_PARAM + "=" + encoded;
    }

    /** Parses a program list (see the class comment); null or readText's "null" gives an empty list. */
    public static List<NeuProgram> parsePrograms(String text) {
        List<NeuProgram> programs = new ArrayList<>();
        for (String line : lines(text)) {
            int comma = line.indexOf(',');
            if (comma < 0) continue;
            String name = line.substring(0, comma).trim();
            String url = line.substring(comma + 1).trim();
            if (name.isEmpty() || url.isEmpty()) continue;
            programs.add(new NeuProgram(name, url));
        }
        return programs;
    }

    /**
     * Parses an episode list (see the class comment) into date labels and, in parallel, each
     * date's episodes. Null or readText's "null" gives two empty lists.
     */
    public static GroupedLabels parseEpisodes(String text) {
        Map<String, List<ReviewEpisode>> byDate = new LinkedHashMap<>();
        for (String line : lines(text)) {
            int first = line.indexOf(',');
            int second = first < 0 ? -1 : line.indexOf(',', first + 1);
            int last = line.lastIndexOf(',');
            if (second < 0 || last <= second) continue;
            String date = line.substring(0, first).trim();
            String time = line.substring(first + 1, second).trim();
            String title = line.substring(second + 1, last).trim();
            String url = line.substring(last + 1).trim();
            if (date.isEmpty() || url.isEmpty()) continue;
            List<ReviewEpisode> group = byDate.get(date);
            if (group == null) {
                group = new ArrayList<>();
                byDate.put(date, group);
            }
            group.add(new ReviewEpisode(time, title, url));
        }
        List<Label> labels = new ArrayList<>();
        List<List<ReviewEpisode>> groups = new ArrayList<>();
        for (Map.Entry<String, List<ReviewEpisode>> entry : byDate.entrySet()) {
            labels.add(new Label(entry.getKey()));
            groups.add(entry.getValue());
        }
        return new GroupedLabels(labels, groups);
    }

    /** The trimmed, non-blank, non-comment lines of a fetched text. */
    private static List<String> lines(String text) {
        List<String> lines = new ArrayList<>();
        if (text == null || READ_FAILED.equals(text)) return lines;
        for (String raw : text.split("\r?\n|\r")) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            lines.add(line);
        }
        return lines;
    }
}
