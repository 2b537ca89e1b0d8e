package com.ralmevia.videoplayer.allformate.fragment;

/**
 * Passes each subclass's simple class name to com.a.a.b in af and ag.
 */
public class BaseFragment extends com.shizhefei.a.b {
    @Override
    protected void af() {
        super.af();
        com.a.a.b.b(getClass().getSimpleName());
    }

    @Override
    protected void ag() {
        super.ag();
        com.a.a.b.a(getClass().getSimpleName());
    }
}
