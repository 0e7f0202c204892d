/*
 * Drives the credit flows of the game screen: buying packs and premium through a billing service
 * the test binds, claiming free bonuses, and sharing or asking for help. Each test first calls
 * startGame, which sets game and data for every helper. noCredit resets the balance to 2, and open
 * goes through it, so each expected total starts from 2, e.g. 2 + 100 = 102.
 */
package cat.app.lordofriddles;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation.ActivityResult;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cat.app.lordofriddles.activities.GameActivity;
import cat.app.lordofriddles.activities.GameData;
import cat.app.lordofriddles.dialogs.FreeDialog;

import com.android.vending.billing.StandInStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class CreditsTest extends AppTest {

    private GameActivity game;
    private GameData data;

    /**
     * Registers the store as the service for the billing bind intent before the activity starts,
     * so a bind for that intent reaches it; idling then delivers the connection and what it posts.
     */
    private void startGame(StandInStore store) {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "Billing"), store);
        game = start(GameActivity.class, new Intent(app, GameActivity.class));
        ShadowLooper.idleMainLooper();
        data = new GameData(game);
    }

    /** With 2 credits a tip help opens the no-credit dialog. */
    private Dialog noCredit() {
        // Spends whatever is above 2, leaving exactly 2 from any balance; the tip costs 5 (see
        // GameTest), so the click opens the no-credit dialog instead of the tip.
        data.spendCredit(data.getCredit() - 2);
        game.findViewById(R.id.btHelpTip).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Each call goes through noCredit, so the balance is back at 2 before every purchase or bonus.
     */
    private Dialog open(int button) {
        noCredit().findViewById(button).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Builds each row from the adapter rather than from laid-out children, so every row is read,
     * on screen or not.
     */
    private static List<String> rows(Dialog dialog, int text) {
        ListView list = (ListView) dialog.findViewById(R.id.listPack);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(text)).getText().toString());
        }
        return rows;
    }

    private static void click(Dialog dialog, int row) {
        ListView list = (ListView) dialog.findViewById(R.id.listPack);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
    }

    /**
     * Purchases start through an intent sender (see getLastIntentSenderRequest), so their result
     * is handed straight to onActivityResult.
     */
    private void deliver(int request, ActivityResult result) {
        shadowOf(game).callOnActivityResult(request, result.getResultCode(), result.getResultData());
    }

    /**
     * Checks the request code of the next activity started for a result, then answers it with the
     * given code and an empty intent.
     */
    private void deliver(int request, int code) {
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(request, started.requestCode);
        shadowOf(game).receiveResult(started.intent, code, new Intent());
    }

    @Test
    public void buyPacks() {
        StandInStore store = new StandInStore(RuntimeEnvironment.getApplication())
                .addProduct("creditspack_1", "0,89 EUR", "10").addProduct("creditspack_2", "1,49 EUR", "100")
                .addProduct("premium", "4,99 EUR", "premium");
        startGame(store);
        // OK opens the pack list, which shows the two credit packs but not premium.
        Dialog buy = open(R.id.btOk);
        assertEquals(Arrays.asList("10 crediti", "100 crediti"), rows(buy, R.id.tvCredits));
        assertEquals(Arrays.asList("0,89 EUR", "1,49 EUR"), rows(buy, R.id.btCredits));

        click(buy, 1);
        assertEquals(1001, shadowOf(game).getLastIntentSenderRequest().requestCode);
        // Row 1 is the 100-credit pack; its result arrives before the store marks it paid, so the
        // balance stays 2, yet the dialog closes.
        deliver(1001, store.purchaseResult("creditspack_2"));
        assertEquals(2, data.getCredit());
        assertFalse(buy.isShowing());

        click(open(R.id.btOk), 1);
        // Once marked paid, the same result adds 100 to the reset 2.
        store.markPaid("creditspack_2");
        deliver(1001, store.purchaseResult("creditspack_2"));
        assertEquals(102, data.getCredit());
        // The store then lists no owned purchase, so the pack was consumed, and buying credits
        // leaves premium off.
        assertTrue(store.getPurchases(3, game.getPackageName(), "inapp", null)
                .getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty());
        assertFalse(data.isPremium());

        // Premium is bought from the store directly, not through the dialog; it adds 50 (102 to
        // 152) and turns premium on.
        store.getBuyIntent(3, game.getPackageName(), "premium", "inapp", null);
        store.markPaid("premium");
        deliver(1001, store.purchaseResult("premium"));
        assertEquals(152, data.getCredit());
        assertTrue(data.isPremium());
    }

    /**
     * The free dialog lists four bonuses; the three claimed here pay 5 each and then leave the
     * list, and with none left the no-credit dialog hides its bonus button.
     */
    @Test
    public void freeBonuses() {
        startGame(new StandInStore(RuntimeEnvironment.getApplication()));
        Dialog free = open(R.id.btBonus);
        assertEquals(Arrays.asList("Invita almeno 5 amici", "Mi piace alla pagina del Signore degli Enigmi",
                "Vota il Signore degli Enigmi", "Condividi l'enigma del giorno"), rows(free, R.id.tvCredits));

        // Row 1 opens the page and pays at once, without any result: 2 + 5 = 7.
        click(free, 1);
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(Uri.parse("https://www.facebook.com/ExampleRiddlesPage"), page.getData());
        assertEquals(7, data.getCredit());
        assertFalse(rows(new FreeDialog(game, game), R.id.tvCredits).contains("Mi piace alla pagina del Signore degli Enigmi"));

        String[] daily = {"Invita almeno 5 amici", "Condividi l'enigma del giorno"};
        for (int i = 0; i < 2; i++) {
            free = open(R.id.btBonus);
            int row = rows(free, R.id.tvCredits).indexOf(daily[i]);
            click(free, row);
            // The two daily bonuses answer request codes 64213 and 64207; a cancelled result pays
            // nothing and only the retry with OK pays.
            deliver(64213 - i * 6, Activity.RESULT_CANCELED);
            assertEquals(2, data.getCredit());
            click(free, row);
            deliver(64213 - i * 6, Activity.RESULT_OK);
            assertEquals(7, data.getCredit());
            assertFalse(rows(new FreeDialog(game, game), R.id.tvCredits).contains(daily[i]));
        }
        assertEquals(View.VISIBLE, noCredit().findViewById(R.id.btBonus).getVisibility());
        // Row 0 is now the vote, the only bonus left, so claiming it empties the list.
        click(open(R.id.btBonus), 0);
        assertEquals(View.GONE, noCredit().findViewById(R.id.btBonus).getVisibility());
    }

    /**
     * Each share button checks for its target package: when it is missing, the button only toasts;
     * once installed, it sends a JPEG with help text to that package.
     */
    @Test
    public void shareAndAsk() {
        startGame(new StandInStore(RuntimeEnvironment.getApplication()));
        int[] buttons = {R.id.btShareFb, R.id.btShareWhatsapp, R.id.btShareMessenger};
        String[] apps = {"com.facebook.katana", "com.whatsapp", "com.facebook.orca"};
        for (int i = 0; i < 3; i++) {
            ShadowToast.reset();
            game.findViewById(buttons[i]).performClick();
            assertEquals("A quante pare non hai installato questa app", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(game).getNextStartedActivity());

            PackageInfo info = new PackageInfo();
            info.packageName = apps[i];
            shadowOf(game.getPackageManager()).installPackage(info);
            game.findViewById(buttons[i]).performClick();
            Intent share = shadowOf(game).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals("image/jpeg", share.getType());
            assertEquals(apps[i], share.getPackage());
            assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Aiutami a risolvere questo enigma"));
            assertEquals(Uri.parse("file:///sdcard/tmp_file.jpg"), share.getParcelableExtra(Intent.EXTRA_STREAM));
        }

        game.findViewById(R.id.btHelpFb).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Serve aiuto?", ((TextView) ask.findViewById(R.id.tvDialogTitle)).getText().toString());
        ask.findViewById(R.id.btDialogConfirm).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(game).getNextStartedActivity().getAction());

        int credits = data.getCredit();
        game.findViewById(R.id.btInvite).performClick();
        // Cleared after the click, so log entry 0 under the tag belongs to the delivered result.
        ShadowLog.clear();
        deliver(64213, Activity.RESULT_OK);
        // An invite sent from the game screen pays nothing even with OK, unlike the invite bonus
        // of the free dialog.
        assertEquals(credits, data.getCredit());
        assertTrue(ShadowLog.getLogsForTag("Answers").get(0).msg.contains("reward=no"));
    }
}
