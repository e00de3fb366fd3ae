/*
 * Shows the messages marked favourite in a vertical list with a banner ad below it. onCreate
 * styles a custom action bar title by screen size, then builds a FavoriteAdapter from four lists
 * read from DataBaseHelper: message texts, ids, image values and favourite flags, each filtered on
 * favorite=1. Ad loading runs through EUCONSENT_DEMO1, which may ask the consent SDK for the
 * user's status, then through Req_Admob, which builds a personalised or non-personalised request
 * from a stored preference flag and loads it. Lifecycle methods forward pause, resume and destroy
 * to the static adView and start and end a Flurry session; leaving by back or the home arrow sets
 * the static backpressed flag.
 */
package com.evmerio.missingyou;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;



/**
 * The static adView and backpressed fields are reachable by class name from other code; adView is
 * set to null in onDestroy.
 */
public class FavoriteActivity extends AppCompatActivity  {
    ArrayList<String> cat,messages,favorites,image,pgurl,msgid,pid,items,cathead;
    public ListView listView;
    int fav;
    ImageLoader imgloader;

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 111;
    DataBaseHelper baseHelper;

    private RecyclerView mrecycler;
    String category;
    /**
     * Becomes true when the screen is left by back or the home arrow; being static, it outlives
     * this activity instance.
     */
    public static boolean backpressed=false;
    String page;

    //*************************--- Ads ---*******************//
   private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    ConsentInformation consentInformation;
    AdRequest adRequest;
    /**
     * Both pairs open the same MYPREFERENCE file, so a flag written through editorAds is read back
     * through either field.
     */
    public SharedPreferences sharedPreferencesAds,sharedPreferences;
    public SharedPreferences.Editor editorAds,editor;
    /**
     * Static, so one banner is shared by all instances; onDestroy nulls it so the null checks in
     * onResume and onPause skip it afterwards.
     */
    public static AdView adView;
//************************************************************
    public static Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);

         MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        // The cast requires the app's application class to be MyApplication, otherwise it throws
        // ClassCastException.
        mTracker = ((MyApplication) getApplication()).getTracker();

        MainActivity.displayInterstitial();

        sharedPreferences = getSharedPreferences("MYPREFERENCE", Context.MODE_PRIVATE);

        sharedPreferencesAds = getSharedPreferences("MYPREFERENCE", Context.MODE_PRIVATE);
        editorAds=sharedPreferencesAds.edit();
        editor=sharedPreferences.edit();

        LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the action bar takes it over through setCustomView
        // below.
        View customView = mInflater.inflate(R.layout.action_bar, null);
        TextView textView = (TextView) customView.findViewById(R.id.actionbartext);
        getSupportActionBar().setCustomView(customView);
        getSupportActionBar().setDisplayShowCustomEnabled(true); //show custom title
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        String str = getResources().getString(R.string.favorite);
        textView.setText(str);
        textView.setTypeface(MainActivity.face2);
        // Title size by screen class: 27 for extra-large, 24 for large, 25 for every other class,
        // including normal and small.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {

            textView.setTextSize(27);
        }

        else
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {

            textView.setTextSize(24);
        }
        else
        {
            textView.setTextSize(25);
        }

        // Built with the application context so the helper keeps no reference to this activity.
        baseHelper=new DataBaseHelper(getApplicationContext());
//**********************--- for favorite adapter ----******************//

        mrecycler=(RecyclerView)findViewById(R.id.myrecycler);
        // Arguments run left to right on the main thread; getMessages, getMessageId, getImage and
        // getFavorite each close the database, so each following call reopens it.
        FavoriteAdapter favoriteAdapter=new FavoriteAdapter(FavoriteActivity.this,getApplicationContext(),baseHelper.getMessages(),baseHelper.getMessageId(),baseHelper.getImage(),baseHelper.getFavorite());
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mrecycler.setLayoutManager(linearLayoutManager);
        mrecycler.setAdapter(favoriteAdapter);



        //********************************************************************


//*************************--- Ads ---*******************//

        adView = new AdView(FavoriteActivity.this);
        // SMART_BANNER lets the ad size itself to the screen width.
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(AD_UNIT_ID);
        final RelativeLayout layout = (RelativeLayout) findViewById(R.id.adslayout);

        // The banner joins the layout only when a connection exists, while the container is made
        // visible and the request is built either way.
        if(isNetworkAvailable()) {
            layout.addView(adView);
        }
        layout.setVisibility(View.VISIBLE);
        layout.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);

        // Hides the container when loading fails so no empty strip remains, and shows it again
        // when the ad opens a full-screen overlay.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                super.onAdFailedToLoad(errorCode);

                layout.setVisibility(View.GONE);
            }
            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
                super.onAdOpened();
                layout.setVisibility(View.VISIBLE);
            }

        });
        // Passing 1 makes Req_Admob load the banner once the consent check finishes; any other
        // value only builds the request.
        EUCONSENT_DEMO1(1);    //*****ads
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only the write-storage code is matched; the length check guards the empty grantResults
        // array the system passes when a request is cancelled.
        switch (requestCode) {

            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE:
            {
                if (grantResults.length > 0) {
                    int result = grantResults[0];
                }
                return;
            }

        }
    }

    //*************************--- Ads ---*******************//
    public void onResume() {
        // adView may be null after onDestroy, hence this check and the matching one in onPause.
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so the null test must come
        // before isConnected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The home arrow leaves like back does, but without the interstitial attempt in
        // onBackPressed.
        if (id == android.R.id.home) {
            backpressed = true;
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void onPause() {
        // Pauses the ad before the activity pauses, the reverse of onResume, which resumes it
        // after super.onResume.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }


    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        super.onDestroy();
    }

//***************************************************************
    //********************** Flurry *************************************

    @Override
    protected void onStart() {
        super.onStart();

        // Builds the Flurry agent on each start before opening a session; onStop ends it, so
        // sessions cover the visible period.
        new FlurryAgent.Builder().build(FavoriteActivity.this, "FLURRY_API_KEY");
        FlurryAgent.onStartSession(FavoriteActivity.this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        FlurryAgent.onEndSession(FavoriteActivity.this);
    }
//**********************************************************************************
    @Override
    public void onBackPressed() {

        backpressed=true;
        // The interstitial is tried only when MainActivity's static one exists; the activity
        // finishes in both cases.
        if (MainActivity.interstitial != null) {
            MainActivity.displayInterstitial();
        }
        finish();
    }


    /*****************************--- Ads---********************************/
    public void EUCONSENT_DEMO1(final int val) {

        // Once googleads_consent_np is stored as true, the consent server is skipped and Req_Admob
        // runs at once.
        consentInformation = ConsentInformation.getInstance(getApplicationContext());
        String[] publisherIds = {"pub-0000000000000000"};
        if(!sharedPreferencesAds.getBoolean("googleads_consent_np",false))
        {
            // The listener runs later, and every branch, failure included, ends in Req_Admob(val),
            // so a request is made whatever the outcome.
            consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                @Override
                public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                    Log.e("AAAAAAAAAAAA","consentStatus = '" + consentStatus+"\n"+sharedPreferences.getBoolean("googleads_consent_np",false));
                    // User's consent status successfully updated.
                    if (consentStatus.equals(ConsentStatus.UNKNOWN)) {

                        // Unknown status inside the EEA or at an unknown location is set to
                        // non-personalised both in the SDK and in the saved flag that Req_Admob
                        // reads next.
                        boolean inEea = consentInformation
                                .isRequestLocationInEeaOrUnknown();

                        if (inEea) {
                            editorAds.putBoolean("googleads_consent_np",true);
                            // commit stores the flag before Req_Admob reads it back a line later.
                            editorAds.commit();
                            consentInformation.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                            Req_Admob(val);
                        }
                        else
                        {
                            Req_Admob(val);
                        }                    } else {
                        Req_Admob(val);

                    }
                }

                @Override
                public void onFailedToUpdateConsentInfo(String errorDescription) {
                    // User's consent status failed to update.
                    Req_Admob(val);
                }
            });
        }
        else
        {
            Req_Admob(val);
        }

    }

    void Req_AdmobNative()
    {
        // Uses adRequest as last built by Req_Admob; before any Req_Admob call the field is still
        // null.
        adView.loadAd(adRequest);
    }

    void Req_Admob(int s)
    {
        // A false flag gives a plain personalised request; true adds the npa=1 network extra,
        // which AdMob reads as a request for non-personalised ads.
        if(!sharedPreferencesAds.getBoolean("googleads_consent_np",false)) {
            // Create an ad request. Check logcat output for the hashed device ID to
            // get test ads on a physical device. e.g.
            // "Use AdRequest.Builder.addTestDevice("ABCDEF012345") to get test ads on this device."
            adRequest = new AdRequest.Builder().build();
            Log.e("AAAAAAAA","ADS********************_P");

        }
        else
        {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            Log.e("AAAAAAAA","ADS********************NON_P");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();


        }
        // Only s equal to 1 loads the banner; other values leave the built request unused until a
        // later call.
        if(s==1) {
            Req_AdmobNative();
        }

    }
}
