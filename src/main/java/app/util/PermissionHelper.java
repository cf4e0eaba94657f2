package app.util;

import android.Manifest;
import android.app.Activity;

import androidx.core.app.ActivityCompat;

public final class PermissionHelper {

    private PermissionHelper() {
    }

    /**
     * Asks for reading and writing external storage; the answer reaches
     * onRequestPermissionsResult with the given code.
     */
    public static void requestStoragePermission(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
    }
}
