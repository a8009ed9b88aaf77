/*
 * Draws the ImageView's drawable as a circle centred in the padded area, scaled to cover it like a
 * centre crop, with an optional fill behind it and an optional ring border. onDraw turns the
 * drawable into a Bitmap, rasterising non-bitmap drawables on every draw. It computes the centre
 * and radius from the current size and then draws fill, image and border in that order, so the
 * border ends up on top. The four styled attributes are read only by the AttributeSet
 * constructors; the one-argument constructor keeps the field defaults.
 */
package com.melvebex.quanyoujiajiao.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.melvebex.quanyoujiajiao.R;

/**
 * 圆形头像：图片裁成圆形绘制，可带边框（civ_border_width / civ_border_color），
 * civ_fill_color 填充圆形背景，civ_border_overlay 为 true 时边框压在图片上。
 */
public class CircleImageView extends ImageView {

	/**
	 * Border thickness in pixels; 0, the default, draws no border.
	 */
	private int mBorderWidth;
	private int mBorderColor = Color.BLACK;
	/**
	 * When true the image keeps the full outer radius and the border is drawn over its edge; when
	 * false the image shrinks by the border width so the ring sits outside it.
	 */
	private boolean mBorderOverlay;
	/**
	 * Fill is skipped when this equals Color.TRANSPARENT, which is the default.
	 */
	private int mFillColor = Color.TRANSPARENT;

	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mShaderMatrix = new Matrix();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
		mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_civ_border_width, 0);
		mBorderColor = a.getColor(R.styleable.CircleImageView_civ_border_color, Color.BLACK);
		mBorderOverlay = a.getBoolean(R.styleable.CircleImageView_civ_border_overlay, false);
		mFillColor = a.getColor(R.styleable.CircleImageView_civ_fill_color, Color.TRANSPARENT);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = getBitmap(getDrawable());
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Nothing at all is drawn when padding leaves no content area.
		if (width <= 0 || height <= 0) {
			return;
		}
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;
		// The circle fits the shorter side: a 100×80 content area gives an outer radius of 40, and
		// with a 4 px border and no overlay the image radius is 36.
		float outerRadius = Math.min(width, height) / 2f;
		float radius = mBorderOverlay ? outerRadius : outerRadius - mBorderWidth;

		if (mFillColor != Color.TRANSPARENT) {
			mFillPaint.setColor(mFillColor);
			canvas.drawCircle(cx, cy, radius, mFillPaint);
		}
		if (bitmap != null && radius > 0) {
			BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			// 按中心裁剪方式缩放图片，填满圆形
			float scale = Math.max(2 * radius / bitmap.getWidth(), 2 * radius / bitmap.getHeight());
			mShaderMatrix.setScale(scale, scale);
			// The translation comes after the scale, so it moves the scaled bitmap's centre onto
			// (cx, cy) and the crop is even on both sides.
			mShaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
			shader.setLocalMatrix(mShaderMatrix);
			mBitmapPaint.setShader(shader);
			canvas.drawCircle(cx, cy, radius, mBitmapPaint);
		}
		if (mBorderWidth > 0) {
			mBorderPaint.setStyle(Paint.Style.STROKE);
			mBorderPaint.setColor(mBorderColor);
			mBorderPaint.setStrokeWidth(mBorderWidth);
			// A stroke is centred on its path, so a radius of outerRadius minus half the width
			// keeps the whole ring inside the circle: outer radius 40 and width 4 put the stroke
			// at 38, covering 36 to 40.
			canvas.drawCircle(cx, cy, outerRadius - mBorderWidth / 2f, mBorderPaint);
		}
	}

	/**
	 * Returns a BitmapDrawable's own bitmap, and draws any other drawable at its intrinsic size
	 * into a new ARGB_8888 bitmap. Null comes back for no drawable, or for one without a positive
	 * intrinsic size such as a plain colour, and then only the fill and border appear.
	 */
	private Bitmap getBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		if (w <= 0 || h <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
