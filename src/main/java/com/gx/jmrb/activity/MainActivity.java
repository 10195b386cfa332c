/*
 * Main news screen: a horizontally scrolling strip of category titles sits above a ViewPager with
 * one NewsFragment for each entry in JMRBApp.typeList. initView uses cached categories or fetches
 * them with QueryTypeTask, which also restores or saves their order in the "toptitle_name"
 * preference. Either way it builds the strip and pager, starts a background HandlerThread that
 * watches the strip's scrolling, and runs loadingTask to download an ad image. Title taps and page
 * changes are kept in step: a tap sets the pager's page, and selecting a page clicks the matching
 * title and slides the highlight image to it. A "title_refresh" broadcast only sets a flag, and
 * the next onResume rebuilds strip and pager from typeList.
 */
package com.gx.jmrb.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.webkit.CacheManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gx.jmrb.activity.fragment.NewsFragment;
import com.gx.jmrb.adapter.PagerContentAdapter;
import com.gx.jmrb.adapter.TypeListAdapter;
import com.gx.jmrb.app.JMRBApp;
import com.gx.jmrb.bean.CategoryBean;
import com.gx.jmrb.bean.NewsBean;
import com.gx.jmrb.net.AsyncImageLoader;
import com.gx.jmrb.net.CommonUtil;
import com.gx.jmrb.net.LHService;
import com.gx.jmrb.net.ServiceApi;
import com.gx.jmrb.view.AddDialog;
import com.lotuseed.android.Lotuseed;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 主界面——新闻类型 获取
 */
public class MainActivity extends BaseFragmentActivity implements
		OnItemClickListener, OnTouchListener, OnGestureListener {
	/**
	 * Folder on external storage for the downloaded ad image; the "Loading_Address" preference is
	 * set to this folder plus the image's file name.
	 */
	private static final String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/JMRB/";
	/**
	 * Set back to 1 whenever a fling changes the highlighted category.
	 */
	private int count = 1;
	private int perPage = 20;
	private GridView gridView;
	private HorizontalScrollView scrollView;
	AddDialog mAddDialog;

	private Context thiscontext;
	private GestureDetector mGestureDetector;
	/**
	 * A fling counts only when it travels more than 250 pixels horizontally; with minVelocity 0,
	 * any nonzero horizontal speed passes.
	 */
	private int horizontalMinDistance = 250;
	private int minVelocity = 0;
	public static Display display;

	private TypeListAdapter typeListAdapter;
	/**
	 * Index of the category highlighted by fling gestures, kept within 0..size-1 by onFling; it is
	 * separate from the ViewPager's current page.
	 */
	private int typeList_get = 0;
	ViewPager viewpager_content;
	Handler mHandler;

	Handler listenHandler;
	HandlerThread handlerThread;

	public static List<CategoryBean> newcategoryList;
	private String new_name;
	public static boolean isRefresh = false;
	PagerContentAdapter adapter;
	/**
	 * Adapter currently set on viewpager_content; a new one replaces it each time the pager is
	 * rebuilt.
	 */
	PagerContentAdapter mPagerContentAdapter;
	DisplayMetrics dm;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;// image 参数


	/**
	 * The pager is built from the categories. When none are cached, QueryTypeTask fetches them and
	 * then does this same setup.
	 */
	@Override
	protected void initView() {

		// init must run before either branch, because initgridView and the page listener use the
		// views it looks up.
		init();//初始化
		// 如果为空
		if (JMRBApp.typeList == null || JMRBApp.typeList.size() == 0) {
			QueryTypeTask queryTypeTask = new QueryTypeTask();
			queryTypeTask.execute();
		} else {
			// 初始化组件
			initViewpager();
			// The handlers exist only after categories are loaded, so the strip's touch listener
			// ignores touches until then.
			initHandler();
			// 获取广告内容
			new loadingTask().execute("2");
		}
	}
	
	final String mimeType = "text/html";
	final String encoding = "utf-8";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		thiscontext = this;
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
	  
		// 开启服务
		startService(new Intent(MainActivity.this, LHService.class));
		WindowManager wm = getWindowManager();
		display = wm.getDefaultDisplay();

		// The same placeholder drawable is used while loading, for an empty URI and on failure;
		// RGB_565 stores 2 bytes per pixel instead of 4.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.focus_bg_black).showImageForEmptyUri(R.drawable.focus_bg_black)
				.showImageOnFail(R.drawable.focus_bg_black)// 加载失败图片
				.cacheInMemory(true).cacheOnDisc(true)// 创建缓存
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// 增加页面活动到app
		JMRBApp.getInstance().addActivity(this);
		// 增加手势事件
		mGestureDetector = new GestureDetector(this);

		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		IntentFilter filter = new IntentFilter();
		filter.addAction("title_refresh");
		registerReceiver(mBroadcastReceiver, filter);

		setContentView(R.layout.activity_main);
	}

	/**
	 * title updata receiver
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// The receiver only sets a flag; the rebuild waits for onResume, so a broadcast that
			// arrives while the screen is hidden takes effect when it returns.
			if (intent.getAction().equals("title_refresh")) {

				isguangbo = true;

			}
		}
	};
	boolean isguangbo = false;
	ImageView textItem_bg;
	/**
	 * Looks up the strip, grid and highlight views, then wires grid taps, strip touches and the
	 * top "more" button.
	 */
	private void init() {
		textItem_bg = (ImageView)findViewById(R.id.textItem_bg);

		gridView = (GridView) findViewById(R.id.gridView_iii);
		scrollView = (HorizontalScrollView) findViewById(R.id.scrollview);
		gridView.setOnItemClickListener(this);

		scrollView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// listenHandler exists only once the categories are in
				if (event.getAction() == MotionEvent.ACTION_UP && listenHandler != null) {
					updateLeftAndRightButton();
				}
				return false;
			}
		});

		if (new_name != null) {
			typeListAdapter.changeState(new_name);
		}
		findViewById(R.id.top_more).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog is built once on first tap and reused, sized to the screen
						// width at that moment.
						if (mAddDialog == null) {
							int width = getWindowManager().getDefaultDisplay()
									.getWidth();
							mAddDialog = new AddDialog(MainActivity.this,
									width, new AddDialog.calldialogback() {
										@Override
										public void set(int name) {
											// Callback codes: 2 opens UserInfoActivity when the
											// "user" preference equals "1" and LoginActivity
											// otherwise, 4 opens settings, 1 opens PinDaoActivity,
											// 3 opens XiXiaoActivity, and any other value does
											// nothing.
											if (name == 2) {
												if (thiscontext
														.getSharedPreferences(
																"UserInfo", Context.MODE_PRIVATE)
														.getString("user", "")
														.equals("1")) {
													Intent in = new Intent(
															MainActivity.this,
															UserInfoActivity.class);
													startActivity(in);
												} else {
													Intent intent = new Intent(
															thiscontext,
															LoginActivity.class);
													startActivity(intent);
												}
											}else if(name==4) {
												Intent intent = new Intent(
														thiscontext,
														SettingActivity.class);
												startActivity(intent);
											} else if (name == 1) {
												Intent intent = new Intent(
														thiscontext,
														PinDaoActivity.class);
												startActivity(intent);
											} else if (name == 3) {
												Intent intent = new Intent(
														thiscontext,
														XiXiaoActivity.class);
												startActivity(intent);
											}
										}
									});
						}
						mAddDialog.show();
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		Lotuseed.onResume(this);//添加onResume、onPause统计事件
		// While the app-wide JMRBApp.isEXE flag is set, returning to this screen ends the whole
		// process.
		if (JMRBApp.isEXE) {
			System.exit(0);
		}

		// Rebuild after "title_refresh": the highlight slides back to 0, and textItem_bg_x becomes
		// -1 so the next page change re-reads the first title's x. The grid is then rebuilt and
		// the strip scrolled to its start.
		if(isguangbo) {
			
			showAmin(textItem_bg, textItem_bg_x, 0);
		
			textItem_bg_x = -1;
			isguangbo = false;
				initgridView(JMRBApp.typeList);// 初始化第一行
				scrollView.scrollTo(0, 0);

				// One NewsFragment per category, given its index and category id before the
				// adapter sees it.
				List<Fragment> mylist = new ArrayList<Fragment>();

				for (int i = 0; i < JMRBApp.typeList.size(); i++) {
					NewsFragment mNewsFragment = new NewsFragment();
					mNewsFragment.typeList_get = i;

					mNewsFragment.typeId = JMRBApp.typeList.get(i).getId();
			
					mylist.add(mNewsFragment);
				}
				mPagerContentAdapter.setFragments(mylist);
				// A limit equal to the category count keeps every page's fragment alive instead of
				// recreating it when swiped away from.
				viewpager_content.setOffscreenPageLimit(JMRBApp.typeList.size());
				mPagerContentAdapter = new PagerContentAdapter(getSupportFragmentManager(),
						mylist);
				viewpager_content.setAdapter(mPagerContentAdapter);
				// 把头部title 和viewpager_content 关联起来了
				viewpager_content.setOnPageChangeListener(new OnPageChangeListener() {

					@Override
					@SuppressLint("NewApi")
					public void onPageSelected(int position) {
						// Grid child index equals page index because the grid has one column per
						// category. performItemClick runs onItemClick, which scrolls the title
						// into view and highlights it.
						gridView.performItemClick(gridView.getChildAt(position), position,
								gridView.getChildAt(position).getId());

						int x2 = (int) gridView.getChildAt(position).getX();
						// -1 means no known highlight position, so the slide starts from the first
						// title's x.
						if(textItem_bg_x == -1) {
						  textItem_bg_x = (int) gridView.getChildAt(0).getX();
						}
						showAmin(textItem_bg, textItem_bg_x,x2);
						
						textItem_bg_x = x2;
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}
					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});	
		}
	}



	/**
	 * Last x offset of the highlight image in pixels; -1 means unknown.
	 */
	int textItem_bg_x = -1;

	/**
	 * Slides the image from x1 to x2 over 100 ms, and fillAfter keeps it drawn at x2. A
	 * TranslateAnimation moves only the drawing, so both values are offsets from the view's layout
	 * position; for example 0 to 212 slides it one title to the right on a 1080-pixel screen.
	 */
	public void showAmin(ImageView mImageView,int x1,int x2) {
		AnimationSet _AnimationSet = new AnimationSet(true);
		TranslateAnimation _TranslateAnimation = new TranslateAnimation(x1, x2, 0, 0);
		
		_AnimationSet.addAnimation(_TranslateAnimation);
		_AnimationSet.setFillBefore(false);
		_AnimationSet.setFillAfter(true);
		_AnimationSet.setDuration(100);
		mImageView.startAnimation(_AnimationSet);
	}

	@Override
	public void onPause() {
		super.onPause();
		Lotuseed.onPause(this);//添加onResume、onPause统计事件
		// Deletes the direct children of the WebView cache folder and then the folder. File.delete
		// removes only files and empty folders, so non-empty subfolders stay.
		File file = CacheManager.getCacheFileBaseDir();
		if (file != null && file.exists() && file.isDirectory()) {
			for (File item : file.listFiles()) {
				item.delete();
			}
			file.delete();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
		// handlerThread exists only if initHandler ran, that is, if categories were loaded.
		if (handlerThread != null) {
			handlerThread.quit();
		}
	}

	/**
	 * mHandler is created on the main thread and posts back to it. listenHandler runs on the
	 * background thread, where updateLeftAndRightButton polls the scroll position.
	 */
	private void initHandler() {
		mHandler = new Handler();
		handlerThread = new HandlerThread("listen scroll end");
		handlerThread.start();
		listenHandler = new Handler(handlerThread.getLooper());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false shows no options menu.
		return false;
	}

	/**
	 * GridView 中 每个item 的 点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Edges are in grid coordinates and are compared with the scroll offset. With a
		// 400-pixel-wide strip at scrollX 0, a title whose right edge is 480 triggers a right
		// arrow scroll; a title whose left edge is 100 while scrollX is 200 triggers a left one.
		int left_x = view.getLeft();
		int right_x = view.getRight();
		System.out.println("left_x" + left_x);
		System.out.println("right_x" + right_x);

		System.out.println(scrollView.getScrollX());
		if (right_x - scrollView.getScrollX() > scrollView.getWidth()) {
			scrollView.arrowScroll(View.FOCUS_RIGHT);
		}
		if (left_x < scrollView.getScrollX()) {
			scrollView.arrowScroll(View.FOCUS_LEFT);
		}

		CategoryBean categoryBean = (CategoryBean) parent
				.getItemAtPosition(position);

		typeListAdapter.changeState(categoryBean.getNewstype_name());
		viewpager_content.setCurrentItem(position);

	}

	/**
	 * 左导航中 的头部 类型目录
	 */

	private void initgridView(List<CategoryBean> myList) {
		// One column per category keeps every title in a single row. The width is count × ((screen
		// width − 20) / 5), so five titles fill the screen; on a 1080-pixel screen with 8
		// categories that is 8 × 212 = 1696 pixels, using integer division.
		gridView.setNumColumns(myList.size());
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		LinearLayout.LayoutParams liner = (LinearLayout.LayoutParams) gridView
				.getLayoutParams();
		liner.width = myList.size() * ((dm.widthPixels - 20) / 5);
		gridView.setLayoutParams(liner);
		gridView.setGravity(Gravity.CENTER);

		typeListAdapter = new TypeListAdapter(thiscontext, myList);
		gridView.setAdapter(typeListAdapter);
		// An empty list (no saved channel left) highlights nothing.
		if (myList.size() != 0) {
			// The first category starts highlighted.
			typeListAdapter.changeState(myList.get(0).getNewstype_name());
		}
	}

	/**
	 * Built only on the first initViewpager call; later calls reuse the same fragments.
	 */
	List<Fragment> listf;

	/**
	 * Builds the title grid, then the pager and its page listener. JMRBApp.typeList must be
	 * non-null.
	 */
	public void initViewpager() {

		initgridView(JMRBApp.typeList);

		viewpager_content = (ViewPager) findViewById(R.id.viewpager_content);

		if (listf == null) {
			listf = new ArrayList<Fragment>();
			for (int i = 0; i < JMRBApp.typeList.size(); i++) {
				NewsFragment mNewsFragment = new NewsFragment();
				mNewsFragment.typeList_get = i;
				mNewsFragment.typeId = JMRBApp.typeList.get(i).getId();

				listf.add(mNewsFragment);
			}

		}
		viewpager_content.setOffscreenPageLimit(JMRBApp.typeList.size());
		mPagerContentAdapter = new PagerContentAdapter(getSupportFragmentManager(),
				listf);
		
		viewpager_content.setAdapter(mPagerContentAdapter);
		// 把头部title 和viewpager_content 关联起来了
		viewpager_content.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			@SuppressLint("NewApi")
			public void onPageSelected(int position) {
				gridView.performItemClick(gridView.getChildAt(position), position,
						gridView.getChildAt(position).getId());
				
				int x2 = (int) gridView.getChildAt(position).getX();
				if(textItem_bg_x == -1) {
					  textItem_bg_x = (int) gridView.getChildAt(0).getX();
					}
				showAmin(textItem_bg, textItem_bg_x,x2);
				
				textItem_bg_x = x2;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}

	/**
	 * Runs after a finger lift on the strip. On the background thread it reads the scroll offset
	 * every 50 ms until two reads match, meaning the strip has stopped, then calls endScroll.
	 * lastScrollX belongs to each posted runnable and starts at 0.
	 */
	void updateLeftAndRightButton() {
		System.out.println("update");
		listenHandler.post(new Runnable() {
			int lastScrollX;

			@Override
			public void run() {
				System.out.println("lastScrollX" + lastScrollX);
				do {
					lastScrollX = scrollView.getScrollX();
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					System.out.println(scrollView.getScrollX() == lastScrollX);
				} while (scrollView.getScrollX() != lastScrollX);
				endScroll();

			}
		});
	}

	private void endScroll() {
		System.out.println("over");
		// Posts to the main thread, where it reads the final scroll offset and the strip and grid
		// widths.
		mHandler.post(new Runnable() {
			@Override
			public void run() {

				int x = scrollView.getScrollX();
				System.out.println(x);
				System.out.println(scrollView.getWidth());
				System.out.println(gridView.getWidth());
				int width = gridView.getWidth();
				int sw = scrollView.getWidth();

			}
		});
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	// 手指向左滑动时的动作
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		int typeList_size;
		CategoryBean categoryBean;
		if (e1.getX() - e2.getX() > horizontalMinDistance
				&& Math.abs(velocityX) > minVelocity) {

			typeList_get = typeList_get + 1;
			typeList_size = JMRBApp.typeList.size();
			if (typeList_get >= typeList_size) {
				typeList_get = typeList_size - 1;
			} else {
				count = 1;
				categoryBean = JMRBApp.typeList.get(typeList_get);
				typeListAdapter.changeState(categoryBean.getNewstype_name());
			}

			// The strip scrolls one step right when the new index is 4 or 5.
			if (typeList_get == 4 || typeList_get == 5) {
				scrollView.arrowScroll(View.FOCUS_RIGHT);
			}

		}
		// 手指向右滑动时的动作
		else if (e2.getX() - e1.getX() > horizontalMinDistance
				&& Math.abs(velocityX) > minVelocity) {
			typeList_get = typeList_get - 1;

			// The strip scrolls one step left when the new index is 2 through 5.
			if (typeList_get == 4 || typeList_get == 5 || typeList_get == 3
					|| typeList_get == 2) {
				scrollView.arrowScroll(View.FOCUS_LEFT);
			}
			// 防止typeList_get小于0,数组越界
			if (typeList_get == 0) {
				count = 1;
				categoryBean = JMRBApp.typeList.get(typeList_get);
				typeListAdapter.changeState(categoryBean.getNewstype_name());
			} else if (typeList_get > 0) {
				count = 1;
				categoryBean = JMRBApp.typeList.get(typeList_get);
				typeListAdapter.changeState(categoryBean.getNewstype_name());
			} else {
				// Going below zero is clamped to 0 without re-highlighting.
				typeList_get = 0;
			}
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touch events reach the fling logic only through this method.
		return mGestureDetector.onTouchEvent(event);
	}

	/**
	 * 获取新闻类型
	 * 
	 */
	class QueryTypeTask extends AsyncTask<String, String, List<CategoryBean>> {
		/**
		 * Fetches the category list; params are not used.
		 */
		@Override
		protected List<CategoryBean> doInBackground(String... params) {
			ServiceApi objServiceApi = new ServiceApi(thiscontext);
			return objServiceApi.getTypeList();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(List<CategoryBean> myList) {

			// A null or empty result leaves typeList empty and builds no pager or handlers.
			if (myList == null || myList.size() == 0 || myList == null) {

			} else {
				SharedPreferences preferences = thiscontext
						.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
				String title = preferences.getString("toptitle_name", "");
				// With no saved order, the first seven categories are shown, the rest go to
				// noshowList, and the shown ids are saved joined by "&&"; ids a, b, c give
				// "a&&b&&c".
				if (title.length() == 0) {
					int size = myList.size();
					int i = 0;
					for (i = 0; i < size; i++) {
						if (i < 7) {
							// JMRBApp.typeList and JMRBApp.noshowList must already be non-null
							// lists here.
							JMRBApp.typeList.add(myList.get(i));
							if (i == 0) {
								title = myList.get(i).getId();
							} else {
								title += "&&" + myList.get(i).getId();
							}
						} else {
							JMRBApp.noshowList.add(myList.get(i));
						}
					}
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("toptitle_name", title);
					editor.commit();
				} else {
					// Restore the saved order: each saved id is moved from myList into typeList.
					// Saved ids the server no longer returns are skipped, and whatever is left in
					// myList becomes noshowList. A single saved id has no "&&" and splits to itself.
					String[] savedIds = title.split("&&");
					for (int i = 0; i < savedIds.length; i++) {
						for (int j = 0; j < myList.size(); j++) {
							if (savedIds[i].equals(myList.get(j).getId())) {
								JMRBApp.typeList.add(myList.get(j));
								// Breaking right after remove(j) keeps the index valid, and
								// removing the match means a repeated saved id cannot add the same
								// category twice.
								myList.remove(j);
								break;
							}
						}

					}
					JMRBApp.noshowList = myList;
				}

			
				// Same setup as the cached branch of initView.
				initViewpager();
				// 初始化handler
				initHandler();
				// 获取广告内容
				new loadingTask().execute("2");
			}
		}
	}

	/**
	 * Downloads the first ad's image to ALBUM_PATH. doInBackground returns null on every path, and
	 * onPostExecute does nothing.
	 */
	class loadingTask extends AsyncTask<String, String, List<NewsBean>> {

		@Override
		protected List<NewsBean> doInBackground(String... params) {
			InputStream in = null;
			ServiceApi objServiceApi = new ServiceApi(thiscontext);
			List<NewsBean> list = objServiceApi.getapiqueryads(params[0]);
			if (list == null || list.size() == 0 || list == null) {
				return null;
			} else {
				// 下载并保存图片
				String LoadingPic = CommonUtil.UrlName(list.get(0).getNewIcon());
				if (LoadingPic != null && !LoadingPic.equals("")) {
					String name = null;
					String[] segments = LoadingPic.split("/");
					if (segments != null && segments.length != 0) {
						name = segments[segments.length - 1];
						if (name.equals("")) {

						} else {
							SharedPreferences preferences = thiscontext
									.getSharedPreferences("UserInfo",
											Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = preferences.edit();
							// The preference is written before downloading, so it holds the path
							// even if the download then fails.
							editor.putString("Loading_Address", ALBUM_PATH
									+ name);
							editor.commit();

							// 保存图片
							try {
								// The download is skipped when a file named after the image plus
								// "_jmrb" already exists in ALBUM_PATH.
								File path = new File(ALBUM_PATH + name + "_jmrb");
								System.out.println("--------------ALBUM_PATH+name----------" + ALBUM_PATH + name);
								if (!path.exists()) {
									URL url = new URL(LoadingPic);
									in = url.openConnection().getInputStream();
									if (in != null) {
										final Bitmap bitmap = BitmapFactory
												.decodeStream(in, null,
														null);
										// An undecodable stream ends the task early; the finally
										// block still closes the stream.
										if (bitmap == null) {
											return null;
										}
										AsyncImageLoader.saveMyBitmap(name,
												bitmap);
									}
								}
							} catch (MalformedURLException e1) {
								e1.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							} catch (OutOfMemoryError out) {
								out.printStackTrace();
							} catch (NullPointerException e) {
								e.printStackTrace();
							} finally {
								if (in != null) {
									try {
										in.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
				}
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(List<NewsBean> listdragGridView) {
		}
	}
}
