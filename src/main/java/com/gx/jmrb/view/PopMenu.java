/*
 * Builds and immediately shows a full-screen popup over the article view, holding a three-column
 * grid of text-size buttons. Each button changes the WebView's default font size and the parent's
 * news_info text size together, then saves the new size as "textSize" in the "UserInfo"
 * preferences. The constructor shows the popup, so creating a PopMenu is what opens the menu.
 * Tapping the background around the grid, pressing Back, calling closemenu, or pressing Menu after
 * the first non-Back key event dismisses it.
 */
package com.gx.jmrb.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gx.jmrb.activity.R;
import com.gx.jmrb.bean.NewsBean;

public class PopMenu {
	private PopupWindow pw;
	private NewsBean thisNewsbean;
	private Button mHome, mReload, mClose, mAbout, mLogin;

	private Animation btn_anima_p, btn_anima_n, btn_anima_p1, btn_anima_n1;
	View view, parentview1;
	private static int int_left, int_right;
	private WebView thiswebView;
	ProgressDialog logoutDialog;
	private ProgressDialog dialog;
	private GridView grid1;
	private TextView news_info;
	private Context thiscontext;

	public PopMenu(Context contexts, View parentview,
			NewsBean newsBean,WebView webView) {
		thisNewsbean = newsBean;
		parentview1 = parentview;
		thiswebView = webView;
		thiscontext=contexts;
		int_left = 1;
		int_right = 1;
		view = ((LayoutInflater) contexts
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.menu, null);
		grid1 = (GridView) view.findViewById(R.id.menuGridChange);
		// news_info is looked up in the parent view, not the popup, so parentview must contain
		// that id; the size handlers call it without a null check.
		news_info = (TextView) parentview1.findViewById(R.id.news_info);
		grid1.setNumColumns(3);
		// title1 and drawables are field initializers, and these run before the constructor body,
		// so both arrays are already set here even though they are declared further down.
		grid1.setAdapter(new ImageAdapter(contexts, title1));
		menu = (LinearLayout) view.findViewById(R.id.menu);
		// The grid sits inside this layout, so only taps that miss a grid cell reach this listener
		// and close the popup.
		menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pw.dismiss();
			}
		});
		grid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// Positions follow title1: 0 enlarges, 1 resets, 2 shrinks. Each case updates the
				// WebView and news_info to the same size, so the two always match.
				switch (position) {
				case 0:
					if (thiswebView!=null) {
						int fontSize = thiswebView.getSettings().getDefaultFontSize();
						// One step per tap, for example a default size of 16 becomes 17, and 17 is
						// both applied and saved.
						fontSize = fontSize + 1;
						thiswebView.getSettings().setDefaultFontSize(fontSize);
						news_info.setTextSize(fontSize);
						SharedPreferences  preferences = thiscontext.getSharedPreferences(
								"UserInfo", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();//获取编辑器
						editor.putInt("textSize", fontSize);
						// commit writes synchronously, so the saved size is on disk before the
						// handler returns.
						editor.commit();//提交修改
					}
					break;
				case 1:
					if (thiswebView!=null) {
						// Sets a fixed 18 whatever the current size is, and saves 18 as well.
						thiswebView.getSettings().setDefaultFontSize(18);
						news_info.setTextSize(18);
						SharedPreferences  preferences =  thiscontext.getSharedPreferences(
								"UserInfo", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();//获取编辑器
						editor.putInt("textSize", 18);
						editor.commit();//提交修改
					}

					break;
				case 2:
					if (thiswebView!=null) {
						int fontSize = thiswebView.getSettings().getDefaultFontSize();
						// The same as case 0 with a step of -1, for example 17 becomes 16.
						fontSize = fontSize - 1;
						thiswebView.getSettings().setDefaultFontSize(fontSize);
						news_info.setTextSize(fontSize);
						SharedPreferences  preferences =  thiscontext.getSharedPreferences(
								"UserInfo", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();//获取编辑器
						editor.putInt("textSize", fontSize);
						editor.commit();//提交修改
					}
					break;
				case 3:
					pw.dismiss();
					break;
				default:
					break;
				}

			}
		});
		// The popup content has to take focus for the key listener below to see Back and Menu
		// events.
		view.setFocusableInTouchMode(true);
		// FILL_PARENT in both directions makes the popup cover the whole parent, so the
		// background-tap listener on menu can catch taps anywhere outside the grid.
		pw = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		pw.showAtLocation(parentview, Gravity.BOTTOM, 0, 0);
		pw.setFocusable(true); // 加上这个popupwindow中的GridView才可以接收点击事件
		pw.update();

		view.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					pw.setFocusable(false);
					pw.dismiss();
				} else if (keyCode == KeyEvent.KEYCODE_MENU && !first) {
					pw.setFocusable(false);
					pw.dismiss();
				} else

					first = false;
				return false;
			}
		});

	}

	public PopMenu(Context context, View parentview, boolean booleexit) {

	}

	/**
	 * 关闭菜单
	 */
	public void closemenu() {
		pw.dismiss();
	}

	private LinearLayout menu;




	private String[] title1 = { "放大", "正常", "缩小" };

	private int[] drawables = { R.drawable.btn_ziti, R.drawable.btn_ziti,
			R.drawable.btn_ziti };

	private boolean first = true;

	private boolean bexit = false;
	private int verint = Build.VERSION.SDK_INT;

	/**
	 * Builds a new cell for each position without reusing convertView. Each cell is a padded
	 * horizontal row with an icon and then an 18sp label, on the menu_bg background.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context context;
		private String[] title;

		public ImageAdapter(Context c, String[] btn_name) {
			context = c;
			title = btn_name;
		}

		@Override
		public int getCount() {
			// The count comes from the title array, three entries for title1, so the positions are
			// only 0 to 2.
			return title.length;
		}

		@Override
		public Object getItem(int position) {
			return title[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout linear = new LinearLayout(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			linear.setPadding(15, 15, 0, 15);
			linear.setOrientation(LinearLayout.HORIZONTAL);
			ImageView iv = new ImageView(context);
			// The icon is taken from the outer drawables array by the same position, so that array
			// must be at least as long as the titles passed in.
			iv.setBackgroundResource(drawables[position]);
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params2.gravity = Gravity.CENTER;
			linear.addView(iv, params2);
			linear.setBackgroundResource(R.drawable.menu_bg);
			TextView tv = new TextView(context);
			tv.setText(title[position]);
			tv.setTextSize(18);

			tv.setPadding(15, 0, 0, 0);

			LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params3.gravity = Gravity.CENTER;
			linear.addView(tv, params3);
			return linear;
		}
	}

	/**
	 * 检查版本
	 */
	private boolean chekcupdate(String newver) {
		SharedPreferences preferenes = thiscontext.getSharedPreferences(
				"version", Context.MODE_PRIVATE);
		String oldver = preferenes.getString("versionCode", "");
		return oldver.equals(newver) || newver.equals("0000");
	}

}
