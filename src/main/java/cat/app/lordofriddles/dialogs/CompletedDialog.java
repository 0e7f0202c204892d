/*
 * Inflates the completed layout into a window with a transparent background, sets the shared fonts
 * on the title and close button, and writes the score into its text view once. setResult therefore
 * has to run before the view is created, since a later call leaves the shown number unchanged.
 */
package cat.app.lordofriddles.dialogs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cat.app.lordofriddles.R;
import cat.app.lordofriddles.utils.FontsManager;

/**
 * Shown when the last level is solved: it shows the total score, and its button closes the game
 * through the listener's completed(). Style, back key and listener are ResultDialog's.
 */
public class CompletedDialog extends ResultDialog {

    Button btClose;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_completed, container);
        // Clears the window's own background so only the layout's drawing shows around the
        // content.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        FontsManager fontsManager = FontsManager.getInstance();
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        TextView tvScore = (TextView) view.findViewById(R.id.tvScore);
        btClose = (Button) view.findViewById(R.id.btClose);
        tvTitle.setTypeface(fontsManager.getTextTypeface());
        btClose.setTypeface(fontsManager.getButtonTypeface());
        btClose.setOnClickListener(this);
        tvScore.setText(String.valueOf(score));
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the close button reacts; the dialog is dismissed before completed() is called on
        // the listener.
        if(v.getId() == R.id.btClose){
            dismiss();
            onNextLevelListener.completed();
        }
    }

    public void setResult(int score){
        this.score = score;
    }
}
