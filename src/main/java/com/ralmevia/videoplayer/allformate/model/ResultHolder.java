/*
 * Carries a BackgroundTask result between threads. data stays null until setData is called.
 */
package com.ralmevia.videoplayer.allformate.model;

import android.os.Bundle;

public class ResultHolder<Data> {
    private Data data;
    private Bundle extras = new Bundle();

    public ResultHolder() {
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

}
