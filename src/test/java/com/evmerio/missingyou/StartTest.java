/*
 * Checks MainActivity's first screen, the storage permission dialog and the switch from the grid
 * to a message list. Before each test, MainActivity's statics are reset. Two tests start through
 * Host.start, which grants the storage permission first. The permission test builds the activity
 * without that grant, so the dialog appears.
 */
package com.evmerio.missingyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Job 1 (start, storage permission) and job 2 (open a category). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        Host.resetStatics();
    }

    @Test
    public void startCopiesDatabaseAndShowsGridTitleBannerAndRateButton() {
        MainActivity activity = Host.start().get();

        // The first start must place the database file under the app's database folder.
        assertTrue(activity.getDatabasePath("Missu.db").exists());
        GridView grid = (GridView) activity.findViewById(R.id.category);
        // Four tiles for three page titles, because the adapter puts the top list tile in front.
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals(Arrays.asList("Top 100", "Missing You for Him", "Missing You for Her", "Missing Friends"),
                Arrays.asList(grid.getAdapter().getItem(0), grid.getAdapter().getItem(1),
                        grid.getAdapter().getItem(2), grid.getAdapter().getItem(3)));
        TextView title = (TextView) activity.getSupportActionBar().getCustomView();
        assertEquals("Missing You Messages", title.getText().toString());
        assertSame(MainActivity.face2, title.getTypeface());
        RelativeLayout ads = (RelativeLayout) activity.findViewById(R.id.adslayout);
        // The banner is the static MainActivity.adView, placed as the first child of the ads
        // layout.
        assertSame(MainActivity.adView, ads.getChildAt(0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rate).getVisibility());
        // No dialog at all, because the permission was granted before start.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void withoutStoragePermissionDialogAsksOkayRequestsCancelCloses() {
        // Built without Host.start, so the permission is missing and the dialog shows during
        // setup.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));

        // A second activity, still without the permission, gives a fresh dialog for testing
        // Cancel.
        Robolectric.buildActivity(MainActivity.class).setup();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void tileOpensItsMessageListAndBackReturnsToGrid() {
        MainActivity activity = Host.start().get();
        // Tile 2 shows the second page title, as tile 0 is the top list.
        Host.tapTile(activity, 2);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.rel2).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rel1).getVisibility());
        assertEquals("Missing You for Her", ((TextView) activity.findViewById(R.id.txtview)).getText().toString());
        assertEquals(3, Host.list(activity).getAdapter().getItemCount());

        // Back from a message list swaps the layouts again and must not finish the activity.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rel1).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rel2).getVisibility());
        assertFalse(activity.isFinishing());
    }
}
