/*
 * Keeps type/word pairs in one SQLite table and answers lookups by type. open creates the helper
 * and a writable database and has to run before any other method, and close releases them. Lookups
 * read every row and compare types ignoring case, so getData returns the word of the last matching
 * row and getDataForLauncher returns all of them.
 */
package unlocker.voice.war.raki.voiceunlocker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import java.util.ArrayList;

// to store and retrieve and edit datas in the Database
public class Datas {

    public static final String KEY_ROWID = "_id";
    public static final String KEY_TYPE = "type";
    public static final String KEY_WORD = "key";

    private static final String DATABASE_NAME = "rakivoiceunlocker";
    private static final String DATABASE_TABLE = "rakivoiceunlockerTable";
    private static final int DATABASE_VERSION = 1;

    private DbHelper ourHelper;
    private final Context ourContext;
    private SQLiteDatabase ourDatabase;


    /**
     * Creates the table on first use; onUpgrade drops it and creates it again, so raising
     * DATABASE_VERSION discards every stored pair.
     */
    public static class DbHelper extends SQLiteOpenHelper {

        public DbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // As an INTEGER PRIMARY KEY, _id is assigned by SQLite on insert, and type and word
            // cannot be null.
            db.execSQL("CREATE TABLE " + DATABASE_TABLE + " ("
                    + KEY_ROWID + " INTEGER PRIMARY KEY,"
                    + KEY_TYPE + " TEXT NOT NULL,"
                    + KEY_WORD + " TEXT NOT NULL"+");");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
            onCreate(db);
        }

    }

    public Datas(Context c){
        ourContext=c;
    }

    public Datas open() throws SQLException {
        ourHelper=new DbHelper(ourContext);
        ourDatabase=ourHelper.getWritableDatabase();
        return this;
    }

    public boolean isOpen(){
        return ourDatabase.isOpen();
    }

    public void close(){
        ourHelper.close();
    }

    /**
     * Returns 100 when no row has this type and 1 otherwise. The fixed type "0030123" drops the
     * whole table and creates it again, empty.
     */
    public long delete(String type){

        boolean exists= check(type);

        if(type.equals("0030123")){
            ourDatabase.execSQL("drop table if exists "+ DATABASE_TABLE);
            ourHelper.onCreate(ourDatabase);
        }
        else if (!exists) {
            return 100L;
        } else {
            String query = "delete from " + DATABASE_TABLE + " where type=?;";
            ourDatabase.execSQL(query, new Object[]{type});
        }
        return 1L;
    }

    /**
     * Adds a row without looking for an existing one of the same type, so a caller that wants one
     * value per type deletes first; returns the new row id, or -1 if the insert fails.
     */
    public long createEntry(String type,String word){
        ContentValues cv=new ContentValues();
        cv.put(KEY_TYPE,type);
        cv.put(KEY_WORD,word);
        return ourDatabase.insert(DATABASE_TABLE, null, cv);
    }

    /**
     * Reads only the type column of each row and stops at the first match that ignores case; an
     * empty table gives false.
     */
    public boolean check(String ch){

        String[] col={KEY_TYPE};
        Cursor c=ourDatabase.query(DATABASE_TABLE, col, null, null, null, null, null);
        int i=c.getColumnIndex(KEY_TYPE);
        boolean x=false;
        for(c.moveToFirst();!(c.isAfterLast());c.moveToNext()){

            if(ch.equalsIgnoreCase(c.getString(i))){
                x=true;
                break;
            }
        }
        c.close();
        return x;
    }

    public String getData(String type){
        // A type with no row yields the string "null" rather than a null reference, so callers can
        // call equals on the result.
        String result="null";
        try {
            String[] s = {KEY_ROWID, KEY_TYPE, KEY_WORD};
            Cursor c = ourDatabase.query(DATABASE_TABLE, s, null, null, null, null, null);
            int itype = c.getColumnIndex(KEY_TYPE);
            int iword = c.getColumnIndex(KEY_WORD);
            // The loop keeps going after a match, so if the rows ("name","a") and ("name","b") are
            // read in that order the result is "b".
            for (c.moveToFirst(); !(c.isAfterLast()); c.moveToNext()) {
                if(c.getString(itype).equalsIgnoreCase(type))
                {
                    result = c.getString(iword);
                }
            }
            c.close();
        }
        catch(Exception e){
            Toast.makeText(ourContext,e.getMessage().toString(), Toast.LENGTH_LONG).show();
        }
        return result;
    }

    public ArrayList<String> getDataForLauncher(String type){
        ArrayList<String> result=new ArrayList<>();
        try {
            String[] s = {KEY_ROWID, KEY_TYPE, KEY_WORD};
            Cursor c = ourDatabase.query(DATABASE_TABLE, s, null, null, null, null, null);
            int itype = c.getColumnIndex(KEY_TYPE);
            int iword = c.getColumnIndex(KEY_WORD);
            for (c.moveToFirst(); !(c.isAfterLast()); c.moveToNext()) {
                if(c.getString(itype).equalsIgnoreCase(type))
                {
                    // Each word gets a trailing newline, and a type with no rows gives an empty
                    // list.
                    result.add((c.getString(iword)+"\n"));
                }
            }
            c.close();
        }
        catch(Exception e){
            Toast.makeText(ourContext,e.getMessage().toString(), Toast.LENGTH_LONG).show();
        }
        return result;
    }


}
