/*
 * Lets the user stored in the "UserInfo" shared preferences change their name and gender, and
 * sends the change to the server. onCreate reads the saved values, fills the name field and checks
 * one of the two radio buttons. The radio group listener then keeps gender in step with the
 * choice. The OK button checks the name and runs UpdateUserTask. Its result decides whether the
 * new name and gender are written back to the preferences before UserInfoActivity opens and this
 * screen closes. SendsmsTask calls ServiceApi.getSendsms and copies vicode1 into vicode on
 * success.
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.gx.jmrb.app.JMRBApp;
import com.gx.jmrb.bean.JsonBean;
import com.gx.jmrb.net.ServiceApi;
import com.lotuseed.android.Lotuseed;

import java.util.Timer;

	public class UpUserInfoActivity extends Activity {

		private EditText ed_userName;
		private EditText ed_phone;
		private EditText ed_gender;
		private EditText ed_vicode;
		private Timer timer;
		private Context mContext;
		private String userId ;
		private String username;
		private String userpws;
		private String userPhone;
		private String userSex;
		private String userPhoto;
		private Button btn_ok;
		private Button btn_no;
		private Button get_n;
		private Button get_y;
		private Button btn_back;
		private ProgressDialog adapterDialog;
		private String vicode;
		private String vicode1;
		/**
		 * Gender code sent to the server and saved as "userSex": "1" for sex_nan and "0" for
		 * sex_nv. onCreate replaces this default with the saved value.
		 */
		private String gender = "1";
		private Boolean istrue = true;
		private RadioGroup  sexRadioGroup;
		private RadioButton sex_nan;
		private RadioButton sex_nv;
		Handler myHandler;
		
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_up_user);
			mContext = this;
			btn_back = (Button) findViewById(R.id.btn_back);
			btn_ok = (Button) findViewById(R.id.btn_ok);
			btn_no = (Button) findViewById(R.id.btn_no);
			ed_userName = (EditText) findViewById(R.id.ed_userName);
			sexRadioGroup = (RadioGroup) findViewById(R.id.sexRadioGroup);
			sex_nan = (RadioButton) findViewById(R.id.sex_nan);
			sex_nv = (RadioButton) findViewById(R.id.sex_nv);
			JMRBApp.getInstance().addActivity(this);
			SharedPreferences preferences = mContext.getSharedPreferences(
					"UserInfo", Context.MODE_PRIVATE);
			userId = preferences.getString("userId", "");//获得用户ID
			username = preferences.getString("userName", "");
			userpws = preferences.getString("Password", "");
			userPhone = preferences.getString("userPhone", "");
			userSex = preferences.getString("userSex", "");
			userPhoto = preferences.getString("userPhoto" , "");
			ed_userName.setText(username);
			//根据保存的性别选中单选按钮
			if(userSex.equals("1")){
				sex_nan.setChecked(true);
				gender = "1";
			}else{
				sex_nv.setChecked(true);		
				gender = "0";
				}
			sexRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if(checkedId==R.id.sex_nan){
						gender = "1";
					}else{
						gender = "0";
					}
				}
			});			
			
			//确定更改按钮监听
			btn_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The text is trimmed, so a name made only of spaces is rejected the same way
					// as an empty one.
					String username = ed_userName.getText().toString().trim();
					if(username.equals("")){
						Toast.makeText(mContext, "请输入用户名", Toast.LENGTH_LONG).show();
						return ;
					}
					// Arguments go to getupdateUser in order: user id, name, three empty strings,
					// gender and a final empty string. Only the name and gender change here.
					new UpdateUserTask().execute(userId,username ,"","","",gender,"");//发送用户信息
				}
			});

			//取消按钮监听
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
		}
		
		 @Override 
		 public void onResume(){ 
			 super.onResume(); 
		     Lotuseed.onResume(this);
		} 
		 
	  /**再需要做页面统计的Activity中增加如下代码**/ 
		 
		 @Override 
		 public void onPause(){
		 	 super.onPause(); 
			 Lotuseed.onPause(this);
		} 	
		   
	     /**
	      * 发送验证码异步访问网络 	    
	      */
	    class SendsmsTask extends AsyncTask<String, String, JsonBean> {
			@Override
			protected JsonBean doInBackground(String... params) {
				ServiceApi objServiceApi = new ServiceApi(mContext);
				return objServiceApi.getSendsms(params[0],params[1]);// 请求服务器向用户发送验证码
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(JsonBean myBean) {
				try {
					// Only error code "00" counts as success. Any other code shows the server's
					// message, and appending "" turns a null message into the text "null".
					if (myBean.getErrorcode().equals("00")) {
						Toast.makeText(mContext, "请求验证码成功，请等待手机短信",
								Toast.LENGTH_LONG).show();
						// vicode is set only after the server accepts the request.
						vicode = vicode1;
						System.out.println("------成功后------");
					} else {
						Toast.makeText(mContext, myBean.getMsg() + "",
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					// Any exception while reading the result ends in the generic failure toast.
					myBean.setErrorcode("05");
					myBean.setErrorcode(String.valueOf(e.toString()));
					String str = "message:" + e.toString();
					Toast.makeText(mContext, "注册失败,请稍后重试",
							Toast.LENGTH_LONG).show();
				}
			}

		}
		
		/**
	     * 修改用户信息异步访问网络 	    
	     */
	    class UpdateUserTask extends AsyncTask<String, String, JsonBean> {
			@Override
			protected JsonBean doInBackground(String... params) {
				ServiceApi objServiceApi = new ServiceApi(mContext);
				return objServiceApi.getupdateUser(params[0], params[1], params[2], params[3], params[4] ,params[5],params[6]);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				adapterDialog = ProgressDialog.show(mContext, "", "数据加载中，请稍后 …", true, true);
			}

			@Override
			protected void onPostExecute(JsonBean myBean) {
				// Dismissed before the result is examined, so the dialog closes on success and
				// failure alike.
				if (adapterDialog != null) {
					adapterDialog.dismiss();
				}
				try {
					if (myBean.getErrorcode().equals("00")) {
						Intent intent = new Intent(mContext,UserInfoActivity.class);
						SharedPreferences mPreferences = mContext.getSharedPreferences("UserInfo",Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = mPreferences.edit();
						editor.putString("userName", ed_userName.getText().toString().trim());//修改用户名，刷新页面显示新的用户名
						editor.putString("userSex",gender);
						// commit writes synchronously, so the stored name and gender are in place
						// before UserInfoActivity starts.
						editor.commit();
						startActivity(intent);
						// Finishing removes this form, so going back from UserInfoActivity does
						// not return to it.
						finish();
					} else {
						// On failure the server's message is shown and the form stays open for
						// another try.
						Toast.makeText(mContext, myBean.getMsg() + "",
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					myBean.setErrorcode("05");
					myBean.setErrorcode(String.valueOf(e.toString()));
					String str = "message:" + e.toString();
					Toast.makeText(mContext, "注册失败,请稍后重试",
							Toast.LENGTH_LONG).show();
				}
			}

		}

}
