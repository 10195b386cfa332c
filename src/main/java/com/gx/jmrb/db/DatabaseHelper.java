/*
 * Stores news categories and saved news in an SQLite database with three tables: category holds
 * the list in display order, new_category holds the latest incoming list, and collection holds
 * saved news ids and titles. In every category table, the used column holds a row's position.
 * insetCategoryNew rebuilds new_category, carrying positions over from category. It then reads
 * new_category back in position order and rebuilds category from it through insetCategory. The
 * select methods turn cursor rows into beans, and UpdateCategoryUsed swaps positions to move a
 * category up.
 */
package com.gx.jmrb.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.gx.jmrb.activity.MainActivity;
import com.gx.jmrb.bean.CategoryBean;
import com.gx.jmrb.bean.NewsBean;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {
	
	public DatabaseHelper(Context context) {
		
		// Schema version 1: onCreate runs when the database file does not exist yet, and onUpgrade
		// runs only when this number is raised above the stored one.
		super(context, dbName, null, 1);
	}
	/**
	 * Database file name, then the names of the three tables.
	 */
	static final String dbName = "zsrbDB";
	static final String table_category="category";
	static final String table_collection="collection";
	static final String new_table_category="new_category";
	
	@Override
	public void onCreate(SQLiteDatabase db) {

		// The used column is declared VARCHAR here, but insetCategory and insetCategoryNew drop
		// and recreate their tables with used as int, so this declaration only lasts until the
		// first rebuild.
		db.execSQL("CREATE TABLE IF NOT EXISTS category (category_id VARCHAR, category_id_name VARCHAR,category_info VARCHAR, icon_url VARCHAR,add_icon_url VARCHAR, code VARCHAR, used VARCHAR);");
		db.execSQL("CREATE TABLE IF NOT EXISTS "+new_table_category+" (category_id VARCHAR, category_id_name VARCHAR,category_info VARCHAR, icon_url VARCHAR,add_icon_url VARCHAR, code VARCHAR, used VARCHAR);");
		db.execSQL("CREATE TABLE IF NOT EXISTS "+table_collection+" (news_id VARCHAR, news_title VARCHAR);");
		db.beginTransaction();
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// Only category is dropped; the CREATE IF NOT EXISTS lines below leave an existing
		// collection or new_category untouched, so saved news survive an upgrade.
		db.execSQL("DROP TABLE IF EXISTS category");
		db.execSQL("CREATE TABLE IF NOT EXISTS "+table_collection+" (news_id VARCHAR, news_title VARCHAR);");
		db.execSQL("CREATE TABLE IF NOT EXISTS category (category_id VARCHAR, category_id_name VARCHAR,category_info VARCHAR, icon_url VARCHAR,add_icon_url VARCHAR,code VARCHAR, used int);");
		db.execSQL("CREATE TABLE IF NOT EXISTS "+new_table_category+" (category_id VARCHAR, category_id_name VARCHAR,category_info VARCHAR, icon_url VARCHAR,add_icon_url VARCHAR,code VARCHAR, used int);");
		db.beginTransaction();
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
    //新栏目表插入数据
	public boolean insetCategoryNew(List<CategoryBean> mList){
		   // Returns true only when the whole rebuild, including the nested insetCategory call,
		   // committed.
		   boolean isOK=false;
		   SQLiteDatabase db = this.getWritableDatabase();	
		   db.beginTransaction();
	      try {
	    	    // Dropping and recreating inside the transaction means a failure rolls back to the
	    	    // previous table and its rows.
	    	    db.execSQL("DROP TABLE IF EXISTS "+new_table_category);
	    	    db.execSQL("CREATE TABLE IF NOT EXISTS "+new_table_category+" (category_id VARCHAR, category_id_name VARCHAR,category_info VARCHAR, icon_url VARCHAR,add_icon_url VARCHAR,code VARCHAR, used int);");
		    	String sql="insert into "+new_table_category+" (category_id , category_id_name ,category_info , icon_url,add_icon_url ,code , used ) values (?,?,?,?,?,?,?)";	
		    	for(int i=0;i<mList.size();i++){
		    		// keep the previous order value, new columns (>=50) go to the end
		    		int position=50;
		    		CategoryBean bean = mList.get(i);
		    		// Reads the old position from category before insetCategory drops that table
		    		// later in this method.
		    		Cursor cur = db.rawQuery("SELECT used FROM "+table_category+" Where category_id=?", new String[]{String.valueOf(bean.getId())});
					if (cur.moveToNext()){
						   position = cur.getInt(cur.getColumnIndex("used"));
					}
					// A new category, or one already parked at 50 or above, gets 50 plus its list
					// index, so new ones keep the incoming order after all known ones. For
					// example, an unknown bean at index 3 gets 53, and a known bean stored with
					// used 2 keeps 2.
					if(position>=50){
						position=position+i;
					}
		    		Object[] values = {bean.getId(),bean.getNewstype_name(),bean.getCategoryName(),bean.getIcon_url(),bean.getAdd_icon_url(),MainActivity.class.getName(),position};
		    		db.execSQL(sql, values);
		    		if (cur != null) {
	    				cur.close();
	    			}
		    		
		    	   } 
		       // The call runs on the same connection, so its transaction nests inside this one
		       // and sees the rows inserted above. It rewrites category with positions compacted
		       // to 0..n-1, so stored values 0, 1, 53 and 54 become 0, 1, 2 and 3.
		       insetCategory(SelecteNewCategory());
		       db.setTransactionSuccessful();
		        isOK=true;
	        } catch (Exception ex) {
	        	// endTransaction without setTransactionSuccessful rolls everything back, and false
	        	// is returned.
	        	Log.d("ghdebugdat", ex.toString());
	            ex.toString();
	        } finally {
	        	db.endTransaction();
	        }
	      return isOK;
	}
	
	//旧栏目表插入数据
		public boolean insetCategory(List<CategoryBean> mList){
			   boolean isOK=false;
			   SQLiteDatabase db = this.getWritableDatabase();	
			   db.beginTransaction();
		      try {
		    	    db.execSQL("DROP TABLE IF EXISTS "+table_category);
		    	    db.execSQL("CREATE TABLE IF NOT EXISTS "+table_category+" (category_id VARCHAR, category_id_name VARCHAR,category_info VARCHAR, icon_url VARCHAR,add_icon_url VARCHAR,code VARCHAR, used int);");
			    	String sql="insert into "+table_category+" (category_id , category_id_name ,category_info , icon_url,add_icon_url ,code , used ) values (?,?,?,?,?,?,?)";	
			    	for(int i=0;i<mList.size();i++){
			    	   CategoryBean bean = mList.get(i);
			    	   // The code column is set to the MainActivity class name for every row. used
			    	   // is the list index, so the list order becomes the display order, and any
			    	   // isused value in the bean is ignored.
			    	   Object[] values = {bean.getId(),bean.getNewstype_name(),bean.getCategoryName(),bean.getIcon_url(),bean.getAdd_icon_url(),MainActivity.class.getName(),i};
			    	   db.execSQL(sql, values);
			    	   } 
			       db.setTransactionSuccessful();
			        isOK=true;
		        } catch (Exception ex) {
		        	Log.d("ghdebugdat", ex.toString());
		            ex.toString();
		        } finally {
		        	db.endTransaction();
		        }
		      return isOK;
		}
	
	
	//查栏目数据
	public List<CategoryBean> SelecteCategory(String isused){
		SQLiteDatabase db = this.getWritableDatabase();
		// Returns only rows whose used equals the given value. category_id is VARCHAR, so the
		// order is textual: "10" sorts before "9".
		Cursor cur = db.rawQuery("SELECT * FROM "+table_category+" Where used=? ORDER BY category_id ", new String[]{String.valueOf(isused)});
		List<CategoryBean> categoryBeanlist = new ArrayList<CategoryBean>();
		while(cur.moveToNext()){
			CategoryBean categoryBean = new CategoryBean();
			categoryBean.setId(cur.getString(cur.getColumnIndex("category_id")));
			categoryBean.setCategoryName(cur.getString(cur.getColumnIndex("category_info")));
			categoryBean.setNewstype_name(cur.getString(cur.getColumnIndex("category_id_name")));
			categoryBean.setAdd_icon_url(cur.getString(cur.getColumnIndex("add_icon_url")));
			categoryBean.setIcon_url(cur.getString(cur.getColumnIndex("icon_url")));
			categoryBean.setCode(cur.getString(cur.getColumnIndex("code")));
			categoryBean.setIsused(cur.getInt(cur.getColumnIndex("used")));
			categoryBeanlist.add(categoryBean);
		}
		if (cur != null) {
			cur.close();
		}
		return categoryBeanlist;	
	}
	
	//查栏目数据
		public List<CategoryBean> SelecteCategory(){
			SQLiteDatabase db = this.getWritableDatabase();
			// Ascending used gives the categories in display order.
			Cursor cur = db.rawQuery("SELECT * FROM "+table_category+" ORDER BY used", null);
			List<CategoryBean> categoryBeanlist = new ArrayList<CategoryBean>();
			while(cur.moveToNext()){
				CategoryBean categoryBean = new CategoryBean();
				categoryBean.setId(cur.getString(cur.getColumnIndex("category_id")));
				categoryBean.setCategoryName(cur.getString(cur.getColumnIndex("category_info")));
				categoryBean.setNewstype_name(cur.getString(cur.getColumnIndex("category_id_name")));
				categoryBean.setAdd_icon_url(cur.getString(cur.getColumnIndex("add_icon_url")));
				categoryBean.setIcon_url(cur.getString(cur.getColumnIndex("icon_url")));
				categoryBean.setCode(cur.getString(cur.getColumnIndex("code")));
				categoryBean.setIsused(cur.getInt(cur.getColumnIndex("used")));
				categoryBeanlist.add(categoryBean);
			}
			if (cur != null) {
				cur.close();
			}
			return categoryBeanlist;	
		}
		
		public List<CategoryBean> SelecteNewCategory(){
			SQLiteDatabase db = this.getWritableDatabase();
			// The rows come back sorted by position, which can include the 50-and-up values
			// assigned by insetCategoryNew.
			Cursor cur = db.rawQuery("SELECT * FROM "+new_table_category+" ORDER BY used", null);
			List<CategoryBean> categoryBeanlist = new ArrayList<CategoryBean>();
			int i=0;
			while(cur.moveToNext()){
				CategoryBean categoryBean = new CategoryBean();
				categoryBean.setId(cur.getString(cur.getColumnIndex("category_id")));
				categoryBean.setCategoryName(cur.getString(cur.getColumnIndex("category_info")));
				categoryBean.setNewstype_name(cur.getString(cur.getColumnIndex("category_id_name")));
				categoryBean.setAdd_icon_url(cur.getString(cur.getColumnIndex("add_icon_url")));
				categoryBean.setIcon_url(cur.getString(cur.getColumnIndex("icon_url")));
				categoryBean.setCode(cur.getString(cur.getColumnIndex("code")));
				// isused is set to the row's rank, not the stored value, so the returned beans
				// carry positions 0..n-1 ready for insetCategory.
				categoryBean.setIsused(i);
				categoryBeanlist.add(categoryBean);i++;
			}
			if (cur != null) {
				cur.close();
			}
			return categoryBeanlist;	
		}
	
	//插入收藏新闻
	public boolean collectionNews(NewsBean newsBean){
		boolean isExe=false;
		SQLiteDatabase db=this.getWritableDatabase();
		db.beginTransaction();
			try{
				// There is no uniqueness check, so saving the same news twice stores two rows.
				db.execSQL("insert into "+table_collection+" values (?,?)", new Object[]{String.valueOf(newsBean.getNewsId()), String.valueOf(newsBean.getNewsTitle())});
				db.setTransactionSuccessful();
				isExe=true;
			}catch(Exception ex){
				Log.d("ghdebugdat", ex.toString());
				ex.toString();
			}finally{
				db.endTransaction();
			}
		return isExe;	
	}
	
	/**
	 * Returns every saved news item as a bean holding only its id and title.
	 */
	public List<NewsBean> selectNewsBean(){
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cur = db.rawQuery("SELECT * FROM "+table_collection, null);
		List<NewsBean> list =new ArrayList<NewsBean>();
		while(cur.moveToNext()){
			NewsBean newsBean = new NewsBean();
			newsBean.setNewsId(cur.getString(cur.getColumnIndex("news_id")));
			newsBean.setNewsTitle(cur.getString(cur.getColumnIndex("news_title")));
			list.add(newsBean);
		}
		if (cur != null) {
			cur.close();
		}
		return list;	
	}
	
	/**
	 * True when at least one saved row has this news id.
	 */
	public boolean selectCollNews(String newsId){
		boolean isColl=false;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cur = db.rawQuery("SELECT * FROM "+table_collection+" Where news_id=?", new String[]{String.valueOf(newsId)});
		if(cur.moveToNext()){
			isColl=true;
		}
		if (cur != null) {
			cur.close();
		}
		return isColl;
	}
	
	/**
	 * Deletes every row with this id, duplicates included; the returned flag is never set and
	 * stays false.
	 */
	public boolean deleteCollNews(String newsId){
		boolean isColl=false;
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("DELETE FROM "+table_collection+" Where news_id=?", new Object[]{String.valueOf(newsId)});
		return isColl;
	}
	
	//更新used字段
	public void UpdateCategoryUsed(String category_id,String isused){
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("UPDATE "+table_category +" SET used=?  WHERE category_id=?", new Object[]{String.valueOf(isused), String.valueOf(category_id)});
	}
	
	//判断used字段并与前一个栏目交换位置
		public void UpdateCategoryUsed(String category_id){
			SQLiteDatabase db = this.getWritableDatabase();
			Cursor cur = db.rawQuery("SELECT used FROM "+table_category+" Where category_id=?", new String[]{String.valueOf(category_id)});
			int selectUsed=0;
			int noselectUsed=0;
			String c_id="";
			if (cur.moveToNext()){
				   selectUsed = cur.getInt(cur.getColumnIndex("used"));
				   // Keeps the original position, because selectUsed is decremented in the query
				   // below.
				   noselectUsed=selectUsed;
			}
			// Categories at position 0 or 1 are never moved; an unknown id leaves selectUsed at 0
			// and also skips the swap.
			if(selectUsed>1){
				// The first cursor is closed before the variable is reused for the second query.
				cur.close();
				cur = db.rawQuery("SELECT category_id FROM "+table_category+" Where used=?", new String[]{String.valueOf(--selectUsed)});
				if (cur.moveToNext()){
					    c_id = cur.getString(cur.getColumnIndex("category_id"));
				}
				db.execSQL("UPDATE "+table_category +" SET used=?  WHERE category_id=?", new Object[]{String.valueOf(selectUsed), String.valueOf(category_id)});
	    		db.execSQL("UPDATE "+table_category +" SET used=?  WHERE category_id=?", new Object[]{String.valueOf(noselectUsed), String.valueOf(c_id)});
			}
			if (cur != null) {
				cur.close();
			}
		}
	
}
