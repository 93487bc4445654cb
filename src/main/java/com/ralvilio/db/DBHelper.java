/*
 * Caches downloaded content in a local SQLite database: home entries, news and articles, events,
 * appeals, and the images they refer to (full images, thumbnails, banners, posters) stored as
 * blobs keyed by their source URL. Text records and image blobs live in separate tables. Each
 * insert method writes one row, and the is...Exist methods count the rows for a URL so callers can
 * check before storing an image again. The get...Data readers LEFT JOIN the text tables to the
 * image tables on those URL columns to rebuild model objects. Tables are cleared through the
 * remove methods, and a schema version change drops and recreates every table.
 */
package com.ralvilio.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ralvilio.models.AppealsImgUrls;
import com.ralvilio.models.EventsDetails;
import com.ralvilio.models.NewsDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLiteOpenHelper creates the file through onCreate on first access and calls onUpgrade when the
 * version given in the constructor is higher than the stored one. Each method fetches the database
 * from the helper itself, so no connection is kept in a field.
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * Several column constants are shared across tables: COLUMN_ID, COLUMN_DATE, COLUMN_IMAGE and
     * COLUMN_IMAGE_URLS each appear in more than one create statement, so changing one changes
     * every table that uses it.
     */
    public static final String DATABASE_NAME = "uwt.db";
    public static final String TABLE_HOME = "home";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_IMAGE = "img";
    /**
     * Holds a caller-supplied update stamp, separate from COLUMN_NEWS_DATE, which holds the item's
     * own date.
     */
    public static final String COLUMN_DATE = "updated_date";
    public static final String COLUMN_IMAGE_URLS = "urls";



    /**
     * TABLE_NEWS and TABLE_ARTICLES share the same columns, with articles adding the sticky flag.
     * COLUMN_THUMBNAILS is a URL column in both of them and is also the lookup key of
     * TABLE_THUMBNAILS.
     */
    public static final String TABLE_NEWS = "news";
    public static final String COLUMN_NEWS_URL = "url";
    public static final String COLUMN_NEWS_BODY = "body";
    public static final String COLUMN_NEWS_DATE = "date";
    public static final String COLUMN_NEWS_TITLE = "title";
    public static final String COLUMN_NEWS_SUMMARY = "summary";
    public static final String COLUMN_THUMBNAILS = "thumbnail";
    public static final String TABLE_THUMBNAILS = "thumbnails";
    public static final String COLUMN_THUMB_IMAGE = "img_thumb";



    /**
     * Image tables are keyed by URL: newsimages by COLUMN_IMAGE_URLS, banners by COLUMN_NEWS_URL
     * and events_details by COLUMN_EVENTS_POSTER. The readers join on exactly these columns.
     */
    public static final String TABLE_NEWS_IMAGES = "newsimages";
    public static final String TABLE_BANNERS = "banners";
    public static final String TABLE_EVENTS= "events";
    public static final String TABLE_EVENTS_DETAILS= "events_details";

    public static final String TABLE_APPEALS = "appeals";
    public static final String COLUMN_APPEALS_URL = "appeals_url";
    public static final String COLUMN_APPEALS_IMG = "appeals_img";


    public static final String TABLE_ARTICLES = "articles";
    public static final String COLUMN_STICKY = "stciky";
    public static final String COLUMN_BANNER = "banner_img";

    public static final String COLUMN_EVENTS_STARTDATE = "start_date";
    public static final String COLUMN_EVENTS_ENDDATE = "end_date";
    public static final String COLUMN_EVENTS_ALLDAY = "allday";
    public static final String COLUMN_EVENTS_TITLE = "title";
    public static final String COLUMN_EVENTS_VENU = "venu";
    public static final String COLUMN_EVENTS_POSTER = "poster";

    public DBHelper(Context context){
        // Schema version 1. Raising this number is what makes SQLiteOpenHelper run onUpgrade on an
        // existing database; the null factory gives default cursors.
        super(context,DATABASE_NAME,null,1);
    }

    /**
     * Runs only when the database file does not exist yet. Every table gets an autoincrement
     * integer id, text is declared VARCHAR and images blob. No URL column is declared unique, so
     * two rows for the same image URL can exist unless callers check with the is...Exist methods
     * first.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table "+TABLE_HOME +" (" +
               COLUMN_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+COLUMN_DATE+" VARCHAR, "+COLUMN_IMAGE_URLS+" VARCHAR, "+ COLUMN_IMAGE+" blob)");
        db.execSQL("create table "+TABLE_NEWS +" ("+ COLUMN_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, " +
               COLUMN_IMAGE_URLS+" VARCHAR, "+COLUMN_THUMBNAILS+" VARCHAR, "+ COLUMN_DATE+" VARCHAR, "+ COLUMN_NEWS_URL+" VARCHAR, "+ COLUMN_NEWS_BODY+" VARCHAR, "+ COLUMN_NEWS_DATE+" VARCHAR, "+ COLUMN_NEWS_SUMMARY+" VARCHAR, "+ COLUMN_NEWS_TITLE+" VARCHAR)");
        db.execSQL("create table "+TABLE_NEWS_IMAGES +" ("+ COLUMN_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, " +
               COLUMN_IMAGE_URLS+" VARCHAR, "+ COLUMN_IMAGE+" blob)");

        db.execSQL("create table "+TABLE_THUMBNAILS +" ("+ COLUMN_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COLUMN_THUMBNAILS+" VARCHAR, "+ COLUMN_THUMB_IMAGE+" blob)");

        db.execSQL("create table "+TABLE_APPEALS +" ("+ COLUMN_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COLUMN_DATE+" VARCHAR, "+ COLUMN_APPEALS_URL+" VARCHAR, "+ COLUMN_APPEALS_IMG+" blob)");

        db.execSQL("create table "+TABLE_BANNERS +" ("+ COLUMN_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COLUMN_NEWS_URL+" VARCHAR, "+ COLUMN_BANNER+" blob)");
        // Same columns as news plus the sticky flag, which is stored as text and turned back into
        // a boolean with Boolean.parseBoolean when read.
        db.execSQL("create table "+TABLE_ARTICLES +" ("+ COLUMN_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "
                +COLUMN_STICKY+" VARCHAR, "+COLUMN_IMAGE_URLS+" VARCHAR, "+COLUMN_THUMBNAILS+" VARCHAR, "+ COLUMN_DATE+" VARCHAR, "+ COLUMN_NEWS_URL+" VARCHAR, "+ COLUMN_NEWS_BODY+" VARCHAR, "+ COLUMN_NEWS_DATE+" VARCHAR, "+ COLUMN_NEWS_SUMMARY+" VARCHAR, "+ COLUMN_NEWS_TITLE+" VARCHAR)");

        // Events hold their poster only as a URL; the image bytes go to events_details through
        // insertEventPoster and are joined back on that URL.
        db.execSQL("create table "+TABLE_EVENTS +" ("+ COLUMN_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, " +COLUMN_DATE+" VARCHAR, "
                +COLUMN_EVENTS_STARTDATE+" VARCHAR, "+COLUMN_EVENTS_ENDDATE+" VARCHAR, "+COLUMN_EVENTS_ALLDAY+" VARCHAR, "
                +COLUMN_EVENTS_TITLE+" VARCHAR, "+COLUMN_EVENTS_VENU+" VARCHAR, "+COLUMN_EVENTS_POSTER+" VARCHAR)");

        db.execSQL("create table "+TABLE_EVENTS_DETAILS +" ("+ COLUMN_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, " +COLUMN_EVENTS_POSTER+" VARCHAR, "
                +COLUMN_IMAGE+" blob)");
    }

    /**
     * Drops all nine tables and recreates them, so every cached row is discarded and nothing is
     * migrated. This list must cover every table created in onCreate, because a leftover table
     * would make its create statement fail.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_HOME);
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_NEWS);
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_THUMBNAILS);
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_NEWS_IMAGES);
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_ARTICLES);
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_BANNERS);
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_APPEALS);
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_EVENTS);
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_EVENTS_DETAILS);
        onCreate(db);
    }

    /**
     * Returns a cursor over every row of the named table; the caller owns the cursor and must
     * close it. The name is concatenated into the SQL text, so it has to be one of the TABLE_
     * constants.
     */
    public Cursor getData(String tablename){
        SQLiteDatabase db= this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from "+tablename,null);
        return res;
    }

    /**
     * The true result does not reflect the outcome: SQLiteDatabase.insert returns -1 on failure,
     * and that id is only logged. The other insert methods return true in the same way.
     */
    public boolean insertHomeValue (String date, byte[] img,String urls){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_DATE,date);
        contentValues.put(COLUMN_IMAGE,img);
        contentValues.put(COLUMN_IMAGE_URLS,urls);
        long id=db.insert(TABLE_HOME ,null,contentValues);
        Log.v("HOME CACHING AT POS >> ",  "> "+id  );
        return true;
    }
    /**
     * Clears only the home table; the other tables have their own remove methods.
     */
    public void removeAll(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_HOME, null, null);
    }



    /**
     * The parameter order differs from the column order. urls keys the full image in newsimages,
     * thumb_url keys TABLE_THUMBNAILS, url is the item link, and date is the update stamp, while
     * newsdate is the item date.
     */
    public boolean insertNews (String urls,String date,String url,String body,String newsdate,String summary,String title,String thumb_url){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(COLUMN_IMAGE_URLS,urls);
        contentValues.put(COLUMN_DATE,date);
        contentValues.put(COLUMN_NEWS_URL,url);
        contentValues.put(COLUMN_NEWS_BODY,body);
        contentValues.put(COLUMN_NEWS_DATE,newsdate);
        contentValues.put(COLUMN_NEWS_SUMMARY,summary);
        contentValues.put(COLUMN_NEWS_TITLE,title);
        contentValues.put(COLUMN_THUMBNAILS,thumb_url);
        long id= db.insert(TABLE_NEWS ,null,contentValues);
        Log.v("NEWS CACHING AT POS >> ",  "> "+id);
        return true;
    }

    /**
     * Stores one image blob under its URL. getNewsData and getArticlesData attach it to every news
     * or article row whose urls column matches. A second row for the same URL would make each
     * matching item appear twice in those results, which is why isNewsImageExist exists.
     */
    public boolean insertNewsImages (byte[] img,String urls){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_IMAGE,img);
        contentValues.put(COLUMN_IMAGE_URLS,urls);
        db.insert(TABLE_NEWS_IMAGES ,null,contentValues);
        return true;
    }

    /**
     * Thumbnail counterpart of insertNewsImages, matched through the thumbnail URL column of news
     * and articles.
     */
    public boolean insertThumbnails (byte[] img,String urls){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_THUMB_IMAGE ,img);
        contentValues.put(COLUMN_THUMBNAILS,urls);
        db.insert(TABLE_THUMBNAILS ,null,contentValues);
        return true;
    }

    /**
     * The banner is keyed by the item link (COLUMN_NEWS_URL), and only getArticlesData joins it.
     */
    public boolean insertBanner (byte[] img,String urls){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_BANNER ,img);
        contentValues.put(COLUMN_NEWS_URL,urls);
        db.insert(TABLE_BANNERS ,null,contentValues);
        return true;
    }

    /**
     * Each appeals row carries its own update stamp. appealsUpdatedDate reads it back from a
     * single row, so callers are expected to write the same date for every row of one batch.
     */
    public boolean insertAppeals (String date, byte[] img,String urls){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_DATE,date);
        contentValues.put(COLUMN_APPEALS_IMG ,img);
        contentValues.put(COLUMN_APPEALS_URL,urls);
        db.insert(TABLE_APPEALS ,null,contentValues);
        return true;
    }
    /**
     * Poster image for events, matched in getEventData against the poster URL given to
     * insertEvents.
     */
    public boolean insertEventPoster (byte[] img,String urls){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_IMAGE,img);
        contentValues.put(COLUMN_EVENTS_POSTER,urls);
        db.insert(TABLE_EVENTS_DETAILS ,null,contentValues);
        return true;
    }

    /**
     * Returns the date of the first row SQLite yields, or an empty string when the table is empty.
     * moveToFirst returns false on an empty cursor, and the count check keeps getString from being
     * reached in that case. No ORDER BY is given, so with several rows the one read is whichever
     * comes first.
     */
    public String appealsUpdatedDate(){
        SQLiteDatabase db= this.getReadableDatabase();
        Cursor res = db.rawQuery("select "+COLUMN_DATE+" from "+TABLE_APPEALS,null);
        String dateValue="";
        res.moveToFirst();
        if(res.getCount()!=0){
            dateValue=res.getString(res.getColumnIndex(COLUMN_DATE));
        }
        res.close();
        return dateValue;
    }


    /**
     * Returns the number of matching rows rather than a boolean: 0 means absent, 1 means cached,
     * and more than 1 means the same URL was inserted twice. String.valueOf turns a null id into
     * the text "null", which is then matched literally.
     */
    public int isNewsImageExist(String id){
        SQLiteDatabase db= this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from "+TABLE_NEWS_IMAGES+" where "+COLUMN_IMAGE_URLS+"=?",new String[]{String.valueOf(id)});
        int count = res.getCount();
        res.close();
        return count;
    }

    /**
     * Same counting scheme as isNewsImageExist, against the thumbnail URL column.
     */
    public int isThumbnailsExist(String id){
        SQLiteDatabase db= this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from "+TABLE_THUMBNAILS+" where "+COLUMN_THUMBNAILS+"=?",new String[]{String.valueOf(id)});
        int count = res.getCount();
        res.close();
        return count;
    }

    /**
     * Same counting scheme, against the banner table's item-link column.
     */
    public int isBannerExist(String id){
        SQLiteDatabase db= this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from "+TABLE_BANNERS+" where "+COLUMN_NEWS_URL+"=?",new String[]{String.valueOf(id)});
        int count = res.getCount();
        res.close();
        return count;
    }


    /**
     * Same counting scheme, against the appeals image URL.
     */
    public int isAppealsExist(String id){
        SQLiteDatabase db= this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from "+TABLE_APPEALS+" where "+COLUMN_APPEALS_URL+"=?",new String[]{String.valueOf(id)});
        int count = res.getCount();
        res.close();
        return count;
    }

    /**
     * Same counting scheme, against the event poster URL.
     */
    public int isPosterExist(String id){
        SQLiteDatabase db= this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from "+TABLE_EVENTS_DETAILS+" where "+COLUMN_EVENTS_POSTER+"=?",new String[]{String.valueOf(id)});
        int count = res.getCount();
        res.close();
        return count;
    }

/**
 * Builds one NewsDetails for each row of articles joined to its full image, thumbnail and banner.
 * LEFT JOIN keeps articles that have no cached image and leaves those blobs null. For example, an
 * article whose thumbnail URL matches one thumbnail row and whose link matches no banner gives one
 * item with a thumbnail blob and a null banner.
 */
public List<NewsDetails> getArticlesData(){
    List<NewsDetails> mListDetails=new ArrayList<>();
    SQLiteDatabase db= this.getReadableDatabase();
    Cursor res = db.rawQuery("SELECT "+TABLE_ARTICLES+"."+COLUMN_STICKY+", "+TABLE_NEWS_IMAGES+"."+COLUMN_IMAGE+", "+TABLE_THUMBNAILS+"."+
            COLUMN_THUMB_IMAGE+", "+TABLE_ARTICLES+"."+COLUMN_NEWS_SUMMARY+", "+TABLE_ARTICLES+"."+COLUMN_NEWS_BODY+", "+TABLE_ARTICLES+"."
            +COLUMN_NEWS_DATE+", "+TABLE_ARTICLES+"."+COLUMN_NEWS_TITLE+", "+TABLE_BANNERS+"."+COLUMN_BANNER+" FROM "+TABLE_ARTICLES+" LEFT JOIN "
            +TABLE_NEWS_IMAGES+" ON "+TABLE_ARTICLES+"."+COLUMN_IMAGE_URLS+"="+TABLE_NEWS_IMAGES+"."+COLUMN_IMAGE_URLS+" LEFT JOIN "+TABLE_THUMBNAILS+" ON "+TABLE_ARTICLES
            +"."+COLUMN_THUMBNAILS+"="+TABLE_THUMBNAILS+"."+COLUMN_THUMBNAILS+" LEFT JOIN "+TABLE_BANNERS+" ON "+TABLE_ARTICLES+"."
            +COLUMN_NEWS_URL+"="+TABLE_BANNERS+"."+COLUMN_NEWS_URL+";",null);

    // A row whose mapping throws is logged and skipped while the loop continues, so the list can
    // hold fewer items than the cursor has rows.
    if (res.moveToFirst()) {
        do {
            try {
                NewsDetails mNewsDetails=new NewsDetails();
                mNewsDetails.setImgArray(res.getBlob(res.getColumnIndex(COLUMN_IMAGE)));
                // The article link is not selected by this query, so url is not filled in here,
                // unlike in getNewsData.
                mNewsDetails.body=(res.getString(res.getColumnIndex(COLUMN_NEWS_BODY)));
                mNewsDetails.date=(res.getString(res.getColumnIndex(COLUMN_NEWS_DATE)));
                mNewsDetails.title=(res.getString(res.getColumnIndex(COLUMN_NEWS_TITLE)));
                mNewsDetails.summary=(res.getString(res.getColumnIndex(COLUMN_NEWS_SUMMARY)));
                mNewsDetails.setThumbnsilArray(res.getBlob(res.getColumnIndex(COLUMN_THUMB_IMAGE)));
                // parseBoolean gives true only for the text "true" in any letter case. A null
                // value, or anything else such as "1", gives false.
                mNewsDetails.setStciky(Boolean.parseBoolean(res.getString(res.getColumnIndex(COLUMN_STICKY))));
                mNewsDetails.setBannerilArray(res.getBlob(res.getColumnIndex(COLUMN_BANNER)));
                mListDetails.add(mNewsDetails);
            } catch (Exception e) {
                Log.e("EXCEPTION HANDLE>> ", ">> " + e.toString());
            }
        } while (res.moveToNext());
    }
    res.close();
    return mListDetails;
}

    /**
     * Clears news rows only. Their images in newsimages and thumbnails stay cached, and news
     * inserted later is joined to them again by URL.
     */
    public void removeNews(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NEWS, null, null);
    }

    /**
     * Same fields as insertNews plus isSticky, stored as text. Only the text "true" in any letter
     * case reads back as sticky in getArticlesData.
     */
    public boolean insertArticles (String urls,String date,String url,String body,String newsdate,String summary,String title,String thumb_url, String isSticky){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_STICKY,isSticky);
        contentValues.put(COLUMN_IMAGE_URLS,urls);
        contentValues.put(COLUMN_DATE,date);
        contentValues.put(COLUMN_NEWS_URL,url);
        contentValues.put(COLUMN_NEWS_BODY,body);
        contentValues.put(COLUMN_NEWS_DATE,newsdate);
        contentValues.put(COLUMN_NEWS_SUMMARY,summary);
        contentValues.put(COLUMN_NEWS_TITLE,title);
        contentValues.put(COLUMN_THUMBNAILS,thumb_url);
        long id=db.insert(TABLE_ARTICLES ,null,contentValues);
        Log.v("Articles CACHING AT POS >> ",  "> "+id );
        return true;
    }

    /**
     * Same join as getArticlesData without banners and the sticky flag, but it also reads the item
     * link into url. Each news row yields one item per matching image row, with null blobs where
     * nothing is cached.
     */
    public List<NewsDetails> getNewsData(){
        List<NewsDetails> mListDetails=new ArrayList<>();
        SQLiteDatabase db= this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT "+TABLE_NEWS_IMAGES+"."+COLUMN_IMAGE+", "+TABLE_THUMBNAILS+"."+
                COLUMN_THUMB_IMAGE+",  "+TABLE_NEWS+"."+COLUMN_NEWS_URL+", "+TABLE_NEWS+"."+COLUMN_NEWS_SUMMARY+", "+TABLE_NEWS+"."+COLUMN_NEWS_BODY+", "+TABLE_NEWS+"."
                +COLUMN_NEWS_DATE+", "+TABLE_NEWS+"."+COLUMN_NEWS_TITLE+" FROM "+TABLE_NEWS+" LEFT JOIN "
                +TABLE_NEWS_IMAGES+" ON "+TABLE_NEWS+"."+COLUMN_IMAGE_URLS+"="+TABLE_NEWS_IMAGES+"."+COLUMN_IMAGE_URLS+" LEFT JOIN "+TABLE_THUMBNAILS+" ON "+TABLE_NEWS
                +"."+COLUMN_THUMBNAILS+"="+TABLE_THUMBNAILS+"."+COLUMN_THUMBNAILS+";",null);
        // The logged count is the number of joined rows, including any that the loop later skips
        // after an exception.
        Log.i("COURSOR COUNT>> ",  ">>"+res.getCount()  );
        if (res.moveToFirst()) {
            do {
                try {
                    NewsDetails mNewsDetails=new NewsDetails();
                    mNewsDetails.setImgArray(res.getBlob(res.getColumnIndex(COLUMN_IMAGE)));
                    mNewsDetails.body=(res.getString(res.getColumnIndex(COLUMN_NEWS_BODY)));
                    mNewsDetails.date=(res.getString(res.getColumnIndex(COLUMN_NEWS_DATE)));
                    mNewsDetails.url=(res.getString(res.getColumnIndex(COLUMN_NEWS_URL)));
                    mNewsDetails.title=(res.getString(res.getColumnIndex(COLUMN_NEWS_TITLE)));
                    mNewsDetails.summary=(res.getString(res.getColumnIndex(COLUMN_NEWS_SUMMARY)));
                    mNewsDetails.setThumbnsilArray(res.getBlob(res.getColumnIndex(COLUMN_THUMB_IMAGE)));
                    mListDetails.add(mNewsDetails);
                } catch (Exception e) {
                    Log.e("EXCEPTION HANDLE>> ", ">> " + e.toString());
                }
            } while (res.moveToNext());
        }
        res.close();
        return mListDetails;
    }
    /**
     * One AppealsImgUrls is built per appeals row, carrying only the image bytes; the URL and date
     * columns are not read. A row stored with a null image gives a null byte array.
     */
    public List<AppealsImgUrls> getAppealsImages(){
        List<AppealsImgUrls> mList=new ArrayList<>();
        SQLiteDatabase db= this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT "+COLUMN_APPEALS_IMG + " from "+TABLE_APPEALS+";",null);
        Log.i("COURSOR COUNT>> ",  ">>"+res.getCount()  );
        if (res.moveToFirst()) {
            do {
                try {
                    AppealsImgUrls mNewsDetails=new AppealsImgUrls();
                    mNewsDetails.setImgByteArray(res.getBlob(res.getColumnIndex(COLUMN_APPEALS_IMG)));
                    mList.add(mNewsDetails);
                } catch (Exception e) {
                    Log.e("EXCEPTION HANDLE>> ", ">> " + e.toString());
                }
            } while (res.moveToNext());
        }
        res.close();
        return mList;
    }

    /**
     * poster is the URL that getEventData joins to events_details. allday is stored as text and
     * read back with the same parseBoolean rule as the sticky flag.
     */
    public boolean insertEvents (String date,String startDate,String end_date,String allday,String title,String venu,String poster){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_DATE,date);
        contentValues.put(COLUMN_EVENTS_STARTDATE,startDate);
        contentValues.put(COLUMN_EVENTS_ENDDATE,end_date);
        contentValues.put(COLUMN_EVENTS_ALLDAY,allday);
        contentValues.put(COLUMN_EVENTS_TITLE,title);
        contentValues.put(COLUMN_EVENTS_VENU,venu);
        contentValues.put(COLUMN_EVENTS_POSTER,poster);
        long id=db.insert(TABLE_EVENTS ,null,contentValues);
        Log.v("Articles CACHING AT POS >> ",  "> "+id );
        return true;
    }

    /**
     * LEFT JOINs events to events_details on the poster URL, so an event with no cached poster
     * gets a null image. If the same poster URL was stored twice, the event appears twice.
     */
    public List<EventsDetails> getEventData(){
        List<EventsDetails> mListDetails=new ArrayList<>();
        SQLiteDatabase db= this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT "+TABLE_EVENTS_DETAILS+"."+COLUMN_IMAGE+", "+TABLE_EVENTS+"."+COLUMN_EVENTS_STARTDATE+",  "+
               TABLE_EVENTS+"."+COLUMN_EVENTS_ENDDATE+", "+TABLE_EVENTS+"."+COLUMN_EVENTS_ALLDAY+", "+TABLE_EVENTS+"."+COLUMN_EVENTS_TITLE+", "+TABLE_EVENTS
                +"."+COLUMN_EVENTS_VENU+" FROM "+TABLE_EVENTS+" LEFT JOIN "
                                +TABLE_EVENTS_DETAILS+" ON "+TABLE_EVENTS+"."+COLUMN_EVENTS_POSTER+"="+TABLE_EVENTS_DETAILS+"."+COLUMN_EVENTS_POSTER+";",null);
        Log.i("COURSOR COUNT>> ",  ">>"+res.getCount()  );
        if (res.moveToFirst()) {
            do {
                try {
                    EventsDetails mEventsDetails=new EventsDetails();
                    mEventsDetails.setImgByteArray(res.getBlob(res.getColumnIndex(COLUMN_IMAGE)));
                    mEventsDetails.allday=Boolean.parseBoolean(res.getString(res.getColumnIndex(COLUMN_EVENTS_ALLDAY)));
                    // The start date goes into date and the end date into date_end, while the
                    // update stamp column is not read.
                    mEventsDetails.date=(res.getString(res.getColumnIndex(COLUMN_EVENTS_STARTDATE)));
                    mEventsDetails.date_end=(res.getString(res.getColumnIndex(COLUMN_EVENTS_ENDDATE)));
                    mEventsDetails.title=(res.getString(res.getColumnIndex(COLUMN_EVENTS_TITLE)));
                    mEventsDetails.venue=(res.getString(res.getColumnIndex(COLUMN_EVENTS_VENU)));
                  mListDetails.add(mEventsDetails);
                } catch (Exception e) {
                    Log.e("EXCEPTION HANDLE>> ", ">> " + e.toString());
                }
            } while (res.moveToNext());
        }
        res.close();
        return mListDetails;
    }

    /**
     * Clears every article row. Images, thumbnails and banners keyed by URL are kept, so they can
     * be joined again.
     */
    public void removeArticles(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_ARTICLES, null, null);
    }

    public void removeBanners(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_BANNERS, null, null);
    }

    public void removeAppeals(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_APPEALS, null, null);
    }

    /**
     * Unlike the other remove methods, this deletes only the thumbnail rows whose URL equals id,
     * including any duplicates for that URL.
     */
    public void removeThumbnails(String id){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_THUMBNAILS, COLUMN_THUMBNAILS + "=?", new String[]{id});
    }
    public void removeEvents(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_EVENTS, null, null);
    }
    /**
     * Clears all cached posters, separately from removeEvents. Clearing only the events leaves the
     * posters in place for events inserted later with the same URL.
     */
    public void removeEventPoster(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_EVENTS_DETAILS, null, null);
    }
}
