/*
 * Draws text in several passes on top of the normal TextView rendering: outer shadows, an optional
 * bitmap foreground clipped to the glyphs, an optional stroke outline, and inner shadows. Each
 * pass temporarily changes the text color, shadow layer, paint style or compound drawables, then
 * calls the superclass onDraw again, either onto the view canvas or onto an offscreen bitmap.
 * lockPadding and unlockPadding bracket the passes. While locked, those changes neither request
 * layout nor invalidate, and compound padding stays at its pre-draw value. Effects come from XML
 * attributes read in initAttributes, or from setStroke, addOuterShadow, addInnerShadow and
 * setForegroundDrawable.
 */
package com.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Pair;

import androidx.appcompat.widget.AppCompatTextView;

import com.app.core.R;

import java.util.ArrayList;
import java.util.WeakHashMap;

public class MagicTextView extends androidx.appcompat.widget.AppCompatTextView {
	private float strokeWidth;
	/**
	 * Stroke settings used by the outline pass in onDraw. A null strokeColor means the outline
	 * pass is skipped.
	 */
	private Integer strokeColor;
	private Join strokeJoin;
	private float strokeMiter;
	
	public MagicTextView(Context context) {
		super(context);
		initAttributes(null);
	}
	
	public MagicTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(attrs);
	}
	
	public MagicTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(attrs);
	}
	
	/**
	 * Every constructor calls this, so the shadow lists exist before any onDraw. With null attrs,
	 * only the empty lists and the cache are set up. A shadow or stroke is read only when its
	 * color attribute is present. Missing radius and offsets default to 0, stroke width to 1 and
	 * miter to 10.
	 */
	public void initAttributes(AttributeSet attrs) {
		outerShadows = new ArrayList<MagicTextView.ShadowSpec>();
		innerShadows = new ArrayList<MagicTextView.ShadowSpec>();
		
		if (bitmapCache == null) {
			bitmapCache = new WeakHashMap<String, Pair<Canvas, Bitmap>>();
		}

		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs,
					R.styleable.MagicTextView);

			String typefaceName = a.getString(R.styleable.MagicTextView_typeface);
			if (typefaceName != null) {
				// Loads the asset at fonts/<name>.ttf. For example, a typeface attribute of Bold
				// reads fonts/Bold.ttf.
				Typeface tf = Typeface.createFromAsset(getContext().getAssets(),
						String.format("fonts/%s.ttf", typefaceName));
				setTypeface(tf);
			}
			
			if (a.hasValue(R.styleable.MagicTextView_foreground)) {
				Drawable foreground = a.getDrawable(R.styleable.MagicTextView_foreground);
				// If the foreground attribute does not resolve to a drawable, it is read as a
				// color and applied as the text color, with black as the default.
				if (foreground != null) {
					setForegroundDrawable(foreground);
				} else {
					setTextColor(a.getColor(R.styleable.MagicTextView_foreground, 0xFF000000));
				}
			}
		
			if (a.hasValue(R.styleable.MagicTextView_innerShadowColor)) {
				addInnerShadow(
					a.getFloat(R.styleable.MagicTextView_innerShadowRadius, 0), 
					a.getFloat(R.styleable.MagicTextView_innerShadowDx, 0), 
					a.getFloat(R.styleable.MagicTextView_innerShadowDy, 0), 
					a.getColor(R.styleable.MagicTextView_innerShadowColor, 0xFF000000));
			}
			
			if (a.hasValue(R.styleable.MagicTextView_outerShadowColor)) {
				addOuterShadow(
					a.getFloat(R.styleable.MagicTextView_outerShadowRadius, 0), 
					a.getFloat(R.styleable.MagicTextView_outerShadowDx, 0), 
					a.getFloat(R.styleable.MagicTextView_outerShadowDy, 0), 
					a.getColor(R.styleable.MagicTextView_outerShadowColor, 0xFF000000));
			}

			if (a.hasValue(R.styleable.MagicTextView_mtv_stroke_color)) {
				float width = a.getFloat(R.styleable.MagicTextView_mtv_stroke_width, 1);
				int color = a.getColor(R.styleable.MagicTextView_mtv_stroke_color, 0xFF000000);
				float miter = a.getFloat(R.styleable.MagicTextView_mtv_stroke_miter, 10f);
				Join join = strokeJoin;

				// Maps 0, 1 and 2 to MITER, BEVEL and ROUND. Any other value keeps the current
				// strokeJoin, which is null until setStroke has run.
				switch (a.getInt(R.styleable.MagicTextView_mtv_stroke_join_style, 0)) {
					case 0: join = Join.MITER; break;
					case 1: join = Join.BEVEL; break;
					case 2: join = Join.ROUND; break;
				}

				setStroke(width, color, join, miter);
			}		
		}
	}

	/**
	 * Only stores the values; they take effect on the next draw. Assigning strokeColor makes it
	 * non-null, which turns the outline pass on.
	 */
	public void setStroke(float width, int color, Join join, float miter) {
		strokeWidth = width;
		strokeColor = color;
		strokeJoin = join;
		strokeMiter = miter;
	}

	/**
	 * Paint.setShadowLayer removes the shadow when the radius is 0, so a tiny radius keeps a sharp
	 * shadow visible. Outer shadows are drawn in the order they were added.
	 */
	public void addOuterShadow(float innerShadowRadius, float innerShadowDx,
			float innerShadowDy, int innerShadowColor) {
		// A zero radius is replaced by a tiny one
		if (innerShadowRadius == 0) {
			innerShadowRadius = 0.0001f;
		}

		outerShadows.add(new ShadowSpec(innerShadowRadius, innerShadowDx, innerShadowDy, innerShadowColor));
	}

	/**
	 * BlurMaskFilter needs a radius greater than zero, so a zero radius is swapped for a tiny one.
	 * Inner shadows are drawn in the order they were added.
	 */
	public void addInnerShadow(float innerShadowRadius, float innerShadowDx,
			float innerShadowDy, int innerShadowColor) {
		// A zero radius is replaced by a tiny one
		if (innerShadowRadius == 0) {
			innerShadowRadius = 0.0001f;
		}

		innerShadows.add(new ShadowSpec(innerShadowRadius, innerShadowDx, innerShadowDy, innerShadowColor));
	}

	public void setForegroundDrawable(Drawable d) {
		this.foregroundDrawable = d;
	}

	/**
	 * Never returns null: with no foreground drawable set, it reports a ColorDrawable of the
	 * current text color.
	 */
	@Override
	public Drawable getForeground() {
		return foregroundDrawable == null ? new ColorDrawable(getCurrentTextColor()) : (foregroundDrawable);
	}

	private Drawable foregroundDrawable;
	/**
	 * Offscreen canvas and its backing bitmap. prepareBuffer sets both before each offscreen pass,
	 * and they are reused between passes.
	 */
	private Canvas bufferCanvas;
	private Bitmap maskBitmap;
	/**
	 * Per-instance cache of buffer pairs, keyed by view size, for example "300x80".
	 */
	private WeakHashMap<String, Pair<Canvas, Bitmap>> bitmapCache;
	private ArrayList<ShadowSpec> innerShadows;
	private ArrayList<ShadowSpec> outerShadows;

	/**
	 * The first super.onDraw paints the normal text, and each later pass draws over it. The
	 * background, compound drawables and text color are captured first and put back at the end.
	 * Compound drawables are removed so the extra passes do not draw them again.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		lockPadding();

		boolean clear = false;
		int restoreColor = 0;
		Drawable restoreBackground = getBackground();
		Drawable[] restoreDrawables = getCompoundDrawables();
		restoreColor = getCurrentTextColor();

		setCompoundDrawables(null, null, null, null);
		
		// Each outer shadow is one more full text pass with that shadow layer set.
		for (ShadowSpec spec : outerShadows) {
			setShadowLayer(spec.radius, spec.dx, spec.dy, spec.color);
			super.onDraw(canvas);
		}
	
		// Clears the shadow and restores the color so the passes below carry no outer shadow.
		setShadowLayer(0, 0, 0, 0);
		setTextColor(restoreColor);

		// Only a BitmapDrawable foreground is painted here. The text goes into the buffer, and the
		// bitmap is drawn with SRC_ATOP so it lands only on pixels the text covered. The result is
		// then copied onto the view canvas.
		if (foregroundDrawable != null && foregroundDrawable instanceof BitmapDrawable) {
			prepareBuffer();

			super.onDraw(bufferCanvas);

			Paint paint = ((BitmapDrawable) foregroundDrawable).getPaint();
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
			foregroundDrawable.setBounds(canvas.getClipBounds());
			foregroundDrawable.draw(bufferCanvas);
			canvas.drawBitmap(maskBitmap, 0, 0, null);
			
			clear = true;
		}
		
		if (clear) {						
			// Empties the buffer so the next pass, or a later frame reusing the cached bitmap,
			// starts transparent.
			bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			clear = false;
		}
		
		// Outline pass: draws glyph outlines in strokeColor over the filled text, then puts FILL
		// style and the text color back for the passes after it.
		if (strokeColor != null) {
			TextPaint paint = getPaint();
			paint.setStyle(Style.STROKE);
			paint.setStrokeJoin(strokeJoin);
			paint.setStrokeMiter(strokeMiter);
			setTextColor(strokeColor);
			paint.setStrokeWidth(strokeWidth);

			super.onDraw(canvas);
			paint.setStyle(Style.FILL);
			
			setTextColor(restoreColor);
		}

		// Inner shadows
		if (innerShadows.size() > 0) {
			prepareBuffer();

			TextPaint paint = getPaint();
			
			// Example: with dx=2 and dy=2, the text is erased wherever a blurred copy shifted 2px
			// right and down covers it. That leaves a soft band in the shadow color along the top
			// and left inner edges.
			for (ShadowSpec spec : innerShadows) {
				// Draw the text in the shadow color, then cut out a blurred,
				// offset copy of it so only the inner edge stays visible.
				setTextColor(spec.color);
				super.onDraw(bufferCanvas);

				setTextColor(0xFF000000);
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

				paint.setMaskFilter(new BlurMaskFilter(spec.radius, Blur.NORMAL));
				
				bufferCanvas.save();
				bufferCanvas.translate(spec.dx, spec.dy);
				super.onDraw(bufferCanvas);
				bufferCanvas.restore();
				
				canvas.drawBitmap(maskBitmap, 0, 0, null);
				clear = true;
				
				if (clear) {
					bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
					clear = false;
				}
				
				// Resets xfermode, mask filter, color and shadow so the next spec and the restore
				// step start from plain drawing.
				paint.setXfermode(null);
				paint.setMaskFilter(null);

				setTextColor(restoreColor);
				setShadowLayer(0, 0, 0, 0);
			}
		}
		
		// Restore originals
		
		if (restoreDrawables != null) {
			// Restored with intrinsic bounds, replacing whatever bounds the drawables had before.
			setCompoundDrawablesWithIntrinsicBounds(restoreDrawables[0], restoreDrawables[1], restoreDrawables[2], restoreDrawables[3]);
		}
		
		setBackgroundDrawable(restoreBackground);
		setTextColor(restoreColor);
		
		// Unlocking only after the restore means the restoring setters above also skip layout and
		// invalidation.
		unlockPadding();
	}
	
	/**
	 * The buffer must match the view size. A cache hit reuses the stored pair; otherwise a new
	 * ARGB_8888 bitmap of getWidth() x getHeight() is made. Bitmap.createBitmap rejects a zero
	 * width or height.
	 */
	private void prepareBuffer() {
		String key = String.format("%dx%d", getWidth(), getHeight());
		Pair<Canvas, Bitmap> pair = bitmapCache.get(key);
		
		if (pair != null) {
			bufferCanvas = pair.first;
			maskBitmap = pair.second;
		} else {
			bufferCanvas = new Canvas();
			maskBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			bufferCanvas.setBitmap(maskBitmap);
			
			bitmapCache.put(key, new Pair<Canvas, Bitmap>(bufferCanvas, maskBitmap));
		}
	}
	
	/**
	 * Compound padding snapshot in the order left, right, top, bottom. The getters return it while
	 * paddingLocked is true.
	 */
	private int[] compoundPadding;
	private boolean paddingLocked = false;
	
	public void lockPadding() {
		compoundPadding = new int[] {
			getCompoundPaddingLeft(),
			getCompoundPaddingRight(),
			getCompoundPaddingTop(),
			getCompoundPaddingBottom(),
		};
		
		paddingLocked = true;		
	}
	
	public void unlockPadding() {
		paddingLocked = false;
	}
	
	/**
	 * While locked, layout requests and invalidations raised by the setters in onDraw are dropped,
	 * so drawing does not schedule itself again.
	 */
	@Override
	public void requestLayout() {
		if (!paddingLocked) {
			super.requestLayout();
		}
	}
	
	@Override
	public void postInvalidate() {
		if (!paddingLocked) {
			super.postInvalidate();
		}
	}
	
	@Override
	public void postInvalidate(int left, int top, int right, int bottom) {
		if (!paddingLocked) {
			super.postInvalidate(left, top, right, bottom);
		}
	}
	
	@Override
	public void invalidate() {
		if (!paddingLocked) {
			super.invalidate();
		}
	}
	
	@Override
	public void invalidate(Rect rect) {
		if (!paddingLocked) {
			super.invalidate(rect);
		}
	}
	
	@Override
	public void invalidate(int l, int t, int r, int b) {
		if (!paddingLocked) {
			super.invalidate(l, t, r, b);
		}
	}
	
	/**
	 * Returns the snapshot while locked, so removing the compound drawables mid-draw does not
	 * shift the text.
	 */
	@Override
	public int getCompoundPaddingLeft() {
		return !paddingLocked ? super.getCompoundPaddingLeft() : compoundPadding[0];
	}
	
	@Override
	public int getCompoundPaddingRight() {
		return !paddingLocked ? super.getCompoundPaddingRight() : compoundPadding[1];
	}
	
	@Override
	public int getCompoundPaddingTop() {
		return !paddingLocked ? super.getCompoundPaddingTop() : compoundPadding[2];
	}
	
	@Override
	public int getCompoundPaddingBottom() {
		return !paddingLocked ? super.getCompoundPaddingBottom() : compoundPadding[3];
	}
	
	/**
	 * One shadow: blur radius, x and y offset in pixels, and ARGB color.
	 */
	public static class ShadowSpec {
		public ShadowSpec(float radius, float dx, float dy, int color) {
			this.radius = radius;
			this.dx = dx;
			this.dy = dy;
			this.color = color;
		}

		float radius;
		float dx, dy;
		int color;
	}
}
