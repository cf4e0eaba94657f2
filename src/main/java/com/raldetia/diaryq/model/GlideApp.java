package com.raldetia.diaryq.model;

import a.d.a.c_2;
import a.d.a.d_2;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;

/**
 * The Glide Generated API
 */
public final class GlideApp {
  private GlideApp() { }

  @NonNull public static GlideRequests with(@NonNull Context context) {
    // Each overload here hands back Glide's request manager, cast to GlideRequests; the cast
    // depends on the app module producing that subclass.
    return (GlideRequests) c_2.A(context);
  }

  @NonNull public static GlideRequests with(@NonNull Activity activity) {
    return (GlideRequests) c_2.y(activity);
  }

  @NonNull public static GlideRequests with(@NonNull FragmentActivity activity) {
    return (GlideRequests) c_2.D(activity);
  }

  @NonNull public static GlideRequests with(@NonNull Fragment fragment) {
    return (GlideRequests) c_2.C(fragment);
  }

  @Deprecated
  @NonNull public static GlideRequests with(@NonNull android.app.Fragment fragment) {
    // This overload is deprecated because it takes the platform Fragment rather than the androidx
    // Fragment.
    return (GlideRequests) c_2.z(fragment);
  }

  @NonNull public static GlideRequests with(@NonNull View view) {
    return (GlideRequests) c_2.B(view);
  }

  /**
   * @see c_2#o(Context, d_2)
   */
  @VisibleForTesting
  public static void init(@NonNull Context context, @NonNull d_2 builder) {
    // Meant for tests: it sets up the shared instance from a custom builder.
    c_2.o(context, builder);
  }

  /**
   * @see c_2#p(c_2)
   */
  @Deprecated
  @VisibleForTesting
  public static void init(c_2 glide) {
    c_2.p(glide);
  }

  /**
   * @see c_2#u()
   */
  @VisibleForTesting
  public static void tearDown() {
    // Meant for tests: it drops the shared instance so the next get builds a new one.
    c_2.u();
  }

  /**
   * @see c_2#c(Context)
   */
  @NonNull public static c_2 get(@NonNull Context context) {
    return c_2.c(context);
  }

  /**
   * @see c_2#j(Context)
   */
  @Nullable public static File getPhotoCacheDir(@NonNull Context context) {
    // The return value may be null, so callers must check it before using the directory.
    return c_2.j(context);
  }

  /**
   * @see c_2#k(Context, String)
   */
  @Nullable public static File getPhotoCacheDir(@NonNull Context context, @NonNull String cacheName) {
    return c_2.k(context, cacheName);
  }
}
