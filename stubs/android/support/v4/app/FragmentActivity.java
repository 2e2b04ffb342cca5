package android.support.v4.app;

import android.app.Activity;

/** Stand-in for the support library's FragmentActivity (not served): the platform Activity. */
public class FragmentActivity extends Activity {
}
