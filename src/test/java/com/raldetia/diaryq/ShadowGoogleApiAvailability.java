package com.raldetia.diaryq;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part: the device that Robolectric gives has Google Play services, unless a test
 * takes them away.
 */
@Implements(GoogleApiAvailability.class)
public class ShadowGoogleApiAvailability {

    static int result;

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return result;
    }
}
