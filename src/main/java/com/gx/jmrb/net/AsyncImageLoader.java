/*
 * Loads images for ImageViews. A loaded image is kept in a map of soft references keyed by URL. On
 * a miss, a worker thread reads the image from a "_jmrb" file under the external storage folder,
 * or downloads it and saves it there. It then caches the result and posts it through a Handler to
 * the ImageCallback. The Handler is built by the calling thread, so loadDrawable needs a thread
 * with a Looper. Files are written under a plain name and then renamed with the "_jmrb" suffix,
 * which is the only name the readers look for.
 */
package com.gx.jmrb.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AsyncImageLoader {

	// 保存图片的地址和soft引用,以便于释放资源
	private Map<String, SoftReference<Drawable>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
	/**
	 * Ends with "/", so every cache file path is simply ALBUM_PATH + name + "_jmrb".
	 */
	private static final String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/JMRB/";

	/**
	 * 根据图片url地址移除缓存中soft引用的图片
	 * 
	 * @param imageUrl
	 */
	public void removeDrawable(String imageUrl) {
		// An entry is detached from its callback and dropped only while its drawable is still
		// reachable; an entry whose referent was already collected stays in the map until
		// loadDrawable overwrites it.
		SoftReference<Drawable> softReference = imageCache.get(imageUrl);
		if (softReference != null) {
			Drawable drawable = softReference.get();
			if (drawable != null) {
				drawable.setCallback(null);
				imageCache.remove(imageUrl);
			}
		}
	}

	/**
	 * 加载图片
	 * 
	 * @param imageUrl
	 *            图片地址
	 * @param filepath
	 *            本地缓存文件名
	 * @param imageView
	 *            显示图片的控件
	 * @param imageCallback
	 *            加载完成后的回调
	 * @return 缓存中的图片,没有时返回null
	 */
	public Drawable loadDrawable(final String imageUrl, final String filepath, final ImageView imageView,
			final ImageCallback imageCallback) {
		// A key whose soft reference was cleared, or which holds null from a failed load, falls
		// through and triggers a fresh load.
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Drawable> softReference = imageCache.get(imageUrl);
			final Drawable cached = softReference.get();
			if (cached != null) {
				return cached;
			}
		}
		// The Handler binds to the calling thread's Looper, so imageLoaded runs on that thread
		// rather than on the worker.
		final Handler handler = new Handler() {
			/**
			 * 耗时操作执行完毕主线程操作imageCallback
			 */
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Drawable) message.obj, imageUrl, imageView);
			}
		};
		new Thread(new Runnable() {
			public void run() {
				Drawable drawable = null;
				// A non-null filepath names the cache file directly; otherwise the name is taken
				// from the last URL segment.
				if (filepath != null) {
					drawable = loadImageFromUrl(imageUrl, filepath);
				} else {
					drawable = loadImageFromUrl(imageUrl);
				}
				// A failed load still caches a reference to null and sends null to the callback,
				// so the callback must accept a null drawable.
				SoftReference<Drawable> softReference = new SoftReference<Drawable>(drawable);
				imageCache.put(imageUrl, softReference);
				Message message = handler.obtainMessage(0, softReference.get());
				handler.sendMessage(message);
			}
		}).start();
		// Null tells the caller the image will arrive later through imageCallback.
		return null;

	}

	/**
	 * 自定义回调接口(当耗时方法结束时执行已经耗时方法返回的数据)
	 * 
	 */
	public interface ImageCallback {
		// 耗时操作结束执行此方法
		public void imageLoaded(Drawable drawable, String imageUrl, ImageView mImageView);
	}

	// 执行耗时操作得到图片
	public static Drawable loadImageFromUrl(String url) {
		Drawable d = null;
		InputStream ins = null;
		String[] stringLink = null;
		String filename = null;

		if (url != null) {
			// For example, "a/b/c.jpg" gives filename "c.jpg" and cache file ALBUM_PATH +
			// "c.jpg_jmrb"; a null url leaves filename null, which concatenates as "null".
			stringLink = url.split("/");
			if (stringLink != null && stringLink.length != 0) {
				filename = stringLink[stringLink.length - 1];
			}
		}
		// 图片存在本地时直接读取,否则从网络下载并保存
		try {
			if (new File(ALBUM_PATH + filename + "_jmrb").exists()) {
				CommonUtil.updateFileTime(ALBUM_PATH, filename + "_jmrb");
				d = Drawable.createFromPath(ALBUM_PATH + filename + "_jmrb");
			} else if (url != null) {
				URL m = new URL(url);
				ins = (InputStream) m.getContent();
				if (ins != null) {
					Bitmap bitmap = BitmapFactory.decodeStream(ins, null, null);
					if (bitmap != null) {
						// Saved as JPEG through the two-argument saveMyBitmap, so the next call
						// for the same URL reads it from disk.
						saveMyBitmap(filename, bitmap);
						d = new BitmapDrawable(bitmap);
					}
				}
			}
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e1) {
			e1.printStackTrace();
		} catch (NullPointerException e1) {
			e1.printStackTrace();
		} finally {
			if (ins != null) {
				try {
					ins.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return d;
	}

	public static Drawable loadImageFromUrl(String url, String filepath) {
		Drawable d = null;
		InputStream i = null;
		File mFile = new File(ALBUM_PATH + filepath + "_jmrb");
		if (mFile.exists()) {
			d = Drawable.createFromPath(ALBUM_PATH + filepath + "_jmrb");
		} else
			try {
				// Always true here, since the outer branch already handled an existing file.
				if (!mFile.exists()) {
					URL m = new URL(url);
					i = m.openConnection().getInputStream();
					if (i != null) {
						Bitmap bitmap = BitmapFactory.decodeStream(i, null, null);
						// With a null filepath the image is shown but not saved.
						if (filepath != null) {
							saveMyBitmap(filepath, bitmap, ALBUM_PATH);
						}
						d = new BitmapDrawable(bitmap);
					}
				}
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e1) {
				e1.printStackTrace();
			} catch (NullPointerException e1) {
				e1.printStackTrace();
			} finally {
				if (i != null) {
					try {
						i.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		return d;
	}

	/** 保存方法 **/
	public static void saveMyBitmap(String savefile, Bitmap mBitmap, String dirPath) {
		if (CommonUtil.getSDState()) {
			File dirPathFile = new File(dirPath);
			if (!dirPathFile.exists()) {
				dirPathFile.mkdirs();
			}
			File file = new File(dirPath + savefile);
			BufferedOutputStream bos = null;
			try {
				file.createNewFile();
				bos = new BufferedOutputStream(new FileOutputStream(file));
				// PNG is lossless, so the quality value of 100 has no effect here.
				mBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
				bos.flush();
				// The target is always under ALBUM_PATH, whatever dirPath was given, because that
				// is where the loaders look.
				File mFile = new File(ALBUM_PATH + savefile + "_jmrb");
				// The rename happens only after flush, so the suffixed name appears only once the
				// data has been written out.
				file.renameTo(mFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {

			} finally {
				try {
					if (bos != null) {
						bos.close();
					}
				} catch (Exception e2) {

				}
			}
		}
	}

	public static void saveMyBitmap(String savefile, Bitmap mBitmap) {
		if (CommonUtil.getSDState()) {
			File dirPathFile = new File(ALBUM_PATH);
			if (!dirPathFile.exists()) {
				dirPathFile.mkdirs();
			}
			File file = new File(ALBUM_PATH + savefile);
			BufferedOutputStream bos = null;
			try {
				// If a plain-named file is already present, nothing is written or renamed.
				if (!file.exists()) {
					file.createNewFile();
					bos = new BufferedOutputStream(new FileOutputStream(file));
					// Unlike the three-argument overload, this one stores JPEG at full quality.
					mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
					bos.flush();
					File mFile = new File(ALBUM_PATH + savefile + "_jmrb");
					file.renameTo(mFile);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				System.out.println("----------在保存图片时出错：-----------" + e.toString());
			} finally {
				try {
					if (bos != null) {
						bos.close();
					}
				} catch (Exception e2) {
				}
			}
		}
	}
}
