/*
 * Binds a list of news maps to list_item rows. SimpleAdapter fills title, date, text_pre and image
 * by key, the image goes through ImageLoader, and getView adds the news_id tag after the
 * superclass has bound the row.
 */
package com.news;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.evbetor.R;
import com.cyvalix.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of the news list (layout list_item); the title view's tag holds the row's news_id.
 */
public class ListViewAdapter extends SimpleAdapter {
    ImageLoader imageLoader;

    public ListViewAdapter(Activity activity, ArrayList<HashMap<String, String>> data) {
        super(activity, data, R.layout.list_item, new String[] { "title", "date", "text_pre", "image" },
                new int[] { R.id.title, R.id.date, R.id.text_pre, R.id.image });
        // ImageLoader reads the context's cache directory only during construction.
        imageLoader = new ImageLoader(activity.getApplicationContext());
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        // The tag is set on every call, including for recycled convertViews, so a reused row never
        // keeps the previous row's news_id.
        View v = super.getView(position, convertView, parent);
        v.findViewById(R.id.title).setTag(((HashMap<String, String>) getItem(position)).get("news_id"));
        return v;
    }

    @Override
    public void setViewImage(ImageView v, String url) {
        // Sends the row's image URL to the async loader instead of SimpleAdapter's resource-id or
        // URI handling.
        imageLoader.DisplayImage(url, v);
    }
}
