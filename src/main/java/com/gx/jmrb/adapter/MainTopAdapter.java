/*
 * Supplies a Gallery with one image view for each NewsBean. Each view is as wide as the default
 * display and 0.55 of that width tall. It shows the bean's icon, loaded from a fixed server prefix
 * by the Universal Image Loader singleton with a placeholder and memory and disk caching. A new
 * view is built on every getView call.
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
import com.gx.jmrb.bean.NewsBean;
import com.gx.jmrb.net.AsyncImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class MainTopAdapter extends BaseAdapter {

	private Context mContext;
	private List<NewsBean> thisList;
	DisplayImageOptions options;
	private Gallery mGallery;
	private AsyncImageLoader asyncImageLoader;

	public MainTopAdapter(Context ctx,
			List<NewsBean> arrList, Gallery gallery) {
		mContext = ctx;
		thisList = arrList;
		mGallery = gallery;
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
		ImageView adimageview = new ImageView(mContext);
		adimageview.setScaleType(ImageView.ScaleType.FIT_XY);
		// The context must be an Activity, or this cast throws ClassCastException.
		WindowManager wm = ((Activity) mContext).getWindowManager();
        Display display = wm.getDefaultDisplay();
		// The height is the width times 0.55, truncated to an int. A display 720 pixels wide gives
		// a height of 396 pixels.
		adimageview.setLayoutParams(new Gallery.LayoutParams(display.getWidth(), (int)(display.getWidth()*0.55)));
		NewsBean newsBean = (NewsBean) getItem(position);
		// The bean's icon path is appended to the server prefix with no separator, so the path
		// must not start with a slash if a single one is wanted.
		String strimageurl = "http://app.newspaper.example:8088/"+newsBean.getNewIcon();
		// Re-initialises the singleton before each display call.
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		imageLoader.displayImage(strimageurl, adimageview, options);
		
		return adimageview;
	}

}
