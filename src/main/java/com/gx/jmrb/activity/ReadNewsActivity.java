/*
 * Shows one news item fetched by id. onCreate wires the views and listeners, then starts NewsTask
 * with the "newsId" intent extra. On success, init(NewsBean) fills the header, loads the body HTML
 * into a freshly created WebView, shows a lead picture or video thumbnail, requests an advert, and
 * for type "1" switches to a swipeable gallery. The loaded newsBean is shared state: the collect,
 * share, comment and top_more listeners read it, and some of them return early until it is set.
 * Collection state lives in isColl and the star background, both refreshed by selectCollnews from
 * DatabaseHelper. Share results reach the user as toasts through handler.
 */
package com.gx.jmrb.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.CacheManager;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.gx.jmrb.app.JMRBApp;
import com.gx.jmrb.bean.NewsBean;
import com.gx.jmrb.bean.PhotoBean;
import com.gx.jmrb.bean.SerializableMap;
import com.gx.jmrb.db.DatabaseHelper;
import com.gx.jmrb.net.CommonUtil;
import com.gx.jmrb.net.ServiceApi;
import com.gx.jmrb.view.PopMenu;
import com.gx.jmrb.view.ShareDialog;
import com.gx.jmrb.view.ShareDialog.calldialogback;
import com.gx.jmrb.view.ShareTool;
import com.lotuseed.android.Lotuseed;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.util.EncodingUtils;

/**
 * The base class supplies httpResquest and the getHttpResultForTag callback, which this class uses
 * for the advert request.
 */
public class ReadNewsActivity extends BaseFragmentActivity {
	private TextView ed_comm;

	private Button btn_back;
	private Button bottom_shera;
	private Button bottom_collection;
	private Button bottom_comment;

	private RelativeLayout news_top;
	private ProgressDialog adapterDialog;

	private RelativeLayout tablelayoutid;

	private NewsBean newsBean;
	private Context thiscontext;
	private TextView news_title;
	private TextView news_time;
	private TextView news_info;
	private ImageView news_icon;
	private LinearLayout photoL;
	private TextView photoNum;
	private ImageView vid_img;
	private TextView news_source;
	private TextView activity_title;
	private LinearLayout webLinear;
	private ScrollView scroll;
	private String reandMode;
	private String newsId;
	private String url;
	private Bitmap cachedImage;
	// 一键分享
	ShareDialog mShareDialog;

	/**
	 * This tag is passed to httpResquest in request() and matched in getHttpResultForTag, so only
	 * the advert response is handled there.
	 */
	String ReadNewsActivitynet = "ReadNewsActivity";

	/**
	 * Looks up the header and bottom-bar views, so it must run after setContentView. The overload
	 * init(NewsBean) later fills these same views.
	 */
	private void init() {
		btn_back = (Button) findViewById(R.id.btn_back);
		bottom_shera = (Button) findViewById(R.id.bottom_shera);
		bottom_collection = (Button) findViewById(R.id.bottom_collection);
		bottom_comment = (Button) findViewById(R.id.bottom_comment);
		news_top = (RelativeLayout) findViewById(R.id.news_top);
		news_title = (TextView) findViewById(R.id.news_title);
		news_time = (TextView) findViewById(R.id.news_time);
		news_info = (TextView) findViewById(R.id.news_info);
		news_icon = (ImageView) findViewById(R.id.news_icon);
		vid_img = (ImageView) findViewById(R.id.vid_img);
	}

	@Override
	protected void initView() {

	}

	DisplayMetrics dm;

	private LinearLayout.LayoutParams lp;

	private LinearLayout line;

	WindowManager wm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout has to be set before any findViewById call below, or every lookup would
		// return null.
		setContentView(R.layout.activity_readnews);
		thiscontext = this;
		dm = new DisplayMetrics();
		// These options are shared by both imageLoader.displayImage calls in init(NewsBean). The
		// loading drawable stands in while loading and on empty or failed URLs, and RGB_565 uses
		// two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading)
				.showImageForEmptyUri(R.drawable.loading)
				.showImageOnFail(R.drawable.loading).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		this.getWindowManager().getDefaultDisplay().getMetrics(dm);

		// ShareSDK is initialised here, before any share can start. Both timeouts are 20000 ms,
		// i.e. 20 seconds.
		ShareSDK.initSDK(this);
		ShareSDK.setConnTimeout(20000);
		ShareSDK.setReadTimeout(20000);

		adimg = (ImageView) findViewById(R.id.adview);
		scroll = (ScrollView) findViewById(R.id.scroll);
		ed_comm = (TextView) findViewById(R.id.ed_comm);
		tablelayoutid = (RelativeLayout) findViewById(R.id.tablelayoutid);
		photoNum = (TextView) findViewById(R.id.photoNum);
		news_source = (TextView) findViewById(R.id.news_source);
		activity_title = (TextView) findViewById(R.id.activity_title);
		photoL = (LinearLayout) findViewById(R.id.photoL);
		webLinear = (LinearLayout) findViewById(R.id.webLinear);
		line = (LinearLayout) findViewById(R.id.line);
		lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		init();
		// The title extra is optional; when it is absent, the layout's own title text stays.
		String typeName = getIntent().getStringExtra("typeName");
		if (typeName != null) {
			activity_title.setText(typeName);
		}

		ed_comm.setOnClickListener(comment);
		bottom_comment.setOnClickListener(comment);
		bottom_shera.setOnClickListener(shareListener);
		bottom_collection.setOnClickListener(collection);
		// Without a "newsId" extra no task runs, so newsBean stays null and the screen keeps its
		// layout defaults.
		newsId = getIntent().getStringExtra("newsId");
		if (newsId != null) {
			NewsTask newsTask = new NewsTask();
			newsTask.execute(newsId);
		}

		listenerMethod();

		findViewById(R.id.top_more).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is built once, on the first tap, with the screen width at that
				// moment. Later taps reuse it. Until NewsTask has loaded an item there is nothing
				// to collect or share, so the tap does nothing.
				if (newsBean == null) {
					return;
				}
				if (mShareDialog == null) {
					int width = getWindowManager().getDefaultDisplay()
							.getWidth();
					mShareDialog = new ShareDialog(thiscontext, width,
							new calldialogback() {

								@Override
								public void coll(int num, NewsBean bean) {
									// num 1 toggles the collection; 2 to 7 each pick one ShareSDK
									// platform NAME constant, e.g. num 3 gives Wechat.NAME. Any
									// other value leaves name empty and still calls showShare.
									if (num == 1) {
										DatabaseHelper db = new DatabaseHelper(
												thiscontext);
										// The toggle works by asking the database whether this id
										// is stored: if so the row is deleted, otherwise the bean
										// is inserted.
										boolean isColl = db
												.selectCollNews(bean.getNewsId());
										if (isColl) {

											db.deleteCollNews(bean.getNewsId());
											Toast.makeText(thiscontext,
													"取消收藏成功", 2).show();

										} else {
											db.collectionNews(bean);
											Toast.makeText(thiscontext,
													"收藏成功,可在更多界面查看", Toast.LENGTH_LONG).show();

										}

										db.close();
										// Re-reads the database so isColl and the bottom star
										// match what the dialog just changed. It uses the newsId
										// field, which onPostExecute set from the loaded item.
										selectCollnews(newsId);
									} else {

										String name = "";
										if (num == 2) {
											name = WechatMoments.NAME;
										} else if (num == 3) {
											name = Wechat.NAME;
										} else if (num == 4) {
											name = QQ.NAME;
										} else if (num == 5) {
											name = QZone.NAME;
										} else if (num == 6) {
											name = TencentWeibo.NAME;
										} else if (num == 7) {
											name = SinaWeibo.NAME;
										}

										// The news title is passed both as the share title and as
										// its text, with the big icon as image and the share URL
										// as link.
										ShareTool.showShare(
												ReadNewsActivity.this,
												newsBean.getNewsTitle(),
												newsBean.getNewsTitle(),
												newsBean.getNewsIcon_big(),
												newsBean.getnewsShareurl(),
												name, mShareCallBack);

									}
								}
							});
				}
				mShareDialog.show(newsBean);
			}
		});
	}

	public void share(String name, String path) {
	}

	// 广告参数
	ImageView adimg;

	// 请求广告
	public void request() {

		// Asks ServiceApi for the advert URL for argument "4" and sends an empty parameter map.
		// The answer arrives in getHttpResultForTag under ReadNewsActivitynet. init(NewsBean)
		// calls this once per successful load.
		HashMap<String, String> lastmap = new HashMap<String, String>();
		ServiceApi service = new ServiceApi(thiscontext);
		String url = service.getapiqueryadsurl("4");
		httpResquest(ReadNewsActivitynet, url, 1, lastmap);
	}

	@SuppressWarnings({ "unchecked", "unused" })
	@Override
	protected void getHttpResultForTag(String tag,
			HashMap<String, Object> result) {
		// The base handling runs first, then this class reacts only to its own tag.
		super.getHttpResultForTag(tag, result);

		if (tag.equals(ReadNewsActivitynet)) {
			// The response is expected as result["response"]["item"], a list of maps. Only the
			// first map is used; an empty list leaves adimg as it is.
			List<HashMap<String, Object>> list = (List<HashMap<String, Object>>) ((HashMap<String, Object>) result
					.get("response")).get("item");
			if (list.size() > 0) {
				final HashMap<String, Object> map = list.get(0);

				FinalBitmap fb = FinalBitmap.create(thiscontext);
				// The advert image URL is the map's "adSrc" value after CommonUtil.UrlName.
				fb.display(adimg,
						CommonUtil.UrlName((String) map.get("adSrc")));
				adimg.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								ShowADViewActivity.class);
						Bundle bundle = new Bundle();
						// The whole advert map is wrapped in a SerializableMap so it can travel in
						// the Intent extras under the key "bean".
						SerializableMap serializableMap = new SerializableMap();
						serializableMap.setMap(map);
						bundle.putSerializable("bean", serializableMap);
						intent.putExtras(bundle);
						startActivity(intent);

					}
				});
			}

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Builds a PopMenu with the current newsBean and webView, both null until NewsTask
		// finishes. Returning false keeps the system options menu from being shown.
		new PopMenu(thiscontext, findViewById(R.id.tablelayoutid), newsBean,
				webView);
		return false;

	}

	/**
	 * Caches the result of the last database lookup in selectCollnews. The bottom collection
	 * button decides between delete and insert from it.
	 */
	private boolean isColl;

	/**
	 * Queries the collection table for newsId, stores the answer in isColl and shows the tapped or
	 * plain favourite background to match.
	 */
	public void selectCollnews(String newsId) {

		DatabaseHelper db = new DatabaseHelper(thiscontext);
		isColl = db.selectCollNews(newsId);
		db.close();

		if (isColl) {
			bottom_collection
					.setBackgroundResource(R.drawable.menu_favorite_tapped);
		} else {
			bottom_collection.setBackgroundResource(R.drawable.menu_favorite);
		}

	}

	// 点击监听
	private void listenerMethod() {
		news_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (newsBean.getNews_type().equals("2")) {// 视频

					Intent intent = new Intent();
					Uri uri = Uri.parse(newsBean.getNewsVideoUrl());
					intent.setDataAndType(uri, "video/*");
					intent.setAction(Intent.ACTION_VIEW);
					startActivity(intent);

				} else {

					// When the item has no picture list, a one-element list is built from the big
					// icon, so the viewer always gets at least one photo.
					List<PhotoBean> list = new ArrayList<PhotoBean>();
					if (newsBean.getPic_list() != null
							&& newsBean.getPic_list().size() != 0) {
						list.addAll(newsBean.getPic_list());
					} else {
						PhotoBean photoBean = new PhotoBean();
						photoBean.setNewspic(newsBean.getNewsIcon_big());
						photoBean.setPhotoSpicture("新闻配图");
						list.add(photoBean);
					}

					if (list != null && list.size() != 0) {
						Intent intent = new Intent(thiscontext,
								ReadPhotoActivity.class);
						// The list is handed over through the static JMRBApp.photolist, not an
						// intent extra, so ReadPhotoActivity must read it from there.
						JMRBApp.photolist = list;
						startActivity(intent);
					}

				}

			}
		});
		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
				// Called right after finish so the zoom animation replaces the default exit
				// transition.
				overridePendingTransition(R.anim.anim_zoom_in,
						R.anim.anim_zoom_out);
			}
		});
	}

	@Override
	public void onResume() {

		super.onResume();
		// The Lotuseed onResume/onPause calls bracket each visible period of this screen for the
		// analytics session.
		Lotuseed.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		Lotuseed.onPause(this);
	}

	/**
	 * Each callback only posts a message holding the toast text to handler. The toast is then
	 * shown from handleMessage on handler's thread, not on whatever thread ShareSDK calls back on.
	 */
	PlatformActionListener mShareCallBack = new PlatformActionListener() {

		@Override
		public void onCancel(Platform platform, int action) {
			Message msg = handler.obtainMessage();
			msg.obj = "分享取消";
			handler.sendMessage(msg);
		}

		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> res) {
			Message msg = handler.obtainMessage();
			msg.obj = "分享成功";
			handler.sendMessage(msg);
		}

		@Override
		public void onError(Platform platform, int action, Throwable throwable) {
			Log.i("", "onError" + throwable.toString());
			Message msg = handler.obtainMessage();
			msg.obj = "分享失败";
			handler.sendMessage(msg);
		}
	};

	/**
	 * Created without a Looper argument while the activity is built, so it binds to the main
	 * thread's looper. handleMessage assumes msg.obj is a String, which holds for the three share
	 * callbacks that send to it.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			Toast.makeText(ReadNewsActivity.this, (String) msg.obj, 300).show();
		};
	};

	/**
	 * Replaced with a new instance on every init(NewsBean) and destroyed in onDestroy.
	 */
	private WebView webView;
	final String mimeType = "text/html";
	final String encoding = "utf-8";

	@SuppressWarnings("deprecation")
	private void init(NewsBean newsBean) {
		bottom_comment.setText(newsBean.getCommCount());
		news_icon.setImageDrawable(null);
		photoL.setVisibility(View.GONE);
		scroll.scrollTo(0, 0);
		webLinear.removeAllViews();
		webView = new WebView(this);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.setScrollbarFadingEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// JavaScript must stay enabled for the script in the generated page that sets the line
		// height.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLayoutAlgorithm(
				LayoutAlgorithm.SINGLE_COLUMN);

		// The font size comes from the "UserInfo" preferences key "textSize". A missing key reads
		// as 0, which becomes 18.
		SharedPreferences preferences = thiscontext.getSharedPreferences(
				"UserInfo", Context.MODE_PRIVATE);
		fontSize = preferences.getInt("textSize", 0);
		if (fontSize == 0) {
			fontSize = 18;
		}

		webView.getSettings().setDefaultFontSize(fontSize);
		webLinear.addView(webView, lp);

		// With pictures, photoNum shows the count and news_icon the first picture. Without them,
		// the video marker and the count are hidden.
		if (newsBean.getPic_list() == null
				|| newsBean.getPic_list().size() == 0) {// 没有图片，直接加载数据

			vid_img.setVisibility(View.GONE);
			photoNum.setVisibility(View.GONE);

		} else {
			photoNum.setText("共" + newsBean.getPic_list().size()
					+ "张图片,点击查看大图");
			photoNum.setVisibility(View.VISIBLE);
			if (newsBean.getPic_list() != null
					&& newsBean.getPic_list().size() != 0) {
				// url already holds the UrlName result, and displayImage passes it through UrlName
				// a second time.
				url = CommonUtil.UrlName(newsBean.getPic_list().get(0)
						.getNewspic());
				photoL.setVisibility(View.VISIBLE);
				ImageLoaderConfiguration config = ImageLoaderConfiguration
						.createDefault(thiscontext);
				// Initialize ImageLoader with configuration.
				imageLoader.init(config);
				imageLoader
						.displayImage(CommonUtil.UrlName(url), news_icon, options);
			}

		}

		// The video branch runs after the picture branch and overrides its text, url and icon. The
		// icon is stretched to a fixed height of 320 pixels.
		if (newsBean.getNews_type().equals("2")) {// 视频
			photoNum.setText("点击图片播放视频");
			photoNum.setVisibility(View.VISIBLE);
			vid_img.setVisibility(View.VISIBLE);
			news_icon.setScaleType(ScaleType.FIT_XY);
			news_icon.getLayoutParams().height = 320;
			if (newsBean.getNewsIcon_big() != null) {
				url = CommonUtil.UrlName(newsBean.getNewsIcon_big());
				photoL.setVisibility(View.VISIBLE);
				ImageLoaderConfiguration config = ImageLoaderConfiguration
						.createDefault(thiscontext);
				// Initialize ImageLoader with configuration.
				imageLoader.init(config);
				imageLoader
						.displayImage(CommonUtil.UrlName(url), news_icon, options);
			}
		}

		// Source and time are set only when non-empty; otherwise the views keep the text they
		// already had.
		if (newsBean.getNews_Source() != null
				&& !newsBean.getNews_Source().equals("")) {
			news_source.setText("来源: " + newsBean.getNews_Source());
		}
		if (newsBean.getNewsTime() != null
				&& !newsBean.getNewsTime().equals("")) {
			news_time.setText("时间: " + newsBean.getNewsTime());
		}
		news_title.setText(newsBean.getNewsTitle());

		// The body is wrapped in a page with a light grey background and justified text. The bytes
		// are decoded as UTF-8, which is also Android's default charset, so the round trip leaves
		// the text as it was.
		String data = newsBean.getNewsInfo();
		String strUrl = "<html> \n<head> \n<style type=\"text/css\"> \n"
				+ "body {"
				+ "background-color: #F0F0F0;text-align:justify"
				+ "}\n" + "</style> \n" + "</head> \n" + "<body>"
				+ EncodingUtils.getString(data.getBytes(), "UTF-8")
				+ "</body> \n" + "<script>  "
				+ "document.body.style.lineHeight = 1.5 "
				+ // 行高
				"</script> \n " + "</html>";
		// A null base URL with the "text/html" type and "utf-8" encoding fields loads the string
		// as HTML.
		webView.loadDataWithBaseURL(null, strUrl, mimeType, encoding, null);// 此处是把字符串作为HTML载入
		request();
		line.setVisibility(View.VISIBLE);

		// Type "1" is a gallery: the scroll view is hidden, the pager is shown and the bars are
		// darkened.
		if (newsBean.getNews_type().equals("1")) {// 图集新闻

			findViewById(R.id.scroll).setVisibility(View.GONE);
			findViewById(R.id.viewpager).setVisibility(View.VISIBLE);

			findViewById(R.id.news_top).setBackgroundColor(Color.BLACK);
			findViewById(R.id.tablelayoutid).setBackgroundColor(Color.BLACK);
			findViewById(R.id.news_bottom).setBackgroundColor(
					Color.parseColor("#1E1E1E"));
			findViewById(R.id.bottom_comment).setBackgroundColor(
					Color.parseColor("#141414"));
			findViewById(R.id.line_2).setVisibility(View.GONE);

			Toast.makeText(this, "长按图片可以保存.", 3000).show();

			final List<PhotoBean> list = newsBean.getPic_list();

			// One layout is inflated per photo in advance, so instantiateItem and destroyItem add
			// and remove the same view for a position. The page count equals list.size().
			final List<LinearLayout> viewlist = new ArrayList<LinearLayout>();

			ViewPager pager = (ViewPager) findViewById(R.id.viewpager_content);
			for (int i = 0; i < list.size(); i++) {

				LinearLayout layout = (LinearLayout) LayoutInflater.from(
						thiscontext).inflate(R.layout.imageview_about, null);

				viewlist.add(layout);

				final int num = i;
				layout.setOnLongClickListener(new OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						Toast.makeText(ReadNewsActivity.this, "开始保存图片.",
								3000).show();
						// Saving needs mounted external storage; files go into a fixed folder
						// under its root, which getFilePath creates when missing.
						if (Environment.MEDIA_MOUNTED.equals(Environment
								.getExternalStorageState())) {
							File sdcardDir = Environment
									.getExternalStorageDirectory();
							String path = sdcardDir.getPath() + "/JiangMen";
							FinalHttp mFinalHttp = new FinalHttp();
							PhotoBean mPhotoBean = list.get(num);

							String url = mPhotoBean.getNewspic();
							// The file name comes from url.hashCode(), so the same URL always maps
							// to the same file and a second long press skips the download; a
							// failed download deletes its partial file so it is tried again. Hash
							// codes can be negative, giving names such as "-123.jpg".
							final File f = getFilePath(path, url.hashCode()
									+ ".jpg");
							if (!f.exists()) {
								mFinalHttp.download(url, f.getAbsolutePath(),
										true, new AjaxCallBack<File>() {
											@Override
											public void onFailure(Throwable t,
													int errorNo, String strMsg) {
												super.onFailure(t, errorNo,
														strMsg);
												Log.i("", strMsg);
												f.delete();
												Toast.makeText(
														ReadNewsActivity.this,
														"图片保存失败", 3000).show();
											}

											@Override
											public void onSuccess(File t) {
												super.onSuccess(t);
												Toast.makeText(
														ReadNewsActivity.this,
														"图片成功保存在"
																+ f.getAbsolutePath(),
														3000).show();
											}
										});
							} else {
								Toast.makeText(
										ReadNewsActivity.this,
										"图片成功保存在" + f.getAbsolutePath(), 3000)
										.show();
							}

						} else {
							Toast.makeText(ReadNewsActivity.this,
									"没有检测到SD卡,不能保存图片.", 3000).show();
						}
						// Returning false reports the long click as not consumed.
						return false;
					}
				});

			}

			// The adapter uses the View-based PagerAdapter overloads. isViewFromObject compares by
			// identity because instantiateItem returns the layout itself as the key.
			pager.setAdapter(new PagerAdapter() {

				@Override
				public void destroyItem(View container, int position,
						Object object) {
					((ViewPager) container).removeView(viewlist.get(position));
				}

				@Override
				public int getCount() {
					Log.i("", list.size() + "");
					return list.size();
				}

				@Override
				public Object instantiateItem(View container, int position) {
					Log.i("", list.get(position).getPhotoSpicture());

					PhotoBean bean = list.get(position);
					LinearLayout layout = viewlist.get(position);
					ImageView img = (ImageView) layout.findViewById(R.id.img);
					((ViewPager) container).addView(layout);
					// FinalBitmap loads the photo's URL as stored, without UrlName, into that
					// page's ImageView.
					FinalBitmap fb = FinalBitmap.create(thiscontext);
					fb.display(img, bean.getNewspic());

					return layout;
				}

				@Override
				public boolean isViewFromObject(View view, Object object) {
					return view == object;
				}
			});

		}
	}

	private View.OnClickListener shareListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Sends plain text through the system share chooser. With a loaded item the text is
			// the synopsis, with the news URL and a hashtag appended when the URL is non-empty.
			// Before loading, a fixed promotional text is sent.
			Intent mIntent = new Intent(Intent.ACTION_SEND);
			if (newsBean != null) {
				/* 设置文本格式 */
				mIntent.setType("text/plain");
				/* 设置标题 */
				mIntent.putExtra(Intent.EXTRA_SUBJECT, "江门日报新闻分享");
				/* 设置内容 */
				if (newsBean.getNews_url() == null
						|| newsBean.getNews_url().equals("")) {
					mIntent.putExtra(Intent.EXTRA_TEXT,
							newsBean.getNews_synopsis());
				} else {
					mIntent.putExtra(Intent.EXTRA_TEXT,
							newsBean.getNews_synopsis() + "  "
									+ newsBean.getNews_url()
									+ " #@江门日报 手机客户端#");
				}

			} else {
				/* 设置文本格式 */
				mIntent.setType("text/plain");
				/* 设置标题 */
				mIntent.putExtra(Intent.EXTRA_SUBJECT, "分享江门日报");
				/* 设置内容 */
				mIntent.putExtra(Intent.EXTRA_TEXT,
						"江门日报,本地,权威  #@江门日报 手机客户端#");
			}

			startActivity(mIntent);

		}
	};

	private int i = 0;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private int fontSize;
	private View.OnClickListener comment = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// Passes newsId along with the time and title text currently shown, so before loading
			// those are the layout's defaults.
			Intent intent = new Intent(thiscontext, CommentActivity.class);
			intent.putExtra("newsId", newsId);
			intent.putExtra("time", news_time.getText().toString());
			intent.putExtra("title", news_title.getText().toString());
			startActivity(intent);
			overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		}
	};
	private NewsBean ADNewsBean;
	DisplayImageOptions options;

	private View.OnClickListener collection = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// isColl is only refreshed by selectCollnews. Until a news item has loaded there is
			// nothing to collect, so the tap does nothing.
			if (newsBean == null) {
				return;
			}
			// Chooses between delete and insert from the cached isColl, then selectCollnews
			// re-reads the database and updates the star.
			DatabaseHelper db = new DatabaseHelper(thiscontext);
			if (isColl) {
				db.deleteCollNews(newsId);
				Toast.makeText(thiscontext, "取消收藏成功", 2).show();
				selectCollnews(newsId);
			} else {
				db.collectionNews(newsBean);
				Toast.makeText(thiscontext, "收藏成功,可在更多界面查看", Toast.LENGTH_LONG).show();
				selectCollnews(newsId);
			}
			db.close();

		}
	};

	@Override
	protected void onDestroy() {
		// The WebView is taken out of its parent before destroy. Then the WebView cache files and
		// the two WebView databases are removed.
		super.onDestroy();
		if (webLinear != null)
			webLinear.removeAllViews();
		if (webView != null)
			webView.destroy();

		if (cachedImage != null) {
			cachedImage.recycle();
			cachedImage = null;
		}

		// The null check covers platforms where CacheManager returns no cache directory.
		File cacheDir = CacheManager.getCacheFileBaseDir();
		if (cacheDir != null && cacheDir.exists()
				&& cacheDir.isDirectory()) {
			// Only direct children are deleted. File.delete fails on a directory that still holds
			// entries, so the folder itself is removed only once it is empty.
			for (File item : cacheDir.listFiles()) {
				item.delete();
			}
			cacheDir.delete();
		}
		thiscontext.deleteDatabase("webview.db");
		thiscontext.deleteDatabase("webviewCache.db");

	}

	/**
	 * Fetches the item off the UI thread in doInBackground, while a cancelable progress dialog is
	 * shown. A null result shows an error toast and fills nothing.
	 */
	class NewsTask extends AsyncTask<String, String, NewsBean> {
		@Override
		protected NewsBean doInBackground(String... params) {

			ServiceApi objServiceApi = new ServiceApi(thiscontext);
			return objServiceApi.getNewsInfo(params[0]);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			adapterDialog = ProgressDialog.show(thiscontext, "", "数据加载中，请稍后 …",
					true, true);

		}

		@Override
		protected void onPostExecute(NewsBean result) {

			super.onPostExecute(result);
			adapterDialog.dismiss();
			if (result != null) {
				newsBean = result;
				// newsId is replaced by the loaded item's id, which the collection, comment and
				// dialog code then use.
				newsId = result.getNewsId();
				init(result);
				selectCollnews(newsId);
			} else {
				Toast.makeText(thiscontext, "连接异常,请重试", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * 获取文件存放路径
	 */
	public static File getFilePath(String path, String fileName) {
		// Makes sure the folder exists, then returns a File for the name inside it; the file
		// itself is not created here.
		File file = null;
		makeRootDirectory(path);
		try {
			file = new File(path + "/" + fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * 创建文件夹
	 */
	public static void makeRootDirectory(String filePath) {
		// mkdir creates only the last path component, so the parent must already exist; the
		// external storage root passed in by the caller does.
		File file = null;
		try {
			file = new File(filePath);
			if (!file.exists()) {
				file.mkdir();
			}
		} catch (Exception e) {
		}
	}
}
