/*
 * Static helpers for the chat screens: clipboard copy, status and compound drawables,
 * voice-message bubble styling, saving bitmaps to storage or the gallery, a horizontal slide
 * animation, and two-part styled text. The level values 4, 5 and 6 select their own audio icons,
 * bubble backgrounds, text colors and animation files in getAudioIconRes, bindAudioBubble and
 * getAudioSvgaName. Every other level falls back to a plain style chosen by whether the message is
 * the user's own. Gallery saving splits by Android version: from Q on it writes through
 * MediaStore, and before Q it writes a file and then registers it.
 */
package com.bravatro.kiwi.util;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.CoreApplication;
import com.app.model.RuntimeData;
import com.app.presenter.ImagePresenter;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.LinearGradientFontSpan;
import com.bravatro.kiwi.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** 负责 聊天聊天的工具类 */
public class ChatUtil {

    /**
     * 复制字符串到剪贴板
     */
    @SuppressLint("NewApi")
    public
    static void copyToClipboard(String string) {
        // The text is used as both the clip label and its content. Any exception is swallowed, so
        // a failed copy is silent.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager clipboard = (ClipboardManager) RuntimeData.getInstance()
                        .getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(string, string);
                clipboard.setPrimaryClip(clip);
            } else {
                // Before Honeycomb only the older text clipboard service exists, and it takes the
                // string directly.
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager)
                        RuntimeData.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(string);
            }
        } catch (Exception e) {
        }
    }

    public static void setStatusIcon(TextView tv, int state, boolean showBlue) {
        if (tv == null)
            return;
        // Values other than 0 to 3 keep this default, so an unknown state shows the leave icon.
        int iconRes = R.mipmap.icon_status_leave;//stateLeave
        if (state == 0)
            iconRes = R.mipmap.icon_status_leave;
        else if (state == 1)
            iconRes = R.mipmap.icon_status_online;
        else if (state == 2)
            iconRes = R.mipmap.icon_status_busy;
        else if (state == 3)
            iconRes = R.mipmap.icon_status_not_disturb;
        // With showBlue false the view is left untouched and keeps whatever drawable it had.
        if (showBlue)
            setLeftDrawable(tv, iconRes);
    }

    public static void setLeftDrawable(TextView view, int res) {
        setCompoundDrawable(view, res, 3);
    }

    /**
     * gravity: 0 上, 2 下, 3 左, 其他 右
     */
    public static void setCompoundDrawable(TextView view, int res, int gravity) {
        if (view == null) return;

        // Passing -1 as the resource removes all four compound drawables.
        if (res == -1) {
            view.setCompoundDrawables(null, null, null, null);
        } else {
            Drawable drawable = view.getContext().getResources().getDrawable(res);
            // setCompoundDrawables draws with the drawable's existing bounds. They are set to its
            // minimum size first; without this the drawable would not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            if (gravity == 0)
                view.setCompoundDrawables(null, drawable, null, null);
            else if (gravity == 2)
                view.setCompoundDrawables(null, null, null, drawable);
            else if (gravity == 3)
                view.setCompoundDrawables(drawable, null, null, null);
            else
                view.setCompoundDrawables(null, null, drawable, null);
        }
    }

    public static int getAudioIconRes(int noble, boolean me) {
        int res;
        if (noble == 4) {
            res = R.mipmap.icon_audio_marquis;
        } else if (noble == 5) {
            res = R.mipmap.icon_audio_duke;
        } else if (noble == 6) {
            res = R.mipmap.icon_audio_king;
        } else {
            // Levels other than 4 to 6 depend only on the side: the user's own messages reuse the
            // duke icon, and others get the left icon.
            res = me ? R.mipmap.icon_audio_duke : R.mipmap.icon_audio_left;
        }
        return res;
    }

    public static Bitmap decodeBase64Bitmap(String data) {
        Bitmap bitmap = null;
        try {
            // Malformed Base64 throws and is caught. Bytes that are not an image make
            // decodeByteArray return null. Callers get null in both cases.
            byte[] bytes = Base64.decode(data, android.util.Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
            return bitmap;
        }
        return bitmap;
    }

    public static float parseFloatSafe(String value) {
        // Null, empty and unparsable input all give 0, so a result of 0 cannot be told apart from
        // a real "0".
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        float fv = 0;
        try {
            fv = Float.parseFloat(value);
        } catch (Exception e) {
            fv = 0;
        }

        return fv;
    }

    /**
     * 保存bitmap到指定目录
     */
    public static String saveBitmapToDir(Bitmap bitmap, String path) {
        // The file is named by the current time in milliseconds, so the name is unique only per
        // millisecond within one directory.
        String name = System.currentTimeMillis() + ".jpg";
        File file;
        try {
            file = new File(path + "/" + name);
            if (!file.exists()) {
                // Creates any missing parent directories, so a directory that does not exist yet
                // still works.
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 keeps the most JPEG detail. The method returns the absolute path on
            // success and null on any IOException.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            Log.e("tag", "saveBitmap: " + e.getMessage());
            return null;
        }
        Log.i("tag", "saveBitmap success: " + file.getAbsolutePath());
        return file.getAbsolutePath();
    }

    /**
     * 保存bitmap到系统相册
     */
    public static boolean saveBitmapToGallery(Bitmap bitmap) {
        String brand = Build.BRAND;
        // 保存的目录
        String bitName = "";
        // Only an exact lowercase "xiaomi" brand matches here, while Huawei is matched
        // case-insensitively. Both save into DCIM/Camera, and every other brand saves into the
        // DCIM root.
        if (brand.equals("xiaomi")) { // 小米手机
            bitName = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + System.currentTimeMillis() + ".jpg";
        } else if (brand.equalsIgnoreCase("Huawei")) {
            bitName = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + System.currentTimeMillis() + ".jpg";
        } else {
            bitName = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" +
                    System.currentTimeMillis() + ".jpg";
        }
        // From Android Q on, the brand-specific path is ignored and the image goes through
        // MediaStore; the result reports whether that write succeeded.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            return writeBitmapToMediaStore(bitmap);
        }
        File path = null;
        File file = null;
        Log.v("saveBitmap brand", brand + "");
        path = new File(bitName);
        file = new File(path.getAbsolutePath());
        // Any existing file with the same name is removed before writing.
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // The image is registered only when compression succeeds. insertImage adds the written
            // file to the system image store, with bitName as the title.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)) {
                fos.flush();
                fos.close();
                // 把文件插入到系统相册
                MediaStore.Images.Media.insertImage(CoreApplication.getApplication().getContentResolver(),
                        file.getAbsolutePath(), bitName, null);
            }
        } catch (FileNotFoundException e) {
            Log.e("FileNotFoundException", "FileNotFoundException:" + e.getMessage().toString());
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            Log.e("IOException", "IOException:" + e.getMessage().toString());
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            Log.e("IOException", "IOException:" + e.getMessage().toString());
            e.printStackTrace();
            return false;
        } finally {
            // Closes the stream again on every path, including after an exception in compress or
            // insertImage.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }

        // 通知图库更新
        CoreApplication.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + bitName)));
        return true;
    }
    /**
     * Does the same MediaStore write that saveBitmapToGallery uses on Q and later, but drops the
     * success flag. It also runs on older versions, where it goes through the DATA branch.
     */
    public static void saveBitmapToMediaStore(Bitmap bitmap) {
        writeBitmapToMediaStore(bitmap);
    }

    /**
     * Inserts a new image row, opens an output stream on the returned URI and compresses the JPEG
     * into it at quality 90. It returns the compress result. It returns false when the insert or
     * the stream gives null, or when anything throws.
     */
    private static boolean writeBitmapToMediaStore(Bitmap bitmap) {
        try {
            String path = "";
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis() + ".jpg");
            // From Q on, the relative path places the image in DCIM. Before Q, the DATA column is
            // set to the public Pictures directory path instead.
            if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q){
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/");
            }else {
                path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
                contentValues.put(MediaStore.MediaColumns.DATA, path);
            }
            contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/JPEG");
            Uri uri = CoreApplication.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            if (uri != null) {
                OutputStream outputStream = CoreApplication.getApplication().getContentResolver().openOutputStream(uri);
                if (outputStream != null) {
                    boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                    outputStream.flush();
                    outputStream.close();
                    return ok;
                }
            }
        } catch (Exception e){

        }
        return false;
    }


    public static void bindAudioBubble(View viewBG, long duration, ImageView ivAudioLive, int noble,
                                       String svga,
                                       boolean me) {
        // Bubble width grows with clip length in 8 dp steps, from 123 dp for up to 5 s to 179 dp
        // for 51 to 60 s. For example, 12 s falls in the 10 to 15 bucket and gets 139 dp. Zero and
        // negative durations take the first bucket, and anything over 60 s gets 115 dp.
        int width = 0;
        if (duration <= 5) {
            width = 123;
        } else if (duration > 5 && duration <= 10) {
            width = 131;
        } else if (duration > 10 && duration <= 15) {
            width = 139;
        } else if (duration > 15 && duration <= 20) {
            width = 147;
        } else if (duration > 20 && duration <= 30) {
            width = 155;
        } else if (duration > 30 && duration <= 40) {
            width = 163;
        } else if (duration > 40 && duration <= 50) {
            width = 171;
        } else if (duration > 50 && duration <= 60) {
            width = 179;
        } else {
            width = 115;
        }
        ViewGroup.LayoutParams viewParams = viewBG.getLayoutParams();
        viewParams.width = DisplayHelper.dp2px(width);
        viewBG.setLayoutParams(viewParams);
        ImagePresenter imagePresenter = new ImagePresenter(-1);
        TextView textView = viewBG.findViewById(R.id.tv_audio_time);
        // Levels 4, 5 and 6 show the animated overlay loaded from the given svga source. Each also
        // gets a level-specific bubble background per side and a matching color for the time text.
        if (noble == 4) {
            ivAudioLive.setVisibility(View.VISIBLE);
            imagePresenter.load(svga, ivAudioLive);
            viewBG.setBackgroundResource(me ? R.mipmap.icon_msg_bubble_marquis_right :
                    R.mipmap.icon_msg_bubble_marquis_left);
            textView.setTextColor(Color.parseColor("#00578A"));
        } else if (noble == 5) {
            ivAudioLive.setVisibility(View.VISIBLE);
            imagePresenter.load(svga, ivAudioLive);
            viewBG.setBackgroundResource(me ? R.mipmap.icon_msg_bubble_duke_right :
                    R.mipmap.icon_msg_bubble_duke_left);
            textView.setTextColor(Color.parseColor("#480971"));
        } else if (noble == 6) {
            ivAudioLive.setVisibility(View.VISIBLE);
            imagePresenter.load(svga, ivAudioLive);
            viewBG.setBackgroundResource(me ? R.mipmap.icon_msg_bubble_king_right :
                    R.mipmap.icon_msg_bubble_king_left);
            textView.setTextColor(Color.parseColor("#6D3304"));
        } else {
            // Other levels hide the overlay and use the plain bubble; the time text color still
            // depends on the side.
            ivAudioLive.setVisibility(View.GONE);
            viewBG.setBackgroundResource(me ? R.mipmap.icon_msg_bubble_right :
                    R.mipmap.icon_msg_bubble_left);
            textView.setTextColor(me ? Color.parseColor("#480971") : Color.parseColor("#333333"));
        }
        SVGAImageView imageView = viewBG.findViewById(R.id.svga_audio_play);
        // The play icon uses the same level-and-side mapping as getAudioIconRes, and the view's
        // tag keeps the level.
        imageView.setImageResource(getAudioIconRes(noble, me));
        imageView.setTag(noble);
    }


    /**
     * 向左右移动动画
     */
    public synchronized static void toggleSlide(final View slideView, final boolean toRight) {
        // Same as slideView with force false; the view's current left edge decides where the slide
        // starts.
        slideView(slideView, toRight, false);
    }

    public synchronized static void slideView(final View slideView, final boolean toRight, boolean force) {
        if (slideView == null) return;
        // A left edge under 100 px counts as closed, and that flips the offset to the negative
        // side. For a 300 px wide view at left 0, the offset is -300, so sliding in starts one
        // width to the left of its place.
        boolean isClose = slideView.getLeft() < 100;
        int translation = slideView.getMeasuredWidth();
        if (isClose) translation = -translation;
        // Sliding in animates from the offset back to the laid-out spot and makes the view visible
        // when it starts. Sliding out animates from the spot to the offset over 200 ms and sets
        // the view to GONE when it ends.
        if (toRight) {
            TranslateAnimation anim = new TranslateAnimation(
                    translation, 0, 0, 0);
            anim.setDuration(200);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    slideView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }
            });
            slideView.startAnimation(anim);
        } else {
            TranslateAnimation anim = new TranslateAnimation(
                    0, translation, 0, 0);
            anim.setDuration(200);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    slideView.setVisibility(View.GONE);
                }
            });
            slideView.startAnimation(anim);
        }
    }


    /**
     * 拼接颜色的数字
     *
     * @param firstText   填入数字之前的描述文字
     * @param secondText   填入数字之后的描述文字
     * @param color01 填入数字之前的描述文字的颜色
     * @param color02 数字的颜色
     * @param size01  填入数字之前的描述文字的字体大小，单位dp
     * @param size02  数字的字体大小，单位dp
     */
    public static SpannableStringBuilder buildColoredSpan(String firstText, String secondText, String color01, String color02, int size01, int size02) {
        // firstText must not be null. A null secondText is concatenated as "null" while its spans cover
        // zero length, so the text shows uncoloured.
        int firstLength = firstText.length();
        int secondLength = TextUtils.isEmpty(secondText) ? 0 : secondText.length();
        String text = firstText + secondText;
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
        // Colors are "#RRGGBB" values; an empty color leaves that part in the view's own color.
        if (!TextUtils.isEmpty(color01)) {
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(color01)), 0, firstLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(color02)) {
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(color02)), firstLength, firstLength + secondLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Both sizes are always applied with dip set to true, even when no color is given. For
        // "Level " and "12", the first part covers 0 to 6 and the number covers 6 to 8.
        spannableString.setSpan(new AbsoluteSizeSpan(size01, true), 0, firstLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(size02, true), firstLength, firstLength + secondLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static void showSvgaOrImage(SVGAImageView ivGiftSvga, String url) {
        ImagePresenter imagePresenter = new ImagePresenter(-1);
        if (ivGiftSvga == null) {
            return;
        }
        // Playback is stopped before the source changes, including when the view is then hidden
        // for an empty URL.
        ivGiftSvga.setStopped(true);
        if (TextUtils.isEmpty(url)) {
            ivGiftSvga.setVisibility(View.GONE);
        } else {
            ivGiftSvga.setVisibility(View.VISIBLE);
            // Any URL that contains ".svga" anywhere goes to the SVGA player; all other URLs load
            // as plain images.
            if (url.contains(".svga")) {
                ivGiftSvga.setSource(url);
            } else {
                imagePresenter.load(url, ivGiftSvga);
            }
        }
    }

    /**
     * 拼接颜色的数字
     *
     * @param firstText   填入数字之前的描述文字
     * @param secondText   填入数字之后的描述文字
     * @param color01 填入数字之前的描述文字的颜色
     * @param size01  填入数字之前的描述文字的字体大小，单位dp
     * @param size02  数字的字体大小，单位dp
     */
    public static SpannableStringBuilder buildGradientSpan(String firstText, String secondText, String color01, String color02, String color03, int size01, int size02) {
        // Unlike buildColoredSpan, all three colors are parsed unconditionally, so each must be a
        // valid color string or Color.parseColor throws. The second part is painted with a
        // gradient span from color02 to color03. Sizing in dp and the handling of a null
        // secondText work as in buildColoredSpan.
        int firstLength = firstText.length();
        int secondLength = TextUtils.isEmpty(secondText) ? 0 : secondText.length();
        String text = firstText + secondText;
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
        ForegroundColorSpan colorSpan01 = new ForegroundColorSpan(Color.parseColor(color01));
        LinearGradientFontSpan colorSpan02 = new LinearGradientFontSpan(Color.parseColor(color02),Color.parseColor(color03),true);
        spannableString.setSpan(colorSpan01, 0, firstLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(colorSpan02, firstLength, firstLength + secondLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(size01, true), 0, firstLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(size02, true), firstLength, firstLength + secondLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static String getAudioSvgaName(int noble, boolean me) {
        // Mirrors getAudioIconRes: levels 4 to 6 get their own file. Any other level uses the duke
        // file for the user's own messages and the left file otherwise.
        String res = me ? "chat_audio_duke.svga" : "chat_audio_left.svga";
        if (noble == 4) {
            res = "chat_audio_marqui.svga";
        } else if (noble == 5) {
            res = "chat_audio_duke.svga";
        } else if (noble == 6) {
            res = "chat_audio_king.svga";
        }
        return res;
    }
}
