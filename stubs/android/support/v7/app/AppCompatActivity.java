/* Stand-in for the appcompat AppCompatActivity: a plain FragmentActivity, nothing else is called. */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/**
 * Any theme works here; appcompat's class throws without a Theme.AppCompat one.
 */
public class AppCompatActivity extends FragmentActivity {
}
