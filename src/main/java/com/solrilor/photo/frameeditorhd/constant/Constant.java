/*
 * Holds the two parallel drawable tables of the frames, and the aspect-keeping scaler that is used
 * on loaded photos. Code that shows thumbGallery in a grid uses the tapped position as an index
 * into imageGallery. Both arrays must therefore keep the same length and order.
 */
package com.solrilor.photo.frameeditorhd.constant;

import android.graphics.Bitmap;

import com.solrilor.photo.frameeditorhd.R;
import com.solrilor.photo.frameeditorhd.ScalingUtilities;

/**
 * The frames: imageGallery holds the full frames and thumbGallery their thumbnails, in the same
 * order, since a position in one is used as an index into the other.
 */
public class Constant {

    /**
     * Index i here and index i in thumbGallery must name the same frame.
     */
    public static final int[] imageGallery = {
            R.drawable.frame_0, R.drawable.frame_1, R.drawable.frame_2, R.drawable.frame_3,
            R.drawable.frame_4, R.drawable.frame_5, R.drawable.frame_6, R.drawable.frame_7,
            R.drawable.frame_8, R.drawable.frame_9};

    public static final int[] thumbGallery = {
            R.drawable.thumb_0, R.drawable.thumb_1, R.drawable.thumb_2, R.drawable.thumb_3,
            R.drawable.thumb_4, R.drawable.thumb_5, R.drawable.thumb_6, R.drawable.thumb_7,
            R.drawable.thumb_8, R.drawable.thumb_9};

    /**
     * FIT: the bitmap scaled, its aspect ratio kept, to the largest size inside dstWidth x dstHeight.
     */
    public static Bitmap createScaledBitmap(Bitmap unscaledBitmap,
            ScalingUtilities.ScalingLogic scalingLogic, int dstWidth, int dstHeight) {
        // The smaller of the two box-to-bitmap ratios makes both sides fit. For 200x100 into
        // 100x100 it is min(0.5, 1.0) = 0.5, giving 100x50. The ratio can exceed 1, so small
        // bitmaps are scaled up.
        float ratio = Math.min((float) dstWidth / unscaledBitmap.getWidth(),
                (float) dstHeight / unscaledBitmap.getHeight());
        // The floor of 1 keeps a very thin bitmap from rounding to a zero side, which
        // Bitmap.createScaledBitmap rejects.
        int width = Math.max(1, Math.round(unscaledBitmap.getWidth() * ratio));
        int height = Math.max(1, Math.round(unscaledBitmap.getHeight() * ratio));
        return Bitmap.createScaledBitmap(unscaledBitmap, width, height, true);
    }
}
