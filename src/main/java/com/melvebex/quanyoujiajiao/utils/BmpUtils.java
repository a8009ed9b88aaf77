/*
 * Crops a bitmap to a centred circle on a new transparent ARGB_8888 bitmap, leaving the input
 * untouched.
 */
package com.melvebex.quanyoujiajiao.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * 图片处理
 */
public class BmpUtils {

	/**
	 * 把图片裁成圆形(以短边为直径，取中间部分)
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int diameter = Math.min(width, height);
		// Centres the square crop. Example: 300x200 gives diameter 200, left 50, top 0.
		int left = (width - diameter) / 2;
		int top = (height - diameter) / 2;

		Bitmap output = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		float r = diameter / 2f;
		canvas.drawCircle(r, r, r, paint);
		// SRC_IN keeps the bitmap's pixels only where the circle was drawn; everything outside
		// stays transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		Rect src = new Rect(left, top, left + diameter, top + diameter);
		Rect dst = new Rect(0, 0, diameter, diameter);
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}
}
