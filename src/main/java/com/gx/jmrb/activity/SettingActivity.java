/*
 * A settings and personal-center screen. It reads the "user" flag from the "UserInfo" preferences
 * once in onCreate: "1" renames the title and keeps the logout row, and any other value hides that
 * row. Most rows open other screens. Logout writes "0" to the login flags. The collection row
 * checks the login flag and the saved news count first. The delete row empties the internal and
 * external cache directories with a recursive helper.
 */
package com.gx.jmrb.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gx.jmrb.app.JMRBApp;
import com.gx.jmrb.db.DatabaseHelper;
import com.lotuseed.android.Lotuseed;

import java.io.File;

/**
 *  设置界面
 *
 */
public class SettingActivity extends Activity {

    private Context mContext;
    private LinearLayout ly_lg,ly_user,ly_user_to;
    private TextView btn_back,set_top;
    private LinearLayout layout_about,layout_exit;
    private LinearLayout layout_Login,layout_Regis,layout_collection,layout_delete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting1);
        mContext = this;
        btn_back = (TextView) findViewById(R.id.btn_back);
        layout_about = (LinearLayout) findViewById(R.id.layout_about);
        layout_Login = (LinearLayout) findViewById(R.id.layout_Login);
        layout_Regis = (LinearLayout) findViewById(R.id.layout_Regis);
        layout_collection = (LinearLayout) findViewById(R.id.layout_collection);
        ly_lg = (LinearLayout) findViewById(R.id.ly_lg);
        ly_user = (LinearLayout) findViewById(R.id.ly_user);
        ly_user_to = (LinearLayout) findViewById(R.id.ly_user_to);
        set_top = (TextView) findViewById(R.id.set_top);
        SharedPreferences prefs = mContext.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        // This is read only once, and the click listeners below use this value, so a login made
        // while this screen is open is not seen until it is created again.
        final String user = prefs.getString("user", "");
        if(user.equals("1")){
        	set_top.setText("个人中心");
        }else{
        	findViewById(R.id.layout_exit).setVisibility(View.GONE);
        }
        
        findViewById(R.id.layout_exit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,LoginActivity.class);
				 SharedPreferences prefs = mContext.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
				  SharedPreferences.Editor editor = prefs.edit();
				  // Both flags are reset to "0". commit() writes them at once, before
				  // LoginActivity starts and reads them.
				  editor.putString("user", "0");
				  editor.putString("isPaws", "0");
				  editor.commit();
				
				startActivity(intent);
				finish();
			}
		});
        ly_user_to.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,UserInfoActivity.class);
				startActivity(intent);
                // finish() means pressing back from the user info screen does not return here.
                finish();
			}
		});
        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout_about.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,AboutActivity.class);
                startActivity(intent);
            }
        });
        layout_Login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	Intent intent = new Intent(mContext,LoginActivity.class);
            	startActivity(intent);
            	finish();
            }
        });
        layout_Regis.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	Intent intent = new Intent(mContext,RegistrationActivity.class);
            	// This screen is not finished here, unlike the login row, so back returns to
            	// settings.
            	startActivity(intent);
            	
            	
            }
        });
        layout_collection.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	if(user.equals("1")){
            	  DatabaseHelper db = new DatabaseHelper(mContext);
                  // The size of the saved news list is turned into a string. "0" means nothing is
                  // saved, so only a toast is shown and CollectionActivity is not opened.
                  String collectionCount = db.selectNewsBean().size()+"";
                  if(collectionCount.equals("0")){
                  	Toast.makeText(mContext, "您暂无收藏新闻", Toast.LENGTH_LONG).show();
                  }else{
                  Intent intent = new Intent(mContext,CollectionActivity.class);
                  startActivity(intent);
                  }
            	}else{
            		Intent intent = new Intent(mContext,LoginActivity.class);
            		startActivity(intent);
            	}
            }
        });
        findViewById(R.id.layout_delete).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, "开始清除缓存...", 300).show();
                // The Handler is bound to the main thread. The deletion therefore runs on the UI
                // thread after this click returns, not in the background.
                Handler handle = new Handler();
                handle.post(new Runnable() {
                    @Override
                    public void run() {
                        // 清空程序缓存
                        deleteFilesByDirectory(mContext.getCacheDir());
                        // getExternalCacheDir() may return null. The null check in
                        // deleteFilesByDirectory then skips it.
                        deleteFilesByDirectory(mContext.getExternalCacheDir());
                        Toast.makeText(mContext, "清除缓存完毕...", 300).show();
                    }
                });
            }
        });

        JMRBApp.getInstance().addActivity(this);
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
	  /**
	   * Empties a directory but keeps the directory itself. Each child is first emptied by
	   * recursion, because File.delete fails on a non-empty directory, and then deleted; for a
	   * plain file the recursive call does nothing. For example, with cache/a/b.txt: recursing
	   * into a deletes b.txt, then a is deleted, and cache remains.
	   */
	  private static void deleteFilesByDirectory(File directory) {  
	        if (directory != null && directory.exists() && directory.isDirectory()) {  
	            for (File item : directory.listFiles()) {  
	                deleteFilesByDirectory(item);// 先清空子目录
	                item.delete();  
	            }  
	        }  
	    }  
}
