package analytics;

import android.content.Context;

import lib.preference.store.PreferenceStore;

/**
 * Sets up the app's preference store, named after the package.
 */
public class Analytics {

    private final Context context;
    private String packageName;

    public Analytics(Context context) {
        this.context = context;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Opens the store; setPackageName has to come first.
     */
    public void init() {
        PreferenceStore.init(context, packageName);
    }
}
