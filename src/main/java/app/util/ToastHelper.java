package app.util;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.StringRes;

public final class ToastHelper {

    private ToastHelper() {
    }

    /**
     * Shows a short toast with the given string.
     */
    public static void show(Context context, @StringRes int messageRes) {
        Toast.makeText(context, messageRes, Toast.LENGTH_SHORT).show();
    }
}
