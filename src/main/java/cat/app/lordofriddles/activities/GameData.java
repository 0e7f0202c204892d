/*
 * Keeps the player's progress, credit, help-use state, access dates, login id and premium flag in
 * one private SharedPreferences file, each value under its own key. Every setter commits
 * synchronously, so a value written here can be read back at once by a new GameData on the same
 * file. Getters supply defaults when a key is absent: level 1, score 0, null uid, empty date
 * strings and false flags. Credit is set up lazily, and spendCredit and addCredit both read the
 * current value through getCredit before writing the new total.
 */
package cat.app.lordofriddles.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class GameData {

    /**
     * Opened once in the constructor; every getter and setter reads or writes through this handle.
     */
    SharedPreferences sharedPreferences;

    /**
     * IntroActivity opens this same file by the literal name and writes "version_code" and
     * "help_free_used" into it directly, so renaming this value or SC_HELP_FREE would split the
     * data between two files or keys.
     */
    private static final String PREF_NAME = "ilsignoredeglienigmi";
    // general
    private static final String SC_LEVEL = "level";
    private static final String SC_SCORE = "score";
    private static final String SC_HELP_TIP = "help_tip_used";
    private static final String SC_HELP_REMOVE = "help_remove_used";
    private static final String SC_HELP_SHOW = "help_show_used";
    /**
     * Unlike the other help keys, this one is stored as a boolean, so it must be read with
     * getBoolean.
     */
    private static final String SC_HELP_FREE = "help_free_used";
    private static final String SC_CREDIT = "credit";
    private static final String SC_DAY_LAST_ACCESS = "last_day_access";
    private static final String SC_LAST_NOTIFICATION = "last_day_notify";
    // other
    private static final String SC_LOGIN_UID = "uid";
    private static final String SC_PREMIUM = "premium";

    Context context;

    public GameData(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        this.context = context;
    }

    // save the login user uid
    public void setUserId(String uid){
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.putString(SC_LOGIN_UID, uid);
        editor.commit();
    }

    // get the login user uid
    public String getUserId(){
        return this.sharedPreferences.getString(SC_LOGIN_UID, null);
    }

    // save the current level
    public void setLevel(int level){
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.putInt(SC_LEVEL, level);
        editor.commit();
    }

    // get the current score
    public int getScore(){
        return this.sharedPreferences.getInt(SC_SCORE, 0);
    }

    // save the score
    public void setScore(int score){
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.putInt(SC_SCORE, score);
        editor.commit();
    }

    // get the current level
    public int getLevel(){
        return this.sharedPreferences.getInt(SC_LEVEL, 1);
    }

    public int getFirstLevel(){
        return 1;
    }

    // get the current credit and add 10 credit if first use
    public int getCredit(){

        // A missing key yields -1, which is taken as first use: 10 is stored and returned. A
        // stored value of exactly -1 cannot be told apart from a missing key, so it is also
        // replaced with 10.
        int credit = sharedPreferences.getInt(SC_CREDIT, -1);
        if(credit == -1){

            credit = 10;
            this.setCredit(credit);
        }
        return credit;
    }

    // decrease credit
    public void spendCredit(int spent){
        // Goes through getCredit, so on a fresh install spending 3 starts from 10 and stores 7;
        // there is no lower bound, so the result may go negative.
        int credit = this.getCredit() - spent;
        this.setCredit(credit);
    }

    // add credit
    public void addCredit(int add){
        int credit = this.getCredit() + add;
        this.setCredit(credit);
    }

    // set credit
    private void setCredit(int credit){
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.putInt(SC_CREDIT, credit);
        editor.commit();
    }

    // check if help is_used
    public boolean isHelpTipUsed(){
        // Default 1 means not used; these checks are true only when the stored int is 0, which
        // nothing in this class writes.
        return sharedPreferences.getInt(SC_HELP_TIP, 1) == 0;
    }
    public boolean isHelpRemoveUsed(){
        return sharedPreferences.getInt(SC_HELP_REMOVE, 1) == 0;
    }
    public boolean isHelpShowUsed(){
        return sharedPreferences.getInt(SC_HELP_SHOW, 1) == 0;
    }
    /**
     * Returns the raw stored int, which is 1 when the key is absent or after resetHelps.
     */
    public int helpTipMultiplier(){
        return sharedPreferences.getInt(SC_HELP_TIP, 1);
    }
    public int helpRemoveMultiplier(){
        return sharedPreferences.getInt(SC_HELP_REMOVE, 1);
    }
    public int helpShowMultiplier(){
        return sharedPreferences.getInt(SC_HELP_SHOW, 1);
    }

    // check free tip
    public boolean isHelpFreeUsed(){
        boolean used = sharedPreferences.getBoolean(SC_HELP_FREE, false);
        Log.d("USED", String.valueOf(used));
        return used;
    }

    // set free tip is used
    public void setFreeTipUsed(boolean used){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(SC_HELP_FREE, used);
        editor.commit();
        Log.d("USED", String.valueOf(sharedPreferences.getBoolean(SC_HELP_FREE, false)));
    }

    // reset aids
    public void resetHelps(){
        // One editor and a single commit restore all four help keys together, ints to 1 and the
        // free flag to false.
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.putInt(SC_HELP_TIP, 1);
        editor.putInt(SC_HELP_REMOVE, 1);
        editor.putInt(SC_HELP_SHOW, 1);
        editor.putBoolean(SC_HELP_FREE, false);
        editor.commit();
    }

    // get last day
    public String getLastAccess(){
        // in case there is no last access
        return sharedPreferences.getString(SC_DAY_LAST_ACCESS, "");
    }

    /**
     * Returns an empty string, not null, when no date has been stored yet.
     */
    public String getLastNotification(){
        return sharedPreferences.getString(SC_LAST_NOTIFICATION, "");
    }

    // set last day
    public void setLastAccess(String dateAsString){
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.putString(SC_DAY_LAST_ACCESS, dateAsString);
        editor.commit();
    }

    // set last notification day
    public void setLastNotification(String dateAsString){
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.putString(SC_LAST_NOTIFICATION, dateAsString);
        editor.commit();
    }

    public boolean isPremium(){
        return sharedPreferences.getBoolean(SC_PREMIUM,false);
    }

    public void setPremium(boolean premium){
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.putBoolean(SC_PREMIUM, premium);
        editor.commit();
    }
}
