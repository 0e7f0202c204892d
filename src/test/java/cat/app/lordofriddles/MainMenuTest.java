/*
 * Robolectric tests of the main menu screen: the welcome text and play button that follow the
 * level, the screens its buttons and side drawer open, copying the user ID, and the daily bonus
 * dialogs and banner. The banner and bonus come from a config text served by a local HTTP server
 * that online() starts, and stopServer() tears down after each test. The semaphore decides how
 * many config requests the server answers, so a test can hold the first answer back while it
 * pauses and resumes the activity. Game state is read and written through GameData on the
 * inherited intro context.
 */
package cat.app.lordofriddles;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cat.app.lordofriddles.activities.GameActivity;
import cat.app.lordofriddles.activities.GameData;
import cat.app.lordofriddles.activities.LeadSelectionActivity;
import cat.app.lordofriddles.activities.LevelsActivity;
import cat.app.lordofriddles.activities.MainActivity;
import cat.app.lordofriddles.activities.SettingsActivity;
import cat.app.lordofriddles.activities.SigninActivity;

import com.facebook.AccessToken;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.Semaphore;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MainMenuTest extends AppTest {

    private HttpServer server;
    /**
     * Written by the test thread and read by the server's handler thread, so volatile makes a new
     * config seen by the next request.
     */
    private volatile String config;
    /**
     * Each request takes one permit before it answers. A hundred lets the server answer freely,
     * and draining it to zero makes every request wait until the test releases permits.
     */
    private final Semaphore answers = new Semaphore(100);
    /**
     * The value of http.proxyPort when the test object was built, put back after each test.
     */
    private final String noProxy = System.getProperty("http.proxyPort");

    @After
    public void stopServer() {
        // Puts the property back so HTTP in later tests is not sent to the port of this test's
        // server.
        System.setProperty("http.proxyPort", noProxy);
        if (server != null) {
            // A delay of zero stops the server at once, without waiting for open exchanges.
            server.stop(0);
        }
    }

    @Test
    public void welcomePlayAndLevelsFollowTheLevel() {
        // No active network. Play and levels work offline.
        network(null);
        // Level 1 is a new player: "Benvenuto" and "Inizia". Play opens the game, but levels only
        // shows an "Ops" dialog and starts nothing.
        MainActivity menu = menu(1, "Benvenuto", "Inizia");
        click(menu, R.id.btPlay);
        assertEquals(GameActivity.class.getName(), next(menu).getComponent().getClassName());
        click(menu, R.id.btLevels);
        assertEquals("Ops", dialogTitle());
        assertNull(next(menu));

        // At level 399 the levels button opens the level list.
        menu = menu(399, "Bentornato", "Continua");
        click(menu, R.id.btLevels);
        assertEquals(LevelsActivity.class.getName(), next(menu).getComponent().getClassName());

        // At level 400 play no longer opens the game but a store page whose id parameter is the
        // app's package.
        menu = menu(400, "Complimenti", "Controlla");
        click(menu, R.id.btPlay);
        Intent store = next(menu);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("cat.app.lordofriddles", store.getData().getQueryParameter("id"));
    }

    @Test
    public void menuShowsThePlayerAndOpensItsScreens() {
        NetworkInfo online = network(null);
        GameData data = new GameData(intro);
        data.addCredit(7);
        data.setUserId("1234567");
        // setup() runs the create, start and resume steps, so the menu reads the credits and user
        // ID saved just above.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, afterSplash()).setup();
        MainActivity menu = controller.get();
        assertEquals(String.valueOf(data.getCredit()), text(menu, R.id.tvCoins));
        assertEquals("ID UTENTE: 1234567", text(menu, R.id.tvUid));
        // Tapping the user ID puts the bare ID, without the label, on the clipboard and shows a
        // toast.
        click(menu, R.id.tvUid);
        ClipboardManager clipboard = (ClipboardManager) menu.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("1234567", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("ID utente copiato negli appunti", ShadowToast.getTextOfLatestToast());

        // The latest dialog at this point is "Diventa social". Its confirm button leads to
        // sign-in.
        assertEquals("Diventa social", dialogTitle());
        ShadowDialog.getLatestDialog().findViewById(R.id.btDialogConfirm).performClick();
        assertEquals(SigninActivity.class.getName(), next(menu).getComponent().getClassName());

        // Offline, the leaderboard button only shows a toast and starts no activity.
        click(menu, R.id.btLeaderboard);
        assertEquals("Collegati ad internet per poter vedere la classifica", ShadowToast.getTextOfLatestToast());
        assertNull(next(menu));
        network(online);
        click(menu, R.id.btLeaderboard);
        assertEquals(LeadSelectionActivity.class.getName(), next(menu).getComponent().getClassName());
        click(menu, R.id.btSettings);
        assertEquals(SettingsActivity.class.getName(), next(menu).getComponent().getClassName());

        DrawerLayout layout = (DrawerLayout) menu.findViewById(R.id.drawer_layout);
        ListView drawer = (ListView) menu.findViewById(R.id.left_drawer);
        click(menu, R.id.btMenu);
        assertTrue(drawer.getVisibility() == View.VISIBLE && layout.isDrawerOpen(drawer));
        // Clicking drawer item 1 opens the store page of another app and closes the drawer.
        drawer.performItemClick(drawer.getAdapter().getView(1, null, drawer), 1, 1);
        Intent other = next(menu);
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertEquals("cat.app.diariodeglienigmi", other.getData().getQueryParameter("id"));
        assertFalse(layout.isDrawerOpen(drawer));

        // A cancelled result with no data, for request code 64207, must not break the menu.
        shadowOf(menu).callOnActivityResult(64207, Activity.RESULT_CANCELED, null);
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        // After destroy and one idle pass, the main looper has no task left scheduled, so the menu
        // leaves no pending callbacks behind.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void dailyBonusBannerAndShareWithTheDailyRiddle() throws Exception {
        GameData data = new GameData(intro);
        int credits = data.getCredit();
        // With no permits, the first config request waits inside the handler.
        answers.drainPermits();
        ActivityController<MainActivity> controller = online(
                "DAILY_RIDDLE ON\nMSG:=Nuovi enigmi ogni settimana\nBUTTON:=Scopri\nACTION:=http://127.0.0.1/novita\n");
        // Pauses and resumes while that request is still held. Releasing one permit then lets a
        // single answer through.
        controller.pause().resume();
        answers.release();
        MainActivity menu = controller.get();
        View banner = menu.findViewById(R.id.layMsg);
        // Waits until the bonus lands, then restores the permits so later requests are not
        // blocked.
        waitFor(() -> data.getCredit() > credits);
        answers.release(100);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The credit rises by exactly one despite the extra resume, showing the daily bonus is
        // granted once.
        assertEquals(credits + 1, data.getCredit());
        assertEquals(String.valueOf(credits + 1), text(menu, R.id.tvCoins));
        assertEquals("Enigma del Giorno", dialogTitle());
        assertEquals("Nuovi enigmi ogni settimana", text(menu, R.id.tvBanner));
        assertEquals("Scopri", text(menu, R.id.btMsg));
        click(menu, R.id.btMsg);
        Intent open = next(menu);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://127.0.0.1/novita", open.getDataString());

        // Sharing the daily riddle from the "Enigma del Giorno" dialog brings the total to five
        // above the start.
        share(menu);
        assertEquals(credits + 5, data.getCredit());
        assertEquals(String.valueOf(credits + 5), text(menu, R.id.tvCoins));

        // A later resume fetches the config again and shows the banner, but grants no credit and
        // opens no new dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        controller.pause().resume();
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals(credits + 5, data.getCredit());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void dailyBonusWithoutDailyRiddleAndTheConfigRules() throws Exception {
        GameData data = new GameData(intro);
        int credits = data.getCredit();
        // With DAILY_RIDDLE OFF the dialog is "Bonus giornaliero". MSG:=NO keeps the banner
        // hidden.
        ActivityController<MainActivity> controller = online(
                "DAILY_RIDDLE OFF\nMSG:=NO\nBUTTON:=Scopri\nACTION:=http://127.0.0.1/novita\n");
        MainActivity menu = controller.get();
        // The config arrives on another thread, so the test polls until a dialog appears.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Bonus giornaliero", dialogTitle());
        View banner = menu.findViewById(R.id.layMsg);
        assertEquals(View.GONE, banner.getVisibility());
        share(menu);
        // Sharing from this dialog leaves the total three above the start.
        assertEquals(credits + 3, data.getCredit());

        // No DAILY_RIDDLE line, and BUTTON comes before MSG. The banner shows the message, but the
        // button text stays empty.
        config = "BUTTON:=Scopri\nMSG:=Solo testo\nACTION:=http://127.0.0.1/novita\n";
        controller.pause().resume();
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals("Solo testo", text(menu, R.id.tvBanner));
        assertEquals("", text(menu, R.id.btMsg));
    }

    /**
     * Saves the level, starts a fresh menu, and checks the welcome text and play label that level
     * gives.
     */
    private MainActivity menu(int level, String welcome, String play) {
        new GameData(intro).setLevel(level);
        MainActivity menu = start(MainActivity.class);
        assertEquals(welcome, text(menu, R.id.tvWelcome));
        assertEquals(play, text(menu, R.id.btPlay));
        return menu;
    }

    /**
     * Port 0 lets the system pick a free loopback port. Each request blocks for a permit, then
     * returns the current config as UTF-8 with its exact byte length.
     */
    private ActivityController<MainActivity> online(String text) throws Exception {
        config = text;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            answers.acquireUninterruptibly();
            byte[] body = config.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Points http.proxyPort at the chosen port. stopServer() restores it.
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        // Sets a current access token before the menu is built.
        AccessToken.setCurrentAccessToken(new AccessToken("42", "Anna"));
        return Robolectric.buildActivity(MainActivity.class, afterSplash()).setup();
    }

    /**
     * Confirms the latest dialog, expects a share started with request code 64207, and answers it
     * with RESULT_OK and an empty intent.
     */
    private static void share(MainActivity menu) {
        ShadowDialog.getLatestDialog().findViewById(R.id.btDialogConfirm).performClick();
        ShadowActivity.IntentForResult share = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(64207, share.requestCode);
        shadowOf(menu).receiveResult(share.intent, Activity.RESULT_OK, new Intent());
    }

    /**
     * Polls up to 2000 times, 5 ms apart, about ten seconds in all. Each round idles the main
     * looper so results posted from background threads can run.
     */
    private static void waitFor(BooleanSupplier shown) throws InterruptedException {
        for (int i = 0; !shown.getAsBoolean(); i++) {
            assertTrue("config not received", i < 2000);
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Swaps the active network info, where null means offline, and returns the one it replaced.
     */
    private NetworkInfo network(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) intro.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo before = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(info);
        return before;
    }

    /**
     * Returns null when no activity was started. Each call removes the intent it returns.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String dialogTitle() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogTitle)).getText().toString();
    }
}
