// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer; not served on any registry): only what this app calls.
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.opensource.svgaplayer.utils.log.SVGALogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Reads .svga files off the main thread: the zip form (movie.spec JSON or movie.binary with png
 * files) and the zlib-compressed protobuf form. Results are delivered on the main thread.
 */
public class SVGAParser {
    private static final String TAG = "SVGAParser";
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "svga-parser");
        thread.setDaemon(true);
        return thread;
    });

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int frameWidth;
    private int frameHeight;

    public interface ParseCompletion {
        /** The animation was parsed. */
        void onComplete(SVGAVideoEntity videoItem);

        /** The animation could not be read. */
        void onError();
    }

    public SVGAParser(Context context) {
        this.context = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Size that images are decoded down to (a power-of-two sample size), 0 for full size. */
    public void setFrameSize(int frameWidth, int frameHeight) {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }

    /** Parses a stream; closeInputStream closes it after reading. */
    public void decodeFromInputStream(final InputStream inputStream, final String cacheKey, final ParseCompletion callback, final boolean closeInputStream) {
        // Here cacheKey only labels the failure log. The library also uses it to keep and look up
        // the unpacked file in its cache, so repeated loads here parse the whole stream every
        // time.
        EXECUTOR.execute(() -> {
            SVGAVideoEntity entity = null;
            try {
                entity = decode(readAll(inputStream));
            } catch (Exception | OutOfMemoryError e) {
                log("decode failed: " + cacheKey + " " + e);
            } finally {
                if (closeInputStream) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            deliver(entity, callback);
        });
    }

    /** Parses a file from the app's assets. */
    public void decodeFromAssets(final String assetName, final ParseCompletion callback) {
        if (context == null) {
            deliver(null, callback);
            return;
        }
        try {
            decodeFromInputStream(context.getAssets().open(assetName), assetName, callback, true);
        } catch (IOException e) {
            log("asset not found: " + assetName);
            deliver(null, callback);
        }
    }

    private void deliver(final SVGAVideoEntity entity, final ParseCompletion callback) {
        if (callback == null) {
            return;
        }
        mainHandler.post(() -> {
            if (entity != null) {
                callback.onComplete(entity);
            } else {
                callback.onError();
            }
        });
    }

    private void log(String message) {
        if (SVGALogger.INSTANCE.isEnabled()) {
            Log.e(TAG, message);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    SVGAVideoEntity decode(byte[] data) throws Exception {
        SVGAVideoEntity entity = new SVGAVideoEntity();
        if (data.length > 4 && data[0] == 'P' && data[1] == 'K' && data[2] == 3 && data[3] == 4) {
            Map<String, byte[]> files = new HashMap<>();
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data))) {
                ZipEntry entry;
                while ((entry = zip.getNextEntry()) != null) {
                    String name = entry.getName();
                    if (!entry.isDirectory() && !name.contains("..")) {
                        files.put(name.substring(name.lastIndexOf('/') + 1), readAll(zip));
                    }
                }
            }
            if (files.containsKey("movie.binary")) {
                readMovie(new Proto(files.get("movie.binary")), entity, files);
            } else if (files.containsKey("movie.spec")) {
                readSpec(JSON.parseObject(new String(files.get("movie.spec"), StandardCharsets.UTF_8)), entity, files);
            } else {
                throw new IOException("no movie in zip");
            }
        } else {
            Inflater inflater = new Inflater();
            inflater.setInput(data);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buffer, 0, n);
            }
            inflater.end();
            readMovie(new Proto(out.toByteArray()), entity, null);
        }
        if (entity.frames <= 0 || entity.width <= 0 || entity.height <= 0) {
            throw new IOException("bad movie params");
        }
        return entity;
    }

    private Bitmap decodeBitmap(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (frameWidth > 0 && frameHeight > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= frameWidth && options.outHeight / (sample * 2) >= frameHeight) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    private static String stripExtension(String key) {
        return key.endsWith(".png") ? key.substring(0, key.length() - 4) : key;
    }

    // ---- movie.spec (JSON) ----

    private void readSpec(JSONObject spec, SVGAVideoEntity entity, Map<String, byte[]> files) {
        JSONObject movie = spec.getJSONObject("movie");
        if (movie != null) {
            JSONObject viewBox = movie.getJSONObject("viewBox");
            if (viewBox != null) {
                entity.width = viewBox.getFloatValue("width");
                entity.height = viewBox.getFloatValue("height");
            }
            entity.fps = movie.getIntValue("fps") > 0 ? movie.getIntValue("fps") : 20;
            entity.frames = movie.getIntValue("frames");
        }
        JSONObject images = spec.getJSONObject("images");
        if (images != null) {
            for (String key : images.keySet()) {
                String file = images.getString(key);
                byte[] bytes = files.get(file + ".png");
                Bitmap bitmap = decodeBitmap(bytes != null ? bytes : files.get(file));
                if (bitmap != null) {
                    entity.images.put(stripExtension(key), bitmap);
                }
            }
        }
        JSONArray sprites = spec.getJSONArray("sprites");
        for (int i = 0; sprites != null && i < sprites.size(); i++) {
            JSONObject object = sprites.getJSONObject(i);
            SVGAVideoEntity.Sprite sprite = new SVGAVideoEntity.Sprite();
            String key = object.getString("imageKey");
            sprite.imageKey = key == null ? null : stripExtension(key);
            // Only alpha, layout and transform are read from each JSON frame. The library also
            // reads vector shapes, clip paths and the sprite's matte key, so animations that rely
            // on them render incompletely with this stub.
            JSONArray frames = object.getJSONArray("frames");
            for (int j = 0; frames != null && j < frames.size(); j++) {
                JSONObject f = frames.getJSONObject(j);
                SVGAVideoEntity.Frame frame = new SVGAVideoEntity.Frame();
                frame.alpha = f.getFloatValue("alpha");
                JSONObject layout = f.getJSONObject("layout");
                if (layout != null) {
                    float x = layout.getFloatValue("x"), y = layout.getFloatValue("y");
                    frame.layout.set(x, y, x + layout.getFloatValue("width"), y + layout.getFloatValue("height"));
                }
                JSONObject t = f.getJSONObject("transform");
                if (t != null) {
                    frame.transform.setValues(new float[]{t.getFloatValue("a"), t.getFloatValue("c"), t.getFloatValue("tx"),
                            t.getFloatValue("b"), t.getFloatValue("d"), t.getFloatValue("ty"), 0, 0, 1});
                }
                sprite.frames.add(frame);
            }
            entity.sprites.add(sprite);
        }
    }

    // ---- movie.binary / compressed form (protobuf MovieEntity) ----

    private void readMovie(Proto movie, SVGAVideoEntity entity, Map<String, byte[]> files) throws IOException {
        while (movie.next()) {
            switch (movie.field) {
                case 2: {
                    Proto params = movie.message();
                    while (params.next()) {
                        switch (params.field) {
                            case 1: entity.width = params.float32(); break;
                            case 2: entity.height = params.float32(); break;
                            case 3: entity.fps = (int) params.varint(); break;
                            case 4: entity.frames = (int) params.varint(); break;
                            default: params.skip();
                        }
                    }
                    if (entity.fps <= 0) {
                        entity.fps = 20;
                    }
                    break;
                }
                case 3: {
                    Proto image = movie.message();
                    String key = null;
                    byte[] value = null;
                    while (image.next()) {
                        if (image.field == 1) {
                            key = new String(image.bytes(), StandardCharsets.UTF_8);
                        } else if (image.field == 2) {
                            value = image.bytes();
                        } else {
                            image.skip();
                        }
                    }
                    if (key != null && value != null) {
                        Bitmap bitmap = decodeBitmap(value);
                        if (bitmap == null && files != null) {
                            // In the zip form the value may name a png file instead.
                            String file = new String(value, StandardCharsets.UTF_8);
                            byte[] bytes = files.get(file + ".png");
                            bitmap = decodeBitmap(bytes != null ? bytes : files.get(file));
                        }
                        if (bitmap != null) {
                            entity.images.put(stripExtension(key), bitmap);
                        }
                    }
                    break;
                }
                case 4:
                    entity.sprites.add(readSprite(movie.message()));
                    break;
                default:
                    // Field 5, the movie's audio entries, ends up here and is skipped, so no sound
                    // is played. The library loads these entries and plays them with the
                    // animation.
                    movie.skip();
            }
        }
    }

    private static SVGAVideoEntity.Sprite readSprite(Proto proto) throws IOException {
        SVGAVideoEntity.Sprite sprite = new SVGAVideoEntity.Sprite();
        while (proto.next()) {
            if (proto.field == 1) {
                sprite.imageKey = stripExtension(new String(proto.bytes(), StandardCharsets.UTF_8));
            } else if (proto.field == 2) {
                Proto f = proto.message();
                SVGAVideoEntity.Frame frame = new SVGAVideoEntity.Frame();
                while (f.next()) {
                    if (f.field == 1) {
                        frame.alpha = f.float32();
                    } else if (f.field == 2) {
                        float[] v = f.message().floats(4);
                        frame.layout.set(v[0], v[1], v[0] + v[2], v[1] + v[3]);
                    } else if (f.field == 3) {
                        float[] v = f.message().floats(6);
                        frame.transform.setValues(new float[]{v[0], v[2], v[4], v[1], v[3], v[5], 0, 0, 1});
                    } else {
                        // Clip paths (field 4) and vector shapes (field 5) of a frame are skipped
                        // here, so only bitmap sprites are drawn. The library parses and draws
                        // both.
                        f.skip();
                    }
                }
                sprite.frames.add(frame);
            } else {
                // A sprite's matte key (field 3) is skipped in this stub, so masking between
                // sprites is not applied, unlike in the library.
                proto.skip();
            }
        }
        return sprite;
    }

    /** A plain protobuf reader over one message. */
    private static class Proto {
        private final byte[] data;
        private int pos;
        private final int end;
        int field;
        int wireType;

        Proto(byte[] data) {
            this(data, 0, data.length);
        }

        Proto(byte[] data, int start, int end) {
            this.data = data;
            this.pos = start;
            this.end = end;
        }

        boolean next() throws IOException {
            if (pos >= end) {
                return false;
            }
            long tag = varint();
            field = (int) (tag >>> 3);
            wireType = (int) (tag & 7);
            return true;
        }

        long varint() throws IOException {
            long result = 0;
            for (int shift = 0; shift < 64; shift += 7) {
                if (pos >= end) {
                    throw new IOException("truncated varint");
                }
                byte b = data[pos++];
                result |= (long) (b & 0x7f) << shift;
                if ((b & 0x80) == 0) {
                    return result;
                }
            }
            throw new IOException("bad varint");
        }

        float float32() throws IOException {
            if (wireType != 5 || pos + 4 > end) {
                skip();
                return 0;
            }
            int bits = (data[pos] & 0xff) | (data[pos + 1] & 0xff) << 8 | (data[pos + 2] & 0xff) << 16 | (data[pos + 3] & 0xff) << 24;
            pos += 4;
            return Float.intBitsToFloat(bits);
        }

        /** Fields 1..count of a message of floats (absent ones are 0). */
        float[] floats(int count) throws IOException {
            float[] values = new float[count];
            while (next()) {
                if (field >= 1 && field <= count) {
                    values[field - 1] = float32();
                } else {
                    skip();
                }
            }
            return values;
        }

        private int length() throws IOException {
            int length = (int) varint();
            if (length < 0 || pos + length > end) {
                throw new IOException("bad length");
            }
            return length;
        }

        byte[] bytes() throws IOException {
            int length = length();
            byte[] result = new byte[length];
            System.arraycopy(data, pos, result, 0, length);
            pos += length;
            return result;
        }

        Proto message() throws IOException {
            int length = length();
            Proto message = new Proto(data, pos, pos + length);
            pos += length;
            return message;
        }

        void skip() throws IOException {
            switch (wireType) {
                case 0: varint(); break;
                case 1: pos += 8; break;
                case 2: {
                    int length = length();
                    pos += length;
                    break;
                }
                case 5: pos += 4; break;
                default: throw new IOException("bad wire type " + wireType);
            }
        }
    }
}
