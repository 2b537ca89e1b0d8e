package com.ralmevia.videoplayer.allformate.fragment;

/**
 * Reports each subclass's simple class name to StatsAgent as a page that starts and ends.
 */
public class BaseFragment extends com.shizhefei.fragment.LazyFragment {
    @Override
    protected void onStartLazy() {
        super.onStartLazy();
        com.stats.agent.StatsAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    protected void onStopLazy() {
        super.onStopLazy();
        com.stats.agent.StatsAgent.onPageEnd(getClass().getSimpleName());
    }
}
