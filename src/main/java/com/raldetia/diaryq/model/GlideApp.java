/*
 * Static entry points that hand out Glide request managers typed as GlideRequests, plus thin
 * pass-throughs to Glide's own setup, teardown and cache-directory lookups. Each with overload
 * picks the lifecycle scope Glide ties requests to: a context, an activity, a fragment or a view.
 */
package com.raldetia.diaryq.model;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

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

  /**
   * The cast succeeds only when Glide's request manager factory builds GlideRequests instances;
   * otherwise it throws ClassCastException at runtime, and the same holds for every overload
   * below.
   */
  @NonNull public static GlideRequests with(@NonNull Context context) {
    return (GlideRequests) Glide.with(context);
  }

  @NonNull public static GlideRequests with(@NonNull Activity activity) {
    return (GlideRequests) Glide.with(activity);
  }

  @NonNull public static GlideRequests with(@NonNull FragmentActivity activity) {
    return (GlideRequests) Glide.with(activity);
  }

  @NonNull public static GlideRequests with(@NonNull Fragment fragment) {
    return (GlideRequests) Glide.with(fragment);
  }

  /**
   * Takes the framework android.app.Fragment, which the platform deprecates; the androidx Fragment
   * overload above is its replacement.
   */
  @Deprecated
  @NonNull public static GlideRequests with(@NonNull android.app.Fragment fragment) {
    return (GlideRequests) Glide.with(fragment);
  }

  @NonNull public static GlideRequests with(@NonNull View view) {
    return (GlideRequests) Glide.with(view);
  }

  /**
   * @see Glide#init(Context, GlideBuilder)
   */
  @VisibleForTesting
  public static void init(@NonNull Context context, @NonNull GlideBuilder builder) {
    // Builds Glide's shared instance from the given builder instead of the default configuration,
    // for test setups.
    Glide.init(context, builder);
  }

  /**
   * @see Glide#init(Glide)
   */
  @Deprecated
  @VisibleForTesting
  public static void init(Glide glide) {
    Glide.init(glide);
  }

  /**
   * @see Glide#tearDown()
   */
  @VisibleForTesting
  public static void tearDown() {
    // Releases the shared instance, so a later get builds a new one.
    Glide.tearDown();
  }

  /**
   * @see Glide#get(Context)
   */
  @NonNull public static Glide get(@NonNull Context context) {
    // Returns the shared Glide instance for the application.
    return Glide.get(context);
  }

  /**
   * @see Glide#getPhotoCacheDir(Context)
   */
  @Nullable public static File getPhotoCacheDir(@NonNull Context context) {
    return Glide.getPhotoCacheDir(context);
  }

  /**
   * @see Glide#getPhotoCacheDir(Context, String)
   */
  @Nullable public static File getPhotoCacheDir(@NonNull Context context, @NonNull String cacheName) {
    return Glide.getPhotoCacheDir(context, cacheName);
  }
}
