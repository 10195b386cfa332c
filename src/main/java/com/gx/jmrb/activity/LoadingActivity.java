/*
 * Shows a splash picture saved on the device, signs the saved user back in when the
 * remember-password flag is "1", and fetches the category list so it can be split into shown and
 * hidden categories. State moves through the "UserInfo" shared preferences and the static lists on
 * JMRBApp. onCreate starts both background tasks, but only QueryTypeTask's result moves the app
 * forward: one second later it starts JMRBActivity and finishes this screen. The login result can
 * therefore arrive before or after the main screen opens.
 */
package com.gx.jmrb.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;

import cn.sharesdk.framework.ShareSDK;

import com.gx.jmrb.app.JMRBApp;
import com.gx.jmrb.bean.CategoryBean;
import com.gx.jmrb.bean.JsonBean;
import com.gx.jmrb.bean.UserInfoBean;
import com.gx.jmrb.net.AsyncImageLoader;
import com.gx.jmrb.net.ServiceApi;
import com.lotuseed.android.Lotuseed;

import java.util.List;

import org.json.JSONObject;

public class LoadingActivity extends Activity {
	private Bitmap bitmap;
	private ImageView loading_pic;
	private String pic_url;
	private Context thiscontext;
	private AsyncImageLoader asyncImageLoader;
	private ProgressDialog adapterDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Lotuseed.init(this);
		Lotuseed.onCrashLog(); 
		ShareSDK.initSDK(this);
		ShareSDK.setConnTimeout(20 * 1000);
		ShareSDK.setReadTimeout(20 * 1000);
		setContentView(R.layout.activity_laoding);
		JMRBApp.LHS = 1;
		JMRBApp.isEXE = false; // a new run after exit() in the same process
		thiscontext = LoadingActivity.this;
		// Passes this screen to the JMRBApp instance through addActivity, the same call
		// LoginActivity makes.
		JMRBApp.getInstance().addActivity(this);
		SharedPreferences preferences = thiscontext.getSharedPreferences(
				"UserInfo", MODE_PRIVATE);
		// LoginActivity's checkbox writes "1" or "0" to this key. The default "0" means a first
		// run never tries to sign in automatically.
		String isPaws = preferences.getString("isPaws", "0");
		// This value is only a path stem, because loading appends "_jmrb" before decoding. If no
		// file exists there, decodeFile returns null and the layout's own image stays in place.
		pic_url = preferences.getString("Loading_Address", "");
		loading(pic_url);
		if (isPaws.equals("1")) {
			String nameStr = preferences.getString("userName", "");
			String paswStr = preferences.getString("userPassword", "");
			// The order of the arguments matters, because doInBackground reads params[0] as the
			// name and params[1] as the password.
			new LoginTask().execute(nameStr, paswStr);
		}
		// Runs whether or not a login was started, so the main screen opens even without saved
		// credentials.
		new QueryTypeTask().execute();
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The bitmap is only released when the screen is destroyed, because the ImageView shows it
		// for as long as the screen is visible.
		if (bitmap != null) {
			bitmap.recycle();
		}
	}

	/**
	 * 加载Loading页面
	 * 
	 * @param pic_url
	 *            图片本地路径
	 */
	public void loading(String pic_url) {
		loading_pic = (ImageView) findViewById(R.id.loading_pic);
		try {
			// A very large image can exhaust memory. The catch below keeps the default picture
			// instead of crashing the splash screen.
			bitmap = BitmapFactory.decodeFile(pic_url + "_jmrb");
			if (bitmap != null) {
				loading_pic.setImageBitmap(bitmap);
			}
		} catch (OutOfMemoryError err) {
			err.printStackTrace();
		}
	}

	/**
	 * Signs the user in silently, with no dialog or toast. It only updates the saved profile and
	 * the "user" flag that other screens read.
	 */
	class LoginTask extends AsyncTask<String, String, JsonBean> {
		@Override
		protected JsonBean doInBackground(String... params) {
			ServiceApi objServiceApi = new ServiceApi(thiscontext);
			return objServiceApi.getapiLogin(params[0], params[1]);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JsonBean jsonBean) {
			try {
				// "00" is the success code. Any other code marks the user as signed out with "0".
				// A missing JSON key throws inside the try, and then no preference is written.
				if (jsonBean.getErrorcode().equals("00")) {
					JSONObject jsonItem = new JSONObject(jsonBean.getResponse());
					UserInfoBean userInfoBean = new UserInfoBean();
					userInfoBean.setUserId(jsonItem.getString("userId"));
					userInfoBean.setUserName(jsonItem.getString("userName"));
					userInfoBean.setUserPassword(jsonItem
							.getString("userPassword"));
					userInfoBean.setUserPhone(jsonItem.getString("userPhone"));
					userInfoBean.setUserPhoto(jsonItem.getString("userPhoto"));
					userInfoBean.setUserSex(jsonItem.getString("userSex"));
					userInfoBean.setUserType(jsonItem.getString("userType"));
					userInfoBean.setUserVerification(jsonItem
							.getString("userVerification"));
					SharedPreferences preferences = thiscontext
							.getSharedPreferences("UserInfo", MODE_PRIVATE);
					Editor editor = preferences.edit();
					editor.putString("userId", userInfoBean.getUserId());
					editor.putString("userName", userInfoBean.getUserName());
					// The password is stored under "Password", which LunTanActivity posts, and
					// also under "userPassword", which the next start reads back for this same
					// auto-login.
					editor.putString("Password", userInfoBean.getUserPassword());
					editor.putString("userPhone", userInfoBean.getUserPhone());
					editor.putString("userSex", userInfoBean.getUserSex());
					editor.putString("userPhoto", userInfoBean.getUserPhoto());
					editor.putString("userType", userInfoBean.getUserType());
					editor.putString("userVerification",
							userInfoBean.getUserVerification());
					editor.putString("user", "1");
					editor.putString("userPassword",
							userInfoBean.getUserPassword());
					editor.commit();
				} else {

					SharedPreferences preferences = thiscontext
							.getSharedPreferences("UserInfo", MODE_PRIVATE);
					Editor editor = preferences.edit();
					editor.putString("user", "0");
					editor.commit();
				}
			} catch (Exception e) {
				jsonBean.setErrorcode("05");
				jsonBean.setErrorcode(e.toString());
				String message = "message:" + e.toString();
			}
		}
	}

	/**
	 * Builds JMRBApp.typeList (the shown categories) and JMRBApp.noshowList (the hidden ones),
	 * then always schedules the move to the main screen.
	 */
	class QueryTypeTask extends AsyncTask<String, String, List<CategoryBean>> {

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
			if (myList != null) {

				if (myList!= null && myList.size() != 0) {
					SharedPreferences preferences = thiscontext
							.getSharedPreferences("UserInfo", MODE_PRIVATE);
					// 已显示栏目的id，以"&&"连接
					String toptitle_name = preferences.getString(
							"toptitle_name", "");
					// With no saved selection, the first seven categories are shown and saved. For
					// example, ids a through j give typeList a..g, toptitle_name
					// "a&&b&&c&&d&&e&&f&&g", and noshowList h, i, j.
					if (toptitle_name.length() == 0) {
						int size = myList.size();
						for (int i = 0; i < size; i++) {
							if (i < 7) {
								JMRBApp.typeList.add(myList.get(i));
								if (i == 0) {
									toptitle_name = myList.get(i).getId();
								} else {
									toptitle_name = toptitle_name + "&&"
											+ myList.get(i).getId();
								}
							} else {
								JMRBApp.noshowList.add(myList.get(i));
							}
						}
						Editor editor = preferences.edit();
						editor.putString("toptitle_name", toptitle_name);
						editor.commit();
					} else {
						// 单个栏目id没有"&&"，split后即为其本身
						String[] str_top = toptitle_name.split("&&");
						for(int i=0;i<str_top.length;i++){
							for (int j = 0; j < myList.size(); j++) {
								if (str_top[i].equals(myList.get(j).getId())) {
									JMRBApp.typeList.add(myList.get(j));
									// Removing an item while indexing is fine here, because the
									// break leaves the inner loop at once. The removal also keeps
									// a category from landing in noshowList.
									myList.remove(j);
									break;
								}
							}
						}
						// This branch replaces noshowList with the leftover items, while the
						// first-run branch appends to the existing list.
						JMRBApp.noshowList=myList;
					}
				}
			}
			// This runs even when the fetch returned null, so the app still opens with whatever
			// category lists it already holds. The one-second sleep happens on this worker thread,
			// not the UI thread.
			Thread splashTread = new Thread() {
				@Override
				public void run() {
					try {
						sleep(1000);
						Intent intent = new Intent(thiscontext,
								JMRBActivity.class);
						startActivity(intent);
						finish();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
			splashTread.start();
		}
	}
}
