/*
 * Holds one riddle: its number, text, answer, tip, title, free tip and the letter pool offered to
 * the player, plus a per-position shown flag for the answer. Only the five-argument constructor
 * allocates the shown array, sized to the answer length, so addShownLetter and isShown depend on a
 * riddle built that way. getInstance lazily creates one shared empty instance.
 */
package cat.app.lordofriddles.models;

public class Riddle {

    int number;
    String riddle, answer, tip, freeTip, title;
    char[] letters;
    /**
     * The shared instance returned by getInstance, created empty on the first call.
     */
    static Riddle instance;
    boolean[] shown;

    public static Riddle getInstance(){
        if(instance==null) {
            instance = new Riddle();
        }
        return instance;
    }

    public Riddle(){

    }

    public Riddle(int number, String riddle, String answer, String tip, char[] letters){

        this.number = number;
        this.riddle = riddle;
        this.answer = answer;
        this.tip = tip;
        this.letters = letters;
        shown = new boolean[answer.length()];
    }

    /**
     * Leaves number at 0 and shown unallocated.
     */
    public Riddle(String riddle, String answer, String tip, char[] letters){

        this.riddle = riddle;
        this.answer = answer;
        this.letters = letters;
        this.tip = tip;
    }

    public void setNumber(int num){
        this.number = num;
    }

    public int getNumber(){
        return number;
    }

    public void setRiddle(String riddle){
        this.riddle = riddle;
    }

    public String getRiddle(){
        return riddle;
    }

    public void setAnswer(String answer){this.answer = answer;}

    public String getAnswer(){
        return answer;
    }

    public void setLetters(char[] letters){
        this.letters = letters;
    }

    public char[] getLetters(){
        return letters;
    }

    public void setTip(String tip){
        this.tip = tip;
    }

    public String getTip(){
        return tip;
    }

    public void setFreeTip(String freeTip) { this.freeTip = freeTip; }

    public String getFreeTip() { return freeTip; }

    public void setTitle(String title) { this.title = title; }

    public String getTitle() { return title; }

    /**
     * pos must be below the answer length used to size shown.
     */
    public void addShownLetter(int pos){
        this.shown[pos] = true;
    }

    public boolean isShown(int pos){
        return this.shown[pos];
    }

}
