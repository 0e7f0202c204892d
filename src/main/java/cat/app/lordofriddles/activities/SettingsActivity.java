/*
 * Settings screen with a sound toggle, a reset that rebuilds the riddle data for the current
 * level, and a tap-to-copy user ID. The sound flag lives in the "ilsignoredeglienigmi" preferences
 * under "sound_enabled". It is read in onCreate and rewritten on each toggle, while setSound only
 * updates the label.
 */
package cat.app.lordofriddles.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cat.app.lordofriddles.Database;
import cat.app.lordofriddles.R;
import cat.app.lordofriddles.models.Level;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String CLASS_TAG = "SettingsActivity";

    TextView tvSound;
    boolean soundEnabled;
    GameData gameData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(CLASS_TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);

        ImageView btBack = (ImageView)findViewById(R.id.btBack);
        btBack.setOnClickListener(this);

        tvSound = (TextView) findViewById(R.id.tvSound);
        // A missing preference counts as enabled, so sound starts ON when nothing has been stored
        // yet.
        soundEnabled = getSharedPreferences("ilsignoredeglienigmi", MODE_PRIVATE).getBoolean("sound_enabled", true);
        setSound(soundEnabled);

        findViewById(R.id.btReset).setOnClickListener(this);
        findViewById(R.id.btSound).setOnClickListener(this);

        gameData = new GameData(this);

        TextView tvID = (TextView) findViewById(R.id.tvID);
        tvID.setOnClickListener(this);
        String uid = gameData.getUserId();

        // With no user ID, tvID keeps the text from its layout.
        if ( uid != null) {
            tvID.setText(uid);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvID){
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Testo copiato negli appunti", gameData.getUserId());
            Toast.makeText(this,"ID utente copiato negli appunti",Toast.LENGTH_SHORT).show();
            clipboard.setPrimaryClip(clip);
        }
        // This check is not chained to the tvID check with else, but the ids differ, so a click
        // runs at most one branch.
        if ( v.getId() == R.id.btReset){

            //Reload riddles
            Database db = new Database(this);
            // Order of the reset: riddles are reloaded into the database and helps are reset
            // before the current level is rebuilt with prepare and written with saveLevel.
            db.open();
            db.reloadRiddles();
            db.close();

            //Reload Helps
            gameData.resetHelps();

            Level newlevel = new Level(this,gameData.getLevel(),false);
            newlevel.prepare();
            newlevel.saveLevel();
            Toast.makeText(this,"Problema risolto, adesso puoi tornare al gioco !",Toast.LENGTH_SHORT).show();
        }else if ( v.getId() == R.id.btSound)
        {
            SharedPreferences settings = getSharedPreferences("ilsignoredeglienigmi", MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // The assignment flips the field and stores the new value in one step, and commit
            // writes it synchronously before the label is updated.
            editor.putBoolean("sound_enabled", soundEnabled=!soundEnabled);
            editor.commit();

            setSound(soundEnabled);
        }else if ( v.getId() == R.id.btBack){
            finish();
        }
    }

    public void setSound(boolean enabled){
        if (enabled){
            // ARGB colors: opaque green for ON and opaque red for OFF.
            tvSound.setTextColor(0xFF00FF00);
            tvSound.setText("ON");
        }else{
            tvSound.setTextColor(0xFFFF0000);
            tvSound.setText("OFF");
        }
    }
}
