/*
 * Shows one news category, either as a paged native list or as a web page, depending on the
 * category's type. onCreateView calls init to build the list header (focus gallery and top-story
 * picture), adapters and listeners; initData then passes the category at typeList_get to
 * initWebView, which starts loading. NewsListTask fills shownewsList page by page and, after a
 * first page, requests ad data tagged NewsFragment_2. getHttpResultForTag inserts a placeholder
 * entry at Adindex and hands the ad maps to the list adapter. The pull-to-refresh listener and the
 * tasks share count, isExe and Adindex, which decide the page, whether more pages exist and
 * whether ads are requested again.
 */
package com.gx.jmrb.activity.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.gx.jmrb.activity.R;
import com.gx.jmrb.activity.ReadNewsActivity;
import com.gx.jmrb.activity.ShowADViewActivity;
import com.gx.jmrb.activity.WebViewShiPinActivity;
import com.gx.jmrb.adapter.MainNewsListAdapter;
import com.gx.jmrb.adapter.MainTopAdapter;
import com.gx.jmrb.app.JMRBApp;
import com.gx.jmrb.bean.CategoryBean;
import com.gx.jmrb.bean.NewsBean;
import com.gx.jmrb.bean.SerializableMap;
import com.gx.jmrb.bean.ToppicBean;
import com.gx.jmrb.net.ServiceApi;
import com.gx.jmrb.view.AddDialog;
import com.gx.jmrb.view.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class NewsFragment extends BaseFragment {

	/**
	 * Tag for the ad request sent from NewsListTask; getHttpResultForTag only handles results
	 * carrying it.
	 */
	public String NewsFragment_2 = "NewsFragment";
	public static Display display;
	private ImageView top_Pic;
	private TextView AdName, top_Name;
	private RelativeLayout ads_R, new_top;
	private XListView yaowen;
	private Gallery gallery;
	private String new_name,topNewsId;
	private MainTopAdapter topAdapter;
	private MainNewsListAdapter mAdapter;
	private ProgressDialog adapterDialog;// 加载过度
	private ScrollView waterfall_scroll;
	/**
	 * Index in shownewsList where the ad placeholder goes; -1 means no ad request since the last
	 * first-page load, which is what triggers a new one.
	 */
	int Adindex =-1;
	/**
	 * Current page number, starting at 1; refresh resets it to 1 and load-more increments it
	 * before requesting.
	 */
	private int count = 1;
	private int perPage = 20;// 每页数量
	/**
	 * True when the last page returned at least perPage items, so another page may exist;
	 * onLoadMore checks it.
	 */
	private boolean isExe = false;// 是否执行

	private List<NewsBean> adsList;
	private List<NewsBean> shownewsList;

	public static List<CategoryBean> newcategoryList;
	private LinearLayout get1;
	public String typeId;

	/**
	 * Index into JMRBApp.typeList for this fragment's category; index 0 also enables the ad
	 * gallery header and the gallery ad query.
	 */
	public int typeList_get = 0;
	private int index = 0;
	public static boolean isRefresh = false;

	HandlerThread handlerThread;
	Handler listenHandler;
	Handler mHandler;
	
	DisplayMetrics dm;
	DisplayImageOptions options;
	WebView webview;
	final String mimeType = "text/html";
	final String encoding = "utf-8";
	boolean isguangbo = false;
	
	AddDialog mAddDialog;

	@Override
	protected void initData() {
		CategoryBean bean = JMRBApp.typeList.get(typeList_get);
		initWebView(bean);
	}

	@Override
	protected void getHttpResultForTag(String tag,
			HashMap<String, Object> result) {
		super.getHttpResultForTag(tag, result);
		// Any tag other than this fragment's shows a not-found toast.
		if (NewsFragment_2.equals(tag)) {
			// Picks the ad slot from the current list size: size 0 or 1 gives index equal to size
			// (append); size 20 gives (int)(random*18)+1, so 1..18, never the first or last slot;
			// size 2 gives 1, between the two items.
			int size=shownewsList.size();
			if (size<=1) {
				Adindex=size;
			}else {
				Adindex=(int)(Math.random()*(size-2))+1;
			}
			// Ad entries are read from the "item" list inside the "response" map.
			HashMap<String, Object> dataMap = (HashMap<String, Object>) result.get("response");
			List<HashMap<String, Object>> list = (List<HashMap<String, Object>>) dataMap
					.get("item");
			// The placeholder is inserted only when ads came back, but Adindex keeps its new value
			// either way, so no further ad request happens until the next first page resets it.
			if (list.size()>0) {
				shownewsList.add(Adindex, new NewsBean());//添加的广告位
				mAdapter.adviewlist=list;
				mAdapter.notifyDataSetChanged();
			}
		} else {
			Toast.makeText(context, "未找到相关数据!", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LinearLayout layoutP = (LinearLayout) inflater.inflate(
				R.layout.news_fragment, null);
		// Views are built before the base class's onCreateView runs.
		init(layoutP);
		super.onCreateView(inflater, container, savedInstanceState);
		return layoutP;
	}

	/**
	 * 模块初始化
	 * */

	public void init(LinearLayout layoutP) {
		// Inflated separately and later added as the list's header view, so the gallery and top
		// story scroll with the news.
		LinearLayout head = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.head, null);

		top_Pic = (ImageView) head.findViewById(R.id.top_Pic);
		top_Name = (TextView) head.findViewById(R.id.top_Name);

		webview = (WebView) layoutP.findViewById(R.id.webview);// web

		ads_R = (RelativeLayout) head.findViewById(R.id.ads_R);
		get1 = (LinearLayout) layoutP.findViewById(R.id.get1);
		new_top = (RelativeLayout) head.findViewById(R.id.new_top);

		yaowen = (XListView) layoutP.findViewById(R.id.yaowen);// 要闻模块
		yaowen.setPullLoadEnable(true);
		yaowen.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {// 下拉刷新
				// Refresh reloads page 1 and also re-queries the gallery ads, whatever
				// typeList_get is.
				CategoryBean bean = JMRBApp.typeList.get(typeList_get);
				count = 1;
				new_name=bean.getNewstype_name();
				NewsListTask newsListTask = new NewsListTask();
				String pageNum=String.valueOf(count);
				String pageSize=String.valueOf(perPage);
				newsListTask.execute(typeId ,pageNum, pageSize);
				QueryOrderAdsTask queryAdsTask = new QueryOrderAdsTask();
				queryAdsTask.execute( "1");
			}

			@Override
			public void onLoadMore() {// 加载更多
				// The last page was short, so there is nothing more to load and the footer is
				// stopped at once.
				if (!isExe) {// 上一页不满一页，没有更多
					yaowen.stopLoadMore();
					return;
				}
				// Incremented before the request; onPostExecute appends rather than replaces
				// because count is no longer 1.
				count++;
				try {
					NewsListTask newsListTask = new NewsListTask();
					String pageNum=String.valueOf(count);
					String pageSize=String.valueOf(perPage);
					newsListTask.execute(typeId , pageNum,pageSize);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		AdName = (TextView) head.findViewById(R.id.AdName);
		gallery = (Gallery) head.findViewById(R.id.gallery);

		// The top picture is full screen width and 0.55 of it in height, e.g. 1080 px wide gives
		// 594 px high.
		DisplayMetrics dm = getResources().getDisplayMetrics();// 获取屏幕宽度
		int mScreenWidth = dm.widthPixels;
		top_Pic.setLayoutParams(new RelativeLayout.LayoutParams(mScreenWidth * 1,
				(int) (mScreenWidth * 0.55)));
		top_Pic.setScaleType(ImageView.ScaleType.FIT_XY);

		// Without categories init stops here, leaving the gallery, adapters and click listeners
		// unset.
		if (JMRBApp.typeList == null || JMRBApp.typeList.size() == 0) {
			return;
		}

		// new_top starts hidden in both cases; NewsListTask shows it later only when a top story
		// arrives and the gallery is hidden.
		if (typeList_get == 0) {
			new_top.setVisibility(View.GONE);
			ads_R.setVisibility(View.VISIBLE);
		} else {
			new_top.setVisibility(View.GONE);
			ads_R.setVisibility(View.GONE);

		}

		gallery.setOnItemClickListener(ClickListener);
		adsList = new ArrayList<NewsBean>();
		topAdapter = new MainTopAdapter(context, adsList, gallery);
		gallery.setAdapter(topAdapter);
		gallery.setOnItemSelectedListener(mGallerySelectListener);
		shownewsList = new ArrayList<NewsBean>();
		
		// The callback opens ShowADViewActivity with the ad's map wrapped in SerializableMap so it
		// can travel in the Bundle.
		mAdapter = new MainNewsListAdapter(context, shownewsList, yaowen,
				new MainNewsListAdapter.callback() {
					@Override
					public void onitem(HashMap<String, Object> bean) {
						Intent intent = new Intent(context,
								ShowADViewActivity.class);
						Bundle bundle = new Bundle();
						SerializableMap map = new SerializableMap();
						map.setMap(bean);
						bundle.putSerializable("bean", map);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
		// The header is added before the adapter is set.
		yaowen.addHeaderView(head);
		yaowen.setAdapter(mAdapter);
		yaowen.setOnItemClickListener(MainClickListener);
		
		
		
		new_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ReadNewsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("newsId", topNewsId);
				bundle.putString("typeName",new_name + "新闻");
				bundle.putString("position", 0 + "");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	private AdapterView.OnItemSelectedListener mGallerySelectListener = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View v, int position,
				long id) {
			// Keeps the caption under the gallery in step with the selected slide.
			NewsBean bean = (NewsBean) parent.getItemAtPosition(position);
			if (bean != null) {
				AdName.setText(bean.getNewsTitle());
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	private AdapterView.OnItemClickListener ClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			NewsBean bean = (NewsBean) parent.getItemAtPosition(position);
			if (bean != null) {
				Intent intent = new Intent(context, ReadNewsActivity.class);
				Bundle bundle = new Bundle();
				// Gallery taps open the article reader under the focus-news heading, passing the
				// position as a string.
				bundle.putString("newsId", bean.getNewsId());
				bundle.putString("typeName", "焦点新闻");
				bundle.putString("position", position + "");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	};

	private AdapterView.OnItemClickListener MainClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			NewsBean bean = (NewsBean) parent.getItemAtPosition(position);
			if (bean != null) {
				// Classify "3" opens the video page with a POST body; every other item opens the
				// article reader.
				if (bean.getNewsClassify().equals("3")) {
					// 视频
					SharedPreferences userInfo = context.getSharedPreferences(
							"UserInfo", Context.MODE_PRIVATE);
					String userName = userInfo.getString("userName", "");
					String Password = userInfo.getString("Password", "");
					String userPhone = userInfo.getString("userPhone", "");
					TelephonyManager tm = (TelephonyManager) context
							.getSystemService(Context.TELEPHONY_SERVICE);
					String esn = tm.getDeviceId();
					String termcode = android.os.Build.MODEL; // 设备型号
					// Form-encoded body built from the stored user name, password and phone, plus
					// device id joined with the model as uuid, each value escaped with Uri.encode.
					String urlp = "username=" + Uri.encode(userName) + "&pwd=" + Uri.encode(Password)
							+ "&phonenum=" + Uri.encode(userPhone) + "&uuid=" + Uri.encode(esn + termcode);
					String src=bean.getNewsVideoUrl();

					Bundle b = new Bundle();
					b.putString("data", src);
					b.putString("post", urlp);
					goActivity(getActivity(), WebViewShiPinActivity.class, b);
				} else {
					Intent intent = new Intent(context, ReadNewsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("newsId", bean.getNewsId());
					bundle.putString("typeName", new_name + "新闻");
					bundle.putString("position", position + "");
					intent.putExtras(bundle);
					startActivity(intent);
				}

			}
		}
	};

	@Override
	protected void UserVisibleHint() {
	}

	public void initWebView(CategoryBean bean) {
		// Type "0" shows the native list and starts loading; any other type hides it and loads the
		// category URL in the WebView.
		if (bean.getnewstypeType().equals("0")) {
			get1.setVisibility(View.VISIBLE);
			webview.setVisibility(View.GONE);
			if (bean != null) {
				new_name=bean.getNewstype_name();
				NewsListTask newsListTask = new NewsListTask();
				String pageNum=String.valueOf(count);
				String pageSize=String.valueOf(perPage);
				newsListTask.execute(typeId , pageNum,pageSize);
			}
			// Gallery ads are queried only for the first category, matching the header visibility
			// set in init.
			if (typeList_get == 0) {
				QueryOrderAdsTask queryAdsTask = new QueryOrderAdsTask();
				queryAdsTask.execute( "1");
			}
		} else {
			get1.setVisibility(View.GONE);
			webview.setVisibility(View.VISIBLE);
			webview.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
			webview.getSettings().setDefaultTextEncodingName("UTF-8");
			
			SharedPreferences userInfo = context.getSharedPreferences(
					"UserInfo", Context.MODE_PRIVATE);
			String userName = userInfo.getString("userName", "");
			String Password = userInfo.getString("Password", "");
			String userPhone = userInfo.getString("userPhone", "");
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String esn = tm.getDeviceId();
			String termcode = android.os.Build.MODEL; // 设备型号
			// Same form-encoded body as the video case, posted as the WebView's request body.
			String urlp = "username=" + Uri.encode(userName) + "&pwd=" + Uri.encode(Password)
					+ "&phonenum=" + Uri.encode(userPhone) + "&uuid=" + Uri.encode(esn + termcode);
			
			webview.postUrl(bean.getnewstypeUrl(), urlp.getBytes());
		}
	}

	/**
	 * 新闻
	 *
	 */
	class NewsListTask extends AsyncTask<String, String, ToppicBean> {

		@Override
		protected ToppicBean doInBackground(String... params) {
			ServiceApi objServiceApi = new ServiceApi(context);
			return objServiceApi.getNewsListforType(params[0], params[1],
					params[2],"1");
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A cancelable, indeterminate dialog is shown for every page request, including
			// refresh and load-more.
			adapterDialog = ProgressDialog.show(context, "", "数据加载中,请稍后",
					true, true);
		}

		@Override
		protected void onPostExecute(final ToppicBean toppicBean) {
			if (adapterDialog != null) {
				adapterDialog.dismiss();
			}
			if (toppicBean != null) {
				// A top story is shown only when it has an id; new_top appears only if the gallery
				// is hidden, so at most one of the two is visible.
				if (toppicBean.getNewsId() != null) {
					topNewsId=toppicBean.getNewsId();
					String name = toppicBean.getPic_name();
					String pic_url = toppicBean.getPic_address();
					top_Name.setText(name);
					FinalBitmap.create(context).display(top_Pic, pic_url);
					
					if (ads_R.getVisibility() == View.VISIBLE) {
						new_top.setVisibility(View.GONE);
					} else {
						new_top.setVisibility(View.VISIBLE);
					}
				}
				// Page 1 replaces the list and clears Adindex so an ad request follows; later
				// pages are appended.
				if (count == 1) {
					shownewsList.clear();
					Adindex = -1;
				}
				shownewsList.addAll(toppicBean.getNewsBean());
				mAdapter.notifyDataSetChanged();
				
				// Only true right after a first page, so load-more pages never re-request ads; the
				// result comes back through getHttpResultForTag.
				if (Adindex==-1) {
					HashMap<String, String> map = new HashMap<String, String>();
					// The ad URL is built with the argument "3" and sent with an empty parameter
					// map.
					String url = new ServiceApi(context)
							.getapiqueryadsurl("3");
					httpResquest(NewsFragment_2, url, 1, map);
				}
			}
			// With perPage 20, a page of 20 items keeps load-more on and 19 turns it off; a null
			// result also turns it off.
			if (toppicBean != null
					&& toppicBean.getNewsBean().size() >= perPage) {
				isExe = true;
			} else {
				isExe = false;
			}
			// The load-more footer is always stopped; the refresh header only after a first page.
			yaowen.stopLoadMore();
			if (count==1) {
				yaowen.stopRefresh();
			}
		}
	}

	/**
	 * 广告
	 * 
	 */
	class QueryOrderAdsTask extends AsyncTask<String, String, List<NewsBean>> {

		@Override
		protected List<NewsBean> doInBackground(String... params) {
			ServiceApi objServiceApi = new ServiceApi(context);
			return objServiceApi.getapiqueryads(params[0]);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(List<NewsBean> myList) {
			// A null result shows a toast and leaves the current gallery ads unchanged.
			if (myList != null) {
				// Recreated only when init returned early, in which case topAdapter is also null
				// and just the list is filled.
				if (adsList == null) {
					adsList = new ArrayList<NewsBean>();
				}
				// The list is refilled in place rather than replaced, then the gallery adapter is
				// notified.
				adsList.clear();
				adsList.addAll(myList);
				if (topAdapter != null) {
					topAdapter.notifyDataSetChanged();
				}
			} else {
				Toast.makeText(context, "未找到相关数据!", Toast.LENGTH_LONG).show();
			}
		}
	}

}
