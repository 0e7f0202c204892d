/*
 * Supplies one tile per answer slot, each drawn from a shared char array in the bundled typeface.
 * The constructor fills every slot with '-', which getView shows as an empty tile; any other
 * character is shown upper-cased. setLetters swaps in a new array and triggers a redraw, and
 * getCount follows that array's length.
 */
package cat.app.lordofriddles;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AnswerAdapter extends BaseAdapter {
    private static final String CLASS_TAG="AnswerAdapter";
    /**
     * Tile side in dp and text size in sp for long answers, indexed by slot count minus 9: 9 slots
     * give 35dp and 16, 10 slots give 30dp and 14. Only those two counts have entries.
     */
    private static final int LETTERS_SIZE[]={35,30};
    private static final int FONT_SIZE[]={16,14};
    Activity activity;
    char[] letters;
    Typeface tf;

    public AnswerAdapter(Activity activity,int letters_size){
        this.tf = Typeface.createFromAsset(activity.getAssets(), "fonts/grobold.ttf");
        this.activity=activity;
        letters=new char[letters_size];
        for(int i=0;i<letters_size;i++)letters[i]='-';
    }

    @Override
    public int getCount() {
        return letters.length;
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
        this.letters=letters;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View v = android.view.LayoutInflater.from(activity).inflate(R.layout.item_answer, null);
        TextView btLetter=(TextView) v.findViewById(R.id.btLetter);
        btLetter.setTypeface(tf);
        // Eight or fewer slots keep the size set in the item layout.
        if(getCount()>8){
            int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LETTERS_SIZE[getCount()-9], activity.getResources().getDisplayMetrics());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(pixels, pixels);
            btLetter.setLayoutParams(layoutParams);
            btLetter.setTextSize(FONT_SIZE[getCount()-9]);
        }
        if(letters[i] != '-')btLetter.setText(String.valueOf(letters[i]).toUpperCase());
        else btLetter.setText("");
        return v;
    }

    public boolean isFull(){
        return false;
    }

    public void clear(){

    }
}
