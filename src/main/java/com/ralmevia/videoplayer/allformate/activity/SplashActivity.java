package com.ralmevia.videoplayer.allformate.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.ralmevia.videoplayer.allformate.R;
import com.ralmevia.videoplayer.allformate.app.App;

public class SplashActivity extends BaseActivity
{

    private void restoreVideoListCache() {
        App.videoListCache = App.getInstance().getSavedString("VIDEO_LIST_CACHE", "false");
    }

    private void openMainActivity()
    {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finished so Back from MainActivity cannot return here.
        finish();
    }

    private void saveVersionCode()
    {
        int currentBuildVersion = App.getInstance().getVersionCode();
        // The stored "version" must be a decimal integer string or parseInt throws. The "0"
        // default makes the first launch always store the current code.
        int savedVersionCode = Integer.parseInt(App.getInstance().getSavedString("version", "0"));

        // Only raises the stored code and never lowers it.
        if (currentBuildVersion > savedVersionCode) {
            App.getInstance().putSavedString("version", String.valueOf(currentBuildVersion));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        com.stats.agent.StatsAgent.setEnabled(true);

        setContentView(R.layout.activity_splash);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 600 ms after layout. Both values are stored before MainActivity starts, so
                // it already sees the saved version and App.videoListCache. A splash destroyed meanwhile
                // (recreated on rotation) leaves the start to its new instance.
                if (isDestroyed()) {
                    return;
                }
                saveVersionCode();
                restoreVideoListCache();
                openMainActivity();
            }
        }, 600);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored on the splash screen
    }

}
