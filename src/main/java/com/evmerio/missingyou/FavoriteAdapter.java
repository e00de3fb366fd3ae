/*
 * Shows saved favorite messages in a RecyclerView, one card per message, some with a picture
 * loaded through ImageLoader. onBindViewHolder fills each card from four parallel lists at the
 * same index and attaches listeners for copying text, sharing text, sharing or saving the picture,
 * and toggling the favorite flag. Picture actions rebuild the image URL from the message id and
 * baseHelper.getFavPageurl, write the bitmap as a JPEG in external storage, then hand it to a
 * share chooser or the media scanner. Each action also logs a Flurry event and a
 * FavoriteActivity.mTracker event keyed by baseHelper.getFavPageTitle. Unmarking a favorite writes
 * the flag to the database and drops the row from all four lists.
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
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.MyViewHolder> {

    /**
     * Used as the dialog owner and to start share choosers, while mContext supplies resources,
     * system services and the database helper.
     */
    Activity activity;
    private Context mContext;
    /**
     * Parallel lists that must stay the same length and order: msgid holds numeric ids as strings,
     * imageid decides the view type, and getfavorite holds "0" or "1" for the favorite flag.
     */
    private ArrayList<String> messagelist, msgid, imageid, getfavorite;
    DataBaseHelper baseHelper;
    ImageLoader imgloader;
    /**
     * Holds the flag parsed on the latest favorite tap and is rewritten on every tap, so it
     * carries no state between rows.
     */
    int favState;
    /**
     * msg2 keeps the last text built by the share-text button; it is overwritten on every share.
     */
    String pgurl, msg2;
    /**
     * The last JPEG written for image sharing; both the direct path and the retry path reassign it
     * before building the content Uri.
     */
    File shfile;
    String link = "https://play.google.com/store/apps/details?id=com.evmerio.missingyou";
    private Tracker mTracker;

    /**
     * Being an inner class, the holder reads the adapter's mContext, so it can only be built after
     * the constructor has set that field.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView message;
        public Button  shareimgbtn, sharetxtbtn;
        public ImageView msgimg, imgfav, tail1, tail2;
        public RelativeLayout favrel, rel1, rel2;

        public MyViewHolder(View view) {
            super(view);

            message = (TextView) view.findViewById(R.id.msg);
            // MainActivity.face1 must already be loaded when the first holder is created, or the
            // default typeface is used.
            message.setTypeface(MainActivity.face1);

            shareimgbtn = (Button) view.findViewById(R.id.shareimgbtn);
            shareimgbtn.setTypeface(MainActivity.face1);

            rel1 = (RelativeLayout) view.findViewById(R.id.rel1);
            tail1 = (ImageView) view.findViewById(R.id.tail1);
            tail2 = (ImageView) view.findViewById(R.id.tail2);

            favrel = (RelativeLayout) view.findViewById(R.id.favrelative);
            rel2 = (RelativeLayout) view.findViewById(R.id.rel2);
            msgimg = (ImageView) view.findViewById(R.id.msgimg);
            sharetxtbtn = (Button) view.findViewById(R.id.sharetxtbtn);
            sharetxtbtn.setTypeface(MainActivity.face1);

            imgfav = (ImageView) view.findViewById(R.id.imgfav);

            // Scale text and views to the device's screen size class
            int screenSize = mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            // Sizes are fractions of MainActivity.height and width; on a 1920 px tall screen the
            // share button height becomes (int)(1920 * 0.05) = 96 px. The text sizes are in sp,
            // the unit setTextSize uses by default.
            if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                message.setTextSize(30);
                shareimgbtn.getLayoutParams().height = (int) (MainActivity.height * 0.05);
                shareimgbtn.setTextSize(30);
                favrel.getLayoutParams().height = (int) (MainActivity.height * 0.07);
                msgimg.getLayoutParams().height = (int) (MainActivity.height * 0.40);
                sharetxtbtn.getLayoutParams().height = (int) (MainActivity.height * 0.05);
                sharetxtbtn.setTextSize(30);
                imgfav.getLayoutParams().height = (int) (MainActivity.height * 0.12);
                imgfav.getLayoutParams().width = (int) (MainActivity.width * 0.12);
                tail1.getLayoutParams().height  = (int) (MainActivity.height * 0.04);
                tail2.getLayoutParams().height = (int) (MainActivity.height * 0.04);
            }
            else if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {

                message.setTextSize(24);
                shareimgbtn.getLayoutParams().height = (int) (MainActivity.height * 0.05);
                shareimgbtn.setTextSize(24);
                favrel.getLayoutParams().height = (int) (MainActivity.height * 0.07);
                msgimg.getLayoutParams().height = (int) (MainActivity.height * 0.38);
                sharetxtbtn.getLayoutParams().height = (int) (MainActivity.height * 0.05);
                sharetxtbtn.setTextSize(24);
                imgfav.getLayoutParams().height = (int) (MainActivity.height * 0.09);
                imgfav.getLayoutParams().width = (int) (MainActivity.width * 0.09);
                tail1.getLayoutParams().height  = (int) (MainActivity.height * 0.04);
                tail2.getLayoutParams().height = (int) (MainActivity.height * 0.04);
            }
            else {

                // For normal and small screens the tail views keep the height given in the layout,
                // because only the two larger branches set them.
                message.setTextSize(20);
                shareimgbtn.getLayoutParams().height = (int) (MainActivity.height * 0.05);
                shareimgbtn.setTextSize(20);
                favrel.getLayoutParams().height = (int) (MainActivity.height * 0.05);
                msgimg.getLayoutParams().height = (int) (MainActivity.height * 0.35);
                sharetxtbtn.getLayoutParams().height = (int) (MainActivity.height * 0.05);
                sharetxtbtn.setTextSize(20);
                imgfav.getLayoutParams().height = (int) (MainActivity.height * 0.1);
                imgfav.getLayoutParams().width = (int) (MainActivity.width * 0.1);

            }

        }
    }

    /**
     * The lists are kept by reference, so removing or unmarking a favorite here also changes the
     * caller's lists. msgid, imageid and getfavorite are all read at the same index as
     * messagelist; the page url and title are looked up per message.
     */
    public FavoriteAdapter(Activity activity, Context mContext, ArrayList<String> messagelist, ArrayList<String> msgid, ArrayList<String> imageid, ArrayList<String> getfavorite) {
        // The lists are stored without copying, so the caller and this adapter edit the same
        // lists.
        this.activity = activity;
        this.mContext = mContext;
        this.messagelist = messagelist;
        this.msgid = msgid;
        this.imageid = imageid;
        this.getfavorite = getfavorite;

        // Built once per adapter and shared by every row and listener; ImageLoader likewise serves
        // all card pictures.
        baseHelper = new DataBaseHelper(mContext);
        imgloader = new ImageLoader(mContext);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same card layout is inflated for both view types; the type only changes what
        // onBindViewHolder shows and hides.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardviewlayout, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Every bound card starts with the filled favorite icon, whatever getfavorite holds,
        // because this list only shows favorites.
        holder.imgfav.setImageResource(R.drawable.fav);
        String msg = messagelist.get(position);
        Log.e("favorite msgsss", "" + msg);

        // Messages are stored as HTML, so fromHtml turns tags such as <br> into line breaks and
        // styling before display.
        holder.message.setText(Html.fromHtml(msg));

        // Even positions show tail1 and odd ones tail2, so neighbouring cards alternate sides:
        // position 0 uses tail1, position 1 uses tail2.
        if ((position % 2) == 0) {
             holder.tail1.setVisibility(View.VISIBLE);
            holder.tail2.setVisibility(View.INVISIBLE);
        } else {
            holder.tail1.setVisibility(View.INVISIBLE);
              holder.tail2.setVisibility(View.VISIBLE);
        }

        // RecyclerView only reuses a holder for rows of the same view type, so a holder whose
        // picture area was shrunk to zero for type 0 is never handed to a type 1 row.
        if (getItemViewType(position) == 1) {

            // parseInt drops leading zeros, so msgid "07" builds ".../7-", the row's page url and
            // ".jpg". A non-numeric id throws NumberFormatException during binding.
            String url = MainActivity.image_url + "/" + Integer.parseInt(msgid.get(position)) + "-" + baseHelper.getFavPageurl(Integer.parseInt(msgid.get(position))) + ".jpg";
            Log.d("urlllll", "urlllll" + url);
            imgloader.DisplayImage(url, holder.msgimg, Integer.parseInt(msgid.get(position)));

        } else if (getItemViewType(position) == 0) {
            // Rows without a picture hide the share-image button but keep its space, while the
            // picture container is collapsed to 0 by 0.
            holder.shareimgbtn.setVisibility(View.INVISIBLE);
            holder.msgimg.setImageDrawable(null);

            holder.rel2.getLayoutParams().height = 0;
            holder.rel2.getLayoutParams().width = 0;

        }

        // Tapping the text area opens a one-item menu; the single item is the copy action, so
        // which is ignored.
        holder.rel1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                System.gc();
                CharSequence[] items = {"Copy Text"};

                // The dialog is built on the Activity rather than mContext because an AlertDialog
                // needs a window token from an activity.
                AlertDialog.Builder alert = new AlertDialog.Builder(activity);

                alert.setItems(items, new DialogInterface.OnClickListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        // fromHtml strips the HTML tags so the clipboard gets the text the user
                        // sees, not the markup.
                        ClipData clip = ClipData.newPlainText("label", Html.fromHtml(messagelist.get(position)));
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(mContext.getApplicationContext(), "" + mContext.getResources().getString(R.string.copiedtoclipboard), Toast.LENGTH_LONG).show();

                        Map<String, String> articleParams = new HashMap<String, String>();
                        // Analytics name the page title of the row's own message.
                        articleParams.put(mContext.getResources().getString(R.string.favcopytext), baseHelper.getFavPageTitle(Integer.parseInt(msgid.get(position))));
                        FlurryAgent.logEvent(mContext.getResources().getString(R.string.favcopytext), articleParams);
                        Log.e("Flurry", mContext.getResources().getString(R.string.favcopytext) + "   " + baseHelper.getFavPageTitle(Integer.parseInt(msgid.get(position))));

                        FavoriteActivity.mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory(mContext.getResources().getString(R.string.favcopytext))
                                .setAction(baseHelper.getFavPageTitle(Integer.parseInt(msgid.get(position))).toString()).build());

                    }
                });
                AlertDialog d = alert.create();
                d.show();
                // The width of 500 px is applied after show(), and the current attributes are
                // copied first so only the width changes.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(d.getWindow().getAttributes());
                lp.width = 500;
                d.getWindow().setAttributes(lp);

            }
        });
        holder.sharetxtbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.gc();
                Log.e("eeeeeeeee","share text button clicked.........");

                // Converting to a plain String drops the styling spans, since ACTION_SEND with
                // text/plain needs plain text.
                String msg1 = Html.fromHtml(messagelist.get(position)).toString();

                // The "<br><br>" becomes two newlines through fromHtml, so a message "Hi" becomes
                // "Hi", a newline, two more newlines, then the sharelink string followed by the
                // link field.
                msg2 = msg1 + "\n" + Html.fromHtml("<br><br>" + mContext.getResources().getString(R.string.sharelink) + link);

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, mContext.getResources().getString(R.string.app_name));
                sendIntent.putExtra(Intent.EXTRA_TEXT, msg2);
                // createChooser makes the system show an app picker on every share instead of
                // reusing a default app.
                activity.startActivity(Intent.createChooser(sendIntent, mContext.getResources().getString(R.string.sharevia)));
                Map<String, String> articleParams = new HashMap<String, String>();
                articleParams.put(mContext.getResources().getString(R.string.favsharetext),baseHelper.getFavPageTitle(Integer.parseInt(msgid.get(position))));
                FlurryAgent.logEvent(mContext.getResources().getString(R.string.favsharetext),articleParams);
                Log.e("Flurry", mContext.getResources().getString(R.string.favsharetext)+"   "+baseHelper.getFavPageTitle(Integer.parseInt(msgid.get(position))));

                FavoriteActivity.mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory(mContext.getResources().getString(R.string.favsharetext))
                        .setAction(baseHelper.getFavPageTitle(Integer.parseInt(msgid.get(position))).toString())
                        .build());

            }
        });

        holder.shareimgbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                System.gc();
                // Built the same way as in onBindViewHolder so it matches the key under which
                // ImageLoader cached the picture.
                String url = MainActivity.image_url + "/" + Integer.parseInt(msgid.get(position)) + "-" + baseHelper.getFavPageurl(Integer.parseInt(msgid.get(position))) + ".jpg";

                Log.e("", "button clicked" + url);
                 // Sharing only goes ahead once ImageLoader reports the picture cached for this
                 // URL; otherwise the user gets a toast to retry later.
                 if (imgloader.getCacheImage(url)) {

                    // The network must be up as well; when it is down, a non-cancelable Retry and
                    // Cancel dialog is shown instead.
                    boolean isInternetPresent = isNetworkAvailable();

                    if (isInternetPresent) {

                        try {
                           // Any failure in this block, such as a null bitmap reaching compress,
                           // lands in the outer catch and is only logged, so nothing is shared.
                           Bitmap icon=imgloader.getBitmap(url, Integer.parseInt(msgid.get(position)));

                            File file = Environment.getExternalStorageDirectory();
                             // The file name uses the raw id string, so id "07" writes 07.jpg in
                             // the root of external storage, while the URL uses the parsed 7.
                             shfile=new File(file, msgid.get(position)+".jpg");

                            try {
                                OutputStream fos = new FileOutputStream(shfile);
                                // Quality 100 asks for the least JPEG compression; the stream is
                                // then flushed and closed before the file is shared.
                                icon.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                try {
                                    fos.flush();
                                    fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                            } catch (FileNotFoundException e) {
                                // When the file cannot be opened, usually because storage
                                // permission is missing, the toast tells the user and nothing is
                                // shared.
                                e.printStackTrace();
                                Toast.makeText(activity,"Go to settings and allow storage permission for this app \"Miss You Messages\"",Toast.LENGTH_LONG).show();
                                return;
                            }


                            // The authority must match a FileProvider declared for the app, or
                            // getUriForFile throws IllegalArgumentException, which the outer catch
                            // logs.
                            Uri uri = FileProvider.getUriForFile(mContext, "com.evmerio.missingyou.provider", shfile);

                            // The EXTRA_STREAM content Uri lets the receiving app read the JPEG
                            // without direct access to the file path.
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpg");
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Miss You");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            activity.startActivity(Intent.createChooser(shareIntent, mContext.getResources().getString(R.string.sharevia)));

                            Map<String, String> articleParams = new HashMap<String, String>();
                            articleParams.put(mContext.getResources().getString(R.string.favshareimg),baseHelper.getFavPageTitle(Integer.parseInt(msgid.get(position))));
                            FlurryAgent.logEvent(mContext.getResources().getString(R.string.favshareimg),articleParams);
                            Log.e("Flurry", mContext.getResources().getString(R.string.favshareimg)+"   "+baseHelper.getFavPageTitle(Integer.parseInt(msgid.get(position))));

                            FavoriteActivity.mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory(mContext.getResources().getString(R.string.favshareimg))
                                    .setAction(baseHelper.getFavPageTitle(Integer.parseInt(msgid.get(position))).toString())
                                    .build());

                        }
                        catch (Exception e) {
                            // The exception is only logged; the user gets no message when sharing
                            // fails here.
                            Log.e("jjjj","share exc "+e);
                            e.printStackTrace();
                        }

                    } else {
                        // Built on mContext, so mContext must be an Activity context for the
                        // dialog to show.
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle(mContext.getResources().getString(R.string.error));
                        builder.setMessage(mContext.getResources().getString(R.string.connectionerror));

                        builder.setCancelable(false)
                                .setPositiveButton(mContext.getResources().getString(R.string.retry), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        // Retry checks the network again when tapped; if it is
                                        // still down, a short toast is shown and the dialog
                                        // closes.
                                        boolean isInternetPresent = isNetworkAvailable();

                                        if (isInternetPresent) {
                                            try {

                                                Log.e("URL ", "/////////   " + url);
                                                Bitmap icon = imgloader.getBitmap(url, Integer.parseInt(msgid.get(position)));

                                                File file = Environment.getExternalStorageDirectory();

                                                shfile=new File(file, msgid.get(position)+".jpg");

                                                try {
                                                    OutputStream fos = new FileOutputStream(shfile);
                                                    icon.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                                                    try {
                                                        fos.flush();
                                                        fos.close();
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    }

                                                } catch (FileNotFoundException e) {
                                                    e.printStackTrace();
                                                    Toast.makeText(activity,"Go to settings and allow storage permission for this app \"Miss You Messages\"",Toast.LENGTH_LONG).show();
                                                    return;
                                                }


                                                Uri uri = FileProvider.getUriForFile(mContext, "com.evmerio.missingyou.provider", shfile);

                                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                                shareIntent.setType("image/*");
                                                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Missing You");
                                                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                                activity.startActivity(Intent.createChooser(shareIntent, mContext.getResources().getString(R.string.sharevia)));

                                                Map<String, String> articleParams = new HashMap<String, String>();
                                                articleParams.put(mContext.getResources().getString(R.string.favshareimg),baseHelper.getFavPageTitle(Integer.parseInt(msgid.get(position))));
                                                FlurryAgent.logEvent(mContext.getResources().getString(R.string.favshareimg),articleParams);
                                                Log.e("Flurry", mContext.getResources().getString(R.string.favshareimg)+"   "+baseHelper.getFavPageTitle(Integer.parseInt(msgid.get(position))));

                                                FavoriteActivity.mTracker.send(new HitBuilders.EventBuilder()
                                                        .setCategory(mContext.getResources().getString(R.string.favshareimg))
                                                        .setAction(baseHelper.getFavPageTitle(Integer.parseInt(msgid.get(position))).toString())
                                                        .build());



                                            } catch (Exception e) {
                                                Log.e("jjjj","share exc "+e);
                                                e.printStackTrace();
                                            }

                                        } else {
                                            // error1 is the toast for a retry that still finds no
                                            // connection.
                                            Toast.makeText(mContext, mContext.getResources().getString(R.string.error1), Toast.LENGTH_SHORT).show();

                                        }
                                    }
                                })
                                .setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                        AlertDialog alert11 = builder.create();
                        alert11.show();
                    }
                } else {
                    // Shown when ImageLoader has not yet cached the picture for this URL.
                    Toast.makeText(activity, "Please try again after few seconds", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Tapping the picture offers a one-item "Save Image" menu that writes the cached picture
        // through saveImage.
        holder.rel2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                System.gc();

                // Declared final because the nested dialog listeners capture it.
                final String url = MainActivity.image_url + "/" + Integer.parseInt(msgid.get(position)) + "-" + baseHelper.getFavPageurl(Integer.parseInt(msgid.get(position))) + ".jpg";

                CharSequence[] items = {"Save Image"};

                AlertDialog.Builder alert = new AlertDialog.Builder(activity);

                alert.setItems(items, new DialogInterface.OnClickListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        try {
                            Log.e("URL ", "/////////   " + url);

                            // A cached picture is saved at once, without checking the network.
                            if (imgloader.getCacheImage(url)) {

                                saveImage(url, Integer.parseInt(msgid.get(position)));

                            } else {
                                boolean isInternetPresent = isNetworkAvailable();
                                if (isInternetPresent) {
                                    // When online, the cache is checked again, and the save only
                                    // happens if the picture has arrived since the first check;
                                    // otherwise the user is asked to wait.
                                    if (imgloader.getCacheImage(url)) {
                                        saveImage(url, Integer.parseInt(msgid.get(position)));
                                    } else {
                                        Toast.makeText(activity, "Please try again after few seconds", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    // Offline, a non-cancelable dialog offers Retry, which repeats
                                    // the network and cache checks, and Cancel, which just closes
                                    // it.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                    builder.setTitle(mContext.getResources().getString(R.string.error));
                                    builder.setMessage(mContext.getResources().getString(R.string.connectionerror));

                                    builder.setCancelable(false)
                                            .setPositiveButton(mContext.getResources().getString(R.string.retry), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    boolean isInternetPresent = isNetworkAvailable();

                                                    if (isInternetPresent) {

                                                        if (imgloader.getCacheImage(url)) {
                                                            saveImage(url, Integer.parseInt(msgid.get(position)));

                                                        } else {
                                                            Toast.makeText(activity, "Please try again after few seconds", Toast.LENGTH_LONG).show();
                                                        }


                                                    } else {

                                                        Toast.makeText(mContext, mContext.getResources().getString(R.string.error1), Toast.LENGTH_SHORT).show();

                                                    }
                                                }
                                            })
                                            .setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                }
                                            });

                                    AlertDialog alert11 = builder.create();
                                    alert11.show();
                                }
                            }
                        } catch (Exception e) {
                            // Exceptions from the dialog actions, such as a non-numeric id, are
                            // printed and the menu closes with no message.
                            e.printStackTrace();
                        }
                    }
                });

                AlertDialog d = alert.create();
                d.show();
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(d.getWindow().getAttributes());
                lp.width = 500;
                d.getWindow().setAttributes(lp);
            }
        });
        holder.imgfav.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The clicked view is the icon itself, because View.findViewById returns the view
                // when its own id matches.
                ImageView imgfav = (ImageView) v.findViewById(R.id.imgfav);
                imgfav.setTag(holder.imgfav.getTag());

                try {
                    // Called before every flag update; an IOException is only printed and the
                    // update still runs.
                    baseHelper.createDataBase();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // getfavorite holds "0" or "1"; any other number leaves both branches skipped, and
                // a non-numeric entry throws NumberFormatException.
                favState = Integer.parseInt(getfavorite.get(position));

                if (favState == 0) {
                    imgfav.setImageResource(R.drawable.fav);
                    Log.e("iiiiiiiiiiii", "value of pid" + msgid.get(position));

                    // Writes flag 1 for this message id; the returned boolean is only logged.
                    boolean b = baseHelper.updateFavorite(1, Integer.parseInt(msgid.get(position)));

                    Log.e("favoriteupdated", "databaseupdated" + b);
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.markedfav), Toast.LENGTH_SHORT).show();
                    imgfav.invalidate();

                    // The list entry is set to "1" after the notify call, while still inside this
                    // click handler.
                    notifyDataSetChanged();
                    getfavorite.set(position, "1");


                } else if (favState == 1) {
                    // Unmarking shows the inactive icon, writes flag 0, then removes the card from
                    // the list.
                    imgfav.setImageResource(R.drawable.inactive);

                    baseHelper.updateFavorite(0, Integer.parseInt(msgid.get(position)));
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.unmarkedfav), Toast.LENGTH_SHORT).show();

                    // The row leaves all four lists, so the rows after it stay matched.
                    messagelist.remove(position);
                    msgid.remove(position);
                    imageid.remove(position);
                    getfavorite.remove(position);
                    notifyItemRemoved(position);

                    notifyDataSetChanged();


                }
            }

        });
    }
    /**
     * The count comes from messagelist alone, so the other three lists must be at least as long or
     * binding throws IndexOutOfBoundsException.
     */
    @Override
    public int getItemCount() {
        return messagelist.size();
    }


    /**
     * True only when there is an active network and it reports connected; with no active network,
     * for example in airplane mode, getActiveNetworkInfo returns null and the result is false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivity.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Writes the picture for the given URL and id as <id>.jpg in external storage, logs a Flurry
     * and FavoriteActivity.mTracker event, then asks the media scanner to index the file.
     */
    public  void saveImage(String url, int id) {
        // Creates its own ImageLoader for each call instead of using the adapter's imgloader
        // field.
        ImageLoader img=new ImageLoader(mContext);
        try {
            Bitmap icon = img.getBitmap(url, id);
            File file = Environment.getExternalStorageDirectory();
            // The int id builds the name, so id 7 gives 7.jpg; the share path names its file from
            // the raw msgid string.
            File rvshfile = new File(file, id + ".jpg");

            try {
                OutputStream fos = new FileOutputStream(rvshfile);
                // A null bitmap throws NullPointerException here, which the outer catch prints, so
                // no toast, event or broadcast follows.
                icon.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                try {
                    fos.flush();
                    fos.close();
                    // The saved-to-gallery toast appears only after flush and close have both
                    // succeeded.
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.savedingallary), Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(activity,"Go to settings and allow storage permission for this app \"Miss You Messages\"",Toast.LENGTH_LONG).show();
            }

            // The event is sent even after the FileNotFoundException toast, because that catch
            // does not return.
            Map<String, String> articleParams = new HashMap<String, String>();
            // This event reports the page title of the saved row's message.
            articleParams.put(mContext.getResources().getString(R.string.favcopyimage), baseHelper.getFavPageTitle(id));
            FlurryAgent.logEvent(mContext.getResources().getString(R.string.favcopyimage), articleParams);
            Log.e("Flurry", mContext.getResources().getString(R.string.favcopyimage)+"   " + baseHelper.getFavPageTitle(id));

            FavoriteActivity.mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory(mContext.getResources().getString(R.string.favcopyimage))
                    .setAction(baseHelper.getFavPageTitle(id))
                    .build());

            // As in the message list, the media scanner is told so the picture shows in the gallery.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(rvshfile));
            mContext.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 0: message without image, 1: message with image
    @Override
    public int getItemViewType(int position) {
        // Only the image id "0" yields type 0; ids such as "10" or "205" yield type 1.
        if (imageid.get(position).equals("0")) {
            // The check is an exact string match, so "00" or " 0" also give type 1, and a null
            // entry throws NullPointerException.
            return 0;
        }

        return 1;
    }

}
