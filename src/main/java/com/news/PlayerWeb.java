/*
 * Full-screen web view that looks up a news in the local news table by its news_id extra. It loads
 * that news' stored video_list markup as an HTML page with JavaScript enabled. The portal's
 * address is the base URL, so relative links in the markup resolve against it. When no row
 * matches, nothing is loaded.
 */
package com.news;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.evbetor.R;

/**
 * Plays a news' coded video: its embed code (video_list) loaded as a page.
 */
public class PlayerWeb extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.player_web);

        WebView webView = (WebView) findViewById(R.id.webView1);
        webView.getSettings().setJavaScriptEnabled(true);
        DBHelper dbHelper = new DBHelper(this);
        // The id is bound as a query argument, and only the first matching row is used.
        Cursor c = dbHelper.getReadableDatabase().rawQuery("SELECT `video_list` FROM `news` WHERE `news_id`=?",
                new String[] { getIntent().getStringExtra("news_id") });
        if (c.moveToFirst()) {
            webView.loadDataWithBaseURL("http://www.news-portal.example/", c.getString(0), "text/html", "utf-8", null);
        }
        // The cursor and helper are closed as soon as the single value has been read.
        c.close();
        dbHelper.close();
    }
}
