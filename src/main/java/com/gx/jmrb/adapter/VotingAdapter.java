/*
 * Binds vote entries to recycled rows that take one of two layouts. An entry that carries an
 * option list shows the vote block with two option markers, the first two option texts and a
 * picture loaded through the Universal Image Loader singleton. An entry without a list shows the
 * other block with the mode text. releaseBitmap and removeP separately drop entries' pictures from
 * an AsyncImageLoader cache, either outside a visible window or for the whole list.
 */
package com.gx.jmrb.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gx.jmrb.activity.R;
import com.gx.jmrb.bean.VoteBean;
import com.gx.jmrb.bean.VoteOptionBean;
import com.gx.jmrb.net.AsyncImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class VotingAdapter extends ArrayAdapter<VoteBean> {

	private List<VoteBean> thisList;
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private ListView myListView;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private AsyncImageLoader asyncImageLoader;
	DisplayImageOptions options;

	public VotingAdapter(Context context, List<VoteBean> objects, ListView listView) {
		super(context, 0, objects);
		mContext = context;
		myListView = listView;
		thisList = objects;
		asyncImageLoader = new AsyncImageLoader();
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		// Uses the same setup as the thumbnail options: the loading drawable for loading, empty
		// URI and failure, a memory and disk cache, and RGB_565 decoding.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.loading)
		.showImageForEmptyUri(R.drawable.loading)
		.showImageOnFail(R.drawable.loading)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.adapter_interactionlist, null);
			viewHolder.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
			viewHolder.news_title = (TextView)convertView.findViewById(R.id.news_title);
			viewHolder.img_item = (ImageView)convertView.findViewById(R.id.img_item);
			viewHolder.text_item = (TextView) convertView.findViewById(R.id.text_item);
			viewHolder.img_item1 = (ImageView)convertView.findViewById(R.id.img_item1);
			viewHolder.text_item1 = (TextView) convertView.findViewById(R.id.text_item1);
			viewHolder.the_ly1 = (LinearLayout)convertView.findViewById(R.id.the_ly1);
			viewHolder.the_ly2 = (LinearLayout)convertView.findViewById(R.id.the_ly2);
			viewHolder.cj1 = (TextView) convertView.findViewById(R.id.cj1);
			viewHolder.img_cj = (ImageView)convertView.findViewById(R.id.img_cj);
			viewHolder.img_tp = (ImageView)convertView.findViewById(R.id.img_tp);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		VoteBean objecbean = getItem(position);
		viewHolder.news_title.setText(Html.fromHtml(objecbean.getVoteTitle()));
		// Both blocks share one recycled row, so each branch sets the visibility of all four
		// switchable views. Leaving one out would carry over the previous row's state.
		if(objecbean.getVoteOptionList()!=null){
			viewHolder.img_cj.setVisibility(View.GONE);
			viewHolder.img_tp.setVisibility(View.VISIBLE);
			viewHolder.the_ly1.setVisibility(View.VISIBLE);
			viewHolder.the_ly2.setVisibility(View.GONE);
			// Vote mode "0" gets the radio marker for both options, and any other value gets the
			// alternative drawable. getVoteMode must be non-null here, because equals is called on
			// it.
			if(objecbean.getVoteMode().equals("0")){
				viewHolder.img_item.setImageResource(R.drawable.btn_radio_n);
				viewHolder.img_item1.setImageResource(R.drawable.btn_radio_n);
			}else{
				viewHolder.img_item.setImageResource(R.drawable.img123);
				viewHolder.img_item1.setImageResource(R.drawable.img123);
			}
			List<VoteOptionBean> thisList = objecbean.getVoteOptionList();
			// Only the first two options are shown, and only when both exist; otherwise the
			// recycled row's texts are cleared.
			if(thisList!=null && thisList.size()>=2){
				viewHolder.text_item.setText(thisList.get(0).getVoteoptionContent());
				viewHolder.text_item1.setText(thisList.get(1).getVoteoptionContent());
			}else{
				viewHolder.text_item.setText("");
				viewHolder.text_item1.setText("");
			}
			if(objecbean.getVotePicture()!=null){
				viewHolder.img_icon.setTag(objecbean.getVotePicture());
			}
			// Init must come before displayImage on the singleton. A null picture falls through to
			// the loader's empty-URI placeholder.
			imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
			imageLoader.displayImage(objecbean.getVotePicture(), viewHolder.img_icon, options);
		}else{
			viewHolder.img_cj.setVisibility(View.VISIBLE);
			viewHolder.img_tp.setVisibility(View.GONE);
			viewHolder.the_ly1.setVisibility(View.GONE);
			viewHolder.the_ly2.setVisibility(View.VISIBLE);
			viewHolder.cj1.setText(objecbean.getVoteModeString());
		}

		return convertView;
	}
	class ViewHolder{
		ImageView img_icon;
		TextView news_title;
		ImageView img_item;
		TextView text_item;
		ImageView img_item1;
		TextView text_item1;
		LinearLayout the_ly1;
		LinearLayout the_ly2;
		TextView cj1;
		ImageView img_cj;
		ImageView img_tp;
	}
	/**
	 * Drops cached pictures for entries before start = GFirst - firstOffset and after end = GLast
	 * + lastOffset, keeping the window in between. For example, GFirst 10, GLast 15 and offsets of
	 * 3 and 3 give start 7 and end 18: indices 0–6 and 19 onward are freed, and 7–18 are kept.
	 * start must not exceed the list size, or get throws.
	 */
	public void releaseBitmap(int GFirst, int GLast,int firstOffset,int lastOffset)  
    {  
        int start = GFirst-firstOffset;  
        int end = GLast+lastOffset;
        Log.v("TAG", "start:"+start);
        Log.v("TAG", "end:"+end);
        for(int del=0;del<start;del++){
        		VoteBean bean = thisList.get(del);
        		if(bean!=null){
        			asyncImageLoader.removeDrawable(bean.getVotePicture());
        		}
        }
        freeBitmapFromIndex(end);
    }  
    private void freeBitmapFromIndex(int end)  
    {  
        // Starts past end, so the window's last index keeps its picture. An end at or beyond the
        // last index frees nothing.
        for (int i = end+1; i < thisList.size(); i++)   
        {  
        	VoteBean bean = thisList.get(i);
    		if(bean!=null){
    			asyncImageLoader.removeDrawable(bean.getVotePicture());
    		}
        }  
    }
    /**
     * Frees the cached picture of every non-null entry, whether or not it is visible.
     */
    public void removeP(){
    		for(int del=0;del<thisList.size();del++){
        		VoteBean bean = thisList.get(del);
        		if(bean!=null){
        			asyncImageLoader.removeDrawable(bean.getVotePicture());
        		}
        }
    }
}
