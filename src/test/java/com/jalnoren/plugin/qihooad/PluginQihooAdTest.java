package com.jalnoren.plugin.qihooad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalnoren.plugin.PluginLookup;
import com.jalnoren.plugins.interfaces.IQihooAd;
import com.ralbetec.jalnoren.PluginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PluginQihooAdTest {

    /**
     * JUnit builds a new test instance for each test, so each test gets its own activity, already
     * created, started and resumed.
     */
    private final ActivityController<PluginActivity> controller = Robolectric.buildActivity(PluginActivity.class).setup();

    @After
    public void tearDown() {
        // The test destroys the activity itself, so only one that is still alive is torn down
        // here.
        if (!controller.get().isDestroyed()) {
            controller.get().finish();
            controller.pause().stop().destroy();
        }
    }

    /** The 360 float banner in the activity's content, or null. */
    private TextView banner() {
        // Runs posted work first, so a banner that a post adds or removes is already there or
        // already gone.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            // The banner is told apart from other views by its text prefix alone.
            if (content.getChildAt(i) instanceof TextView && ((TextView) content.getChildAt(i)).getText().toString().startsWith("Qhad")) {
                return (TextView) content.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void bannerShowsClosesAndGoesWithTheActivity() {
        IQihooAd plugin = PluginLookup.INSTANCE.getPlugin("com.jalnoren.plugin.qihooad.PluginQihooAd");
        assertTrue(plugin.addBanner(100));
        assertEquals("Qhad qh360-banner-example", banner().getText().toString());
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner().getLayoutParams()).gravity);
        plugin.removeBanner();
        assertNull(banner());

        // The second banner is left up on purpose: destroying the activity has to take it away.
        plugin.addBanner(100);
        controller.get().finish();
        controller.pause().stop().destroy();
        assertNull(banner());
    }
}
