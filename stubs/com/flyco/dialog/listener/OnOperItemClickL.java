// Stand-in for the flyco dialog library, written for this app.
package com.flyco.dialog.listener;

import android.view.View;
import android.widget.AdapterView;

/** Called when a row of a list dialog is clicked. */
public interface OnOperItemClickL {
    void onOperItemClick(AdapterView<?> parent, View view, int position, long id);
}
