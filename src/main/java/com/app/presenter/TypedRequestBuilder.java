/*
 * Subclass of Glide's RequestBuilder whose overrides only narrow the return type. Each one calls
 * the parent method and casts the result, so a chain like load(url).centerCrop().placeholder(id)
 * stays a TypedRequestBuilder and keeps these methods available. The casts hold because Glide's
 * builder methods return either the same builder or a clone of it, and both have the same runtime
 * class. The class adds no state; all options live in the parent.
 */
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

public class TypedRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable
{
	/**
	 * Package-private, so only code in com.app.presenter can create one; the arguments go straight
	 * to Glide's constructor.
	 */
	TypedRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context)
	{
		super(glide, requestManager, transcodeClass, context);
	}

	// Public API.
	@Override
	public TypedRequestBuilder<TranscodeType> sizeMultiplier(float sizeMultiplier)
	{
		// Glide scales the target size by this factor and rejects values outside 0 to 1.
		return (TypedRequestBuilder<TranscodeType>)super.sizeMultiplier(sizeMultiplier);
	}

	/**
	 * Keeps the loaded image out of the memory cache when skip is true.
	 */
	@Override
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

	@Override
	public TypedRequestBuilder<TranscodeType> placeholder(int resourceId)
	{
		// Shown while the load is in progress.
		return (TypedRequestBuilder<TranscodeType>)super.placeholder(resourceId);
	}

	@Override
	public TypedRequestBuilder<TranscodeType> fallback(int fallbackResId)
	{
		// Shown when the model passed to load is null, in place of the error resource.
		return (TypedRequestBuilder<TranscodeType>)super.fallback(fallbackResId);
	}

	/**
	 * Sets the resource shown when the load fails (Glide's error placeholder).
	 */
	@Override
	public TypedRequestBuilder<TranscodeType> error(int resourceId)
	{
		return (TypedRequestBuilder<TranscodeType>)super.error(resourceId);
	}

	@Override
	public TypedRequestBuilder<TranscodeType> onlyRetrieveFromCache(boolean onlyFromCache)
	{
		// With true, the load fails instead of fetching when the image is not already cached.
		return (TypedRequestBuilder<TranscodeType>)super.onlyRetrieveFromCache(onlyFromCache);
	}

	@Override
	public TypedRequestBuilder<TranscodeType> override(int width, int height)
	{
		// Fixed pixel size used in place of the target view's size.
		return (TypedRequestBuilder<TranscodeType>)super.override(width, height);
	}

	/**
	 * Sets the request's signature Key, which keys the cached result; transform
	 * applies a Transformation<Bitmap> instead.
	 */
	@Override
	public TypedRequestBuilder<TranscodeType> signature(com.bumptech.glide.load.Key signature)
	{
		return (TypedRequestBuilder<TranscodeType>)super.signature(signature);
	}

	@Override
	public <Y> TypedRequestBuilder<TranscodeType> set(Option<Y> option, Y value)
	{
		// Per-request value for one Glide Option.
		return (TypedRequestBuilder<TranscodeType>)super.set(option, value);
	}

	@Override
	public TypedRequestBuilder<TranscodeType> decode(Class<?> clazz)
	{
		return (TypedRequestBuilder<TranscodeType>)super.decode(clazz);
	}

	@Override
	public TypedRequestBuilder<TranscodeType> downsample(DownsampleStrategy strategy)
	{
		return (TypedRequestBuilder<TranscodeType>)super.downsample(strategy);
	}

	@Override
	public TypedRequestBuilder<TranscodeType> optionalCenterCrop()
	{
		// Optional transforms are skipped for resource types that have no matching transformation,
		// while the non-optional forms below make such a load fail.
		return (TypedRequestBuilder<TranscodeType>)super.optionalCenterCrop();
	}

	@Override
	public TypedRequestBuilder<TranscodeType> centerCrop()
	{
		return (TypedRequestBuilder<TranscodeType>)super.centerCrop();
	}

	@Override
	public TypedRequestBuilder<TranscodeType> optionalFitCenter()
	{
		return (TypedRequestBuilder<TranscodeType>)super.optionalFitCenter();
	}

	@Override
	public TypedRequestBuilder<TranscodeType> fitCenter()
	{
		return (TypedRequestBuilder<TranscodeType>)super.fitCenter();
	}

	@Override
	public TypedRequestBuilder<TranscodeType> optionalCenterInside()
	{
		return (TypedRequestBuilder<TranscodeType>)super.optionalCenterInside();
	}

	@Override
	public TypedRequestBuilder<TranscodeType> centerInside()
	{
		return (TypedRequestBuilder<TranscodeType>)super.centerInside();
	}

	@Override
	public TypedRequestBuilder<TranscodeType> transform(Transformation<Bitmap> transformation)
	{
		return (TypedRequestBuilder<TranscodeType>)super.transform(transformation);
	}

	@SuppressWarnings("unchecked")
	@Override
	public TypedRequestBuilder<TranscodeType> transform(Transformation<Bitmap>... transformations)
	{
		// Several transformations are combined and applied in the order given.
		return (TypedRequestBuilder<TranscodeType>)super.transform(transformations);
	}

	/**
	 * Turns off the transition animation.
	 */
	@Override
	public TypedRequestBuilder<TranscodeType> dontAnimate()
	{
		return (TypedRequestBuilder<TranscodeType>)super.dontAnimate();
	}

	@Override
	public TypedRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> options)
	{
		// Merges the given options into this builder's own.
		return (TypedRequestBuilder<TranscodeType>)super.apply(options);
	}

	@Override
	public TypedRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> listener)
	{
		// Replaces any listener set before.
		return (TypedRequestBuilder<TranscodeType>)super.listener(listener);
	}

	@Override
	public TypedRequestBuilder<TranscodeType> load(Object model)
	{
		// The model's type is matched at load time against Glide's registered loaders.
		return (TypedRequestBuilder<TranscodeType>)super.load(model);
	}
	
	@Override
	public TypedRequestBuilder<TranscodeType> load(Drawable drawable)
	{
		return (TypedRequestBuilder<TranscodeType>)super.load(drawable);
	}

	@Override
	public TypedRequestBuilder<TranscodeType> load(String str)
	{
		return (TypedRequestBuilder<TranscodeType>)super.load(str);
	}

	@Override
	public TypedRequestBuilder<TranscodeType> load(Uri uri)
	{
		return (TypedRequestBuilder<TranscodeType>)super.load(uri);
	}

	@Override
	public TypedRequestBuilder<TranscodeType> load(File file)
	{
		return (TypedRequestBuilder<TranscodeType>)super.load(file);
	}

	@Override
	public TypedRequestBuilder<TranscodeType> load(Integer resourceId)
	{
		return (TypedRequestBuilder<TranscodeType>)super.load(resourceId);
	}

	@Override
	public TypedRequestBuilder<TranscodeType> clone()
	{
		// A copy, so one configured builder can start several loads with different models.
		return (TypedRequestBuilder<TranscodeType>)super.clone();
	}
}
