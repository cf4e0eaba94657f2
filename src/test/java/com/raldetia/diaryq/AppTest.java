package com.raldetia.diaryq;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.raldetia.diaryq.model.GlideApp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A fresh start of the app for each test, as its host gives it, and the steps a user takes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;

    @Before
    public void startApp() throws Exception {
        // Robolectric keeps static fields from one test to the next; a new process would not.
        DQApplication.setAdSuppressionCount(0);
        MainActivity.diaries.clear();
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

    protected static String uid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    protected static FirebaseFirestore firestore() {
        return FirebaseFirestore.getInstance();
    }
}
