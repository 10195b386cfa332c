/*
 * Shows, in a full-screen Gallery, the PhotoBean list that the calling screen left in
 * JMRBApp.photolist. Selecting an item updates the "(n/total) caption" counter and tells the
 * adapter to release bitmaps far from the current one. A tap on an image or on the surrounding
 * layout closes the screen. A long press downloads the picture with FinalHttp into a JiangMen
 * folder on external storage, using getFilePath and makeRootDirectory to build the target path.
 */
package com.gx.jmrb.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gx.jmrb.adapter.ReadPhotoAdapter;
import com.gx.jmrb.app.JMRBApp;
import com.gx.jmrb.bean.PhotoBean;
import com.lotuseed.android.Lotuseed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 查看图片详细内容的整体界面
 */

public class ReadPhotoActivity extends Activity {

	private TextView num;
	private String zongshu;

	private Gallery gallery;
	private ReadPhotoAdapter adapter;
	private List<PhotoBean> thislist;

	private LinearLayout linear;
	private Context mcontext;

	private ImageView image;

	private AdapterView.OnItemSelectedListener mGallerySelectListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {

			PhotoBean bean = (PhotoBean) parent.getItemAtPosition(pos);

			// For example, position 2 in a list of 5 shows "(3/5)" followed by the caption.
			num.setText("(" + (pos + 1) + "/" + thislist.size() + ")"
					+ bean.getPhotoSpicture());

			// 释放当前位置附近以外的图片
			adapter.releaseBitmap(pos, pos, 3, 3);

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	/**
	 * Any tap on an image closes the viewer.
	 */
	private AdapterView.OnItemClickListener ClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_readphoto);

		num = (TextView) findViewById(R.id.num);
		gallery = (Gallery) findViewById(R.id.showphoto);
		linear = (LinearLayout) findViewById(R.id.linear);
		mcontext = this;

		WindowManager wm = this.getWindowManager();
		Display d = wm.getDefaultDisplay();
		// Sizes the gallery to the full display width and height.
		gallery.setLayoutParams(new LinearLayout.LayoutParams(d.getWidth(), d
				.getHeight()));

		// Starts from an empty list so the adapter always gets a non-null list, even when no
		// caller has set the static field.
		thislist = new ArrayList<PhotoBean>();
		if (JMRBApp.photolist != null) {
			thislist = JMRBApp.photolist;
		}

		adapter = new ReadPhotoAdapter(mcontext, thislist, gallery);
		gallery.setAdapter(adapter);
		gallery.setOnItemClickListener(ClickListener);
		gallery.setOnItemSelectedListener(mGallerySelectListener);

		linear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 把自己添加到Activity的统一管理类
		JMRBApp.getInstance().addActivity(this);

		Toast.makeText(this, "长按图片可以保存.", 3000).show();

		gallery.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				Toast.makeText(ReadPhotoActivity.this, "开始保存图片.", 3000).show();

				String sdcardState = Environment.getExternalStorageState();
				if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
					File sdcardDir = Environment.getExternalStorageDirectory();

					String jmrbPath = sdcardDir.getPath() + "/JiangMen";

					FinalHttp mFinalHttp = new FinalHttp();
					final PhotoBean bean = (PhotoBean) adapter
							.getItem(position);
					String url = bean.getNewspic();
					// The file name is the URL's hashCode plus ".jpg", so the same URL always maps
					// to the same file; a hash of -12345 gives "-12345.jpg".
					final File f = getFilePath(jmrbPath, url.hashCode() + ".jpg");
					// An existing file is reported as saved without downloading again; a failed
					// download deletes its partial file, so the next long press tries again.
					if (!f.exists()) {
					// The download runs asynchronously; only the callback below reports success or
					// failure, not this method.
					mFinalHttp.download(url, f.getAbsolutePath(), true, new AjaxCallBack<File>() {
						
						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							Log.i("", strMsg);
							f.delete();
							Toast.makeText(ReadPhotoActivity.this, "图片保存失败", 3000).show();
						}
						
						@Override
						public void onSuccess(File t) {
							super.onSuccess(t);
							Toast.makeText(ReadPhotoActivity.this, "图片成功保存在" + f.getAbsolutePath(), 3000).show();
						}
						
					});
				
					} else {
						Toast.makeText(ReadPhotoActivity.this,
								"图片成功保存在" + f.getAbsolutePath(), 3000).show();
					}
				} else {
					Toast.makeText(ReadPhotoActivity.this,
							"没有检测到SD卡,不能保存图片.", 3000).show();
				}
				return false;
			}
		});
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
	 * Makes sure the directory exists, then only builds the File object; the file itself is
	 * created later by the download.
	 */
	public static File getFilePath(String filePath, String fileName) {
		File file = null;
		makeRootDirectory(filePath);
		try {
			file = new File(filePath + "/" + fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * mkdir creates only the last path level, so the parent (the storage root) must already exist;
	 * any exception is swallowed.
	 */
	public static void makeRootDirectory(String filePath) {
		File file = null;
		try {
			file = new File(filePath);
			if (!file.exists()) {
				file.mkdir();
			}
		} catch (Exception e) {

		}
	}

}
