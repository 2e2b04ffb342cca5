package com.ralbetec.jalnoren.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralbetec.jalnoren.PluginActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.function.IntSupplier;

import javax.imageio.ImageIO;

/** PluginImageView and PluginButtonView called from the engine's thread while the game runs. */
@RunWith(RobolectricTestRunner.class)
public class PluginOverlayViewsTest {

    private ActivityController<PluginActivity> controller;

    @After
    public void close() {
        controller.get().finish();
        controller.pause().stop().destroy();
    }

    /** Runs a call on another thread, as the engine does, then lets the UI thread catch up. */
    private static int fromEngine(IntSupplier call) throws Exception {
        int[] result = new int[1];
        Thread engine = new Thread(() -> result[0] = call.getAsInt());
        engine.start();
        engine.join();
        shadowOf(Looper.getMainLooper()).idle();
        return result[0];
    }

    @Test
    public void imagesAndButtonsAreLaidOverTheGameClickedAndRemovedById() throws Exception {
        controller = Robolectric.buildActivity(PluginActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        UnityPlayer.messages.clear();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 4×3 PNG, so decoding yields a bitmap whose width can be checked.
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_ARGB), "png", png);
        byte[] bytes = png.toByteArray();

        int imageId = fromEngine(() -> PluginImageView.AddImageView(10, 20, 40, 30, bytes, bytes.length));
        int buttonId = fromEngine(() -> PluginButtonView.AddButtonView(50, 60, 80, 70, bytes, bytes.length, "Menu", "OnButton"));
        ViewGroup decor = (ViewGroup) controller.get().getWindow().getDecorView();
        // Each view sits in its own container on the decor view. The image was added first, so its
        // container is second to last.
        ImageView image = (ImageView) ((ViewGroup) decor.getChildAt(decor.getChildCount() - 2)).getChildAt(0);
        ImageButton button = (ImageButton) ((ViewGroup) decor.getChildAt(decor.getChildCount() - 1)).getChildAt(0);
        // The id each call returns is stored as the view's tag.
        assertEquals(imageId, image.getTag());
        assertEquals(buttonId, button.getTag());
        RelativeLayout.LayoutParams at = (RelativeLayout.LayoutParams) image.getLayoutParams();
        // The first four arguments become left margin, top margin, width and height.
        assertEquals(Arrays.asList(10, 20, 40, 30), Arrays.asList(at.leftMargin, at.topMargin, at.width, at.height));
        at = (RelativeLayout.LayoutParams) button.getLayoutParams();
        assertEquals(Arrays.asList(50, 60, 80, 70), Arrays.asList(at.leftMargin, at.topMargin, at.width, at.height));
        assertEquals(4, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        button.performClick();
        // A click sends the button's id to the object and method given at creation.
        assertEquals(Arrays.asList("Menu.OnButton(" + buttonId + ")"), UnityPlayer.messages);

        fromEngine(() -> { PluginImageView.RemoveImageView(imageId); return 0; });
        fromEngine(() -> { PluginButtonView.RemoveButtonView(buttonId); return 0; });
        // Removing by id detaches the view from its parent.
        assertNull(image.getParent());
        assertNull(button.getParent());
    }
}
