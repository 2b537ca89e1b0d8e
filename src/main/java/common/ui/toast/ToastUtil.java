package common.ui.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short messages through one shared Toast, so a new message replaces the one showing.
 * init must run first (App.onCreate does it).
 */
public class ToastUtil {
    private static Context context;
    private static Toast toast;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
        toast = null;
    }

    public static Toast getToast() {
        if (toast == null) {
            toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        }
        return toast;
    }

    public static void show(String message) {
        showWithDuration(message, Toast.LENGTH_SHORT);
    }

    public static void show(int resId) {
        show(context.getString(resId));
    }

    public static void showWithDuration(String message, int duration) {
        Toast t = getToast();
        t.setText(message);
        t.setDuration(duration);
        t.show();
    }
}
