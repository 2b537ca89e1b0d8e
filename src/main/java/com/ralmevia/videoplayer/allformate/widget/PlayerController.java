/*
 * Extends Vitamio's MediaController with its own layout. The parent's update cycle calls
 * setProgress and updatePausePlay, which here draw the position, buffer and play state onto a
 * 0..1000 seek bar. Taps on play/pause and lock do their action and then restart the hide timeout.
 * While the seek bar is dragged, a flag freezes the periodic updates and each user move seeks the
 * player directly. The lock button keeps its state in locked and passes it to
 * VideoPlayerActivity.setOrientationLock.
 */
package com.ralmevia.videoplayer.allformate.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralmevia.videoplayer.allformate.R;
import com.ralmevia.videoplayer.allformate.activity.VideoPlayerActivity;
import com.ralmevia.videoplayer.allformate.service.callback.PlayCallback;

import io.vov.vitamio.widget.MediaController;

import java.util.Locale;

/**
 * The player's on-screen controller (layout player_controller): title and clock on top, a rotation
 * lock button on the left, and play/pause, position, seek bar and duration at the bottom.
 * VideoView.setMediaController puts it over the video and gives it the player; it starts hidden.
 */
public class PlayerController extends MediaController {

    /**
     * Seek bar range; positions map to thousandths of the duration.
     */
    private static final int SEEK_MAX = 1000;
    /** Kept up while the seek bar is dragged. */
    private static final int DRAG_TIMEOUT = 3600000;

    private final PlayCallback callback;
    private final VideoPlayerActivity activity;

    private final ImageView ivLock;
    private final ImageView ivPlayPause;
    private final SeekBar sbProgress;
    private final TextView tvCurrentTime;
    private final TextView tvTotalTime;
    private final TextView tvSystemTime;
    private final TextView tvVideoTitle;

    /**
     * Starts false; only setLocked changes it.
     */
    private boolean locked;
    /**
     * True between touch start and touch stop; setProgress skips its updates meanwhile so the
     * thumb is not pulled back.
     */
    private boolean dragging;

    public PlayerController(Context context, PlayCallback callback, VideoPlayerActivity activity) {
        super(context);
        this.callback = callback;
        this.activity = activity;

        // attachToRoot true makes the layout's views children of this controller, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.player_controller, this, true);
        ivLock = (ImageView) findViewById(R.id.ivLock);
        ivPlayPause = (ImageView) findViewById(R.id.ivPlayPause);
        sbProgress = (SeekBar) findViewById(R.id.sbProgress);
        tvCurrentTime = (TextView) findViewById(R.id.tvCurrentTime);
        tvTotalTime = (TextView) findViewById(R.id.tvTotalTime);
        tvSystemTime = (TextView) findViewById(R.id.tvSystemTime);
        tvVideoTitle = (TextView) findViewById(R.id.tvVideoTitle);

        sbProgress.setMax(SEEK_MAX);
        sbProgress.setOnSeekBarChangeListener(seekListener);

        ivPlayPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // doPauseResume toggles the player; show then restarts the hide countdown so the
                // controller stays up after the tap.
                doPauseResume();
                show(DEFAULT_TIMEOUT);
            }
        });

        ivLock.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setLocked(!locked);
                show(DEFAULT_TIMEOUT);
            }
        });
        // Draws the initial unlocked icon without calling setLocked, so the activity is not asked
        // to change its lock.
        showLockState();
    }

    /** The video's title; null or empty hides the title. */
    public void setTitle(String title) {
        tvVideoTitle.setText(title);
        tvVideoTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    /** The clock text ("HH:mm"), sent by the activity every second. */
    public void setTime(String time) {
        tvSystemTime.setText(time);
    }

    /** Locks or unlocks the screen orientation through the activity. */
    public void setLocked(boolean lock) {
        locked = lock;
        showLockState();
        activity.setOrientationLock(lock);
    }

    private void showLockState() {
        ivLock.setImageResource(locked ? R.drawable.player_ctrl_locked : R.drawable.player_ctrl_unlocked);
        ivLock.setSelected(locked);
        ivLock.setContentDescription(locked ? "Unlock rotation" : "Lock rotation");
    }

    @Override
    protected long setProgress() {
        // Returning 0 while dragging leaves the seek bar where the user's finger put it.
        if (mPlayer == null || dragging) {
            return 0;
        }
        long position = mPlayer.getCurrentPosition();
        long duration = mPlayer.getDuration();
        if (duration > 0) {
            // Multiplying before dividing keeps precision: 90000 ms of 360000 gives
            // 1000*90000/360000 = 250.
            sbProgress.setProgress((int) (SEEK_MAX * position / duration));
            tvTotalTime.setText(formatTime(duration));
        } else {
            // A zero or negative duration shows an empty bar and "--:--".
            sbProgress.setProgress(0);
            tvTotalTime.setText("--:--");
        }
        // A buffer of 40 percent becomes 400 of 1000.
        sbProgress.setSecondaryProgress(mPlayer.getBufferPercentage() * SEEK_MAX / 100);
        tvCurrentTime.setText(formatTime(position));
        return position;
    }

    @Override
    protected void updatePausePlay() {
        boolean playing = mPlayer != null && mPlayer.isPlaying();
        // Shows what a tap does: pause while playing, play while paused.
        ivPlayPause.setImageResource(playing ? R.drawable.player_ctrl_pause : R.drawable.player_ctrl_play);
        ivPlayPause.setContentDescription(playing ? "Pause" : "Play");
    }

    private final SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            show(DRAG_TIMEOUT);
            dragging = true;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Calls to setProgress from code also fire this listener; fromUser filters them out so
            // only user drags seek.
            if (!fromUser || mPlayer == null) {
                return;
            }
            long duration = mPlayer.getDuration();
            if (duration <= 0) {
                return;
            }
            // Progress 500 of a 120000 ms video seeks to 60000 ms; every move seeks, not just the
            // release.
            long position = duration * progress / SEEK_MAX;
            mPlayer.seekTo(position);
            tvCurrentTime.setText(formatTime(position));
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Cleared first, since setProgress would otherwise return early and leave the bar
            // stale.
            dragging = false;
            setProgress();
            updatePausePlay();
            // Replaces the long drag timeout with the normal one.
            show(DEFAULT_TIMEOUT);
        }
    };

    /** ms as "mm:ss", or "h:mm:ss" from one hour on. */
    static String formatTime(long ms) {
        // Negative input clamps to 00:00. 3725000 ms is 3725 s, that is 1 hour, 2 minutes and 5
        // seconds, giving 1:02:05; 65000 ms gives 01:05.
        long totalSeconds = Math.max(ms, 0) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds / 60) % 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            // Locale.US keeps ASCII digits whatever the device locale is.
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
