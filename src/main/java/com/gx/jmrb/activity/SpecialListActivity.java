/*
 * Shows the news list of one special topic, whose id arrives as the "typeid" intent extra, and
 * opens ReadNewsActivity for a tapped row. Each NewsListTask asks ServiceApi.getSpecialforID for
 * one page on a background thread. Back on the main thread it appends the result to shownewsList
 * and notifies mAdapter, which wraps that same list. Paging state lives in count, the last page
 * requested, and in isExe, which says whether a further page may be requested. onScroll loads the
 * next page at the bottom of the list, runnable reloads everything loaded so far in one request,
 * and onDestroy clears the WebView cache directory.
 */
package com.gx.jmrb.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.webkit.CacheManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gx.jmrb.adapter.NewsListAdapter;
import com.gx.jmrb.adapter.TypeListAdapter;
import com.gx.jmrb.app.JMRBApp;
import com.gx.jmrb.bean.NewsBean;
import com.gx.jmrb.net.ServiceApi;
import com.gx.jmrb.view.MainPopMenu;
import com.lotuseed.android.Lotuseed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SpecialListActivity extends Activity implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener  {
	
	private Context thiscontext;
	private ListView newsListView;
	private NewsListAdapter mAdapter;
	private List<NewsBean> shownewsList;
	private List<NewsBean> topNewsList;
	private Button btn_back;
	private String typeId;			//新闻类别ID
	private TextView activity_title;
	private String typeName;
	HandlerThread handlerThread;
	Handler listenHandler;
	Handler mHandler;
	private ProgressDialog adapterDialog1;
	private TypeListAdapter typeListAdapter;
	private LinearLayout.LayoutParams liner;
	/**
	 * True only after the last task returned at least one item. onScroll clears it as soon as it
	 * starts a load, so repeated scroll callbacks at the bottom start at most one request until
	 * the result arrives.
	 */
	private boolean isExe = false;
	/**
	 * Number of the last page requested, starting at 1. onScroll raises it before each load, and
	 * runnable uses it to size its single reload request.
	 */
	private int count = 1;
	private int perPage =20;
	private ProgressDialog adapterDialog ;
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// MainPopMenu is handed runnable, the reload routine. Returning false tells Android not to
		// show its own options menu.
		new MainPopMenu(thiscontext,findViewById(R.id.tablelayoutid), runnable,2);
		return false;
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newslist);
		thiscontext = this;
		btn_back = (Button) findViewById(R.id.btn_back);
		activity_title = (TextView)findViewById(R.id.activity_title);
		newsListView = (ListView) findViewById(R.id.newsListView);
		newsListView.setTag("ListView");

		typeId = this.getIntent().getStringExtra("typeid");
		activity_title.setText("专题新闻");
		
		// Without a typeid no request is made and the list stays empty. The task starts before
		// shownewsList is created, which works because onPostExecute is delivered on the main
		// thread only after onCreate has returned.
		if (typeId != null && !typeId.equals("")) {
			SpecialListActivity.NewsListTask newsListTask = new SpecialListActivity.NewsListTask();
			String pageNum = String.valueOf(count);
			String pageSize = String.valueOf(perPage);
			newsListTask.execute(typeId, pageNum, pageSize);
		} 
		shownewsList = new ArrayList<NewsBean>();
		mAdapter = new NewsListAdapter(thiscontext,shownewsList,newsListView);
		newsListView.setAdapter(mAdapter);
		
	    DisplayMetrics dm = new DisplayMetrics();  
	    this.getWindowManager().getDefaultDisplay().getMetrics(dm);  
	    int currentWidth = dm.widthPixels;    
		newsListView.setOnItemClickListener(this);
		newsListView.setOnScrollListener(this);
		
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.anim_zoom_in, R.anim.anim_zoom_out);
			}
		});
		JMRBApp.getInstance().addActivity(this);
	}
	
	@Override 
	public void onResume(){ 
		 super.onResume(); 
	     Lotuseed.onResume(this);
	} 
	 
  /**再需要做页面统计的Activity中增加如下代码**/ 
	 
	 @Override 
	 public void onPause(){
	 	 super.onPause(); 
		 Lotuseed.onPause(this);
	} 	


	Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			 if(typeId!=null&&!typeId.equals("")){
				  shownewsList.clear();
				  // Notifying right after clear makes the list view drop the old rows before the
				  // new request starts.
				  mAdapter.notifyDataSetChanged();
				  SpecialListActivity.NewsListTask newsListTask = new SpecialListActivity.NewsListTask(); 
		    	  String pageNum = String.valueOf(count);
		    	  pageNum = "1";//刷新时从第一条开始
		    	  // Reloads every page loaded so far as one page. With count at 3 and perPage 20
		    	  // it asks for page 1 of size 60. count stays 3, so the next scroll asks for page
		    	  // 4 of size 20, which is items 61 to 80.
		    	  String pageSize = String.valueOf(perPage*count);
		    	  newsListTask.execute(typeId,pageNum,pageSize);
		      }else{
		    	  // Without a topic id there is nothing to reload, so the screen closes.
		    	  finish();
		      }
		}
	};
	
	   /**
	    * 新闻列表页中每项点击事件，打开读新闻页面
	    */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			NewsBean newsBean = (NewsBean) parent.getItemAtPosition(position);
			Intent intent = new Intent(thiscontext, ReadNewsActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("newsId", newsBean.getNewsId());
			bundle.putString("position", String.valueOf(position));
			bundle.putString("typeName", "专题新闻");
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.anim_zoom_dialog_in, R.anim.anim_zoom_dialog_out);

		}
		
		   /**
	     * 新闻类别异步访问网络 ，获取新闻列表
	     *
	     */
	    class NewsListTask extends AsyncTask<String, String, List<NewsBean>> {
			@Override
			protected List<NewsBean> doInBackground(String... params) {
				ServiceApi objServiceApi = new ServiceApi(thiscontext);
				return objServiceApi.getSpecialforID(params[0], params[1], params[2], "");
			}
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				 adapterDialog = ProgressDialog.show(thiscontext, "", "数据加载中，请稍后 …", true, true);
			}

			@Override
			protected void onPostExecute(List<NewsBean> myList) {
				// A null result leaves the list untouched. A null or empty result also stops
				// further scroll loads until a later task returns items.
				adapterDialog.dismiss();
				if (myList != null) {
					shownewsList.addAll(myList);
					mAdapter.notifyDataSetChanged();
				}
				if(null!=myList&&myList.size()!=0){
					isExe = true;
				}else{
					isExe = false;
				}

			}  
		}
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Acts only when the last adapter row is visible. For example, with count at 1 and
			// isExe true it raises count to 2 and requests page "2" of size "20".
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				// An empty list reports last visible position -1, which equals getCount() - 1, so
				// this guard keeps it from starting a load.
				if (totalItemCount > 0) {
					if(isExe){
						count++;
						try {
							NewsListTask newsListTask = new NewsListTask();
							String pageNum = String.valueOf(count);
							String pageSize = String.valueOf(perPage);
							newsListTask.execute(typeId,pageNum,pageSize);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Cleared whether or not a load started, so the next load waits for
					// onPostExecute to set it again.
					isExe = false;
				}
			}
		}
		
	    /**
	     * Activity退出时清空缓存中的信息
	     */
	    @Override
	    protected void onDestroy() {
	        super.onDestroy();
	        // Deletes each direct entry of the cache base directory and then the directory itself.
	        // A null or missing directory is skipped.
	        File file = CacheManager.getCacheFileBaseDir();
	        if(file != null && file.exists() && file.isDirectory()){
	            for(File item : file.listFiles()){
	                item.delete();
	            }
	            file.delete();
	        }
	    }
}
