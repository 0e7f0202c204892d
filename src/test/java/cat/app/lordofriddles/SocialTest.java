/*
 * Robolectric tests of Facebook sign-in and the leaderboards. Sign-in asks first for user_friends,
 * then after a "Permessi richiesti" dialog for publish_actions; only the second OK result stores
 * the user, adds credits and, when asked, opens the leaderboard. The selection screen sends
 * players without a token to sign-in and passes level and score to the global board. postScore()
 * stores scores through GraphRequest that the friends board then lists highest first.
 */
package cat.app.lordofriddles;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cat.app.lordofriddles.activities.GameData;
import cat.app.lordofriddles.activities.LeadSelectionActivity;
import cat.app.lordofriddles.activities.LeaderboardActivity;
import cat.app.lordofriddles.activities.SigninActivity;
import cat.app.lordofriddles.models.Leader;
import cat.app.lordofriddles.utils.Constants;
import cat.app.lordofriddles.utils.TimeUtils;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SocialTest extends AppTest {

    /**
     * The result intent a login returns, carrying the user's ID and name as extras.
     */
    private static Intent login(String id, String name) {
        return new Intent().putExtra(LoginManager.EXTRA_USER_ID, id).putExtra(LoginManager.EXTRA_USER_NAME, name);
    }

    /**
     * Takes the next activity started for a result and checks it is a login asking for the given
     * permission.
     */
    private static ShadowActivity.IntentForResult loginStarted(Activity a, String permission) {
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(LoginManager.REQUEST_CODE, r.requestCode);
        assertTrue(r.intent.getStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS).contains(permission));
        return r;
    }

    @Test
    public void facebookSignInStoresUserRewardsAndOpensLeaderboard() {
        SigninActivity a = start(SigninActivity.class,
                new Intent(intro, SigninActivity.class).putExtra("to_leaderboard", true));
        GameData data = new GameData(a);
        int credits = data.getCredit();
        a.findViewById(R.id.btFbLogin).performClick();
        // A cancelled first login shows no dialog.
        shadowOf(a).receiveResult(loginStarted(a, "user_friends").intent, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        assertNull(ShadowDialog.getLatestDialog());

        // An OK first login only opens the permissions dialog. Confirming closes it and asks for
        // publish_actions, with nothing stored and no credits added yet.
        a.findViewById(R.id.btFbLogin).performClick();
        shadowOf(a).receiveResult(loginStarted(a, "user_friends").intent, Activity.RESULT_OK, login("fb42", "Mario Rossi"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Permessi richiesti", ((TextView) dialog.findViewById(R.id.tvDialogTitle)).getText().toString());
        dialog.findViewById(R.id.btDialogConfirm).performClick();
        assertFalse(dialog.isShowing());
        Intent publish = loginStarted(a, "publish_actions").intent;
        assertNull(data.getUserId());
        assertEquals(credits, data.getCredit());

        // The second OK result stores the user ID, adds 5 credits and records today's access.
        // Because of to_leaderboard it opens the leaderboard and finishes.
        shadowOf(a).receiveResult(publish, Activity.RESULT_OK, login("fb42", "Mario Rossi"));
        ShadowLooper.idleMainLooper();
        assertEquals("fb42", data.getUserId());
        assertEquals(credits + 5, data.getCredit());
        assertEquals(TimeUtils.getDateAsString(), data.getLastAccess());
        assertEquals(LeaderboardActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());

        SigninActivity b = start(SigninActivity.class);
        b.findViewById(R.id.btFbLogin).performClick();
        shadowOf(b).receiveResult(loginStarted(b, "user_friends").intent, Activity.RESULT_OK, login("fb7", "Luca"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btDialogConfirm).performClick();
        shadowOf(b).receiveResult(loginStarted(b, "publish_actions").intent, Activity.RESULT_OK, login("fb7", "Luca"));
        ((Map<?, ?>) ReflectionHelpers.getStaticField(GraphRequest.class, "USERS")).remove("fb7");
        ShadowLooper.idleMainLooper();
        assertEquals("fb42", data.getUserId());
        assertEquals(credits + 5, data.getCredit());
        assertFalse(b.isFinishing());
    }

    @Test
    public void leaderboardChoiceSignsInOrOpensFriendsAndGlobal() {
        LeadSelectionActivity a = start(LeadSelectionActivity.class);
        // Without a current access token, the friends button sends the player to sign-in with
        // to_leaderboard set.
        a.findViewById(R.id.btLeadFriends).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(SigninActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(i.getBooleanExtra("to_leaderboard", false));

        AccessToken.setCurrentAccessToken(new AccessToken("fb1", "Anna"));
        a.findViewById(R.id.btLeadFriends).performClick();
        assertEquals(LeaderboardActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        GameData data = new GameData(a);
        data.setLevel(12);
        data.setScore(340);
        // The global button starts an activity for a result carrying the saved level and score as
        // long extras, shows a toast and finishes.
        a.findViewById(R.id.btLeadGlobal).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(12, r.intent.getLongExtra(a.getString(R.string.leaderboard_level), -1));
        assertEquals(340, r.intent.getLongExtra(a.getString(R.string.leaderboard_score), -1));
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    /**
     * Makes the given user current, posts the level as their score to /me/scores, then idles so
     * the async request completes.
     */
    private static void postScore(String id, String name, int level) {
        AccessToken.setCurrentAccessToken(new AccessToken(id, name));
        Bundle params = new Bundle();
        params.putInt("score", level);
        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/scores", params, HttpMethod.POST, null).executeAsync();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void friendsLeaderboardListsScoresHighestFirstAndInvites() {
        postScore("lb-mario", "Mario Rossi", 27);
        postScore("lb-anna", "Anna", 731);
        LeaderboardActivity a = start(LeaderboardActivity.class);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, a.findViewById(R.id.layLoading).getVisibility());
        ListView list = (ListView) a.findViewById(R.id.listLeader);
        // Both players are searched for by ID rather than at fixed positions, because the list may
        // hold other entries.
        int anna = -1, mario = -1;
        for (int p = 0; p < list.getAdapter().getCount(); p++) {
            String id = ((Leader) list.getAdapter().getItem(p)).getId();
            if (id.equals("lb-anna")) anna = p;
            if (id.equals("lb-mario")) mario = p;
        }
        // Anna's 731 ranks above Mario's 27. Her row gets the last ranking title and his gets
        // title 2.
        assertTrue(anna >= 0 && anna < mario);
        assertRow(list, anna, "Anna", 731, Constants.RANKING.length - 1);
        assertRow(list, mario, "Mario", 27, 2);

        a.findViewById(R.id.btInvite).performClick();
        // The invite button starts an activity for a result with request code 64213.
        assertEquals(64213, shadowOf(a).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void leaderboardOutlivesAFailedRequestAndAStrayResult() {
        // With no scores posted here, the board still hides its loading view and shows an empty
        // list.
        LeaderboardActivity a = start(LeaderboardActivity.class);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, a.findViewById(R.id.layLoading).getVisibility());
        assertEquals(0, ((ListView) a.findViewById(R.id.listLeader)).getAdapter().getCount());
        // A cancelled invite result does not close the leaderboard.
        shadowOf(a).callOnActivityResult(64213, Activity.RESULT_CANCELED, null);
        assertFalse(a.isFinishing());
    }

    /**
     * Builds the row view at position p and checks its 1-based position, name, level and ranking
     * title from Constants.RANKING.
     */
    private static void assertRow(ListView list, int p, String name, int level, int rank) {
        View row = list.getAdapter().getView(p, null, list);
        assertEquals(String.valueOf(p + 1), ((TextView) row.findViewById(R.id.tvPosition)).getText().toString());
        assertEquals(name, ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        assertEquals(String.valueOf(level), ((TextView) row.findViewById(R.id.tvLevel)).getText().toString());
        assertEquals(Constants.RANKING[rank], ((TextView) row.findViewById(R.id.tvScore)).getText().toString());
    }
}
