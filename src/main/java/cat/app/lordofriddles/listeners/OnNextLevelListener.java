/*
 * Callbacks for leaving a level: next level, completion, and going back.
 */
package cat.app.lordofriddles.listeners;

public interface OnNextLevelListener {

    public void showNextLevel();
    public void completed();
    public void back();
}
