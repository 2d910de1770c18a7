/*
 * Loads pictures by URL into ImageViews. DisplayImage records the URL each view now wants and
 * shows a placeholder. A pool worker then gets the bitmap through getBitmap, and a main-looper
 * Handler applies it only if the view still wants that URL. getBitmap keeps one file per URL in a
 * cache folder chosen at construction, writing each download to a '.part' file that is renamed
 * only after a complete copy. The executor and the view-to-URL map are static, so all instances
 * share the same three threads and the same bookkeeping.
 */
package com.cyvalix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.evbetor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows pictures by URL: each is downloaded once off the main thread into the cache folder that
 * Splash cleans, and shown on the main thread; empty_img stands in until then.
 */
public class ImageLoader {
    /**
     * Three worker threads shared by every instance; further requests wait in the pool's queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    /**
     * Results are posted back to the main thread, the only thread allowed to change views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The last URL asked for each view, so that a reused row shows only its own picture. */
    private static final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private final File cacheDir;

    public ImageLoader(Context context) {
        // External storage is used when it is mounted, and the app's internal cache directory
        // otherwise.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheDir = new File(Environment.getExternalStorageDirectory(), "/Android/data/com.evbetor/cache");
        } else {
            cacheDir = context.getCacheDir();
        }
        cacheDir.mkdirs();
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        // This is recorded before the work is queued, so a later call for the same view overwrites
        // it and the earlier result is dropped by the check below.
        imageViews.put(imageView, url);
        imageView.setImageResource(R.drawable.empty_img);
        executor.execute(new Runnable() {
            public void run() {
                final Bitmap bitmap = getBitmap(url);
                handler.post(new Runnable() {
                    public void run() {
                        // Skips failed loads (null bitmaps) and stale ones. For example, a reused
                        // row that asked for A and then B shows only B, even when A finishes last.
                        if (bitmap != null && url.equals(imageViews.get(imageView))) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private Bitmap getBitmap(String url) {
        // The cache name is the URL's String.hashCode in decimal, so a hash of -42 gives the file
        // '-42'.
        File f = new File(cacheDir, String.valueOf(String.valueOf(url).hashCode()));
        if (!f.exists()) {
            File part = new File(cacheDir, f.getName() + ".part");
            // Writing to the '.part' file means an interrupted copy never sits under the final
            // name; both streams close when the try block exits.
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0;) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                // On any I/O failure the partial file is removed and null is returned, so the
                // placeholder stays.
                part.delete();
                return null;
            }
            part.renameTo(f);
        }
        // BitmapFactory.decodeFile returns null for a file it cannot decode, which DisplayImage
        // handles the same way as a failed download.
        return BitmapFactory.decodeFile(f.getPath());
    }
}
