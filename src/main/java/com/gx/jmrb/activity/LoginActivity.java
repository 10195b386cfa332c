/*
 * Handles the login form. It checks that both fields are filled, sends the credentials through
 * ServiceApi in the background behind a progress dialog, and on success saves the profile to the
 * "UserInfo" preferences. It then opens UserInfoActivity with the parsed bean and closes this
 * screen. A failed login shows the server's message instead. The checkbox stores the "isPaws" flag
 * that LoadingActivity reads on the next start, and it also decides whether the password is kept
 * under "userPassword".
 */
package com.gx.jmrb.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gx.jmrb.app.JMRBApp;
import com.gx.jmrb.bean.JsonBean;
import com.gx.jmrb.bean.UserInfoBean;
import com.gx.jmrb.net.ServiceApi;
import com.lotuseed.android.Lotuseed;

import org.json.JSONObject;

public class LoginActivity extends Activity {

	private Context mContext;
	private Button btn_login;
	private Button btn_regis;
	private EditText ed_pasw;
	private EditText ed_name;
	private ProgressDialog adapterDialog;
	TextView btn_back;
	private CheckBox cbox_paws;
	/**
	 * Starts as false and only changes when the checkbox is toggled. A box that is never touched
	 * on this screen therefore leads to a cleared "userPassword".
	 */
	private Boolean isPaws= false;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		mContext = LoginActivity.this;
		ed_pasw = (EditText) findViewById(R.id.ed_pasw);
		ed_name = (EditText) findViewById(R.id.ed_name);
		btn_regis = (Button) findViewById(R.id.btn_regis);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_back = (TextView) findViewById(R.id.btn_back);
		cbox_paws = (CheckBox) findViewById(R.id.cbox_paws);
		// The listener is a field initializer, so it already exists by the time onCreate runs.
		cbox_paws.setOnCheckedChangeListener(checkedChangeListener);
		JMRBApp.getInstance().addActivity(this);

		btn_login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both values are trimmed, so input made only of spaces counts as empty and gets
				// the matching prompt.
				String userName = ed_name.getText().toString().trim();
				String pasw = ed_pasw.getText().toString().trim();
				if (userName.equals("")) {
					Toast.makeText(mContext, "请输入用户名", Toast.LENGTH_LONG).show();
				} else if (pasw.equals("")) {
					Toast.makeText(mContext, "请输入密码", Toast.LENGTH_LONG).show();
				} else {
					new LoginTask().execute(userName, pasw);
				}

			}
		});

		btn_regis.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, RegistrationActivity.class);
				startActivity(intent);
			}

		});

		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});

	}

	/**
	 * 保存用户名密码
	 */
	CheckBox.OnCheckedChangeListener checkedChangeListener = new CheckBox.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// The flag is saved the moment the box changes, even before any login succeeds.
			// LoadingActivity will then try an auto-login with whatever name and password are
			// stored.
			if (isChecked) {
				SharedPreferences prefs = mContext.getSharedPreferences(
						"UserInfo", MODE_PRIVATE);
				Editor editor = prefs.edit();
				editor.putString("isPaws", "1");
				editor.commit();
				isPaws = true;
			} else {
				SharedPreferences prefs = mContext.getSharedPreferences(
						"UserInfo", MODE_PRIVATE);
				Editor editor = prefs.edit();
				editor.putString("isPaws", "0");
				editor.commit();
				isPaws = false;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		Lotuseed.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		Lotuseed.onPause(this);
	}

	class LoginTask extends AsyncTask<String, String, JsonBean> {
		@Override
		protected JsonBean doInBackground(String... params) {
			ServiceApi objServiceApi = new ServiceApi(mContext);
			return objServiceApi.getapiLogin(params[0], params[1]);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog spins indefinitely and can be cancelled. Cancelling only hides it; the
			// task keeps running and onPostExecute still acts on the result.
			adapterDialog = ProgressDialog.show(mContext, "", "数据加载中，请稍后 …",
					true, true);
		}

		@Override
		protected void onPostExecute(JsonBean jsonBean) {
			if (adapterDialog != null) {
				adapterDialog.dismiss();
			}
			try {

				// Only "00" counts as success. Any other code falls through to the toast showing
				// the server message.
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
					Intent intent = new Intent(mContext, UserInfoActivity.class);
					SharedPreferences preferences = mContext
							.getSharedPreferences("UserInfo", MODE_PRIVATE);
					Editor editor = preferences.edit();
					editor.putString("userId", userInfoBean.getUserId());
					editor.putString("userName", userInfoBean.getUserName());
					// "Password" is always written, because LunTanActivity posts it.
					// "userPassword", which auto-login reads, is kept only when the box is ticked.
					editor.putString("Password", userInfoBean.getUserPassword());
					editor.putString("userPhone", userInfoBean.getUserPhone());
					editor.putString("userSex", userInfoBean.getUserSex());
					editor.putString("userPhoto", userInfoBean.getUserPhoto());
					editor.putString("userType", userInfoBean.getUserType());
					editor.putString("userVerification",
							userInfoBean.getUserVerification());
					editor.putString("user", "1");
					if(isPaws){
						editor.putString("userPassword", userInfoBean.getUserPassword());
					
					}else{
						editor.putString("userPassword", "");
					}
					editor.commit();
					Bundle bundle = new Bundle();
					// The whole bean goes to UserInfoActivity under the key "UserInfoBean", so
					// that screen does not need to read the preferences again.
					bundle.putSerializable("UserInfoBean", userInfoBean);
					intent.putExtras(bundle);
					startActivity(intent);
					// Finishing here means Back from the profile screen does not return to the
					// login form.
					finish();
				} else {

					// String.valueOf turns a null message into the text "null" instead of
					// throwing.
					Toast.makeText(mContext, String.valueOf(jsonBean.getMsg()), Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				jsonBean.setErrorcode("05");
				jsonBean.setErrorcode(e.toString());
				String message = "message:" + e.toString();
				Toast.makeText(mContext, "登录失败", Toast.LENGTH_LONG)
						.show();
			}
		}
	}
}
