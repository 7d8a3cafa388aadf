/*
 * Holds the ScalingLogic enum that Constant.createScaledBitmap takes; FIT is its only value.
 */
package com.solrilor.photo.frameeditorhd;

/**
 * How Constant.createScaledBitmap fits a bitmap into a box.
 */
public class ScalingUtilities {

    public enum ScalingLogic {
        /** Aspect ratio kept, scaled to the largest size that fits inside the box. */
        FIT
    }
}
