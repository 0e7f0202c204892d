package cat.app.lordofriddles.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cat.app.lordofriddles.R;
import cat.app.lordofriddles.listeners.OnNextLevelListener;
import cat.app.lordofriddles.utils.FontsManager;

import fr.tvbarthel.lib.blurdialogfragment.BlurDialogFragment;

/**
 * Shown when the last level is solved: it shows the total score, and its button closes the game
 * through the listener's completed().
 */
public class CompletedDialog extends BlurDialogFragment implements View.OnClickListener {

    int score;
    Button btClose;
    Activity context;
    OnNextLevelListener onNextLevelListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), getTheme()){
            @Override
            public void onBackPressed() {
                context.finish();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_completed, container);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        FontsManager fono = FontsManager.getInstance();
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        TextView tvScore = (TextView) view.findViewById(R.id.tvScore);
        btClose = (Button) view.findViewById(R.id.btClose);
        tvTitle.setTypeface(fono.getTextTypeface());
        btClose.setTypeface(fono.getButtonTypeface());
        btClose.setOnClickListener(this);
        tvScore.setText(String.valueOf(score));
        return view;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btClose){
            dismiss();
            onNextLevelListener.completed();
        }
    }

    public void setOnNextLevelListener(Activity context, OnNextLevelListener listener){
        this.context = context;
        onNextLevelListener = listener;
    }

    public void setResult(int score){
        this.score = score;
    }
}
