// Stand-in for the flyco dialog library, written for this app.
package com.flyco.dialog.b;

/** Listener for a dialog button click. */
public interface a_2 {
    void a();
}
