/*
 * Runs MainActivity under Robolectric with native graphics at a fixed phone size and density, so
 * the drawn screens hold real pixels. It starts an image server and stops it in the finally block.
 * The single test saves the grid once the address lookup has run. It then opens the first page and
 * saves that screen once row 0 shows its picture.
 */
package com.evmerio.missingyou;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import imageserver.ImageServer;

/**
 * The start command (README): runs the app in its host, Robolectric, with the image server
 * stand-in, and saves screenshots of the grid and of a message list under target/screenshots.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * Draws the view at its laid-out size. A view that has not been laid out would have width 0,
     * and createBitmap throws for that.
     */
    static void save(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality value 100 has no effect. The assertion fails the run if
        // compress writes nothing.
        assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        out.close();
        System.out.println("SCREENSHOT: " + file.getAbsolutePath());
    }

    @Test
    public void start() throws Exception {
        Host.resetStatics();
        ImageServer server = ImageServer.startAtProxyPort();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            Host.waitForLookup();
            save(activity.getWindow().getDecorView(), "main.png");

            // Tile 1 is the first page title, since tile 0 is the top list.
            Host.tapTile(activity, 1);
            final RecyclerView recycler = Host.list(activity);
            Host.waitUntil(() -> ((ImageView) Host.row(recycler, 0).findViewById(R.id.msgimg)).getDrawable() != null);
            save(activity.getWindow().getDecorView(), "messages.png");
        } finally {
            server.stop();
        }
    }
}
