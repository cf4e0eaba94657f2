package com.raldetia.diaryq;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.raldetia.diaryq.model.GlideApp;

import hotchemi.android.rate.AppRate;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.util.CryptoUtil;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * A fresh start of the app for each test, as its host gives it, and the steps a user takes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;

    private int stored;

    @Before
    public void startApp() throws Exception {
        // Robolectric keeps static fields from one test to the next; a new process would not.
        DQApplication.setAdSuppressionCount(0);
        ShadowGoogleApiAvailability.result = ConnectionResult.SUCCESS;
        MainActivity.diaries.clear();
        Field rateSingleton = AppRate.class.getDeclaredField("singleton");
        rateSingleton.setAccessible(true);
        rateSingleton.set(null, null);
        app = Host.start();
        idle();
    }

    @After
    public void stopGlide() {
        GlideApp.tearDown();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the activity that the given one started last, as the system would. */
    protected static <T extends Activity> T follow(Activity from, Class<T> activityClass) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
        return start(activityClass, intent);
    }

    protected static <T> T result(Task<T> task) {
        idle();
        return task.getResult();
    }

    /** Signs in anonymously from the login screen and returns the main screen it opens. */
    protected MainActivity signInAnonymously() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        login.findViewById(R.id.btn_anonymous_login).performClick();
        idle();
        return follow(login, MainActivity.class);
    }

    /** The signed-in user gets a product type; back at the login screen, register answers it. */
    protected static MainActivity signInAgainAsPaid() {
        result(firestore().collection("users").document(uid()).update(Map.of("productType", 2)));
        return follow(start(LoginActivity.class, new Intent()), MainActivity.class);
    }

    /** The host's answer to the Google sign-in (request 9001) that the activity started. */
    protected static void answerGoogleSignIn(Activity activity, Intent answer) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9001, request.requestCode);
        // The sign-in intent is the host's to answer; it is no screen of the app.
        shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, answer);
        idle();
    }

    /**
     * The store's answer to a purchase of the year with token "t"; the billing library's cache
     * holds the given token for it.
     */
    protected void purchaseYear(SubscriptionActivity offers, String cachedToken) {
        app.getSharedPreferences("anjlab_billing_cache", 0).edit().putString("premium_12m", cachedToken).commit();
        offers.onActivityResult(32459, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA",
                "{\"productId\":\"premium_12m\",\"purchaseToken\":\"t\"}"));
        idle();
    }

    protected static void enterPin(PinActivity pin, String digits) {
        for (char digit : digits.toCharArray()) {
            pin.pinLockView.findViewWithTag(String.valueOf(digit)).performClick();
        }
        idle();
    }

    /** Lays the list out on a phone-sized screen and gives the holder at the adapter position. */
    protected static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** Stores a diary as the editor does (encrypted text, a day's start), ids in the order stored. */
    protected String store(String title, long timestamp, long updated) {
        String id = "diary" + ++stored;
        result(diaries().document(id).set(Map.of("title", CryptoUtil.encrypt(title), "content",
                CryptoUtil.encrypt("Notes"), "timestamp", timestamp, "lastUpdatedTime", updated, "hasImage", false)));
        return id;
    }

    protected static CollectionReference diaries() {
        return firestore().collection("users").document(uid()).collection("diaries");
    }

    protected static String uid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    protected static FirebaseFirestore firestore() {
        return FirebaseFirestore.getInstance();
    }
}
