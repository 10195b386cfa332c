/*
 * Opens the forum page. It first asks the server for the page address through
 * BaseFragmentActivity's httpResquest, tagged with this class's name string. When the reply comes
 * back to getHttpResultForTag, it reads "sysinteraction" and POSTs the stored user name, password
 * and phone, plus a device id joined with the model name, to that address inside a WebView.
 */
package com.gx.jmrb.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lotuseed.android.Lotuseed;

import java.util.HashMap;

public class LunTanActivity extends BaseFragmentActivity {

	/**
	 * This value is the request tag. getHttpResultForTag compares against it to pick out the reply
	 * to request().
	 */
	String LunTanActivity = "LunTanActivity";
	private WebView webview;
	private Context thisContext;

	final String mimeType = "text/html";
	final String encoding = "utf-8";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_luntan);
		thisContext = LunTanActivity.this;
		request();
	}

	public void request() {
		HashMap<String, String> postRequest = new HashMap<String, String>();
		String post = "http://app.news.example:8088/sJson-getInteraction.action";
		httpResquest(LunTanActivity, post, 1, postRequest);
	}

	public void init(String sysinteraction) {
		String webViewurl = sysinteraction;
		SharedPreferences preferences = thisContext.getSharedPreferences(
				"UserInfo", MODE_PRIVATE);
		String userName = preferences.getString("userName", "");
		// Reads "Password", which both login tasks always write after a successful sign-in. Before
		// any login it is empty.
		String Password = preferences.getString("Password", "");
		String userPhone = preferences.getString("userPhone", "");
		TelephonyManager tm = (TelephonyManager) thisContext
				.getSystemService(TELEPHONY_SERVICE);
		// If getDeviceId returns null, the string join below produces "null" followed by the model
		// name.
		String esn = tm.getDeviceId();
		String termcode = Build.MODEL;
		// Each value is encoded so that characters such as & or = inside them cannot split the
		// form body.
		String urlp = "username=" + Uri.encode(userName) + "&pwd=" + Uri.encode(Password)
				+ "&phonenum=" + Uri.encode(userPhone) + "&uuid=" + Uri.encode(esn + termcode);
		webview = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = webview.getSettings();
		webSettings.setDefaultTextEncodingName("UTF-8");
		// Returning true after loading the URL keeps any link the page follows inside this
		// WebView.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		// After Uri.encode the body is plain ASCII, so getBytes gives the same bytes whatever the
		// default charset is.
		webview.postUrl(webViewurl, urlp.getBytes());
	}

	@Override
	protected void initView() {

	}

	@Override
	@SuppressWarnings("unchecked")
	protected void getHttpResultForTag(String tag,
			HashMap<String, Object> response) {
		super.getHttpResultForTag(tag, response);
		if (tag.equals(LunTanActivity)) {
			// The address sits inside the nested "response" map of the parsed reply, under the key
			// "sysinteraction".
			HashMap<String, Object> maps = (HashMap<String, Object>) response
					.get("response");
			String url = (String) maps.get("sysinteraction");
			Log.i("", url);
			init(url);
		}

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

}
