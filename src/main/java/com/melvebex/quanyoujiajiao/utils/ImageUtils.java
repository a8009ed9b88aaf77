/*
 * Decodes the content at a URI into a Bitmap through the app context's ContentResolver.
 */
package com.melvebex.quanyoujiajiao.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileNotFoundException;

public class ImageUtils {
	/**
	 * 根据uri获取bitmap
	 * @param uri
	 * @return
	 */
	public static Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory
					.decodeStream(UiUtils.getContext().getContentResolver()
							.openInputStream(uri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// Null when the stream cannot be opened or BitmapFactory cannot decode it.
		return bitmap;
	}
}
