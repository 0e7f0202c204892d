/*
 * Holder that pairs one character with its integer position.
 */
package cat.app.lordofriddles.models;

public class Letter {

    int position;
    char letter;

    public void setLetter(char letter){
        this.letter = letter;
    }
    public char getLetter(){return letter;}
    public void setPosition(int pos){
        this.position = pos;
    }
    public int getPosition(){
        return position;
    }
}
