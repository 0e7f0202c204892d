package cat.app.lordofriddles.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import cat.app.lordofriddles.R;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.AccessToken;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.google.example.games.basegameutils.BaseGameUtils;

/**
 * Chooses between the Facebook friends leaderboard and the Google Play Games global leaderboards.
 */
public class LeadSelectionActivity extends AppCompatActivity implements
        View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /* Request code used to invoke sign in user interactions. */
    private static final int RC_SIGN_IN = 9001;
    // Request code to use when launching the resolution activity
    private static final int RC_RESOLVE = 5000;
    // Request code to use when showing leaderboards UI
    private static final int RC_UNUSED = 5001;

    /**
     * Log tag for this activity.
     */
    private static final String CLASS_TAG = "LeadSelectionActivity";

    GoogleApiClient mGoogleApiClient;

    // Has the user clicked the sign-in button?
    private boolean mSignInClicked = false;
    // Set to true to automatically start the sign in flow when the Activity starts.
    // Set to false to require the user to click the button in order to sign in.
    private boolean mAutoStartSignInFlow = true;

    // Set to true while resolving a connection failure
    private boolean mResolvingConnectionFailure = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(CLASS_TAG, "onCreate");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leadselect);

        findViewById(R.id.btBack).setOnClickListener(this);

        LinearLayout btLeadFriends  = (LinearLayout)findViewById(R.id.btLeadFriends);
        LinearLayout btLeadGlobal  = (LinearLayout)findViewById(R.id.btLeadGlobal);

        btLeadFriends.setOnClickListener(this);
        btLeadGlobal.setOnClickListener(this);

        // Create the Google Api Client with access to Plus and Games
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_LOGIN)
                .addApi(Games.API)
                .addScope(Games.SCOPE_GAMES)
                .build();
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.btBack:

                finish();
                break;

            case R.id.btLeadFriends:

                // open the sign in activity
                Intent intent;
                // get the facebook AcessToken
                AccessToken fbToken = AccessToken.getCurrentAccessToken();
                // check if token exists (is logged in)
                if(fbToken != null){
                    intent = new Intent(LeadSelectionActivity.this, LeaderboardActivity.class);
                }
                else{
                    intent = new Intent(this, SigninActivity.class);
                    intent.putExtra("to_leaderboard", true);
                }
                startActivity(intent);
                break;

            case R.id.btLeadGlobal:

                // start the sign in flow, the leaderboards are opened once connected
                mSignInClicked = true;
                mGoogleApiClient.connect();
                break;
        }
    }
    @Override
    protected void onStart() {

        super.onStart();

        Log.d(CLASS_TAG, "onStart");
    }

    @Override
    protected void onDestroy() {
        mGoogleApiClient.disconnect();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.d(CLASS_TAG, "onActivityResult");

        // Clears both flags so a later failure can start sign-in again.
        if (requestCode == RC_SIGN_IN) {
            mSignInClicked = false;
            mResolvingConnectionFailure = false;
            if (resultCode == RESULT_OK) {
                mGoogleApiClient.connect();
            } else {
                // Bring up an error dialog to alert the user that sign-in failed
                BaseGameUtils.showActivityResultError(this, requestCode, resultCode, R.string.signin_other_error);
            }
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d("GameService", "onConnect");

        // get game data instance
        GameData gameData = new GameData(this);

        // submit the score based on sharedpreferences values
        Games.Leaderboards.submitScore(mGoogleApiClient, getString(R.string.leaderboard_level), gameData.getLevel());
        Games.Leaderboards.submitScore(mGoogleApiClient, getString(R.string.leaderboard_score), gameData.getScore());

        // open the leaderboard
        startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mGoogleApiClient), RC_UNUSED);

        // log to fabric
        Answers.getInstance().logCustom(new CustomEvent("Leaderboard viewed")
                .putCustomAttribute("type", "global"));

        Toast.makeText(this, "Per vedere la classifica globale premi 'TUTTI' in alto a destra", Toast.LENGTH_LONG).show();

        // Finishes this screen right after launching the leaderboards, so its RC_UNUSED result is
        // never handled here.
        finish();

    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d("GameService", "onConnectionSuspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(CLASS_TAG, "onConnectionFailed(): attempting to resolve");
        // While a resolution is already in progress, a second failure is only logged.
        if (mResolvingConnectionFailure) Log.d(CLASS_TAG, "onConnectionFailed(): already resolving");

        // Don't launch the sign-in intent unless auto start is on or the user asked to sign in
         else if (mSignInClicked || mAutoStartSignInFlow) {
            // Turned off before resolving, so auto sign-in is tried at most once in this activity.
            mAutoStartSignInFlow = false;
            mSignInClicked = false;
            mResolvingConnectionFailure = true;

            // Attempt to resolve the connection failure using BaseGameUtils.
            if (!BaseGameUtils.resolveConnectionFailure(this, mGoogleApiClient, connectionResult, RC_SIGN_IN, getString(R.string.signin_other_error)))
               mResolvingConnectionFailure = false;
        }
    }
}
