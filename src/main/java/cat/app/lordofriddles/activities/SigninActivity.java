/*
 * Runs a two-step Facebook sign-in for the game. The login button first asks only for read
 * permission on the friends list. A GenericDialog that cannot be cancelled then explains why
 * publish permission is needed, and on confirm onDialogConfirm requests it through LoginManager.
 * The completed flag tells the two successful logins apart. After the second one, a Graph "me"
 * request fetches the profile, and GameData stores its id, five extra credits and today's date.
 * The activity then finishes, opening the leaderboard first when asked to. Login results reach the
 * callback only because onActivityResult forwards them to callbackManager.
 */
package cat.app.lordofriddles.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cat.app.lordofriddles.R;
import cat.app.lordofriddles.dialogs.GenericDialog;
import cat.app.lordofriddles.listeners.DialogListener;
import cat.app.lordofriddles.utils.FontsManager;
import cat.app.lordofriddles.utils.TimeUtils;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.util.Arrays;

import org.json.JSONObject;

public class SigninActivity extends AppCompatActivity implements  View.OnClickListener, DialogListener{

    private static final String  CLASS_TAG = "SigninActivity";
    /**
     * Created once in onCreate; both the login callback and onActivityResult depend on this same
     * instance.
     */
    CallbackManager callbackManager;
    GenericDialog genericDialog;
    /**
     * False until the first login success; from then on, successes take the profile-fetching
     * branch.
     */
    boolean completed = false;
    /**
     * Read from the starting intent; decides whether the leaderboard opens after sign-in and which
     * analytics attribute is sent.
     */
    boolean to_leaderboard;
    AccessTokenTracker accessTokenTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(CLASS_TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setTypeface(FontsManager.getInstance().getTextTypeface());
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        // Defaults to false when the intent carries no such extra.
        to_leaderboard = getIntent().getBooleanExtra("to_leaderboard", false);

        ImageView btBack = (ImageView) findViewById(R.id.btBack);
        btBack.setOnClickListener(this);

        // The token-change handler is empty; the tracker is stopped in onDestroy.
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken,
                                                       AccessToken currentAccessToken) {
            }
        };
        TextView tvSignin = (TextView) findViewById(R.id.tvSignin);
        tvSignin.setTypeface(FontsManager.getInstance().getTextTypeface());

        callbackManager = CallbackManager.Factory.create();
        LoginButton loginButton = (LoginButton) findViewById(R.id.btFbLogin);
        // Only read permission is requested here; publish permission comes later from
        // onDialogConfirm.
        loginButton.setReadPermissions("user_friends");

        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Uses the SDK's current token rather than the one inside loginResult.
                final AccessToken accessToken = AccessToken.getCurrentAccessToken();

                // First login only grants read permissions; the publish permission is asked next
                if (completed) {
                    GraphRequest request = GraphRequest.newMeRequest(
                            accessToken,
                            new GraphRequest.GraphJSONObjectCallback() {
                                @Override
                                public void onCompleted(
                                        JSONObject object,
                                        GraphResponse response) {
                                    // A failed request gives no profile: nothing is stored.
                                    if (object == null) {
                                        return;
                                    }
                                    Log.d(CLASS_TAG, object.optString("email"));
                                    Log.d(CLASS_TAG, object.optString("name"));
                                    Log.d(CLASS_TAG, object.optString("id"));
                                    // optString yields an empty string when the response has no
                                    // "id", and that value is stored as is.
                                    String uid = object.optString("id");
                                    String date = TimeUtils.getDateAsString();

                                    GameData gameData = new GameData(SigninActivity.this);
                                    gameData.setUserId(uid);
                                    // Each profile fetch that reaches this point adds five
                                    // credits.
                                    gameData.addCredit(5);
                                    gameData.setLastAccess(date);

                                    // The leaderboard is started before finish(), so it opens in
                                    // place of this screen rather than returning to the caller.
                                    if (to_leaderboard) {
                                        startActivity(new Intent(SigninActivity.this, LeaderboardActivity.class));
                                    }
                                    finish();
                                    CustomEvent customEvent = new CustomEvent("FB login");
                                    if (to_leaderboard) {
                                        customEvent.putCustomAttribute("for", "leaderboard");
                                    }
                                    else {
                                        customEvent.putCustomAttribute("for", "reward");
                                    }
                                    Answers.getInstance().logCustom(customEvent);
                                }
                            });
                    // Runs asynchronously; the activity stays open until onCompleted arrives.
                    request.executeAsync();
                }
                else {
                    // Set before the dialog is shown, so the success that follows the
                    // publish-permission login goes to the branch above.
                    completed = true;
                    genericDialog = new GenericDialog(SigninActivity.this);
                    // With no close button and cancelling disabled, confirm is the only way out,
                    // and it always leads to the publish request.
                    genericDialog.enableCloseButton(false);
                    genericDialog.setDialogListener(SigninActivity.this);
                    genericDialog.setTitle("Permessi richiesti");
                    genericDialog.setText("Ho bisogno del permesso di pubblicazione su Facebook per costruire la tua classifica, non impostare la visibilt\u00e0 su 'SOLO IO', altrimenti i tuoi amici non potranno vedere il tuo punteggio!\n Non pubblicher\u00f2 MAI niente senza il tuo permesso.");
                    genericDialog.setTextSize(14);
                    genericDialog.setCancelable(false);
                    genericDialog.setCanceledOnTouchOutside(false);
                    genericDialog.show();
                }
            }

            // Cancel and error do nothing; the user stays on the sign-in screen and can try again.
            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException exception) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the Facebook login result never reaches the callback registered
        // on the login button.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Stopped before super.onDestroy so the tracker does not outlive the activity.
        accessTokenTracker.stopTracking();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btBack) {
            finish();
        }
    }

    @Override
    public void onDialogConfirm(int id) {
        // Requests publish permission. Its result comes back through onActivityResult into the
        // same callback, where completed is now true.
        LoginManager.getInstance().logInWithPublishPermissions(SigninActivity.this, Arrays.asList("publish_actions"));
        genericDialog.dismiss();
    }
}
