/*
 * Opens the app's news.db at schema version 1. On first creation it makes the single news table,
 * whose columns follow Item's fields plus a position column used to order news within a category.
 */
package com.news;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local store of the portal's news: one row per news in table `news`.
 */
public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context) {
        super(context, "news.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No primary key or unique constraint is declared; position is an integer set by the code
        // that stores the feed.
        db.execSQL("CREATE TABLE `news` (`news_id` INTEGER, `cat_id` INTEGER, `cat_name` TEXT,"
                + " `subcat_id` INTEGER, `subcat_name` TEXT, `time` TEXT, `date` TEXT, `title` TEXT,"
                + " `text_pre` TEXT, `text_full` TEXT, `image` TEXT, `image_list` TEXT, `video_list` TEXT,"
                + " `total_video` INTEGER, `total_images` INTEGER, `video_local` INTEGER,"
                + " `video_local_list` TEXT, `video_code` INTEGER, `position` INTEGER)");
    }

    /**
     * SQLiteOpenHelper calls this only when the version passed to the constructor grows, and that
     * version is fixed at 1.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
