/*
 * Draws overlays in the order they were added, so later ones lie on top. A touch-down picks the
 * topmost overlay under the finger as active. Gesture state is kept in lastX/lastY for one-finger
 * drags and in lastDistance/lastAngle for two-finger pinches. Every pointer change refreshes that
 * state, so moves apply only the change since the previous event. Each gesture calls
 * BackChangerActivity.showInvisible at its down and showvisible at its up or cancel.
 */
package com.solrilor.photo.frameeditorhd.dragView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.solrilor.photo.frameeditorhd.BackChangerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor's canvas: it shows the frame as its own image and draws the photo overlays over it,
 * in the order added. One finger drags the touched overlay; two fingers scale and rotate it.
 */
public class DraggableImageView extends ImageView {

    /**
     * In drawing order; addOverlayBitmap returns positions in this list, and removeAll empties it.
     */
    private final List<DraggableBitmap> overlays = new ArrayList<DraggableBitmap>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * The overlay the current gesture changes; null when the last down hit none.
     */
    private DraggableBitmap active;
    private float lastX;
    private float lastY;
    /**
     * Length and angle, in degrees, of the line from pointer 0 to pointer 1 at the previous event.
     */
    private float lastDistance;
    private float lastAngle;

    public DraggableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds the overlay in the middle of the view, fitted inside it, and selects it. */
    public int addOverlayBitmap(DraggableBitmap overlay) {
        // The scale is never above 1: a photo smaller than the view keeps its size, and a larger
        // one shrinks to fit. A 2000x1000 photo in a 1000x1600 view gets min(0.5, 1.6) = 0.5. The
        // view must already be laid out, because a zero width gives a scale of 0.
        float scale = Math.min(1f, Math.min((float) getWidth() / overlay.getBitmap().getWidth(),
                (float) getHeight() / overlay.getBitmap().getHeight()));
        overlay.place(getWidth() / 2f, getHeight() / 2f, scale);
        overlays.add(overlay);
        active = overlay;
        invalidate();
        return overlays.size() - 1;
    }

    public void removeAll() {
        overlays.clear();
        active = null;
        invalidate();
    }

    /** 0 while an overlay is selected, -1 when none is. */
    public int ActiveBitmap() {
        // Tells only whether an overlay is selected, not which one.
        return active != null ? 0 : -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super draws the frame drawable first, so the overlays are painted over it.
        super.onDraw(canvas);
        for (DraggableBitmap overlay : overlays) {
            canvas.drawBitmap(overlay.getBitmap(), overlay.getMatrix(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                BackChangerActivity.showInvisible(getContext());
                active = null;
                // Walks from the end so that the topmost hit wins, and stops at the first hit. A
                // down on empty space leaves active null, so the moves that follow change nothing.
                for (int i = overlays.size() - 1; i >= 0 && active == null; i--) {
                    if (overlays.get(i).contains(event.getX(), event.getY())) {
                        active = overlays.get(i);
                    }
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Sets the baseline for the pinch, so the first two-finger move zooms and turns
                // relative to where the fingers landed.
                lastDistance = distance(event);
                lastAngle = angle(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays down carries the drag on from where it is.
                int staying = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(staying);
                lastY = event.getY(staying);
                break;
            case MotionEvent.ACTION_MOVE:
                if (active != null) {
                    if (event.getPointerCount() > 1) {
                        float distance = distance(event);
                        float angle = angle(event);
                        // A zero distance means both fingers are on one point; the zoom is skipped
                        // to avoid dividing by zero. Going from 20 px to 40 px zooms by 2.
                        if (lastDistance > 0) {
                            active.zoom(distance / lastDistance);
                        }
                        // Going from 0° to 90° turns the overlay a quarter turn clockwise on
                        // screen. A jump across ±180° adds close to 360°, which looks the same.
                        active.rotate(angle - lastAngle);
                        lastDistance = distance;
                        lastAngle = angle;
                    } else {
                        // With one finger the overlay moves by the change since the previous
                        // event.
                        active.move(event.getX() - lastX, event.getY() - lastY);
                    }
                    invalidate();
                }
                // Updated even with no active overlay and during pinches, so a later one-finger
                // move never jumps.
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                BackChangerActivity.showvisible(getContext());
                break;
        }
        return true;
    }

    /**
     * Reads pointers 0 and 1 only; it is called only while at least two pointers are down.
     */
    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0),
                event.getX(1) - event.getX(0)));
    }
}
