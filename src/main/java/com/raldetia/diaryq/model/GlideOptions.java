/*
 * Gives a typed options object for Glide image requests: static factories each start a new
 * GlideOptions and apply one setting, and the instance overrides call the RequestOptions
 * implementation and cast the result back so chained calls keep the GlideOptions type. The casts
 * hold because each super call returns either this object or a clone of it, and cloning keeps the
 * runtime class. Six presets (four crop or fit transforms, no-animation and no-transformation) are
 * built lazily once, held in static fields and shared, with autoClone so that changing one yields
 * a copy.
 */
package com.raldetia.diaryq.model;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The Glide Generated Options
 */
@SuppressWarnings({
  "unused",
  "WeakerAccess"
})
public final class GlideOptions extends RequestOptions implements Cloneable {
  // Sets which data the disk cache keeps for requests built from these options, starting from
  // default settings for everything else.
  @CheckResult
  @NonNull
  public static GlideOptions diskCacheStrategyOf(@NonNull DiskCacheStrategy strategy) {
    return new GlideOptions().diskCacheStrategy(strategy);
  }

  @CheckResult
  @NonNull
  public static GlideOptions downsampleOf(@NonNull DownsampleStrategy strategy) {
    return new GlideOptions().downsample(strategy);
  }

  // The placeholder fills the target while the load runs; passing null leaves no placeholder
  // drawable set.
  @CheckResult
  @NonNull
  public static GlideOptions placeholderOf(@Nullable Drawable drawable) {
    return new GlideOptions().placeholder(drawable);
  }

  @CheckResult
  @NonNull
  public static GlideOptions placeholderOf(@DrawableRes int drawableRes) {
    return new GlideOptions().placeholder(drawableRes);
  }

  @CheckResult
  @NonNull
  public static GlideOptions priorityOf(@NonNull Priority priority) {
    return new GlideOptions().priority(priority);
  }

  // Shown when the load fails, and also when the model is null and no fallback is set.
  @CheckResult
  @NonNull
  public static GlideOptions errorOf(@Nullable Drawable drawable) {
    return new GlideOptions().error(drawable);
  }

  @CheckResult
  @NonNull
  public static GlideOptions errorOf(@DrawableRes int drawableRes) {
    return new GlideOptions().error(drawableRes);
  }

  @CheckResult
  @NonNull
  public static GlideOptions formatOf(@NonNull DecodeFormat format) {
    return new GlideOptions().format(format);
  }

  // Picks the video frame at this time in microseconds; the annotation allows zero and above.
  @CheckResult
  @NonNull
  public static GlideOptions frameOf(@IntRange(from = 0) long frameTimeMicros) {
    return new GlideOptions().frame(frameTimeMicros);
  }

  // One size is used for both sides, so overrideOf(200) equals overrideOf(200, 200).
  @CheckResult
  @NonNull
  public static GlideOptions overrideOf(int size) {
    return new GlideOptions().override(size);
  }

  @CheckResult
  @NonNull
  public static GlideOptions overrideOf(int width, int height) {
    return new GlideOptions().override(width, height);
  }

  // The signature becomes part of the cache key, so changing it makes earlier cached results miss.
  @CheckResult
  @NonNull
  public static GlideOptions signatureOf(@NonNull com.bumptech.glide.load.Key signature) {
    return new GlideOptions().signature(signature);
  }

  @CheckResult
  @NonNull
  public static GlideOptions timeoutOf(@IntRange(from = 0) int value) {
    return new GlideOptions().timeout(value);
  }

  // Quality runs from 0 to 100 per the annotation and is used when a bitmap is encoded in the
  // chosen encode format.
  @CheckResult
  @NonNull
  public static GlideOptions encodeQualityOf(@IntRange(from = 0, to = 100) int value) {
    return new GlideOptions().encodeQuality(value);
  }

  @CheckResult
  @NonNull
  public static GlideOptions encodeFormatOf(@NonNull Bitmap.CompressFormat format) {
    return new GlideOptions().encodeFormat(format);
  }

  @CheckResult
  @NonNull
  public static GlideOptions skipMemoryCacheOf(boolean skip) {
    return new GlideOptions().skipMemoryCache(skip);
  }

  // Scales the target size by a fraction from 0 to 1; 0.5 on a 400 by 300 target requests a 200 by
  // 150 image.
  @CheckResult
  @NonNull
  public static GlideOptions sizeMultiplierOf(@FloatRange(from = 0, to = 1) float sizeMultiplier) {
    return new GlideOptions().sizeMultiplier(sizeMultiplier);
  }

  @CheckResult
  @NonNull
  public static GlideOptions decodeTypeOf(@NonNull Class<?> clazz) {
    return new GlideOptions().decode(clazz);
  }

  // Sets one typed option to the given value, for settings that have no dedicated method.
  @CheckResult
  @NonNull
  public static <T> GlideOptions option(
      @NonNull Option<T> option, @NonNull T value) {
    return new GlideOptions().set(option, value);
  }

  // Preset fields stay null until the matching factory first runs, then hold one autoCloned
  // instance for the life of the class.
  private static GlideOptions centerCropTransform2;

  private static GlideOptions centerInsideTransform1;

  private static GlideOptions circleCropTransform3;

  private static GlideOptions fitCenterTransform0;

  // Unlike the presets, returns a new object on each call, since the transformation varies with
  // the argument.
  @CheckResult
  @NonNull
  public static GlideOptions bitmapTransform(@NonNull Transformation<Bitmap> transformation) {
    return new GlideOptions().transform(transformation);
  }

  @CheckResult
  @NonNull
  public static GlideOptions centerCropTransform() {
    // Built on the first call only; later calls return the same object, so callers share it rather
    // than getting a fresh one.
    if (centerCropTransform2 == null) {
      centerCropTransform2 = new GlideOptions().centerCrop().autoClone();
    }
    return centerCropTransform2;
  }

  @CheckResult
  @NonNull
  public static GlideOptions centerInsideTransform() {
    if (centerInsideTransform1 == null) {
      centerInsideTransform1 = new GlideOptions().centerInside().autoClone();
    }
    return centerInsideTransform1;
  }

  @CheckResult
  @NonNull
  public static GlideOptions circleCropTransform() {
    if (circleCropTransform3 == null) {
      circleCropTransform3 = new GlideOptions().circleCrop().autoClone();
    }
    return circleCropTransform3;
  }

  @CheckResult
  @NonNull
  public static GlideOptions fitCenterTransform() {
    if (fitCenterTransform0 == null) {
      fitCenterTransform0 = new GlideOptions().fitCenter().autoClone();
    }
    return fitCenterTransform0;
  }

  // The no-animation and no-transformation presets follow the same lazy, shared pattern as the
  // transform presets.
  private static GlideOptions noAnimation5;

  private static GlideOptions noTransformation4;

  @CheckResult
  @NonNull
  public static GlideOptions noAnimation() {
    if (noAnimation5 == null) {
      noAnimation5 = new GlideOptions().dontAnimate().autoClone();
    }
    return noAnimation5;
  }

  @CheckResult
  @NonNull
  public static GlideOptions noTransformation() {
    if (noTransformation4 == null) {
      noTransformation4 = new GlideOptions().dontTransform().autoClone();
    }
    return noTransformation4;
  }

  // Merges the given options into this one, with settings present in the argument overwriting
  // those here.
  @Override
  @CheckResult
  @NonNull
  public GlideOptions apply(@NonNull BaseRequestOptions<?> options) {
    return (GlideOptions) super.apply(options);
  }

  // Also locks the object; from then on each mutating call works on a clone and returns it.
  @Override
  @NonNull
  public GlideOptions autoClone() {
    return (GlideOptions) super.autoClone();
  }

  // Crops so the image fills the target and the overflow is cut off; unlike optionalCenterCrop it
  // is marked required rather than skipped for resource types it cannot apply to.
  @Override
  @CheckResult
  @NonNull
  public GlideOptions centerCrop() {
    return (GlideOptions) super.centerCrop();
  }

  @Override
  @CheckResult
  @NonNull
  public GlideOptions centerInside() {
    // Scales down only, so the whole image fits inside the target, and an image that already fits
    // keeps its size.
    return (GlideOptions) super.centerInside();
  }

  @Override
  @CheckResult
  @NonNull
  public GlideOptions circleCrop() {
    // Center-crops the image and then masks it to a circle.
    return (GlideOptions) super.circleCrop();
  }

  @Override
  @CheckResult
  @NonNull
  public GlideOptions decode(@NonNull Class<?> clazz) {
    // Sets the resource class the loaded data is decoded into.
    return (GlideOptions) super.decode(clazz);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideOptions disallowHardwareConfig() {
    // Keeps decoded bitmaps out of the hardware bitmap config, so their pixels stay readable by
    // the app.
    return (GlideOptions) super.disallowHardwareConfig();
  }

  @Override
  @CheckResult
  @NonNull
  public GlideOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
    return (GlideOptions) super.diskCacheStrategy(strategy);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideOptions dontAnimate() {
    // Turns off the transition played when the image appears.
    return (GlideOptions) super.dontAnimate();
  }

  @Override
  @CheckResult
  @NonNull
  public GlideOptions dontTransform() {
    // Drops every transformation set so far and blocks default ones a view target would otherwise
    // add.
    return (GlideOptions) super.dontTransform();
  }

  @Override
  @CheckResult
  @NonNull
  public GlideOptions downsample(@NonNull DownsampleStrategy strategy) {
    return (GlideOptions) super.downsample(strategy);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideOptions encodeFormat(@NonNull Bitmap.CompressFormat format) {
    return (GlideOptions) super.encodeFormat(format);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideOptions encodeQuality(@IntRange(from = 0, to = 100) int value) {
    return (GlideOptions) super.encodeQuality(value);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideOptions fitCenter() {
    // Scales the image to fit inside the target, keeping its aspect ratio; unlike centerInside it
    // also scales up.
    return (GlideOptions) super.fitCenter();
  }

  @Override
  @CheckResult
  @NonNull
  public GlideOptions format(@NonNull DecodeFormat format) {
    return (GlideOptions) super.format(format);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideOptions frame(@IntRange(from = 0) long frameTimeMicros) {
    return (GlideOptions) super.frame(frameTimeMicros);
  }

  @Override
  @NonNull
  public GlideOptions lock() {
    // Freezes the object: later mutating calls throw IllegalStateException, while clone still
    // gives an editable copy.
    return (GlideOptions) super.lock();
  }

  @Override
  @CheckResult
  @NonNull
  public GlideOptions onlyRetrieveFromCache(boolean flag) {
    // With true the load fails instead of fetching when the result is not already cached.
    return (GlideOptions) super.onlyRetrieveFromCache(flag);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideOptions optionalCenterCrop() {
    // The optional variants apply where a matching transformation exists and skip other resource
    // types instead of counting as required.
    return (GlideOptions) super.optionalCenterCrop();
  }

  @Override
  @CheckResult
  @NonNull
  public GlideOptions optionalCenterInside() {
    return (GlideOptions) super.optionalCenterInside();
  }

  @Override
  @CheckResult
  @NonNull
  public GlideOptions optionalCircleCrop() {
    return (GlideOptions) super.optionalCircleCrop();
  }

  @Override
  @CheckResult
  @NonNull
  public GlideOptions optionalFitCenter() {
    return (GlideOptions) super.optionalFitCenter();
  }

  @Override
  @CheckResult
  @NonNull
  public GlideOptions priority(@NonNull Priority priority) {
    // Orders this load against other pending loads.
    return (GlideOptions) super.priority(priority);
  }

  @Override
  @CheckResult
  @NonNull
  public <Y> GlideOptions set(@NonNull Option<Y> option, @NonNull Y value) {
    return (GlideOptions) super.set(option, value);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideOptions signature(@NonNull com.bumptech.glide.load.Key signature) {
    // Replaces any earlier signature, so the cache key reflects only the latest one.
    return (GlideOptions) super.signature(signature);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideOptions sizeMultiplier(@FloatRange(from = 0, to = 1) float sizeMultiplier) {
    // Values outside 0 to 1 fall outside the annotated range.
    return (GlideOptions) super.sizeMultiplier(sizeMultiplier);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideOptions skipMemoryCache(boolean skip) {
    // With true the in-memory cache is neither read nor written for this load; the disk cache is
    // not affected.
    return (GlideOptions) super.skipMemoryCache(skip);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideOptions theme(@Nullable Resources.Theme theme) {
    // Theme used when resolving drawable resources for this request.
    return (GlideOptions) super.theme(theme);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideOptions timeout(@IntRange(from = 0) int value) {
    // Sets the read and write timeout, in milliseconds, of the HTTP requests that fetch the image.
    return (GlideOptions) super.timeout(value);
  }

  @Override
  @Deprecated
  @SafeVarargs
  @CheckResult
  @NonNull
  public final GlideOptions transforms(@NonNull Transformation<Bitmap>... transformations) {
    // Deprecated varargs form; transform(Transformation...) below takes the same arguments.
    return (GlideOptions) super.transforms(transformations);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideOptions useAnimationPool(boolean flag) {
    // Sends decoding to Glide's separate executor for animated resources instead of the usual one.
    return (GlideOptions) super.useAnimationPool(flag);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
    // Uses a source executor with no cap on its thread count.
    return (GlideOptions) super.useUnlimitedSourceGeneratorsPool(flag);
  }

  @Override
  @CheckResult
  public GlideOptions clone() {
    // Returns an unlocked copy with autoClone off, so a locked object or a shared preset can be
    // edited through it.
    return (GlideOptions) super.clone();
  }

  @Override
  @CheckResult
  @NonNull
  public GlideOptions error(@Nullable Drawable drawable) {
    return (GlideOptions) super.error(drawable);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideOptions fallback(@Nullable Drawable drawable) {
    // Shown when the model itself is null; without it the error drawable takes that role.
    return (GlideOptions) super.fallback(drawable);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideOptions optionalTransform(@NonNull Transformation<Bitmap> transformation) {
    return (GlideOptions) super.optionalTransform(transformation);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideOptions override(int width, int height) {
    // Loads at exactly this size instead of the target's measured size.
    return (GlideOptions) super.override(width, height);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideOptions placeholder(@Nullable Drawable drawable) {
    return (GlideOptions) super.placeholder(drawable);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideOptions error(@DrawableRes int drawableRes) {
    return (GlideOptions) super.error(drawableRes);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideOptions fallback(@DrawableRes int drawableRes) {
    return (GlideOptions) super.fallback(drawableRes);
  }

  @Override
  @CheckResult
  @NonNull
  public <Y> GlideOptions optionalTransform(@NonNull Class<Y> clazz, @NonNull Transformation<Y> transformation) {
    // Applies only to resources of the given class; other resource classes load without it.
    return (GlideOptions) super.optionalTransform(clazz, transformation);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideOptions override(int size) {
    return (GlideOptions) super.override(size);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideOptions placeholder(@DrawableRes int drawableRes) {
    return (GlideOptions) super.placeholder(drawableRes);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideOptions transform(@NonNull Transformation<Bitmap> transformation) {
    // Required bitmap transformation that replaces any set before.
    return (GlideOptions) super.transform(transformation);
  }

  @Override
  @SafeVarargs
  @CheckResult
  @NonNull
  public final GlideOptions transform(@NonNull Transformation<Bitmap>... transformations) {
    // With several transformations they run in array order as one combined transformation; with
    // one it acts like the single form above.
    return (GlideOptions) super.transform(transformations);
  }

  @Override
  @CheckResult
  @NonNull
  public <Y> GlideOptions transform(@NonNull Class<Y> clazz, @NonNull Transformation<Y> transformation) {
    // Required transformation for resources of the given class only, marking the load as needing
    // it.
    return (GlideOptions) super.transform(clazz, transformation);
  }
}
