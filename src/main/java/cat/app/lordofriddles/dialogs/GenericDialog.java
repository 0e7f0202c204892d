/*
 * A reusable message dialog with a confirm button and a dismiss button, drawn with no title bar on
 * a transparent window. Callers set the title and text through the setters, can hide the dismiss
 * button or the whole confirm row, and register a DialogListener. Confirm calls onDialogConfirm(0)
 * on that listener and then closes the dialog; dismiss only closes it.
 */
package cat.app.lordofriddles.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cat.app.lordofriddles.R;
import cat.app.lordofriddles.listeners.DialogListener;

public class GenericDialog extends Dialog implements View.OnClickListener {

    TextView tvTitle, tvText;
    String title, text;
    DialogListener dialogListener;
    LinearLayout layBottom;
    Button btDismiss, btConfirm;

    public GenericDialog(Context context) {
        super(context);
        // Must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_generic);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        layBottom = (LinearLayout)findViewById(R.id.layBottom);
        tvTitle = (TextView) findViewById(R.id.tvDialogTitle);
        tvText = (TextView) findViewById(R.id.tvDialogText);
        btDismiss = (Button) findViewById(R.id.btDialogDismiss);
        btConfirm = (Button) findViewById(R.id.btDialogConfirm);

        btConfirm.setOnClickListener(this);
        btDismiss.setOnClickListener(this);
    }

    public void enableCloseButton(boolean flag){
        if (flag)
            btDismiss.setVisibility(View.VISIBLE);
        else
            btDismiss.setVisibility(View.GONE);
    }

    /**
     * Hides the bottom layout together with the confirm button, so no empty row is left.
     */
    public void enableButton(boolean flag){
        if (flag) {
            btConfirm.setVisibility(View.VISIBLE);
            layBottom.setVisibility(View.VISIBLE);
        }
        else {
            btConfirm.setVisibility(View.GONE);
            layBottom.setVisibility(View.GONE);
        }
    }

    public void setDialogListener(DialogListener dl){
        this.dialogListener = dl;
    }

    public void setTitle(String title){
        tvTitle.setText(title);
    }

    public void setText(String text){
        tvText.setText(text);
    }

    public void setTextSize(int size){
        tvText.setTextSize(size);
    }

    public void setButtonText(String text){
        btConfirm.setText(text);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btDialogConfirm){
            // The listener is used without a null check, so setDialogListener must be called
            // before confirm can be pressed. The id passed is always 0.
            dialogListener.onDialogConfirm(0);
            this.dismiss();
        }
        else if (id == R.id.btDialogDismiss){
            this.dismiss();
        }
    }
}
