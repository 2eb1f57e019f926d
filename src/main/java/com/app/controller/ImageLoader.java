package com.app.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.app.model.net.RequestDataCallback;

/**
 * Image loading contract; loadingResId and placeholder name a drawable shown while loading.
 */
public interface ImageLoader {

	void loadResourceImage(int resId, ImageView targetImageView, int loadingResId);

	void loadImageWithPlaceholder(String imageUrl, ImageView targetImageView, int loadingResId);

	void loadImageWithCallback(String url, ImageView image, int placeholder, RequestDataCallback<Boolean> requestDataCallback);

	/**
	 * The three booleans control resizing, memory caching and disk caching.
	 */
	void loadImageWithOptions(String url, ImageView image, int placeholder, boolean resize, boolean cacheInMemory, boolean cacheOnDisk, RequestDataCallback<Boolean> requestDataCallback);

	void loadImage(String imageUrl, ImageView targetImageView);

	void loadCircleImage(String userImageUrl, ImageView targetImageView);

	/**
	 * The bitmap comes back through the callback rather than as a return value.
	 */
	void fetchBitmap(String url, boolean cacheInMemory, RequestDataCallback<Bitmap> requestDataCallback);

	void clearCache();

	/**
	 * Returns a new bitmap built from source with the given corner radius and dimension.
	 */
	Bitmap transformBitmap(Context context, Bitmap source, int cornerRadius, int dimension);

}
