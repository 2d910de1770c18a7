/*
 * Shows a grid of cameras read from the portal's camera feed and opens a player for the one
 * tapped. onCreate sets up a full-screen window with no title bar and registers the click listener
 * before any data exists. An AsyncTask then parses the feed on a worker thread. On the main thread
 * it turns each Item into a map with name, image and url keys. Those maps back a SimpleAdapter
 * whose image binding goes through this activity's ImageLoader, and the click listener reads the
 * same map back to fill the player's extras.
 */
package com.camera;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.evbetor.R;
import com.cyvalix.ImageLoader;
import com.cyvalix.Item;
import com.cyvalix.ItemXMLHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The portal's cameras in a grid; a tap plays the camera's stream in Player.
 */
public class MainActivity extends Activity {
    /**
     * Created in onCreate and used only by the grid adapter's setViewImage override.
     */
    ImageLoader imageLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.camera_main_grid);
        imageLoader = new ImageLoader(this);

        final GridView gridView = (GridView) findViewById(R.id.grid_view);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings("unchecked")
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's items are the maps built in onPostExecute, so this unchecked cast
                // holds; the url key carries the item's video_local_list value.
                HashMap<String, String> camera = (HashMap<String, String>) parent.getItemAtPosition(position);
                Intent in = new Intent();
                // The target is named by package and class name strings, not by a class literal,
                // so the intent resolves to exactly that component.
                in.setComponent(new ComponentName("com.evbetor", "com.camera.Player"));
                in.putExtra("name", camera.get("name"));
                in.putExtra("url", camera.get("url"));
                startActivity(in);
            }
        });
        new AsyncTask<Void, Void, ArrayList<Item>>() {
            @Override
            protected ArrayList<Item> doInBackground(Void... params) {
                // Network access and parsing happen here on a worker thread; the resulting list
                // reaches onPostExecute on the main thread.
                return new ItemXMLHandler().parse("http://www.news-portal.example/android/xml/camera.php");
            }

            @Override
            protected void onPostExecute(ArrayList<Item> items) {
                ArrayList<HashMap<String, String>> cameras = new ArrayList<HashMap<String, String>>();
                // Each Item becomes one grid cell, in the order the feed lists them.
                for (Item item : items) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("name", item.getTitle());
                    map.put("image", item.getImage());
                    map.put("url", item.getVideo_local_list());
                    cameras.add(map);
                }
                // SimpleAdapter pairs keys with view ids by array position, so image goes to
                // R.id.image and name to R.id.name. For an ImageView target it calls setViewImage
                // with the string value, and the override treats that value as a URL to load
                // asynchronously instead of as a resource id or local URI.
                gridView.setAdapter(new SimpleAdapter(MainActivity.this, cameras, R.layout.camera_gridview_row,
                        new String[] { "image", "name" }, new int[] { R.id.image, R.id.name }) {
                    @Override
                    public void setViewImage(ImageView v, String url) {
                        imageLoader.DisplayImage(url, v);
                    }
                });
            }
        }.execute();
    }
}
