/*
 * Shows one news item in detail. onCreate binds the views and reads the serialized NewsBean.
 * init(NewsBean) then builds a fresh WebView holding the article HTML, fills in the title, time
 * and picture count, and starts loading the large icon asynchronously. listenerMethod makes the
 * icon open either a video viewer or ReadPhotoActivity, which gets its pictures through the static
 * JMRBApp.photolist, and makes the back button leave the screen. onDestroy destroys the WebView
 * and deletes the WebView cache directory and databases.
 */
package com.gx.jmrb.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CacheManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gx.jmrb.app.JMRBApp;
import com.gx.jmrb.bean.NewsBean;
import com.gx.jmrb.bean.PhotoBean;
import com.gx.jmrb.net.ReadNewsAsyncImageLoader;
import com.gx.jmrb.view.PopMenu;
import com.lotuseed.android.Lotuseed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;

/**
 * 查看详细内容的整体界面
 */
public class ReadInformationActivity extends Activity {

	private int i = 0;

	/** 查看详细内容整体的布局 */
	private RelativeLayout tablelayoutid;

	/** 显示标题的布局 */
	private RelativeLayout news_top;

	/** ProgressDialog */
	private ProgressDialog adapterDialog;
	private ImageView news_icon;
	private TextView news_title, news_info, news_time, activity_title,
			photoNum, news_source;

	/** 获取当前的屏幕信息 */
	DisplayMetrics dm;

	WindowManager wm;
	private LinearLayout webLinear, line;
	/** 控制显示有效内容布局的ScrollView */
	private ScrollView scroll;
	/** WebView */
	private WebView webView;
	private Button btn_back;// 后退按钮

	private Context thiscontext;

	private String newsId;
	private ReadNewsAsyncImageLoader asyncImageLoader;

	private NewsBean newsBean;
	private int textSize;
	private LinearLayout.LayoutParams lp;
	private LinearLayout photoL;

	private String url;

	private boolean isColl;
	private String reandMode;

	private NewsBean ADNewsBean;

	/** content_type为html */
	final String mimeType = "text/html";
	/** 编码格式 */
	final String encoding = "utf-8";

	/**
	 * 初始化界面
	 */

	protected void onCreate(Bundle savedInstanceState) {
		// Detail screen for one news item, which arrives as the "newsBean" extra. The item's icon
		// opens a video player or the photo viewer.
		super.onCreate(savedInstanceState);
		// The layout must be inflated before any findViewById call below, or every lookup returns
		// null.
		setContentView(R.layout.activity_readinformation);
		this.thiscontext = this;
		dm = new DisplayMetrics();
		// Fills dm with the screen size; its widthPixels later limits the decoded icon width.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		scroll = (ScrollView) findViewById(R.id.scroll);

		tablelayoutid = (RelativeLayout) findViewById(R.id.tablelayoutid);
		photoNum = (TextView) findViewById(R.id.photoNum);
		news_source = (TextView) findViewById(R.id.news_source);
		activity_title = (TextView) findViewById(R.id.activity_title);
		photoL = (LinearLayout) findViewById(R.id.photoL);
		webLinear = (LinearLayout) findViewById(R.id.webLinear);
		line = (LinearLayout) findViewById(R.id.line);
		// Used when adding the WebView: full width, and a height that wraps the content so the
		// outer ScrollView scrolls the whole article.
		lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		asyncImageLoader = new ReadNewsAsyncImageLoader();
		// Binds the title, time, icon and back-button views; init(newsBean) and listenerMethod
		// both dereference these, so this call must come first.
		init();
		activity_title.setText("消息新闻");

		Bundle bundle = getIntent().getExtras();
		// When the extra is absent, or the intent has no extras at all, the detail views are left
		// empty. The click listeners below still read newsBean.
		newsBean = bundle == null ? null : (NewsBean) bundle.getSerializable("newsBean");
		if (newsBean != null) {
			init(newsBean);// 初始化新闻详细内容
		}
		String position = getIntent().getStringExtra("position");
		// 侦听器方法
		listenerMethod();
		// 把自己添加到Activity的统一管理类
		JMRBApp.getInstance().addActivity(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		Lotuseed.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		Lotuseed.onPause(this);
	}

	/**
	 * 页面初始化
	 */

	private void init() {
		btn_back = (Button) findViewById(R.id.btn_back);
		news_top = (RelativeLayout) findViewById(R.id.news_top);
		news_title = (TextView) findViewById(R.id.news_title);
		news_time = (TextView) findViewById(R.id.news_time);
		news_info = (TextView) findViewById(R.id.news_info);
		news_icon = (ImageView) findViewById(R.id.news_icon);
	}

	/**
	 * Builds a PopMenu from the root layout, the current item and the current WebView; returning
	 * false keeps the system from showing its own options menu.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		@SuppressWarnings("unused")
		PopMenu popMenu = new PopMenu(thiscontext, findViewById(R.id.tablelayoutid), newsBean, webView);
		return false;
	}

	/**
	 * 侦听器
	 */

	private void listenerMethod() {

		news_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (newsBean.getNews_type().equals("2")) {
					Intent intent = new Intent();
					Uri uri = Uri.parse(newsBean.getNewsVideoUrl());
					intent.setDataAndType(uri, "video/*");
					intent.setAction(Intent.ACTION_VIEW);
					startActivity(intent);
				} else {
					List<PhotoBean> list = new ArrayList<PhotoBean>();
					// With no picture list, the viewer still gets one page, built from the big
					// icon with a fixed caption.
					if (newsBean.getPic_list() == null
							|| newsBean.getPic_list().size() == 0) {
						PhotoBean photoBean = new PhotoBean();
						photoBean.setNewspic(newsBean.getNewsIcon_big());
						photoBean.setPhotoSpicture("新闻配图");
						list.add(photoBean);
					} else {
						list.addAll(newsBean.getPic_list());
					}
					if (list == null || list.size() == 0) {
						return;
					}
					Intent intent = new Intent(thiscontext,
							ReadPhotoActivity.class);
					// The pictures pass through a static field, not an intent extra;
					// ReadPhotoActivity reads JMRBApp.photolist in its onCreate.
					JMRBApp.photolist = list;
					startActivity(intent);
				}

			}

		});

		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 开始加载画面
				if (JMRBApp.LHS == 0) {
					Intent intent = new Intent(thiscontext,
							LoadingActivity.class);
					startActivity(intent);
				} else {
					finish();
				}
				overridePendingTransition(R.anim.anim_zoom_in,
						R.anim.anim_zoom_out);
			}
		});

	}

	/**
	 * Can be called again on the same screen: it clears the icon, hides the photo strip and
	 * scrolls to the top before filling in the new item.
	 */
	private void init(NewsBean newsBean) {
		news_icon.setImageDrawable(null);

		photoL.setVisibility(View.GONE);
		scroll.scrollTo(0, 0);
		webLinear.removeAllViews();
		// The old WebView was removed at the line above, so webLinear only ever holds this one;
		// the field is the WebView that PopMenu receives and onDestroy destroys.
		webView = new WebView(this);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.setScrollbarFadingEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setJavaScriptEnabled(true);
		
		// 设置字体大小(从本地读取)
		SharedPreferences userinfo = thiscontext.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		// Font size comes from the "UserInfo" preferences; 0 means nothing is saved, so it falls
		// back to 18.
		textSize = userinfo.getInt("textSize", 0);
		if(textSize==0){
			textSize=18;
		}
		webView.getSettings().setDefaultFontSize(textSize);
		webLinear.addView(webView, lp);

		if (newsBean.getPic_list() == null
				|| newsBean.getPic_list().size() == 0) {
			photoNum.setVisibility(View.GONE);
		} else {
			// For example, three pictures produce the text "共3张图片,".
			photoNum.setText("共" + newsBean.getPic_list().size() + "张图片,");
			photoNum.setVisibility(View.VISIBLE);
		}
		news_source.setVisibility(View.GONE);

		// The time is only set when it is non-empty; otherwise the view keeps whatever text it
		// already had.
		if (newsBean.getNewsTime() != null && !newsBean.getNewsTime().equals("")) {
			news_time.setText(newsBean.getNewsTime().trim());
		}
		news_title.setText(newsBean.getNewsTitle());
		String data = newsBean.getNewsInfo();
		// Wraps the article body in a page with a fixed background colour and justified text; the
		// trailing script sets the line height to 1.5, which is why JavaScript is enabled above.
		String strUrl = "<html> \n" + "<head> \n"
				+ "<style type=\"text/css\"> \n"
				+ "body {background-color: #ECE8EC;text-align:justify}\n"
				+ "</style> \n" + "</head> \n" + "<body>"
				+ EncodingUtils.getString(data.getBytes(), "UTF-8")
				+ "</body> \n"
				+ "<script>  document.body.style.lineHeight = 1.5 </script> \n"
				+ " </html>";
		// With a null base URL, the page is loaded as text/html in utf-8 straight from the string.
		webView.loadDataWithBaseURL(null, strUrl, mimeType, encoding, null);
		line.setVisibility(View.VISIBLE);

		/* 异步缓存图片 */
		if (newsBean.getNewsIcon_big() != null
				&& newsBean.getNewsIcon_big().length() != 0) {
			url = newsBean.getNewsIcon_big();
			// The loader returns a cached bitmap right away, or null and later calls the callback.
			// Width is limited to 90% of the screen, so a 1080-pixel screen gives 972. The photo
			// strip becomes visible only when a bitmap actually arrives.
			Bitmap cachedImage = asyncImageLoader.loadDrawable(url, null,
					news_icon, (int) (dm.widthPixels * 0.9),
					new ReadNewsAsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap imagebitmap,
								String imageUrl, ImageView imageView) {
							if (imagebitmap != null && imageView != null) {
								imageView.setImageBitmap(imagebitmap);
								photoL.setVisibility(View.VISIBLE);
							}
						}

					});
			if (cachedImage != null) {
				news_icon.setImageBitmap(cachedImage);
				photoL.setVisibility(View.VISIBLE);
			}
		}
	}

	protected void onDestroy() {
		super.onDestroy();

		// The WebView is taken out of its parent before destroy() is called on it.
		if (webLinear != null) {
			webLinear.removeAllViews();
		}
		if (webView != null) {
			webView.destroy();
		}

		// Clears the WebView file cache: each direct child of the cache directory is deleted, then
		// the directory itself, and then the two WebView databases.
		File file = CacheManager.getCacheFileBaseDir();
		if (file != null && file.exists() && file.isDirectory()) {
			for (File item : file.listFiles()) {
				item.delete();
			}
			file.delete();
		}
		thiscontext.deleteDatabase("webview.db");
		thiscontext.deleteDatabase("webviewCache.db");
	}

}
