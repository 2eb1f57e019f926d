package com.app.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

/**
 * Typed subclass of Glide's RequestBuilder whose methods return this type, so chained calls keep
 * the subclass without casts at each call site.
 */
public class TypedRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable
{
	/**
	 * Package-private: instances are made inside this package, not by callers.
	 */
	TypedRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context)
	{
		super(glide, requestManager, transcodeClass, context);
	}

	// Public API.
	@Override
	public TypedRequestBuilder<TranscodeType> sizeMultiplier(float sizeMultiplier)
	{
		// Each wrapper casts the parent's result back to this type; the cast holds only while the
		// parent returns this builder or a clone of it.
		return (TypedRequestBuilder<TranscodeType>)super.sizeMultiplier(sizeMultiplier);
	}

	/**
	 * Keeps the loaded image out of the memory cache when skip is true.
	 */
	public TypedRequestBuilder<TranscodeType> skipMemoryCache(boolean skip)
	{
		return (TypedRequestBuilder<TranscodeType>)super.skipMemoryCache(skip);
	}

	@Override
	public TypedRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy diskCacheStrategy)
	{
		return (TypedRequestBuilder<TranscodeType>)super.diskCacheStrategy(diskCacheStrategy);
	}

	@Override
	public TypedRequestBuilder<TranscodeType> priority(Priority priority)
	{
		return (TypedRequestBuilder<TranscodeType>)super.priority(priority);
	}

	public TypedRequestBuilder<TranscodeType> placeholderResId(int resourceId)
	{
		return (TypedRequestBuilder<TranscodeType>)super.placeholder(resourceId);
	}

	public TypedRequestBuilder<TranscodeType> fallbackResId(int fallbackResId)
	{
		return (TypedRequestBuilder<TranscodeType>)super.fallback(fallbackResId);
	}

	/**
	 * Sets the resource shown when the load fails (Glide's error placeholder).
	 */
	public TypedRequestBuilder<TranscodeType> retryCount(int retries)
	{
		return (TypedRequestBuilder<TranscodeType>)super.error(retries);
	}

	public TypedRequestBuilder<TranscodeType> onlyFromCache(boolean onlyFromCache)
	{
		return (TypedRequestBuilder<TranscodeType>)super.onlyRetrieveFromCache(onlyFromCache);
	}

	public TypedRequestBuilder<TranscodeType> setSizeDimensions(int width, int height)
	{
		return (TypedRequestBuilder<TranscodeType>)super.override(width, height);
	}

	/**
	 * Sets the request's signature Key, which keys the cached result; applyBitmapTransformation
	 * applies a Transformation<Bitmap> instead.
	 */
	public TypedRequestBuilder<TranscodeType> applyTransformation(com.bumptech.glide.load.Key transformation)
	{
		return (TypedRequestBuilder<TranscodeType>)super.signature(transformation);
	}

	/**
	 * The generic Y ties the value's type to the option's type at compile time.
	 */
	public <Y> TypedRequestBuilder<TranscodeType> setOption(Option<Y> option, Y value)
	{
		return (TypedRequestBuilder<TranscodeType>)super.set(option, value);
	}

	public TypedRequestBuilder<TranscodeType> setResourceClass(Class<?> clazz)
	{
		return (TypedRequestBuilder<TranscodeType>)super.decode(clazz);
	}

	public TypedRequestBuilder<TranscodeType> applyDownsample(DownsampleStrategy strategy)
	{
		return (TypedRequestBuilder<TranscodeType>)super.downsample(strategy);
	}

	public TypedRequestBuilder<TranscodeType> setNoTransition()
	{
		return (TypedRequestBuilder<TranscodeType>)super.optionalCenterCrop();
	}

	public TypedRequestBuilder<TranscodeType> setDefaults()
	{
		return (TypedRequestBuilder<TranscodeType>)super.centerCrop();
	}

	public TypedRequestBuilder<TranscodeType> setNoTransform()
	{
		return (TypedRequestBuilder<TranscodeType>)super.optionalFitCenter();
	}

	public TypedRequestBuilder<TranscodeType> setPreloadOnly()
	{
		return (TypedRequestBuilder<TranscodeType>)super.fitCenter();
	}

	public TypedRequestBuilder<TranscodeType> setCrossFade()
	{
		return (TypedRequestBuilder<TranscodeType>)super.optionalCenterInside();
	}

	public TypedRequestBuilder<TranscodeType> setLowPriority()
	{
		return (TypedRequestBuilder<TranscodeType>)super.centerInside();
	}

	public TypedRequestBuilder<TranscodeType> applyBitmapTransformation(Transformation<Bitmap> transformation)
	{
		return (TypedRequestBuilder<TranscodeType>)super.transform(transformation);
	}

	/**
	 * Varargs of a generic type would warn about heap pollution; the warning is suppressed here.
	 */
	@SuppressWarnings("unchecked")
	public TypedRequestBuilder<TranscodeType> applyBitmapTransformations(Transformation<Bitmap>... transformations)
	{
		return (TypedRequestBuilder<TranscodeType>)super.transform(transformations);
	}

	/**
	 * Turns off the transition animation.
	 */
	public TypedRequestBuilder<TranscodeType> cloneWithOptions()
	{
		return (TypedRequestBuilder<TranscodeType>)super.dontAnimate();
	}

	public TypedRequestBuilder<TranscodeType> applyOptions(BaseRequestOptions<?> options)
	{
		return (TypedRequestBuilder<TranscodeType>)super.apply(options);
	}

	public TypedRequestBuilder<TranscodeType> setListener(RequestListener<TranscodeType> listener)
	{
		// Replaces any listener set before.
		return (TypedRequestBuilder<TranscodeType>)super.listener(listener);
	}

	public TypedRequestBuilder<TranscodeType> loadModel(Object model)
	{
		return (TypedRequestBuilder<TranscodeType>)super.load(model);
	}
	
	public TypedRequestBuilder<TranscodeType> loadDrawable(Drawable drawable)
	{
		return (TypedRequestBuilder<TranscodeType>)super.load(drawable);
	}

	public TypedRequestBuilder<TranscodeType> loadString(String str)
	{
		return (TypedRequestBuilder<TranscodeType>)super.load(str);
	}

	public TypedRequestBuilder<TranscodeType> loadUri(Uri uri)
	{
		return (TypedRequestBuilder<TranscodeType>)super.load(uri);
	}

	public TypedRequestBuilder<TranscodeType> loadFile(File file)
	{
		return (TypedRequestBuilder<TranscodeType>)super.load(file);
	}

	/**
	 * Takes Integer rather than int, so the load overload for Integer is chosen.
	 */
	public TypedRequestBuilder<TranscodeType> loadResourceId(Integer resourceId)
	{
		return (TypedRequestBuilder<TranscodeType>)super.load(resourceId);
	}

	public TypedRequestBuilder<TranscodeType> copy()
	{
		return (TypedRequestBuilder<TranscodeType>)super.clone();
	}
}
