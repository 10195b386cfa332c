/*
 * Shows the signed-in user's profile, read from the "UserInfo" SharedPreferences and the row count
 * of saved news from DatabaseHelper, and sends clicks to the edit-profile, phone, collection,
 * logout and avatar screens. Picking an avatar goes through onActivityResult, which puts the
 * chosen file's absolute path in pathName. The upload button reads that field and runs Userphoto
 * with the username and password captured in onCreate, so a pick must come before an upload. After
 * a successful upload, Userphoto runs LoginTask with the stored credentials, and LoginTask
 * rewrites every profile key in the same preferences, including the new photo path.
 */
package com.gx.jmrb.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gx.jmrb.app.JMRBApp;
import com.gx.jmrb.bean.JsonBean;
import com.gx.jmrb.bean.UserInfoBean;
import com.gx.jmrb.db.DatabaseHelper;
import com.gx.jmrb.net.AsyncImageLoader;
import com.gx.jmrb.net.ServiceApi;
import com.lotuseed.android.Lotuseed;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

public class UserInfoActivity extends Activity {
	TextView btn_back;
	private LinearLayout btn_quit;
	private TextView ed_userName;
	private TextView ed_gender;
	private TextView ed_phone;
	private LinearLayout layout_coll;
	private Context mContext;
	private AsyncImageLoader asyncImageLoader;
	private TextView c_num;
	private String userpws;
	private String username;
	/**
	 * Holds the saved-news count as text. It is computed once in onCreate, shown by showView and
	 * tested by the collection click; it is not recomputed in onResume.
	 */
	private String num = "0";
	/**
	 * Each task owns its own dialog field, so each onPostExecute dismisses only the dialog that
	 * its onPreExecute opened.
	 */
	private ProgressDialog adapterDialog;
	private ProgressDialog adapterDialog1;
	private ImageView btn_photo;
	private TextView yanz;
	private Button change_p;
	private Bitmap bitmap;
	private LinearLayout user_up;
	private TextView userType;
	/**
	 * Absolute path of the avatar image the user picked, or null if nothing has been picked yet.
	 * The rename fallback in onActivityResult can move it to a new name.
	 */
	private String pathName;
	private Button up_photo;
	private LinearLayout up_tel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		mContext = this;
		asyncImageLoader = new AsyncImageLoader();
		btn_back = (TextView) findViewById(R.id.btn_back);
		btn_quit = (LinearLayout) findViewById(R.id.btn_quit);
		ed_userName = (TextView) findViewById(R.id.ed_userName);
		ed_gender = (TextView) findViewById(R.id.ed_gender);
		ed_phone = (TextView) findViewById(R.id.ed_phone);
		layout_coll = (LinearLayout) findViewById(R.id.layout_coll);
		c_num = (TextView) findViewById(R.id.c_num);
		yanz = (TextView) findViewById(R.id.yanz);
		userType = (TextView) findViewById(R.id.userType);
		up_photo = (Button) findViewById(R.id.up_photo);
		user_up = (LinearLayout) findViewById(R.id.user_up);
		btn_photo = (ImageView) findViewById(R.id.btn_photo);
		up_tel = (LinearLayout) findViewById(R.id.up_tel);
		JMRBApp.getInstance().addActivity(this);
		// The credentials are read only here, so later writes to the preferences (for example by
		// LoginTask) do not change username or userpws until the activity is created again.
		SharedPreferences preferences = mContext.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		username = preferences.getString("userName", "");
		userpws = preferences.getString("Password", "");
		DatabaseHelper db = new DatabaseHelper(mContext);
		// This must run before showView, because showView copies num into c_num.
		num = String.valueOf(db.selectNewsBean().size());
		db.close();
		showView();
		// 设置返回事件
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		user_up.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, UpUserInfoActivity.class);
				startActivity(intent);
			}
		});

		// 退出登录
		btn_quit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 切换到登录页面
				Intent intent = new Intent(mContext, LoginActivity.class);
				// Logout sets only the "user" and "isPaws" flags to "0"; the other profile keys
				// stay stored. commit writes synchronously, so LoginActivity sees the flags when
				// it starts.
				SharedPreferences prefs = mContext.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("user", "0");
				editor.putString("isPaws", "0");

				editor.commit();
				startActivity(intent);
				finish();
			}
		});
		layout_coll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A count of exactly zero shows a no-favourites toast instead of opening
				// CollectionActivity.
				if (num.equals("0")) {
					Toast.makeText(mContext, "您暂无收藏新闻", Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent(mContext, CollectionActivity.class);
					startActivity(intent);
				}

			}
		});
		// 打开相册，选择图片
		btn_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 1 sends the picked content URI to the image branch of
				// onActivityResult.
				Intent intent = new Intent();
				intent.setType("image/*"); // 选择图片
				intent.setAction(Intent.ACTION_GET_CONTENT); // 得到图片的uri
				// 得到图片后返回结果
				startActivityForResult(intent, 1);

			}
		});
		up_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An upload needs a path from an earlier pick, and the existence check catches a
				// file that was moved or deleted after picking.
				if (pathName != null && pathName != "") {
					File file = new File(pathName);
					if (file.exists()) {
						new Userphoto().execute(username, userpws);
					} else {
						Toast.makeText(UserInfoActivity.this, "文件不存在", 300).show();
					}
				} else {
					Toast.makeText(mContext, "请点击头像选择图片", Toast.LENGTH_LONG).show();
				}
			}
		});
		up_tel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, UpUserTelActivity.class);
				startActivity(intent);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		Lotuseed.onResume(this);
		// Whenever this screen returns to the foreground while the app-wide JMRBApp.isEXE flag is
		// true, the whole process is terminated.
		if (JMRBApp.isEXE) {
			System.exit(0);
		}
	}

	public void onPause() {
		super.onPause();
		Lotuseed.onPause(this);
	}

	/**
	 * 通过uri获取文件的绝对路径
	 * 
	 * @param fileUrl
	 * @return
	 */
	private String getPathame(Uri fileUrl) {
		String fileName = null;
		Uri filePathUri = fileUrl;
		if (fileUrl != null) {
			if (fileUrl.getScheme().toString().compareTo("content") == 0) { // content://开头的uri
				Cursor cursor = mContext.getContentResolver().query(fileUrl, null, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					if (column_index >= 0) {
						fileName = cursor.getString(column_index); // 取出文件路径
					}
				}
				// The cursor is closed even when it has no rows or lacks the DATA column.
				if (cursor != null) {
					cursor.close();
				}
			} else if (fileUrl.getScheme().compareTo("file") == 0) { // file:///开头的uri
				filePathUri.toString();
				fileName = filePathUri.toString().replace("file://", "");
				// 替换file://
			}
		}
		return fileName;
	}

	/**
	 * Handles both pick results: request code 1 shows the chosen image, and request code 2 shows a
	 * video thumbnail. Cancelled picks and results without data are ignored.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			if (requestCode == 1) {
				// 获得图片的uri
				Uri selectedImage = data.getData();
				String[] filePathColumns = { MediaStore.Images.Media.DATA };
				Cursor c = getContentResolver().query(selectedImage, filePathColumns, null, null, null);
				// Reset first, so a lookup that fails leaves null instead of the previous pick's
				// path.
				pathName = null;
				if (c != null && c.moveToFirst()) {
					int columnIndex = c.getColumnIndex(filePathColumns[0]);
					pathName = columnIndex < 0 ? null : c.getString(columnIndex);
				}
				if (c != null) {
					c.close();
				}
				// 将uri转化为文件并设置给ImageView控件，没有路径时按文件不存在处理
				File file = new File(pathName == null ? "" : pathName);
				Log.i("", pathName + "");
				if (file.exists()) {
					final Uri uri = Uri.fromFile(file);
					// The image is loaded asynchronously through its file URI and, once loaded, is
					// shown on btn_photo.
					ImageLoader.getInstance().loadImage(uri.toString(), new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							File sdcardDir = Environment.getExternalStorageDirectory();
							String sdPath = sdcardDir.getPath() + "/JiangMen";
							// 加载失败时重命名文件后再次加载
							pathName = pathName.substring(0, pathName.lastIndexOf("/") + 1);
							pathName = pathName + System.currentTimeMillis() + ".jpg";
							File f = new File(pathName);
							file.renameTo(f);
							final Uri urif = Uri.fromFile(f);

							ImageLoader.getInstance().loadImage(urif.toString(), new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri, View view) {
								}

								@Override
								public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								}

								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									btn_photo.setImageBitmap(loadedImage);

								}

								@Override
								public void onLoadingCancelled(String imageUri, View view) {
								}
							});
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							btn_photo.setImageBitmap(loadedImage);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});

				} else {
					Toast.makeText(this, "文件不存在", 300).show();
				}
			} else if (requestCode == 2) {
				// The path is resolved through getPathame here, unlike the direct MediaStore query
				// in the request-code-1 branch.
				Uri uri = data.getData();
				pathName = getPathame(uri);
				if (bitmap != null) {
					// The placeholder goes into the view before the old thumbnail is recycled, so
					// the ImageView never holds a recycled bitmap.
					btn_photo.setImageResource(R.drawable.phone_img);
					bitmap.recycle();
				}
				ThumbnailUtils thumbnailUtils = new ThumbnailUtils();
				// MICRO_KIND asks for the smallest thumbnail. A null path gives a null bitmap,
				// which clears the image.
				bitmap = pathName == null ? null : thumbnailUtils.createVideoThumbnail(pathName, MediaStore.Video.Thumbnails.MICRO_KIND);
				btn_photo.setImageBitmap(bitmap);
			}
		}

	}

	/**
	 * Compresses the bitmap as JPEG at quality 90 into an in-memory stream and returns its bytes.
	 * It returns null if flush throws before the bytes are copied.
	 */
	public static byte[] getBitmapByte(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		byte[] buffer = null;
		try {
			out.flush();
			buffer = out.toByteArray();
			System.gc();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return buffer;
	}

	/**
	 * 加载用户数据
	 */
	private void showView() {
		// The userType label is shown only for "1", and the verification text reads verified only
		// for "1". A missing key defaults to "0".
		SharedPreferences preferences = mContext.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		String userTy = preferences.getString("userType", "0");
		String userVerification = preferences.getString("userVerification", "0");
		if (userTy.equals("1")) {
			userType.setVisibility(View.VISIBLE);
		} else {
			userType.setVisibility(View.GONE);
		}
		if (userVerification.equals("1")) {
			yanz.setText("(已验证)");
		} else {
			yanz.setText("(未验证)");
		}
		ed_userName.setText(preferences.getString("userName", "") + "");
		String sex = preferences.getString("userSex", "");
		// Only "0" shows female; any other value, including an empty string from a missing key,
		// shows male.
		if (sex.equals("0")) {
			ed_gender.setText("女");
		} else {
			ed_gender.setText("男");
		}
		ed_phone.setText(preferences.getString("userPhone", "") + "");
		c_num.setText(num);
		if (preferences.getString("userPhoto", "").length() > 0) {
			// The stored userPhoto value is a relative path appended to the server base URL.
			// FinalBitmap shows the default drawable until the download finishes.
			String url = "http://app.news.example:8088/" + preferences.getString("userPhoto", "");
			Log.i("", "@@@"+url);
			FinalBitmap.create(mContext).display(btn_photo, url, BitmapFactory.decodeResource(this.getResources(), R.drawable.moren_pg));

		} else {
			Toast.makeText(mContext, "请上传头像", 3000).show();
		}
	}
	/**
	 * Makes sure the directory exists, then returns a File for filePath + "/" + fileName without
	 * creating the file itself.
	 */
	public static File getFilePath(String filePath, String fileName) {
		File file = null;
		makeRootDirectory(filePath);
		try {
			file = new File(filePath + "/" + fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * mkdir creates only the last path component, so the parent directories must already exist.
	 * Exceptions are swallowed.
	 */
	public static void makeRootDirectory(String filePath) {
		File file = null;
		try {
			file = new File(filePath);
			if (!file.exists()) {
				file.mkdir();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 登陆
	 * 
	 */
	class LoginTask extends AsyncTask<String, String, JsonBean> {
		@Override
		protected JsonBean doInBackground(String... params) {
			// 在后台运行，获得服务端的数据，调用服务接口
			ServiceApi objServiceApi = new ServiceApi(mContext);
			return objServiceApi.getapiLogin(params[0], params[1]);
		}

		@Override
		protected void onPreExecute() { // 在doInBackground之前运行
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JsonBean jsonBean) { // 在doInBackground之后运行
			try {
				// 服务返回的错误号，00为成功
				String errorcode = jsonBean.getErrorcode();
				if (errorcode.equals("00")) {
					JSONObject jsonItem = new JSONObject(jsonBean.getResponse());
					// 保存用户信息
					UserInfoBean user = new UserInfoBean();
					// getString throws if a key is missing. Control then jumps to the catch block
					// before commit, so none of the new values are saved.
					user.setUserId(jsonItem.getString("userId"));
					user.setUserName(jsonItem.getString("userName"));
					user.setUserPassword(jsonItem.getString("userPassword"));
					user.setUserPhone(jsonItem.getString("userPhone"));
					user.setUserPhoto(jsonItem.getString("userPhoto"));
					user.setUserSex(jsonItem.getString("userSex"));
					user.setUserType(jsonItem.getString("userType"));
					user.setUserVerification(jsonItem.getString("userVerification"));
					// 把用户信息保存到手机中
					SharedPreferences preferences = mContext.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("userId", user.getUserId());
					editor.putString("userName", user.getUserName());
					// 用户密码
					editor.putString("Password", user.getUserPassword());
					// 手机
					editor.putString("userPhone", user.getUserPhone());
					// 性别
					editor.putString("userSex", user.getUserSex());
					// 用户头像Uri
					editor.putString("userPhoto", user.getUserPhoto());
					// 用户类型
					editor.putString("userType", user.getUserType());
					// 用户验证状态
					editor.putString("userVerification", user.getUserVerification());
					editor.putString("user", "1");
					// The password is stored under both "Password" and "userPassword"; onCreate
					// and Userphoto read "Password".
					editor.putString("userPassword", user.getUserPassword());
					editor.commit();
				} else {
					// 修改业务状态
					SharedPreferences preferences = mContext.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					// 用户是否登录成功
					editor.putString("user", "0");
					editor.commit();
				}
			} catch (Exception objException) {
				jsonBean.setErrorcode("05");
				jsonBean.setErrorcode(objException.toString());
				String message = "message:" + objException.toString();
			}
		}
	}

	/**
	 * 获取会员信息
	 * 
	 */
	class UserInfoTask extends AsyncTask<String, String, JsonBean> {

		@Override
		protected JsonBean doInBackground(String... params) {
			// 在后台运行，获得服务端的数据，调用服务接口
			ServiceApi objServiceApi = new ServiceApi(mContext);
			return objServiceApi.getUserInfo(params[0]);
		}

		@Override
		protected void onPreExecute() { // 在doInBackground之前运行
			super.onPreExecute();
			adapterDialog = ProgressDialog.show(mContext, "", "数据加载中，请稍后 …", true, true);
		}

		@Override
		protected void onPostExecute(JsonBean jsonBean) { // 在doInBackground之后运行
			if (adapterDialog != null) {
				adapterDialog.dismiss();
			}
			if (jsonBean != null) {
				jsonBean.getErrorcode().equals("00");
			}
		}
	}

	/**
	 * 上传用户单张图片
	 * 
	 */
	class Userphoto extends AsyncTask<String, String, JsonBean> {

		@Override
		protected JsonBean doInBackground(String... params) {
			// 在后台运行，获得服务端的数据，调用服务接口
			ServiceApi objServiceApi = new ServiceApi(mContext);
			JsonBean objJsonBean = null;
			if (pathName != null) {
				File f = new File(pathName);
				objJsonBean = objServiceApi.getUserphoto(params[0], params[1], f);
			} else {
				objServiceApi.getUserphoto(params[0], params[1], null);
				Toast.makeText(mContext, "请选择图片", Toast.LENGTH_LONG).show();
			}
			return objJsonBean;
		}

		@Override
		protected void onPreExecute() { // 在doInBackground之前运行
			super.onPreExecute();
			adapterDialog1 = ProgressDialog.show(mContext, "", "数据加载中，请稍后 …", true, true);
		}

		@Override
		protected void onPostExecute(JsonBean jsonBean) { // 在doInBackground之后运行
			if (adapterDialog1 != null) {
				adapterDialog1.dismiss();
			}
			// 服务返回的错误号，00为成功
			if (jsonBean != null && jsonBean.getErrorcode().equals("00")) {
				Toast.makeText(mContext, "上传成功", Toast.LENGTH_LONG).show();
				SharedPreferences preferences = mContext.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);

				String nameStr = preferences.getString("userName", "");

				String paswStr = preferences.getString("Password", "");
				// Logging in again re-downloads the profile, so the new photo path reaches the
				// preferences. The credentials are read fresh from the preferences, not from this
				// activity's fields.
				new LoginTask().execute(nameStr, paswStr);
			} else {
				Toast.makeText(mContext, "上传失败", Toast.LENGTH_LONG).show();
			}
		}
	}
}
