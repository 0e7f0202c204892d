/*
 * Shows the letter pool as one tile per character, drawn upper-cased in the bundled typeface.
 * Slots holding '-' or '+' are made INVISIBLE rather than removed, so the remaining tiles keep
 * their grid positions. setLetters replaces the array and redraws.
 */
package cat.app.lordofriddles;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class LettersAdapter extends BaseAdapter {
    private static final String CLASS_TAG="LettersAdapter";
    Activity activity;
    char[] letters;
    int size;
    Typeface tf;

    public LettersAdapter(Activity activity,char[] letters){
        this.tf = Typeface.createFromAsset(activity.getAssets(), "fonts/grobold.ttf");
        this.activity=activity;
        // size caches the array length and is updated together with letters in setLetters, so
        // getCount matches the array being drawn.
        size=letters.length;
        this.letters=letters;
    }

    @Override
    public int getCount() {
        return size;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public void setLetters(char[] letters){
        size=letters.length;
        this.letters=letters;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View v = android.view.LayoutInflater.from(activity).inflate(R.layout.item_letter, null);
        TextView btLetter=(TextView)v.findViewById(R.id.btLetter);
        btLetter.setText(String.valueOf(letters[i]).toUpperCase());
        btLetter.setTypeface(tf);

        if(letters[i]!='-'&&letters[i]!='+'){
            btLetter.setVisibility(View.VISIBLE);
        } else {
            btLetter.setVisibility(View.INVISIBLE);
        }

        return v;
    }
}
