/*
 * Shows a bottom-anchored dialog of share and collect buttons for one news item. Each button
 * passes a fixed code with the current item to the calldialogback supplied at construction, then
 * closes the dialog. init builds the dialog once in the constructor. show must be called before
 * any button is pressed, because it is the only place the item is stored. Until then, callbacks
 * receive null.
 */
package com.gx.jmrb.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gx.jmrb.activity.R;
import com.gx.jmrb.bean.NewsBean;
import com.gx.jmrb.db.DatabaseHelper;

public class ShareDialog {
	Context context;
	Dialog dialog;
	ImageView img;
	NewsBean news;
	calldialogback mcalldialogback;
	/**
	 * width is the dialog width in pixels.
	 */
	public ShareDialog(Context context,int width,calldialogback calldialog) {
		this.context=context;
		this.mcalldialogback=calldialog;
		init(width);
	}
	/**
	 * Applies width both to the window attributes and to the inner layout, so the content spans
	 * the full dialog width.
	 */
	public  void init(int width){
		dialog = new Dialog(context,R.style.dialog);  
		Window  win =dialog.getWindow();  
		win.setWindowAnimations(R.style.myDialogAnim);//进出动画 
		win.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值  
		p.width=width;
		win.setAttributes(p);
		// A tap outside the buttons cancels the dialog without any callback.
		dialog.setCanceledOnTouchOutside(true);	
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.sharedialog,
				null);
		LinearLayout layout1=(LinearLayout) layout.findViewById(R.id.layout);
		layout1.getLayoutParams().width=width;
		//取消
		layout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		//收藏
		layout.findViewById(R.id.coll).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Codes by button: coll 1, pengyou 2, weixin 3, qq 4, qqzone 5, tengxun 6, weibo
				// 7. The receiver tells the actions apart only by these numbers.
				mcalldialogback.coll(1, news);
				dialog.dismiss();
			}
		});
		//朋友圈
		layout.findViewById(R.id.pengyou).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mcalldialogback.coll(2, news);
				dialog.dismiss();
			}
		});
		
		//微信
		layout.findViewById(R.id.weixin).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mcalldialogback.coll(3, news);
				dialog.dismiss();
			}
		});
		
		//qq
		layout.findViewById(R.id.qq).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mcalldialogback.coll(4, news);
				dialog.dismiss();
			}
		});
		
		layout.findViewById(R.id.qqzone).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mcalldialogback.coll(5, news);
				dialog.dismiss();
			}
		});
		
		layout.findViewById(R.id.tengxun).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mcalldialogback.coll(6, news);
				dialog.dismiss();
			}
		});
		layout.findViewById(R.id.weibo).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mcalldialogback.coll(7, news);
				dialog.dismiss();
			}
		});
		// The collect icon, kept so that show can refresh its background after every open.
		img=(ImageView) layout.findViewById(R.id.cooll);
		dialog.setContentView(layout);
	}
	
	/**
	 * 判断是否被收藏 过
	 * 
	 * @param newid
	 */
	public  void selectCollnews(String newid,ImageView coll) {
		// Opens a helper for each check and closes it as soon as the single query returns.
		DatabaseHelper db = new DatabaseHelper(context);
		boolean isColl = db.selectCollNews(newid);
		db.close();
		// The background is select_coll_xml when the item is already stored and coll_xml
		// otherwise.
		if (isColl) {
			coll.setBackgroundResource(R.drawable.select_coll_xml);
		} else {
			coll.setBackgroundResource(R.drawable.coll_xml);
		}

	}
	/**
	 * Stores the news before showing it, so button callbacks get this item. If the dialog is
	 * already showing, it is not reopened, but the collect icon is still refreshed. newsBean must
	 * not be null.
	 */
	public void show(NewsBean newsBean){
		news=newsBean;
		if (dialog!=null&&!dialog.isShowing()) {
			dialog.show();
		}
		selectCollnews(newsBean.getNewsId(), img);
	}
	
	
	 /**
	  * num carries the button code set in init, from 1 to 7, and news carries the item last passed
	  * to show.
	  */
	 public interface calldialogback {
		void coll(int num,NewsBean news);
	}
}
