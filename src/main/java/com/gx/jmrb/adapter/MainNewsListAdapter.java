/*
 * Feeds a ListView three kinds of rows, chosen per NewsBean. A bean with a null title becomes a
 * vertically flipping banner of images from adviewlist. Classify "1" becomes a picture row with a
 * title, a picture count and up to three thumbnails. Every other bean becomes a text row with an
 * icon, a synopsis and a comment count. Banner images load through FinalBitmap and all other
 * images through the Universal Image Loader singleton. Clicking a banner image passes its map to
 * the callback given to the constructor.
 */
package com.gx.jmrb.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.gx.jmrb.activity.R;
import com.gx.jmrb.bean.NewsBean;
import com.gx.jmrb.bean.PhotoBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MainNewsListAdapter extends ArrayAdapter<NewsBean> {
	private List<NewsBean> thisList;
	/**
	 * Public and never set by the constructor. It is read only for banner rows, and getView throws
	 * NullPointerException if it is still null when a banner row is drawn.
	 */
	public List<HashMap<String, Object>> adviewlist;
	private Context mContext;
	private ListView myListView;
	private LayoutInflater mLayoutInflater;
	DisplayImageOptions options;
	callback mcallback;
	
	public MainNewsListAdapter(Context ctx, List<NewsBean> list,
			ListView lv,callback mcallback) {

		// Passing the list to ArrayAdapter makes getItem and getCount read it, so thisList and the
		// adapter share one list.
		super(ctx, 0, list);
		mContext = ctx;
		this.mcallback=mcallback;
		myListView = lv;
		thisList = list;
		mLayoutInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final NewsBean objecbean = getItem(position);
		ViewHolder viewHolder;
		// The banner row is always inflated fresh and convertView is ignored, so its flipper never
		// inherits images from a recycled row.
		if (objecbean.getNewsTitle() == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.grally_adview, parent, false);

			ViewFlipper mFlipper = (ViewFlipper) convertView
					.findViewById(R.id.flipper);

			mFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_up_in));
			mFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_up_out));
			// Flipping starts before any children are added. The flipper cycles through whatever
			// views it holds at each interval.
			mFlipper.startFlipping();

			for (int i = 0; i < adviewlist.size(); i++) {
				ImageView img = new ImageView(mContext);
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				img.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
				mFlipper.addView(img);

				// Each map's "adSrc" value is appended to a fixed server prefix.
				String strimageurl = "http://app.newspaper.example:8088/" + adviewlist.get(i).get("adSrc");
				FinalBitmap.create(mContext).display(img, strimageurl);
				// The loop index is copied into a final local so that each listener reports its
				// own banner map.
				final int num = i;
				img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mcallback.onitem(adviewlist.get(num));
					}
				});
			}
			return convertView;

		} else {
			// Titled beans need a non-null classify value, because equals is called on it
			// directly.
			if (objecbean.getNewsClassify().equals("1")) {
				if (convertView == null) {
					convertView = mLayoutInflater.inflate(
							R.layout.list_item_picture, parent, false);
					viewHolder = new ViewHolder();
					viewHolder.news_title = (TextView) convertView
							.findViewById(R.id.news_title);
					viewHolder.img_mun = (TextView) convertView
							.findViewById(R.id.img_mun);
					viewHolder.img1 = (ImageView) convertView
							.findViewById(R.id.img1);
					viewHolder.img2 = (ImageView) convertView
							.findViewById(R.id.img2);
					viewHolder.img3 = (ImageView) convertView
							.findViewById(R.id.img3);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				// A recycled view may come from another layout and carry no holder
				if (viewHolder == null) {
					convertView = mLayoutInflater.inflate(
							R.layout.list_item_picture, parent, false);
					viewHolder = new ViewHolder();
					viewHolder.news_title = (TextView) convertView
							.findViewById(R.id.news_title);
					viewHolder.img_mun = (TextView) convertView
							.findViewById(R.id.img_mun);
					viewHolder.img1 = (ImageView) convertView
							.findViewById(R.id.img1);
					viewHolder.img2 = (ImageView) convertView
							.findViewById(R.id.img2);
					viewHolder.img3 = (ImageView) convertView
							.findViewById(R.id.img3);
					convertView.setTag(viewHolder);
				}
				// A holder left by the text layout has no img_mun. A non-null holder of the wrong
				// kind is caught here and the picture layout is inflated again.
				if (viewHolder.img_mun == null) {
					convertView = mLayoutInflater.inflate(
							R.layout.list_item_picture, parent, false);
					viewHolder = new ViewHolder();
					viewHolder.news_title = (TextView) convertView
							.findViewById(R.id.news_title);
					viewHolder.img_mun = (TextView) convertView
							.findViewById(R.id.img_mun);
					viewHolder.img1 = (ImageView) convertView
							.findViewById(R.id.img1);
					viewHolder.img2 = (ImageView) convertView
							.findViewById(R.id.img2);
					viewHolder.img3 = (ImageView) convertView
							.findViewById(R.id.img3);
					convertView.setTag(viewHolder);
				}
				viewHolder.news_title.setText(objecbean.getNewsTitle());
				List<PhotoBean> piclist = objecbean.getPic_list();
				// Shows the full number of pictures, even when there are more than three.
				viewHolder.img_mun.setText(piclist.size() + "");
				for (int i = 0; i < 3; i++) {
					if (i == 0) {
						String url;
						if (piclist.size() <= i) {
							// With fewer pictures than slots, the slot gets a key built from the
							// slot and the position. For example, slot 0 at position 5 gives
							// "0news50news5", which is stored as the tag and passed to the loader
							// like a URL.
							url = "0news" + position + "0news" + position;
						} else {

							url = piclist.get(i).getNewspic();
						}
						viewHolder.img1.setTag(url);
						// The URL is set as the view's tag before the load starts.
						showView(viewHolder.img1, url);
					} else if (i == 1) {
						String url;
						if (piclist.size() <= i) {
							url = "1news" + position + "1news" + position;
						} else {

							url = piclist.get(i).getNewspic();
						}
						viewHolder.img2.setTag(url);
						showView(viewHolder.img2, url);
					} else if (i == 2) {
						String url;
						if (piclist.size() <= i) {
							url = "2news" + position + "2news" + position;
						} else {

							url = piclist.get(i).getNewspic();
						}
						viewHolder.img3.setTag(url);
						showView(viewHolder.img3, url);
					}
				}
			} else {
				if (convertView == null) {
					viewHolder = new ViewHolder();
					convertView = mLayoutInflater.inflate(
							R.layout.adapter_mainnewslist, null);
					viewHolder.news_icon = (ImageView) convertView
							.findViewById(R.id.news_icon);
					viewHolder.type_icon = (ImageView) convertView
							.findViewById(R.id.type_icon);
					viewHolder.news_title = (TextView) convertView
							.findViewById(R.id.news_title);
					viewHolder.news_info = (TextView) convertView
							.findViewById(R.id.news_info);
					viewHolder.new_pinglun = (TextView) convertView
							.findViewById(R.id.pinglun);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				if (viewHolder == null) {
					viewHolder = new ViewHolder();
					convertView = mLayoutInflater.inflate(
							R.layout.adapter_mainnewslist, null);
					viewHolder.news_icon = (ImageView) convertView
							.findViewById(R.id.news_icon);
					viewHolder.type_icon = (ImageView) convertView
							.findViewById(R.id.type_icon);
					viewHolder.news_title = (TextView) convertView
							.findViewById(R.id.news_title);
					viewHolder.news_info = (TextView) convertView
							.findViewById(R.id.news_info);
					viewHolder.new_pinglun = (TextView) convertView
							.findViewById(R.id.pinglun);
					convertView.setTag(viewHolder);
				}
				// A recycled picture-row holder has a null type_icon, so this check re-inflates
				// the text layout for it.
				if (viewHolder.type_icon == null) {
					viewHolder = new ViewHolder();
					convertView = mLayoutInflater.inflate(
							R.layout.adapter_mainnewslist, null);
					viewHolder.news_icon = (ImageView) convertView
							.findViewById(R.id.news_icon);
					viewHolder.type_icon = (ImageView) convertView
							.findViewById(R.id.type_icon);
					viewHolder.news_title = (TextView) convertView
							.findViewById(R.id.news_title);
					viewHolder.news_info = (TextView) convertView
							.findViewById(R.id.news_info);
					viewHolder.new_pinglun = (TextView) convertView
							.findViewById(R.id.pinglun);
					convertView.setTag(viewHolder);
				}
				// Classify "2" shows the type icon with the vid_img background, and every other
				// value hides it. This matters because a recycled row may still have it visible.
				if (objecbean.getNewsClassify().equals("2")) {
					viewHolder.type_icon.setBackgroundResource(R.drawable.vid_img);
					viewHolder.type_icon.setVisibility(View.VISIBLE);
				} else {
					viewHolder.type_icon.setVisibility(View.GONE);
				}
				viewHolder.news_title
						.setText(Html.fromHtml(objecbean.getNewsTitle()));
				viewHolder.news_info.setText(Html.fromHtml(objecbean
						.getNews_synopsis()));
				viewHolder.new_pinglun.setText(objecbean.getCommCount());
				// The icon path is appended to the same fixed prefix as the banner images.
				String iconUrl = "http://app.newspaper.example:8088/" + objecbean.getNewIcon();
				imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
				// Captured as a final local so the listener can change this row's icon visibility.
				// The icon is hidden when loading fails and shown when loading completes.
				final ImageView img = viewHolder.news_icon;
				imageLoader.displayImage(iconUrl, viewHolder.news_icon, options,
	                    new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								
							}
							
							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
								img.setVisibility(View.GONE);
							}
							
							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
								img.setVisibility(View.VISIBLE);
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
	                    });
			}
			return convertView;

		}

	}

	private void showView(final ImageView iv_img, String url) {
		// CENTER_CROP fills the thumbnail slot and crops whatever overflows it.
		iv_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The singleton is initialised again before each display call.
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		imageLoader.displayImage(url, iv_img, options);
	}

	class ViewHolder {
		TextView news_title;
		ImageView news_icon;
		ImageView type_icon;
		TextView news_info;
		TextView new_pinglun;
		TextView img_mun;
		ImageView img1;
		ImageView img2;
		ImageView img3;
	}
	
	/**
	 * Set from the process-wide singleton when the adapter is constructed. The other adapters that
	 * call getInstance share the same loader.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Receives the ad map of a clicked banner image. The implementation is supplied by whoever
	 * constructs the adapter.
	 */
	public interface callback{
		void onitem(HashMap<String, Object> map);
	}
}
