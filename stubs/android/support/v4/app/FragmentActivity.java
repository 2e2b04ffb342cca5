package android.support.v4.app;

import android.app.Activity;

/**
 * Stand-in for the Android support library's FragmentActivity (not served): an Activity.
 */
public class FragmentActivity extends Activity {
}
