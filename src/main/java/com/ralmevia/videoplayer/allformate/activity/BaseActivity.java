/*
 * Base for the app's activities. On each touch-down it hides the soft keyboard when the touch
 * lands outside the focused EditText, and it swallows every touch while App.isScanning is set. It
 * also plays a slide-right transition when back finishes the activity, and reports pause and
 * resume to StatsAgent.
 */
package com.ralmevia.videoplayer.allformate.activity;

import android.content.Context;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ralmevia.videoplayer.allformate.R;
import com.ralmevia.videoplayer.allformate.app.App;

public class BaseActivity extends FragmentActivity
{

    private void hideKeyboard(IBinder windowToken) {
        if( windowToken != null ) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Returns true only for a focused EditText touched outside its window rectangle. The bounds
     * are strict, so a touch exactly on an edge counts as outside: for a field at left 100 and
     * width 300, x 400 is outside.
     */
    private boolean isTouchOutside(View view, MotionEvent event) {
        if (view == null || !(view instanceof EditText))
            return false;

        int coordinates[] = {0, 0};
        view.getLocationInWindow(coordinates);
        int left = coordinates[0];
        int top = coordinates[1];
        int bottom = top + view.getHeight();
        int right = left + view.getWidth();

        return !(event.getX() > left && event.getX() < right
                && event.getY() > top && event.getY() < bottom);
    }

    // Hide keyboard if touch around
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // This runs before the scanning check, so the keyboard still closes while touches are
        // blocked.
        if(ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();

            if (isTouchOutside(view, ev)) {
                // isTouchOutside returns false for null, so view is non-null here.
                hideKeyboard(view.getWindowToken());
            }
        }

        // Dont allow touch when scanning
        if (App.isScanning) return true;

        return super.dispatchTouchEvent(ev);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        this.overridePendingTransition(R.anim.push_right_in_ac, R.anim.push_right_out_ac);
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.stats.agent.StatsAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.stats.agent.StatsAgent.onResume(this);
    }

}
