/*
 * Robolectric tests with native graphics, each on a fresh BackChangerActivity built by the field
 * initialisers. Photos enter through Editor.addPhoto, and results are checked by rendering the
 * canvas and reading single pixels. The first test drags, pinches and turns a photo, then
 * deselects it. The second covers Clear's toast, its confirm dialog, and the restored starting
 * frame.
 */
package com.solrilor.photo.frameeditorhd;

import static com.solrilor.photo.frameeditorhd.Editor.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.solrilor.photo.frameeditorhd.dragView.DraggableImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CanvasTest {

    private final BackChangerActivity editor = Robolectric.setupActivity(BackChangerActivity.class);
    private final DraggableImageView canvas = editor.findViewById(R.id.canvasImage);
    /**
     * The centre is read right after setupActivity, which has already laid out the views.
     */
    private final float cx = canvas.getWidth() / 2f;
    private final float cy = canvas.getHeight() / 2f;

    private boolean redAt(float x, float y) {
        return Editor.render(canvas).getPixel((int) x, (int) y) == Color.RED;
    }

    private Bitmap frame() {
        return ((BitmapDrawable) canvas.getDrawable()).getBitmap();
    }

    /**
     * The last child of canvasLayout is the one drawn on top, which shows which view a touch has
     * raised.
     */
    private Object topOfCanvas() {
        ViewGroup canvasLayout = editor.findViewById(R.id.canvasLayout);
        return canvasLayout.getChildAt(canvasLayout.getChildCount() - 1);
    }

    @Test
    public void fingersDragScaleAndTurnTheTouchedPhoto() throws Exception {
        // 80x20 fits the view at scale 1, so the photo is centred over cx-40..cx+40 and
        // cy-10..cy+10.
        Editor.addPhoto(editor, Editor.solid(80, 20, Color.RED));
        canvas.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, cx, cy));
        // During the touch the canvas is raised; after the up, bgImageView is back on top.
        assertSame(canvas, topOfCanvas());
        // The 60 px drag moves the photo to cx+20..cx+100, so cx+95 is red and cx-35 is not.
        canvas.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, cx + 60, cy));
        canvas.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, cx + 60, cy));
        assertSame(editor.findViewById(R.id.bgImageView), topOfCanvas());
        assertTrue(redAt(cx + 95, cy));
        assertFalse(redAt(cx - 35, cy));

        // The second finger goes from 20 px right of the first to 40 px below it: twice as far, a quarter turn on.
        float x = cx + 60;
        // x is the photo's new centre, so this down selects it.
        canvas.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, cy));
        canvas.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                x, cy, x + 20, cy));
        // The distance goes 20 to 40 and the angle 0° to 90°, so the scale becomes 2 and the photo
        // turns upright: 40 px wide and 160 px tall about (x, cy). (x, cy+70) is inside it, and
        // (x+30, cy) lies past its 20 px half-width.
        canvas.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x, cy, x, cy + 40));
        canvas.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x, cy));
        assertTrue(redAt(x, cy + 70));
        assertFalse(redAt(x + 30, cy));
        assertEquals(0, canvas.ActiveBitmap());

        // This down lands away from the photo, so no overlay is selected.
        canvas.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 30, 30));
        assertEquals(-1, canvas.ActiveBitmap());
    }

    @Test
    public void clearAsksFirstThenRemovesThePhotosAndRestoresTheStartingFrame() throws Exception {
        // With no photo yet, Clear only shows a toast and opens no dialog.
        editor.findViewById(R.id.clearBtn).performClick();
        assertEquals("First Select Image", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        Bitmap startFrame = frame();
        // Picking frame "0" swaps in a new frame bitmap, so the last check can tell that Clear
        // restored the starting instance and not merely some frame.
        editor.findViewById(R.id.categoryBtn).performClick();
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("result", "0"));
        assertNotSame(startFrame, frame());
        Editor.addPhoto(editor, Editor.solid(40, 40, Color.RED));

        editor.findViewById(R.id.clearBtn).performClick();
        // The negative button keeps the photo.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(redAt(cx, cy));

        editor.findViewById(R.id.clearBtn).performClick();
        // The positive button removes the photos, drops the selection, resets savebool and puts
        // back the starting frame.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(redAt(cx, cy));
        assertEquals(-1, canvas.ActiveBitmap());
        assertFalse(editor.savebool);
        assertSame(startFrame, frame());
    }

    private static void clickDialogButton(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        // Idling runs the work the click queued before the assertions read its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
