/*
 * Lists the comments on one news. The news_id extra is appended to the comments feed URL, and an
 * AsyncTask parses that feed on a worker thread. onPostExecute maps each Item to a two-line row
 * and sets the header according to whether any comments came back.
 */
package com.news;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.evbetor.R;
import com.cyvalix.Item;
import com.cyvalix.ItemXMLHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The comments of a news, read from the portal in the order served.
 */
public class Comments extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.comments);

        final String news_id = getIntent().getStringExtra("news_id");
        // Parsing runs off the main thread; views are touched only in onPostExecute, back on the
        // main thread.
        new AsyncTask<Void, Void, ArrayList<Item>>() {
            @Override
            protected ArrayList<Item> doInBackground(Void... params) {
                // The id goes into the query string as given, with no encoding.
                return new ItemXMLHandler().parse("http://www.news-portal.example/android/xml/comments.php?news_id=" + news_id);
            }

            @Override
            protected void onPostExecute(ArrayList<Item> items) {
                ArrayList<HashMap<String, String>> comments = new ArrayList<HashMap<String, String>>();
                // Rows keep the feed's order.
                for (Item item : items) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    // The title value carries the commenter's name here, so title A, date D and
                    // time T become "A, D T".
                    map.put("name", item.getTitle() + ", " + item.getDate() + " " + item.getTime());
                    // The full text becomes the row's second line.
                    map.put("text", item.getTextFull());
                    comments.add(map);
                }
                ((TextView) findViewById(R.id.emptyn)).setText(items.isEmpty() ? "Комментариев нет" : "Комментарии");
                ((ListView) findViewById(R.id.list)).setAdapter(new SimpleAdapter(Comments.this, comments,
                        android.R.layout.simple_list_item_2, new String[] { "name", "text" },
                        new int[] { android.R.id.text1, android.R.id.text2 }));
            }
        }.execute();
    }
}
