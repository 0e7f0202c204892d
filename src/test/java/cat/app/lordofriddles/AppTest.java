package cat.app.lordofriddles;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cat.app.lordofriddles.activities.IntroActivity;

import com.facebook.AccessToken;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a player does (IntroActivity: fonts, sounds, riddle database) before each
 * test, signed out of Facebook, with the device's animations off.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected IntroActivity intro;

    @Before
    public void startApp() {
        // The menu's looping animations would otherwise keep the main looper busy for ever.
        ValueAnimator.setDurationScale(0);
        // Clears any Facebook session left over from an earlier test.
        AccessToken.setCurrentAccessToken(null);
        intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
    }

    /** Lets the splash run out and returns the intent it started. */
    protected Intent afterSplash() {
        // Three seconds of looper time must cover the splash. If it is longer, this returns null.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return shadowOf(intro).getNextStartedActivity();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible before returning
        // it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static String text(View root, int id) {
        // Throws if the id is missing or does not name a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        // Searches the whole decor view, so ids anywhere in the window are found.
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static void click(Activity activity, int id) {
        // The click listener runs at once. Any work it posts still needs the looper to be idled.
        activity.findViewById(id).performClick();
    }
}
