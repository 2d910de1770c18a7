/*
 * Robolectric tests of the app's screens, run over a news table that is refilled before each test.
 * They cover List's category pager, its section chooser, refresh, camera and back actions, the
 * Show pages for a tapped news, local and coded video, comments and the camera grid. Tests that
 * need feed or picture content start Portal and wait with Portal.await; the others only idle the
 * main looper. Each move to another screen takes the intent the current screen queued, checks its
 * class and builds the next activity from it, so extras carry through as in the app.
 */
package com.news;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.VideoView;

import com.camera.MainActivity;
import com.camera.Player;
import com.evbetor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Indexed by cat_id - 1. Pages are found by matching these names against each page's cat_name
     * view.
     */
    static final String[] CATS = { "Местные новости", "В стране и мире", "Интересное" };
    /**
     * Tests write to this handle directly to change what the screens read.
     */
    SQLiteDatabase db;

    /** Two news in each category, news_id 10 * cat + 1 and + 2, positioned newest first as Splash does. */
    @Before
    public void storeNews() {
        db = new DBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        for (int cat = 1; cat <= 3; cat++) {
            for (int n = 1; n <= 2; n++) {
                ContentValues cv = new ContentValues();
                cv.put("news_id", 10 * cat + n);
                cv.put("cat_id", cat);
                cv.put("cat_name", CATS[cat - 1]);
                cv.put("date", "0" + n + ".12.2026");
                cv.put("time", "10:00");
                cv.put("title", "Новость " + (10 * cat + n));
                cv.put("text_pre", "Кратко " + (10 * cat + n));
                cv.put("text_full", "<p>Полный <b>текст</b></p>");
                // position = 2 - n, so n = 1 gets position 1 and the earlier date, and n = 2 gets
                // position 0 and the later date. Each category's second news therefore leads: ids
                // 12, 22 and 32.
                cv.put("position", 2 - n);
                db.insert("news", null, cv);
            }
        }
    }

    /**
     * Searches only the pages the pager has already created for the one whose view with this id
     * shows the given text.
     */
    static View page(ViewPager pager, int id, String text) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (((TextView) page.findViewById(id)).getText().toString().equals(text)) {
                return page;
            }
        }
        // Fails the test when no created page matches, for example if the pager has not built that
        // page yet.
        throw new AssertionError("no page with " + text);
    }

    /**
     * Turns off the default network through the shadow ConnectivityManager; the offline tests call
     * this after their screen is built.
     */
    static void offline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
    }

    /**
     * Consumes from's next queued intent, checks that it names type, and builds type from that
     * same intent so its extras reach the new screen.
     */
    static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent in = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), in.getComponent().getClassName());
        return Robolectric.buildActivity(type, in).setup().get();
    }

    /**
     * Runs List through its full lifecycle, then idles the main looper so posted work such as page
     * creation finishes before any assertion.
     */
    List list() {
        List list = Robolectric.buildActivity(List.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    @Test
    public void listShowsEachCategoryNewestFirst() {
        List list = list();
        ViewPager pager = (ViewPager) list.findViewById(R.id.pager);
        for (int cat = 0; cat < 3; cat++) {
            // Selecting a page and then idling lets the pager create that page before it is looked
            // up.
            pager.setCurrentItem(cat);
            shadowOf(Looper.getMainLooper()).idle();
            ListView lv = (ListView) page(pager, R.id.cat_name, CATS[cat]).findViewById(R.id.list);
            // storeNews puts two news in each category.
            assertEquals(2, lv.getAdapter().getCount());
            View row = lv.getAdapter().getView(0, null, lv);
            // For cat index 0, 1 and 2 the first row is news 10 * cat + 12, that is 12, 22 and 32,
            // the position-0 news.
            assertEquals("Новость " + (10 * cat + 12), ((TextView) row.findViewById(R.id.title)).getText().toString());
            assertEquals("02.12.2026 10:00", ((TextView) row.findViewById(R.id.date)).getText().toString());
            assertEquals("Кратко " + (10 * cat + 12), ((TextView) row.findViewById(R.id.text_pre)).getText().toString());
        }
    }

    @Test
    public void categoryWithoutNewsShowsEmptyLayoutInItsPage() {
        // Empties category 2 so its page has nothing to list.
        db.delete("news", "cat_id=2", null);
        ViewPager pager = (ViewPager) list().findViewById(R.id.pager);
        assertEquals(2, ((ListView) page(pager, R.id.cat_name, CATS[0]).findViewById(R.id.list)).getAdapter().getCount());
        // The empty category's page shows its empty text while the first page still lists two
        // news.
        assertEquals("Новостей нет", ((TextView) page(pager, R.id.cat_name, CATS[1]).findViewById(R.id.emptyn)).getText().toString());
    }

    @Test
    public void sectionChooserMovesThePager() {
        List list = list();
        ViewPager pager = (ViewPager) list.findViewById(R.id.pager);
        // The menu button on the first page opens a chooser listing the three categories in pager
        // order.
        pager.getChildAt(0).findViewById(R.id.btnMenu).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(3, dialog.getListView().getAdapter().getCount());
        assertEquals(CATS[2], dialog.getListView().getAdapter().getItem(2));
        shadowOf(dialog).clickOnItem(2);
        // Choosing index 2 moves the pager to page 2.
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void refreshAndCamerasToastOffline() {
        List list = list();
        View page = ((ViewPager) list.findViewById(R.id.pager)).getChildAt(0);
        // Going offline after List is built means only the button actions see it.
        offline();
        page.findViewById(R.id.btnRefresh).performClick();
        assertEquals("Для обновления необходим доступ в Internet", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.btnCamera).performClick();
        assertEquals("Для просмотра необходим доступ в Internet", ShadowToast.getTextOfLatestToast());
        // Offline, neither button starts an activity or closes List.
        assertTrue(!list.isFinishing() && shadowOf(list).getNextStartedActivity() == null);
    }

    @Test
    public void refreshOnlineStartsSplashAndCloses() {
        List list = list();
        ((ViewPager) list.findViewById(R.id.pager)).getChildAt(0).findViewById(R.id.btnRefresh).performClick();
        // Online, refresh hands over to Splash and finishes List.
        assertEquals(Splash.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertTrue(list.isFinishing());
    }

    @Test
    public void backAsksBeforeExit() {
        List list = list();
        list.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Выйти из приложения?", shadowOf(dialog).getMessage().toString());
        // The positive button confirms; idling then lets the dismissal and finish run.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.isFinishing());
    }

    @Test
    public void rowOpensShowAtThatNews() throws Exception {
        // Portal serves the news picture checked further down.
        Portal.start();
        // News 21 is category 2's second news (position 1); it gets two listed images and a main
        // picture URL.
        db.execSQL("UPDATE `news` SET `total_images`=2, `image_list`='http://a/1.png http://a/2.png',"
                + " `image`='http://www.news-portal.example/images/1202.png' WHERE `news_id`=21");
        List list = list();
        ViewPager pager = (ViewPager) list.findViewById(R.id.pager);
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        ListView lv = (ListView) page(pager, R.id.cat_name, CATS[1]).findViewById(R.id.list);
        // Clicks row 1 of category 2's list; the intent must carry that row's news_id, its
        // position and the category.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        Intent in = shadowOf(list).peekNextStartedActivity();
        assertEquals("21", in.getStringExtra("news_id"));
        assertEquals(1, in.getIntExtra("position_show", -1));
        assertEquals(2, in.getIntExtra("cat_id", -1));

        Show show = started(list, Show.class);
        shadowOf(Looper.getMainLooper()).idle();
        for (Throwable open : ShadowCloseGuard.getErrors()) { // no cursor left open by Show's count or pages
            // A close-guard error that mentions a cursor fails the test if any of its stack frames
            // is in a class whose name starts with Show's.
            for (StackTraceElement at : open.getStackTrace()) {
                assertTrue(open.getMessage(), !open.getMessage().contains("Cursor") || !at.getClassName().startsWith(Show.class.getName()));
            }
        }
        // Pages are labelled with a 1-based index and a count, so news 21 at position 1 of two is
        // on page "2 из 2".
        View page = page((ViewPager) show.findViewById(R.id.pager), R.id.position, "2 из 2");
        assertEquals(CATS[1], ((TextView) page.findViewById(R.id.cat_name)).getText().toString());
        assertEquals("Новость 21", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("01.12.2026 10:00", ((TextView) page.findViewById(R.id.date)).getText().toString());
        assertEquals("Кратко 21", ((TextView) page.findViewById(R.id.text_pre)).getText().toString());
        // The HTML in text_full is rendered as styled text, so the tags disappear; trim drops
        // surrounding whitespace.
        assertEquals("Полный текст", ((TextView) page.findViewById(R.id.text_full)).getText().toString().trim());
        // One table row per image, matching total_images 2.
        assertEquals(2, ((TableLayout) page.findViewById(R.id.ImageTable)).getChildCount());
        // Waits until Portal's picture, 32 pixels wide, replaces the placeholder.
        Portal.await(() -> StartTest.width((ImageView) page.findViewById(R.id.image)) == 32);
        // None of the video columns is set, so the video table stays hidden.
        assertEquals(View.GONE, page.findViewById(R.id.VideoTable).getVisibility());
        page.findViewById(R.id.btnBack).performClick();
        assertTrue(show.isFinishing());
    }

    static Show showFirstCategory() {
        // Only cat_id is passed, so Show pages through category 1's two news, 12 and 11.
        Show show = Robolectric.buildActivity(Show.class, new Intent().putExtra("cat_id", 1)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return show;
    }

    Show showWithVideos() {
        // News 12, category 1's position-0 news, gets both a local video URL and embed markup,
        // flagged by video_local and video_code.
        db.execSQL("UPDATE `news` SET `video_local`=1, `video_local_list`='http://www.news-portal.example/video/1203.mp4',"
                + " `video_code`=1, `video_list`='<iframe></iframe>' WHERE `news_id`=12");
        return showFirstCategory();
    }

    static View videoButton(Show show, int i) {
        // News 12 is on the page labelled "1 из 2"; it has no images, so its image table is
        // hidden.
        View page = page((ViewPager) show.findViewById(R.id.pager), R.id.position, "1 из 2");
        assertEquals(View.GONE, page.findViewById(R.id.ImageTable).getVisibility());
        // First child of video table row i: row 0 is the local video and row 1 the coded one, as
        // the tests below use them.
        return ((TableRow) ((TableLayout) page.findViewById(R.id.VideoTable)).getChildAt(i)).getChildAt(0);
    }

    @Test
    public void localVideoPlaysInPlayer() {
        Show show = showWithVideos();
        videoButton(show, 0).performClick();
        VideoView video = (VideoView) started(show, Player.class).findViewById(R.id.player);
        assertEquals("http://www.news-portal.example/video/1203.mp4", shadowOf(video).getVideoURIString());
        // Player starts playing the URL as soon as it opens.
        assertTrue(video.isPlaying());
    }

    @Test
    public void videoButtonsToastOffline() {
        Show show = showWithVideos();
        offline();
        // Offline, the coded-video button shows the same toast as the camera button and starts
        // nothing.
        videoButton(show, 1).performClick();
        assertEquals("Для просмотра необходим доступ в Internet", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(show).getNextStartedActivity());
    }

    @Test
    public void codedVideoPlaysInPlayerWeb() {
        Show show = showWithVideos();
        videoButton(show, 1).performClick();
        WebView web = (WebView) started(show, PlayerWeb.class).findViewById(R.id.webView1);
        // PlayerWeb loads the video_list markup unchanged.
        assertEquals("<iframe></iframe>", shadowOf(web).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void commentsOfTheNewsAreListed() throws Exception {
        Portal.start();
        // After renaming news 12 to 1201, Portal serves two comments for it; news 11 on page 2 has
        // none.
        db.execSQL("UPDATE `news` SET `news_id`=1201 WHERE `news_id`=12");
        Show show = showFirstCategory();
        ViewPager pager = (ViewPager) show.findViewById(R.id.pager);
        page(pager, R.id.position, "1 из 2").findViewById(R.id.btnCommentsLoad).performClick();
        Comments comments = started(show, Comments.class);
        ListView lv = (ListView) comments.findViewById(R.id.list);
        // Comments sets the adapter only in onPostExecute, so a non-null adapter means the feed
        // has been loaded.
        Portal.await(() -> lv.getAdapter() != null);
        assertEquals(2, lv.getAdapter().getCount());
        View first = lv.getAdapter().getView(0, null, lv);
        // text1 is built by Comments as name, date and time; text2 is the comment text.
        assertEquals("Анна, 01.12.2026 09:02", ((TextView) first.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("Наконец-то, давно ждали!", ((TextView) first.findViewById(android.R.id.text2)).getText().toString());

        page(pager, R.id.position, "2 из 2").findViewById(R.id.btnCommentsLoad).performClick();
        Comments none = started(show, Comments.class);
        Portal.await(() -> ((ListView) none.findViewById(R.id.list)).getAdapter() != null);
        // An empty feed switches the header to the no-comments text.
        assertEquals("Комментариев нет", ((TextView) none.findViewById(R.id.emptyn)).getText().toString());
    }

    @Test
    public void camerasAreShownAndPlayed() throws Exception {
        Portal.start();
        List list = list();
        ((ViewPager) list.findViewById(R.id.pager)).getChildAt(0).findViewById(R.id.btnCamera).performClick();
        // The camera button on List's first page opens the camera grid.
        GridView grid = (GridView) started(list, MainActivity.class).findViewById(R.id.grid_view);
        Portal.await(() -> grid.getAdapter() != null);
        // Portal's camera feed lists two cameras.
        assertEquals(2, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(1, null, grid);
        assertEquals("Набережная", ((TextView) cell.findViewById(R.id.name)).getText().toString());
        // Clicking cell 1 must open Player titled with that camera's name and set to its stream
        // URL.
        grid.performItemClick(cell, 1, 1);
        Player player = started((Activity) grid.getContext(), Player.class);
        assertEquals("Набережная", player.getTitle().toString());
        assertEquals("http://www.news-portal.example/video/cam2.mp4", shadowOf((VideoView) player.findViewById(R.id.player)).getVideoURIString());
    }
}
