/*
 * Runs the app from launch and prints what it shows. The launcher class is read from the
 * manifest's launch intent and built through Robolectric. Portal.await pumps the main looper until
 * that activity queues its next intent, and that intent is replayed to build List. Every category
 * page is then selected in turn, and each of its rows is printed as date and title.
 */
package com.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evbetor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not a test): the launcher activity of the manifest started against
 * the portal's stand-in, run until List shows, and what each of List's pages shows printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void run() throws Exception {
        Portal.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.evbetor");
        // Loading the class by the name in the launch intent makes the run follow whatever the
        // manifest declares as launcher.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Started " + launcher.getName());
        // Done as soon as the launcher has queued an intent; getNextStartedActivity below then
        // consumes it.
        Portal.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent in = shadowOf(splash).getNextStartedActivity();
        List list = Robolectric.buildActivity(List.class, in).setup().get();
        System.out.println("Started " + in.getComponent().getClassName());
        ViewPager pager = (ViewPager) list.findViewById(R.id.pager);
        // List's own CatName array gives the page count and the names used to find each page.
        for (int p = 0; p < list.CatName.length; p++) {
            pager.setCurrentItem(p);
            // Idling lets the pager create the selected page before ScreensTest.page searches for
            // it.
            shadowOf(Looper.getMainLooper()).idle();
            View page = ScreensTest.page(pager, R.id.cat_name, list.CatName[p]);
            System.out.println("\n== " + list.CatName[p]);
            ListView lv = (ListView) page.findViewById(R.id.list);
            // Prints every adapter row, not just the ones on screen, because views are created
            // directly from the adapter.
            for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                View row = lv.getAdapter().getView(i, null, lv);
                System.out.println("  " + ((TextView) row.findViewById(R.id.date)).getText() + "  " + ((TextView) row.findViewById(R.id.title)).getText());
            }
        }
    }
}
