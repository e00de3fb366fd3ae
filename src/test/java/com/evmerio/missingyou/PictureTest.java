/*
 * Tests the picture features of both lists: the first page in MainActivity and the favourites
 * screen. Each test runs against an image server it starts itself, and tearDown stops it.
 * bothLists builds the shared starting state: favourites marked, the address lookup finished, tile
 * 1 opened and the favourites screen launched from the menu. Most tests first wait for row 0 of
 * each list to show its picture, because pictures load in the background. The last test starts no
 * server and checks the fallback address and the retry messages for pictures that were never
 * fetched.
 */
package com.evmerio.missingyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import imageserver.ImageServer;

/** Jobs 3, 6 and 7: picture rows, share and save a picture, in both lists, from the image server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PictureTest {

    /**
     * Null in tests that start no server, so tearDown has nothing to stop. The lookup test also
     * sets it back to null after stopping the server itself.
     */
    private ImageServer server;

    @Before
    public void setUp() throws Exception {
        // Without this reset, image_url, adCounter and the flags left by an earlier test in the
        // same JVM would change how MainActivity starts.
        Host.resetStatics();
        // FileProvider keeps its roots in a static cache, while each test has a new storage folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private, so reflection opens it. After the map is cleared, the next
        // FileProvider call builds its roots again from this test's storage folder.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Runs even when an assertion fails, so no server outlives its test.
     */
    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Starts the app, waits for the address lookup, opens the "him" page in MainActivity (row 0:
     * message 1 with a picture) and the favourites screen (row 0: message 3 of "him", with the
     * image id 10, row 1: message 6 of "her", both marked here).
     */
    private List<RecyclerView> bothLists() throws Exception {
        // Host.start grants the storage permission, so no permission dialog covers the grid.
        MainActivity main = Host.start().get();
        // Written straight to the database before either list is shown, so both lists bind these
        // rows as marked.
        Host.mark(3, 6);
        // The lookups run on AsyncTask's serial executor, so image_url holds their answer once
        // this returns.
        Host.waitForLookup();
        // Tile 1 is the first page title, because the adapter puts the top list tile at position
        // 0.
        Host.tapTile(main, 1);
        // an image id with a zero digit still has a picture
        new DataBaseHelper(Host.app()).getWritableDatabase().execSQL("update messages set images = '10' where msg_id = 3");
        // The favourites screen starts only after the update, so its row for message 3 reads image
        // id 10.
        return Arrays.asList(Host.list(main), Host.list(Host.openFavourites(main)));
    }

    /**
     * Host.row scrolls the row into view and binds it before the picture view is looked up.
     */
    private static ImageView picture(RecyclerView list, int position) {
        return (ImageView) Host.row(list, position).findViewById(R.id.msgimg);
    }

    /**
     * Polls list by list until row 0 holds a drawable. Host.waitUntil fails the test after 20
     * seconds.
     */
    private static void waitForPictures(List<RecyclerView> lists) throws Exception {
        for (RecyclerView list : lists) {
            Host.waitUntil(() -> picture(list, 0).getDrawable() != null);
        }
    }

    @Test
    public void pictureRowsShowDownloadedPicturesAndTextRowsCollapseInBothLists() throws Exception {
        // Started before bothLists, so the lookup that MainActivity runs at start reaches this
        // server.
        server = ImageServer.startAtProxyPort();
        List<RecyclerView> lists = bothLists();
        // The address the server answered, not the fallback that the serverless test expects.
        assertEquals("http://www.images.example/missingyou", MainActivity.image_url);
        RecyclerView main = lists.get(0), favourites = lists.get(1);

        waitForPictures(lists);
        // the favourites' own page urls: message 6 is on another page than message 3
        Host.waitUntil(() -> picture(favourites, 1).getDrawable() != null);

        // Row 1 holds a text-only message. Its picture area is collapsed to height 0 and the
        // picture share button is hidden.
        View textRow = Host.row(main, 1);
        assertEquals(0, textRow.findViewById(R.id.rel2).getLayoutParams().height);
        assertNull(((ImageView) textRow.findViewById(R.id.msgimg)).getDrawable());
        assertEquals(View.INVISIBLE, textRow.findViewById(R.id.shareimgbtn).getVisibility());
        assertEquals(View.INVISIBLE, textRow.findViewById(R.id.tail1).getVisibility());
        assertEquals(View.VISIBLE, textRow.findViewById(R.id.tail2).getVisibility());
        View pictureRow = Host.row(main, 0);
        assertEquals(View.VISIBLE, pictureRow.findViewById(R.id.tail1).getVisibility());
        assertEquals("I miss you more than words can say.",
                ((android.widget.TextView) pictureRow.findViewById(R.id.msg)).getText().toString());
        // Message 1 was never marked, while message 3, row 2 of this page, was marked in
        // bothLists.
        assertEquals(R.drawable.inactive, shadowOf(((ImageView) pictureRow.findViewById(R.id.imgfav)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.fav, shadowOf(((ImageView) Host.row(main, 2).findViewById(R.id.imgfav)).getDrawable()).getCreatedFromResId());
    }

    /**
     * First the server answers a lookup. Then a socket on the same proxy port takes the next
     * lookup and never replies. The first value to replace the found address must be the fallback,
     * never something in between.
     */
    @Test
    public void lookupAtResumeKeepsACompleteAddressUntilItAnswers() throws Exception {
        server = ImageServer.startAtProxyPort();
        ActivityController<MainActivity> controller = Host.start();
        Host.waitForLookup();
        String found = MainActivity.image_url;
        // Nulled after stopping, so tearDown does not stop it a second time.
        server.stop();
        server = null;
        // a proxy that takes the lookup and never answers it
        try (ServerSocket silent = new ServerSocket(Integer.getInteger("http.proxyPort"), 50, InetAddress.getByName("127.0.0.1"))) {
            // Pausing and resuming starts a new lookup, which hangs on the silent socket.
            controller.pause().resume();
            Host.waitUntil(() -> !found.equals(MainActivity.image_url));
            assertEquals("http://s3-us-west-2.amazonaws.com/example-graphics/missingyou", MainActivity.image_url);
        }
        // Runs after the socket has closed. It drains the serial executor, so no lookup from this
        // test is still running when the next test starts.
        Host.waitForLookup();
    }

    @Test
    public void sharePictureWritesFileAndSharesItsContentUriInBothLists() throws Exception {
        server = ImageServer.startAtProxyPort();
        List<RecyclerView> lists = bothLists();
        waitForPictures(lists);
        // Row 0 is message 1 in the page list and message 3 in the favourites list, and the saved
        // file is named by that id.
        String[] ids = {"1", "3"};
        for (int i = 0; i < 2; i++) {
            Host.click(lists.get(i), 0, R.id.shareimgbtn);
            assertTrue(new File(Environment.getExternalStorageDirectory(), ids[i] + ".jpg").length() > 0);
            // The chooser wraps the send intent. Its stream extra must be a content uri under the
            // app's FileProvider authority.
            Intent chooser = shadowOf(Host.app()).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("content", uri.getScheme());
            assertEquals("com.evmerio.missingyou.provider", uri.getAuthority());
        }
    }

    @Test
    public void sharePictureOfflineShowsErrorDialogWithRetryAndCancelInBothLists() throws Exception {
        server = ImageServer.startAtProxyPort();
        List<RecyclerView> lists = bothLists();
        waitForPictures(lists);
        // Host.setNetwork(null) makes the connectivity manager report no active network, even
        // though the pictures are already on screen.
        Host.setNetwork(null);
        for (RecyclerView list : lists) {
            Host.click(list, 0, R.id.shareimgbtn);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals("Retry", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
            // Cancel must close the dialog, otherwise the next round would find it still showing.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            Host.idle();
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void savePictureWritesFileToastsAndScansInBothLists() throws Exception {
        server = ImageServer.startAtProxyPort();
        List<RecyclerView> lists = bothLists();
        waitForPictures(lists);
        String[] ids = {"1", "3"};
        for (int i = 0; i < 2; i++) {
            // A tap on the picture area opens a choice dialog, and item 0 is the save action.
            Host.click(lists.get(i), 0, R.id.rel2);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            Host.idle();
            File saved = new File(Environment.getExternalStorageDirectory(), ids[i] + ".jpg");
            assertTrue(saved.length() > 0);
            assertEquals("Image saved to the gallery", ShadowToast.getTextOfLatestToast());
            List<Intent> broadcasts = shadowOf(Host.app()).getBroadcastIntents();
            // The newest broadcast must ask the media scanner for exactly the saved file.
            Intent scan = broadcasts.get(broadcasts.size() - 1);
            assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
            assertEquals(Uri.fromFile(saved), scan.getData());
        }
    }

    /**
     * With no server the lookup fails, so image_url falls back and no picture is ever cached.
     * While online, share and save both toast a request to retry. While offline, save opens the
     * error dialog.
     */
    @Test
    public void withoutServerLookupFallsBackAndUncachedPicturesAskToRetryOrShowError() throws Exception {
        List<RecyclerView> lists = bothLists();
        assertEquals("http://s3-us-west-2.amazonaws.com/example-graphics/missingyou", MainActivity.image_url);
        for (RecyclerView list : lists) {
            Host.click(list, 0, R.id.shareimgbtn);
            assertEquals("Please try again after few seconds", ShadowToast.getTextOfLatestToast());
            // Cleared so the save check below cannot pass on the toast left by the share tap.
            ShadowToast.reset();
            Host.click(list, 0, R.id.rel2);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            Host.idle();
            assertEquals("Please try again after few seconds", ShadowToast.getTextOfLatestToast());

            // Keeps the network from before, so it can be restored for the next list's round.
            NetworkInfo online = Host.setNetwork(null);
            Host.click(list, 0, R.id.rel2);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            Host.idle();
            AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(error.isShowing());
            assertEquals("Retry", error.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            // Dismissed by hand, because the next round reads the latest dialog again.
            error.dismiss();
            Host.setNetwork(online);
        }
    }
}
