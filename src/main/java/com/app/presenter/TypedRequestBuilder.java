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
	 * Delegates to the same parent method as retryCount, with a boolean argument, so the overload
	 * is picked by argument type.
	 */
	public TypedRequestBuilder<TranscodeType> skipMemoryCache(boolean skip)
	{
		return (TypedRequestBuilder<TranscodeType>)super.bx3(skip);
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
		return (TypedRequestBuilder<TranscodeType>)super.CP5(resourceId);
	}

	public TypedRequestBuilder<TranscodeType> fallbackResId(int fallbackResId)
	{
		return (TypedRequestBuilder<TranscodeType>)super.ub4(fallbackResId);
	}

	/**
	 * Resolves to the int overload of the parent method that skipMemoryCache also calls.
	 */
	public TypedRequestBuilder<TranscodeType> retryCount(int retries)
	{
		return (TypedRequestBuilder<TranscodeType>)super.bx3(retries);
	}

	public TypedRequestBuilder<TranscodeType> onlyFromCache(boolean onlyFromCache)
	{
		return (TypedRequestBuilder<TranscodeType>)super.xI2(onlyFromCache);
	}

	public TypedRequestBuilder<TranscodeType> setSizeDimensions(int width, int height)
	{
		return (TypedRequestBuilder<TranscodeType>)super.override(width, height);
	}

	/**
	 * Takes the library's MJ6 type, while applyBitmapTransformation takes Transformation<Bitmap>;
	 * both go to tl1, and the argument type selects the overload.
	 */
	public TypedRequestBuilder<TranscodeType> applyTransformation(com.bumptech.glide.load.MJ6 transformation)
	{
		return (TypedRequestBuilder<TranscodeType>)super.tl1(transformation);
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
		return (TypedRequestBuilder<TranscodeType>)super.gG18();
	}

	public TypedRequestBuilder<TranscodeType> setDefaults()
	{
		return (TypedRequestBuilder<TranscodeType>)super.qL17();
	}

	public TypedRequestBuilder<TranscodeType> setNoTransform()
	{
		return (TypedRequestBuilder<TranscodeType>)super.Rs16();
	}

	public TypedRequestBuilder<TranscodeType> setPreloadOnly()
	{
		return (TypedRequestBuilder<TranscodeType>)super.cO15();
	}

	public TypedRequestBuilder<TranscodeType> setCrossFade()
	{
		return (TypedRequestBuilder<TranscodeType>)super.uD14();
	}

	public TypedRequestBuilder<TranscodeType> setLowPriority()
	{
		return (TypedRequestBuilder<TranscodeType>)super.Pr13();
	}

	public TypedRequestBuilder<TranscodeType> applyBitmapTransformation(Transformation<Bitmap> transformation)
	{
		return (TypedRequestBuilder<TranscodeType>)super.tl1(transformation);
	}

	/**
	 * Varargs of a generic type would warn about heap pollution; the warning is suppressed here.
	 */
	@SuppressWarnings("unchecked")
	public TypedRequestBuilder<TranscodeType> applyBitmapTransformations(Transformation<Bitmap>... transformations)
	{
		return (TypedRequestBuilder<TranscodeType>)super.tl1(transformations);
	}

	/**
	 * Goes to IZ12, not Ds8 as copy does, so the two may return different results.
	 */
	public TypedRequestBuilder<TranscodeType> cloneWithOptions()
	{
		return (TypedRequestBuilder<TranscodeType>)super.IZ12();
	}

	public TypedRequestBuilder<TranscodeType> applyOptions(BaseRequestOptions<?> options)
	{
		return (TypedRequestBuilder<TranscodeType>)super.apply(options);
	}

	public TypedRequestBuilder<TranscodeType> setListener(RequestListener<TranscodeType> listener)
	{
		// Shares the tl1 name with the transformation methods; the RequestListener argument picks
		// the overload.
		return (TypedRequestBuilder<TranscodeType>)super.tl1(listener);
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
		return (TypedRequestBuilder<TranscodeType>)super.Ds8();
	}
}
