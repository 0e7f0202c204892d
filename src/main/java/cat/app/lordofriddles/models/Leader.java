/*
 * Holds one leaderboard entry's id, name and integer score, set by the constructor and read
 * through getters.
 */
package cat.app.lordofriddles.models;

public class Leader {

    String id, name;
    int score;

    public Leader(String id, String name, int score){
        this.id = id;
        this.name = name;
        this.score = score;
    }

    public String getId(){
        return id;
    }

    public String getName(){
        return name;
    }

    public int getScore(){
        return score;
    }
}
