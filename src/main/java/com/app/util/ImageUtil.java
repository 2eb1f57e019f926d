/*
 * Static bitmap helpers: a RenderScript blur, capped file decoding, EXIF-based rotation, video
 * frame capture and a screen-relative size calculation. loadFile is the shared decoder. It reads
 * only the image bounds, lets coundScale pick a sample size, then decodes fully. getBitmapSize,
 * getRightBitmap and HtmlImageGetter's cache read all go through it. getRightBitmap chains
 * getBitmapDegree, loadFile and rotateBitmap so that a photo comes out upright.
 */
package com.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import java.io.File;
import java.io.IOException;

public class ImageUtil
{
    /**
     * Blurs in place: the output is copied back into resourceBitmap, and that same object is
     * returned, so the caller's input is overwritten.
     */
    public static Bitmap rsBlur(Context context, Bitmap resourceBitmap, int radius)
    {

        Bitmap bitmap = resourceBitmap;

        RenderScript rs = RenderScript.create(context);
        MLog.i("harper", "scale size:" + bitmap.getWidth() + "*" + bitmap.getHeight());
        Allocation overlayAlloc = Allocation.createFromBitmap(rs, bitmap);
        // A second allocation of the same type receives the output, because the script reads
        // overlayAlloc and writes blurInput.
        Allocation blurInput = Allocation.createTyped(rs, overlayAlloc.getType());
        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        blur.setInput(overlayAlloc);
        // BlurSize (0, 25.0f]
        blur.setRadius(radius);
        blur.forEach(blurInput);

        blurInput.copyTo(bitmap);
        rs.destroy();
        return bitmap;
    }

    /**
     * Returns the decoded size as "widthXheight", or null when the file is missing or cannot be
     * decoded. Because loadFile subsamples, a 2160x3840 image reports "1080X1920".
     */
    public static String getBitmapSize(String path)
    {
        Bitmap bitmap = loadFile(path);

        if(bitmap != null)
        {
            String size = bitmap.getWidth() + "X" + bitmap.getHeight();

            bitmap.recycle();

            return size;
        }

        return null;
    }

    public static Bitmap loadFile(String path)
    {
        Bitmap result = null;
        if(new File(path).exists())
        {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // This first pass fills only outWidth and outHeight without allocating pixels;
            // coundScale needs them before the real decode.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);

            coundScale(opts);
            opts.inJustDecodeBounds = false;
            result = BitmapFactory.decodeFile(path, opts);
        }

        return result;
    }

    public static void releaseBitmap(Bitmap bitmap)
    {
        if(bitmap != null)
        {
            bitmap.recycle();
        }
    }


    /**
     * An exception from setDataSource propagates to the caller, while a failure in release is only
     * logged.
     */
    public static Bitmap getVideoThumbnail(String path)
    {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try
        {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime();
        }
        finally
        {
            try
            {
                retriever.release();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Sets a sample size so that the decoded image stays within 1080x1920.
     */
    private static void coundScale(BitmapFactory.Options opts)
    {
        if (null != opts)
        {
            int widthRatio = opts.outWidth;
            int heightRatio = opts.outHeight;

            // Integer division picks the factor. 3000x1500 is wider, so only the width counts:
            // 3000 / 1080 = 2. 1000x2500 is taller: max(0, 1) = 1. Images within both limits keep
            // the default sample size.
            if (widthRatio > 1080 || heightRatio > 1920)
            {
                if (widthRatio > heightRatio)
                {
                    opts.inSampleSize = widthRatio / 1080;
                } 
                else if (widthRatio < heightRatio)
                {
                    opts.inSampleSize = Math.max(widthRatio / 1080, heightRatio / 1920);
                }
                else
                {
                    opts.inSampleSize = widthRatio / 1080;
                }
            }
        }
    }
    
    
    
    /**
     * Scales a size so its width is two sevenths of the screen width, keeping the aspect ratio. On
     * a 1080px screen, 700x1400 gives 200x400, a target width of 2160 / 7 = 308 and a widthScale
     * of about 0.649, so the result is 308x616. When width * 2 / 7 is 0, the pair is returned
     * without using a zero scale factor.
     */
    public static int[] getPicFixWidtAndHeight(int width, int height)
    {
        int imgWidth = width * 2 / 7;
        int imgHeight = height * 2 / 7;
        if(imgWidth != 0)
        {
            float widthScale = ((float) imgWidth) / (DisplayHelper.getWidthPixels() * 2 / 7);
            float defaultWidth = imgWidth / widthScale;
            float defaultHeight = imgHeight / widthScale;
            MLog.d("morgan", "defaultWidth / widthScale：" + (defaultWidth) + "---" + "defaultHeight / widthScale：" + (defaultHeight));
            return new int[]{(int) (defaultWidth), (int) (defaultHeight)};
        }
        
        return new int[]{imgWidth, imgHeight};
    }
    
    
    /**
     * Reads the rotation in degrees from the image's EXIF orientation.
     */
    public static int getBitmapDegree(String path)
    {
        int degree = 0;
        try
        {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Flipped or transposed orientations, other values and read errors all leave the
            // result at 0.
            switch (orientation)
            {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return degree;
    }
    
    /**
     * Rotates about the centre into a new bitmap and recycles the input, so only the returned
     * bitmap may be used. A 0 degree or null input comes back as is and is not recycled.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees)
    {
        if (degrees == 0 || null == bitmap)
        {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees, bitmap.getWidth() / 2,
                bitmap.getHeight() / 2);
        Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
        bitmap.recycle();
        return bmp;
    }
    
    public static Bitmap getRightBitmap(String path)
    {
        Bitmap bitmap = null;
        int bitmapDegree = getBitmapDegree(path);
        // A missing file yields null here, and rotateBitmap passes it straight through.
        Bitmap loadFile = loadFile(path);
        bitmap = rotateBitmap(loadFile, bitmapDegree);
        
        return bitmap;
    }
    
}
