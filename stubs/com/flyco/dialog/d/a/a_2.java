// Stand-in for the flyco dialog library, written for this app.
package com.flyco.dialog.d.a;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Base dialog: the subclass builds its content view in a() and wires it in b(). The window has no
 * title and a transparent background, and is widthScale times the screen width (0.88 unless
 * set). The show animation, if any, is played on the content view when the dialog is shown.
 * dismiss() closes the dialog at once; the dismiss animation is kept but not waited for.
 */
public abstract class a_2<T extends a_2<T>> extends Dialog {
    protected Context b_3;
    private float widthScale = 0.88f;
    private com.flyco.a.a_2 showAnim;
    private com.flyco.a.a_2 dismissAnim;
    private View content;

    public a_2(Context context) {
        super(context);
        b_3 = context;
    }

    /** Creates the content view. */
    public abstract View a();

    /** Wires the content view; called right after a(). */
    public abstract void b();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        content = a();
        setContentView(content);
        b();
        applyWidth();
    }

    /** Dialog width = screen width * widthScale. */
    @SuppressWarnings("unchecked")
    public T b(float widthScale) {
        this.widthScale = widthScale;
        if (content != null) {
            applyWidth();
        }
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T a(com.flyco.a.a_2 showAnim) {
        this.showAnim = showAnim;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T b(com.flyco.a.a_2 dismissAnim) {
        this.dismissAnim = dismissAnim;
        return (T) this;
    }

    /** Converts dp to px. */
    protected int c(float dp) {
        return (int) (dp * b_3.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void show() {
        super.show();
        if (content != null) {
            content.animate().cancel();
            content.setAlpha(1f);
            content.setScaleX(1f);
            content.setScaleY(1f);
            if (showAnim != null) {
                showAnim.a(content);
            }
        }
    }

    @Override
    public void dismiss() {
        if (content != null) {
            content.animate().cancel();
        }
        super.dismiss();
    }

    private void applyWidth() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        DisplayMetrics dm = b_3.getResources().getDisplayMetrics();
        int width = widthScale > 0 ? (int) (dm.widthPixels * widthScale)
                : ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
