/*
 * Robolectric tests drive MainActivity through the Host helpers and check four features: the Top
 * 100 unlock by rewarded video, the rate-us button, the exit panel that follows the exit
 * interstitial, and the banner, the interstitial wait and non-personalized ad requests.
 * MainActivity keeps its ad objects and flags in static fields, which the tests read directly. In
 * the ad classes these tests run against, loads finish at once, and the rewarded video never calls
 * onRewarded, so a test calls it itself. Network loss is simulated with Host.setNetwork(null), and
 * the value it returns is passed back to restore the connection.
 */
package com.evmerio.missingyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Jobs 10 (Top 100 unlock), 11 (rate us), 12 (exit) and 13 (ads and consent). */
@RunWith(RobolectricTestRunner.class)
public class UnlockRateExitAdsTest {

    @Before
    public void setUp() {
        // The static ad objects and flags in MainActivity outlive an activity, so they are reset
        // before each test starts its first activity.
        Host.resetStatics();
    }

    /**
     * A category's list counts as shown only when rel2 is VISIBLE; INVISIBLE and GONE both count
     * as hidden.
     */
    private static boolean listShown(MainActivity activity) {
        return activity.findViewById(R.id.rel2).getVisibility() == View.VISIBLE;
    }

    @Test
    public void top100UnlocksOnlyThroughTheRewardOfItsVideo() {
        ActivityController<MainActivity> controller = Host.start();
        MainActivity activity = controller.get();

        // The first tap on tile 0 opens the explanation dialog, whose message must be the
        // rateuslink string.
        Host.tapTile(activity, 0);
        AlertDialog explanation = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.rateuslink),
                ((TextView) explanation.findViewById(android.R.id.message)).getText().toString());
        explanation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        // Pressing the positive button plays the video and sets rewarded_top100, but the list
        // stays hidden because playing the video alone grants no reward.
        assertTrue(MainActivity.rewarded_top100);
        // Showing the video clears its loaded flag, so false here proves the video was shown.
        assertFalse("the video played", MainActivity.mAd.isLoaded());
        assertFalse(listShown(activity));

        // later taps: no dialog; the video is not ready, so a toast and a new load
        Host.tapTile(activity, 0);
        // The same dialog object is still the latest one, so this tap created no new dialog.
        assertSame(explanation, ShadowDialog.getLatestDialog());
        assertEquals("Retry", ShadowToast.getTextOfLatestToast());
        // The tap found no loaded video, so it showed the Retry toast and started a load that
        // finished at once.
        assertTrue(MainActivity.mAd.isLoaded());

        NetworkInfo online = Host.setNetwork(null);
        // With no network, the tap shows the connectionerror toast instead of loading or playing.
        Host.tapTile(activity, 0);
        assertEquals(activity.getString(R.string.connectionerror), ShadowToast.getTextOfLatestToast());
        Host.setNetwork(online);
        Host.tapTile(activity, 0);
        // The load from the Retry tap is ready, so this tap plays the video with no wait.
        assertFalse("the video played at once", MainActivity.mAd.isLoaded());
        assertFalse(listShown(activity));

        // The video used here never pays out, so the test delivers the reward itself.
        activity.onRewarded(new RewardItem() { });
        // Pausing, resuming and then idling the main looper must leave the list open, titled "Top
        // 100" with 3 items.
        controller.pause().resume();
        Host.idle();
        assertTrue(listShown(activity));
        assertEquals("Top 100", ((TextView) activity.findViewById(R.id.txtview)).getText().toString());
        assertEquals(3, Host.list(activity).getAdapter().getItemCount());

        MainActivity next = Host.start().get();
        // A new activity opens the list on the first tap, so the unlock outlives the activity that
        // earned it.
        Host.tapTile(next, 0);
        assertTrue(listShown(next));
    }

    @Test
    public void rateUsOpensStoreOnlineHidesButtonForGoodAndToastsOffline() {
        MainActivity activity = Host.start().get();
        View rate = activity.findViewById(R.id.rate);

        NetworkInfo online = Host.setNetwork(null);
        // Offline, the click only shows a toast and leaves the button visible, so the user can try
        // again.
        rate.performClick();
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, rate.getVisibility());

        Host.setNetwork(online);
        rate.performClick();
        // Online, the click opens the app's Play Store page with ACTION_VIEW and hides the button
        // as GONE.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.evmerio.missingyou"), store.getData());
        assertEquals(View.GONE, rate.getVisibility());

        // Later activities keep the button hidden, but as INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, Host.start().get().findViewById(R.id.rate).getVisibility());
    }

    @Test
    public void exitInterstitialOpensExitPanelNoReturnsYesFinishesBackFromGridFinishes() {
        MainActivity activity = Host.start().get();
        // The exit ad loads at once and closes right after it opens, which brings up the exit
        // panel in place of rel1.
        MainActivity.displayInterstitial2();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.exitrelative).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rel1).getVisibility());

        // The No button puts rel1 back and hides the panel.
        activity.findViewById(R.id.nbtn).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rel1).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.exitrelative).getVisibility());

        // the exit ad was used: the first call loads a new one, the second shows it
        MainActivity.displayInterstitial2();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.exitrelative).getVisibility());
        MainActivity.displayInterstitial2();
        activity.findViewById(R.id.ybtn).performClick();
        assertTrue(activity.isFinishing());

        // On a fresh activity, Back pressed from the grid finishes it without showing the exit
        // panel.
        MainActivity grid = Host.start().get();
        grid.onBackPressed();
        assertTrue(grid.isFinishing());
    }

    @Test
    public void bannerNeedsNetworkInterstitialWaits45sAndUnknownConsentMakesRequestsNonPersonalized() {
        MainActivity activity = Host.start().get();
        assertSame(MainActivity.adView, ((RelativeLayout) activity.findViewById(R.id.adslayout)).getChildAt(0));
        // Consent stays UNKNOWN here, so the app stores a non-personalized flag in its own
        // preferences.
        assertTrue(Host.app().getSharedPreferences("MYPREFERENCE", Context.MODE_PRIVATE).getBoolean("googleads_consent_np", false));
        assertEquals("1", MainActivity.adRequest.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));

        // before the wait a tap shows no interstitial: the armed wait goes on
        Host.tapTile(activity, 1);
        activity.onBackPressed();
        assertEquals(1, MainActivity.adCounter);
        // Advancing the main looper by 45 seconds ends the wait and sets showbool.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
        assertTrue(MainActivity.showbool);
        // after it the tap shows one; its closing arms the next wait
        Host.tapTile(activity, 1);
        assertFalse(MainActivity.showbool);
        assertEquals(1, MainActivity.adCounter);

        // the interstitial and the video ask with the same non-personalized request
        List<AdRequest> sent = new ArrayList<>();
        // The interstitial and the video are replaced with subclasses that record each request
        // instead of loading.
        MainActivity.interstitial = new InterstitialAd(activity) {
            @Override
            public void loadAd(AdRequest request) {
                sent.add(request);
            }
        };
        MainActivity.mAd = new RewardedVideoAd() {
            @Override
            public void loadAd(String adUnitId, AdRequest request) {
                sent.add(request);
            }
        };
        MainActivity.displayInterstitial();
        MainActivity.EUCONSENT_DEMO1(3, activity);
        // The two calls together send exactly two requests, and the loop checks that every one
        // carries npa set to 1.
        assertEquals(2, sent.size());
        for (AdRequest request : sent) {
            assertEquals("1", request.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        }

        Host.setNetwork(null);
        // With no network, a new activity adds no banner to adslayout.
        assertEquals(0, ((RelativeLayout) Host.start().get().findViewById(R.id.adslayout)).getChildCount());
    }
}
