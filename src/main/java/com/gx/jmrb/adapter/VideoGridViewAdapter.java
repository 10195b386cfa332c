/*
 * Binds news items to recycled rows that show a thumbnail, title, click count, comment count and
 * video time. Each row view is built once, and its children are cached in a ViewHolder kept as the
 * view's tag. On each bind the texts are filled from the item, and the shared Universal Image
 * Loader singleton is asked to fetch the icon from a fixed host, showing a placeholder while it
 * loads or when it fails.
 */
package com.gx.jmrb.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gx.jmrb.activity.R;
import com.gx.jmrb.bean.NewsBean;
import com.gx.jmrb.view.MyListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class VideoGridViewAdapter extends ArrayAdapter<NewsBean> {

	private int thiscount = 1;
	private List<NewsBean> thislist;
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private String url;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * The placeholder drawable is shown while loading, for an empty URI and on failure. Images are
	 * cached in memory and on disk and decoded as RGB_565, which uses two bytes per pixel.
	 */
	DisplayImageOptions options;
	
	
	static class ViewHolder {
		ImageView picture;
		TextView commCount;
		TextView newsClicked;
		TextView title;
		TextView time;
		int _id;
	}

	
	private MyListView mListView;

	public VideoGridViewAdapter(Context context, List<NewsBean> objects,
			MyListView listView, int count) {
		super(context, 0, objects);
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mListView = listView;
		thislist = objects;
		thiscount = count;
		mContext = context;
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.loading)
		.showImageForEmptyUri(R.drawable.loading)
		.showImageOnFail(R.drawable.loading)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}

	public int getCount() {
			return thislist.size();
	}

	public View getView(int position, View convertView, ViewGroup viewgroup) {
		ViewHolder viewholder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.adapter_videolist, viewgroup,
					false);
			viewholder = new ViewHolder();
			viewholder.picture = (ImageView) convertView
					.findViewById(R.id.picture);
			viewholder.commCount = (TextView) convertView
					.findViewById(R.id.commCount);
			viewholder.newsClicked = (TextView) convertView
					.findViewById(R.id.newsClicked);
			
			viewholder.title = (TextView) convertView.findViewById(R.id.title);
			viewholder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(viewholder);
		} else {

			viewholder = (ViewHolder) convertView.getTag();
		}
		NewsBean objecbean = getItem(position);
		viewholder.title.setText(objecbean.getNewsTitle());
		viewholder.newsClicked.setText(objecbean.getNewsClicked());
		viewholder.commCount.setText(objecbean.getCommCount());
		viewholder.time.setText( objecbean.getnewsVideotimes());
		// The item's icon path is appended to the fixed host prefix, so an icon value of
		// pics/a.jpg becomes the prefix followed by pics/a.jpg. The same string is also set as the
		// ImageView's tag.
		url = "http://app.newsportal.example:8088/" + objecbean.getNewsIcon();
		viewholder.picture.setTag(url);
		// Universal Image Loader needs init before displayImage. Later calls on the already
		// configured singleton leave its configuration unchanged, so running this on each bind is
		// harmless.
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		imageLoader.displayImage(url, viewholder.picture, options);

		return convertView;
	}

}
