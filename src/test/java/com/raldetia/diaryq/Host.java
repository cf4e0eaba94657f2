package com.raldetia.diaryq;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.provider.Settings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part of a start that Robolectric leaves out: the manifest's content providers are
 * created as Android creates them for a new process, and the device has an ANDROID_ID. Google Play
 * services are present through ShadowGoogleApiAvailability.
 */
public final class Host {

    public static final String DEVICE_ID = "this-device";

    private Host() {
    }

    public static Application start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);

        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo info : providers) {
            Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class))
                    .create(info);
        }
        return app;
    }
}
