/*
 * Holds a push message's title and text, set by the constructor, read by getters.
 */
package cat.app.lordofriddles.models;

public class Push {

    String title, text;

    public Push(String title, String text){
        this.title = title;
        this.text = text;
    }

    public String getTitle(){
        return title;
    }

    public String getText(){
        return text;
    }
}
