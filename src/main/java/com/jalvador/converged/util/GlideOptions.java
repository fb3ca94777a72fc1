/*
 * RequestOptions subclass that keeps the fluent API typed as GlideOptions: each override calls the
 * superclass and casts the result back, so chained calls can continue with GlideOptions methods.
 * Static factories start a new options object with one setting applied. Six of them, for the
 * common transforms and for turning off animation or transformation, build a shared instance
 * lazily on first call, mark it autoClone, and return that same object on later calls. The casts
 * rely on the superclass returning this instance or a clone of it, which keeps the runtime type
 * GlideOptions.
 */
package com.jalvador.converged.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class GlideOptions extends RequestOptions {
    /**
     * Shared cached options, each null until its factory first runs and then reused for the life
     * of the class.
     */
    private static GlideOptions centerCropTransform2;
    private static GlideOptions centerInsideTransform1;
    private static GlideOptions circleCropTransform3;
    private static GlideOptions fitCenterTransform0;
    private static GlideOptions noAnimation5;
    private static GlideOptions noTransformation4;

    public static GlideOptions bitmapTransform(Transformation<Bitmap> transformation) {
        // Each call builds a fresh object, so the result can be changed without affecting other
        // callers.
        return new GlideOptions().transform(transformation);
    }

    public static GlideOptions centerCropTransform() {
        if (centerCropTransform2 == null) {
            // autoClone makes later modifying calls on the shared instance work on a copy, so one
            // caller's changes never leak into the cached object; for example,
            // centerCropTransform().placeholder(id) returns a new GlideOptions and leaves the
            // cached one as center-crop only.
            centerCropTransform2 = new GlideOptions().centerCrop().autoClone();
        }
        return centerCropTransform2;
    }

    public static <T> GlideOptions option(Option<T> option, T value) {
        // The value type is tied to the option's type parameter, so an Option<Integer> accepts
        // only an Integer.
        return new GlideOptions().set(option, value);
    }

    public static GlideOptions signatureOf(Key signature) {
        return new GlideOptions().signature(signature);
    }

    public static GlideOptions circleCropTransform() {
        if (circleCropTransform3 == null) {
            // Same lazy, auto-cloned caching as centerCropTransform.
            circleCropTransform3 = new GlideOptions().circleCrop().autoClone();
        }
        return circleCropTransform3;
    }

    public static GlideOptions fitCenterTransform() {
        if (fitCenterTransform0 == null) {
            fitCenterTransform0 = new GlideOptions().fitCenter().autoClone();
        }
        return fitCenterTransform0;
    }

    public static GlideOptions centerInsideTransform() {
        if (centerInsideTransform1 == null) {
            centerInsideTransform1 = new GlideOptions().centerInside().autoClone();
        }
        return centerInsideTransform1;
    }

    public static GlideOptions noAnimation() {
        if (noAnimation5 == null) {
            // dontAnimate is cached the same way, so every caller shares one animation-free base.
            noAnimation5 = new GlideOptions().dontAnimate().autoClone();
        }
        return noAnimation5;
    }

    public static GlideOptions decodeTypeOf(Class<?> cls) {
        return new GlideOptions().decode(cls);
    }

    public static GlideOptions noTransformation() {
        if (noTransformation4 == null) {
            // dontTransform is cached likewise; the shared instance carries no transformation.
            noTransformation4 = new GlideOptions().dontTransform().autoClone();
        }
        return noTransformation4;
    }

    public static GlideOptions diskCacheStrategyOf(DiskCacheStrategy strategy) {
        return new GlideOptions().diskCacheStrategy(strategy);
    }

    public static GlideOptions timeoutOf(int timeoutMs) {
        // The timeout is in milliseconds and goes unchanged to the superclass.
        return new GlideOptions().timeout(timeoutMs);
    }

    public static GlideOptions downsampleOf(DownsampleStrategy downsampleStrategy) {
        return new GlideOptions().downsample(downsampleStrategy);
    }

    public static GlideOptions errorOf(Drawable drawable) {
        return new GlideOptions().error(drawable);
    }

    public static GlideOptions placeholderOf(Drawable drawable) {
        return new GlideOptions().placeholder(drawable);
    }

    public static GlideOptions skipMemoryCacheOf(boolean skip) {
        return new GlideOptions().skipMemoryCache(skip);
    }

    public static GlideOptions encodeFormatOf(Bitmap.CompressFormat compressFormat) {
        return new GlideOptions().encodeFormat(compressFormat);
    }

    public static GlideOptions encodeQualityOf(int quality) {
        return new GlideOptions().encodeQuality(quality);
    }

    public static GlideOptions priorityOf(Priority priority) {
        return new GlideOptions().priority(priority);
    }

    public static GlideOptions formatOf(DecodeFormat decodeFormat) {
        return new GlideOptions().format(decodeFormat);
    }

    public static GlideOptions sizeMultiplierOf(float sizeMultiplier) {
        // The multiplier scales the target size; Glide rejects values below 0 or above 1 with
        // IllegalArgumentException.
        return new GlideOptions().sizeMultiplier(sizeMultiplier);
    }

    public static GlideOptions frameOf(long frameTimeMicros) {
        // Frame time is in microseconds and selects which video frame is decoded.
        return new GlideOptions().frame(frameTimeMicros);
    }

    public static GlideOptions overrideOf(int width, int height) {
        // Fixes the decoded size at width by height pixels instead of the target's measured size.
        return new GlideOptions().override(width, height);
    }

    public static GlideOptions errorOf(int resourceId) {
        return new GlideOptions().error(resourceId);
    }

    public static GlideOptions overrideOf(int size) {
        // The single-value form uses the same number for both sides, so overrideOf(200) matches
        // overrideOf(200, 200).
        return new GlideOptions().override(size);
    }

    public static GlideOptions placeholderOf(int resourceId) {
        return new GlideOptions().placeholder(resourceId);
    }

    @Override
    @SafeVarargs
    @Deprecated
    public final GlideOptions transforms(Transformation... transformations) {
        // Deprecated varargs form; it is final so it can carry @SafeVarargs, which Java permits
        // only on final, static or private methods and constructors.
        return (GlideOptions) super.transforms(transformations);
    }


    @Override
    public GlideOptions apply(BaseRequestOptions<?> options) {
        // Merges the given options into this one; the result is cast back so chaining continues as
        // GlideOptions.
        return (GlideOptions) super.apply(options);
    }

    @Override
    public GlideOptions autoClone() {
        // Overridden so the autoClone call in the cached factories yields GlideOptions without a
        // cast at each call site.
        return (GlideOptions) super.autoClone();
    }

    @Override
    public GlideOptions centerCrop() {
        return (GlideOptions) super.centerCrop();
    }

    @Override
    public GlideOptions centerInside() {
        return (GlideOptions) super.centerInside();
    }

    @Override
    public GlideOptions circleCrop() {
        return (GlideOptions) super.circleCrop();
    }

    @Override
    public GlideOptions decode(Class<?> cls) {
        return (GlideOptions) super.decode(cls);
    }

    @Override
    public GlideOptions disallowHardwareConfig() {
        return (GlideOptions) super.disallowHardwareConfig();
    }

    @Override
    public GlideOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        // The strategy decides which of the source and transformed data are written to and read
        // from disk for this load.
        return (GlideOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public GlideOptions dontAnimate() {
        return (GlideOptions) super.dontAnimate();
    }

    @Override
    public GlideOptions dontTransform() {
        return (GlideOptions) super.dontTransform();
    }

    @Override
    public GlideOptions downsample(DownsampleStrategy downsampleStrategy) {
        return (GlideOptions) super.downsample(downsampleStrategy);
    }

    @Override
    public GlideOptions encodeFormat(Bitmap.CompressFormat compressFormat) {
        return (GlideOptions) super.encodeFormat(compressFormat);
    }

    @Override
    public GlideOptions encodeQuality(int quality) {
        return (GlideOptions) super.encodeQuality(quality);
    }

    @Override
    public GlideOptions fitCenter() {
        return (GlideOptions) super.fitCenter();
    }

    @Override
    public GlideOptions format(DecodeFormat decodeFormat) {
        return (GlideOptions) super.format(decodeFormat);
    }

    @Override
    public GlideOptions frame(long frameTimeMicros) {
        return (GlideOptions) super.frame(frameTimeMicros);
    }

    @Override
    public GlideOptions lock() {
        // lock freezes this object: later modifying calls throw instead of copying, unlike
        // autoClone.
        return (GlideOptions) super.lock();
    }

    @Override
    public GlideOptions onlyRetrieveFromCache(boolean flag) {
        // With the flag set, a load that misses the caches fails instead of fetching from the
        // source.
        return (GlideOptions) super.onlyRetrieveFromCache(flag);
    }

    @Override
    public GlideOptions optionalCenterCrop() {
        // Optional transforms apply only when the decoded resource type has a matching
        // transformation; other types are left untouched instead of failing the load.
        return (GlideOptions) super.optionalCenterCrop();
    }

    @Override
    public GlideOptions optionalCenterInside() {
        return (GlideOptions) super.optionalCenterInside();
    }

    @Override
    public GlideOptions optionalCircleCrop() {
        return (GlideOptions) super.optionalCircleCrop();
    }

    @Override
    public GlideOptions optionalFitCenter() {
        return (GlideOptions) super.optionalFitCenter();
    }

    @Override
    public GlideOptions priority(Priority priority) {
        return (GlideOptions) super.priority(priority);
    }

    @Override
    public <Y> GlideOptions set(Option<Y> option, Y value) {
        return (GlideOptions) super.set(option, value);
    }

    @Override
    public GlideOptions signature(Key signature) {
        return (GlideOptions) super.signature(signature);
    }

    @Override
    public GlideOptions sizeMultiplier(float sizeMultiplier) {
        return (GlideOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public GlideOptions skipMemoryCache(boolean skip) {
        // true makes the load bypass the memory cache, while the disk cache still follows the disk
        // strategy.
        return (GlideOptions) super.skipMemoryCache(skip);
    }

    @Override
    public GlideOptions theme(Resources.Theme theme) {
        // The theme is used when resolving resource IDs for the placeholder, error and fallback
        // drawables.
        return (GlideOptions) super.theme(theme);
    }

    @Override
    public GlideOptions timeout(int timeoutMs) {
        return (GlideOptions) super.timeout(timeoutMs);
    }

    @Override
    public GlideOptions useAnimationPool(boolean flag) {
        return (GlideOptions) super.useAnimationPool(flag);
    }

    @Override
    public GlideOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
        return (GlideOptions) super.useUnlimitedSourceGeneratorsPool(flag);
    }


    @Override
    public GlideOptions clone() {
        // Covariant clone returns a GlideOptions copy, which is what auto-cloned instances hand
        // back when they are modified.
        return (GlideOptions) super.clone();
    }

    @Override
    public GlideOptions error(Drawable drawable) {
        return (GlideOptions) super.error(drawable);
    }

    @Override
    public GlideOptions fallback(Drawable drawable) {
        // A fallback shows when the load model is null, whereas an error drawable shows when a
        // load fails.
        return (GlideOptions) super.fallback(drawable);
    }

    @Override
    public GlideOptions optionalTransform(Transformation<Bitmap> transformation) {
        // Optional form of transform: skipped for resources with no matching type instead of
        // raising an error.
        return (GlideOptions) super.optionalTransform(transformation);
    }

    @Override
    public GlideOptions override(int width, int height) {
        return (GlideOptions) super.override(width, height);
    }

    @Override
    public GlideOptions placeholder(Drawable drawable) {
        return (GlideOptions) super.placeholder(drawable);
    }

    @Override
    public GlideOptions error(int resourceId) {
        return (GlideOptions) super.error(resourceId);
    }

    @Override
    public GlideOptions fallback(int resourceId) {
        return (GlideOptions) super.fallback(resourceId);
    }

    @Override
    @SafeVarargs
    public final GlideOptions transform(Transformation... transformations) {
        // Final for the same @SafeVarargs reason as transforms; the transformations are applied in
        // the order given.
        return (GlideOptions) super.transform(transformations);
    }

    @Override
    public <Y> GlideOptions optionalTransform(Class<Y> cls, Transformation<Y> transformation) {
        return (GlideOptions) super.optionalTransform(cls, transformation);
    }

    @Override
    public GlideOptions override(int size) {
        return (GlideOptions) super.override(size);
    }

    @Override
    public GlideOptions placeholder(int resourceId) {
        return (GlideOptions) super.placeholder(resourceId);
    }

    @Override
    public GlideOptions transform(Transformation<Bitmap> transformation) {
        // A single bitmap transformation that replaces any transformation set earlier for bitmaps
        // rather than adding to it.
        return (GlideOptions) super.transform(transformation);
    }

    @Override
    public <Y> GlideOptions transform(Class<Y> cls, Transformation<Y> transformation) {
        // Transformation keyed to the resource class cls; calling again with the same class
        // replaces the earlier one.
        return (GlideOptions) super.transform(cls, transformation);
    }
}
