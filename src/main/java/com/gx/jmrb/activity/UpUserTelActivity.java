/*
 * Lets a signed-in user change the phone number on record after proving they own it with an SMS
 * code. The stored profile is read from the "UserInfo" preferences and the current number is
 * prefilled. Requesting a code makes a random code on the device and sends it through SendsmsTask.
 * It also hides the request button for 60 seconds, using a Timer whose task posts to handler so
 * the view change runs on the main thread. The code and number become valid only once the send
 * succeeds. Confirming checks the entered code and phone against them, then UpdateUserTask submits
 * the change and, on success, stores the new phone and opens UserInfoActivity.
 */
package com.gx.jmrb.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.gx.jmrb.app.JMRBApp;
import com.gx.jmrb.bean.JsonBean;
import com.gx.jmrb.net.CommonUtil;
import com.gx.jmrb.net.ServiceApi;
import com.lotuseed.android.Lotuseed;

import java.util.Timer;
import java.util.TimerTask;

public class UpUserTelActivity extends Activity {
	private RadioGroup sexRadioGroup;
	private RadioButton sex_nan, sex_nv;
	private EditText ed_userName, ed_gender, ed_phone, ed_vicode;
	private Button btn_ok, btn_no, get_y, get_n;
	TextView btn_back;
	/**
	 * vicode1 and viphone1 hold the code and number for the send in flight; they are copied into
	 * vicode and viphone only when the send succeeds, so a failed send leaves the previous pair in
	 * force.
	 */
	private String userId, username, userpws, userPhone, userSex, userPhoto, vicode1, viphone1;
	/**
	 * vicode and viphone stay null until a send succeeds, and until then the confirm check always
	 * fails because equals(null) is false.
	 */
	private String gender = "1", vicode, viphone; // 验证码及其所发往的号码
	private Context mContext;
	private Boolean istrue = true;
	private Timer timer;
	private MTimerTask mTimerTask;
	private ProgressDialog adapterDialog;
	Handler myHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_up_tel);
		mContext = this;
		btn_back = (TextView) findViewById(R.id.btn_back);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_no = (Button) findViewById(R.id.btn_no);
		get_y = (Button) findViewById(R.id.get_y);
		get_n = (Button) findViewById(R.id.get_n);
		ed_phone = (EditText) findViewById(R.id.ed_phone);
		ed_vicode = (EditText) findViewById(R.id.ed_vicode);
		JMRBApp.getInstance().addActivity(this);

		SharedPreferences userInfoSp = mContext.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		userId = userInfoSp.getString("userId", "");
		username = userInfoSp.getString("userName", "");// 用户名
		userpws = userInfoSp.getString("Password", "");// 密码
		userPhone = userInfoSp.getString("userPhone", "");// 电话
		userSex = userInfoSp.getString("userSex", "");// 性别
		userPhoto = userInfoSp.getString("userPhoto", "");
		ed_phone.setText(userPhone);

		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = ed_phone.getText().toString().trim();
				String vicode_ed = ed_vicode.getText().toString().trim();
				if (phone.equals("") || !CommonUtil.isPhoneNumberValid(phone)) {
					Toast.makeText(mContext, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
				} else {
					// All three must hold: the code is non-empty, it equals the last code sent
					// successfully, and the phone field still holds the number it was sent to; a
					// code sent to number A is rejected once the field is edited to B.
					if (vicode_ed.equals("") || !vicode_ed.equals(vicode) || !phone.equals(viphone)) {
						Toast.makeText(mContext, "请输入正确的验证码", Toast.LENGTH_LONG).show();
					} else {
						// Only the user id, name and new phone carry values; the other slots are
						// passed as empty strings and the last as "1", in the order getupdateUser
						// takes them.
						new UpdateUserTask().execute(userId, username, "", phone, "", "", "1");
					}
				}
			}
		});
		btn_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		get_y.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = ed_phone.getText().toString().trim();
				if (phone.equals("") || !CommonUtil.isPhoneNumberValid(phone)) {
					Toast.makeText(mContext, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
				} else {
					// The code exists only in this activity's memory and in the SMS text, so it is
					// lost if the activity is recreated.
					vicode1 = CommonUtil.RandomCode();
					viphone1 = phone;
					System.out.println("-------6位随机码--------");
					String txt = "尊敬的示例新闻用户，您本次的手机验证码是：";
					System.out.println(txt);

					new SendsmsTask().execute(phone, txt + vicode1);

					// Swapping the buttons sends further taps to get_n, which only shows a toast,
					// until MTimerTask swaps them back.
					get_y.setVisibility(View.GONE);
					get_n.setVisibility(View.VISIBLE);
					// re-enable the request button after 60 seconds
					timer = new Timer();
					mTimerTask = new MTimerTask();
					timer.schedule(mTimerTask, 60000);
				}
			}
		});
		get_n.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(mContext, "请60秒后再申请获取验证码", Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Created when the activity is constructed on the main thread, so messages posted from the
	 * Timer thread are handled where views may be changed; what == 1 restores the request button.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				get_y.setVisibility(View.VISIBLE);
				get_n.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	class MTimerTask extends TimerTask {

		@Override
		public void run() {
			// Runs once on the Timer's own thread after the 60-second delay, so it posts a message
			// instead of touching views.
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
			timer.cancel(); // 任务已完成，结束计时线程
		}
	};

	class UpdateUserTask extends AsyncTask<String, String, JsonBean> {
		@Override
		protected JsonBean doInBackground(String... params) {
			ServiceApi objServiceApi = new ServiceApi(mContext);
			return objServiceApi.getupdateUser(params[0], params[1], params[2], params[3], params[4], params[5],
					params[6]);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is indeterminate and cancelable, so the user can dismiss it while the
			// request keeps running.
			adapterDialog = ProgressDialog.show(mContext, "", "数据加载中，请稍后 …", true, true);
		}

		@Override
		protected void onPostExecute(JsonBean jsonBean) {
			if (adapterDialog != null) {
				adapterDialog.dismiss();
			}
			try {
				// "00" is the success code; the phone saved is read from the field when the result
				// arrives, and userVerification is set to "1" before UserInfoActivity opens.
				if (jsonBean.getErrorcode().equals("00")) {
					Intent intent = new Intent(mContext, UserInfoActivity.class);
					SharedPreferences shared = mContext.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = shared.edit();
					edit.putString("userPhone", ed_phone.getText().toString().trim());
					edit.putString("userVerification", "1");
					edit.commit();
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(mContext, jsonBean.getMsg() + "", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				jsonBean.setErrorcode("05");
				jsonBean.setErrorcode(e.toString());
				String s = "message:" + e.toString();
				Toast.makeText(mContext, "验证失败", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Sends the phone number and full message text; no dialog is shown, since the button swap
	 * already marks the request.
	 */
	class SendsmsTask extends AsyncTask<String, String, JsonBean> {
		@Override
		protected JsonBean doInBackground(String... params) {
			ServiceApi objServiceApi = new ServiceApi(mContext);
			return objServiceApi.getSendsms(params[0], params[1]);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JsonBean jsonBean) {
			try {
				if (jsonBean.getErrorcode().equals("00")) {
					Toast.makeText(mContext, "请求验证码成功，请等待手机短信", Toast.LENGTH_LONG).show();
					// Only here does the pending code become the one the confirm button accepts.
					vicode = vicode1;
					viphone = viphone1;
					System.out.println("------成功后------");
				} else {
					Toast.makeText(mContext, jsonBean.getMsg() + "", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				jsonBean.setErrorcode("05");
				jsonBean.setErrorcode(e.toString());
				String s = "message:" + e.toString();
				Toast.makeText(mContext, "注册失败,请稍后重试", Toast.LENGTH_LONG).show();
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling a pending timer stops MTimerTask from posting to handler after the activity
		// is gone.
		if (timer != null) {
			timer.cancel();
		}
	}

}
