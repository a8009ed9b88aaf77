/*
 * Shows an update message; confirm dismisses, shows a toast and downloads downloadUrl on a
 * MyThreadPoolManager thread. Meanwhile an ongoing notification with a custom RemoteViews layout
 * shows the percentage. The worker shares the builder and RemoteViews and re-posts the
 * notification under one id whenever the whole percent changes. On success the notification is
 * cancelled and the installer opens on the UI thread; on any exception it is cancelled and a
 * failure toast appears.
 */
package com.melvebex.quanyoujiajiao.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.manager.MyThreadPoolManager;
import com.melvebex.quanyoujiajiao.utils.UiUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新对话框：显示更新说明，确定后在后台下载新安装包（通知栏显示进度），下载完成后打开安装界面。
 */
public class UpdateVersionDialog extends Dialog implements View.OnClickListener {

	/**
	 * One fixed id, so each progress update replaces the same notification and cancel removes it.
	 */
	private static final int NOTIFICATION_ID = 1001;
	/**
	 * Channel used from Android 8.0 on, where notifications must belong to one.
	 */
	private static final String CHANNEL_ID = "update_version";

	private View view;
	private TextView tv_content, tv_cancel, tv_confirm;
	private Activity mActivity;
	private String downloadUrl;

	public UpdateVersionDialog(Activity ctx, String message, String downloadUrl) {
		super(ctx);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mActivity = ctx;
		this.downloadUrl = downloadUrl;
		view = UiUtils.inflateView(R.layout.dialog_update_version);
		setContentView(view);
		tv_content = (TextView) view.findViewById(R.id.tv_content);
		tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
		tv_content.setText(message);
		tv_cancel.setOnClickListener(this);
		tv_confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_confirm:
			dismiss();
			UiUtils.showToast("正在后台下载新版本");
			download();
			break;
		case R.id.tv_cancel:
			dismiss();
			break;
		}
	}

	/**
	 * 后台下载安装包
	 */
	private void download() {
		// The application context is used because the dialog is already dismissed while the
		// download runs.
		final Context context = mActivity.getApplicationContext();
		final NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_item);
		remoteViews.setImageViewResource(R.id.notificationImage, R.drawable.ic_launcher);
		remoteViews.setTextViewText(R.id.notificationTitle, "正在下载全优家教");
		remoteViews.setTextViewText(R.id.notificationPercent, "0%");
		remoteViews.setProgressBar(R.id.notificationProgress, 100, 0, false);

		final Notification.Builder builder;
		// NotificationChannel and the channel-id Builder exist only from API 26; creating the
		// channel again with the same id changes nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "版本更新",
					NotificationManager.IMPORTANCE_LOW);
			manager.createNotificationChannel(channel);
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		// setOngoing keeps the user from swiping the notification away during the download.
		builder.setSmallIcon(R.drawable.ic_launcher).setTicker("开始下载").setOngoing(true).setContent(remoteViews);
		manager.notify(NOTIFICATION_ID, builder.build());

		MyThreadPoolManager.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					// Falls back to the internal cache when external storage is unavailable; the
					// same file name is overwritten on each download.
					File dir = context.getExternalCacheDir();
					if (dir == null) {
						dir = context.getCacheDir();
					}
					final File apk = new File(dir, "quanyoujiajiao.apk");
					conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
					// Ten seconds each for connecting and for any single read; a timeout throws
					// and lands in the catch block.
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					// getContentLength gives -1 when the server sends no length; total then stays
					// non-positive and the bar stays at 0%.
					int total = conn.getContentLength();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(apk);
					byte[] buffer = new byte[8192];
					int len;
					long count = 0;
					int lastPercent = 0;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
						count += len;
						if (total > 0) {
							// count is a long so count * 100 cannot overflow past about 21 MB; for
							// example, 3,500,000 of 7,000,000 bytes gives 50.
							int percent = (int) (count * 100 / total);
							// Re-posting only when the percent changes limits updates to about 100
							// per download instead of one per 8 KB buffer.
							if (percent != lastPercent) {
								lastPercent = percent;
								remoteViews.setProgressBar(R.id.notificationProgress, 100, percent, false);
								remoteViews.setTextViewText(R.id.notificationPercent, percent + "%");
								manager.notify(NOTIFICATION_ID, builder.build());
							}
						}
					}
					out.close();
					in.close();
					// Cancelled before the installer opens, since an ongoing notification would
					// otherwise stay.
					manager.cancel(NOTIFICATION_ID);
					// The installer is started on the UI thread through the Activity that opened
					// the dialog.
					mActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							install(apk);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					manager.cancel(NOTIFICATION_ID);
					mActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							UiUtils.showToast("下载失败，请稍后重试");
						}
					});
				} finally {
					// Runs after both success and failure.
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	/**
	 * 打开安装界面
	 */
	private void install(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The package-archive MIME type routes the file to the system installer.
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mActivity.startActivity(intent);
	}
}
