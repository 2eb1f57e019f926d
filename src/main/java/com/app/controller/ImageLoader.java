package com.app.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.app.model.net.RequestDataCallback;

/**
 * Image loading contract; loadingResId and placeholder name a drawable shown while loading, and
 * loadResourceImage's type picks how the resource is loaded.
 */
public interface ImageLoader {

	void loadResourceImage(int resId, ImageView targetImageView, int type);

	void loadImageWithPlaceholder(String imageUrl, ImageView targetImageView, int loadingResId);

	void loadImageWithCallback(String url, ImageView image, int cornerRadius, RequestDataCallback<Boolean> requestDataCallback);

	/**
	 * The three booleans allow the network (otherwise only the cache is read), apply centerInside,
	 * and round the corners.
	 */
	void loadImageWithOptions(String url, ImageView image, int placeholder, boolean networkAllowed, boolean centerInside, boolean roundCorners, RequestDataCallback<Boolean> requestDataCallback);

	void loadImage(String imageUrl, ImageView targetImageView);

	void loadCircleImage(String userImageUrl, ImageView targetImageView);

	/**
	 * The bitmap comes back through the callback rather than as a return value.
	 */
	void fetchBitmap(String url, boolean centerInside, RequestDataCallback<Bitmap> requestDataCallback);

	void clearCache();

	/**
	 * Returns a blurred copy of source, sampled down by inSampleSize (0 picks it from the size).
	 */
	Bitmap transformBitmap(Context context, Bitmap source, int blurRadius, int inSampleSize);

}
