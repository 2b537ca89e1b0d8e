/*
 * Plays a video full screen in a Vitamio VideoView and layers gesture and status handling on top.
 * onCreate sets the window flags and builds the views. It then creates the PlayerController,
 * registers the buffering, completion and info listeners, and starts a background loop that posts
 * the HH:mm clock to the controller once a second. Vertical drags at the screen edges change
 * volume or brightness from values captured when the drag began, and a double tap cycles the
 * layout mode; lifting the finger clears those start values and hides the overlay.
 */
package com.ralmevia.videoplayer.allformate.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmevia.videoplayer.allformate.R;
import com.ralmevia.videoplayer.allformate.app.App;
import com.ralmevia.videoplayer.allformate.widget.PlayerController;
import com.ralmevia.videoplayer.allformate.model.VideoItem;
import com.ralmevia.videoplayer.allformate.service.callback.PlayCallback;

import common.ui.toast.ToastUtil;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.VideoView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VideoPlayerActivity extends BaseActivity implements PlayCallback, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener, Runnable {

    protected VideoView videoView;
    protected PlayerController mediaController;

    private AudioManager audioManager;
    private GestureDetector gestureDetector;
    private View operationView;
    private ImageView operationBg;
    private ImageView operationPercent;
    private LinearLayout loadingLayout;
    private TextView bufferTextView;
    /**
     * Holds the most recent layout toast so the back key can cancel it.
     */
    private Toast toast = null;

    /**
     * Latest buffering percentage from onBufferingUpdate, shown in the download-rate text and
     * cleared to 0 when buffering ends.
     */
    private int bufferPercent;
    /** Set when buffering paused playback, so that only then does its end restart it. */
    private boolean pausedForBuffering;
    /**
     * Static, so it outlives this instance; onCreate clears it and onCompletion sets it.
     */
    protected static boolean playbackCompleted = false;
    /**
     * A startVolume of -1 means no drag is in progress: the first adjustVolume call replaces it
     * with the stream volume, and resetOperationOverlay puts -1 back. maxVolume is read in
     * initPlayer.
     */
    private int maxVolume, startVolume = -1;
    /**
     * Uses the same sentinel: any negative value means the next drag must read the window
     * brightness first.
     */
    private float startBrightness = -1;
    /**
     * Time of the last back press that was swallowed; it starts at 0, so the first press is always
     * swallowed.
     */
    private long lastBackPressTime;
    /**
     * Starts at SCALE, so the first toggle moves on to ZOOM.
     */
    private int videoLayoutMode = VideoView.VIDEO_LAYOUT_SCALE;

    @Override
    public void onUriSelected(Uri uri) {
    }

    @Override
    public void onItemSelected(VideoItem videoItem) {
    }

    public class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            toggleVideoLayout();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // hide the controller while adjusting
            mediaController.hide();
            // Each event recomputes from the drag's start point e1, not from distanceY, so the
            // change applies to the whole drag from its start.
            handleScroll(e1, e2);
            // The super call returns false, so scroll moves are not reported as consumed and
            // onTouchEvent goes on to its own switch.
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Two taps within 200 ms toggle the layout.
            long difTime = System.currentTimeMillis() - App.lastTapTime;
            App.lastTapTime = System.currentTimeMillis();

            if (difTime < 200) {
                toggleVideoLayout();
            }

            // Returning false leaves the tap unconsumed, so onTouchEvent still sees it.
            return false;
        }
    }

    /**
     * Built while the activity is constructed on the UI thread, so messages posted by the
     * background loop in run() are handled there and can update the controller; what 0 carries the
     * formatted time string.
     */
    @SuppressLint("HandlerLeak")
    private Handler timeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mediaController.setTime(msg.obj.toString());
                    break;
            }
            return false;
        }
    });

    /**
     * Any message hides the volume/brightness overlay; resetOperationOverlay schedules it.
     */
    @SuppressLint("HandlerLeak")
    private Handler hideOperationHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message arg0) {
            operationView.setVisibility(View.GONE);
            return false;
        }
    });

    /**
     * deltaY is the signed fraction of screen height dragged upward, and it scales the full volume
     * range on top of the volume read when the drag began. With maxVolume 15, a start of 5 and a
     * drag up one third of the height, index is 5 + 5 = 10.
     */
    private void adjustVolume(float deltaY) {
        if (startVolume == -1) {
            startVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (startVolume < 0)
                startVolume = 0;
            this.operationBg.setImageResource(R.drawable.video_volumn_bg);
            operationView.setVisibility(View.VISIBLE);
        }

        int index = (int) (this.maxVolume * deltaY) + this.startVolume;
        if (index > this.maxVolume)
            index = this.maxVolume;
        else if (index < 0)
            index = 0;
        this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);

        ViewGroup.LayoutParams layoutParams = this.operationPercent.getLayoutParams();
        // The bar is the full bar's layout width times index over maxVolume: with 200 and 10/15 it
        // is 133.
        layoutParams.width = findViewById(R.id.operation_full).getLayoutParams().width * index / this.maxVolume;
        this.operationPercent.setLayoutParams(layoutParams);
    }

    /**
     * A negative window brightness means the window follows the system setting, so the drag then
     * starts from 0.5. deltaY is added directly and the result is clamped to 0.01..1.0: from 0.5,
     * a drag up one quarter of the height gives 0.75, and a bar of 150 when the full bar is 200.
     */
    @SuppressLint({ "NewApi", "WrongViewCast" })
    private void adjustBrightness(float deltaY) {
        if (this.startBrightness < 0) {
            this.startBrightness = getWindow().getAttributes().screenBrightness;
            if (this.startBrightness <= 0.0f)
                this.startBrightness = 0.50f;
            if (startBrightness < 0.01f)
                startBrightness = 0.01f;
            this.operationBg.setImageResource(R.drawable.video_brightness_bg);
            operationView.setVisibility(View.VISIBLE);
        }

        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.screenBrightness = this.startBrightness + deltaY;
        if (attributes.screenBrightness > 1.0f)
            attributes.screenBrightness = 1.0f;
        else if (attributes.screenBrightness < 0.01f)
            attributes.screenBrightness = 0.01f;
        getWindow().setAttributes(attributes);

        ViewGroup.LayoutParams layoutParams = this.operationPercent.getLayoutParams();
        layoutParams.width = (int) (findViewById(R.id.operation_full).getLayoutParams().width * attributes.screenBrightness);
        this.operationPercent.setLayoutParams(layoutParams);
    }

    /**
     * Only drags that start in the right fifth (volume) or the left fifth (brightness) do
     * anything; on a 1000-pixel-wide display that is x above 800 or below 200. The start y is
     * taken from e1 and the current y from e2's raw position, and their difference over the
     * display height is passed on, positive when dragging up.
     */
    public void handleScroll(MotionEvent e1, MotionEvent e2) {
        float mOldX = e1.getX(), mOldY = e1.getY();
        int x = (int) e2.getRawX();
        int y = (int) e2.getRawY();
        Display disp = getWindowManager().getDefaultDisplay();
        int windowWidth = disp.getWidth();
        int windowHeight = disp.getHeight();

        if (mOldX > windowWidth * 4.0 / 5)// right
            adjustVolume((mOldY - y) / windowHeight);
        else if (mOldX < windowWidth / 5.0)// left
            adjustBrightness((mOldY - y) / windowHeight);
    }
    /**
     * if lock, keeps the current landscape or portrait mode; otherwise the screen follows the sensor again.
     */
    public void setOrientationLock(boolean lock) {
        // The SENSOR_ variants still allow both landscape or both portrait rotations and block
        // only the switch between the two.
        if (lock) {
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                ToastUtil.show("Horizontal screen is locked");
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                ToastUtil.show("Vertical screen locked");
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            ToastUtil.show("Screen lock has been removed");
        }
    }

    /**
     * Called on finger lift. Clearing both start values makes the next drag reread volume and
     * brightness, and removing the pending hide first lets repeated lifts restart the 500 ms delay
     * instead of stacking hides.
     */
    public void resetOperationOverlay() {
        startVolume = -1;
        startBrightness = -1f;
        hideOperationHandler.removeMessages(0);
        hideOperationHandler.sendEmptyMessageDelayed(0, 500);
    }

    // cycles the layout modes 0 -> 1 -> 3 -> 0, skipping 2
    public void toggleVideoLayout() {
        // Incrementing from SCALE lands on STRETCH, which is replaced by ZOOM, and ZOOM wraps to
        // ORIGIN.
        if (videoLayoutMode == VideoView.VIDEO_LAYOUT_ZOOM)
            videoLayoutMode = VideoView.VIDEO_LAYOUT_ORIGIN;
        else {
            videoLayoutMode++;
            if (videoLayoutMode == VideoView.VIDEO_LAYOUT_STRETCH)
                videoLayoutMode = VideoView.VIDEO_LAYOUT_ZOOM;
        }
        if (videoView != null)
            videoView.setVideoLayout(videoLayoutMode, 0);

        // Only ZOOM reaches the else branch. The toast is kept in the field so onKeyDown can
        // cancel it.
        if (videoLayoutMode == VideoView.VIDEO_LAYOUT_ORIGIN) {
            toast = ToastUtil.getToast();
            toast.setText("original");
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else if (videoLayoutMode == VideoView.VIDEO_LAYOUT_SCALE) {
            toast = ToastUtil.getToast();
            toast.setText("full screen");
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            toast = ToastUtil.getToast();
            toast.setText("Crop");
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    private void initViews() {
        setContentView(R.layout.activity_video_player);

        videoView = (VideoView) findViewById(R.id.video_view);
        assert videoView != null;
        // Buffer size in bytes: 1024 * 1024, or 1 MiB.
        videoView.setBufferSize(1024 * 1024);

        loadingLayout = (LinearLayout) findViewById(R.id.video_loading);
        bufferTextView = (TextView) findViewById(R.id.tvBufferUpdatePercent);

        // gesture operation layout
        operationView = findViewById(R.id.operation_volume_brightness);
        operationBg = (ImageView) findViewById(R.id.operation_bg);
        operationPercent = (ImageView) findViewById(R.id.operation_percent);
    }

    @SuppressWarnings("deprecation")
    private void initPlayer() {
        // sometimes, library does not load successfully.
        if (!Vitamio.isInitialized(getApplicationContext())) {
            // A failed check only shows a toast, and setup continues regardless.
            ToastUtil.show( "The Vitamio library could not be loaded.");
        }

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // onScroll, onInfo and the time handler call the controller without a null check, so it
        // must exist before any of them runs.
        mediaController = new PlayerController(this, this, this);
        videoView.setMediaController(mediaController);
        videoView.requestFocus();

        videoView.setOnBufferingUpdateListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnInfoListener(this);

        gestureDetector = new GestureDetector(this, new GestureListener());
        // The activity itself is the Runnable; the thread runs run() until the activity is
        // finishing.
        new Thread(this).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset because the static flag may still be true from an earlier playback.
        playbackCompleted = false;

        final Window window = getWindow();
        // Window features must be requested before setContentView in initViews, or the framework
        // throws, which is why the window is set up first.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,	WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams winParams = window.getAttributes();
        winParams.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE;
        window.setAttributes(winParams);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

        initViews();
        initPlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the player once the activity is destroyed.
        if (videoView != null)
            videoView.stopPlayback();
    }

    @SuppressLint("NewApi")
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reapplies the current mode so the video is fitted to the new screen size.
        if (videoView != null)
            videoView.setVideoLayout(videoLayoutMode, 0);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events the detector consumes, such as a double tap, stop here. ACTION_MASK strips the
        // pointer index so that a plain lift matches ACTION_UP.
        if (gestureDetector.onTouchEvent(event))
            return true;

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                resetOperationOverlay();
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        this.bufferPercent = percent;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        ToastUtil.show("Played out");
        // Set before finish(), so LocalVideoPlayer.onPause stores the position as 0 and the video
        // starts over next time.
        playbackCompleted = true;
        finish();
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                // Pauses only if already playing. BUFFERING_END below restarts only what it paused.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    pausedForBuffering = true;
                    loadingLayout.setVisibility(View.VISIBLE);
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                if (pausedForBuffering) {
                    videoView.start();
                    pausedForBuffering = false;
                }
                loadingLayout.setVisibility(View.GONE);
                bufferPercent = 0;
                mediaController.hide();
                break;
            case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
                // extra is shown as kb/s: with bufferPercent 40 and extra 120, the text reads
                // Buffering 40%, then a new line, a tab and 120kb/s.
                bufferTextView.setText("Buffering " + this.bufferPercent + "%" + "\n\t" + extra + "kb/s");
                break;
        }
        // Returning true reports every info event as handled.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // A press more than 3 s after the last recorded one is swallowed and opens a new
                // window, and a second press within 3 s falls through to super. Math.abs keeps a
                // clock set backward from blocking the exit.
                if (Math.abs(System.currentTimeMillis() - lastBackPressTime) > 3000) {
                    if( toast != null )
                    {
                        toast.cancel();
                        toast = null;
                    }

                    lastBackPressTime = System.currentTimeMillis();
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void run() {
        while (true) {
            // The check runs once per second, so the loop ends within about a second after
            // finish().
            if (isFinishing())
                break;
            final String timeStr = new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(new Date());
            @SuppressLint("HandlerLeak")
            Message msg = timeHandler.obtainMessage();
            msg.obj = timeStr;
            msg.what = 0;
            msg.sendToTarget();
            try {
                // An interrupt is only logged, and the loop carries on.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    long lastPosition = 0;
    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
            // The position is read after pausing, so it matches where playback stopped.
            lastPosition = videoView.getCurrentPosition();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with the pause in onPause.
        if (videoView != null)
            videoView.resume();
    }
}
