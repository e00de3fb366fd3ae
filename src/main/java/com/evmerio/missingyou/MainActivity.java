/*
 * Runs the main screen of a message-browsing app. It shows a grid of categories read from a
 * bundled database through DataBaseHelper, and a tap swaps the grid panel (rel1) for a list panel
 * (rel2) that MyRecyclerViewAdapter fills with that category's messages. Grid cell 0 opens a top
 * list that stays locked until a rewarded video pays out; the unlock is kept as "RatedthisApp" in
 * the "missumsg" preferences. For ads, EUCONSENT_DEMO1 settles consent, and Req_Admob then
 * rebuilds the shared static adRequest and loads the banner, one of two interstitials or the
 * rewarded video, chosen by a numeric code. A Handler timer lets the main interstitial show only
 * after a wait, and a background task looks up the base address for message images and stores it
 * in image_url.
 */
package com.evmerio.missingyou;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * Receives the rewarded-video callbacks itself, because load_RewardAd_method registers this
 * activity as the listener. Many fields are static, so ad objects, flags and preference editors
 * are shared by every instance and by the static helper methods below.
 */
public class MainActivity extends AppCompatActivity implements RewardedVideoAdListener {
/**
 * pid and ptitle are parallel lists of category ids and titles from the database; the grid click
 * handler maps grid position p (p > 0) to index p - 1 in both.
 */
ArrayList<String> pid;
    private RecyclerView mrecycler;
    ArrayList<String> ptitle;
    private RecyclerView.Adapter madapter;
    private RecyclerView.LayoutManager mLayoutManager;
    ImageView image;
    TextView mytext;
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000001";
    private static final String AD_UNIT_ID_REWARDS = "ca-app-pub-0000000000000000/0000000004";
    private static final String AD_UNIT_ID_INTER = "ca-app-pub-0000000000000000/0000000002";
    private static final String AD_UNIT_ID_INTER_EXIT = "ca-app-pub-0000000000000000/0000000003";
    /**
     * showbool is set by changeAdBool and consumed by displayInterstitial; startbool, while true,
     * makes startRunnable do nothing; stopbool must be true for stopRunnable to cancel the timer;
     * exitbool decides whether onBackPressed reveals the exit panel.
     */
    public static boolean stopbool, startbool, showbool, exitbool;
    public static AdView adView;
    static ConsentInformation consentInformation;
    public static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 111;
    /**
     * sharedPreferences ("MYPREFERENCE") holds the consent flag "googleads_consent_np", and prefs
     * ("missumsg") holds "RatedthisApp", "isFirstUnlockTry" and "rateus"; editor and editor1 write
     * to them in that order. They are static because the static consent methods read them, so
     * onCreate must assign them before the first EUCONSENT_DEMO1 call.
     */
    static SharedPreferences sharedPreferences;
    public static RewardedVideoAd mAd;
    /**
     * Stays null until Req_Admob first builds it, and every load helper checks for that or relies
     * on it.
     */
    static AdRequest adRequest;
    static SharedPreferences.Editor editor;
    /**
     * Screen size in pixels, set in onCreate; the button heights are taken as fractions of height.
     */
    public static int height, width;
    /**
     * Id of the last category opened from the grid, kept so onResume can rebuild that list after
     * the favorites screen closes.
     */
    int pos;
    String cathead;
    static SharedPreferences.Editor editor1;
    ImageView gridimg, msgimg;
    TextView msg, exitmsg, actionbartext;
    public static Typeface face1, face2;
    ArrayList<String> msgs;

    static public SharedPreferences prefs;
    DataBaseHelper baseHelper;
    ArrayList<String> ids;
    ArrayList<String> mid;
    ArrayList<String> favorites;
    ArrayList<String> names;
    ArrayList<String> images;
    ArrayList<String> urls;

    String pageurl;
    public static InterstitialAd interstitial;
    private static InterstitialAd interstitial2;
    public static String pgtitle;
    DisplayMetrics displayMetrics;
    float imagescaling;
    Button ybutton, nbutton, rate;
    RelativeLayout exit;
    CardView mycard;
    FavoriteActivity favorite;
    /**
     * apprated is raised by onRewarded and consumed once by onResume, which then opens the newly
     * unlocked top list; rewarded_top100 marks that the current video was started to unlock that
     * list.
     */
    public static boolean apprated, viewtop100, rewarded_top100, rewarded_popular, showrateus;
    Context context;
    /**
     * Step counter for changeAdBool: 0 before the wait, 1 while the 45 s delay is pending.
     */
    static int adCounter = 0;
    // Allows an interstitial to be shown only after two 45 second periods have passed
    public static Runnable changeAdBool = new Runnable() {
        @Override
        public void run() {
            // startRunnable calls run at once with adCounter 0, which sets it to 1 and posts the
            // next run 45 000 ms later. That later run finds 1, so it sets showbool, resets the
            // counter to 0 and posts nothing further.
            if (adCounter == 0) {
                adCounter = adCounter + 1;
                handler.postDelayed(changeAdBool, 45000);
            } else {
                showbool = true;
                adCounter = 0;
                stopRunnable();
            }

        }
    };
    private GoogleApiClient client;
    String rateuslink = "https://play.google.com/store/apps/details?id=com.evmerio.missingyou";
    RelativeLayout rel1, rel2;
    GridView gridview;
    /**
     * True while a SaveImage lookup is under way; onCreate and onResume start a new lookup only
     * when it is false.
     */
    public static boolean IsInBackground;

    /**
     * Base address for message images: empty until the first lookup, then the fetched address with
     * a path appended, or the fixed fallback.
     */
    public static String image_url = "";
    public static Tracker mTracker;
 /**
  * The only Handler that posts changeAdBool; the no-argument constructor binds it to the looper of
  * the thread that first loads this class.
  */
 public static Handler handler =new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The Mobile Ads SDK is initialized before any ad object below is built or loaded.
        MobileAds.initialize(this,"ca-app-pub-0000000000000000~0000000000");
        MyApplication application = (MyApplication) getApplication();
        mTracker = application.getTracker();

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("");
        context = MainActivity.this;
        // Both preference files and context must be set before load_RewardAd_method at the next
        // step, which reads prefs and, through EUCONSENT_DEMO1, reads sharedPreferences.
        prefs = this.getApplicationContext().getSharedPreferences(
                "missumsg", 0);
        editor1 = prefs.edit();
        sharedPreferences = getSharedPreferences(
                "MYPREFERENCE", 0);
        editor = sharedPreferences.edit();
        load_RewardAd_method();
        displayMetrics = new DisplayMetrics();
        // Fills displayMetrics with the pixel size of the default display, which the
        // size-dependent layout below scales from.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;
        LayoutInflater inflator = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Swaps the action bar title for a custom view whose text uses the bold Lora face loaded
        // below.
        View v = inflator.inflate(R.layout.action_bar, null);
        getSupportActionBar().setCustomView(v);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        TextView theTextTV = (TextView) v.findViewById(R.id.actionbartext);
        theTextTV.setText(getResources().getString(R.string.icon));
        face1 = Typeface.createFromAsset(getAssets(), "fonts/Lora-Regular.ttf");

        face2 = Typeface.createFromAsset(getAssets(), "fonts/Lora-Bold.ttf");
        theTextTV.setTypeface(face2);

        actionbartext = (TextView) findViewById(R.id.actionbartext);
        actionbartext.setText(R.string.icon);
        ybutton = (Button) findViewById(R.id.ybtn);
        ybutton.setTypeface(face2);
        nbutton = (Button) findViewById(R.id.nbtn);
        nbutton.setTypeface(face2);
        rate = (Button) findViewById(R.id.rate);
        rate.setTypeface(face2);
        exitmsg = (TextView) findViewById(R.id.exitmsg);
        exitmsg.setTypeface(face1);
        mytext = (TextView) findViewById(R.id.txtview);
        image = (ImageView) findViewById(R.id.imgfav);
        mrecycler = (RecyclerView) findViewById(R.id.myrecycler);
        exit = (RelativeLayout) findViewById(R.id.exitrelative);
        // Chooses text sizes and button heights by screen size class. On an extra-large screen
        // 1920 px tall, for example, each button gets (int)(1920 * 0.06) = 115 px.
        if ((getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            // on an extra large screen device ...
            theTextTV.setTextSize(25);
            actionbartext.setTextSize(27);
            mytext.setTextSize(29);
            ybutton.getLayoutParams().height = (int) (height * 0.06);
            ybutton.setTextSize(22);
            nbutton.getLayoutParams().height = (int) (height * 0.06);
            nbutton.setTextSize(22);
            rate.getLayoutParams().height = (int) (height * 0.06);
            rate.setTextSize(22);
            exitmsg.setTextSize(32);


        } else if ((getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            // on a large screen device ...
            theTextTV.setTextSize(22);
            actionbartext.setTextSize(24);
            mytext.setTextSize(26);
            ybutton.getLayoutParams().height = (int) (height * 0.07);
            ybutton.setTextSize(19);
            nbutton.getLayoutParams().height = (int) (height * 0.07);
            nbutton.setTextSize(19);
            rate.getLayoutParams().height = (int) (height * 0.07);
            rate.setTextSize(19);
            exitmsg.setTextSize(24);

        } else {
            // Small and normal screens land here; exitmsg keeps the text size from its layout in
            // this branch.
            theTextTV.setTextSize(25);
            actionbartext.setTextSize(20);
            mytext.setTextSize(23);
            ybutton.getLayoutParams().height = (int) (height * 0.06);
            ybutton.setTextSize(18);
            nbutton.getLayoutParams().height = (int) (height * 0.06);
            nbutton.setTextSize(18);
            rate.getLayoutParams().height = (int) (height * 0.06);
            rate.setTextSize(18);
        }
        pid = new ArrayList<>();
        ptitle = new ArrayList<String>();
        msgs = new ArrayList<String>();
        baseHelper = new DataBaseHelper(getApplicationContext());
        ids = new ArrayList<>();
        mid = new ArrayList<>();
        favorites = new ArrayList<>();
        names = new ArrayList<String>();
        images = new ArrayList<String>();
        urls = new ArrayList<String>();

        Log.e("wwwww", "width is" + width);
        Log.e("hhhhhh", "height is" + height);
        // The database must be created before the queries below; an IOException is only printed,
        // and the queries still run.
        try {
            baseHelper.createDataBase();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        // Replaces the empty list created above with the ids read from the database.
        pid = baseHelper.getPageId();
        Log.e("AAAAAA", pid + "");
        ptitle = baseHelper.getPageTitle();
        Log.e("ppppppp", ptitle + "");
        gridimg = (ImageView) findViewById(R.id.gridimg);
        gridview = (GridView) findViewById(R.id.category);
        rel2 = (RelativeLayout) findViewById(R.id.rel2);
        rel1 = (RelativeLayout) findViewById(R.id.rel1);
        // The click handler below treats grid position 0 as the top list and position p as
        // database entry p - 1.
        gridview.setAdapter(new ImageAdapter(this, this, pid, ptitle));


        //***********bannerads******
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(AD_UNIT_ID);
        final RelativeLayout layout = (RelativeLayout) findViewById(R.id.adslayout);
        // The banner view is attached only when a network is available at creation; if a load
        // later fails, the listener collapses the container.
        if (isNetworkAvailable())
            layout.addView(adView);
        layout.setVisibility(View.VISIBLE);
        layout.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

                Log.e("failde to load", "fail");
                // Collapses the ad area so a failed banner leaves no empty gap.
                layout.setVisibility(View.GONE);
                layout.setMinimumHeight(0);
                layout.setMinimumWidth(0);
            }

            @Override
            public void onAdOpened() {

                super.onAdOpened();

            }
        });
        //*************interstitialexitscreen******************
        EUCONSENT_DEMO1(1, context);
        interstitial2 = new InterstitialAd(this);
        interstitial2.setAdUnitId(AD_UNIT_ID_INTER_EXIT);
        // Code 5 loads the exit interstitial; it comes after the assignment above because a stored
        // consent flag makes Req_Admob run synchronously.
        EUCONSENT_DEMO1(5, context);

        //*************interstitial******************
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(AD_UNIT_ID_INTER);
        // Code 2 loads the main interstitial, assigned on the line before for the same reason.
        EUCONSENT_DEMO1(2, context);

        // After the main interstitial closes, a new one is requested through the consent path, and
        // startbool is cleared so startRunnable restarts the wait before the next one may show.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                EUCONSENT_DEMO1(2,context);
                startbool = false;
                startRunnable();
                Log.e("AAAAA", "ADCLOSED");
            }
        });

        // Closing the exit interstitial hides the grid, reveals the yes/no exit panel and sets
        // exitbool.
        interstitial2.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                rel1.setVisibility(View.INVISIBLE);
                exit.setVisibility(View.VISIBLE);
                exitbool = true;
                Log.e("AAAAAA", "2222222&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&");

            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                rel1.setVisibility(View.INVISIBLE);
            }
        });

        load_RewardAd_method();

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Toast.makeText(MainActivity.this, "" + position, Toast.LENGTH_SHORT).show();
            }
        });


        // Handles category taps: position 0 opens the locked or unlocked top list, and any other
        // position opens that category's messages in the list panel.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                System.gc();
                // Shows the interstitial only when it is loaded and showbool permits; otherwise
                // this call only asks for a load.
                displayInterstitial();
                if (position == 0) {
                    pgtitle = getResources().getString(R.string.top100);
                    // Once "RatedthisApp" is stored, the top list opens directly, with no video.
                    if (prefs.getBoolean("RatedthisApp", false)) {
                        cathead = getResources().getString(R.string.top100);

                        viewtop100 = true;
                        mytext.setText(cathead);
                        getSupportActionBar().setTitle(R.string.app_name);
                        FlurryAgent.logEvent(cathead);
                        Log.e("Flurry", "GridView   " + cathead);
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("GridView")
                                .build());
                        MyRecyclerViewAdapter adapter = new MyRecyclerViewAdapter(MainActivity.this, getApplicationContext(), baseHelper.gettopMessages(), baseHelper.topmsgId(), baseHelper.gettoppageurl(), baseHelper.gettopimages(), baseHelper.gettopfav());
                        Log.e("Top msgs....", "top msgs" + baseHelper.gettopMessages());
                        Log.e("Top msgids....", "top msgids" + mid);
                        Log.e("Top msgspgurl....", "top msgspgurl" + pageurl);
                        Log.e("Top images....", "top images" + images);
                        Log.e("Top fav....", "top fav" + favorites);
                        LinearLayoutManager a_mgr = new LinearLayoutManager(getApplicationContext());
                        a_mgr.setOrientation(LinearLayoutManager.VERTICAL);
                        mrecycler.setLayoutManager(a_mgr);
                        mrecycler.setAdapter(adapter);
                        rel1.setVisibility(View.INVISIBLE);
                        rel2.setVisibility(View.VISIBLE);
                        exit.setVisibility(View.INVISIBLE);
                    } else {
                        // The top list is unlocked by watching a rewarded video
                        FlurryAgent.logEvent(pgtitle);
                        Log.e("Flurry", "GridView   " + pgtitle);
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("GridView")
                                .build());
                        // Only the first locked tap explains the unlock in a dialog, because the
                        // flag is written false right after the dialog is shown; later taps go
                        // straight to the video.
                        if (prefs.getBoolean("isFirstUnlockTry", true)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, R.style.Dailog));
                            builder.setMessage(R.string.rateuslink);
                            builder.setPositiveButton(getResources().getString(R.string.rateus), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    if (isNetworkAvailable()) {
                                        if (mAd.isLoaded()) {

                                            mAd.show();
                                            // Marks this video as the top-list unlock, so
                                            // onRewarded stores the unlock when it pays out.
                                            rewarded_top100 = true;
                                        } else {
                                            Toast.makeText(MainActivity.this, getResources().getString(R.string.retry), Toast.LENGTH_LONG).show();
// When no video is ready, a new one is requested through the consent path with code 3, so the next
// tap can succeed.
EUCONSENT_DEMO1(3,context);
                                        }
                                    } else
                                        Toast.makeText(MainActivity.this, getResources().getString(R.string.connectionerror), Toast.LENGTH_LONG).show();
                                }
                            });
                            builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            AlertDialog alert = builder.create();
                            alert.show();
                            editor1.putBoolean("isFirstUnlockTry", false);
                            editor1.commit();
                        } else {
                            if (isNetworkAvailable()) {
                                if (mAd.isLoaded()) {

                                    mAd.show();
                                    rewarded_top100 = true;
                                } else {
                                    Toast.makeText(MainActivity.this, getResources().getString(R.string.retry), Toast.LENGTH_LONG).show();
EUCONSENT_DEMO1(3,context);
                                }
                            } else
                                Toast.makeText(MainActivity.this, getResources().getString(R.string.connectionerror), Toast.LENGTH_LONG).show();

                        }
                    }

                } else {
                    // Position 3, for example, reads title and id index 2. Integer.parseInt throws
                    // if the stored id is not numeric.
                    pgtitle = ptitle.get(position - 1);
                    FlurryAgent.logEvent(pgtitle);
                    Log.e("Flurry", "GridView   " + pgtitle);
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("GridView")
                            .build());
                    int ID = Integer.parseInt(pid.get(position - 1));
                    viewtop100 = false;
                    pgtitle = ptitle.get(position - 1);
                    // Kept for onResume, which rebuilds this category's list when returning from
                    // the favorites screen.
                    pos = ID;
                    mytext.setText(pgtitle);
                    mytext.setTypeface(face2);
                    rel1.setVisibility(View.INVISIBLE);
                    rel2.setVisibility(View.VISIBLE);
                    exit.setVisibility(View.INVISIBLE);

                    try {
                        // Replaces the shared helper, which onResume then also uses.
                        baseHelper = new DataBaseHelper(getApplicationContext());
                        baseHelper.createDataBase();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // MyRecyclerViewAdapter receives five parallel lists for category ID:
                    // messages, message ids, page URLs, images and favorite flags.
                    MyRecyclerViewAdapter adapter = new MyRecyclerViewAdapter(MainActivity.this, getApplicationContext(), baseHelper.messages(ID), baseHelper.getMessageId(ID), baseHelper.getPageUrl(ID), baseHelper.getImage(ID), baseHelper.getFavorite(ID));
                    LinearLayoutManager a_mgr = new LinearLayoutManager(getApplicationContext());
                    a_mgr.setOrientation(LinearLayoutManager.VERTICAL);
                    mrecycler.setLayoutManager(a_mgr);
                    mrecycler.setAdapter(adapter);
                }
                // Called a second time after the list is built; if the first call showed an ad,
                // showbool is now false, so this one only requests a load.
                displayInterstitial();

            }

        });

        // The yes button on the exit panel sets stopbool before stopRunnable, because stopRunnable
        // cancels the pending timer only when stopbool is true.
        ybutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopbool = true;
                startbool = false;
                adCounter = 0;
                stopRunnable();
                exitbool = false;
                finish();

            }
        });
        // The no button hides the exit panel and returns to the category grid.
        nbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                exitbool = false;
                rel1.setVisibility(View.VISIBLE);
                rel2.setVisibility(View.INVISIBLE);
                exit.setVisibility(View.INVISIBLE);
            }
        });


        // The rate button stays hidden once the user has tapped it, since its click stores
        // "rateus" as true.
        if (!prefs.getBoolean("rateus", false))
            rate.setVisibility(View.VISIBLE);
        else
            rate.setVisibility(View.INVISIBLE);
        //***********run time permission*****************
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
          AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle("Request For Permission");
            alertDialogBuilder.setMessage("Please allow \"Missing You Messages\" to access photos, media and files on your device. Permission is needed to share messages.");
            alertDialogBuilder
                    .setCancelable(false)
                    .setPositiveButton("Okay",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);

                                }
                            })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();


        }

        rate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (isNetworkAvailable()) {
                    // pgtitle doubles as the analytics event name and category for this tap.
                    pgtitle = "Rateus";
                    Uri uri = Uri.parse(rateuslink);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    editor1.putBoolean("rateus", true);
                    editor1.commit();
                    rate.setVisibility(View.GONE);
                    FlurryAgent.logEvent(pgtitle);
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory(pgtitle)
                            .build());
                } else {
                    Toast.makeText(getApplicationContext(), R.string.network, Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Starts the image-address lookup unless one is already running.
        if (!IsInBackground)
            new SaveImage().execute();



    }

    /**
     * Needs mAd and adRequest set; only Req_Admob with code 3 calls it.
     */
    private static void loadRewardedVideoAd() {
        mAd.loadAd(AD_UNIT_ID_REWARDS, adRequest);
    }

    /**
     * Builds and loads the rewarded video only while the top list is still locked; after the
     * unlock, mAd is not assigned here, so onResume, onPause and onDestroy check it for null.
     */
    public void load_RewardAd_method() {
        if (!prefs.getBoolean("RatedthisApp", false)) {
            mAd = MobileAds.getRewardedVideoAdInstance(this);
            mAd.setRewardedVideoAdListener(this);
                    EUCONSENT_DEMO1(3, context);
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Each start builds the Flurry agent and opens a session, which onStop ends.
        new FlurryAgent.Builder().build(MainActivity.this, "FLURRY_API_KEY");
        FlurryAgent.onStartSession(this);
        FlurryAgent.logEvent("Missing You app launched-google");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0) {
                    int granted = grantResults[0];
                }
                return;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Views are looked up again here before their visibility is tested.
        rel1 = (RelativeLayout) findViewById(R.id.rel1);
        gridview = (GridView) findViewById(R.id.category);

        // isShown is true only when the view and all its ancestors are visible. The list panel is
        // tested first, so back from a list returns to the grid.
        if (rel2.isShown()) {
            rel1.setVisibility(View.VISIBLE);
            rel2.setVisibility(View.INVISIBLE);
            exit.setVisibility(View.INVISIBLE);
        } else if (rel1.isShown()) {
            rel1.setVisibility(View.INVISIBLE);
            // From the grid, the exit panel shows only if exitbool is already set; exitbool is
            // then set and the activity finishes.
            if (exitbool)
                exit.setVisibility(View.VISIBLE);
            rel2.setVisibility(View.INVISIBLE);
            exitbool = true;
            finish();
        }


    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.favorite, menu);
        // Forces every menu item to appear as an action button and not in the overflow menu.
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.favorite:
                Intent i = new Intent(this, FavoriteActivity.class);
                startActivity(i);
                // The interstitial is shown or requested while the favorites screen starts.
                displayInterstitial();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }
    // Fetches the base address of the message images; falls back to a fixed address on failure
    void ImageUrlString() {
        // response stays -1 on success and becomes 0 on any caught failure, which selects the
        // fallback address below.
        InputStream in = null;
        int response = -1;
        String urlString = "http://www.images.example/AndroidImageDownload1.php";
        try {
            URL url = new URL(urlString);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setDoInput(true);
            httpURLConnection.connect();
            in = httpURLConnection.getInputStream();
           // Reads the whole response body as one string using the platform default charset.
           String page = readStream(in);
            // readStream gives "error" when the answer broke off; that is no address.
            if ("error".equals(page)) {
                throw new IOException(page);
            }
            image_url = page;
            // A successful lookup clears the flag so a later onResume can start another.
            IsInBackground = false;
            if (page.contains(".com") && !page.contains("amazonaws")) {
                image_url = page + "missingyou/uploads";
            } else {
                image_url = image_url + "missingyou";
            }
            Log.e("ZZZZ", page+"      "+image_url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            response = 0;
        } catch (IOException e) {
            e.printStackTrace();
            response = 0;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        // Any failure sets the fixed fallback address and clears the flag so a later lookup can
        // run.
        if (0 == response) {
            Log.e("ZZZZZ", "link error");
            image_url = "http://s3-us-west-2.amazonaws.com/example-graphics/missingyou";
            IsInBackground = false;
        }

    }

    /**
     * Copies the stream one byte at a time until read returns -1, and returns "error" when a read
     * throws.
     */
    private String readStream(InputStream is) {
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            int i = is.read();
            while (i != -1) {
                bo.write(i);
                i = is.read();
            }
            return bo.toString();
        } catch (IOException e) {
            return "error";
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
    }

    /**
     * Stores the unlock only for a video started from the top-list cell; apprated tells onResume
     * to open the list.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {

        if (rewarded_top100) {
            apprated=true;
            editor1.putBoolean("RatedthisApp", true);
            editor1.commit();
        }
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    /**
     * Runs the address lookup off the main thread, since network access on it is refused; the task
     * returns null and has no result step.
     */
    private class SaveImage extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // Set on the starting thread, so an onResume right after onCreate starts no second
            // lookup.
            IsInBackground = true;
        }

        @Override
        protected String doInBackground(String... f_url) {
            // image_url holds this preset value, the fixed fallback address, until ImageUrlString
            // overwrites it.
            IsInBackground = true;
            image_url="http://s3-us-west-2.amazonaws.com/example-graphics/missingyou";
            ImageUrlString();
            return null;
        }

    }

    @Override
    public void onResume() {
        // The rewarded-video and banner objects are resumed here and paused in onPause.
        super.onResume();
        if (mAd != null) {
            mAd.resume(this);

        }
        if (adView != null) {
            adView.resume();
        }
        // Each resume runs changeAdBool once, which arms a new 45 s wait.
        startRunnable();
        if(!IsInBackground)
        new SaveImage().execute();

        // The category grid is rebuilt with fresh database lists on every resume.
        gridview.setAdapter(new ImageAdapter(getApplicationContext(), this, baseHelper.getPageId(), baseHelper.getPageTitle()));
        // FavoriteActivity sets this static flag; the open list is rebuilt so changes to favorites
        // appear, and the flag is cleared so it is handled once.
        if (FavoriteActivity.backpressed) {
            if (viewtop100) {
                MyRecyclerViewAdapter adapter = new MyRecyclerViewAdapter(MainActivity.this, getApplicationContext(), baseHelper.gettopMessages(), baseHelper.topmsgId(), baseHelper.gettoppageurl(), baseHelper.gettopimages(), baseHelper.gettopfav());
                LinearLayoutManager a_mgr = new LinearLayoutManager(getApplicationContext());
                a_mgr.setOrientation(LinearLayoutManager.VERTICAL);
                mrecycler.setLayoutManager(a_mgr);
                mrecycler.setAdapter(adapter);

            } else {
                MyRecyclerViewAdapter adapter = new MyRecyclerViewAdapter(MainActivity.this, getApplicationContext(), baseHelper.messages(pos), baseHelper.getMessageId(pos), baseHelper.getPageUrl(pos), baseHelper.getImage(pos), baseHelper.getFavorite(pos));
                LinearLayoutManager a_mgr = new LinearLayoutManager(getApplicationContext());
                a_mgr.setOrientation(LinearLayoutManager.VERTICAL);
                mrecycler.setLayoutManager(a_mgr);
                mrecycler.setAdapter(adapter);

            }
            FavoriteActivity.backpressed = false;

        }
        // apprated is cleared first so the top list opens once per reward; the stored flag is
        // checked again before opening it.
        if(apprated)
        {  apprated=false;
           if (prefs.getBoolean("RatedthisApp", false)) {
                cathead = getResources().getString(R.string.top100);

                viewtop100 = true;
                mytext.setText(cathead);
                getSupportActionBar().setTitle(R.string.app_name);
                FlurryAgent.logEvent(cathead);
                Log.e("Flurry", "GridView   " + cathead);
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("GridView")
                        .build());
                MyRecyclerViewAdapter adapter = new MyRecyclerViewAdapter(MainActivity.this, getApplicationContext(), baseHelper.gettopMessages(), baseHelper.topmsgId(), baseHelper.gettoppageurl(), baseHelper.gettopimages(), baseHelper.gettopfav());
                Log.e("Top msgs....", "top msgs" + baseHelper.gettopMessages());
                Log.e("Top msgids....", "top msgids" + mid);
                Log.e("Top msgspgurl....", "top msgspgurl" + pageurl);
                Log.e("Top images....", "top images" + images);
                Log.e("Top fav....", "top fav" + favorites);
                LinearLayoutManager a_mgr = new LinearLayoutManager(getApplicationContext());
                a_mgr.setOrientation(LinearLayoutManager.VERTICAL);
                mrecycler.setLayoutManager(a_mgr);
                mrecycler.setAdapter(adapter);
                rel1.setVisibility(View.INVISIBLE);
                rel2.setVisibility(View.VISIBLE);
                exit.setVisibility(View.INVISIBLE);
            }
       }
    }

    @Override
    public void onPause() {
        // Ads are paused before super.onPause and destroyed before super.onDestroy below.
        if (mAd != null) {
            mAd.pause(this);
        }
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mAd != null) {
            mAd.destroy(this);
        }
        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }

    /**
     * Requests the main interstitial with the shared consent-aware request.
     */
    public static void loadAdMob() {
        // adRequest carries the consent choice; until Req_Admob has built it, nothing loads.
        if (interstitial != null && adRequest != null) {
            // Skips a new request while one is loading or an ad is waiting, to avoid duplicate
            // loads.
            if (!interstitial.isLoading() && !interstitial.isLoaded()) {
                interstitial.loadAd(adRequest);
            }
        }

    }

    /**
     * Same guards as loadAdMob, for the exit interstitial.
     */
    public static void loadAdMob2() {
        if (interstitial2 != null && adRequest != null) {
            if (!interstitial2.isLoading() && !interstitial2.isLoaded()) {
                interstitial2.loadAd(adRequest);
            }
        }

    }

    /**
     * The main interstitial shows only when loaded and showbool is set, and showing clears
     * showbool until the timer sets it again.
     */
    public static void displayInterstitial() {
        if (interstitial != null) {
            if (interstitial.isLoaded() && showbool) {
                interstitial.show();
                showbool = false;
            } else {

                loadAdMob();
            }
        }
    }

    /**
     * The exit interstitial has no showbool gate: it shows whenever loaded, otherwise a load is
     * requested.
     */
    public static void displayInterstitial2() {
        if (interstitial2 != null) {
            if (interstitial2.isLoaded()) {
                interstitial2.show();

            } else {
                loadAdMob2();
            }
        }
    }

    /**
     * Cancels a pending changeAdBool only when stopbool is set; startRunnable clears stopbool, so
     * the call inside changeAdBool usually changes nothing.
     */
    public static void stopRunnable() {
        if (stopbool) {
            Log.e("AAAAaA", "StopRunnnable");
            handler.removeCallbacks(changeAdBool);

        }
    }

    /**
     * Does nothing while startbool is true; the interstitial close handler and the yes button
     * clear it.
     */
    public static void startRunnable() {
        if (!startbool) {

            // Drops a rerun still pending and runs the first step at once, which arms the 45 s
            // rerun. showbool is then cleared so a fresh cycle never starts with an ad allowed.
            handler.removeCallbacks(changeAdBool);
            adCounter = 0;
            changeAdBool.run();
            showbool = false;
            stopbool = false;
            Log.e("AAAA", "starrunnable");
        }
    }
    /**
     * val is the load code handed on to Req_Admob. When the non-personalized flag is already
     * stored, no consent lookup is made and ads load at once; otherwise the listener runs later,
     * and every branch, including failure, still ends in Req_Admob(val).
     */
    public static void EUCONSENT_DEMO1(final int val, final Context context) {

        consentInformation = ConsentInformation.getInstance(context);
        String[] publisherIds = {"pub-0000000000000000"};
        if (!sharedPreferences.getBoolean("googleads_consent_np", false)) {
            consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                @Override
                public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                    // User's consent status successfully updated.

                    Log.e("AAAAAAAAAAAA", "consentStatus = '" + consentStatus + "\n"+sharedPreferences.getBoolean("googleads_consent_np", false));

                    // An unknown status inside the EEA or an unknown region stores the flag and
                    // sets NON_PERSONALIZED, so later calls skip the lookup; any other result
                    // loads with the flag as stored.
                    if (consentStatus.equals(ConsentStatus.UNKNOWN)) {
                        // Check if the user's consent status is unknown and the geography
                        // requires consent.
                        if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                            editor.putBoolean("googleads_consent_np", true);
                            editor.commit();
                            consentInformation.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                            Req_Admob(val);

                        } else
                            Req_Admob(val);
                    } else {
                        Req_Admob(val);
                    }
                }

                @Override
                public void onFailedToUpdateConsentInfo(String errorDescription) {
                    Req_Admob(val);
                    // User's consent status failed to update.
                }
            });
        } else {
            Req_Admob(val);
        }
    }

    /**
     * Needs adView and adRequest set; only Req_Admob with code 1 calls it.
     */
    static void Req_AdmobBanner() {
        adView.loadAd(adRequest);
    }

    /**
     * Rebuilds the shared adRequest from the stored consent flag. The "npa" = "1" extra asks AdMob
     * for non-personalized ads. The banner, both interstitials and the rewarded video load with
     * adRequest.
     */
    static void Req_Admob(int val) {
        if (!sharedPreferences.getBoolean("googleads_consent_np", false)) {
            adRequest = new AdRequest.Builder()
                    .build();
            Log.e("AAAAAAAA", "ADS********************_P");
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            Log.e("AAAAAAAA", "ADS********************NON_P");

            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        // Codes: 1 banner, 2 main interstitial, 3 rewarded video, 5 exit interstitial; any other
        // value only rebuilds adRequest. For example, EUCONSENT_DEMO1(5, context) ends in
        // loadAdMob2.
        if (val == 1) {
            Req_AdmobBanner();
        } else if (val == 3) {
            loadRewardedVideoAd();
        } else if(val == 2) {
            loadAdMob();
        }else if(val == 5) {
            loadAdMob2();
        }
    }


}
