/*
 * Lists the special topics page by page and opens SpecialListActivity for the tapped topic,
 * passing the item's news id as its "typeid". SpecialTask fetches one page from
 * ServiceApi.getSpecialList on a background thread and appends it to objectbeanlist, the list the
 * SSAdapter shows. count and isExe carry the paging state between onScroll and runnable. onScroll
 * asks for the next page at the bottom of the list, and runnable clears the list and starts again
 * from page 1. runnable is reached from the refresh button and is handed to MainPopMenu.
 */
package com.gx.jmrb.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.gx.jmrb.adapter.SSAdapter;
import com.gx.jmrb.app.JMRBApp;
import com.gx.jmrb.bean.NewsBean;
import com.gx.jmrb.net.ServiceApi;
import com.gx.jmrb.view.MainPopMenu;
import com.lotuseed.android.Lotuseed;

import java.util.ArrayList;
import java.util.List;

public class SpecialSubjectActivity extends Activity implements  AbsListView.OnScrollListener  {

	private Context mContext;
	private List<NewsBean> objectbeanlist;
	private ListView listView;
	private LinearLayout layoutList;
	private ProgressDialog adapterDialog;
	private Button btn_refresh;
	private Button btn_set;
	private SSAdapter adapter;
	private int count = 1;
	/**
	 * Page size used by onScroll and as the full-page threshold in onPostExecute. onCreate and
	 * runnable pass a literal "10" that matches it.
	 */
	private int perPage =10;
	
	private AdapterView.OnItemClickListener ClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 跳转到专题新闻列表
				NewsBean newsBean = (NewsBean) parent.getItemAtPosition(position);
				Intent intent = new Intent(mContext, SpecialListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("typeid",newsBean.getNewsId());
				intent.putExtras(bundle);
				startActivity(intent);
			}	
		};	
			
	Runnable runnable  = new Runnable() {		
		@Override
		public void run() {
			// Refresh clears the list, tells the adapter, and reloads page 1 of 10 items; count is
			// reset so the next scroll load asks for page 2.
			objectbeanlist.clear();
			adapter.notifyDataSetChanged();
			count = 1;
			SpecialSubjectActivity.SpecialTask newsListTask = new SpecialSubjectActivity.SpecialTask();
			newsListTask.execute("1","10");			
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ss);
		mContext = this;
		objectbeanlist = new ArrayList<NewsBean>();
		listView = (ListView)findViewById(R.id.photoListView);
		adapter = new SSAdapter(mContext, objectbeanlist,listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(ClickListener);
		listView.setOnScrollListener(this);
		
		btn_refresh = (Button) findViewById(R.id.btn_refresh);
		btn_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Posting to a Handler on the main looper runs the reload after this click
				// callback returns rather than inside it.
				Handler mHandler = new Handler(); 
				mHandler.post(runnable);
			}
		});

		btn_set = (Button) findViewById(R.id.btn_set);
		btn_set.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,SettingActivity.class);
				startActivity(intent);
			}
		});
		JMRBApp.getInstance().addActivity(this);
		// The first load starts only after the adapter and scroll listener are set up, and it asks
		// for page "1" of "10".
		new SpecialSubjectActivity.SpecialTask().execute("1","10");//初始化数据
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
	 
	 @Override
		protected void onDestroy() {
			super.onDestroy();
		}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// MainPopMenu gets the same runnable as the refresh button. Returning false keeps
		// Android's own options menu from showing.
		new MainPopMenu(mContext,findViewById(R.id.tablelayoutid),runnable,2);
		return false;
	}	
	
	class SpecialTask extends AsyncTask<String, String, List<NewsBean>> {
		@Override
		protected List<NewsBean> doInBackground(String... params) {
			ServiceApi objServiceApi = new ServiceApi(mContext);
			return objServiceApi.getSpecialList(params[0],params[1]);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			adapterDialog = ProgressDialog.show(mContext,"", "数据加载中，请稍后 …", true, true);
		}

		@Override
		protected void onPostExecute(List<NewsBean> myList) {
			adapterDialog.dismiss();
			// A null or empty page adds nothing and skips the adapter notification.
			if(null!=myList&&myList.size()!=0){
				objectbeanlist.addAll(myList);
				adapter.notifyDataSetChanged();
				}
			// Further pages are allowed only when a full page of perPage (10) items came back. A
			// result of 7 items counts as the last page.
			if(null!=myList&&myList.size()>=perPage){
				isExe = true;
			}else{
				isExe = false;
			}
		}
	}

	/**
	 * Starts true so the first scroll to the bottom may load page 2. After that, only a full page
	 * in onPostExecute sets it again.
	 */
	private Boolean isExe = true;
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (view.getLastVisiblePosition() == view.getCount() - 1) {
			// On an empty list, last visible position -1 equals getCount() - 1, so this check
			// stops that case from starting a load.
			if (totalItemCount > 0) {
				if(isExe){
					// With count at 1 and isExe true, reaching the last row raises count to 2 and
					// requests page "2" of "10". isExe is then cleared below, so later callbacks
					// at the bottom wait for the result.
					count++;
					try {
						SpecialTask newsListTask = new SpecialTask();
						String pageNum = String.valueOf(count);
						String pageSize = String.valueOf(perPage);
						newsListTask.execute(pageNum,pageSize);
					} catch (Exception e) {
						e.printStackTrace();
						}
					}
				isExe = false;
				}
			}
		
		}
}
