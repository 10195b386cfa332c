/*
 * A registration screen that checks the typed username and passwords on the device, then sends
 * username, password, phone and gender to the server through ServiceApi on a background AsyncTask.
 * A success code opens LoginActivity and closes this screen. A separate button sends the phone
 * number and a client-made code through another task, then hides itself for 60 seconds. A Timer
 * carries that delay, and the Handler brings the button back on the UI thread. The gender field is
 * set by the radio group, and the timer field is shared by the click handler, MTimerTask and
 * onDestroy.
 */
package com.gx.jmrb.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import com.gx.jmrb.bean.UserInfoBean;
import com.gx.jmrb.net.CommonUtil;
import com.gx.jmrb.net.ServiceApi;
import com.lotuseed.android.Lotuseed;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 *  注册
 *
 */
public class RegistrationActivity extends Activity{

    private Context mContext;
    TextView btn_back;
    private Button btn_ok,btn_no,get_y,get_n;
    private EditText ed_userName, ed_phone,ed_pasw,ed_pasw1,ed_gender;
    private ProgressDialog adapterDialog;
    
    private RadioGroup sexRadioGroup;
	private RadioButton sex_nan;
	private RadioButton sex_nv;
		
	/**
	 * Starts as "1", the value the radio listener gives for sex_nan, so a form sent without
	 * touching the radio group sends "1".
	 */
	private String gender = "1";
	 private Timer timer;
	 private MTimerTask mTimerTask;
	Handler myHandler;
	private Boolean istrue = true;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        mContext = this;

        btn_back = (TextView) findViewById(R.id.btn_back);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_no = (Button) findViewById(R.id.btn_no);
        get_y = (Button) findViewById(R.id.get_y);
        get_n = (Button) findViewById(R.id.get_n);
        ed_userName = (EditText) findViewById(R.id.ed_userName);
        ed_phone = (EditText) findViewById(R.id.ed_phone);
        ed_pasw = (EditText) findViewById(R.id.ed_pasw);
        ed_pasw1 = (EditText) findViewById(R.id.ed_pasw1);
        
        sexRadioGroup = (RadioGroup) findViewById(R.id.sexRadioGroup);
        sex_nan = (RadioButton) findViewById(R.id.sex_nan);
        sex_nv = (RadioButton) findViewById(R.id.sex_nv);
  
        // Adds this screen to the app-wide activity list kept by JMRBApp.
        JMRBApp.getInstance().addActivity(this);
        
        sexRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than sex_nan, not only sex_nv, maps to "0".
				if(checkedId == R.id.sex_nan ){
					gender = "1";
				}else{
					gender = "0";
				}
			}
		});

        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //注册
                String username = ed_userName.getText().toString().trim();
                String phone = ed_phone.getText().toString().trim();
                String pasw = ed_pasw.getText().toString().trim();
                String pasw1 = ed_pasw1.getText().toString().trim();

                // Checks run in this order: username, then both passwords present, then the two
                // passwords equal. The phone is not checked. Values are trimmed, so an entry of
                // spaces counts as empty.
                if (username.equals("")) {
                    Toast.makeText(mContext, "请输入用户名", Toast.LENGTH_LONG).show();
                    return;
                } 
                
                if (pasw.equals("")||pasw1.equals(""))
                {
                	Toast.makeText(mContext, "请输入密码", Toast.LENGTH_LONG).show();
                  return;
              }
                if (!pasw.equals(pasw1))
                {
                   Toast.makeText(mContext, "两次密码输入不相同", Toast.LENGTH_LONG).show();
                   // Both password fields are cleared on a mismatch, so the user must type the
                   // pair again.
                   ed_pasw.setText("");
                   ed_pasw1.setText("");
                   return;
                }
                
                // The argument order must match the indexes 0 to 3 that doInBackground passes to
                // getaddUser.
                new AddUserTask().execute(username,pasw,phone,gender);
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
        		// The code is generated here and sent to the server together with the phone
        		// number. The phone is sent even if it is blank.
        		String vicode = CommonUtil.RandomCode();
        		new SendsmsTask().execute(phone,vicode);
        		// get_n takes the place of get_y until the timer fires, and tapping it only shows
        		// a wait message.
        		get_y.setVisibility(View.GONE);
        		get_n.setVisibility(View.VISIBLE);
        		
        		// re-enable the request button after 60 seconds
        		timer = new Timer();
        		mTimerTask = new MTimerTask();
        		// This is a one-shot delay of 60000 ms. Because get_y stays hidden until the delay
        		// ends, normally only one timer is running at a time.
        		timer.schedule(mTimerTask,1000*60);
        	}
        });
        get_n.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		Toast.makeText(mContext, "请60秒后再申请获取验证码", Toast.LENGTH_LONG).show();
        	}
        });
        
        
    }

    class AddUserTask extends AsyncTask<String, String, JsonBean>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The last true makes the dialog cancelable by the back key. Cancelling only closes
            // the dialog; the request keeps running.
            adapterDialog = ProgressDialog.show(mContext, "", "数据加载中，请稍后 …", true,true);
           
        }

        @Override
        protected JsonBean doInBackground(String... params) {
            ServiceApi objServiceApi = new ServiceApi(mContext);
            // This runs on a worker thread. A new ServiceApi is built for each request.
            return objServiceApi.getaddUser(params[0], params[1], params[2], params[3]);
        }

        @Override
        protected void onPostExecute(JsonBean jsonBean) {
        	if(adapterDialog!=null){
        		adapterDialog.dismiss();
        	}
            try {

                // "00" is the only success code. Any other code shows the server's message.
                if (jsonBean.getErrorcode().equals("00")) {
                	Toast.makeText(mContext, "注册成功,您可以对您的手机号进行验证,以便获取更多权限..", Toast.LENGTH_LONG).show();
                  // The response field is parsed as JSON. If any of the keys below is missing,
                  // getString throws and the catch block shows the generic failure toast.
                  JSONObject jsonItem = new JSONObject(jsonBean.getResponse());
                  UserInfoBean bean = new UserInfoBean();
                  bean.setUserId(jsonItem.getString("userId"));
                  bean.setUserName(jsonItem.getString("userName"));
                  bean.setUserPassword(jsonItem.getString("userPassword"));
                  bean.setUserPhone(jsonItem.getString("userPhone"));
                  bean.setUserPhoto(jsonItem.getString("userPhoto"));
                  bean.setUserSex(jsonItem.getString("userSex"));
                  bean.setUserType(jsonItem.getString("userType"));
                  bean.setUserVerification(jsonItem.getString("userVerification"));
                  // finish() after starting LoginActivity removes this screen from the back stack.
                  Intent intent = new Intent(mContext,LoginActivity.class);
                  startActivity(intent);
                  finish();
                }
                else {
                    Toast.makeText(mContext, jsonBean.getMsg()+"", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                jsonBean.setErrorcode("05");
                jsonBean.setErrorcode(e.toString());
                String message = "message:" + e.toString();
                Toast.makeText(mContext, "注册失败,请稍后重试", Toast.LENGTH_LONG).show();
            }
        }

    }
    
    class SendsmsTask extends AsyncTask<String, String, JsonBean>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
           
        }

        @Override
        protected JsonBean doInBackground(String... params) {
            ServiceApi objServiceApi = new ServiceApi(mContext);
            return objServiceApi.getSendsms(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(JsonBean jsonBean) {
            try {

                // Only failures show a toast. A successful send gives no feedback.
                if (!jsonBean.getErrorcode().equals("00")) {
                    Toast.makeText(mContext, jsonBean.getMsg()+"", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                jsonBean.setErrorcode("05");
                jsonBean.setErrorcode(e.toString());
                String message = "message:" + e.toString();
                Toast.makeText(mContext, "注册失败,请稍后重试", Toast.LENGTH_LONG).show();
            }
        }

    }
    /**
     * Runs on the Timer's own thread, where views must not be touched. It therefore only posts
     * what=1 to the handler, and then cancels its Timer so that the thread ends.
     */
    class MTimerTask extends TimerTask {

		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
			timer.cancel(); // 任务已完成，结束计时线程
		}

	}
    /**
     * This is created during field setup on the main thread, so handleMessage runs on the UI
     * thread and may change view visibility.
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
		// Cancels a pending countdown, so that no message reaches the handler after the screen is
		// gone.
		if (timer != null) {
			timer.cancel();
		}
	}
}
