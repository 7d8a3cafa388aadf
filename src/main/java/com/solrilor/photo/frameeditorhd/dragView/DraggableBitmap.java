/*
 * Holds one overlay's bitmap and its placement. DraggableImageView sets the placement through
 * place, move, zoom and rotate, draws it with getMatrix and hit-tests it with contains. contains
 * applies the inverse of getMatrix's transform, so the two must change together.
 */
package com.solrilor.photo.frameeditorhd.dragView;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * One photo on the canvas: its bitmap, centred at (centerX, centerY), scaled and then rotated by
 * rotation degrees about its centre.
 */
public class DraggableBitmap {

    private final Bitmap bitmap;
    private float centerX;
    private float centerY;
    /**
     * Stays 1 until place sets the fitting scale.
     */
    private float scale = 1f;
    private float rotation;

    public DraggableBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    Bitmap getBitmap() {
        return bitmap;
    }

    void place(float centerX, float centerY, float scale) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.scale = scale;
    }

    void move(float dx, float dy) {
        centerX += dx;
        centerY += dy;
    }

    void zoom(float factor) {
        scale *= factor;
    }

    void rotate(float degrees) {
        rotation += degrees;
    }

    /** Maps the bitmap's pixels onto the canvas. */
    Matrix getMatrix() {
        Matrix matrix = new Matrix();
        // The order matters. The centre is first moved to the origin so that scale and rotation
        // pivot there, and then it is moved out to (centerX, centerY). For an 80x20 bitmap at
        // scale 1, rotation 0 and centre (200, 300), pixel (0, 0) lands at (160, 290).
        matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postScale(scale, scale);
        matrix.postRotate(rotation);
        matrix.postTranslate(centerX, centerY);
        return matrix;
    }

    /** Whether the canvas point (x, y) lies on the placed bitmap. */
    boolean contains(float x, float y) {
        // Undoes getMatrix in reverse order: subtract the centre, turn by -rotation, divide by
        // scale, then compare with the half-size box. For 80x20 turned 90 about (200, 300), the
        // point (200, 335) gives localX 35 and localY 0, which lies inside, since 35 <= 40.
        double angle = Math.toRadians(-rotation);
        double dx = x - centerX;
        double dy = y - centerY;
        double localX = (dx * Math.cos(angle) - dy * Math.sin(angle)) / scale;
        double localY = (dx * Math.sin(angle) + dy * Math.cos(angle)) / scale;
        return Math.abs(localX) <= bitmap.getWidth() / 2f && Math.abs(localY) <= bitmap.getHeight() / 2f;
    }
}
