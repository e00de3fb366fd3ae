/*
 * Tests copying and sharing a message's text and marking favourites, in MainActivity's page list
 * and in FavoriteActivity. Each test resets MainActivity's statics, starts it, opens the first
 * page with tile 1 and marks messages in the database. The favourites screen opened afterwards
 * lists those marks. favouriteIds reads the marked ids back from the database, and heart tells
 * which drawable a row's heart was created from. Two tests call Host.start a second time, which
 * copies the database again, and check that the marks are still there.
 */
package com.evmerio.missingyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Jobs 4 and 5 (copy and share a message's text, both lists), 8 and 9 (favourites). */
@RunWith(RobolectricTestRunner.class)
public class TextAndFavouritesTest {

    @Before
    public void setUp() {
        Host.resetStatics();
    }

    /**
     * Ids come back as strings. The assertions expect them in ascending order.
     */
    private static List<String> favouriteIds() {
        return new DataBaseHelper(Host.app()).getMessageId();
    }

    /**
     * The assertions below take R.drawable.fav for marked and R.drawable.inactive for unmarked.
     */
    private static int heart(RecyclerView list, int position) {
        return shadowOf(((ImageView) Host.row(list, position).findViewById(R.id.imgfav)).getDrawable()).getCreatedFromResId();
    }

    private static String text(RecyclerView list, int position) {
        return ((TextView) Host.row(list, position).findViewById(R.id.msg)).getText().toString();
    }

    @Test
    public void copyTextPutsPlainTextOnClipboardAlsoPastThePageCountInBothLists() {
        MainActivity main = Host.start().get();
        Host.tapTile(main, 1);
        // Marked after the page list opened. The favourites list, opened next, shows 1, 2, 3 and 7
        // in that order.
        Host.mark(1, 2, 3, 7);
        RecyclerView favourites = Host.list(Host.openFavourites(main));
        ClipboardManager clipboard = (ClipboardManager) Host.app().getSystemService(Context.CLIPBOARD_SERVICE);

        // row 4 of "him" and row 3 of the favourites (1, 2, 3, 7) lie past the three pages
        Object[][] cases = {{Host.list(main), 4, "I keep your jacket close until you are back."},
                {favourites, 3, "You are far away, but never out of my mind."}};
        for (Object[] copy : cases) {
            // A tap on the text area opens a choice dialog, and item 0 copies the row's text.
            Host.click((RecyclerView) copy[0], (Integer) copy[1], R.id.rel1);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            Host.idle();
            assertEquals(copy[2], clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void shareTextStartsChooserWithPlainTextAndStoreLinkInBothLists() {
        MainActivity main = Host.start().get();
        Host.tapTile(main, 1);
        Host.mark(3);
        RecyclerView favourites = Host.list(Host.openFavourites(main));

        Object[][] cases = {{Host.list(main), "I miss you more than words can say."},
                {favourites, "Come home soon, my love."}};
        for (Object[] share : cases) {
            Host.click((RecyclerView) share[0], 0, R.id.sharetxtbtn);
            Intent chooser = shadowOf(Host.app()).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            String sent = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
            // The sent text is the message, a line break, and then text that ends with the store
            // link.
            assertTrue(sent, sent.startsWith(share[1] + "\n"));
            assertTrue(sent, sent.endsWith("here: https://play.google.com/store/apps/details?id=com.evmerio.missingyou"));
        }
    }

    @Test
    public void heartMarksAndUnmarksAndMarksSurviveTheCopyAtNextStart() {
        MainActivity main = Host.start().get();
        Host.tapTile(main, 1);
        Host.mark(3, 7);
        RecyclerView list = Host.list(main);

        // Message 1 starts unmarked, so this tap marks it and its id joins 3 and 7.
        Host.click(list, 0, R.id.imgfav);
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.fav, heart(list, 0));
        assertEquals(Arrays.asList("1", "3", "7"), favouriteIds());

        Host.click(list, 0, R.id.imgfav);
        assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.inactive, heart(list, 0));
        assertEquals(Arrays.asList("3", "7"), favouriteIds());

        // Marked again, then a second start copies the database, and the mark on 1 must still be
        // there.
        Host.click(list, 0, R.id.imgfav);
        Host.start();
        assertEquals(Arrays.asList("1", "3", "7"), favouriteIds());
    }

    @Test
    public void favouritesScreenListsMarkedUnmarkKeepsOthersAndReturnShowsChange() {
        ActivityController<MainActivity> controller = Host.start();
        MainActivity main = controller.get();
        Host.tapTile(main, 1);
        Host.mark(3, 7);
        // Marks message 1 with its heart, so the favourites screen opens with messages 1, 3 and 7.
        Host.click(Host.list(main), 0, R.id.imgfav);
        FavoriteActivity favourites = Host.openFavourites(main);
        RecyclerView list = Host.list(favourites);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("I miss you more than words can say.", text(list, 0));

        // unmark two in a row: each click must act on the message its row shows
        Host.click(list, 0, R.id.imgfav);
        assertEquals("Come home soon, my love.", text(list, 0));
        // Row 0 now shows message 3. Unmarking it leaves only 7, while a click acting on a stale
        // row would remove another message.
        Host.click(list, 0, R.id.imgfav);
        assertEquals(Arrays.asList("7"), favouriteIds());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("You are far away, but never out of my mind.", text(list, 0));

        favourites.onBackPressed();
        assertTrue(favourites.isFinishing());
        // Pausing and resuming MainActivity must show the page's rows 0 and 2, messages 1 and 3,
        // as unmarked.
        controller.pause().resume();
        Host.idle();
        assertEquals(R.drawable.inactive, heart(Host.list(main), 0));
        assertEquals(R.drawable.inactive, heart(Host.list(main), 2));

        FavoriteActivity again = Host.openFavourites(main);
        // The up arrow is enabled. Tapping home must finish the screen and set the static
        // backpressed flag.
        assertTrue((again.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(again).clickMenuItem(android.R.id.home);
        assertTrue(again.isFinishing());
        assertTrue(FavoriteActivity.backpressed);
        // a destroyed favourites screen is let go by the static banner field
        Robolectric.buildActivity(FavoriteActivity.class).setup().pause().stop().destroy();
        assertNull(FavoriteActivity.adView);

        // the unmarked ones stay unmarked after the copy at the next start
        Host.start();
        assertEquals(Arrays.asList("7"), favouriteIds());
    }
}
