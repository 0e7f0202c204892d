/*
 * Holds the play state of one riddle: the answer slots filled so far and a pool of twelve letter
 * tiles, loaded from Database by number. Tiles move between the two arrays through selectLetter
 * and removeLetter. Helps remove wrong tiles or reveal answer letters, and update usage counters
 * in shared preferences. The code treats lower-case slots as player input and upper-case slots as
 * revealed, so resets clear only player input. Unless the level is in selection mode, saveLevel
 * and retrieveLastLevel persist slots, tiles and attempts, and start, prepare and started manage
 * the start time used for elapsed seconds.
 */
package cat.app.lordofriddles.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cat.app.lordofriddles.Database;

import java.util.Random;

public class Level {

    int attempt, number, currentpos, showed;
    Riddle riddle;
    // '-' marks an empty slot, '+' a letter removed or revealed by a help
    char[] inserted, selected;
    Context context;
    /**
     * In selection mode saveLevel writes nothing, so helps and moves are not persisted.
     */
    boolean selection = false;
    /**
     * Seconds since the stored start time, set by retrieveLastLevel.
     */
    long elapsed;

    public Level(Context context, int number, boolean selection) {

        this.context = context;
        this.number = number;
        this.selection = selection;
        // The riddle must be loaded first, because inserted gets one slot per answer character.
        riddle = loadRiddle(number);
        int size = riddle.getAnswer().length();
        currentpos = 0;
        showed = 0;
        attempt = 0;
        inserted = new char[size];
        // The tile pool is fixed at twelve entries copied from the riddle's letters, so the riddle
        // must supply at least twelve.
        selected = new char[12];
        for (int i = 0; i < inserted.length; i++) {
            inserted[i] = '-';
        }

        for (int i = 0; i < 12; i++) {
            selected[i] = getLetters()[i];
        }

    }

    /**
     * Fills the leftmost '-' slot, so gaps left by removeLetter are filled before later slots.
     * Returns false with no change when no slot is empty. For example, "ab-d" takes 'c' at index
     * 2.
     */
    public boolean insertLetter(char letter){
        currentpos = -1;

        for(int i=0; i<inserted.length; i++){
            if(inserted[i] == '-'){
                currentpos = i;
                break;
            }
        }

        if(currentpos == -1){
            return false;
        }else{
            inserted[currentpos] = letter;
            currentpos++;
        }

        return true;
    }

    // Remove letter from inserted AND add it to selected
    public char[] removeLetter(int pos){

        // Only lower-case (player-placed) letters can be taken back. Upper-case revealed letters
        // and '-' leave both arrays unchanged.
        char c = inserted[pos];

        if(Character.isLowerCase(c)){
            inserted[pos] = '-';

            // The letter returns to the first tile whose original riddle letter matches and that
            // is currently empty, so duplicate letters refill free tiles in order.
            for(int i=0; i<selected.length; i++){

                if(riddle.getLetters()[i] == Character.toLowerCase(c)){
                    if(selected[i] == '-'){
                        selected[i] = c;
                        break;
                    }
                }
            }
        }

        return inserted;

    }

    // Insert letter inside inserted AND remove it from selected
    public char[] selectLetter(int pos){

        // Empty or removed tiles cannot be picked. Null means nothing changed, which also happens
        // when the answer is full.
        if(selected[pos] == '-' || selected[pos] == '+'){
            return null;
        }else{
            if(insertLetter(selected[pos])){
                selected[pos] = '-';
                return selected;
            }
        }

        return null;

    }

    public char[] getInsertedLetters(){
        return inserted;
    }

    /// AIUTI
    public String helpShowTip(){

        if(!selection)saveLevel();
        SharedPreferences sp = context.getSharedPreferences("ilsignoredeglienigmi", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("help_tip_used", 0);
        editor.commit();
        return riddle.getTip();
    }

    public String helpShowFreeTip(){

        if(!selection)saveLevel();
        SharedPreferences sp = context.getSharedPreferences("ilsignoredeglienigmi", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("help_free_used", true);
        editor.commit();
        // Returns the riddle title as the free tip.
        return riddle.getTitle();
    }

    public char[] helpRemoveLetters(){

        // Resetting first puts player letters back on their tiles, so every answer letter is
        // present in selected before tiles are protected.
        resetLetters();
        resetInserted();
        String answer = riddle.getAnswer();
        char[] selLet = selected;
        char[] chAnswer = answer.toCharArray();
        int[] chAnswerPos = new int[chAnswer.length];
        // Counts the tiles not needed for the answer, minus those already removed. For example, 12
        // tiles, a 7-letter answer and one '+' leave 4.
        int removable = selLet.length - chAnswer.length;
        boolean taken = false;

        for(int i=0; i<selLet.length; i++){
            if(selLet[i]=='+'){
                removable--;
            }
        }

        // Each answer character protects the first matching tile index not already claimed by an
        // earlier character, so repeated letters protect distinct tiles.
        for(int i=0; i<chAnswer.length; i++){

            for(int j=0; j<selLet.length; j++){

                taken = false;

                if(chAnswer[i] == selLet[j]){

                    for(int k=0; k<i; k++){

                        if(chAnswerPos[k] == j){
                            taken = true;
                        }
                    }

                    if(!taken){
                        chAnswerPos[i] = j;
                        System.out.print("Don't touch: " + selLet[j] + "\n");
                        break;
                    }

                }
            }
        }

        SharedPreferences sp = context.getSharedPreferences("ilsignoredeglienigmi", Context.MODE_PRIVATE);
        int remove_used = sp.getInt("help_remove_used", 1);
        SharedPreferences.Editor editor = sp.edit();
        // Fewer than six removable tiles resets help_remove_used to 0; otherwise it increments
        // from a default of 1. For example, 12 tiles and a 7-letter answer give 5, which resets
        // the counter.
        if(removable < 6){
            editor.putInt("help_remove_used", 0);
        }else{
            editor.putInt("help_remove_used", remove_used+1);
        }
        editor.commit();

        // At most three tiles are removed per use.
        if(removable>3)removable=3;
        System.out.print("Removable: " + removable + "\n");
            for(int i=0; i<removable; i++){

                Random r = new Random();
                int rand = r.nextInt(12);
                boolean repeat = true;

                // Draws random indices until one is neither a protected answer tile nor already
                // '+'.
                while(repeat){

                    repeat = false;

                    rand = r.nextInt(12);

                    System.out.print("Letter is: " + selLet[rand] + "\n");

                    for(int k=0; k<chAnswerPos.length; k++){
                        if(chAnswerPos[k] == rand){
                            repeat = true;
                            System.out.print("NO\n");
                            break;
                        }
                    }

                    if(selLet[rand]=='+'){
                        repeat = true;
                        System.out.print("NO\n");
                    }
                }

                selLet[rand] = '+';
            }

        // selLet is the same array as selected, so the '+' marks are already in place.
        selected = selLet;

        if(!selection)saveLevel();
        return selLet;

    }

    public char[] helpShowLetter(){

        // Clearing player letters first means the reveal chooses among all slots that are not yet
        // revealed.
        resetInserted();
        resetLetters();
        int[] ins = new int[inserted.length];

        int j=0;
        for(int i=0; i<inserted.length; i++){
            if(inserted[i] == '-'){
                ins[j] = i;
                j++;
            }
        }


        SharedPreferences sp = context.getSharedPreferences("ilsignoredeglienigmi", Context.MODE_PRIVATE);
        int show_used = sp.getInt("help_show_used", 1);
        SharedPreferences.Editor editor = sp.edit();
        // The counter resets to 0 when the open-slot count equals half the answer length plus one;
        // otherwise it increments from a default of 1. For example, a 9-letter answer with 5 open
        // slots resets it.
        if(j == (getAnswerLength()/2)+1){
            editor.putInt("help_show_used", 0);
        }else{
            editor.putInt("help_show_used", show_used+1);
        }
        editor.commit();

        Random r = new Random();
        // nextInt(j) needs at least one open slot and throws when j is 0.
        int z = r.nextInt(j);

        int pos = ins[z];

        char[] chAns = riddle.getAnswer().toCharArray();
        char l = chAns[pos];
        // Upper case marks the letter as revealed, so resetInserted and removeLetter leave it in
        // place.
        inserted[pos] = Character.toUpperCase(l);

        // Removes the first tile equal to the revealed answer character as stored.
        for(int i=0; i<selected.length; i++){
            if(selected[i] == l){
                selected[i] = '+';
                break;
            }
        }

        if(!selection)saveLevel();
        return inserted;

    }

    /**
     * Works like helpShowLetter, but the caller chooses l, an index among the open slots from left
     * to right, and nothing is reset first. For example, with "a--d" and l = 1 the letter goes
     * into slot 2.
     */
    public char[] helpShowChosenLetter(int l){

        int[] ins = new int[inserted.length];

        int j=0;
        for(int i=0; i<inserted.length; i++){
            if(inserted[i] == '-'){
                ins[j] = i;
                j++;
            }
        }

        SharedPreferences sp = context.getSharedPreferences("ilsignoredeglienigmi", Context.MODE_PRIVATE);
        int show_used = sp.getInt("help_show_used", 1);
        SharedPreferences.Editor editor = sp.edit();
        if(j == (getAnswerLength()/2)+1){
            editor.putInt("help_show_used", 0);
        }else{
            editor.putInt("help_show_used", show_used+1);
        }
        editor.commit();

        int pos = ins[l];

        char[] chAns = riddle.getAnswer().toCharArray();
        char let = chAns[pos];
        inserted[pos] = Character.toUpperCase(let);

        for(int i=0; i<selected.length; i++){
            if(selected[i] == let){
                selected[i] = '+';
                break;
            }
        }

        if(!selection)saveLevel();
        return inserted;
    }

    public int getNumber(){
        return number;
    }

    public String getRiddle(){
        return riddle.getRiddle();
    }

    public int getAnswerLength(){
        return riddle.getAnswer().length();
    }

    public String getAnswer(){
        return riddle.getAnswer();
    }

    public char[] getLetters(){
        return riddle.getLetters();
    }

    public char[] getSelectedLetters(){
        return selected;
    }

    public long getElapsedTime(){return elapsed;}

    public int getAttempt(){
        return attempt;
    }

    public void incrementAttempt(){
        attempt++;
    }

    public boolean isSolved(){

        // The comparison ignores case, so revealed and placed letters both count. Any '-' slot
        // fails the match.
        if(riddle.getAnswer().toLowerCase().equals(String.valueOf(inserted).toLowerCase())){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Empty tiles are refilled from the riddle letter at the same index, and '+' tiles stay
     * removed.
     */
    public char[] resetLetters(){
        currentpos = 0;

        for(int i=0; i<selected.length; i++){
            if(selected[i] == '-'){
                selected[i] = riddle.getLetters()[i];
            }
        }
        return selected;
    }

    public char[] resetInserted(){
        currentpos = 0;

        for(int i=0; i<inserted.length; i++){
            if(Character.isLowerCase(inserted[i])){
                inserted[i] = '-';
            }
        }
        return inserted;
    }

    public void prepare(){

        SharedPreferences sp = context.getSharedPreferences("ilsignoredeglienigmi", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // A stored start time of 0 means not started, as read by started() and retrieveLastLevel.
        editor.putLong("start_at", 0);
        editor.commit();
    }

    public void start(){

        long current_time = System.currentTimeMillis();

        SharedPreferences sp = context.getSharedPreferences("ilsignoredeglienigmi", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("start_at", current_time);
        editor.commit();
    }

    public boolean started(){
        SharedPreferences sp = context.getSharedPreferences("ilsignoredeglienigmi", Context.MODE_PRIVATE);
        long started = sp.getLong("start_at", 0);

        if(started != 0){
            return true;
        }else {
            return false;
        }
    }

    public void retrieveLastLevel(){

        Log.d("LOADING PROGRESS", "OK");
        SharedPreferences sp = context.getSharedPreferences("ilsignoredeglienigmi", Context.MODE_PRIVATE);
        attempt = sp.getInt("level_attempt", 0);
        String ins = sp.getString("level_inserted", null);
        String sel = sp.getString("level_selected", null);

        long start_at = sp.getLong("start_at", 0);
        long current_time = System.currentTimeMillis();
        // With no start time stored, elapsed is 0 and the clock starts now.
        if(start_at == 0){
            elapsed = 0;
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong("start_at", current_time);
            editor.commit();
        }else{
            // Converts milliseconds to whole seconds. For example, 125400 ms later gives 125.
            elapsed = (current_time - start_at) / 1000;

        }

        if(ins==null){
            for(int i=0; i<riddle.getAnswer().length(); i++){
                inserted[i] = '-';
            }
        }else{
            // A saved string replaces the array entirely, so its length comes from the saved data.
            inserted = ins.toCharArray();
        }
        if(sel==null){
            for(int i=0; i<riddle.getLetters().length; i++){
                selected[i] = riddle.getLetters()[i];
            }
        }else {
            selected = sel.toCharArray();
        }
    }


    /**
     * Writes the level number, the attempt count and both arrays as strings, which
     * retrieveLastLevel reads back. Nothing is written in selection mode.
     */
    public void saveLevel() {

        Log.d("SAVING PROGRESS", "OK");
        if (!selection) {
            SharedPreferences sp = context.getSharedPreferences("ilsignoredeglienigmi", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            String ins = String.valueOf(inserted);
            String sel = String.valueOf(selected);

            editor.putInt("level_number", getNumber());
            editor.putInt("level_attempt", attempt);
            editor.putString("level_inserted", ins);
            editor.putString("level_selected", sel);

            editor.commit();
        }
    }

    /**
     * Opens the database and assigns the riddle field as well as returning it.
     */
    public Riddle loadRiddle(int num){
        Database db = new Database(context);
        db.open();
        riddle = db.getRiddle(num);
        return riddle;
    }
}
