/*
 * Binds a list of CategoryBean to rows that show a name and an icon. Each icon comes from a file
 * under an external-storage folder or, when that file is absent, from AsyncImageLoader, whose
 * callback fills the row's image view. Icons read from disk are kept in a map of soft references
 * keyed by icon URL, so the garbage collector may reclaim them under memory pressure.
 * releaseBitmap and freeBitmapFromIndex walk the positions outside a visible window and detach
 * callbacks from any drawables still cached for them.
 */
package com.gx.jmrb.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gx.jmrb.activity.R;
import com.gx.jmrb.bean.CategoryBean;
import com.gx.jmrb.net.AsyncImageLoader;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

public class CatalogAdapter extends BaseAdapter {
	private Context mContext;

	private List<CategoryBean> thisArraylist;

	/**
	 * Keyed by the full icon URL. The values are soft references, so get() can return null after a
	 * collection, and the entry is then refilled from disk.
	 */
	private HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

	private static final String ALBUM_PATH = Environment
			.getExternalStorageDirectory() + "/download_zsrb/";

	private AsyncImageLoader asyncImageLoader;

	private LayoutInflater mLayoutInflater;

	public CatalogAdapter(Context context, List<CategoryBean> arraylist) {
		this.mContext = context;

		asyncImageLoader = new AsyncImageLoader();
		thisArraylist = arraylist;
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return thisArraylist.size();
	}

	public Object getItem(int position) {
		return thisArraylist.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.adapter_catalog, null);
			viewHolder.icon_url = (ImageView) convertView.findViewById(R.id.icon_url);
			viewHolder.textName = (TextView) convertView.findViewById(R.id.textName);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CategoryBean redianbean = thisArraylist.get(position);
		String imgurl = redianbean.getAdd_icon_url();
		Drawable drawable = null;
		String imagename = null;
		String[] urlParts = imgurl.split("/");
		if (urlParts != null && urlParts.length != 0) {
			imagename = urlParts[urlParts.length - 1];
		}
		File image_file = new File(ALBUM_PATH + imagename);
		// When the file is missing, the loader's return value is used directly. If that value is
		// null, a recycled row keeps its previous icon until the callback sets the new one.
		if (!image_file.exists()) {
			drawable = asyncImageLoader.loadDrawable(imgurl, imagename,
					viewHolder.icon_url, new AsyncImageLoader.ImageCallback() {

						@Override
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl, ImageView imageView) {
							if (imageView != null && imageDrawable != null) {
								imageView.setImageDrawable(imageDrawable);
								imageView.setAdjustViewBounds(true);
								// Adjusting bounds with a maximum height of 44 pixels scales the
								// icon down while keeping its aspect ratio.
								imageView.setMaxHeight(44);
							}
						}
					});
		} else {
			if (imageCache.containsKey(imgurl)) {
				SoftReference<Drawable> sr = imageCache.get(imgurl);
				Drawable dd = sr.get();
				if (dd != null) {
					drawable = dd;
				} else {
					SoftReference<Drawable> sr1 = new SoftReference<Drawable>(
							Drawable.createFromPath(ALBUM_PATH + imagename));
					if (sr1.get() != null) {
						drawable = sr1.get();
					} else {
						drawable = Drawable.createFromPath(ALBUM_PATH
								+ imagename);
					}
					imageCache.put(imgurl, sr1);
				}
			} else {
				SoftReference<Drawable> sr = new SoftReference<Drawable>(
						Drawable.createFromPath(ALBUM_PATH + imagename));
				// The reference is read right after it is created. If it is already null, for
				// example because decoding failed, the file is decoded a second time into a strong
				// local.
				if (sr.get() != null) {
					drawable = sr.get();
				} else {
					drawable = Drawable.createFromPath(ALBUM_PATH + imagename);
				}
				imageCache.put(imgurl, sr);
			}
		}
		if (drawable != null) {
			viewHolder.icon_url.setImageDrawable(drawable);
			viewHolder.icon_url.setAdjustViewBounds(true);
			viewHolder.icon_url.setAdjustViewBounds(true);
			viewHolder.icon_url.setMaxHeight(44);
		}

		viewHolder.textName.setText(redianbean.getCategoryName());

		return convertView;
	}

	class ViewHolder {
		TextView textName;
		ImageView icon_url;
		ImageView isSelect;
	}

	/**
	 * 释放没有用的资源
	 * 
	 * @param GFirst
	 * @param GLast
	 * @param firstOffset
	 * @param lastOffset
	 */
	public void releaseBitmap(int GFirst, int GLast, int firstOffset,
			int lastOffset) {
		// Positions below frontDelIndex and above backDelIndex count as off-screen. For example,
		// GFirst 10, firstOffset 3, GLast 20 and lastOffset 3 clean positions 0 to 6 and 24 to the
		// end. frontDelIndex must not exceed the list size, or get() throws
		// IndexOutOfBoundsException.
		int frontDelIndex = GFirst - firstOffset;
		int backDelIndex = GLast + lastOffset;

		for (int del = 0; del < frontDelIndex; del++) {
			CategoryBean categoryBean = thisArraylist.get(del);
			if (categoryBean == null)
				continue;

			SoftReference<Drawable> sr = imageCache.get(categoryBean
					.getAdd_icon_url());
			if (sr != null) {

				Drawable dd = sr.get();

				if (dd != null) {
					// Clearing the callback detaches the drawable from the view it drew into, but
					// the cache entry stays in the map.
					dd.setCallback(null);
				}

			}
		}

		freeBitmapFromIndex(backDelIndex);
	}

	private void freeBitmapFromIndex(int backDelIndex) {
		// The loop starts one past backDelIndex, so that index itself is kept. If backDelIndex is
		// at or beyond the last index, the loop does nothing.
		for (int del = backDelIndex + 1; del < thisArraylist.size(); del++) {
			CategoryBean categoryBean = thisArraylist.get(del);
			if (categoryBean == null)
				continue;

			SoftReference<Drawable> sr = imageCache.get(categoryBean
					.getAdd_icon_url());
			if (sr != null) {

				Drawable dd = sr.get();

				if (dd != null) {
					dd.setCallback(null);
				}

			}

		}
	}
}
