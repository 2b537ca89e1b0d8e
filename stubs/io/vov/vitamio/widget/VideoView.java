// Stand-in for the Vitamio library: playback is handed on to android.widget.VideoView / android.media.MediaPlayer.
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import io.vov.vitamio.MediaPlayer;

/**
 * A video view that holds one android.widget.VideoView (centred child, see getAndroidVideoView)
 * and hands playback on to it. The platform player's prepared, completion and info events come in
 * through listeners set on that inner view (buffering updates through the android.media.MediaPlayer
 * it prepares) and are passed on to the Vitamio listeners with a MediaPlayer wrapper. Positions and
 * durations are in milliseconds, as in the inner view.
 */
public class VideoView extends FrameLayout implements MediaController.MediaPlayerControl {

    public static final int VIDEO_LAYOUT_ORIGIN = 0;
    public static final int VIDEO_LAYOUT_SCALE = 1;
    public static final int VIDEO_LAYOUT_STRETCH = 2;
    public static final int VIDEO_LAYOUT_ZOOM = 3;

    private final InnerVideoView mVideoView;
    private final Relay mRelay = new Relay();

    private MediaController mMediaController;
    private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    private MediaPlayer.OnInfoListener mOnInfoListener;
    private MediaPlayer mWrapper;

    private int mBufferPercent;
    private int mVideoWidth;
    private int mVideoHeight;
    /** Last mode given to setVideoLayout, -1 while none was given. */
    private int mLayoutMode = -1;
    private float mAspectRatio;
    private long mPausedPosition;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mVideoView = new InnerVideoView(context);
        mVideoView.setOnPreparedListener(mRelay);
        mVideoView.setOnCompletionListener(mRelay);
        mVideoView.setOnInfoListener(mRelay);
        addView(mVideoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** The platform view doing the playback. */
    public android.widget.VideoView getAndroidVideoView() {
        return mVideoView;
    }

    /** Kept for callers; the platform player manages its own buffer. */
    public void setBufferSize(int bufferSize) {
    }

    /**
     * Sizes the inner view inside this view (or the screen, before this view is laid out).
     * layout: 0 original size (scaled down only if larger than the space), 1 scale to fit keeping
     * the aspect ratio, 2 stretch to fill, 3 zoom to fill keeping the aspect ratio (cropped).
     * aspectRatio is width / height of the video; 0 or less means the video's own (or the
     * space's, while the video size is unknown). The mode is applied again when the video size
     * becomes known and when this view changes size.
     */
    public void setVideoLayout(int layout, float aspectRatio) {
        mLayoutMode = layout;
        mAspectRatio = aspectRatio;

        int winW = getWidth();
        int winH = getHeight();
        if (winW <= 0 || winH <= 0) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            winW = dm.widthPixels;
            winH = dm.heightPixels;
        }
        if (winW <= 0 || winH <= 0) {
            return;
        }
        float winRatio = winW / (float) winH;
        boolean sizeKnown = mVideoWidth > 0 && mVideoHeight > 0;
        float videoRatio = aspectRatio > 0 ? aspectRatio
                : sizeKnown ? mVideoWidth / (float) mVideoHeight : winRatio;

        int width;
        int height;
        switch (layout) {
            case VIDEO_LAYOUT_ORIGIN:
                if (!sizeKnown) {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    height = mVideoHeight;
                    width = Math.round(height * videoRatio);
                    if (width > winW || height > winH) {
                        int[] fit = fit(winW, winH, winRatio, videoRatio);
                        width = fit[0];
                        height = fit[1];
                    }
                }
                break;
            case VIDEO_LAYOUT_STRETCH:
                width = winW;
                height = winH;
                break;
            case VIDEO_LAYOUT_ZOOM:
                if (winRatio < videoRatio) {
                    height = winH;
                    width = Math.round(winH * videoRatio);
                } else {
                    width = winW;
                    height = Math.round(winW / videoRatio);
                }
                break;
            case VIDEO_LAYOUT_SCALE:
            default:
                int[] fit = fit(winW, winH, winRatio, videoRatio);
                width = fit[0];
                height = fit[1];
                break;
        }

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mVideoView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        lp.gravity = Gravity.CENTER;
        mVideoView.setLayoutParams(lp);
    }

    private static int[] fit(int winW, int winH, float winRatio, float videoRatio) {
        if (winRatio < videoRatio) {
            return new int[]{winW, Math.round(winW / videoRatio)};
        }
        return new int[]{Math.round(winH * videoRatio), winH};
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mLayoutMode >= 0 && (w != oldw || h != oldh)) {
            // Not during the layout pass itself.
            post(new Runnable() {
                @Override
                public void run() {
                    setVideoLayout(mLayoutMode, mAspectRatio);
                }
            });
        }
    }

    /** Shows the controller over this view and lets it drive playback. */
    public void setMediaController(MediaController controller) {
        if (mMediaController != null && mMediaController != controller) {
            mMediaController.hide();
            if (mMediaController.getParent() == this) {
                removeView(mMediaController);
            }
        }
        mMediaController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            controller.setAnchorView(this);
        }
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
        mOnBufferingUpdateListener = l;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        mOnInfoListener = l;
    }

    public void setVideoPath(String path) {
        resetVideoState();
        mVideoView.setVideoPath(path);
    }

    public void setVideoURI(Uri uri) {
        resetVideoState();
        mVideoView.setVideoURI(uri);
    }

    private void resetVideoState() {
        mVideoWidth = 0;
        mVideoHeight = 0;
        mBufferPercent = 0;
        mPausedPosition = 0;
    }

    @Override
    public void start() {
        mVideoView.start();
    }

    /** Pauses and remembers the position for resume(). */
    @Override
    public void pause() {
        mVideoView.pause();
        mPausedPosition = mVideoView.getCurrentPosition();
    }

    /**
     * Called when the screen comes back after pause(). If the platform player lost the position
     * meanwhile (its surface was released and the video reopened), seeks back to where it was
     * paused. It does not start playback. (android.widget.VideoView.resume() is not used: it
     * reopens the video from the start.)
     */
    public void resume() {
        long paused = mPausedPosition;
        mPausedPosition = 0;
        if (paused > 0 && mVideoView.getCurrentPosition() < paused) {
            mVideoView.seekTo((int) paused);
        }
    }

    @Override
    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    /** ms; before the video is prepared the platform view applies it once prepared. */
    @Override
    public void seekTo(long msec) {
        mVideoView.seekTo((int) msec);
    }

    @Override
    public long getCurrentPosition() {
        return mVideoView.getCurrentPosition();
    }

    /** ms; the platform view reports -1 while the duration is unknown. */
    @Override
    public long getDuration() {
        return mVideoView.getDuration();
    }

    @Override
    public int getBufferPercentage() {
        return mBufferPercent;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public void stopPlayback() {
        mPausedPosition = 0;
        mVideoView.stopPlayback();
        if (mMediaController != null) {
            mMediaController.hide();
        }
    }

    /** A touch down toggles the controller; the touch is not consumed. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && mMediaController != null) {
            if (mMediaController.isShowing()) {
                mMediaController.hide();
            } else {
                mMediaController.show();
            }
        }
        return false;
    }

    private MediaPlayer wrap(android.media.MediaPlayer mp) {
        if (mWrapper == null || mWrapper.getAndroidMediaPlayer() != mp) {
            mWrapper = new MediaPlayer(mp);
        }
        return mWrapper;
    }

    /** Receives the platform player's events and passes them on. */
    private final class Relay implements android.media.MediaPlayer.OnPreparedListener,
            android.media.MediaPlayer.OnCompletionListener, android.media.MediaPlayer.OnInfoListener,
            android.media.MediaPlayer.OnBufferingUpdateListener {

        @Override
        public void onPrepared(android.media.MediaPlayer mp) {
            if (mp != null) {
                mVideoWidth = mp.getVideoWidth();
                mVideoHeight = mp.getVideoHeight();
                // android.widget.VideoView has no buffering listener of its own.
                mp.setOnBufferingUpdateListener(this);
            }
            if (mLayoutMode >= 0) {
                setVideoLayout(mLayoutMode, mAspectRatio);
            }
            if (mMediaController != null) {
                mMediaController.show();
            }
        }

        @Override
        public void onCompletion(android.media.MediaPlayer mp) {
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(wrap(mp));
            }
        }

        @Override
        public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
            return mOnInfoListener != null && mOnInfoListener.onInfo(wrap(mp), what, extra);
        }

        @Override
        public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
            mBufferPercent = percent;
            if (mOnBufferingUpdateListener != null) {
                mOnBufferingUpdateListener.onBufferingUpdate(wrap(mp), percent);
            }
        }
    }

    /**
     * The platform view; it keeps the video's aspect ratio inside whatever space it gets, so when
     * setVideoLayout has given it a fixed size it takes exactly that size instead.
     */
    private static final class InnerVideoView extends android.widget.VideoView {

        InnerVideoView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp != null && lp.width >= 0 && lp.height >= 0) {
                setMeasuredDimension(lp.width, lp.height);
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }
}
