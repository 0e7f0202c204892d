/*
 * Shows a blurred, frameless result screen after a level, with the score, the time and the answer
 * spelled one character per grid cell. Callers must call setResult and setOnNextLevelListener
 * before the view is built, because onCreateView reads score, answer, time and context, and the
 * back handler uses context. The next button bounces every two seconds until the view is
 * destroyed. Tapping it calls back or showNextLevel on the listener, depending on the flag set by
 * isSelection, and then dismisses the dialog.
 */
package cat.app.lordofriddles.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import cat.app.lordofriddles.R;
import cat.app.lordofriddles.listeners.OnNextLevelListener;
import cat.app.lordofriddles.utils.FontsManager;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import fr.tvbarthel.lib.blurdialogfragment.BlurDialogFragment;

public class ResultDialog extends BlurDialogFragment implements View.OnClickListener {

    int score;
    char[] answer;
    String time;
    Button btNext;
    Activity context;
    OnNextLevelListener onNextLevelListener;
    TextView tvTime;
    /**
     * When true, the button label is replaced and a click calls back() instead of showNextLevel().
     * Set it through isSelection before the view is created.
     */
    boolean selected = false;
    /**
     * Runs the repeating button animation on the thread that created the dialog.
     */
    Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Pressing back finishes the activity given to setOnNextLevelListener instead of only
        // closing the dialog.
        return new Dialog(getActivity(), getTheme()){
            @Override
            public void onBackPressed() {
                context.finish();
            }
        };
    }

    public void isSelection(boolean is){
        selected = is;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_result, container);
        // A transparent window background lets the blurred screen behind show around the layout.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        FontsManager fontsManager = FontsManager.getInstance();
        btNext = (Button) view.findViewById(R.id.btNext);
        btNext.setTypeface(fontsManager.getButtonTypeface());
        btNext.setOnClickListener(this);
        TextView tvScore = (TextView) view.findViewById(R.id.tvScore);
        TextView tvTime = (TextView) view.findViewById(R.id.tvTime);
        tvScore.setText(String.valueOf(score));
        tvTime.setText(String.valueOf(time));
        AnswerAdapter adapter = new AnswerAdapter(context);
        GridView gridAnswer = (GridView) view.findViewById(R.id.gridAnswer);
        // There is one column per answer character, so the whole answer sits on one row. For
        // example, a seven-character answer gives seven columns.
        gridAnswer.setNumColumns(answer.length);
        gridAnswer.setAdapter(adapter);
        // The label change has to happen here, after the button is inflated, because isSelection
        // only stores the flag.
        if(this.selected){
            btNext.setText("INDIETRO");
        }
        // Starts the bounce loop at once. The runnable schedules itself again each time it runs.
        handler.post(animateBtn);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Removing the pending callback ends the self-reposting loop for this view.
        handler.removeCallbacks(animateBtn);
        super.onDestroyView();
    }

    /**
     * Blur settings for the base fragment: the screenshot is downscaled by 5 and blurred with
     * radius 7. The action bar is blurred too, and dimming and RenderScript are on.
     */
    @Override
    protected float getDownScaleFactor() {
        return 5.0f;
    }

    @Override
    protected int getBlurRadius() {
        return 7;
    }

    @Override
    protected boolean isActionBarBlurred() {
        return true;
    }

    @Override
    protected boolean isDimmingEnable() {
        return true;
    }

    @Override
    protected boolean isRenderScriptEnable() {
        return true;
    }

    @Override
    protected boolean isDebugEnable() {
        return false;
    }

    /**
     * Each run plays a one-second bounce and schedules the next run two seconds later.
     */
    Runnable animateBtn = new Runnable() {
        @Override
        public void run() {
            YoYo.with(Techniques.Bounce).duration(1000).playOn(btNext);
            handler.postDelayed(animateBtn, 2000);
        }
    };


    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btNext){
            if(selected){
                onNextLevelListener.back();
            }else{
                onNextLevelListener.showNextLevel();
            }
            // The dialog is dismissed after the listener call in both branches.
            dismiss();
        }
    }

    public void setOnNextLevelListener(Activity context, OnNextLevelListener listener){
        this.context = context;
        onNextLevelListener = listener;
    }

    /**
     * Stores the values that onCreateView shows. The answer is split into characters, one per grid
     * cell.
     */
    public void setResult(int score, String answer, String time){

        this.score = score;
        this.answer = answer.toCharArray();
        this.time = time;
    }

    /**
     * Adapts the enclosing dialog's answer array. Item i is the i-th character of the answer,
     * shown in upper case.
     */
    public class AnswerAdapter extends BaseAdapter{

        private static final String CLASS_TAG = "AnswerAdapter";
        Typeface tf;
        char[] letters;
        Context context;

        public AnswerAdapter(Context context){
            this.context = context;
            tf = FontsManager.getInstance().getButtonTypeface();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup){

            LayoutInflater inflater = LayoutInflater.from(context);
            // A new item view is inflated on every call, and the recycled view that is passed in
            // is ignored.
            view = inflater.inflate(R.layout.item_letter_result, null);
            TextView tvLetter = (TextView)view.findViewById(R.id.tvLetter);
            tvLetter.setTypeface(tf);
            tvLetter.setText(String.valueOf(answer[i]).toUpperCase());
            return view;
        }

        @Override
        public int getCount(){
            return answer.length;
        }

        /**
         * The grid only needs getView and getCount, so item lookup returns null and ids return 0.
         */
        @Override
        public Object getItem(int position){
            return null;
        }

        @Override
        public long getItemId(int position){
            return 0;
        }
    }
}
