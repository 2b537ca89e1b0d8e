/*
 * Holds one text value, which the no-argument constructor leaves null.
 */
package com.ralmevia.videoplayer.allformate.model;

public class Label {
    private String text;

    public Label() {
    }

    public Label(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
