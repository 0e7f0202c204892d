package cat.app.lordofriddles;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import cat.app.lordofriddles.activities.IntroActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start, with Robolectric as the host: launches IntroActivity, lets its splash run,
 * starts the activity it asked for and prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // The device's "animations off" setting: the menu's looping animations would keep the
        // host's main looper busy for ever.
        ValueAnimator.setDurationScale(0);
        Activity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // Moves the main looper clock three seconds forward so delayed splash work runs.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(intro).getNextStartedActivity();
        // Starts whichever activity the intro asked for, with its own intent, so extras carry
        // over.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(type, next).setup().get();

        // The database is opened on the main screen's context and closed once the count is
        // printed.
        Database db = new Database(main);
        db.open();
        System.out.println("Enigmi nel database: " + db.RiddlesCount());
        db.close();
        System.out.println(((TextView) main.findViewById(R.id.tvWelcome)).getText());
        System.out.println("Pulsante: " + ((TextView) main.findViewById(R.id.btPlay)).getText());
        System.out.println("Crediti: " + ((TextView) main.findViewById(R.id.tvCoins)).getText());
    }
}
