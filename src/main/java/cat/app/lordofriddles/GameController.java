/*
 * Runs one riddle at a time for the game screen: loadNextRiddle advances the level, records it in
 * GameData and fetches the riddle from its own open Database, and the answer check and help
 * methods then work on that current riddle. They need a prior loadNextRiddle that returned a
 * riddle, since riddle and clevel start unset.
 */
package cat.app.lordofriddles;

import android.content.Context;

import cat.app.lordofriddles.activities.GameData;
import cat.app.lordofriddles.models.Letter;
import cat.app.lordofriddles.models.Level;
import cat.app.lordofriddles.models.Riddle;

import java.util.Random;

public class GameController {
    Context context;
    GameData gameData;
    Level clevel;
    Database db;
    Riddle riddle;
    int showed=0,level=1;

    public GameController(Context context){
        this.context=context;
        this.gameData =new GameData(context);
        db=new Database(context);
        db.open();
    }

    public Riddle loadNextRiddle(){
        // The level is advanced before the lookup, so the riddle fetched is the one after the
        // current value of level; a null result leaves clevel as it was.
        level++;
        gameData.setLevel(level);
        riddle=db.getRiddle(level);
        if(riddle!=null)clevel=new Level(context,level,false);
        showed=0;
        return riddle;
    }

    public boolean rightAnswer(String answer){
        return answer.toLowerCase().equals(riddle.getAnswer().toLowerCase());
    }

    // GESTIONE HELPS

    public String helpShowTip(){
        return riddle.getTip();
    }

    public char[] helpRemoveLetters(){
        // CERCO CHE LETTERE NON TOCCARE
        String word=riddle.getAnswer().toUpperCase();
        char[] riddle_word=riddle.getLetters();
        char[] chars=word.toCharArray();
        int save[]=new int[chars.length];
        // Removable count is pool size minus answer length minus slots already '-'. Example: a
        // 12-letter pool, a 7-letter answer and one removed slot give 12-7-1=4, capped to 3 below.
        int letters=riddle_word.length-chars.length;

        // CONTO LE LETTERE GIA' RIMOSSE  E LE LIBERE
        // CONTO MENO LE GIA' RIMOSSE
        for(int i=0;i<riddle_word.length;i++){
            if(riddle_word[i]=='-')letters--;
        }
        // CERCO LE LETTERE SE OCCUPANO LO STESSO SPAZIO
        for(int i=0;i<chars.length;i++){
            for(int j=0;j<riddle_word.length;j++){
                if(chars[i]==riddle_word[j]){
                    boolean yes=false;
                    for(int h=0;h<i;h++)if(save[h]==j){yes=true;}
                    if(!yes){
                        save[i]=j;
                        System.out.print("Don't touch: "+riddle_word[j]+"\n");
                        break;
                    }
                }
            }
        }
        if(letters>3)letters=3;

        System.out.print("Removable: "+letters+"\n");
        // ELIMINO LETTERE
        for(int i=0;i<letters;i++){
            Random r=new Random();
            // Slots are drawn from 0 to 11, which assumes a twelve-letter pool, and redrawn until
            // the slot is neither protected nor already '-'.
            int use=r.nextInt(12);
            boolean check=true;
            while(check){
                check=false;
                use=r.nextInt(12);
                System.out.print("Letter is: "+riddle_word[use]+"\n");
                // CERCO SE QUELLA E' UNA LETTERA CHE NON DEVO TOCCARE
                for(int j=0;j<save.length;j++){
                    if(save[j]==use){System.out.print("NO\n");check=true;break;}
                }
                if(riddle_word[use]=='-'){System.out.print("NO\n");check=true;}
            }
            riddle_word[use]='-';
        }
        // The pool array is changed in place and stored back on the riddle, so later calls count
        // the slots removed here.
        riddle.setLetters(riddle_word);
        return riddle_word;
    }

    public Letter helpShowLetter(){
        Letter letter=new Letter();
        char[] chars=riddle.getAnswer().toUpperCase().toCharArray();
        // Reveals the answer letters in order, one per call; position is the first pool slot
        // holding that letter and stays unset if none does.
        char show=chars[showed++];
        letter.setLetter(show);
        for(int i=0;i<riddle.getLetters().length;i++)if(riddle.getLetters()[i]==show){
            letter.setPosition(i);
            break;
        }
        return letter;
    }

    public char[] select(int pos){
        return clevel.selectLetter(pos);
    }
}
