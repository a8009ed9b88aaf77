// Stand-in for the Baidu map SDK's icon handle (com.baidu.mapapi.map.BitmapDescriptor), for this
// app's build under Robolectric. It keeps a Bitmap, or a drawable resource id that is decoded the
// first time a view needs the bitmap.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptor {
	private Bitmap bitmap;
	private final int resId;

	BitmapDescriptor(Bitmap bitmap) {
		this.bitmap = bitmap;
		this.resId = 0;
	}

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}

	synchronized Bitmap getBitmap(Context context) {
		if (bitmap == null && resId != 0 && context != null) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
		}
		return bitmap;
	}
}
