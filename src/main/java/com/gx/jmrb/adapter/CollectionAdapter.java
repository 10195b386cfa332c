/*
 * Lists saved news items by title, and each row carries an image that removes its item. A click
 * deletes the news id through DatabaseHelper, closes the helper, removes the element from the list
 * and calls notifyDataSetInvalidated so the list view rebuilds its rows. The list passed to the
 * constructor is changed in place, so the caller's reference to it also sees the removal.
 */
package com.gx.jmrb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gx.jmrb.activity.R;
import com.gx.jmrb.bean.NewsBean;
import com.gx.jmrb.db.DatabaseHelper;
import com.gx.jmrb.net.AsyncImageLoader;

import java.util.List;

public class CollectionAdapter extends BaseAdapter {
    private List<NewsBean> thisArraylist;
    private Context mContext;
    private AsyncImageLoader asyncImageLoader;
    private LayoutInflater mLayoutInflater;

    public CollectionAdapter(Context context, List<NewsBean> arraylist) {
        mContext = context;
        this.asyncImageLoader = new AsyncImageLoader();
        this.thisArraylist = arraylist;
        this.mLayoutInflater = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }

    public int getCount() {
        return this.thisArraylist.size();
    }

    public Object getItem(int position) {
        return this.thisArraylist.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int pos, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = this.mLayoutInflater.inflate(
                    R.layout.collection_item, null);
            vh.textName = ((TextView) convertView.findViewById(R.id.newsName));
            vh.isSelect = ((ImageView) convertView.findViewById(R.id.start1));
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        final NewsBean newsBean = this.thisArraylist.get(pos);

        vh.textName.setText(newsBean.getNewsTitle());
        // A new listener is attached on every bind. It replaces the listener left by the previous
        // position when the row is recycled.
        vh.isSelect.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                DatabaseHelper dh = new DatabaseHelper(mContext);
                // The database row is deleted and the helper closed before the in-memory list
                // changes.
                dh.deleteCollNews(newsBean.getNewsId());
                dh.close();
                // Removes by the position captured when this row was bound, so every later element
                // shifts down by one index.
                thisArraylist.remove(pos);
                // Must come after the removal so that getCount reports the new size when the views
                // are rebuilt.
                notifyDataSetInvalidated();
            }
        });

        return convertView;
    }

    class ViewHolder {
        ImageView icon_url;
        ImageView isSelect;
        TextView textName;
    }
}
