// Stand-in for the Baidu map SDK's map controller (com.baidu.mapapi.map.BaiduMap), for this app's
// build under Robolectric. There is no map engine: the map keeps its overlays and settings, and
// shows each Marker as an ImageView with its icon on the MapView's map surface, one after another in
// a grid. A click on a marker's view calls the OnMarkerClickListener with that Marker; a click on
// the map surface calls the OnMapClickListener. addOverlay and clear may be called from any thread;
// views are only touched on the main thread.
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	// Markers per row of the grid, and the grid's cell size and margin in dp.
	private static final int COLUMNS = 5;
	private static final int CELL_DP = 48;
	private static final int MARGIN_DP = 8;

	private final Context context;
	private final FrameLayout surface;
	private final List<Marker> markers = new ArrayList<Marker>();
	private int nextSlot;
	private volatile OnMarkerClickListener onMarkerClickListener;
	private volatile OnMapClickListener onMapClickListener;

	// Values kept from the calls; nothing is drawn for them.
	private LatLng target;
	private float zoom;
	private MyLocationData myLocationData;
	private MyLocationConfiguration myLocationConfiguration;
	private boolean myLocationEnabled;

	BaiduMap(Context context, FrameLayout surface) {
		this.context = context;
		this.surface = surface;
		surface.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OnMapClickListener listener = onMapClickListener;
				if (listener != null) {
					LatLng point = target;
					listener.onMapClick(point != null ? point : new LatLng(0, 0));
				}
			}
		});
	}

	public Overlay addOverlay(OverlayOptions options) {
		final Marker marker;
		synchronized (markers) {
			marker = new Marker((MarkerOptions) options, nextSlot++);
			markers.add(marker);
		}
		runOnMain(new Runnable() {
			@Override
			public void run() {
				showMarker(marker);
			}
		});
		return marker;
	}

	public void clear() {
		final List<Marker> removed;
		synchronized (markers) {
			removed = new ArrayList<Marker>(markers);
			markers.clear();
			nextSlot = 0;
			for (Marker marker : removed) {
				marker.removed = true;
			}
		}
		runOnMain(new Runnable() {
			@Override
			public void run() {
				for (Marker marker : removed) {
					if (marker.view != null) {
						surface.removeView(marker.view);
						marker.view = null;
					}
				}
			}
		});
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		this.onMarkerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		this.onMapClickListener = listener;
	}

	public void setMapStatus(MapStatusUpdate update) {
		apply(update);
	}

	public void animateMapStatus(MapStatusUpdate update) {
		apply(update);
	}

	public void setMyLocationData(MyLocationData data) {
		this.myLocationData = data;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		this.myLocationConfiguration = configuration;
	}

	public void setMyLocationEnabled(boolean enabled) {
		this.myLocationEnabled = enabled;
	}

	private void apply(MapStatusUpdate update) {
		if (update.target != null) {
			target = update.target;
		}
		if (!Float.isNaN(update.zoom)) {
			zoom = update.zoom;
		}
	}

	// Main thread: makes the marker's view, unless clear() removed the marker first.
	private void showMarker(final Marker marker) {
		if (marker.removed) {
			return;
		}
		ImageView view = new ImageView(context);
		if (marker.icon != null) {
			view.setImageBitmap(marker.icon.getBitmap(context));
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OnMarkerClickListener listener = onMarkerClickListener;
				if (listener != null) {
					listener.onMarkerClick(marker);
				}
			}
		});
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = slotLeft(marker.slot);
		lp.topMargin = slotTop(marker.slot);
		marker.view = view;
		surface.addView(view, lp);
	}

	/**
	 * Screen place (left, top) in the map for a view shown at the given position: just below the
	 * marker at that position, or the top left corner when no marker is there.
	 */
	int[] pointOf(LatLng position) {
		synchronized (markers) {
			for (Marker marker : markers) {
				LatLng p = marker.position;
				if (p == position || (p != null && position != null && p.latitude == position.latitude
						&& p.longitude == position.longitude)) {
					return new int[] { slotLeft(marker.slot), slotTop(marker.slot) + dp(CELL_DP) };
				}
			}
		}
		return new int[] { 0, 0 };
	}

	private int slotLeft(int slot) {
		return dp(MARGIN_DP + (slot % COLUMNS) * CELL_DP);
	}

	private int slotTop(int slot) {
		return dp(MARGIN_DP + (slot / COLUMNS) * CELL_DP);
	}

	private int dp(int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	private static void runOnMain(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}
}
