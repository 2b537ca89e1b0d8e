/*
 * Runs produceResult on a background thread, then passes the result to onResult on the main
 * thread. All tasks share one static single-thread executor, so they run one after another in the
 * order execute was called.
 */
package com.ralmevia.videoplayer.allformate.model;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BackgroundTask<D> {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private boolean started = false;
    private int delayMillis = 0;
    private ResultHolder<D> result;

    private Runnable startRunnable = new Runnable() {
        @Override
        public void run() {
            result = produceResult(new ResultHolder<D>());
            // The result field is written before this post, so the main thread reads the finished
            // value. delayMillis stays 0, so delivery is queued at once. If produceResult throws,
            // onResult is never called.
            mainHandler.postDelayed(finishRunnable, delayMillis);
        }
    };

    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            onResult(result);
        }
    };

    protected abstract ResultHolder<D> produceResult(ResultHolder<D> result);

    protected void onResult(ResultHolder<D> result) {
    }
    /**
     * Each instance runs only once, and a second execute throws. synchronized stops two threads
     * from both passing the check.
     */
    public synchronized void execute() {
        if (started) {
            throw new RuntimeException("The task has been run and cannot be called again");
        }
        started = true;
        executor.execute(startRunnable);
    }
}
