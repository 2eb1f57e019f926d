package com.app.presenter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;

import com.app.controller.api.GlideImageLoader;
import com.app.decoder.GlideByteArrayDecoder;
import com.app.decoder.GlideUrlLoader;
import com.bumptech.glide.bx3_2;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.xI2_2;
import com.bumptech.glide.xk7;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * App-level Glide module that sets cache sizes and registers the custom decoders and the OkHttp
 * network loader.
 */
public final class GlobalGlideConfig extends com.bumptech.glide.module.Yo0_2 {

    /**
     * Returns false for the base flag read by Glide.
     */
    @Override
    public boolean Yo0() {
        return false;
    }

    @Override
    public void Yo0(Context context, bx3_2 builder) {
        // Memory cache of 50 MB, 50 * 1024 * 1024 = 52,428,800 bytes.
        builder.Yo0(new com.bumptech.glide.load.engine.cache.CP5(50 * 1024 * 1024));

        final String state = Environment.getExternalStorageState();

        // With external storage mounted, the disk cache uses the loader's directory, and with an
        // empty path no disk cache is set here. Otherwise a 250 MB cache goes in internal storage.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            String savePath = GlideImageLoader.getDefaultInstance().getCacheDir();
            if (!TextUtils.isEmpty(savePath)) {
                builder.Yo0(new com.bumptech.glide.load.engine.cache.bx3(savePath, 250 * 1024 * 1024));
            }
        } else {
            builder.Yo0(new InternalCacheDiskCacheFactory(
                    context,
                    "GlideManagerImages",
                    250 * 1024 * 1024));
        }

    }

    @Override
    public void Yo0(Context context, xI2_2 glide, xk7 registry) {
        super.Yo0(context, glide, registry);
        GlideUrlLoader urlLoader = new GlideUrlLoader(context, glide);
        GlideByteArrayDecoder byteArrayDecoder = new GlideByteArrayDecoder(context, glide);
        // Both decoders produce Drawable, one from InputStream and one from ByteBuffer, and share
        // this context and Glide instance.
        registry.tl1(InputStream.class, Drawable.class, urlLoader)
                .tl1(ByteBuffer.class, Drawable.class, byteArrayDecoder);


        OkHttpClient httpClient = createHttpClient(context);
        // The built client is preferred; the no-argument factory is the fallback if construction
        // yields null.
        if (httpClient != null) {
            registry.tl1(com.bumptech.glide.load.model.MJ6.class, InputStream.class,
                    new com.bumptech.glide.integration.okhttp3.xI2.Yo0_2(httpClient));
        } else {
            registry.tl1(com.bumptech.glide.load.model.MJ6.class, InputStream.class,
                    new com.bumptech.glide.integration.okhttp3.xI2.Yo0_2());
        }
    }


    private OkHttpClient createHttpClient(Context context) {
        OkHttpClient newClient = null;
        // Connect, read and write timeouts are all 15 seconds.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .tl1(true).xI2(true)
                .Yo0(true)
                .Yo0((okhttp3.xI2) null)
                .Yo0(15L, TimeUnit.SECONDS)
                .xI2(15L, TimeUnit.SECONDS)
                .tl1(15L, TimeUnit.SECONDS);
        if (builder != null) {
            newClient = builder.Qq30();
        }
        return newClient;
    }

}
