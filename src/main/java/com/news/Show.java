/*
 * Shows the stored news items of one category as swipeable full-screen pages, one page per row.
 * onCreate reads the category id and starting page from the launching intent. It counts that
 * category's rows into the static NUM_VIEWS, which the adapter reports as its page count, and then
 * jumps to the requested page. For each page the adapter loads the row whose position column
 * equals the page index and fills a layout with its text, main image, extra image rows and video
 * buttons. The video and comment buttons check connectivity first, then open other activities by
 * explicit component name, passing a URL or news id.
 */
package com.news;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.evbetor.R;
import com.cyvalix.ImageLoader;

import java.util.regex.PatternSyntaxException;

public class Show  extends Activity {
	DBHelper 			dbHelper;
	ImageLoader 		imageLoader;
	/**
	 * Page count shared with the adapter; it is static, so it keeps its value between Show
	 * instances until onCreate overwrites it with the category's row count.
	 */
	private static int 	NUM_VIEWS = 0;
	private ViewPager 	viewPager;
	private MyPagerAdapter pagerAdapter;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {//************ Create **********************
        super.onCreate(savedInstanceState);
        
        // Window features must be requested before setContentView, which is why this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                
		final Intent in = getIntent();
		// A missing extra falls back to 0, so category 0 is queried in that case; a missing start
		// page likewise opens the first page.
		final int cat_id = in.getIntExtra("cat_id", 0);
		int position_show = in.getIntExtra("position_show", 0);
		
		setContentView(R.layout.pager);
		pagerAdapter = new MyPagerAdapter();
		viewPager = (ViewPager)findViewById(R.id.pager);
		// The adapter is attached before the count is read, so the pager first sees whatever
		// NUM_VIEWS already holds.
		viewPager.setAdapter(pagerAdapter);
		
		dbHelper = new DBHelper(this);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String sql="SELECT count(*) as `total` FROM `news` WHERE `cat_id`="+cat_id;
		Cursor total_ = db.rawQuery(sql, null);
		// count(*) always yields exactly one row, so the loop runs once and stores the category's
		// total.
		if (total_.moveToFirst()) {
		    do {
		    	NUM_VIEWS = total_.getInt(total_.getColumnIndex("total"));	    	
		    } while (total_.moveToNext());
		}
		total_.close();
		// Tells the pager to re-read getCount now that NUM_VIEWS is set; setCurrentItem runs after
		// it so the requested page falls within the new count.
		pagerAdapter.notifyDataSetChanged();
		viewPager.setCurrentItem(position_show); // Перемещение на нужную позицию 
		
	}
	/**
	 * Returns true as soon as any network reports CONNECTED, and false when the service, the info
	 * array or every connected state is missing.
	 */
	public boolean isNetworkAvailable() {                          // Проверка есть ли доступ в Internet 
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
	
	private class MyPagerAdapter extends PagerAdapter{// Создаём Адаптер
		@Override
		public int getCount() {//--------------------------------- count ------------------
			return NUM_VIEWS;
		}

		@Override
		public Object instantiateItem(View collection, final int position) {//----------------------------- position -------
			
			// Takes the category from the activity's intent again, the same value onCreate used
			// for the count.
			final Intent in = getIntent();
			final int cat_id = in.getIntExtra("cat_id", 0);
			
			LayoutInflater inflater = (LayoutInflater) collection.getContext()
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    // Inflated without a parent; it is attached to the pager only at the end of this
		    // method.
		    final View view = inflater.inflate(R.layout.show, null);
		    
		    ImageButton btnBack = (ImageButton) view.findViewById(R.id.btnBack);
			btnBack.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Back ends the whole activity, not just this page.
					finish();
				}});
				
			final SQLiteDatabase db = dbHelper.getWritableDatabase();
			// Positions are the 0-based ranks that Splash writes per category by descending
			// news_id, so page 0 is the newest item. If no row matches, the page stays an empty
			// layout.
			String sql="SELECT * FROM `news` WHERE `cat_id`="+cat_id+" AND `position`="+position;
			final Cursor c = db.rawQuery(sql, null);
			if (c.moveToFirst()) {
				do {
					TextView cat_name = (TextView) view.findViewById(R.id.cat_name);
					cat_name.setText(c.getString(c.getColumnIndex("cat_name")));
					
					TextView position_txt = (TextView) view.findViewById(R.id.position);
					// 1-based counter, e.g. page index 0 of 12 rows shows "1 из 12".
					position_txt.setText(String.valueOf(position+1)+" из "+NUM_VIEWS);
					
					//******* TITLE | заголовок **********************************************************
					TextView title = (TextView) view.findViewById(R.id.title);
					title.setText(c.getString(c.getColumnIndex("title")));
					
					//******* DATE | дата **********************************************************
					TextView date = (TextView) view.findViewById(R.id.date);
					// Date and time are shown as one string separated by a space.
					date.setText(c.getString(c.getColumnIndex("date"))+" "+c.getString(c.getColumnIndex("time")));
					
					//******* TEXT_PRE | аннотация **********************************************************
					TextView text_pre = (TextView) view.findViewById(R.id.text_pre);
					text_pre.setText(c.getString(c.getColumnIndex("text_pre")));
					
					//******* TEXT_FULL | полный текст **********************************************************
					TextView text_full = (TextView) view.findViewById(R.id.text_full);
					// The full text is stored as HTML and rendered through Html.fromHtml, while
					// the preview is shown as plain text.
					text_full.setText(Html.fromHtml(c.getString(c.getColumnIndex("text_full"))));

					//******* IMAGE  | изображение **********************************************************
					imageLoader = new ImageLoader(getBaseContext().getApplicationContext());
					ImageView image = (ImageView) view.findViewById(R.id.image);
					imageLoader.DisplayImage(c.getString(c.getColumnIndex("image")), image);
					
					//******* IMAGE LIST | список изображений **********************************************************
	                TableLayout ImageTable = (TableLayout)view.findViewById(R.id.ImageTable);					
					
					// The total_images column decides whether the extra image block is built at
					// all; 0 hides it.
					if (c.getInt(c.getColumnIndex("total_images"))>0){
						try {
							// The list is split on runs of whitespace, one image address per
							// element.
							String ImgArr[] = c.getString(c.getColumnIndex("image_list")).split("\\s+");	
							int CountImg = ImgArr.length;
							if (CountImg>0){
								DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
								int img_width = 0;
								int img_height = 0;
								// Width is the screen width capped at 720 px, e.g. 1080 px gives
								// 720 and 480 px stays 480.
								if (displaymetrics.widthPixels>720){
									img_width = 720;
								} else {
									img_width = displaymetrics.widthPixels;
								}
								if (img_width>displaymetrics.widthPixels){
									img_width = displaymetrics.widthPixels;
								}
								// Height is three quarters of the width plus 5 px, e.g. 720 gives
								// 545 and 480 gives 365.
								img_height=(img_width*3)/4+5;
								for (int i = 0; i < CountImg; i++) {					
									// Each image gets its own table row, so images stack
									// vertically at the computed size.
									TableRow tr = new TableRow(getBaseContext());	
									imageLoader = new ImageLoader(collection.getContext());
									ImageView image2 = new ImageView(collection.getContext());
									imageLoader.DisplayImage(ImgArr[i], image2);					
									tr.addView(image2, new TableRow.LayoutParams(img_width,img_height));
									ImageTable.addView(tr);
								}
							}
						} catch (PatternSyntaxException e) {}
					} else {
						ImageTable.setVisibility(View.GONE);//--------- *********************** если изображений нет - спрячет блок
					}
					//******* VIDEO LIST | список видеороликов **********************************************************
		            TableLayout VideoTable = (TableLayout)view.findViewById(R.id.VideoTable);
		            // Counts the video buttons added across local videos and the embedded-video
		            // button; it drives both the labels and the hiding of the block.
		            int j = 0;
					if (c.getInt(c.getColumnIndex("video_local"))>0){//-- локальные видео --- начало
						try {
							String VideoArr[] = c.getString(c.getColumnIndex("video_local_list")).split("\\s+"); //--------------- сохраняем список видео ссылок
							int CountVideo = VideoArr.length;//кол-во видео
							if (CountVideo>0){// --------------------------- есть ли хоть одно видео

								for (int i = 0; i < CountVideo; i++) { //------------------------ Цикл начало
									TableRow tr = new TableRow(getBaseContext());
									Button btnVideo = new Button(getBaseContext());
									
									// The first button is unnumbered and later ones take the
									// current j, e.g. three buttons read plain, "# 1", "# 2".
									if (j==0){
										btnVideo.setText("Смотреть видеоролик");
									} else {
										btnVideo.setText("Смотреть видеоролик # "+j);
									}
									// The video address rides in the tag, so the listener reads
									// the clicked button's own address at click time.
									btnVideo.setTag(VideoArr[i]);
									btnVideo.setOnClickListener(new OnClickListener() {
									    @Override
									    public void onClick(View v) {
										if (!isNetworkAvailable()){
											Toast toast = Toast.makeText(getApplicationContext(),
													  "Для просмотра необходим доступ в Internet",
													  Toast.LENGTH_SHORT);
													toast.show();
										} else {
							  				Intent in = new Intent();
								  			// Opens the player activity by explicit component name
								  			// with the address in the "url" extra.
								  			in.setComponent(new ComponentName("com.evbetor", 
																      "com.camera.Player"));
									        in.putExtra ("url", v.getTag().toString());
									        startActivity(in);
										}
									    }
									});
									tr.addView(btnVideo);
									VideoTable.addView(tr);
									j++;
								}
							}
						 } catch (PatternSyntaxException e) {}
					}// --------------------------------------------------- конец
					if (c.getInt(c.getColumnIndex("video_code"))>0){
						try {
							TableRow tr = new TableRow(getBaseContext());
							Button btnVideoCode = new Button(getBaseContext());
							if (j==0){
								btnVideoCode.setText("Смотреть видеоролик");
							} else {
								btnVideoCode.setText("Смотреть видеоролик # "+j);
							}
							// The tag holds the integer news_id, and the listener sends it on as a
							// string in the "news_id" extra.
							btnVideoCode.setTag(c.getInt(c.getColumnIndex("news_id")));
							btnVideoCode.setOnClickListener(new OnClickListener() {
							    @Override
							    public void onClick(View v) {
								if (!isNetworkAvailable()){
									Toast toast = Toast.makeText(getApplicationContext(),
																 "Для просмотра необходим доступ в Internet",
																 Toast.LENGTH_SHORT);
										 toast.show();
								} else {
					  				Intent in = new Intent();
						  			in.setComponent(new ComponentName("com.evbetor", 
														      "com.news.PlayerWeb")); 
							        in.putExtra ("news_id", v.getTag().toString()); 									        
							        startActivity(in);
								}
							    }
							});
							tr.addView(btnVideoCode);
							VideoTable.addView(tr);
						 } catch (PatternSyntaxException e) {}    
						// Incremented outside the try, so this button counts toward j even if
						// building it threw.
						j++;
					}
					// No local or embedded video button was added, so the whole video block is
					// hidden.
					if (j==0){
						VideoTable.setVisibility(View.GONE);//------------------------ ******************* если видео нет - спрячет блок
					}
					//******* comments | комментарии **********************************************************
					final String news_id = c.getString(c.getColumnIndex("news_id"));
					Button btnCommentsLoad = (Button) view.findViewById(R.id.btnCommentsLoad);
					btnCommentsLoad.setOnClickListener(new OnClickListener() { // -- смотреть комментарии
					    @Override
					    public void onClick(View v) {
						if (!isNetworkAvailable()){
							Toast toast = Toast.makeText(getApplicationContext(),
														 "Для просмотра необходим доступ в Internet",
														 Toast.LENGTH_SHORT);
								 toast.show();
						} else {
			  				Intent in = new Intent();
				  			in.setComponent(new ComponentName("com.evbetor", 
										      "com.news.Comments"));
			  				in.putExtra ("news_id", news_id); 
			  				
	  						startActivity(in);
			  			}
					    }
					});
					
				} while (c.moveToNext());
			}
			// Every listener above captured plain values or view tags, so closing the cursor here
			// leaves the buttons working.
			c.close();
		    ((ViewPager) collection).addView(view, 0);
		    // The returned view itself is the page key, matched by identity in isViewFromObject
		    // and removed in destroyItem.
		    return view;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void finishUpdate(View container) {}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {}

		@Override
		public Parcelable saveState() {return null;}

		@Override
		public void startUpdate(View container) {}
	}
}
