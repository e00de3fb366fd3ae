package com.evmerio.missingyou;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches the message pictures and keeps them as files in the app's cache folder, one file per
 * address. Every ImageLoader reads the same folder, so a new one finds what another fetched.
 */
public class ImageLoader {
    private File cacheDir;
    private Handler handler = new Handler(Looper.getMainLooper());
    // Shared by all loaders, so making a loader per adapter starts no new threads.
    private static ExecutorService executorService = Executors.newFixedThreadPool(3);

    public ImageLoader(Context context) {
        cacheDir = new File(context.getCacheDir(), "images");
        cacheDir.mkdirs();
    }

    /**
     * Shows the cached picture at once; otherwise clears the view, downloads the picture in the
     * background and sets it on the main thread, unless the view was bound to another address
     * in the meantime.
     */
    public void DisplayImage(final String url, final ImageView imageView, final int id) {
        imageView.setTag(url);
        if (getCacheImage(url)) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(cacheFile(url).getPath()));
            return;
        }
        imageView.setImageDrawable(null);
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = getBitmap(url, id);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null && url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    public boolean getCacheImage(String url) {
        return cacheFile(url).exists();
    }

    /**
     * Gives the picture from the cache, downloading it first when it is not there. Returns null
     * when the download fails.
     */
    public Bitmap getBitmap(String url, int id) {
        File file = cacheFile(url);
        if (!file.exists()) {
            // Written under a temporary name and renamed when complete, so a half-written file
            // never counts as cached.
            File part = new File(cacheDir, file.getName() + "." + Thread.currentThread().getId());
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(part);
                byte[] buffer = new byte[1024];
                int length;
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }
                in.close();
                out.close();
                part.renameTo(file);
            } catch (IOException e) {
                Log.e("ImageLoader", "image " + id + " not loaded from " + url + ": " + e);
                part.delete();
                return null;
            }
        }
        return BitmapFactory.decodeFile(file.getPath());
    }

    private File cacheFile(String url) {
        return new File(cacheDir, String.valueOf(url.hashCode()));
    }
}
