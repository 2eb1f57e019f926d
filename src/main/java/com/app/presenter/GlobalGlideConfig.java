/*
 * Sets up the app-wide Glide instance with a 50 MB memory cache, a 250 MB disk cache on external
 * storage or in the app's internal cache, and custom components placed ahead of Glide's defaults.
 * Under the AppGlideModule contract, Glide calls applyOptions and registerComponents once while it
 * initializes. registerComponents adds two app decoders that produce Drawables from InputStream
 * and ByteBuffer sources. It then sends GlideUrl fetches through OkHttp, using the client that
 * createHttpClient builds.
 */
package com.app.presenter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;

import com.app.controller.api.GlideImageLoader;
import com.app.decoder.GlideByteArrayDecoder;
import com.app.decoder.GlideUrlLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class GlobalGlideConfig extends AppGlideModule {

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false stops Glide from scanning the manifest for older GlideModule entries, so
        // only this module's settings take effect.
        return false;
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 50 * 1024 * 1024 = 52,428,800 bytes held in memory before least-recently-used entries
        // are evicted.
        builder.setMemoryCache(new LruResourceCache(50 * 1024 * 1024));

        final String state = Environment.getExternalStorageState();

        // If external storage is mounted but the loader reports an empty cache directory, no disk
        // cache is set and Glide keeps its own default.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            String savePath = GlideImageLoader.getDefaultInstance().getCacheDir();
            if (!TextUtils.isEmpty(savePath)) {
                builder.setDiskCache(new DiskLruCacheFactory(savePath, 250 * 1024 * 1024));
            }
        } else {
            // Unmounted external storage falls back to a subfolder of the app's internal cache,
            // with the same 250 MB limit (262,144,000 bytes).
            builder.setDiskCache(new InternalCacheDiskCacheFactory(
                    context,
                    "GlideManagerImages",
                    250 * 1024 * 1024));
        }

    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        super.registerComponents(context, glide, registry);
        GlideUrlLoader urlLoader = new GlideUrlLoader(context, glide);
        GlideByteArrayDecoder byteArrayDecoder = new GlideByteArrayDecoder(context, glide);
        // prepend puts these decoders ahead of Glide's built-in ones for the same source and
        // Drawable target, so they are tried first.
        registry.prepend(InputStream.class, Drawable.class, urlLoader)
                .prepend(ByteBuffer.class, Drawable.class, byteArrayDecoder);


        OkHttpClient httpClient = createHttpClient(context);
        if (httpClient != null) {
            // Replaces Glide's default URL fetcher, so every GlideUrl load goes through OkHttp
            // with the timeouts set below.
            registry.prepend(GlideUrl.class, InputStream.class,
                    new OkHttpUrlLoader.Factory(httpClient));
        } else {
            registry.prepend(GlideUrl.class, InputStream.class,
                    new OkHttpUrlLoader.Factory());
        }
    }


    private OkHttpClient createHttpClient(Context context) {
        OkHttpClient newClient = null;
        // Redirects are followed, including switches between http and https. Failed connections
        // are retried, and each phase times out after 15 seconds. OkHttp's own response cache is
        // turned off, which leaves caching to Glide's memory and disk caches.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .followRedirects(true).retryOnConnectionFailure(true)
                .followSslRedirects(true)
                .cache((okhttp3.Cache) null)
                .connectTimeout(15L, TimeUnit.SECONDS)
                .writeTimeout(15L, TimeUnit.SECONDS)
                .readTimeout(15L, TimeUnit.SECONDS);
        if (builder != null) {
            newClient = builder.build();
        }
        return newClient;
    }

}
