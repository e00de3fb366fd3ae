/*
 * Shows a list of HTML messages as chat-bubble cards in a RecyclerView, each with an optional
 * picture and a favourite mark. The caller passes parallel lists of message text, message ids,
 * image ids and favourite flags that share one index, because getItemCount counts only the message
 * list while binding reads all four lists at the same position. Each bound card gets click
 * handlers to copy the text, share the text, share the picture, save the picture to external
 * storage and toggle the favourite. The picture actions build the image URL from
 * MainActivity.image_url, the message id and pgurl, and check ImageLoader's cache before writing a
 * JPEG file. Copy, share and save report events to Flurry and to MainActivity's Google Analytics
 * tracker, and favourite changes go to DataBaseHelper and back into the flag list.
 */
package com.evmerio.missingyou;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.MyViewHolder> {

    /**
     * Used as the builder context for the option dialogs and to start the share choosers.
     */
    Activity activity;
    /**
     * Supplies resources, system services (clipboard, connectivity) and the context for the
     * database helper and image loaders.
     */
    private Context mContext;
    /**
     * Parallel lists indexed by adapter position, kept by reference, so changes made by the caller
     * or by this adapter are seen by both. Ids and flags are numeric strings read with
     * Integer.parseInt. An imageid of "0" marks a text-only row, and getfavorite holds "0" or "1".
     */
    private ArrayList<String> messagelist,imageid,msgid,getfavorite;
    /**
     * Set only inside the favourite click handler, from the flag list, just before it is tested.
     */
    private int favState;
    /**
     * Suffix in every image file name: message id 12 with pgurl "love" gives
     * MainActivity.image_url + "/12-love.jpg".
     */
    String pgurl;
    DataBaseHelper baseHelper;
    private Tracker mTracker;
    /**
     * Receives the file written by the share-image handlers, which then pass it to FileProvider.
     */
    File shfile;
    /**
     * A single loader shared by the display call in binding and by the cache checks in the click
     * handlers. saveImage makes its own loader.
     */
    public ImageLoader imgloader;
    /**
     * Appended after the share-link string at the end of every shared text.
     */
    String link="https://play.google.com/store/apps/details?id=com.evmerio.missingyou";
    /**
     * Rebuilt on each share-text click, and holds the last text handed to the share chooser.
     */
    String msg2;
    /**
     * Keeps the caller's lists without copying them, and opens a DataBaseHelper and an ImageLoader
     * on mContext for later favourite updates, page-title lookups and image loading.
     */
    public MyRecyclerViewAdapter(Activity activity,Context mContext, ArrayList<String> messagelist, ArrayList<String> msgid, String pgurl, ArrayList<String> imageid, ArrayList<String> getfavorite) {
        this.activity=activity;
        this.mContext=mContext;
        this.messagelist = messagelist;

        Log.e("messagelist", "wwwww" + messagelist);

        this.msgid=msgid;
        this.pgurl = pgurl;
        this.imageid=imageid;
        this.getfavorite=getfavorite;
        baseHelper = new DataBaseHelper(mContext);
        imgloader = new ImageLoader(mContext);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {

        // inflate the item Layout
        View v;

       // attachToRoot is false because RecyclerView attaches the item view itself. The parent is
       // still passed so the root layout params are built. The view type i is ignored, since both
       // types share cardviewlayout.
       v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardviewlayout, parent, false);
        // The holder constructor looks up the child views and sizes them once per holder, so
        // binding does not repeat that work.
        MyViewHolder vh = new MyViewHolder(v); // pass the view to View Holder
        return vh;
    }

    @Override
    public int getItemViewType(int position) {
        // Rows whose image id is "0" are text-only (type 0) and the rest carry a picture (type 1).
        // Both types use the same layout, but RecyclerView pools holders by view type, so a
        // holder collapsed for type 0 is only rebound to another type 0 row.
        if(imageid.get(position).equals("0")) {
            return 0;
        } else{
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Every bind sets the icon, because a reused holder still shows the previous row's state.
        // A flag that is not a number throws NumberFormatException here.
        if (Integer.parseInt(getfavorite.get(position)) == 0) {
            holder.imgfav.setImageResource(R.drawable.inactive);
        } else {
            holder.imgfav.setImageResource(R.drawable.fav);
        }

        // Alternates the bubble tail: position 0 shows tail1, position 1 shows tail2, position 2
        // shows tail1 again. INVISIBLE keeps the hidden tail's space, so both kinds of row lay out
        // alike.
        if(position%2==0){
            holder.tail1.setVisibility(View.VISIBLE);
            holder.tail2.setVisibility(View.INVISIBLE);

        }
        else{
            holder.tail1.setVisibility(View.INVISIBLE);
            holder.tail2.setVisibility(View.VISIBLE);

        }
        String s=messagelist.get(position);
        Log.e("msgsss",""+s);
        // fromHtml turns the stored markup into styled text, for example a <br> becomes a line
        // break.
        holder.message.setText(Html.fromHtml(s));
        holder.message.setTypeface(MainActivity.face1);
         if(getItemViewType(position)==1) {
             // The id goes through parseInt, so a stored id "007" gives a URL ending in "/7-" +
             // pgurl + ".jpg".
             String url = MainActivity.image_url + "/" + Integer.parseInt(msgid.get(position)) + "-" + pgurl + ".jpg";
             Log.d("urlllll", "urlllll" + url);

             // The numeric message id is passed along with the URL and the target view.
             imgloader.DisplayImage(url, holder.msgimg, Integer.parseInt(msgid.get(position)));

         }
         else if(getItemViewType(position)==0) {
             // Text-only rows hide the picture share button, clear any drawable and shrink the
             // picture area to zero in both directions. The type 1 branch never restores these
             // values.
             holder.shareimgbtn.setVisibility(View.INVISIBLE);
             holder.msgimg.setImageDrawable(null);
             holder.rel2.getLayoutParams().height=0;
             holder.rel2.getLayoutParams().width=0;
         }

        // The handlers below capture this bind's position and look up the lists at that index when
        // the click happens.
        holder.rel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // System.gc() is only a request, and the runtime may ignore it.
                System.gc();
                CharSequence[] dilogarray = new CharSequence[]{
                        mContext.getResources().getString(R.string.copytext)
                };
                AlertDialog.Builder builder2 = new AlertDialog.Builder(activity);
                // There is only one option, so the handler copies without checking which.
                builder2.setItems(dilogarray, new DialogInterface.OnClickListener() {

                    @SuppressLint("NewApi")
                    public void onClick(DialogInterface dialog, int which) {
                        // Text Copy
                        {
                            //For saving text in clipboard
                            @SuppressWarnings("deprecation")
                            ClipboardManager clipboard = (ClipboardManager) mContext
                                    .getSystemService(Context.CLIPBOARD_SERVICE);

                            // The clipboard gets the text with the HTML tags removed by fromHtml,
                            // under the label "label".
                            ClipData clip = ClipData.newPlainText("label",
                                    Html.fromHtml(messagelist.get(position)));
                            clipboard.setPrimaryClip(clip);
                            Toast.makeText(mContext.getApplicationContext(), mContext.getResources().getString(R.string.copiedtoclipboard), Toast.LENGTH_LONG)
                                    .show();

                            //Flurry Event for copy text
                            Map<String, String> params = new HashMap<String, String>();
                            // The event names the page title of the row's own message.
                            params.put(mContext.getResources().getString(R.string.copytext), baseHelper.getFavPageTitle(Integer.parseInt(msgid.get(position))));
                            // The event name and its single parameter key are both the copy-text
                            // string. The value is the page title that the database returns for
                            // this message id.
                            FlurryAgent.logEvent(mContext.getResources().getString(R.string.copytext), params);
                            Log.e("Flurry", mContext.getResources().getString(R.string.copytext) + "   " + baseHelper.getFavPageTitle(Integer.parseInt(msgid.get(position))));

                            //Google Analytics Event for copy text
                            MainActivity.mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory(mContext.getResources().getString(R.string.copytext))
                                    .setAction(baseHelper.getFavPageTitle(Integer.parseInt(msgid.get(position))).toString())

                                    .build());
                        }
                    }
                });
                // The width is set after show(), once the dialog window exists. The value 500 is
                // in pixels, so the dialog's physical width changes with screen density.
                AlertDialog dialog = builder2.create();
                dialog.show();

                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.copyFrom(dialog.getWindow().getAttributes());
                params.width = 500;
                dialog.getWindow().setAttributes(params);
            }
        });
        holder.sharetxtbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.gc();
                Log.e("eeeeeeeee", "share text button clicked.........");
                // Reads the message at click time, at the position captured during binding.
                String msg = messagelist.get(position);

                //The line below is done to parse the html content which is fetched from database
                String msg1 = Html.fromHtml(msg).toString();
                // The shared text is the plain message, a newline, and then the rendered
                // "<br><br>" line breaks followed by the share-link string and the store link.
                msg2 = msg1 + "\n" + Html.fromHtml("<br><br>"+mContext.getResources().getString(R.string.sharelink)+link);
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT,mContext.getResources().getString(R.string.app_name));
                share.putExtra(Intent.EXTRA_TEXT, msg2);
                // createChooser makes the system show the app picker every time instead of using a
                // remembered default.
                activity.startActivity(Intent.createChooser(share, mContext.getResources().getString(R.string.sharevia)));

                //Flurry Event for share text
                Map<String, String> params = new HashMap<String, String>();
                // Same event layout as the copy action, under the share-text string.
                params.put(mContext.getResources().getString(R.string.sharetext), baseHelper.getFavPageTitle(Integer.parseInt(msgid.get(position))));
                FlurryAgent.logEvent(mContext.getResources().getString(R.string.sharetext), params);
                Log.e("Flurry", mContext.getResources().getString(R.string.sharetext)+ "   " + baseHelper.getFavPageTitle(Integer.parseInt(msgid.get(position))));

                //Google Analytics Event for share text
                MainActivity.mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory(mContext.getResources().getString(R.string.sharetext))
                        .setAction(baseHelper.getFavPageTitle(Integer.parseInt(msgid.get(position))).toString())

                        .build());
            }
        });

        holder.shareimgbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.gc();
                // Same URL as the bind step, so the cache check below looks for the picture
                // already requested for this card.
                final String url = MainActivity.image_url + "/" + Integer.parseInt(msgid.get(position)) + "-" + pgurl + ".jpg";
                Log.e("", "button clicked" + url);

                // Sharing goes ahead only when the picture is already in the loader's cache.
                // Otherwise the user is asked to retry later.
                Boolean check = imgloader.getCacheImage(url);
                if (check == true) {

                    // Even with a cached picture, the share needs an active connection. Without
                    // one, a retry dialog is shown instead.
                    if (isNetworkAvailable()) {
                        try {
                            Bitmap bmImg = imgloader.getBitmap(url, Integer.parseInt(msgid.get(position)));

                            // Writes to the root of external storage under the raw id string, so
                            // id "007" gives 007.jpg while its URL uses 7. A later share or save
                            // of the same message overwrites that file.
                            File dirExternal = Environment.getExternalStorageDirectory();
                            shfile = new File(dirExternal, msgid.get(position) + ".jpg");

                            try {
                                FileOutputStream out = new FileOutputStream(shfile);
                                // Compresses at JPEG quality 100, the highest setting.
                                bmImg.compress(Bitmap.CompressFormat.JPEG, 100, out);

                                try {
                                    out.flush();
                                    out.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } catch (FileNotFoundException e) {
                                // Opening the file fails when it cannot be created, for example
                                // without storage permission. The handler then shows a toast and
                                // returns before any share.
                                e.printStackTrace();
                                Toast.makeText(MyRecyclerViewAdapter.this.activity, "Go to settings and allow storage permission for this app \"Miss You Messages\"", Toast.LENGTH_LONG).show();
                                return;
                            }
                            // The authority must match a FileProvider declared for this package,
                            // with a path that covers the external storage root. Otherwise
                            // getUriForFile throws, and the outer catch only logs it.
                            Uri phototURI = FileProvider.getUriForFile(mContext, "com.evmerio.missingyou.provider", shfile);

                            Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpg");
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Miss You");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, phototURI);
                            activity.startActivity(Intent.createChooser(shareIntent, mContext.getResources().getString(R.string.sharevia)));

                            //Flurry Event for share image
                            Map<String, String> params = new HashMap<String, String>();
                            params.put(mContext.getResources().getString(R.string.shareimg), baseHelper.getFavPageTitle(Integer.parseInt(msgid.get(position))));
                            FlurryAgent.logEvent(mContext.getResources().getString(R.string.shareimg), params);
                            Log.e("Flurry", mContext.getResources().getString(R.string.shareimg) + "   " + baseHelper.getFavPageTitle(Integer.parseInt(msgid.get(position))));

                            //Google Analytics Event for share image
                            MainActivity.mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory(mContext.getResources().getString(R.string.shareimg))
                                    .setAction(baseHelper.getFavPageTitle(Integer.parseInt(msgid.get(position))).toString())

                                    .build());
                        } catch (Exception e) {
                            // Any exception here, such as compress failing when no bitmap came
                            // back or the URI lookup throwing, is logged and nothing is shared.
                            Log.e("jjjj", "share exc " + e);
                            e.printStackTrace();
                        }
                    } else {
                        // The dialog cannot be dismissed by tapping outside it. Retry runs the
                        // same write-and-share steps once more, and Cancel only closes the dialog.
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
                        builder.setTitle(mContext.getResources().getString(R.string.error));
                        builder.setMessage(mContext.getResources().getString(R.string.connectionerror));
                        builder.setCancelable(false).setPositiveButton(mContext.getResources().getString(R.string.retry), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Retry checks the network again but not the cache, because the
                                // cache check already passed before this dialog opened.
                                if (isNetworkAvailable()) {
                                    try {
                                        Bitmap bmImg = imgloader.getBitmap(url, Integer.parseInt(msgid.get(position)));

                                        File dirExternal = Environment.getExternalStorageDirectory();
                                        shfile = new File(dirExternal, msgid.get(position) + ".jpg");

                                        try {
                                            FileOutputStream out = new FileOutputStream(shfile);
                                            bmImg.compress(Bitmap.CompressFormat.JPEG, 100, out);

                                            try {
                                                out.flush();
                                                out.close();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        } catch (FileNotFoundException e) {
                                            e.printStackTrace();
                                            Toast.makeText(MyRecyclerViewAdapter.this.activity, "Go to settings and allow storage permission for this app \"Miss You Messages\"", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        Uri phototURI = FileProvider.getUriForFile(mContext, "com.evmerio.missingyou.provider", shfile);

                                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                        shareIntent.setType("image/*");
                                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Missing You");
                                        shareIntent.putExtra(Intent.EXTRA_STREAM, phototURI);
                                        activity.startActivity(Intent.createChooser(shareIntent, mContext.getResources().getString(R.string.sharevia)));

                                        //Flurry Event for share image
                                        Map<String, String> params = new HashMap<String, String>();
                                        params.put(mContext.getResources().getString(R.string.shareimg), baseHelper.getFavPageTitle(Integer.parseInt(msgid.get(position))));
                                        FlurryAgent.logEvent(mContext.getResources().getString(R.string.shareimg), params);
                                        Log.e("Flurry", mContext.getResources().getString(R.string.shareimg) + "   " + baseHelper.getFavPageTitle(Integer.parseInt(msgid.get(position))));

                                        //Google Analytics Event for share image
                                        MainActivity.mTracker.send(new HitBuilders.EventBuilder()
                                                .setCategory(mContext.getResources().getString(R.string.shareimg))
                                                .setAction(baseHelper.getFavPageTitle(Integer.parseInt(msgid.get(position))).toString())

                                                .build());
                                    } catch (Exception e) {
                                        Log.e("jjjj", "share exc " + e);
                                        e.printStackTrace();
                                    }

                                } else {
                                    // Still offline: a short toast, and the dialog closes as usual
                                    // when its button is pressed.
                                    Toast.makeText(mContext, mContext.getResources().getString(R.string.error1), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }).setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface di, int id) {
                                di.cancel();
                            }
                        });
                        android.app.AlertDialog alert = builder.create();
                        alert.show();

                    }
                } else {
                    // The picture is not in the cache yet, so nothing is written or shared.
                    Toast.makeText(activity, "Please try again after few seconds", Toast.LENGTH_LONG).show();
                }
            }
        });

        //OnClick Save Image
        holder.rel2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.gc();
                // The save handler uses the same URL rule as binding and sharing.
                final String url = MainActivity.image_url + "/" + Integer.parseInt(msgid.get(position)) + "-" + pgurl + ".jpg";
                Log.e("URL ", "/////////   " + url);
                // The single option is a fixed English label, not a string resource.
                CharSequence[] dilogarray = new CharSequence[]{"Save Image"};
                AlertDialog.Builder builder2 = new AlertDialog.Builder(activity);
                builder2.setItems(dilogarray, new DialogInterface.OnClickListener() {

                    @SuppressLint("NewApi")
                    public void onClick(DialogInterface dialog, int which) {

                        {

                            try {
                                //Image Save To Gallery
                                Boolean check = imgloader.getCacheImage(url);
                                // A cached picture is saved at once, whether or not a network is
                                // present.
                                if (check == true) {
                                    saveImage(url, Integer.parseInt(msgid.get(position)));

                                } else if (isNetworkAvailable()) {
                                    // This reads the same cache a second time. If the picture is
                                    // still missing, the user is told to try again instead of a
                                    // download starting here.
                                    check = imgloader.getCacheImage(url);
                                    if (check == true) {
                                        saveImage(url, Integer.parseInt(msgid.get(position)));

                                    } else {
                                        Toast.makeText(MyRecyclerViewAdapter.this.activity, "Please try again after few seconds", Toast.LENGTH_LONG).show();
                                    }
                                } else {


                                    // Reached only when the picture is not cached and there is no
                                    // connection. Retry succeeds only if both the network and the
                                    // cache are then available.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                    builder.setTitle(mContext.getResources().getString(R.string.error));
                                    builder.setMessage(mContext.getResources().getString(R.string.connectionerror));
                                    builder.setCancelable(false).setPositiveButton(mContext.getResources().getString(R.string.retry), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            if (isNetworkAvailable()) {
                                                if (imgloader.getCacheImage(url)) {
                                                    saveImage(url, Integer.parseInt(msgid.get(position)));

                                                } else {
                                                    Toast.makeText(MyRecyclerViewAdapter.this.activity, "Please try again after few seconds", Toast.LENGTH_LONG).show();
                                                }
                                            } else {
                                                Toast.makeText(mContext,mContext.getResources().getString( R.string.error1), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }).setNegativeButton(mContext.getResources().getString( R.string.cancel), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface di, int id) {
                                            di.cancel();
                                        }
                                    });
                                    //Creating dialog box
                                    AlertDialog alert = builder.create();
                                    alert.show();
                                }

                            } catch (Exception e) {
                                // Any failure in the save flow is only printed, and the user sees
                                // no message.
                                e.printStackTrace();
                            }

                        }
                    }
                });
                AlertDialog dialog = builder2.create();
                dialog.show();

                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.copyFrom(dialog.getWindow().getAttributes());
                params.width = 500;
                dialog.getWindow().setAttributes(params);
            }
        });


        //Favorite Operation onClick
        holder.imgfav.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // v is the favourite ImageView itself, and findViewById on a view returns that
                // view when its id matches, so b and holder.imgfav are the same view.
                ImageView b = (ImageView) v.findViewById(R.id.imgfav);

                b.setTag(holder.imgfav.getTag());
                try {
                    // Runs createDataBase before each update. An IOException is printed, and the
                    // update below is still attempted.
                    baseHelper.createDataBase();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The flag list, not the icon on screen, decides which way the toggle goes. A
                // value other than 0 or 1 leaves everything unchanged.
                favState = Integer.parseInt(getfavorite.get(position));
                if (favState == 0) {
                    b.setImageResource(R.drawable.fav);

                    Log.e("iiiiiiiiiiii", "value of pid" + msgid.get(position));

                    // Stores 1 for this message id in the database, and then the in-memory flag is
                    // updated to match.
                    baseHelper.updateFavorite(1, Integer.parseInt(msgid.get(position)));

                    Toast.makeText(mContext,mContext.getResources().getString(R.string.markedfav), Toast.LENGTH_SHORT).show();
                    b.invalidate();
                    // notifyDataSetChanged only schedules a rebind, which runs after this handler
                    // returns. By then the list entry set on the next line is already "1", so the
                    // rebound icon matches.
                    notifyDataSetChanged();
                    getfavorite.set(position, "1");

                } else if (favState == 1) {
                    b.setImageResource(R.drawable.inactive);

                    // The reverse of the branch above: stores 0, shows the inactive icon, then
                    // sets the list entry to "0".
                    baseHelper.updateFavorite(0, Integer.parseInt(msgid.get(position)));
                    Toast.makeText(mContext,mContext.getResources().getString( R.string.unmarkedfav), Toast.LENGTH_SHORT).show();

                    b.invalidate();
                    notifyDataSetChanged();
                    getfavorite.set(position, "0");

                }



            }
        });
    }

    /**
     * Loads the bitmap through a new ImageLoader, writes it as <pid>.jpg in the external storage
     * root, shows the saved toast and logs the event, then asks the media scanner to index the
     * file. For example, pid 12 writes 12.jpg, the same name the share handlers use for that
     * message. The events use MainActivity.pgtitle rather than a database lookup by id.
     */
    public void saveImage(String url,int pid)
    {
        ImageLoader imgLoader=new ImageLoader(mContext);
        try{
            Bitmap bmImg = imgLoader.getBitmap(url, pid);


            Log.e("url.....", "url"+url);
            File dirExternal = Environment
                    .getExternalStorageDirectory();
            File shfile = new File(dirExternal, pid + ".jpg");

            try {

                FileOutputStream out=new FileOutputStream(shfile);
                Log.d("Inside save image method", "save image method"+url);
                bmImg.compress(Bitmap.CompressFormat.JPEG, 100, out);
                try {

                    out.flush();
                    out.close();
                    // The saved toast appears only after flush and close both succeed.
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.savedingallary), Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                //Flurry Event for copy image
                Map<String, String> params = new HashMap<String, String>();
                params.put(mContext.getResources().getString(R.string.copyimage), MainActivity.pgtitle);
                FlurryAgent.logEvent(mContext.getResources().getString(R.string.copyimage), params);
                Log.e("Flurry", mContext.getResources().getString(R.string.copyimage) + "   " + MainActivity.pgtitle);

                //Google Analytics Event for copy image
                MainActivity.mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory(mContext.getResources().getString(R.string.copyimage))
                        .setAction(MainActivity.pgtitle)

                        .build());
            }catch (FileNotFoundException e) {
                e.printStackTrace();
                // After this toast the method still reaches the scan broadcast below, because only
                // the inner try is skipped.
                Toast.makeText(activity, "Go to settings and allow storage permission for this app \"Miss You Messages\"", Toast.LENGTH_LONG).show();
            }

            Intent intent=new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(shfile));
            mContext.sendBroadcast(intent);
        }
        catch(Exception es){
            // Failures outside the file write, such as loading the bitmap, are only printed.
            es.printStackTrace();
        }
    }


    /**
     * True only when an active network exists and reports itself connected. It does not test
     * whether any server can be reached.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }
    @Override
    public int getItemCount() {
        // The message list sets the count, so the id, image and favourite lists must each have at
        // least this many entries.
        return messagelist.size();
    }

    /**
     * Looks up and sizes the child views once per holder. The click handlers and per-row contents
     * are set in onBindViewHolder.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView message;
        public ImageView msgimg,imgfav;
        public RelativeLayout rel1,rel2,favrel;
        public ImageView tail1, tail2;

        public Button shareimgbtn, sharetxtbtn;
        public MyViewHolder(View v) {
            super(v);
            tail1 = (ImageView) v.findViewById(R.id.tail1);
            tail2 = (ImageView) v.findViewById(R.id.tail2);
            message=(TextView)v.findViewById(R.id.msg);
            favrel = (RelativeLayout) v.findViewById(R.id.favrelative);
            shareimgbtn=(Button) v.findViewById(R.id.shareimgbtn);
            shareimgbtn.setTypeface(MainActivity.face1);
            rel1=(RelativeLayout) v.findViewById(R.id.rel1);
            rel2=(RelativeLayout) v.findViewById(R.id.rel2);
            msgimg=(ImageView) v.findViewById(R.id.msgimg);
            sharetxtbtn=(Button) v.findViewById(R.id.sharetxtbtn);
            sharetxtbtn.setTypeface(MainActivity.face1);
            imgfav = (ImageView) v.findViewById(R.id.imgfav);
            //layout sizes
            int screenSize=(mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
            if (screenSize==Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                // Heights are fractions of MainActivity.height, cut down to whole pixels: for a
                // height of 1920, 0.07 gives 134 and 0.4 gives 768. Text sizes passed to
                // setTextSize are in sp.
                favrel.getLayoutParams().height=(int) (MainActivity.height*0.07);
                message.setTextSize(30);

                shareimgbtn.getLayoutParams().height=(int) (MainActivity.height*0.05);
                shareimgbtn.setTextSize(30);
                msgimg.getLayoutParams().height=(int) (MainActivity.height*0.4);
                sharetxtbtn.getLayoutParams().height=(int) (MainActivity.height*0.05);
                sharetxtbtn.setTextSize(30);

                imgfav.getLayoutParams().height=(int) (MainActivity.height*0.12);
                // Width uses MainActivity.width, so on the largest screens the favourite icon box
                // is 12 percent of each screen dimension.
                imgfav.getLayoutParams().width=(int) (MainActivity.width*0.12);
                tail1.getLayoutParams().height=(int) (MainActivity.height*0.04);
                tail2.getLayoutParams().height=(int) (MainActivity.height*0.04);

            } else if (screenSize==Configuration.SCREENLAYOUT_SIZE_LARGE) {

                // Large screens match extra-large except for smaller text (24 sp), a 0.38 picture
                // height and a 0.09 favourite icon.
                favrel.getLayoutParams().height=(int) (MainActivity.height*0.07);
                message.setTextSize(24);
                shareimgbtn.getLayoutParams().height=(int) (MainActivity.height*0.05);
                shareimgbtn.setTextSize(24);

                msgimg.getLayoutParams().height=(int) (MainActivity.height*0.38);
                sharetxtbtn.getLayoutParams().height=(int) (MainActivity.height*0.05);
                sharetxtbtn.setTextSize(24);
                imgfav.getLayoutParams().height=(int) (MainActivity.height*0.09);
                imgfav.getLayoutParams().width=(int) (MainActivity.width*0.09);
                tail1.getLayoutParams().height=(int) (MainActivity.height*0.04);
                tail2.getLayoutParams().height=(int) (MainActivity.height*0.04);

            } else {

                // On all other screens the tails keep their layout sizes. The picture share button
                // gets 0.06 of the height, and the text-share button keeps 0.05.
                favrel.getLayoutParams().height=(int) (MainActivity.height*0.07);
                message.setTextSize(20);
                shareimgbtn.getLayoutParams().height=(int) (MainActivity.height*0.06);
                shareimgbtn.setTextSize(20);

                msgimg.getLayoutParams().height=(int) (MainActivity.height*0.35);
                sharetxtbtn.getLayoutParams().height=(int) (MainActivity.height*0.05);
                sharetxtbtn.setTextSize(20);

                imgfav.getLayoutParams().height=(int) (MainActivity.height*0.1);
                imgfav.getLayoutParams().width=(int) (MainActivity.width*0.1);

            }
        }
    }

}
