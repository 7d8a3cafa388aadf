/*
 * Static helpers for the editor tests: they make solid bitmaps, add a photo the way the crop
 * screen's Done does, and wait on the main looper until the activity's image load reports done.
 * They also render a view into a bitmap and build multi-pointer MotionEvents.
 */
package com.solrilor.photo.frameeditorhd;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.util.function.BooleanSupplier;

/** What the editor's tests share: photos, touches, and waiting for the image loader. */
final class Editor {

    static Bitmap solid(int width, int height, int colour) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        return bitmap;
    }

    /** Leaves the photo where CropRotateActivity leaves its crop and returns to the editor, as Done does. */
    static void addPhoto(BackChangerActivity activity, Bitmap photo) throws Exception {
        // Writes the photo where getCropImgPath will find it, then calls onActivityResult with
        // request code 202 and RESULT_OK. savebool turns true once the editor has loaded the
        // photo.
        MenuActivityHelper.saveCropImage(activity, photo);
        activity.onActivityResult(202, Activity.RESULT_OK, null);
        await(() -> activity.savebool);
    }

    /** Runs the main looper until the image loader's background work has come back. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Waits up to 500 rounds of 10 ms, about five seconds. Each round idles the main looper so
        // that posted results get delivered, and the final assert fails the test if the condition
        // never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static Bitmap render(View view) {
        // The view must have a nonzero size, because createBitmap throws otherwise.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A touch event with one pointer at each (x, y) pair given. */
    static MotionEvent touch(int action, float... xy) {
        // Values are read in pairs, so an odd trailing value is dropped. Each pointer's id equals
        // its index.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Times, meta state, edge flags and source are 0, and the x and y precision is 1. For
        // ACTION_POINTER_DOWN the caller must put the pointer index into the action bits.
        return MotionEvent.obtain(0, 0, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
