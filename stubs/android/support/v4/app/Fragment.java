package android.support.v4.app;

/**
 * Stand-in for the Android support library's Fragment (not served): only the type, which
 * Glide's with(Fragment) names; the app uses no support fragments.
 */
public class Fragment {
}
