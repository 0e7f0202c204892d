/*
 * Keeps riddles and solve records in a local SQLite database with two tables, Riddles and Solved.
 * A Database is built with a context, then open must run before any query, since every method uses
 * the handle it stores; close releases it. loadRiddles fills Riddles from a semicolon-separated
 * raw resource through addRiddle, getRiddle reads one row back into a Riddle, and addSolved
 * appends one record per solved riddle. The debug methods only write table contents to the log.
 */
package cat.app.lordofriddles;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import cat.app.lordofriddles.activities.GameData;
import cat.app.lordofriddles.models.Level;
import cat.app.lordofriddles.models.Riddle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Database {
    static final String CLASS_TAG="Database";

    private static final String DB_NAME="Riddlesdb";
    /**
     * Raising this number makes DbHelper.onUpgrade run on the next open.
     */
    private static final int DB_VERSION=3;

    private static Database instance = null;

    Context context;

    /**
     * Creates and migrates the schema when the handle is first opened through getWritableDatabase.
     */
    private class DbHelper extends SQLiteOpenHelper {

        public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(RIDDLES_TABLE_CREATE);
            db.execSQL(SOLVED_TABLE_CREATE);
            Log.d("TABLE CREATE","OK");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Both statements use IF NOT EXISTS, so on an existing install they leave present
            // tables untouched and only create missing ones.
            db.execSQL(RIDDLES_TABLE_CREATE);
            db.execSQL(SOLVED_TABLE_CREATE);

            String UPGRADE_RIDDLES="ALTER TABLE "+TablesMetaData.RIDDLES_TABLE+" ADD COLUMN "+TablesMetaData.RIDDLE_TITLE+" TEXT DEFAULT 'Livello senza nome'";

            Log.d("TABLE UPDATE","OK");

            // Only the step from version 2 to 3 adds the title column, with a default so existing
            // rows get a title.
            if(oldVersion==2 && newVersion==3){
                db.execSQL(UPGRADE_RIDDLES);
            }

        }
    }

    SQLiteDatabase mDb;
    DbHelper mDbHelper;

    public Database(Context context){
        this.context=context;
        mDbHelper = new DbHelper(context, DB_NAME, null, DB_VERSION);
    }

    public void open(){
        Log.d("OPENING DATABASE","...");
        // The file is created and onCreate or onUpgrade runs here on first use.
        mDb = mDbHelper.getWritableDatabase();
        Log.d("DATABASE OPEN","OK");
    }

    public void close(){
        mDb.close();
    }

    public boolean isEmpty(){
        return (RiddlesCount()==0);
    }

    public int RiddlesCount(){
        // count(number) skips rows whose number is NULL, so isEmpty is true when no row has a
        // number; the alias lets the value be read by name.
        Cursor c=mDb.rawQuery("SELECT count("+TablesMetaData.RIDDLE_NUMBER+") AS count FROM "+TablesMetaData.RIDDLES_TABLE,null);
        c.moveToFirst();
        int count=c.getInt(c.getColumnIndex("count"));
        c.close();
        return count;
    }

    public void addRiddle(Riddle r){
        ContentValues cv = new ContentValues();
        cv.put(TablesMetaData.RIDDLE_NUMBER, r.getNumber());
        cv.put(TablesMetaData.RIDDLE_TEXT, r.getRiddle());
        cv.put(TablesMetaData.RIDDLE_ANSWER, r.getAnswer());
        // The letter pool is stored as one string, so a char array of A, B, C becomes ABC;
        // getRiddle turns it back into chars.
        cv.put(TablesMetaData.RIDDLE_LETTERS, String.valueOf(r.getLetters()));
        cv.put(TablesMetaData.RIDDLE_TIP, r.getTip());
        cv.put(TablesMetaData.RIDDLE_TITLE, r.getTitle());

        // The table has no key on number, so inserting the same riddle twice keeps both rows.
        mDb.insert(TablesMetaData.RIDDLES_TABLE, null, cv);
    }

    public Riddle getRiddle(int number){
        Cursor c=mDb.rawQuery("SELECT * FROM "+TablesMetaData.RIDDLES_TABLE+" WHERE "+TablesMetaData.RIDDLE_NUMBER+"="+String.valueOf(number),null);
        Riddle riddle=new Riddle();
        c.moveToFirst();
        // With no matching row moveToFirst leaves the cursor on no row, the first getString
        // throws, and the catch returns null; GameController checks for that null to know no
        // riddle was found.
        try{
            String letters=c.getString(c.getColumnIndex(TablesMetaData.RIDDLE_LETTERS));
            char chars[]=letters.toCharArray();
            riddle.setNumber(number);

            riddle.setRiddle(c.getString(c.getColumnIndex(TablesMetaData.RIDDLE_TEXT)));
            riddle.setAnswer(c.getString(c.getColumnIndex(TablesMetaData.RIDDLE_ANSWER)));
            riddle.setLetters(chars);
            riddle.setTip(c.getString(c.getColumnIndex(TablesMetaData.RIDDLE_TIP)));
            riddle.setTitle(c.getString(c.getColumnIndex(TablesMetaData.RIDDLE_TITLE)));

        } catch (Exception e){
            e.printStackTrace();
            riddle=null;
        }
        c.close();
        return riddle;
    }

    public void fixRiddles(){
        String answer="iceberg";
        String number="7";
        // Sets the answer of riddle 7 to a fixed word by building the UPDATE statement as text.
        String query="UPDATE "+TablesMetaData.RIDDLES_TABLE+" SET "+TablesMetaData.RIDDLE_ANSWER+"='"+answer+"' WHERE "+TablesMetaData.RIDDLE_NUMBER+"="+number;

        Cursor c=mDb.rawQuery(query,null);
        // rawQuery only runs the statement when the cursor is first moved, so moveToFirst is what
        // applies the change.
        c.moveToFirst();
        c.close();
        GameData gameData=new GameData(context);
        // If the player is on level 7, helps are reset and that level's state is rebuilt and saved
        // so it matches the changed answer.
        if(gameData.getLevel()==7){
            gameData.resetHelps();
            Level l=new Level(context,7,false);
            l.prepare();
            l.saveLevel();
        }
    }

    public void reloadRiddles(){
        // Empties Riddles and refills it from the resource; Solved is left as it is.
        String query="DELETE FROM "+TablesMetaData.RIDDLES_TABLE;
        Cursor c=mDb.rawQuery(query,null);
        c.moveToFirst();
        c.close();
        //Carico la data
        loadRiddles();
    }

    public void loadRiddles(){
        Log.d(CLASS_TAG,"Loading riddles into database");
        Resources res = context.getResources();
        InputStream is = res.openRawResource(R.raw.levels_ita);
        InputStreamReader inputreader = new InputStreamReader(is);
        BufferedReader buffreader = new BufferedReader(inputreader);
        String line;

        try {
            while (( line = buffreader.readLine()) != null) {
                Log.d("RIDDLE",line);
                // Each line must hold six fields separated by ';': number, text, answer, letter
                // pool, tip, title. A line with fewer fields or a non-numeric first field throws
                // an unchecked exception that the IOException handler does not catch, leaving the
                // rows inserted so far.
                String[] splitted=line.split(";");
                Riddle r=new Riddle();

                r.setNumber(Integer.valueOf(splitted[0]));
                r.setRiddle(splitted[1]);
                r.setAnswer(splitted[2]);
                r.setLetters(splitted[3].toCharArray());
                r.setTip(splitted[4]);
                r.setTitle(splitted[5]);

                addRiddle(r);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                buffreader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void debugRiddles(){
        Cursor c=mDb.rawQuery("SELECT * FROM "+TablesMetaData.RIDDLES_TABLE,null);
        // The first row is read inside try because an empty table leaves moveToFirst on no row and
        // the read throws; the while loop then walks the remaining rows.
        c.moveToFirst();
        Log.d("TOTAL RIDDLES",String.valueOf(c.getColumnCount()));
        //LIST ALL RIDDLES
        try{
            int number=c.getInt(c.getColumnIndex(TablesMetaData.RIDDLE_NUMBER));
            String riddle=c.getString(c.getColumnIndex(TablesMetaData.RIDDLE_TEXT));
            String answer=c.getString(c.getColumnIndex(TablesMetaData.RIDDLE_ANSWER));
            String letters=c.getString(c.getColumnIndex(TablesMetaData.RIDDLE_LETTERS));
            String tip=c.getString(c.getColumnIndex(TablesMetaData.RIDDLE_TIP));
            String title=c.getString(c.getColumnIndex(TablesMetaData.RIDDLE_TITLE));
            Log.d("LEVEL",String.valueOf(number));
            Log.d("RIDDLE",riddle);
            Log.d("ANSWER",answer);
            Log.d("LETTERS",letters);
            Log.d("TIP",tip);
            Log.d("TITLE",title);
        } catch (Exception e){
            e.printStackTrace();
        }
        while (c.moveToNext()){
            int number=c.getInt(c.getColumnIndex(TablesMetaData.RIDDLE_NUMBER));
            String riddle=c.getString(c.getColumnIndex(TablesMetaData.RIDDLE_TEXT));
            String answer=c.getString(c.getColumnIndex(TablesMetaData.RIDDLE_ANSWER));
            String letters=c.getString(c.getColumnIndex(TablesMetaData.RIDDLE_LETTERS));
            String tip=c.getString(c.getColumnIndex(TablesMetaData.RIDDLE_TIP));
            String title=c.getString(c.getColumnIndex(TablesMetaData.RIDDLE_TITLE));
            Log.d("LEVEL",String.valueOf(number));
            Log.d("RIDDLE",riddle);
            Log.d("ANSWER",answer);
            Log.d("LETTERS",letters);
            Log.d("TIP",tip);
            Log.d("TITLE",title);
        }
        c.close();
    }

    /**
     * attempt is stored in the column named error; time is stored as given, with no unit
     * conversion.
     */
    public void addSolved(int riddle_number,long time,int attempt){
        ContentValues cv = new ContentValues();
        cv.put(TablesMetaData.SOLVED_NUMBER, riddle_number);
        cv.put(TablesMetaData.SOLVED_TIME, time);
        cv.put(TablesMetaData.SOLVED_ERROR, attempt);

        mDb.insert(TablesMetaData.SOLVED_TABLE, null, cv);
    }

    public void debugSolved(){
        Cursor c=mDb.rawQuery("SELECT * FROM "+TablesMetaData.SOLVED_TABLE,null);
        // Same pattern as debugRiddles: the first row is read under try so an empty table only
        // prints a stack trace.
        c.moveToFirst();

        try{
            int number=c.getInt(c.getColumnIndex(TablesMetaData.SOLVED_NUMBER));
            long time=c.getLong(c.getColumnIndex(TablesMetaData.SOLVED_TIME));
            int attempt=c.getInt(c.getColumnIndex(TablesMetaData.SOLVED_ERROR));

            Log.d("SOLVED","NUMBER: "+String.valueOf(number)+" TIME: "+String.valueOf(time)+" ATTEMPT: "+ String.valueOf(attempt));
        } catch (Exception e){
            e.printStackTrace();
        }
        while (c.moveToNext()){
            int number=c.getInt(c.getColumnIndex(TablesMetaData.SOLVED_NUMBER));
            long time=c.getLong(c.getColumnIndex(TablesMetaData.SOLVED_TIME));
            int attempt=c.getInt(c.getColumnIndex(TablesMetaData.SOLVED_ERROR));

            Log.d("SOLVED","NUMBER: "+String.valueOf(number)+" TIME: "+String.valueOf(time)+" ATTEMPT: "+ String.valueOf(attempt));
        }
        c.close();
    }

    /**
     * Table and column names shared by the CREATE statements, the queries and the ContentValues
     * keys; both tables use a column named number.
     */
    static class TablesMetaData {
        static final String RIDDLES_TABLE="Riddles";

        //columns
        static final String RIDDLE_NUMBER="number";
        static final String RIDDLE_TEXT="text";
        static final String RIDDLE_ANSWER="answer";
        static final String RIDDLE_LETTERS="letters";
        static final String RIDDLE_TIP="tip";
        static final String RIDDLE_TITLE="title";

        static final String SOLVED_TABLE="Solved";

        //columns
        static final String SOLVED_NUMBER="number";
        static final String SOLVED_TIME="time";
        static final String SOLVED_ERROR="error";
    }

    /**
     * Every riddle column except number is NOT NULL, so addRiddle with a null text, answer, tip or
     * title makes insert fail and add no row.
     */
    private static final String RIDDLES_TABLE_CREATE="CREATE TABLE IF NOT EXISTS "+TablesMetaData.RIDDLES_TABLE+" ("+
            TablesMetaData.RIDDLE_NUMBER+" INTEGER, "+
            TablesMetaData.RIDDLE_TEXT+" text not null, "+
            TablesMetaData.RIDDLE_ANSWER+" text not null, "+
            TablesMetaData.RIDDLE_LETTERS+" text not null, "+
            TablesMetaData.RIDDLE_TIP+" text not null, "+
            TablesMetaData.RIDDLE_TITLE+" text not null"+");";

    private static final String SOLVED_TABLE_CREATE="CREATE TABLE IF NOT EXISTS "+TablesMetaData.SOLVED_TABLE+" ("+
            TablesMetaData.SOLVED_NUMBER+" INTEGER, "+
            TablesMetaData.SOLVED_TIME+" UNSIGNED INTEGER, "+
            TablesMetaData.SOLVED_ERROR+" INTEGER"+");";

}
