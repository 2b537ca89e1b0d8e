package com.ralmevia.videoplayer.allformate.util;

import com.ralmevia.videoplayer.allformate.R;

public class Constants {
    /** Downloaded videos are saved here. */
    public static final String DOWNLOAD_DIR = AppPaths.VIDEO_DIR;

    /** Colours of the pull-to-refresh spinner. */
    public static final int[] REFRESH_COLORS = {R.color.refresh_1, R.color.refresh_2, R.color.refresh_3};
}
