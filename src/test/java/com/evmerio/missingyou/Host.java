package com.evmerio.missingyou;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** What the tests do as the host and as the user: start, run the main looper, wait, tap. */
class Host {

    /** MainActivity keeps its state in statics, which outlive one test in the same JVM. */
    static void resetStatics() {
        MainActivity.IsInBackground = false;
        MainActivity.image_url = "";
        MainActivity.adCounter = 0;
        MainActivity.startbool = MainActivity.showbool = MainActivity.stopbool = MainActivity.exitbool = false;
        MainActivity.apprated = MainActivity.viewtop100 = MainActivity.rewarded_top100 = false;
        FavoriteActivity.backpressed = false;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts MainActivity with the storage permission granted, so no dialog asks for it. */
    static ActivityController<MainActivity> start() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    /** Marks messages as favourites the way a heart tap does. */
    static void mark(int... ids) {
        DataBaseHelper helper = new DataBaseHelper(app());
        for (int id : ids) {
            helper.updateFavorite(1, id);
        }
    }

    /** Opens the favourites screen through MainActivity's menu item. */
    static FavoriteActivity openFavourites(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.favorite);
        Intent intent = shadowOf(main).getNextStartedActivity();
        FavoriteActivity favourites = Robolectric.buildActivity(FavoriteActivity.class, intent).setup().get();
        idle();
        return favourites;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the image address lookups queued by MainActivity have run. */
    static void waitForLookup() throws Exception {
        FutureTask<Void> marker = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(marker);
        marker.get(20, TimeUnit.SECONDS);
        idle();
    }

    static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }

    /** Sets the active network (null: offline) and gives back the one before. */
    static NetworkInfo setNetwork(NetworkInfo info) {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo before = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(info);
        return before;
    }

    static void tapTile(MainActivity activity, int position) {
        ((GridView) activity.findViewById(R.id.category)).performItemClick(null, position, position);
        idle();
    }

    static RecyclerView list(android.app.Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.myrecycler);
    }

    /** The row view at position of a list, scrolled into view and bound. */
    static View row(RecyclerView recycler, int position) {
        recycler.scrollToPosition(position);
        idle();
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    static void click(RecyclerView recycler, int position, int viewId) {
        row(recycler, position).findViewById(viewId).performClick();
        idle();
    }
}
