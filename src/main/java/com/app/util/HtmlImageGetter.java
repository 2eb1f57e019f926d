/*
 * Supplies images for Html.ImageGetter text in a TextView. Each image source becomes a UrlDrawable
 * placeholder that is returned at once and filled in when the bitmap arrives. When roundPx is
 * positive, getDrawable first checks a ".temp" file cache and otherwise fetches the bitmap and
 * saves it; the plain path always calls fetchBitmap. Both paths size the image from imgWidth and
 * imgHeight in dp plus two offset arrays, then re-set the TextView's text so the line is measured
 * again. createRoundImageWithBorder may replace both offset arrays, so offsets given through the
 * setters can change after the first rounded image.
 */
package com.app.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.app.controller.ControllerManager;
import com.app.controller.ServiceProvider;
import com.app.model.net.RequestDataCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class HtmlImageGetter implements Html.ImageGetter
{
	/**
	 * The TextView holding the image spans; each completed fetch invalidates it and re-sets its
	 * own text.
	 */
	private TextView container;

	private int imgWidth = 0;
	private int imgHeight = 0;
	
	/**
	 * Corner radius in px; zero or less sends getDrawable down the plain path with no file cache.
	 */
	private int roundPx = 0;
	
	private boolean autoAdjust = true;
	
	/**
	 * Offsets for the inner drawable's bounds as {left, top, right, bottom}. Indexes 2 and 3 are
	 * added to the px width and height, so with a 30px width, left is 10 and right is 40.
	 */
	private int[] drawableOffset = new int[] { 10, -5, 10, -5 }; 
	

    /**
     * Same layout as drawableOffset, applied to the placeholder's own bounds, which set the space
     * the text layout reserves.
     */
    private int[] urlDrawableOffset = new int[] { 10, 0, 10, -2 };

	public HtmlImageGetter(TextView container)
	{
		this(container, 10, 10);
	}

	public HtmlImageGetter(TextView container, int imgWidth, int imgHeight)
	{
		this.container = container;
		this.imgWidth = imgWidth;
		this.imgHeight = imgHeight;
	}
	
	public HtmlImageGetter(TextView container, int imgWidth, int imgHeight, int roundPx)
	{
		this.container = container;
		this.imgWidth = imgWidth;
		this.imgHeight = imgHeight;
		this.roundPx = roundPx;
	}

	@Override
	public Drawable getDrawable(String source)
	{
		if(roundPx > 0)
	        return getRoundedCornerDrawable(source);  
		else
			return getNomalDrawable(source);  
	}  
	
	public Drawable getNomalDrawable(String source)
	{
		// Returned to Html right away; it paints nothing until the callback hands it a drawable.
		final UrlDrawable urlDrawable = new UrlDrawable();
		
		BaseUtil.getImageSizeByUrl(source);
				
		ServiceProvider.getDefaultService().fetchBitmap(source, false, new RequestDataCallback<Bitmap>() 
		{
			@Override
			public void dataCallback(Bitmap result)
			{   
				if(result != null)
				{
					Drawable drawable = new BitmapDrawable(result);
										
					int dpWidth = DisplayHelper.dp2px(imgWidth);
					int dbHeight = DisplayHelper.dp2px(imgHeight);

					// The inner bounds decide where the bitmap is painted, while the placeholder
					// bounds decide the space it takes in the line; they are set separately.
					drawable.setBounds(drawableOffset[0], drawableOffset[1], dpWidth + drawableOffset[2], dbHeight + drawableOffset[3]);

					urlDrawable.setDrawable(drawable);
					
					
					urlDrawable.setBounds(urlDrawableOffset[0], urlDrawableOffset[1], dpWidth + urlDrawableOffset[2], dbHeight + urlDrawableOffset[3]);
					container.invalidate();
					// Re-setting the same text makes the TextView lay out its spans again, so the
					// placeholder's new bounds take effect; invalidate alone only redraws.
					container.setText(container.getText());
				}
			}
		});
		
		return urlDrawable;
	}
	
	
	public Drawable getRoundedCornerDrawable(final String source)
	{
		final UrlDrawable urlDrawable = new UrlDrawable();
		
		// A cache hit builds the image synchronously, so the placeholder is already filled and
		// sized when it is returned.
		Bitmap b = getBitmap(source);
		final int width = DisplayHelper.dp2px(imgWidth);
		final int height = DisplayHelper.dp2px(imgHeight);
		if(b != null)
		{
			// Runs before setBounds because on screens under 480 dpi it replaces both offset
			// arrays, and those new values must be the ones used here.
			Drawable drawable = createRoundImageWithBorder(b);
			
			drawable.setBounds(drawableOffset[0], drawableOffset[1], width + drawableOffset[2], height + drawableOffset[3]);
			
			urlDrawable.setDrawable(drawable);
			urlDrawable.setBounds(urlDrawableOffset[0], urlDrawableOffset[1], width + urlDrawableOffset[2], height + urlDrawableOffset[3]);
		}
		else
		{
			ServiceProvider.getDefaultService().fetchBitmap(source, false, new RequestDataCallback<Bitmap>() 
			{
				@Override
				public void dataCallback(Bitmap result)
				{   
					if(result != null)
					{
						// Cached first, so the next request for this source takes the synchronous
						// branch.
						saveBitmap(result, source);
						
						Drawable drawable = createRoundImageWithBorder(result);
						
						drawable.setBounds(drawableOffset[0], drawableOffset[1], width + drawableOffset[2], height + drawableOffset[3]);
						
						urlDrawable.setDrawable(drawable);
						urlDrawable.setBounds(urlDrawableOffset[0], urlDrawableOffset[1], width + urlDrawableOffset[2], height + urlDrawableOffset[3]);
						container.invalidate();
						container.setText(container.getText());
					}
				}
			});
		}
		return urlDrawable;
	}
	
	// Scales the bitmap down and wraps it in a rounded drawable; low-density screens get other offsets.
	private Drawable createRoundImageWithBorder(Bitmap b)
	{
		// Each factor is 42 divided by that side, so the result is about 42px square at any source
		// size; for example, a 420x210 bitmap scales by 0.1 and 0.2 to 42x42.
		float scaleWidth = 140.0f / b.getWidth() * 0.3f;
		float scaleHeight = 140.0f / b.getHeight() * 0.3f;
		Matrix matrix = new Matrix();
		matrix.setScale(scaleWidth, scaleHeight);
		Bitmap zoombitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
		
		RoundedBitmapDrawable roundContentDrawable = RoundedBitmapDrawableFactory.create(container.getContext().getResources(), zoombitmap);
		roundContentDrawable.setGravity(Gravity.CENTER);
		roundContentDrawable.setCornerRadius((float) roundPx);
		int densityDpi = DisplayHelper.getDensityDPI(container.getContext());
		if(densityDpi < 480)
		{
		    // These values persist in the fields and override anything passed to the offset
		    // setters for every later image.
		    drawableOffset = new int[] {10, -5, 5, 0};
		    urlDrawableOffset = new int[] {15, 0, 15, 5};
		    roundContentDrawable.setTargetDensity(densityDpi * 2 / 3);
		}
		return roundContentDrawable;
	}
	
	public void setDrawableOffset(int[] drawableOffset)
	{
		this.drawableOffset = drawableOffset;
	}
	
	public void setUrlDrawableOffset(int[] urlDrawableOffset)
	{
		this.urlDrawableOffset = urlDrawableOffset;
	}
	
	private String getFileName(String url)
	{
		// The same URL always maps to the same cache file, and getBitmap and saveBitmap share that
		// mapping.
		String path = FileUtil.getImageCachePath() + "/" + FileUtil.getFileNameByUrl(url)+ ".temp";
		
		return path;
	}
	
	private Bitmap getBitmap(String url)
	{
		if(TextUtils.isEmpty(url))
		{
			return null;
		}
		
		File file = new File(getFileName(url));
		
		if(file.exists())
		{
			return ImageUtil.loadFile(file.getAbsolutePath());
		}
		
		return null;
	}
	
	/**
	 * Writes a JPEG at quality 100 and returns its absolute path, or an empty string for a null
	 * bitmap or any IOException.
	 */
	public String saveBitmap(Bitmap bitmap, String url)
	{
		if(bitmap == null)
		{
			return "";
		}
		
		File file;
		 
		try 
		{
			file = new File(getFileName(url));
			
			if(!file.exists())
			{
				file.createNewFile();
			}
			
			FileOutputStream out = new FileOutputStream(file);  
			
			try
			{
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			
				out.flush();
			}
			finally
			{
				out.close();
			}
		    
		    return file.getAbsolutePath();
		} 
		catch (IOException e) 
		{
			return "";
		}
	}  
	
	/**
	 * The placeholder handed to Html; once a drawable is set, drawing is delegated to it.
	 */
	private class UrlDrawable extends BitmapDrawable 
    {  
        private Drawable drawable;  
 
		@Override
        public void draw(Canvas canvas) 
		{  
            if (drawable != null) 
            {  
            	drawable.draw(canvas);  
            }  
        }  
		
		public void setDrawable(Drawable drawable)
		{
			this.drawable = drawable;
		}
    }
	
	public void setRoundPx(int roundPx)
	{
		this.roundPx = roundPx;
	}
}
