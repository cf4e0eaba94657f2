package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class BrowserHelper {

    private BrowserHelper() {
    }

    /**
     * Opens the URL in whatever app views it, usually the browser or the store.
     */
    public static void open(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
