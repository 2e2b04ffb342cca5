package android.support.v4.app;

import android.app.Activity;

/**
 * Stand-in for the support library's FragmentActivity (not served): a plain Activity, as nothing
 * in the app uses support fragments. Glide's with(...) overloads name it.
 */
public class FragmentActivity extends Activity {
}
