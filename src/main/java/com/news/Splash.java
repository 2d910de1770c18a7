/*
 * Shows a splash screen and then opens the news list activity. With a network, an AsyncTask
 * fetches items newer than the highest stored news_id and inserts them. It then re-ranks each
 * category's rows by descending news_id into the position column, deletes rows ranked 100 or
 * beyond, and removes cached files older than ten days before a short wait. Without a network, the
 * progress views are hidden and a longer wait runs instead. In both paths a thread waits in 100 ms
 * steps, a touch ends the wait early through _active, and its finally block starts the list and
 * finishes this activity.
 */
package com.news;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evbetor.R;
import com.cyvalix.Item;
import com.cyvalix.ItemXMLHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class Splash extends Activity {
	DBHelper dbHelper;
	ArrayList<HashMap<String, String>> menuItems;
	ItemXMLHandler myXMLHandler;
	GRABBER grabber;
	GridView gridView;
	/**
	 * Cleared by a touch and read by both wait loops to end the splash early.
	 */
	protected boolean _active = true;
    /**
     * In milliseconds: 3000 is 30 steps of 100 ms.
     */
    protected int _splashTime_offline = 3000;  //время отображения сплешэкрана
    /**
     * 500 ms, i.e. 5 steps of 100 ms, used after the update finishes.
     */
    protected int _splashTime_online  = 500;  //время отображения сплешэкрана
	
	@Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(R.layout.splash);
        
        if (isNetworkAvailable()){
			// The database helper is created only on this path, since only the update task uses
			// it.
			dbHelper = new DBHelper(this);
			grabber = new GRABBER();
	    	grabber.execute();
			
		} else {
			ProgressBar progressBar = (ProgressBar)findViewById(R.id.progressBar);
			progressBar.setVisibility(View.GONE);
			TextView hello = (TextView)findViewById(R.id.hello);
			hello.setVisibility(View.GONE);
        	Thread splashTread = new Thread() {  
        		public void run() {  
        			try {  
        			int waited = 0;    
        				// The loop stops when a touch clears _active or when waited reaches the
        				// limit; waited only grows while still active.
        				while(_active && (waited < _splashTime_offline)) {  
        					sleep(100);   
        						if(_active) {  
        							waited += 100;  
        						}  
        				}  
        			} catch(InterruptedException e) {  
        				// do nothing   
        			} finally {
        				
        					// Placed in finally, so the list opens and this screen closes even if
        					// the sleep is interrupted.
        					Intent in = new Intent();
        			  		in.setComponent(new ComponentName("com.evbetor", 
        								  "com.news.List"));
        			  		startActivity(in);
        					finish();
        					}
        		}  
        	};
        	splashTread.start(); 
    	}
	}
	public boolean isNetworkAvailable() {
	    ConnectivityManager connectivity = (ConnectivityManager) 
	                          getSystemService(Context.CONNECTIVITY_SERVICE);
	    if (connectivity != null) 
	    {
	          NetworkInfo[] info = connectivity.getAllNetworkInfo();
	          if (info != null) 
	             for (int i = 0; i < info.length; i++) 
	                 if (info[i].getState() == NetworkInfo.State.CONNECTED)
	                 {
	                     return true;
	                 }

	    }
	    return false;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	   // Only the initial press counts; returning true consumes every touch event.
	   if(event.getAction() == MotionEvent.ACTION_DOWN) {
	       _active = false;
	   }
	    return true;
	}
	
	//***********************************************************************
	//------------------------- Класс для  GRABBER ---------------------------
	//***********************************************************************
	public class GRABBER extends AsyncTask<Void, Void, Void> {
		//******************************************************************************************************
		//-------------------------- Начало асинхронного потока -------------------------
		//******************************************************************************************************
		@Override
		protected void onPreExecute() { // Действия до старта асинхронного потока
			super.onPreExecute();
			
		}
		@Override
		protected Void doInBackground(Void... params) {
		// ********************* Определим максимальный news_id для запроса с сервера
    	
			SQLiteDatabase db = dbHelper.getWritableDatabase();			
			// On an empty table MAX gives NULL, which getInt reads as 0, so the request then asks
			// for items from id 0.
			String sql="SELECT MAX(`news_id`) AS `max` FROM `news`";
			Cursor c = db.rawQuery(sql, null);
			int max_id = 0;
			if (c.moveToFirst()) {
			    do {
			    	max_id = c.getInt(c.getColumnIndex("max"));	    	
			    } while (c.moveToNext());
			}
			c.close();
			Log.d("My", "max_id="+max_id);
			myXMLHandler = new ItemXMLHandler();
			// Network fetch and parsing run here on the background thread; the items are read back
			// in onPostExecute.
			myXMLHandler.parse("http://www.news-portal.example/android/xml/index.php?from_news_id="+max_id);
		    return null;
		}
		
		@Override
		protected void onPostExecute(Void result) { // Действия после завершения асинхронного потока
			super.onPostExecute(result);
			// One ContentValues is reused for every item; each pass puts the same keys, so earlier
			// values are overwritten.
			ContentValues cv = new ContentValues();
			SQLiteDatabase db = dbHelper.getWritableDatabase();
				int 	index=0;
				ArrayList<Item> itemsList = myXMLHandler.getItemsList();
			    if (itemsList!=null) {				    	
			    	if (itemsList.size()!=0){				    	
				        for (index = 0;index <itemsList.size();index ++) {
				        	Item objItem = itemsList.get(index);
				        	cv.put("news_id",         	objItem.getNewsId());
				        	cv.put("cat_id",         	objItem.getCatId());
				        	cv.put("cat_name",         	objItem.getCatName());
				        	cv.put("subcat_id",       	objItem.getSubcatId());
				        	cv.put("subcat_name",      	objItem.getSubcatName());
				        	cv.put("time",           	objItem.getTime());
				        	cv.put("date",      		objItem.getDate());
				        	cv.put("title",         	objItem.getTitle());
				        	cv.put("text_pre",        	objItem.getTextPre());
				        	cv.put("text_full",        	objItem.getTextFull());
				        	cv.put("image",         	objItem.getImage());
				        	cv.put("image_list",      	objItem.getImageList());
				        	cv.put("video_list",      	objItem.getVideo_list());
				        	cv.put("total_video",      	objItem.getTotalVideo());
				        	cv.put("total_images",      objItem.getTotalImages());
				        	cv.put("video_local",      	objItem.getVideo_local());
				        	cv.put("video_local_list",  objItem.getVideo_local_list());
				        	cv.put("video_code",        objItem.getVideo_code());
				        	// SQLiteDatabase.insert returns -1 instead of throwing when a row
				        	// cannot be inserted, so a failed item is skipped silently.
				        	db.insert("news", null, cv);
				        }
				        // пересчёт позиций в каждой категории, новости сверх первых 100 удаляются
				        Cursor cat = db.rawQuery("SELECT DISTINCT(`cat_id`) AS `cat_id` FROM `news` ORDER BY `cat_id` DESC", null);
				        if (cat.moveToFirst()) {

				        	do {
				        		Cursor c = db.rawQuery("SELECT `news_id` FROM `news` WHERE `cat_id`="+cat.getInt(cat.getColumnIndex("cat_id"))+" ORDER BY `news_id` DESC", null);
				        		if (c.moveToFirst()) {
				        			int i = 0;
									do {
										// Ranks start at 0 for the highest news_id. With 103 rows,
										// ranks 100 to 102 are written first and then those three
										// oldest rows are deleted.
										db.execSQL("UPDATE `news` SET `position`="+i+" "+
												   "WHERE `cat_id`="+cat.getInt(cat.getColumnIndex("cat_id"))+" "+
												   "AND `news_id`="+c.getInt(c.getColumnIndex("news_id")));
										if (i>=100){
											db.execSQL("DELETE FROM `news` WHERE `news_id`="+c.getInt(c.getColumnIndex("news_id")));
										}
										i++;
									} while (c.moveToNext());
				                }
				        		c.close();
				        	} while (cat.moveToNext());
				        }
				        cat.close();
				        File cacheDir = null;
						String state = Environment.getExternalStorageState();
						// Cache lives on external storage when it is mounted, otherwise in the
						// app's internal cache directory.
						if (state.equals(Environment.MEDIA_MOUNTED)) { //*************** определение папки на SD карте*************
						cacheDir = new File(Environment.getExternalStorageDirectory(),
						                    "/Android/data/com.evbetor/cache");
						} else {
						cacheDir = getCacheDir();
						}
						if(cacheDir.exists()){
							File[] files = cacheDir.listFiles();
							if(files.length > 0){
								
					            // 1000 × 3600 × 24 × 10 = 864,000,000 ms, i.e. ten days.
					            long maxCacheAge = 1000l*3600l*24l*10l;//10 days
								for (File f:files) {
									long lastmodified = f.lastModified();
									// A file is deleted once its modification time plus ten days
									// is earlier than now.
									if(lastmodified+maxCacheAge<System.currentTimeMillis()){
										f.delete();
									}
								}
							}
						}
						
			    	}
		    	}
			    // Re-ranking and cache cleanup run only when the fetch returned items, but the
			    // helper is closed and the short wait starts in every case.
			    dbHelper.close();
			    new Thread() {  
				    public void run() {  
				    	try {  
				    		int waited = 0;    
				    		while(_active && (waited < _splashTime_online)) {  
				    			sleep(100);   
				    			if(_active) {  
				    				waited += 100;  
				    			}  
				    		}  
				    	} catch(InterruptedException e) {  
				    		// do nothing   
				    	} finally {
				    		// As in the offline path, finally guarantees the list is opened and
				    		// the splash finished.
				    		Intent in = new Intent();
				    		in.setComponent(new ComponentName("com.evbetor", 
				    					  "com.news.List"));
				    		startActivity(in);
				    		finish();
				    	}
				    }  
			    }.start();
			    
			    	
		}
	}
	//***********************************************************************
	//-------------------------- Конец класса для  GRABBER ---------------------------
	//***********************************************************************
}
