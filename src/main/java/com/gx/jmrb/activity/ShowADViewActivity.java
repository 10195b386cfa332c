/*
 * Shows an in-article advertisement passed in the launching intent as a SerializableMap under
 * "bean". It puts adName and adAbstract in the title and source text views. The adContent HTML
 * goes into a page with fixed text styling, which is shown in a WebView.
 */
package com.gx.jmrb.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.gx.jmrb.bean.SerializableMap;
import com.lotuseed.android.Lotuseed;

import java.util.HashMap;

/**
 *  详情页 内嵌式广告
 *
 */
public class ShowADViewActivity extends BaseFragmentActivity {
	private TextView btn_back;
	private  TextView titleTV;
	private  TextView scoureTV;
	private WebView webview;
	HashMap<String,Object> map;
	final String mimeType = "text/html";
	final String encoding = "utf-8";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The "bean" extra must be present, and the three ad values must be Strings, or the cast
		// fails.
		SerializableMap serializableMap = (SerializableMap) getIntent().getSerializableExtra("bean");
		map = serializableMap.getMap();
		setContentView(R.layout.activity_adview);
		titleTV = (TextView) findViewById(R.id.news_title);
		scoureTV = (TextView) findViewById(R.id.news_source);
		titleTV.setText((String) map.get("adName"));
		scoureTV.setText((String) map.get("adAbstract"));
		webview = (WebView) findViewById(R.id.webview);
		String data = (String) map.get("adContent");
		// adContent is inserted as the body's markup exactly as given, so its tags are rendered.
		// The style sets justified 18px text with a 26px line height.
		String   html= "<html> \n"
		        + "<head> \n"
		        + "<style type=\"text/css\"> \n"
		        + "body {text-align:justify; font-size: 18px; line-height: 26px}\n"
		        +
		        "</style> \n"
		        + "</head> \n"
		        + "<body>"
		        
		        +
		        data
		        + "</body> \n"
		        + " </html>";
		// A transparent background lets the layout behind the WebView show through.
		webview.setBackgroundColor(Color.TRANSPARENT);//设置透明色
		webview.getSettings().setDefaultTextEncodingName("UTF-8");  
		// A null base URL and a null history URL are used. The HTML comes from the string built
		// above, with the class's mimeType and encoding.
		webview.loadDataWithBaseURL(null, html, mimeType, encoding, null);

		btn_back = (TextView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Left empty: all views are set up directly in onCreate.
	 */
	@Override
	protected void initView() {
	}
	@Override
	public void onResume() {
		super.onResume();
		Lotuseed.onResume(this);
	}

	@Override
	public void onPause(){
		super.onPause();

		Lotuseed.onPause(this);
	}
}
