package android.support.v4.app;

/**
 * Stand-in for the support library's Fragment (not served). Nothing in the app uses support
 * fragments; it is here because Glide's with(...) overloads name it.
 */
public class Fragment {
}
