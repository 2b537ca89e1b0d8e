// Stand-in for the Vitamio library: playback is handed on to android.widget.VideoView / android.media.MediaPlayer.
package io.vov.vitamio.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Base of an on-screen playback controller. It is an overlay view: VideoView.setMediaController
 * adds it on top of the video (setAnchorView) and gives it the player (setMediaPlayer). It starts
 * hidden; show() makes it visible and hides it again after a timeout.
 *
 * Subclasses supply the content (inflate it into this FrameLayout) and override setProgress() and
 * updatePausePlay(), which are called on show() and then every second while it is showing.
 */
public class MediaController extends FrameLayout {

    /** What the controller drives; VideoView implements it. */
    public interface MediaPlayerControl {
        void start();

        void pause();

        long getDuration();

        long getCurrentPosition();

        void seekTo(long pos);

        boolean isPlaying();

        int getBufferPercentage();
    }

    /** Default time in ms before show() hides the controller again. */
    public static final int DEFAULT_TIMEOUT = 3000;
    private static final int PROGRESS_INTERVAL = 1000;

    protected MediaPlayerControl mPlayer;
    private View mAnchor;
    private boolean mShowing;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mShowing) {
                setProgress();
                updatePausePlay();
                mHandler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public MediaController(Context context) {
        super(context);
        setVisibility(View.GONE);
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
        updatePausePlay();
    }

    /**
     * The view the controller is shown over. If the anchor is a ViewGroup the controller is added
     * to it, filling it; otherwise it is added to the anchor's parent.
     */
    public void setAnchorView(View view) {
        mAnchor = view;
        if (view == null || getParent() != null) {
            return;
        }
        ViewGroup host = null;
        if (view instanceof ViewGroup) {
            host = (ViewGroup) view;
        } else if (view.getParent() instanceof ViewGroup) {
            host = (ViewGroup) view.getParent();
        }
        if (host != null) {
            host.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void show() {
        show(DEFAULT_TIMEOUT);
    }

    /** Shows the controller; a timeout of 0 keeps it up until hide(). */
    public void show(int timeout) {
        mShowing = true;
        setVisibility(View.VISIBLE);
        mHandler.removeCallbacks(mProgressRunnable);
        mProgressRunnable.run();
        mHandler.removeCallbacks(mHideRunnable);
        if (timeout > 0) {
            mHandler.postDelayed(mHideRunnable, timeout);
        }
    }

    public void hide() {
        mHandler.removeCallbacks(mHideRunnable);
        mHandler.removeCallbacks(mProgressRunnable);
        if (mShowing) {
            mShowing = false;
            setVisibility(View.GONE);
        }
    }

    public boolean isShowing() {
        return mShowing;
    }

    /** Toggles between playing and paused. */
    public void doPauseResume() {
        if (mPlayer == null) {
            return;
        }
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else {
            mPlayer.start();
        }
        updatePausePlay();
    }

    /** Refreshes the position display; returns the current position in ms. */
    protected long setProgress() {
        return mPlayer == null ? 0 : mPlayer.getCurrentPosition();
    }

    /** Refreshes the play/pause display. */
    protected void updatePausePlay() {
    }

    @Override
    protected void onDetachedFromWindow() {
        hide();
        super.onDetachedFromWindow();
    }
}
