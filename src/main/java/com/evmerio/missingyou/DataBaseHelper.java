/*
 * Copies a bundled SQLite database from the app's assets into the app's database directory and
 * answers read queries about pages, messages, favourites and a top-100 list. createDataBase must
 * run before the queries. It reads the ids of messages marked favourite from any existing copy,
 * deletes that copy, writes a fresh one from assets, then sets favorite=1 again on those ids. Each
 * query method opens a database through the helper, walks a raw-SQL cursor and returns the first
 * column of every row as strings. getPageUrl holds that database in a local variable; the rest
 * keep it in the shared mDataBase field. Pages and messages are linked through the messagesdetails
 * table.
 */
package com.evmerio.missingyou;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Extends SQLiteOpenHelper for its open and close handling only; onCreate and onUpgrade are empty,
 * so the schema and rows come entirely from the copied asset file.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    /**
     * Static and shared by all instances. The one-argument constructor replaces it with the app's
     * database directory plus a trailing slash, and checkDataBase, copyDataBase and openDataBase
     * build the file path by plain concatenation with DB_NAME.
     */
    static private String DB_PATH = "D:\\Developer\\Assets\\missing you\\DatabaseFiles";
    /**
     * Holds the most recently opened database; each query method overwrites it, and close() closes
     * whatever it holds last.
     */
    private SQLiteDatabase mDataBase;
    /**
     * Used both as the helper's database name and as the asset file name read in copyDataBase, so
     * the two must stay the same.
     */
    static private String DB_NAME = "Missu.db";
    private final Context mContext;
    private static String TAG = "DataBaseHelper"; // Tag just for the LogCat window
    /**
     * Ids of favourite messages read from the old copy by checkDataBase, kept as strings and
     * written back after the fresh copy; stays null when no old file existed.
     */
    ArrayList<String> msg_id;
    File dbFile;

    //destination path (location) of our database on device

    public DataBaseHelper (Context context) {

        // Version 1; because onUpgrade is empty, raising this number would run no migration.
        super(context, DB_NAME, null, 1);// database version

        // getDatabasePath gives the full file path, so its parent plus a slash is the directory; a
        // file at .../databases/Missu.db yields .../databases/.
        DB_PATH=context.getDatabasePath(DB_NAME).getParent() + "/";

        this.mContext = context;
    }

    /**
     * Passes name, factory and version through and leaves DB_PATH alone, so file paths still come
     * from whatever the static field currently holds.
     */
    public DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, Context mContext) {
        super(context, name, factory, version);
        this.mContext = mContext;
    }

    /**
     * Left empty because the tables arrive with the copied asset instead of being created by SQL
     * here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Rebuilds the device copy from assets whenever the old file is gone after checkDataBase,
     * keeping favourites: read old ids, delete, copy, update. A failed copy surfaces as an Error,
     * not as the declared IOException.
     */
    public void createDataBase() throws IOException{

        boolean mDataBaseExist = checkDataBase();

        if (!mDataBaseExist) {

            // Opening through the helper makes SQLiteOpenHelper create the database directory and
            // file, so the FileOutputStream in copyDataBase has somewhere to write; close releases
            // it before the file is overwritten.
            this.getReadableDatabase();

            this.close();

            try {
                //Copy the database from assests
                copyDataBase();
                Log.e(TAG, "createDatabase database created");
            }catch (IOException mIOException) {
                throw new Error("ErrorCopyingDataBase");
            }

            try{

                    // Marks each saved id as favourite again; an id missing from the new copy just
                    // updates zero rows. When msg_id was never created, the outer catch ends this
                    // step without restoring anything.
                    for(int k=0;k<msg_id.size();k++) {
                        ContentValues cv = new ContentValues();
                        cv.put("favorite", 1);
                        // Called on every pass, but after the first the helper hands back its
                        // already-open database.
                        mDataBase = getWritableDatabase();
                        try {
                            // The id string goes straight into the where clause, giving e.g.
                            // "msg_id=42"; a row that fails is skipped and the loop continues.
                            mDataBase.update("messages", cv, "msg_id=" + msg_id.get(k), null);
                        } catch (Exception e) {

                        }
                    }
            }catch (Exception e){

            }
        }
    }

    //Keeps the favorite ids of an existing database, then deletes it so that it gets copied again
    private boolean checkDataBase() {

        // DB_PATH must already end in a slash, since none is added between it and DB_NAME.
        dbFile = new File(DB_PATH +DB_NAME );
        if(dbFile.exists()) {
          try{
              msg_id=new ArrayList<String>();
              // Read through the helper so the favourites are captured before the file is deleted
              // below.
              mDataBase = this.getReadableDatabase();
              try {
                  Cursor c = mDataBase.rawQuery("select msg_id from messages where favorite=1", null);
                  while (c.moveToNext()) {
                      String id = c.getString(0);
                      Log.e("id", id + "");
                      msg_id.add(id);
                  }
                  c.close();
              } catch (Exception entry) {
              }
              mDataBase.close();
          }catch (Exception e){
          }
        }
        // Runs whether or not the file existed and after the favourites are captured, so the copy
        // that follows replaces the old database.
        dbFile.delete();

        // Reports whether the file is still there after the delete; createDataBase copies only
        // when this is false.
        return dbFile.exists();
    }

    //Copy the database from assets
    private void copyDataBase() throws IOException {

        String outFileName = DB_PATH + DB_NAME;
        OutputStream mOutput = new FileOutputStream(outFileName);
        // Copies in 1024-byte chunks; read returns -1 at the end of the asset, which ends the
        // loop.
        byte[] mBuffer = new byte[1024];
        InputStream mInput = mContext.getAssets().open(DB_NAME);
        int mLength;
        while ((mLength = mInput.read(mBuffer))>0) {

            mOutput.write(mBuffer, 0, mLength);

        }
        mInput.close();
        mOutput.flush();
        mOutput.close();

    }

    //Open the database, so we can query it
    public boolean openDataBase() throws SQLException {

        String mPath = DB_PATH + DB_NAME;
        // Opens by absolute path outside the helper, with CREATE_IF_NECESSARY so a missing file
        // yields a new empty database instead of an error; the handle is kept for close().
        mDataBase = SQLiteDatabase.openDatabase(mPath, null, SQLiteDatabase.CREATE_IF_NECESSARY);
        return mDataBase != null;

    }



    /**
     * Closes the database last stored in mDataBase, then lets the helper close its own cached
     * instance.
     */
    @Override
    public synchronized void close() {
        if(mDataBase != null) {
            mDataBase.close();
        }
        super.close();
    }

    /**
     * Returns pg_id of every pageinfo row in scan order; an empty table gives an empty list
     * because moveToFirst returns false.
     */
    public ArrayList<String> getPageId(){

        ArrayList<String> pgIds = new ArrayList<String>();
        mDataBase = this.getWritableDatabase();
        Cursor cursor  = mDataBase.rawQuery("Select pg_id from pageinfo",null);

        if (cursor.moveToFirst()) {
            do {

                pgIds.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();

        Log.d(TAG ,pgIds.toString() );

        return pgIds;
    }

    /**
     * Titles of all pageinfo rows, unfiltered and unordered, read the same way as getPageId reads
     * ids.
     */
    public ArrayList<String> getPageTitle(){

        ArrayList<String> pgTitle = new ArrayList<String>();
        mDataBase = this .getWritableDatabase();
        Cursor cursor  = mDataBase.rawQuery("Select pg_title from pageinfo",null);
        // looping through all rows and adding to list

        while (cursor.moveToNext()) {
            pgTitle.add(cursor.getString(0));
        }
        cursor.close();

        Log.d(TAG, pgTitle.toString());
        return pgTitle;
    }
    /**
     * Joins messages with top100 on msg_id, ascending, so a message listed twice in top100 appears
     * twice; the raw ArrayList holds strings.
     */
    public ArrayList topmsgId(){
        ArrayList<String> topmsgid = new ArrayList<String>();
        mDataBase = this .getWritableDatabase();
        Cursor cursor = mDataBase.rawQuery("select m.msg_id from messages m , top100 t where m.msg_id = t.msg_id order by m.msg_id ASC",null);
        while(cursor.moveToNext()){
            topmsgid.add(cursor.getString(0));
        }
        cursor.close();
        Log.d("AAAAAAAAA",topmsgid.toString());
        return topmsgid;
    }

    /**
     * Ids of one page's messages found through messagesdetails; page 3 becomes pg_id=3 in the SQL.
     * Closes the database, so the next helper call reopens it.
     */
    public ArrayList<String> getMessageId(int page){
        String selectQuery = "select msg_id from messages where msg_id IN(select msg_id from messagesdetails where pg_id="+ page +")";
        ArrayList<String> messageid = new ArrayList<String>();
        mDataBase = this.getReadableDatabase();
        Cursor cursor = mDataBase.rawQuery(selectQuery,null );
        while(cursor.moveToNext()){
            messageid.add(cursor.getString(0));

        }
        cursor.close();
        mDataBase.close();
        return messageid;

    }

/**
 * Message texts with the same join and ordering as topmsgId, so index i here belongs to index i
 * there.
 */
public ArrayList topmessages(){
    ArrayList<String> topmsgs = new ArrayList<String>();
    mDataBase = this .getWritableDatabase();
    Cursor cursor  = mDataBase.rawQuery("select m.msgs from messages m , top100 t where m.msg_id = t.msg_id order by m.msg_id ASC",null);

    while(cursor.moveToNext())
        topmsgs.add(cursor.getString(0));


    Log.d("KKKKKKKKKKKK",topmsgs.toString());
    cursor.close();
    return topmsgs;
}
    /**
     * Texts of one page's messages, same filter as getMessageId(int) but leaving the database
     * open.
     */
    public ArrayList messages(int page){
        ArrayList<String> messages = new ArrayList<String>();
        mDataBase = this .getWritableDatabase();
        Cursor   c=mDataBase.rawQuery("select msgs from messages where msg_id IN (SELECT msg_id from messagesdetails where pg_id="+page+")",null);
        while(c.moveToNext())
        {
            String msgs = c.getString(0);
            messages.add(msgs);
        }
        c.close();
        return messages;
    }
    /**
     * Values of the images column for one page's messages, with the same filter and scan order as
     * messages(int).
     */
    public ArrayList<String> getImage(int pg_id){
        ArrayList<String> images=new ArrayList<String>();
        mDataBase = this .getWritableDatabase();

        Cursor c2 = mDataBase.rawQuery("select images from messages where msg_id IN (SELECT msg_id from messagesdetails where pg_id="+pg_id+")",null);

        while(c2.moveToNext())
        {
            String url = c2.getString(0);
            images.add(url);
        }
        c2.close();
        return images;
    }

    /**
     * Uses a local handle and leaves mDataBase unchanged; with several matching rows the last URL
     * wins, with none it returns null.
     */
    public String getPageUrl(int pgId){
        SQLiteDatabase db= this.getReadableDatabase();
        String selectQuery = "select pg_url from pageinfo where pageinfo.pg_id="+pgId;
        String url = null;
        Cursor cursor  = db.rawQuery(selectQuery,null );
        while(cursor.moveToNext()){
            url = cursor.getString(0);

        }
        cursor.close();
        return url;
    }

     /**
      * favorite column of one page's messages as strings, such as "1" for a row set by
      * updateFavorite(1, id); closes the database afterwards.
      */
     public ArrayList<String> getFavorite(int page){
        ArrayList<String> favorite=new ArrayList<String>();
        mDataBase = this .getReadableDatabase();
        Cursor cursor  = mDataBase.rawQuery("select favorite from messages where msg_id IN(select msg_id from messagesdetails where pg_id="+page+")",null);
        while(cursor.moveToNext()){
            favorite.add(cursor.getString(0));
        }
        cursor.close();
        mDataBase.close();
        return favorite;
    }

    /**
     * Returns true even when no row matched, since the update count is only logged; false only
     * when an exception is thrown.
     */
    public boolean updateFavorite(int  favorite, int uid)   //update favorite and message id
    {
        try
        {
            ContentValues cv = new ContentValues();
            cv.put("favorite",favorite);
            mDataBase = this .getWritableDatabase();
            Log.e("Update", "informationupdated " + Integer.toString(mDataBase.update("messages", cv, "msg_id=" + uid, null)) + " " + Integer.toString(uid) + " " + Integer.toString(favorite));
            return true;
        }
        catch (Exception e)
        {
            Log.d("Update", e.toString());
        }
        return false;
    }

    /**
     * Texts of all favourite messages; getMessageId(), getImage() and getFavorite() use the same
     * favorite=1 filter and FavoriteActivity hands all four to one adapter.
     */
    public ArrayList<String> getMessages(){      //fetch favorite messages
        ArrayList<String> favmessages=new ArrayList<String>();
        mDataBase =this.getReadableDatabase();
        Cursor c3=mDataBase.rawQuery("select msgs from messages where favorite=1",null);
        while(c3.moveToNext())
        {
            String message = c3.getString(0);
            favmessages.add(message);
        }
        c3.close();
        mDataBase.close();
        return  favmessages;
    }

    public ArrayList<String> getMessageId(){
        ArrayList<String> messageid = new ArrayList<String>();
        mDataBase = this .getReadableDatabase();
        Cursor c4=mDataBase.rawQuery("select msg_id from messages where favorite=1",null);
        while(c4.moveToNext())
        {
            messageid.add(c4.getString(0));
        }
        c4.close();
        mDataBase.close();
        return  messageid;
    }

    public ArrayList<String> getImage(){
        ArrayList<String> images=new ArrayList<String>();
        mDataBase = this.getReadableDatabase();
        Cursor c5=mDataBase.rawQuery("select images from messages where favorite=1",null);
        while(c5.moveToNext())
        {
            String url1 = c5.getString(0);
            images.add(url1);
        }
        c5.close();
        mDataBase.close();
        return  images;
    }

    /**
     * Each element is the stored favorite value of a row already filtered to favorite=1, one per
     * favourite message.
     */
    public ArrayList<String> getFavorite(){
        ArrayList<String> fav=new ArrayList<String>();
        mDataBase = this.getReadableDatabase();
        Cursor cursor = mDataBase.rawQuery("select favorite from messages where favorite=1",null);
        while(cursor.moveToNext()){
            fav.add(cursor.getString(0));
        }
        cursor.close();
        mDataBase.close();
        Log.e("pppppp","lllllllll"+fav);
        return  fav;
    }

    /**
     * Returns pg_url values, one per page holding at least one favourite; the IN filter collapses
     * repeats, so a page with three favourites appears once.
     */
    public ArrayList<String> getFavCategory(){
        String category;
        ArrayList<String> cat=new ArrayList<String>();
        mDataBase= this.getReadableDatabase();
        Cursor cursor=mDataBase.rawQuery("select pg_url from pageinfo where pg_id in(select pg_id from messagesdetails where msg_id in(select msg_id from messages where favorite=1))",null);
        while(cursor.moveToNext()){
            category=cursor.getString(0);
            cat.add(category);
        }
        cursor.close();
        mDataBase.close();
        return  cat;
    }

    /**
     * URL of the page linked to one message; if it is linked to several pages the last row read
     * wins, and null when none.
     */
    public String getFavPageurl(int msgid){
        String url=null;
        mDataBase= this.getReadableDatabase();
        Cursor cursor=mDataBase.rawQuery("select pg_url from pageinfo where pg_id IN(select pg_id from messagesdetails where msg_id="+msgid+")",null);
        while(cursor.moveToNext()){
            url=cursor.getString(0);
        }
        cursor.close();
        mDataBase.close();
        return  url;
    }

    /**
     * Same lookup as getFavPageurl but for pg_title, and it leaves the database open.
     */
    public String getFavPageTitle(int msgid){
        String category=null;
        mDataBase= this.getReadableDatabase();
        Cursor cursor=mDataBase.rawQuery("select pg_title from pageinfo where pg_id IN(select pg_id from messagesdetails where msg_id="+msgid+")",null);
        while(cursor.moveToNext()){
            category=cursor.getString(0);
        }
        cursor.close();
        return category;
    }

    //***********************Top 100*************
    public ArrayList gettopMessages(){
        // Same join and order as topmessages, opened through getReadableDatabase.
        ArrayList<String> topmessages = new ArrayList<String>();
        mDataBase = this .getReadableDatabase();
        Cursor cursor  = mDataBase.rawQuery("select m.msgs from messages m , top100 t where m.msg_id = t.msg_id order by m.msg_id ASC",null);
        while(cursor.moveToNext()){
            topmessages.add(cursor.getString(0));
        }
        cursor.close();
        return topmessages;
    }

    public ArrayList gettopMessagesid(){
        // Same rows and order as topmsgId.
        ArrayList<String> topmessagesid = new ArrayList<String>();
        mDataBase = this .getReadableDatabase();
        Cursor cursor  = mDataBase.rawQuery("select m.msg_id from messages m , top100 t where m.msg_id = t.msg_id order by m.msg_id ASC",null);
        while(cursor.moveToNext()){
            topmessagesid.add(cursor.getString(0));
        }
        cursor.close();
        return topmessagesid;
    }

    /**
     * Walks every top-100 page URL ordered by msg_id but keeps only the last, so it returns a page
     * of the highest listed msg_id, or null when top100 is empty.
     */
    public String gettoppageurl(){
        String pageurl=null;
        mDataBase = this.getReadableDatabase();
        Cursor cursor=mDataBase.rawQuery("select p.pg_url from pageinfo p , messagesdetails m where m.msg_id IN(select msg_id from top100)and p.pg_id=m.pg_id Order By msg_id",null);

        while(cursor.moveToNext()){
            pageurl=cursor.getString(0);
        }
        cursor.close();
        return pageurl;
    }
    /**
     * One section per message-page link, ordered by msg_id, so it lines up with gettopMessages by
     * index only while each top message has exactly one page link.
     */
    public ArrayList gettopcategory(){
        ArrayList<String> category = new ArrayList<String>();
        mDataBase = this.getReadableDatabase();
        Cursor cursor = mDataBase.rawQuery("select p.section from pageinfo p , messagesdetails m, top100 t where  m.msg_id = t.msg_id and p.pg_id = m.pg_id order by t.msg_id ASC", null);
        while (cursor.moveToNext()) {
            category.add(cursor.getString(0));
        }
        cursor.close();
        return category;
    }
    /**
     * Favourite flags in the same join and order as gettopMessages.
     */
    public ArrayList gettopfav(){
        ArrayList<String> topfav = new ArrayList<String>();
        mDataBase = this.getReadableDatabase();
        Cursor cursor = mDataBase.rawQuery("select m.favorite from messages m , top100 t where m.msg_id = t.msg_id order by m.msg_id ASC", null);
        while (cursor.moveToNext()) {
            topfav.add(cursor.getString(0));
        }
        cursor.close();
        return topfav;
    }
    /**
     * Image values in the same join and order as gettopMessages.
     */
    public ArrayList gettopimages(){
        ArrayList<String> topimages = new ArrayList<String>();
        mDataBase = this.getReadableDatabase();
        Cursor cursor = mDataBase.rawQuery("select m.images from messages m , top100 t where m.msg_id = t.msg_id order by m.msg_id ASC", null);
        while (cursor.moveToNext()) {
            topimages.add(cursor.getString(0));
        }
        cursor.close();
        return topimages;
    }


}
