/* Stand-in for the support library's FragmentActivity: the app only needs it as an Activity. */
package android.support.v4.app;

import android.app.Activity;

/**
 * No support fragment manager here, unlike the support library.
 */
public class FragmentActivity extends Activity {
}
