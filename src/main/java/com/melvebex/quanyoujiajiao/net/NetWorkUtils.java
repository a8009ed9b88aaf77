/*
 * Wraps Volley for the app's JSON and multipart calls. Each public request method may show a
 * RequestDialog, builds a JsonFormRequest or MultipartRequest and passes it to addRequest, which
 * sets the tag and a single-attempt retry policy before queueing it. Both request types attach the
 * stored cookie through cookieHeaders and, while parsing a response, replace it via saveCookie;
 * the success and error callbacks each close the dialog before handing off to the caller's
 * listener. requestBitmap differs: it queues an ImageRequest directly with no tag, dialog or
 * cookie.
 */
package com.melvebex.quanyoujiajiao.net;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.ImageRequest;
import com.melvebex.quanyoujiajiao.global.App;
import com.melvebex.quanyoujiajiao.utils.PrefUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;
import com.melvebex.quanyoujiajiao.view.RequestDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求工具(Volley)。所有请求都加到App的RequestQueue上，并打上tag，
 * 调用者可以用 App.getRequestQueen().cancelAll(tag) 取消。
 * 登录的session保存在SP的"cookie"中，每个请求都带上"Cookie"请求头。
 */
public class NetWorkUtils {

	/** 超时10秒，不重试(避免POST提交两次) */
	private static final int TIMEOUT_MS = 10 * 1000;

	/**
	 * At most one of the two methods is called per request, none once it is cancelled; onFailure
	 * also receives a ParseError when the body is not valid JSON.
	 */
	public interface OnJsonObjectFinishListener {
		void onSuccess(JSONObject result);

		void onFailure(VolleyError error);
	}

	/**
	 * Receives the raw response body decoded as text; no JSON parsing is done for uploads.
	 */
	public interface OnStringFinishListener {
		void onSuccess(String result);

		void onFailure(VolleyError error);
	}

	/**
	 * 请求json数据
	 * 
	 * @param method
	 *            Request.Method.GET / POST
	 * @param params
	 *            POST的表单参数，GET时为null
	 * @param tag
	 *            请求的tag，用于取消请求
	 * @param activity
	 *            显示进度对话框用的activity
	 * @param showDialog
	 *            是否显示进度对话框
	 */
	public static void requestJsonObject(int method, String url,
			final OnJsonObjectFinishListener listener,
			HashMap<String, String> params, String tag, Activity activity,
			boolean showDialog) {
		// Null when no dialog is wanted or the activity is unavailable; dismissDialog accepts
		// null.
		final RequestDialog dialog = showDialog(activity, showDialog);
		final Activity act = activity;
		JsonFormRequest request = new JsonFormRequest(method, url, params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// The dialog is closed on both paths before the listener runs.
						dismissDialog(act, dialog);
						listener.onSuccess(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDialog(act, dialog);
						listener.onFailure(error);
					}
				});
		addRequest(request, tag);
	}

	/**
	 * 不显示对话框的请求
	 */
	public static void requestJsonObject(int method, String url,
			OnJsonObjectFinishListener listener,
			HashMap<String, String> params, String tag) {
		// A null activity is allowed here: with showDialog false no dialog is made and
		// dismissDialog never reads the activity.
		requestJsonObject(method, url, listener, params, tag, null, false);
	}

	/**
	 * 启动页自动登录用，行为与requestJsonObject相同
	 */
	public static void requestJsonObject2(int method, String url,
			OnJsonObjectFinishListener listener,
			HashMap<String, String> params, String tag, Activity activity,
			boolean showDialog) {
		// Only forwards its arguments; it has no behaviour of its own.
		requestJsonObject(method, url, listener, params, tag, activity,
				showDialog);
	}

	/**
	 * 请求图片，成功后设置给ImageView
	 */
	public static void requestBitmap(String url, final ImageView iv) {
		// Size limits of 0, 0 ask Volley for the image at full decoded size. The request skips
		// addRequest, so it has no tag for cancelAll, keeps Volley's default retry policy and
		// sends no Cookie header.
		ImageRequest request = new ImageRequest(url,
				new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap response) {
						iv.setImageBitmap(response);
					}
				}, 0, 0, ImageView.ScaleType.CENTER_INSIDE,
				Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed load only prints the error; the ImageView keeps whatever it
						// showed before.
						error.printStackTrace();
					}
				});
		App.getRequestQueen().add(request);
	}

	/**
	 * 上传一张图片和参数(multipart/form-data)
	 * 
	 * @param fileKey
	 *            图片的字段名
	 * @param bitmap
	 *            为null时只提交参数
	 */
	public static void uploadSingleBitmapAndParams(Activity activity,
			String url, String fileKey, Bitmap bitmap, String tag,
			HashMap<String, String> params, OnStringFinishListener listener,
			boolean showDialog) {
		HashMap<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();
		// With a null bitmap the map stays empty and MultipartRequest writes only the text parts
		// and the closing boundary.
		if (bitmap != null) {
			bitmaps.put(fileKey, bitmap);
		}
		uploadMultiBitmapAndParamsKeys(activity, url, bitmaps, tag, params,
				listener, showDialog);
	}

	/**
	 * 上传多张图片和参数(multipart/form-data)，图片的字段名为map的key
	 */
	public static void uploadMultiBitmapAndParamsKeys(Activity activity,
			String url, HashMap<String, Bitmap> bitmaps, String tag,
			HashMap<String, String> params,
			final OnStringFinishListener listener, boolean showDialog) {
		final RequestDialog dialog = showDialog(activity, showDialog);
		final Activity act = activity;
		MultipartRequest request = new MultipartRequest(url, bitmaps, params,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissDialog(act, dialog);
						listener.onSuccess(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDialog(act, dialog);
						listener.onFailure(error);
					}
				});
		addRequest(request, tag);
	}

	private static void addRequest(Request<?> request, String tag) {
		request.setTag(tag);
		// Timeout of 10 seconds, 0 retries and a backoff multiplier of 1.0, so each request is
		// attempted once.
		request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1.0f));
		App.getRequestQueen().add(request);
	}

	private static RequestDialog showDialog(Activity activity,
			boolean showDialog) {
		// No dialog when not requested, with no activity, or once the activity is finishing.
		if (!showDialog || activity == null || activity.isFinishing()) {
			return null;
		}
		RequestDialog dialog = new RequestDialog(activity);
		dialog.show();
		return dialog;
	}

	private static void dismissDialog(Activity activity, RequestDialog dialog) {
		// A dialog is only created with a non-null activity, so the activity is never null when
		// read here; a finishing activity's dialog is left alone.
		if (dialog != null && !activity.isFinishing() && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 请求头：带上保存的cookie
	 */
	private static Map<String, String> cookieHeaders() {
		HashMap<String, String> headers = new HashMap<String, String>();
		// Read on every request, so a cookie saved from one response goes out with the next.
		String cookie = PrefUtils.getString(UiUtils.getContext(), "cookie", null);
		if (!TextUtils.isEmpty(cookie)) {
			headers.put("Cookie", cookie);
		}
		return headers;
	}

	/**
	 * 保存响应中的Set-Cookie(只保留 name=value 部分)
	 */
	private static void saveCookie(NetworkResponse response) {
		StringBuilder sb = new StringBuilder();
		// Set-Cookie headers are matched case-insensitively and their name=value pairs appended in
		// order. Example: "a=1; Path=/" and "b=2; HttpOnly" are stored as "a=1; b=2".
		for (Header header : response.allHeaders) {
			if ("Set-Cookie".equalsIgnoreCase(header.getName())) {
				appendCookie(sb, header.getValue());
			}
		}
		// Only a response that sets cookies replaces the stored value, and it replaces it whole;
		// responses without Set-Cookie keep the previous cookie.
		if (sb.length() > 0) {
			PrefUtils.putString(UiUtils.getContext(), "cookie", sb.toString());
		}
	}

	private static void appendCookie(StringBuilder sb, String setCookie) {
		if (setCookie == null) {
			return;
		}
		// Attributes after the first semicolon, such as path and expiry, are dropped.
		String nameValue = setCookie.split(";")[0].trim();
		if (nameValue.length() == 0) {
			return;
		}
		if (sb.length() > 0) {
			sb.append("; ");
		}
		sb.append(nameValue);
	}

	private static String parseString(NetworkResponse response)
			throws UnsupportedEncodingException {
		// The charset comes from the Content-Type header, with UTF-8 when none is given.
		return new String(response.data, HttpHeaderParser.parseCharset(
				response.headers, "utf-8"));
	}

	/**
	 * 返回JSONObject的请求，POST参数以表单形式提交
	 */
	private static class JsonFormRequest extends Request<JSONObject> {
		private final Map<String, String> mParams;
		private final Response.Listener<JSONObject> mListener;

		public JsonFormRequest(int method, String url,
				Map<String, String> params,
				Response.Listener<JSONObject> listener,
				Response.ErrorListener errorListener) {
			super(method, url, errorListener);
			mParams = params;
			mListener = listener;
		}

		@Override
		protected Map<String, String> getParams() throws AuthFailureError {
			if (mParams == null) {
				// A null map means no form body, which is how GET requests are sent.
				return null;
			}
			// 值为null的参数按空字符串提交(同multipart)，Volley不接受null值
			Map<String, String> params = new HashMap<String, String>();
			for (Map.Entry<String, String> entry : mParams.entrySet()) {
				params.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
			}
			return params;
		}

		@Override
		public Map<String, String> getHeaders() throws AuthFailureError {
			return cookieHeaders();
		}

		@Override
		protected Response<JSONObject> parseNetworkResponse(
				NetworkResponse response) {
			try {
				// Runs before JSON parsing, so the cookie is stored even when the body fails to
				// parse; this method runs on Volley's network thread and the listener is reached
				// later through deliverResponse.
				saveCookie(response);
				JSONObject json = new JSONObject(parseString(response));
				return Response.success(json,
						HttpHeaderParser.parseCacheHeaders(response));
			} catch (UnsupportedEncodingException e) {
				return Response.error(new ParseError(e));
			} catch (JSONException e) {
				return Response.error(new ParseError(e));
			}
		}

		@Override
		protected void deliverResponse(JSONObject response) {
			mListener.onResponse(response);
		}
	}

	/**
	 * multipart/form-data 上传：文本参数 + JPEG图片(文件名为 key.jpg)
	 */
	private static class MultipartRequest extends Request<String> {
		private static final String LINE_END = "\r\n";
		/**
		 * The timestamp makes the boundary differ per request; getBodyContentType and getBody both
		 * read this one field, so header and body agree.
		 */
		private final String mBoundary = "----QyjjFormBoundary"
				+ System.currentTimeMillis();
		private final Map<String, Bitmap> mBitmaps;
		private final Map<String, String> mParams;
		private final Response.Listener<String> mListener;

		public MultipartRequest(String url, Map<String, Bitmap> bitmaps,
				Map<String, String> params, Response.Listener<String> listener,
				Response.ErrorListener errorListener) {
			super(Method.POST, url, errorListener);
			mBitmaps = bitmaps;
			mParams = params;
			mListener = listener;
		}

		@Override
		public String getBodyContentType() {
			return "multipart/form-data; boundary=" + mBoundary;
		}

		@Override
		public Map<String, String> getHeaders() throws AuthFailureError {
			return cookieHeaders();
		}

		@Override
		public byte[] getBody() throws AuthFailureError {
			// Body order: one part per text parameter, then one per non-null image, then the
			// closing boundary.
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try {
				if (mParams != null) {
					for (Map.Entry<String, String> entry : mParams.entrySet()) {
						StringBuilder sb = new StringBuilder();
						sb.append("--").append(mBoundary).append(LINE_END);
						sb.append("Content-Disposition: form-data; name=\"")
								.append(entry.getKey()).append("\"")
								.append(LINE_END);
						sb.append(LINE_END);
						// A null value is sent as an empty field, matching JsonFormRequest.
						sb.append(entry.getValue() == null ? "" : entry
								.getValue());
						sb.append(LINE_END);
						bos.write(sb.toString().getBytes("UTF-8"));
					}
				}
				if (mBitmaps != null) {
					for (Map.Entry<String, Bitmap> entry : mBitmaps.entrySet()) {
						if (entry.getValue() == null) {
							continue;
						}
						StringBuilder sb = new StringBuilder();
						sb.append("--").append(mBoundary).append(LINE_END);
						sb.append("Content-Disposition: form-data; name=\"")
								.append(entry.getKey())
								.append("\"; filename=\"")
								.append(entry.getKey()).append(".jpg\"")
								.append(LINE_END);
						sb.append("Content-Type: image/jpeg").append(LINE_END);
						sb.append(LINE_END);
						bos.write(sb.toString().getBytes("UTF-8"));
						// The quality-100 JPEG is streamed into the body right after the part
						// headers, followed by the CRLF that ends the part.
						entry.getValue().compress(Bitmap.CompressFormat.JPEG,
								100, bos);
						bos.write(LINE_END.getBytes("UTF-8"));
					}
				}
				// The trailing "--" after the boundary marks the end of the multipart body.
				bos.write(("--" + mBoundary + "--" + LINE_END)
						.getBytes("UTF-8"));
			} catch (IOException e) {
				e.printStackTrace();
			}
			return bos.toByteArray();
		}

		@Override
		protected Response<String> parseNetworkResponse(
				NetworkResponse response) {
			try {
				// As in the JSON request, the cookie is saved first, then the body is returned as
				// text with no further check.
				saveCookie(response);
				return Response.success(parseString(response),
						HttpHeaderParser.parseCacheHeaders(response));
			} catch (UnsupportedEncodingException e) {
				return Response.error(new ParseError(e));
			}
		}

		@Override
		protected void deliverResponse(String response) {
			mListener.onResponse(response);
		}
	}
}
