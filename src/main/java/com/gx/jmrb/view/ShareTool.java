/*
 * Shares an article to a named platform through ShareSDK. Wechat and WechatMoments are sent
 * straight away as web-page shares. Every other platform goes through an OnekeyShare dialog, which
 * needs its image as a local file. For those, initshareImg first caches the image on external
 * storage, downloading it or writing the app icon, and only then shows the dialog. getFilePath and
 * makeRootDirectory create the cache directory.
 */
package com.gx.jmrb.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.gx.jmrb.activity.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class ShareTool {
	public static void showShare(final Context context, String title,String customText, String path, String url, String platform,
			PlatformActionListener mShareCallBack) {

		// platform, path and url must all be non-null, because each is used through equals or
		// length before any null check.
		if (platform.equals(Wechat.NAME)) {
			Platform weixin = ShareSDK.getPlatform(context,
					Wechat.NAME);
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setShareType(Platform.SHARE_WEBPAGE);
			sp.setText(customText);
			sp.setTitle(title);
			// A path equal to the fixed base-address string means the article has no image, so
			// none is attached.
			if (!path.equals("http://app.newsapp.example:8088/")) {
				sp.setImageUrl(path);
			}
			// An empty url is replaced by the default site address, so the shared page always has
			// a link.
			if (url.length()==0) {
				url="http://www.newsapp.example";
			}
			sp.setUrl(url);
			weixin.setPlatformActionListener(mShareCallBack);
			weixin.share(sp);
		} else if (platform.equals(WechatMoments.NAME)) {
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setText(customText);
			sp.setTitle(title);
			if (!path.equals("http://app.newsapp.example:8088/")) {
				sp.setImageUrl(path);
			}
	        if (url.length()==0) {
				url="http://www.newsapp.example";
			}
			sp.setUrl(url);
			sp.setShareType(Platform.SHARE_WEBPAGE);
			Platform weixin = ShareSDK.getPlatform(WechatMoments.NAME);
			weixin.setPlatformActionListener(mShareCallBack);
			weixin.share(sp);
		} else {
			OnekeyShare oks = new OnekeyShare();
			oks.setTitle(title);
			// The text is built before the empty-url fallback below, so it carries the url exactly
			// as it was passed in.
			oks.setText(customText+" "+ url);
			if (url.length()==0) {
				url="http://www.newsapp.example";
			}
			oks.setUrl(url);
			oks.setTitleUrl(url);
			if (platform.equals(TencentWeibo.NAME)) {
				oks.setShareFromQQAuthSupport(false);// qq微博处理
			}
			oks.setTheme(OnekeyShareTheme.SKYBLUE);
			oks.setTheme(OnekeyShareTheme.CLASSIC);
			if (platform != null) {
				oks.setPlatform(platform);
			}
			// Dialog mode with silent sharing sends to the chosen platform without opening the
			// edit page.
			oks.setDialogMode();
			oks.setSilent(true);
			if (!platform.equals(SinaWeibo.NAME)) {// 判断是不是新浪微博，如果不是才会回调到这个方法
				oks.setCallback(mShareCallBack);
			}
			// The dialog is shown from inside initshareImg, possibly later after a download
			// finishes, or never if caching fails.
			initshareImg(context, path, oks);
		}

	}

	/**
	 * 得到分享图标
	 * 
	 * @param path
	 * @param oks
	 */
	public static void initshareImg(final Context context, String path,
			final OnekeyShare oks) {
		// With no article image, the app icon written by saveMyBitmap is used instead. A null path
		// from it shares without an image.
		if (path.equals("http://app.newsapp.example:8088/")) {
			oks.setImagePath(saveMyBitmap(context));
			oks.show(context);
		} else {
			// Without mounted external storage nothing can be cached, so the share is dropped
			// after the toast.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

				File sdcardDir = Environment.getExternalStorageDirectory();
				final String dirPath = sdcardDir.getPath() + "/JiangMen";
				// 不存在就创建文件
				final FinalHttp mFinalHttp = new FinalHttp();
				Log.i("", path + "");
				// The cache name is the URL's hashCode, e.g. -42 gives "-42.jpg". An existing file
				// is reused without downloading again; a failed download deletes its partial file.
				final File f = getFilePath(dirPath, path.hashCode() + ".jpg");
				if (!f.exists()) {
					mFinalHttp.download(path, f.getAbsolutePath(), true,
							new AjaxCallBack<File>() {
								@Override
								public void onFailure(Throwable t, int errorNo,
										String strMsg) {
									super.onFailure(t, errorNo, strMsg);
									Log.i("", strMsg);
									f.delete();
									Toast.makeText(context,
											"图片保存失败,不能分享.", 3000).show();
								}

								@Override
								public void onSuccess(File t) {
									super.onSuccess(t);
									// The dialog opens only once the download succeeds. On failure
									// the user sees just the toast.
									oks.setImagePath(f.getAbsolutePath());
									oks.show(context);
								}
							});
				} else {
					oks.setImagePath(f.getAbsolutePath());
					oks.show(context);
				}
			} else {
				Toast.makeText(context, "没有检测到SD卡,不能保存图片,不能分享。", 3000)
						.show();
			}
		}
	}

	/**
	 * Makes sure the directory exists, then returns a File for the name without creating the file
	 * itself.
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
	 * mkdir creates only the last directory level, which is enough here because the parent is the
	 * external storage root. Any exception is swallowed.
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

	/**
	 * Writes the icon only when the file does not exist yet; otherwise the existing file's path is
	 * returned unchanged. Returns null when the file cannot be written, so the share goes without
	 * an image.
	 */
	public static String saveMyBitmap(Context context) {
		File sdcardDir = Environment.getExternalStorageDirectory();
		String dirPath = sdcardDir.getPath() + "/JiangMen";
		final FinalHttp mFinalHttp = new FinalHttp();
		// The icon is decoded on every call, even when the cached file already exists and is
		// returned as is.
		Bitmap mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
		File f = getFilePath(dirPath, "icon.jpg");
		if (!f.exists()) {
			try {
				f.createNewFile();
			} catch (IOException e) {
				
			}
			FileOutputStream fOut = null;
			try {
				fOut = new FileOutputStream(f);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return null;
			}
			// Written as PNG despite the .jpg name. For PNG the quality value of 100 has no
			// effect.
			mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			try {
				fOut.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				fOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return f.getAbsolutePath();
	}
}
