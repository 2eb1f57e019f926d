/*
 * Shows the image from the "path" extra inside a clip frame, saves the clipped area as a JPEG at
 * "new_path", and returns that path as the result data. onAfterCreate shows a progress dialog and
 * starts a thread that waits one second, then posts message 0 to the main-thread Handler. That
 * handler hides the progress, makes sure storage permission is held, and loads a downscaled bitmap
 * into the view. The "bili" ratio is set on both ClipImageView and ClipView.
 */
package com.app.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.app.core.R;
import com.app.util.MLog;
import com.app.widget.ClipImageView;
import com.app.widget.ClipView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像裁剪
 */
public class CropActivity extends SimpleCoreActivity {

    private ClipImageView imgClipView;
    private String img_path;//原始图片路径
    private String img_path_new;//处理后图片路径

	private String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Matched in onRequestPermissionsResult to recognise the answer to the storage request.
     */
    private final int PERMS_REQUEST_CODE = 0X000000C8;
    private Handler handler = null;
    /**
     * Bitmap shown in the clip view; it is kept so it can be recycled on reload and in onDestroy.
     */
    private Bitmap bitmap = null;
    /**
     * Overwritten in onAfterCreate by the intent's "bili" extra (default 1.0), so values from the
     * constructor or setter do not last past creation.
     */
    private float bili = 1.0f;//头像比例

    public CropActivity() {
    }

    public CropActivity(float bl) {
        this.bili = bl;
    }

    public void setBili(float bili) {
        this.bili = bili;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        this.setTitle(R.string.crop_title);
        this.setTitleTextSize(14,false);
        this.setTitleBackgroundResource(R.mipmap.title_bg_black);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_crop);
        // Created on the main thread, so handleMessage runs there and can touch views.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                hideProgress();
                if (msg.what == 0) {
                    // Above Android 5.1, storage is a runtime permission and must be checked or
                    // requested; older versions grant it at install.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
			            if (getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                            getPermissionsSuccess();
                        } else {
                            requestPermissions(perms, PERMS_REQUEST_CODE);
                        }
                    } else {
                        getPermissionsSuccess();
                    }
                }
            }
        };
        // Not cancelable; it is hidden when the delayed message arrives.
        showProgress(R.string.crop_loding,false);
		super.onAfterCreate(savedInstanceState);
		Intent data = getIntent();
		bili = data.getFloatExtra("bili",1.0f);

		img_path = data.getStringExtra("path");
        img_path_new = data.getStringExtra("new_path");
        imgClipView = (ClipImageView)findViewById(R.id.src_pic);
        imgClipView.setBili(bili);
        ClipView clipView = (ClipView)findViewById(R.id.clipview);
        clipView.setBili(bili);

        // With no source path, the delay thread is not started, so no image is loaded.
        if (!TextUtils.isEmpty(img_path)) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    handler.sendEmptyMessage(0);
                }
            }.start();
        }
	}

    private void getPermissionsSuccess() {
        try {
            File f=new  File(img_path);
            // Recycles the previous bitmap before decoding a new one, for example when permission
            // is granted after an earlier load.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
			bitmap = decodeFile(f);
			imgClipView.setImageBitmap(bitmap);
        }catch(Exception e){
            // A missing file or decode error leaves the view without the new image; the stack
            // trace is printed only when MLog.debug is set.
            if(MLog.debug) e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMS_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getPermissionsSuccess();
            } else {
                showToast(R.string.no_permissions);
            }
        }
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setRightText(R.string.crop_submit, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                crop();
            }
        });
        showLeftBack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    // 保存裁剪的头像
    public void crop() {
        try {
            Bitmap bitmap = imgClipView.clip();
            if(MLog.debug) MLog.d("XX", "bitmap宽高:" + bitmap.getWidth() + "," + bitmap.getHeight());
            // Overwrites any file at img_path_new; quality 100 keeps JPEG loss as low as the
            // encoder allows.
            FileOutputStream fileOutputStream = new FileOutputStream(new File(img_path_new));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.close();
            bitmap.recycle();

            Intent returnStr = new Intent();
            returnStr.setData(Uri.parse(img_path_new));
            // The result carries the saved path as a Uri. On any exception no result is set, so
            // the caller gets Android's default canceled result.
            setResult(Activity.RESULT_OK, returnStr);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("裁剪失败");
        }
        // Finishes whether or not saving succeeded.
        finish();
    }

    /*
     * 放大缩小图片
     */
    protected void zoomIn() {
        imgClipView.zoomIn();
    }

    protected void zoomOut() {
        imgClipView.zoomOut();
    }

    /**
     * 解码图片，边长超过720时按比例缩小采样
     */
	private Bitmap decodeFile(File f){
		Bitmap b = null;
		int maxSize = 720;

		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the dimensions and allocates no pixels.
			options.inJustDecodeBounds = true;
			FileInputStream fis = new FileInputStream(f);
			BitmapFactory.decodeStream(fis, null, options);
			fis.close();

			int reSize = 1;
			if( options.outHeight > maxSize || options.outWidth > maxSize ){
				// Picks the power of two nearest, on a log scale, to longestSide/720. Example:
				// 2880 px gives a ratio of 0.25, a log of 2 and a sample size of 4 (720 px). 1500
				// px gives about 1.06, which rounds to 1, for a size of 2. 1000 px gives about
				// 0.47, which rounds to 0, for a size of 1, so the image stays full size.
				reSize = (int) Math.pow( 2.0d, (int) Math.round(Math.log( maxSize /(double) Math.max(options.outHeight, options.outWidth)) / Math.log( 0.5d )));
			}

			BitmapFactory.Options tempBfo = new BitmapFactory.Options();
			tempBfo.inSampleSize = reSize;
	        fis = new FileInputStream(f);
	        // The second pass decodes pixels at the chosen sample size; b stays null if an
	        // IOException is thrown before this point.
	        b = BitmapFactory.decodeStream(fis, null,tempBfo);
	        fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return b;
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();

        imgClipView.clearFocus();

        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
