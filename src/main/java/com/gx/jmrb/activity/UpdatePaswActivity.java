/*
 * Lets a signed-in user change their password. Three fields are checked on the device, then
 * UpdateTask sends the stored user id with the old and new password. On success the stored login
 * in "UserInfo" is cleared and the user is sent to LoginActivity to sign in again; otherwise the
 * server's message is shown.
 */
package com.gx.jmrb.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.gx.jmrb.app.JMRBApp;
import com.gx.jmrb.bean.JsonBean;
import com.gx.jmrb.net.ServiceApi;
import com.lotuseed.android.Lotuseed;

public class UpdatePaswActivity extends Activity {
	private Context mContext;
	private EditText old_pasw, new_pasw, new_pasw2;
	private Button btn_submit;
	private ProgressDialog adapterDialog;
	private String id;
	private Button bt_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updatepasw);
		mContext = this;
		old_pasw = (EditText) findViewById(R.id.old_pasw);
		new_pasw2 = (EditText) findViewById(R.id.new_pasw2);
		new_pasw = (EditText) findViewById(R.id.new_pasw);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		bt_back= (Button) findViewById(R.id.btn_back);

		SharedPreferences userInfoSp = mContext.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		// With no stored id the default "0" is sent to the server as it stands.
		id = userInfoSp.getString("userId", "0");
		JMRBApp.getInstance().addActivity(this);
		
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String old_paswStr = old_pasw.getText().toString().trim();
				String paswStr = new_pasw.getText().toString().trim();
				String paswStr2 = new_pasw2.getText().toString().trim();
				// Checks run in order and only the first failure is reported; the request is sent
				// only when both new-password entries match exactly after trimming.
				if (old_paswStr.equals("")) {
					Toast.makeText(mContext, "请输入旧密码", Toast.LENGTH_LONG).show();
				} else if (paswStr.equals("")) {
					Toast.makeText(mContext, "请输入新密码", Toast.LENGTH_LONG).show();
				} else if (paswStr2.equals("")) {
					Toast.makeText(mContext, "请重新输入新密码", Toast.LENGTH_LONG).show();
				} else if (!paswStr2.equals(paswStr)){
					Toast.makeText(mContext, "新密码输入不一致", Toast.LENGTH_LONG).show();
				}else {
					new UpdateTask().execute(id, old_paswStr, paswStr);
				}
			}
		});
		
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	class UpdateTask extends AsyncTask<String, String, JsonBean> {
		@Override
		protected JsonBean doInBackground(String... params) {
			ServiceApi objServiceApi = new ServiceApi(mContext);
			return objServiceApi.getupdatepsw(params[0], params[1], params[2]);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is created only when none is held, so a second submit does not stack
			// dialogs; onPostExecute dismisses it and resets the field to null.
			if (adapterDialog == null) {
				adapterDialog = ProgressDialog.show(mContext, "", "正在提交数据，请稍后 …", true, true);
			}
		}

		@Override
		protected void onPostExecute(JsonBean jsonBean) {
			if (adapterDialog != null) {
				adapterDialog.dismiss();
				adapterDialog = null;
			}
			try {
				// A null result or any code other than "00" is treated as a failure.
				if (jsonBean != null && jsonBean.getErrorcode().equals("00")) {
					Toast.makeText(mContext, "修改成功，请重新登录", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(mContext, LoginActivity.class);

					// clear the stored login so the user has to sign in again
					SharedPreferences shared = mContext.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = shared.edit();
					edit.putString("userId", "");
					edit.putString("userName", "");
					edit.putString("userPhone", "");
					edit.putString("userSex", "");
					edit.putString("userType", "");
					edit.putString("userVerification", "");
					edit.putString("user", "0");
					edit.putString("userPassword", "");
					edit.commit();
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(mContext, jsonBean.getMsg() + "", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				// The null check keeps the catch block from failing again when the request
				// returned nothing.
				if (jsonBean != null) {
					jsonBean.setErrorcode("05");
					jsonBean.setErrorcode(e.toString());
				}
				String s = "message:" + e.toString();
				Toast.makeText(mContext, "修改失败", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Lotuseed.onResume(this); // Set up the session
	}

	@Override
	public void onPause() {
		super.onPause();
		Lotuseed.onPause(this); // Set up the session
	}
}
