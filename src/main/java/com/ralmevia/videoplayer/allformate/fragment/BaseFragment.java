package com.ralmevia.videoplayer.allformate.fragment;

/**
 * Passes each subclass's simple class name to com.a.a.b in af and ag.
 */
public class BaseFragment extends com.shizhefei.a.b {
    @Override
    protected void af() {
        super.af();
        com.stats.agent.StatsAgent.b(getClass().getSimpleName());
    }

    @Override
    protected void onStopLazy() {
        super.onStopLazy();
        com.stats.agent.StatsAgent.a(getClass().getSimpleName());
    }
}
