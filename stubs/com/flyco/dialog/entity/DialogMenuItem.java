// Stand-in for the flyco dialog library, written for this app.
package com.flyco.dialog.entity;

/** One row of a list dialog: a label and an icon drawable resource (0 for none). */
public class DialogMenuItem {
    public String operName;
    public int resId;

    public DialogMenuItem(String operName, int resId) {
        this.operName = operName;
        this.resId = resId;
    }
}
