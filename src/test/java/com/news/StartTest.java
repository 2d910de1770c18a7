/*
 * Checks the start-up path through Splash against Portal's feed. It covers what Splash stores in
 * the news table, how it behaves offline, how it caps and numbers stored news per category, and
 * which cache files it deletes. It also checks that ImageLoader downloads a picture once and then
 * reads it from the cache. start and startsList wait for Splash to finish and check that it
 * launched List.
 */
package com.news;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyvalix.ImageLoader;
import com.evbetor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    Context app = RuntimeEnvironment.getApplication();
    /**
     * Opened for each test instance; the tests insert and query through it directly.
     */
    SQLiteDatabase db = new DBHelper(app).getWritableDatabase();

    @Before
    public void portal() throws Exception {
        Portal.start();
    }

    /** Starts Splash as the launcher does and waits until it starts List. */
    static void start() throws Exception {
        startsList(Robolectric.buildActivity(Splash.class).setup().get());
    }

    static void startsList(Splash splash) throws Exception {
        // Splash signals that it is done by finishing, and only then is its queued intent checked.
        Portal.await(() -> splash.isFinishing());
        assertEquals(List.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Joins the first column of every result row with single spaces; rows 1207, 1204 and 1201 give
     * "1207 1204 1201", and no rows give an empty string.
     */
    String column(String sql) {
        StringBuilder out = new StringBuilder();
        Cursor c = db.rawQuery(sql, null);
        while (c.moveToNext()) {
            out.append(out.length() == 0 ? "" : " ").append(c.getString(0));
        }
        c.close();
        return out.toString();
    }

    /**
     * Only news_id and cat_id are set; every other column stays null.
     */
    void store(int newsId, int catId) {
        ContentValues cv = new ContentValues();
        cv.put("news_id", newsId);
        cv.put("cat_id", catId);
        db.insert("news", null, cv);
    }

    @Test
    public void onlineStartStoresTheFeedNumberedNewestFirst() throws Exception {
        start();
        // The feed holds nine news. In category 1, position rises as the id falls, so the newest
        // has position 0.
        assertEquals("9", column("SELECT count(*) FROM `news`"));
        assertEquals("1207 1204 1201", column("SELECT `news_id` FROM `news` WHERE `cat_id`=1 ORDER BY `position`"));
        assertEquals("0 1 2", column("SELECT `position` FROM `news` WHERE `cat_id`=3 ORDER BY `news_id` DESC"));
        // total_images and image_list are stored as served, with the image URLs separated by a
        // space.
        assertEquals("Ремонт моста завершён|2|http://www.news-portal.example/images/1204.png http://www.news-portal.example/images/1204-2.png",
                column("SELECT `title`||'|'||`total_images`||'|'||`image_list` FROM `news` WHERE `news_id`=1204"));
        // the list shows the stored news with their pictures from the portal
        List list = Robolectric.buildActivity(List.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView lv = (ListView) ((ViewPager) list.findViewById(R.id.pager)).getChildAt(0).findViewById(R.id.list);
        ImageView image = (ImageView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.image);
        // Passes once the first row's image holds a bitmap 32 pixels wide, the width of Portal's
        // picture.
        Portal.await(() -> width(image) == 32);
    }

    @Test
    public void offlineStartHidesProgressAndGoesOnAfterTouch() throws Exception {
        ScreensTest.offline();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Offline, Splash hides both its progress bar and its greeting.
        assertEquals(View.GONE, splash.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.hello).getVisibility());
        // A touch lets Splash continue to List without storing anything.
        splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        startsList(splash);
        assertEquals("0", column("SELECT count(*) FROM `news`"));
    }

    @Test
    public void secondStartAsksOnlyForNewerNews() throws Exception {
        // An existing row with id 1205 means only ids 1206 to 1209 are added, and the stored 1205
        // stays.
        store(1205, 2);
        start();
        assertEquals("1205 1206 1207 1208 1209", column("SELECT `news_id` FROM `news` ORDER BY `news_id`"));
    }

    @Test
    public void eachCategoryKeepsItsNewestHundred() throws Exception {
        // One hundred rows in category 1 plus the feed's three new ones make 103, over the cap of
        // 100. Ids 1 to 3 go, so the minimum id is 4 and positions run 0 to 99.
        for (int id = 1; id <= 100; id++) {
            store(id, 1);
        }
        start();
        assertEquals("100 4 0 99", column("SELECT count(*)||' '||min(`news_id`)||' '||min(`position`)||' '||max(`position`)"
                + " FROM `news` WHERE `cat_id`=1"));
        assertEquals("3", column("SELECT count(*) FROM `news` WHERE `cat_id`=2"));
    }

    @Test
    public void startDeletesCacheFilesOlderThanTenDays() throws Exception {
        File old = new File(app.getCacheDir(), "old");
        File recent = new File(app.getCacheDir(), "recent");
        old.createNewFile();
        recent.createNewFile();
        // 11 and 9 days back in milliseconds, one on each side of the ten-day limit; for example
        // 11 * 24 * 3600 * 1000 = 950400000.
        old.setLastModified(System.currentTimeMillis() - 11L * 24 * 3600 * 1000);
        recent.setLastModified(System.currentTimeMillis() - 9L * 24 * 3600 * 1000);
        start();
        assertFalse(old.exists());
        assertTrue(recent.exists());
    }

    static int width(ImageView view) {
        // Reads the pixel width of the bitmap the view currently shows.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void pictureIsFetchedOnceIntoTheCacheSplashCleans() throws Exception {
        String url = "http://www.news-portal.example/images/1201.png";
        ImageView view = new ImageView(app);
        new ImageLoader(app).DisplayImage(url, view);
        Portal.await(() -> width(view) == 32);
        // Exactly one file: the finished download, with its '.part' name already renamed away.
        File[] cached = app.getCacheDir().listFiles();
        assertEquals(1, cached.length);
        // the next display of that URL reads the cached file, not the portal
        Files.copy(Paths.get("src/main/res/drawable/back.png"), cached[0].toPath(), StandardCopyOption.REPLACE_EXISTING);
        // A new loader and a new view must show the replaced file's 120-pixel image, which shows
        // that the cached file is read instead of downloading the URL again.
        ImageView again = new ImageView(app);
        new ImageLoader(app).DisplayImage(url, again);
        Portal.await(() -> width(again) == 120);
    }
}
