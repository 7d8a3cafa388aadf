/*
 * Robolectric tests of how frames are shown and picked, plus the FIT scaler. A frame is recognised
 * by the colour of pixel (2, 2) in its resource, compared with the bitmap the editor shows. They
 * check the starting frame, a pick made through FramesActivity's grid and handed back via
 * receiveResult, and two worked FIT cases.
 */
package com.solrilor.photo.frameeditorhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.widget.GridView;
import android.widget.ImageView;

import com.solrilor.photo.frameeditorhd.constant.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FramesTest {

    private final BackChangerActivity editor = Robolectric.setupActivity(BackChangerActivity.class);
    private final DisplayMetrics screen = editor.getResources().getDisplayMetrics();

    /**
     * Also checks that canvasImage and bgImageView share one bitmap instance.
     */
    private Bitmap shownFrame() {
        Bitmap frame = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.canvasImage)).getDrawable()).getBitmap();
        assertSame(frame, ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.bgImageView)).getDrawable()).getBitmap());
        return frame;
    }

    private int frameColour(int index) {
        return BitmapFactory.decodeResource(editor.getResources(), Constant.imageGallery[index]).getPixel(2, 2);
    }

    @Test
    public void editorOpensOnOneOfTheFramesInBothViews() {
        Bitmap frame = shownFrame();
        // The starting frame is 10 px wider and taller than the screen, while a frame picked from
        // the grid is exactly screen size; both sizes are asserted.
        assertEquals(screen.widthPixels + 10, frame.getWidth());
        assertEquals(screen.heightPixels + 10, frame.getHeight());
        int index = 0;
        // Stops at the first frame whose corner colour matches; 10 is the length of the frame
        // tables.
        while (index < 10 && frameColour(index) != frame.getPixel(2, 2)) {
            index++;
        }
        assertTrue(index < 10);
    }

    @Test
    public void aFrameTappedInTheGridIsShownAtScreenSize() {
        editor.findViewById(R.id.categoryBtn).performClick();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        FramesActivity frames = Robolectric.buildActivity(FramesActivity.class, started.intent).setup().get();
        GridView grid = frames.findViewById(R.id.gridView);
        assertEquals(Constant.thumbGallery.length, grid.getAdapter().getCount());
        ImageView cell = grid.getAdapter().getView(3, null, grid).findViewById(R.id.image);
        Bitmap thumb = ((BitmapDrawable) cell.getDrawable()).getBitmap();
        // Each thumbnail must fit within a quarter of the screen width and a third of its height.
        assertTrue(thumb.getWidth() <= screen.widthPixels / 4 && thumb.getHeight() <= screen.heightPixels / 3);
        // The thumbnail at position 3 shows frame 3's corner colour, which ties thumbGallery's
        // order to imageGallery's.
        assertEquals(frameColour(3), thumb.getPixel(1, 1));

        grid.performItemClick(null, 3, 0);
        // The picked index comes back as a string extra.
        assertEquals("3", shadowOf(frames).getResultIntent().getStringExtra("result"));
        shadowOf(editor).receiveResult(started.intent, shadowOf(frames).getResultCode(), shadowOf(frames).getResultIntent());
        Bitmap frame = shownFrame();
        assertEquals(screen.widthPixels, frame.getWidth());
        assertEquals(screen.heightPixels, frame.getHeight());
        assertEquals(frameColour(3), frame.getPixel(2, 2));
        // The centre differs from the corner, so the frame isn't one flat colour and the corner
        // check can tell frames apart.
        assertNotEquals(frameColour(3), frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2));
    }

    @Test
    public void fitKeepsTheAspectRatioInsideTheBox() {
        // 200x100 gets ratio 0.5 and becomes 100x50. 30x60 gets min(3.33, 1.67) = 1.67 and becomes
        // 50x100, an upscale.
        Bitmap wide = Constant.createScaledBitmap(Editor.solid(200, 100, Color.RED), ScalingUtilities.ScalingLogic.FIT, 100, 100);
        assertEquals(100, wide.getWidth());
        assertEquals(50, wide.getHeight());
        Bitmap tall = Constant.createScaledBitmap(Editor.solid(30, 60, Color.RED), ScalingUtilities.ScalingLogic.FIT, 100, 100);
        assertEquals(50, tall.getWidth());
        assertEquals(100, tall.getHeight());
    }
}
