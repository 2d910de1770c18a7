/*
 * Shows news stored in the local SQLite news table as swipeable pages, one per category, each
 * listing that category's rows. onCreate sets up the full-screen layout and attaches a pager
 * adapter. Its instantiateItem inflates a page, queries the rows for that category, fills a list
 * adapter and wires the buttons. The camera button opens another screen, the menu button opens a
 * dialog that jumps to a category, and the refresh button restarts the Splash screen and closes
 * this one. Tapping a row opens Show with the row's id. Camera and refresh check connectivity
 * first and show a toast when there is none, and back asks for confirmation before finishing.
 */
package com.news;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evbetor.R;

import java.util.ArrayList;
import java.util.HashMap;

public class List extends Activity {
    
    /**
     * Row data of the page built last; it is reassigned on every instantiateItem, so it, adapter,
     * lv and dbHelper refer only to the most recently built page.
     */
    ArrayList<HashMap<String, String>> menuItems;
    DBHelper dbHelper;
    ListViewAdapter adapter;
    ListView lv;
    /**
     * Static and set before the adapter is attached, so the pager's first pass sees every category.
     */
    private static int NUM_VIEWS = 0;

    /**
     * Titles and database category ids are parallel arrays indexed by pager position, so position
     * 1 shows the second title and queries cat_id 2.
     */
    final String[] CatName = { "Местные новости","В стране и мире","Интересное" };
    final  int[] CatID = { 1,2,3 };
    /**
     * Pager position shown at start; 0 selects the first category.
     */
    int cat_id = 0;
    private MyPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // remove status bar and title
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);        
        setContentView(R.layout.list);

        
        pagerAdapter = new MyPagerAdapter();
        viewPager = (ViewPager)findViewById(R.id.pager);
        NUM_VIEWS = CatName.length;
        viewPager.setAdapter(pagerAdapter);
        
        viewPager.setCurrentItem(cat_id);
        
    }
    
    /**
     * Returns true as soon as any network reported by the ConnectivityManager is in the CONNECTED
     * state, and false when there is no manager, no network list or no connected network.
     */
    public boolean isNetworkAvailable() {
        boolean valid = false;
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
          NetworkInfo[] infos = manager.getAllNetworkInfo();
          if (infos != null) {
            for (int i = 0; i < infos.length; i++) {
              if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
                valid = true;
                break;
              }
            }
          }
        }
        return valid;
    }
    
    /**
     * Builds the category chooser that the menu button opens with showDialog(1); the id is not
     * checked, so any id yields this dialog. Picking entry i moves the pager to page i, which
     * lines up with CatName and CatID.
     */
    protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(List.this);
        
        builder.setTitle("Выбор раздела");
        builder.setItems(CatName, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                viewPager.setCurrentItem(item);
            }
        });
        
        // Back does not dismiss this dialog; it closes only when a category is picked.
        builder.setCancelable(false);
        
        return builder.create();
        
    }
    
    private class MyPagerAdapter extends PagerAdapter {
        /**
         * Returns the static count set in onCreate; while it is 0 the pager has no pages.
         */
        @Override
        public int getCount() {
            return NUM_VIEWS;
        }
        
        @Override
        public void finishUpdate(View container) {
         }
        
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
        
        @Override
        public void startUpdate(View container) {
         }
        
        /**
         * Builds one category page; position picks both its title and its database cat_id. The
         * pager calls this for the visible page and its neighbours, so the query runs again
         * whenever a page is recreated.
         */
        @Override
        public Object instantiateItem(View container, final int position) {
            LayoutInflater inflater = (LayoutInflater) container.getContext()
                                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.list_page, null);
            
            TextView cat_name = (TextView) v.findViewById(R.id.cat_name);
            cat_name.setText(CatName[position]);
            
            ImageButton btnCamera = (ImageButton) v.findViewById(R.id.btnCamera);
            btnCamera.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    if (!isNetworkAvailable()) {
                        Toast.makeText(getApplicationContext(), 
                                "Для просмотра необходим доступ в Internet",Toast.LENGTH_SHORT).show();
                    } else {
                        Intent in = new Intent();
                        // The explicit component names the package and class, so no intent filter
                        // is involved in resolving it.
                        in.setComponent(new ComponentName("com.evbetor", "com.camera.MainActivity"));
                        startActivity(in);
                    }
                    
                }
            });
            
            
            ImageButton btnMenu = (ImageButton) v.findViewById(R.id.btnMenu);
            btnMenu.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    showDialog(1);
                }
            });
            
            ImageButton btnRefresh = (ImageButton) v.findViewById(R.id.btnRefresh);
            btnRefresh.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    
                    if (!isNetworkAvailable()) {
                        Toast.makeText(getApplicationContext(), 
                                "Для обновления необходим доступ в Internet",Toast.LENGTH_SHORT).show();
                    } else {

                        Intent in = new Intent();
                        in.setComponent(new ComponentName("com.evbetor", "com.news.Splash"));
                        startActivity(in);
                        // finish closes this list after Splash is started, so the list is not left
                        // beneath it in the back stack.
                        finish();
                    }
                    
                }
            });
            
            // get listview
            lv = (ListView) v.findViewById(R.id.list);
            
            // Each page gets its own row list and adapter, so pages never share data.
            menuItems = new ArrayList<HashMap<String, String>>();
            adapter = new ListViewAdapter((Activity) container.getContext(), menuItems);
            
            // A new helper is made per page and closed with its cursor once the rows are read.
            dbHelper = new DBHelper(getApplicationContext());
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Rows of this page's category, ordered by news_id from highest to lowest.
            Cursor c = db.rawQuery("SELECT * FROM `news` WHERE cat_id="+CatID[position]+" ORDER BY `news_id` DESC", null);
            if (c.moveToFirst()) {
                do {
                    HashMap<String,String> map = new HashMap<String,String>();
                    map.put("news_id",c.getString(c.getColumnIndex("news_id")));
                    // The date and time columns are joined with a space into one display string;
                    // date d and time t give "d t".
                    map.put("date", c.getString(c.getColumnIndex("date")) + " " + c.getString(c.getColumnIndex("time")));
                    map.put("title", c.getString(c.getColumnIndex("title")));
                    map.put("text_pre", c.getString(c.getColumnIndex("text_pre")));
                    map.put("image", c.getString(c.getColumnIndex("image")));                
                    menuItems.add(map);
                    
                } while (c.moveToNext());
            } else {
                // With no rows the page shows the empty layout in place of its list.
                lv.setVisibility(View.GONE);
                // Inflating with v as root attaches the empty layout to the page view.
                inflater.inflate(R.layout.empty, (ViewGroup) v);
            }
            c.close();
            dbHelper.close();
            
            // The adapter is attached after the rows are read; with no rows it gets an empty list
            // on a hidden view.
            lv.setAdapter(adapter);
          
            // on item click
            lv.setOnItemClickListener(new OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position_show, long id) {
                    Intent in = new Intent();
                    in.setComponent(new ComponentName("com.evbetor", "com.news.Show"));
                    // The news id is read from the tag of the tapped row's title view rather than
                    // from menuItems.
                    in.putExtra("news_id", ((TextView) view.findViewById(R.id.title)).getTag().toString());
                    in.putExtra("position_show", position_show);
                    // position is captured as final, so it still names this page's category when
                    // the click comes later.
                    in.putExtra("cat_id", CatID[position]);
                    startActivity(in);
                    
                }
            });
        
            ((ViewPager)container).addView(v, 0);
            // The view returned here is the key that isViewFromObject and destroyItem receive.
            return v;
        }
        
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
        
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
         }
        
        @Override
        public Parcelable saveState() {
            // Returning null saves no pager state, and restoreState ignores whatever it is given.
            return null;
        }
    }
    
    public void onBackPressed() {

            // Back never closes the screen directly; only the Yes button calls finish, and No just
            // dismisses the dialog.
            new AlertDialog.Builder(this)
                                  .setIcon(android.R.drawable.ic_dialog_alert)
                                  .setTitle("Информация")
                                  .setMessage("Выйти из приложения?")
                                  .setPositiveButton("Да", new DialogInterface.OnClickListener()
                                  {
                                      @Override
                                      public void onClick(DialogInterface dialog, int which) {
                                          finish();    
                                      }

                                  })
                                  .setNegativeButton("Нет", null)
                                  .show();
    }
    
}
