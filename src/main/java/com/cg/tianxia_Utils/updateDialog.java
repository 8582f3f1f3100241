/*
 * Activity that downloads a new APK and hands it to the system installer. onClick disables the
 * update button and starts a thread that runs download. download streams the file to the cache,
 * then posts percent updates and finally the install intent back with runOnUiThread, because views
 * may only be touched on the main thread. Any other registered click closes the screen. An
 * IOException shows a toast and re-enables the button so the user can try again.
 */
package com.cg.tianxia_Utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cg.tianxia_Entity.URL;
import com.cg.tianxia_Utils.Toast.ToastUtils;
import com.example.txh_a.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * 发现新版本时的提示页：“立即更新”在后台下载URL.apk_url到缓存目录并显示进度，下载完打开安装；
 * “以后再说”关闭。
 */
public class updateDialog extends Activity implements View.OnClickListener {

	private ProgressBar download_progress;
	private Button wifi_download;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updatedialog);
		download_progress = (ProgressBar) findViewById(R.id.download_progress);
		wifi_download = (Button) findViewById(R.id.wifi_download);
		wifi_download.setOnClickListener(this);
		findViewById(R.id.next_time).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wifi_download:
			// Disabled first so a second tap cannot start a parallel download writing the same
			// file.
			wifi_download.setEnabled(false);
			download_progress.setProgress(0);
			download_progress.setVisibility(View.VISIBLE);
			new Thread() {
				@Override
				public void run() {
					download();
				}
			}.start();
			break;
		// The only other view with this listener is next_time, which closes the screen.
		default:
			finish();
			break;
		}
	}

	/** 在后台线程中下载，进度和结果回到主线程 */
	private void download() {
		File dir = getExternalCacheDir();
		// Falls back to internal cache when there is no external cache. The fixed name means each
		// download overwrites the previous file.
		final File apk = new File(dir != null ? dir : getCacheDir(), "txh.apk");
		try {
			HttpURLConnection conn = (HttpURLConnection) new java.net.URL(URL.apk_url).openConnection();
			// getContentLength is -1 when the server sends no length; percent then stays 0 for the
			// whole download.
			long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(apk);
			byte[] buf = new byte[8192];
			long done = 0;
			int n, last = -1;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				done += n;
				// Example: 4096 of 10000 bytes gives 40. done and total are long, so done * 100
				// cannot overflow for large files.
				final int percent = total > 0 ? (int) (done * 100 / total) : 0;
				// Posting only when the percent changes keeps UI messages to about one per percent
				// instead of one per 8 KB buffer.
				if (percent != last) {
					last = percent;
					runOnUiThread(new Runnable() {
						public void run() {
							download_progress.setProgress(percent);
						}
					});
				}
			}
			out.close();
			in.close();
			conn.disconnect();
			runOnUiThread(new Runnable() {
				public void run() {
					// 打开系统安装界面
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					finish();
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				public void run() {
					ToastUtils.showToast(updateDialog.this, "下载失败", Toast.LENGTH_SHORT);
					wifi_download.setEnabled(true);
				}
			});
		}
	}
}
