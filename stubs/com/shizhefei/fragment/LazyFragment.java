// Stand-in for the shizhefei lazy-fragment library, written for this app.
package com.shizhefei.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A fragment that builds its content lazily, the first time it is visible to the user.
 *
 * <p>onCreateView returns a FrameLayout that the fragment keeps for its whole life, so a pager
 * that drops and rebuilds the page's view gets the same content back. onCreateLazy is called
 * once, as soon as the view exists and the user-visible hint is true (at onActivityCreated for a
 * fragment added directly, or when a pager makes the page primary). Afterwards onStartLazy,
 * onResumeLazy, onPauseLazy and onStopLazy follow the visibility of the created content.
 */
public class LazyFragment extends Fragment {
    private FrameLayout container;
    private LayoutInflater inflater;
    private Bundle savedState;
    private boolean contentCreated;
    private boolean hasView;
    private boolean started;
    private boolean resumed;
    private boolean shown;
    private boolean lazyResumed;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.savedState = savedInstanceState;
        if (container == null) {
            container = new FrameLayout(inflater.getContext());
            container.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else if (container.getParent() != null) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
        hasView = true;
        return container;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        update();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        update();
    }

    @Override
    public void onStart() {
        super.onStart();
        started = true;
        update();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        update();
    }

    @Override
    public void onPause() {
        resumed = false;
        update();
        super.onPause();
    }

    @Override
    public void onStop() {
        started = false;
        update();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        hasView = false;
        update();
        super.onDestroyView();
    }

    /** Brings the lazy state in line with the fragment's view, visibility hint and lifecycle. */
    private void update() {
        if (!contentCreated && hasView && getUserVisibleHint()) {
            contentCreated = true;
            onCreateLazy(savedState);
        }
        boolean wantShown = contentCreated && hasView && getUserVisibleHint() && started;
        boolean wantResumed = wantShown && resumed;
        if (wantShown && !shown) {
            shown = true;
            onStartLazy();
        }
        if (wantResumed && !lazyResumed) {
            lazyResumed = true;
            onResumeLazy();
        }
        if (!wantResumed && lazyResumed) {
            lazyResumed = false;
            onPauseLazy();
        }
        if (!wantShown && shown) {
            shown = false;
            onStopLazy();
        }
    }

    /** Content creation hook, called once, the first time the fragment is visible. */
    protected void onCreateLazy(Bundle savedInstanceState) {
    }

    /** Called each time the created content becomes visible. */
    protected void onStartLazy() {
    }

    /** Called when the created content is visible and the fragment resumed. */
    protected void onResumeLazy() {
    }

    /** Called when the content stops being visible or the fragment pauses while visible. */
    protected void onPauseLazy() {
    }

    /** Called when the content stops being visible or the fragment stops while visible. */
    protected void onStopLazy() {
    }

    protected void setContentView(int layoutResID) {
        FrameLayout root = requireContainer();
        LayoutInflater li = inflater != null ? inflater : LayoutInflater.from(root.getContext());
        setContentView(li.inflate(layoutResID, root, false));
    }

    protected void setContentView(View view) {
        FrameLayout root = requireContainer();
        root.removeAllViews();
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        root.addView(view);
    }

    public View findViewById(int id) {
        return container == null ? null : container.findViewById(id);
    }

    public FragmentActivity getBaseActivity() {
        return getActivity();
    }

    private FrameLayout requireContainer() {
        if (container == null) {
            throw new IllegalStateException("setContentView called before the fragment has a view");
        }
        return container;
    }
}
