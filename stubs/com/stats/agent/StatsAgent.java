// Stand-in for the stats/analytics agent library, written for this app; it records nothing.
package com.stats.agent;

import android.content.Context;

/** Analytics entry points; all of them do nothing. */
public class StatsAgent {

    public enum EScenarioType {
        E_UM_NORMAL
    }

    private StatsAgent() {
    }

    public static void setEnabled(boolean enabled) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void setScenarioType(Context context, EScenarioType type) {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }
}
