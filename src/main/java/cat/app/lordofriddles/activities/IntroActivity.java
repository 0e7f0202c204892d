package cat.app.lordofriddles.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import cat.app.lordofriddles.BootReceiver;
import cat.app.lordofriddles.Database;
import cat.app.lordofriddles.MyGoogleApiClient;
import cat.app.lordofriddles.R;
import cat.app.lordofriddles.models.Level;
import cat.app.lordofriddles.utils.FontsManager;
import cat.app.lordofriddles.utils.SoundManager;

import com.crashlytics.android.Crashlytics;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.FacebookSdk;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.onesignal.OneSignal;

import io.fabric.sdk.android.Fabric;

/**
 * Splash screen that sets up libraries, runs one-off migrations when the stored version code is
 * lower than the installed one, then fades out and opens MainActivity.
 */
public class IntroActivity extends AppCompatActivity implements
        GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks {

    static final String CLASS_TAG = "IntroActivity";

    GoogleApiClient mGoogleApiClient;
    MyGoogleApiClient myGoogleApiClient;
    /**
     * When true, the upgrade block runs on every launch, even if the version has not changed.
     */
    private static boolean TEST = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // fabric crashlytics analytics
        Fabric.with(this, new Crashlytics());

        // set layout
        setContentView(R.layout.intro_activity);

        FacebookSdk.sdkInitialize(getApplicationContext());

        // get data from OneSignal
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String registrationId) {
                Log.d("debug", "User:" + userId);
                if (registrationId != null)
                    Log.d("debug", "registrationId:" + registrationId);
            }
        });

        // get preference instance
        SharedPreferences sharedPreferences = getSharedPreferences("ilsignoredeglienigmi", MODE_PRIVATE);
        // get stored version code
        int version = sharedPreferences.getInt("version_code", 0);

        // animate logo
        YoYo.with(Techniques.FadeIn).duration(500).playOn(findViewById(R.id.imgLogo));

        // save FontsManager static instance
        FontsManager fontsManager = new FontsManager();
        // Set up here before any later screen calls FontsManager.getInstance().
        fontsManager.init(IntroActivity.this);

        // save SoundManager static instance
        SoundManager soundManager = new SoundManager();
        soundManager.init(IntroActivity.this);

        // create database and open it
        Database db = new Database(IntroActivity.this);
        db.open();

        // Set when riddles were just loaded for a new install, so the upgrade branch skips the
        // reload and the upgrade bonus.
        boolean downloaded = false;

        // schedule notification
        setDailyNotification();

        // insert riddles only in case of first time installation
        if (db.isEmpty()){

            // load riddles
            db.loadRiddles();
            // set downloaded true to prevent another download
            downloaded = true;
        }
        else if(version <= 23){

            // fix riddles of old versions
            db.fixRiddles();
        }

        // evaluate version code to manage the version code updates
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int verCode = pInfo.versionCode;

            // if stored version code is less than current version code or
            // debug version then add custom code below
            if (version < verCode || TEST)  {

                // if updated changed version number in shared preference
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Written before the riddle work, so if that work throws, it is not tried again on
                // the next launch.
                editor.putInt("version_code", verCode);

                // reset the free help
                editor.remove("help_free_used");
                editor.putBoolean("help_free_used", false);

                // commit() stores these values before the GameData calls below read the same file.
                editor.commit();

                // if already downloaded riddles, for example first installation cause downloaded = true
                // then do not download riddles again
                if(!downloaded){

                    // reload riddles
                    db.reloadRiddles();

                    GameData gameData = new GameData(IntroActivity.this);

                    // add some credit to existing users
                    gameData.addCredit(5);

                    // reset helps
                    gameData.resetHelps();

                    // if a new riddle is added the compute level again
                    // create level, it will prepare helps and riddle list
                    Level newlevel = new Level(IntroActivity.this, gameData.getLevel(), false);
                    // prepare() must run before saveLevel(), so the level is saved from the
                    // reloaded riddle list.
                    newlevel.prepare();

                    // level omit prepared riddle with more than 1 word answer
                    // so we need to update current level completation
                    newlevel.saveLevel();
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // always
        db.close();
        GameData gameData = new GameData(IntroActivity.this);
        if (gameData.isPremium()) {
            Toast.makeText(IntroActivity.this, "Premium User", Toast.LENGTH_SHORT).show();
        }
        // call the animation
        new Handler().postDelayed(animOut, 2000);
    }

    public void setDailyNotification(){

        // schedule daily notification alarm
        BootReceiver.scheduleAlarms(IntroActivity.this);
    }

    Runnable startApp = new Runnable() {
        @Override
        public void run() {
            Intent i = new Intent(IntroActivity.this, MainActivity.class);
            startActivity(i);
            // Finishing takes the splash off the back stack, so Back does not return to it.
            finish();
        }
    };

    Runnable animOut = new Runnable() {
        @Override
        public void run() {

            YoYo.with(Techniques.FadeOut).duration(500).playOn(findViewById(R.id.imgLogo));

            new Handler().postDelayed(startApp, 400);
        }
    };


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        int errorCode = connectionResult.getErrorCode();

        Log.d("onConnectionFailed", String.valueOf(errorCode));
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(CLASS_TAG, "onStart");
    }

    // This is called when an activity returns (login activity)
    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        Log.d(CLASS_TAG, "onActivityResult");
        // Connects only if no connection attempt is already in progress.
        if(!myGoogleApiClient.getClient().isConnecting()) {
            Log.d(CLASS_TAG, "GoogleApiClient Connecting...");
            myGoogleApiClient.connect();
        }
    }
    @Override
    public void onConnected(Bundle bundle) {
        Log.d(CLASS_TAG, "onConnected");
        Toast.makeText(this, "onConnected", Toast.LENGTH_SHORT).show();

        // call the animation
        new Handler().postDelayed(animOut, 2000);
    }
    @Override
    public void onConnectionSuspended(int i) {
        Toast.makeText(this, "onConnectionSuspended", Toast.LENGTH_SHORT).show();
    }
}
