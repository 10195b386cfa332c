/*
 * Shows an update prompt when started with a non-empty "url" extra, downloads that address on a
 * background thread to jmrb.apk on external storage, and then offers to install the file. The
 * worker thread never touches the UI; it sends progress, completion and error codes to mHandler,
 * which updates or replaces the dialogs on the main thread. The count and total fields are shared:
 * the thread writes them and the handler reads them. The progress dialog must be created and shown
 * before the thread starts, because the handler's progress and completion cases use it.
 */
package com.gx.jmrb.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;

import com.gx.jmrb.app.JMRBApp;
import com.lotuseed.android.Lotuseed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 描述：客户端版本更新
 */
public class UpdateVesrion extends Activity {
	/**
	 * Bytes written so far; only the download thread adds to it, and the handler reads it to
	 * compute the percentage.
	 */
	private int count = 0;
	/**
	 * Content-Length of the response, or -1 when the server gives none; set before the first
	 * progress message is sent.
	 */
	private long total;
	/**
	 * The same path is written by DownThread and handed to the installer by install().
	 */
	private String apkFile = Environment.getExternalStorageDirectory() + "/jmrb.apk";
	private DownThread downthread;
	private ProgressDialog download;
	private AlertDialog dialog;
	private android.view.WindowManager wm;
	private Context thiscontext;
	/**
	 * Each code selects one case in mHandler.handleMessage.
	 */
	protected static final int GUI_STOP_NOTIFIER = 0x108;// 安装
	protected static final int GUI_THREADING_NOTIFIER = 0x109;// 进度条更新
	protected static final int GUI_ERROR_NOTIFIER = 0x110;// 错误

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (download != null) {
			download.dismiss();
		}
		if (dialog != null) {
			dialog.dismiss();
		}
	}
    /**
     * 开启提示更新对话框
     */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		thiscontext=UpdateVesrion.this;
		JMRBApp.getInstance().addActivity(this);
		Log.v("update", "onCreate");
		wm = getWindowManager();
		// Created on the main thread, so handleMessage runs there even though DownThread sends the
		// messages.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case GUI_STOP_NOTIFIER:
					download.dismiss();
					new AlertDialog.Builder(UpdateVesrion.this)
							.setCancelable(false).setTitle("安装")
							.setMessage("是否覆盖安装掌上江门")
							.setPositiveButton("安装", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									install();
								}
							})
							.setNegativeButton("退出", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							}).show();
					break;
				case GUI_THREADING_NOTIFIER:
					if (total > 0) {// 长度未知(-1)时不更新进度
						// The long cast keeps count * 100 from overflowing int; e.g. 512000 of
						// 1024000 bytes gives 51200000 / 1024000 = 50.
						download.setProgress((int) ((long) count * 100 / total));
					}
					break;
				case GUI_ERROR_NOTIFIER:
					if (download != null) {
						download.dismiss();
					}
					// Kept in a field so onDestroy can dismiss it.
					dialog = new AlertDialog.Builder(UpdateVesrion.this)
							.setCancelable(false).setTitle("客户端更新错误")
							.setMessage("造成您的不便,我们深感抱歉,如需帮助,请您联系我们,谢谢 !")
							.setPositiveButton("退出", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface,
										int which) {
									stopService();
								}
							}).show();
					break;
				}
			}
		};
		String url = getIntent().getStringExtra("url");
		// A missing or empty URL closes the activity without showing any dialog.
		if (url == null || getIntent().getStringExtra("url").equals("")) {
			finish();
		} else {
			AlertDialog.Builder ad = new AlertDialog.Builder(this);
			ad.setTitle("掌上江门提示");
			ad.setMessage("检查到有新版本，确定是否更新！");
			ad.setPositiveButton("更新", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// A new thread and progress dialog are built on each confirm; the dialog is
					// shown before start() so progress messages find it.
					downthread = new DownThread();
					download = new ProgressDialog(UpdateVesrion.this);
					download.setMessage("升级中");
					download.setCancelable(false);
					download.setIndeterminate(false);
					download.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					download.setButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Only sets the flag; the thread stops at its next read and deletes
							// the partial file.
							downthread.setCancel(true);
							finish();
						}
					});
					download.show();
					downthread.start();
				}
			});
			ad.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					stopService();
				}
			});
			ad.show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Lotuseed.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		Lotuseed.onPause(this);
	}
    /**
     * 更新
     */
	private Handler mHandler;

	class DownThread extends Thread {
		private volatile boolean cancel = false;
		@Override
		public void run() {
			String srurl = getIntent().getStringExtra("url");
			HttpClient client = new DefaultHttpClient();
			HttpGet getMethod = new HttpGet(srurl);
			HttpResponse httpResponse;
			InputStream is = null;
			File file = null;
			FileOutputStream fileOutputStream = null;
			try {
				httpResponse = client.execute(getMethod);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					HttpEntity entity = httpResponse.getEntity();
					total = entity.getContentLength();
					is = entity.getContent();
					// A zero length or null stream falls through to the "empty body" error.
					if (is != null && total != 0) {
						file = new File(apkFile);
						fileOutputStream = new FileOutputStream(
								file);
						byte[] buf = new byte[1024];
						int ch = -1;
						while ((ch = is.read(buf)) != -1) {
							// Cancellation leaves the loop as an exception so the catch block
							// deletes the partial file.
							if (cancel) {
								throw new InterruptedException();
							}
							count += ch;
							fileOutputStream.write(buf, 0, ch);
							mHandler.sendEmptyMessage(GUI_THREADING_NOTIFIER);
						}
						// Completion needs the byte count to match the declared length, or any
						// length when it was unknown (-1).
						if (count == total || total < 0) {// total为-1: 长度未知,读到末尾即完成
							mHandler.sendEmptyMessage(GUI_STOP_NOTIFIER);
						}
						fileOutputStream.flush();
						if (fileOutputStream != null) {
							fileOutputStream.close();
						}
						return;
					}
					throw new IOException("empty body");
				} else {
					throw new IOException("StatusCode!=200");
				}
			} catch (Exception e) {
				// After a cancel the activity is already finishing, so no error dialog is raised.
				if (!cancel) {// 用户取消时界面已关闭
					mHandler.sendEmptyMessage(GUI_ERROR_NOTIFIER);
				}
				if (fileOutputStream != null) {
					try {
						fileOutputStream.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				// Any failure removes the partly written file.
				if (file != null && file.exists()) {
					file.delete();
				}
			} finally {
				// Runs on every path, including the early return after a full download.
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		/**
		 * Called from the UI thread; the volatile field makes the new value visible to the
		 * download loop.
		 */
		private void setCancel(boolean cancel) {
			this.cancel = cancel;
		}
	}

	/**
	 * 安装
	 */
	private void install() {
		// Opens the downloaded file with the package-archive MIME type so the system installer
		// handles it.
		Intent i = new Intent();
		i.setAction(android.content.Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(new File(apkFile)),
				"application/vnd.android.package-archive");
		startActivity(i);
	}

	/**
	 * 取消
	 */
	private void stopService() {
		finish();
	}
}
