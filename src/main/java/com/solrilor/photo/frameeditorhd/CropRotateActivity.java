/*
 * Loads the picked image once, scaled to fit the screen, and keeps it in image, while crop holds
 * the selected rectangle in that bitmap's pixel coordinates. placeCropRect copies crop into the
 * cropRect view's margins and size, so bitmap pixels and view pixels are used as the same unit.
 * Rotate replaces image with a turned copy and resets crop to the whole bitmap. Touch drags on
 * cropRect move or size crop. Done cuts crop out of image, passes it to
 * MenuActivityHelper.saveCropImage and then finishes.
 */
package com.solrilor.photo.frameeditorhd;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solrilor.photo.frameeditorhd.constant.Constant;

import java.io.IOException;
import java.io.InputStream;

/**
 * Crop screen: shows the image of the intent's data Uri, turns it 90 degrees clockwise a press of
 * Rotate, and on Done saves the part under the crop rectangle for MenuActivityHelper.getCropImgPath.
 * Dragging inside the rectangle moves it; dragging its bottom-right corner sizes it.
 */
public class CropRotateActivity extends Activity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Side, in view pixels, of the square at the rectangle's bottom-right corner; a press inside
     * it starts a resize instead of a move.
     */
    private static final int CORNER = 48;
    /**
     * Smallest width and height, in bitmap pixels, that a resize leaves; a move never changes the
     * size.
     */
    private static final int MIN_SIZE = 16;
    private ImageView cropImage;
    private View cropRect;
    private Bitmap image;
    /**
     * Kept inside 0..image width and 0..image height by the clamps in onTouch, and reset to the
     * whole bitmap by showImage.
     */
    private final Rect crop = new Rect();
    /**
     * Chosen at each ACTION_DOWN and kept for the rest of that gesture.
     */
    private boolean resizing;
    /**
     * Raw screen coordinates of the previous event; raw ones are needed because cropRect itself
     * moves under the finger, so view-relative coordinates would shift with every step.
     */
    private float lastX;
    private float lastY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Any IOException or runtime exception while opening or decoding is only logged; image
        // then stays null and the check below ends the activity.
        try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
            Bitmap picked = BitmapFactory.decodeStream(in);
            if (picked != null) {
                // The whole picture must fit the screen, e.g. 4000x3000 on a 1080x1920 screen:
                // ratio min(0.27, 0.64) = 0.27, giving 1080x810.
                image = Constant.createScaledBitmap(picked, ScalingUtilities.ScalingLogic.FIT,
                        metrics.widthPixels, metrics.heightPixels);
            }
        } catch (IOException | RuntimeException e) {
            Log.v("CropRotateActivity", e.toString());
        }
        // No result is set on this path, so the caller gets the default RESULT_CANCELED.
        if (image == null) {
            finish();
            return;
        }
        setContentView(R.layout.crop_rotate);
        cropImage = findViewById(R.id.cropImage);
        cropRect = findViewById(R.id.cropRect);
        cropRect.setOnTouchListener(this);
        findViewById(R.id.rotateBtn).setOnClickListener(this);
        findViewById(R.id.doneBtn).setOnClickListener(this);
        showImage();
    }

    /** Shows the image at one screen pixel a bitmap pixel, with the crop rectangle over all of it. */
    private void showImage() {
        // DENSITY_NONE keeps the drawable from applying density scaling, so one bitmap pixel stays
        // one screen pixel and crop lines up with cropRect's margins.
        image.setDensity(Bitmap.DENSITY_NONE);
        cropImage.setImageBitmap(image);
        // The whole bitmap is selected again after every rotation, because the old rectangle's
        // coordinates don't carry over to the turned bitmap, whose width and height are swapped.
        crop.set(0, 0, image.getWidth(), image.getHeight());
        placeCropRect();
    }

    /**
     * Needs cropRect's layout params to be FrameLayout ones, or the cast throws.
     */
    private void placeCropRect() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cropRect.getLayoutParams();
        params.leftMargin = crop.left;
        params.topMargin = crop.top;
        params.width = crop.width();
        params.height = crop.height();
        cropRect.setLayoutParams(params);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rotateBtn:
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                // Each press turns the current bitmap, so a 1080x810 image becomes 810x1080, and
                // four presses bring back the starting orientation.
                image = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
                showImage();
                break;

            case R.id.doneBtn:
                try {
                    // crop always lies inside image, so these bounds are valid. On IOException no
                    // result is set, the activity still finishes, and getCropImgPath keeps its
                    // earlier value.
                    MenuActivityHelper.saveCropImage(this, Bitmap.createBitmap(image,
                            crop.left, crop.top, crop.width(), crop.height()));
                    setResult(RESULT_OK);
                } catch (IOException e) {
                    Log.e("CropRotateActivity", "can't save the crop", e);
                }
                finish();
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only the down event decides. A press within CORNER px of both the right and the
                // bottom edge of cropRect resizes; a press anywhere else moves.
                resizing = event.getX() > view.getWidth() - CORNER && event.getY() > view.getHeight() - CORNER;
                break;
            case MotionEvent.ACTION_MOVE:
                // The deltas are measured from the previous event. For the first move, lastX and
                // lastY were set by the down event at the bottom of this method.
                int dx = Math.round(event.getRawX() - lastX);
                int dy = Math.round(event.getRawY() - lastY);
                if (resizing) {
                    // Keeps right between left + MIN_SIZE and the image width; e.g. left 100,
                    // width 500, right 480, dx +50 gives 500, not 530.
                    crop.right = clamp(crop.right + dx, crop.left + MIN_SIZE, image.getWidth());
                    crop.bottom = clamp(crop.bottom + dy, crop.top + MIN_SIZE, image.getHeight());
                } else {
                    // The offset is clamped so that no edge crosses the bitmap, e.g. left 10 with
                    // dx -30 moves by only -10.
                    crop.offset(clamp(dx, -crop.left, image.getWidth() - crop.right),
                            clamp(dy, -crop.top, image.getHeight() - crop.bottom));
                }
                placeCropRect();
                break;
        }
        // Updated after every action, including down, so the next move measures from here.
        lastX = event.getRawX();
        lastY = event.getRawY();
        // Consuming every event keeps the move events coming to this listener.
        return true;
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
