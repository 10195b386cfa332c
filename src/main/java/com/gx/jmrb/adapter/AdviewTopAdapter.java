/*
 * Supplies a Gallery with one full-width image view for each entry in a list of maps, using the
 * shared Universal Image Loader singleton. Each map's "adSrc" value is appended to a fixed server
 * prefix to form the image address. The loader shows a placeholder drawable while loading and
 * caches results in memory and on disk. getView builds a new view on every call and never reuses
 * convertView.
 */
package com.gx.jmrb.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.gx.jmrb.activity.R;
import com.gx.jmrb.net.AsyncImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;
import java.util.List;

public class AdviewTopAdapter extends BaseAdapter {

	private Context mContext;
	private List<HashMap<String, Object>> thisList;
	DisplayImageOptions options;
	private Gallery mGallery;
	private AsyncImageLoader asyncImageLoader;

	public AdviewTopAdapter(Context ctx,
			List<HashMap<String, Object>> arrList, Gallery gallery) {
		mContext = ctx;
		thisList = arrList;
		mGallery = gallery;
		// RGB_565 stores two bytes per pixel instead of the four of ARGB_8888, which halves bitmap
		// memory but drops transparency.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.defaultbg).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public int getCount() {
		return thisList.size();
	}

	public Object getItem(int position) {
		return thisList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	public View getView(int position, View convertView, ViewGroup parent) {
		final ImageView adimageview = new ImageView(mContext);
		adimageview.setScaleType(ImageView.ScaleType.FIT_XY);

		String strimageurl = "http://app.newspaper.example:8088/" + thisList.get(position).get("adSrc");
		// The singleton is initialised from the context on every call, before displayImage runs.
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		// The context given to the constructor must be an Activity, or this cast throws
		// ClassCastException. Each gallery item is as wide as the default display in pixels.
		WindowManager wm = ((Activity) mContext).getWindowManager();
        Display display = wm.getDefaultDisplay();
		adimageview.setLayoutParams(new Gallery.LayoutParams(display.getWidth(), Gallery.LayoutParams.WRAP_CONTENT));
		imageLoader.displayImage(strimageurl, adimageview, options);

		return adimageview;
	}
}
