/*
 * Saves finished pictures into the public Pictures folder's "Photo Frames" subfolder, which is
 * also where MySavedWork lists them. Both sides must go through savedWorkFolder to stay in step.
 * saveReal names each file by the second it was saved and reports success as a boolean instead of
 * throwing.
 */
package com.solrilor.photo.frameeditorhd.constant;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes the edited pictures into the saved-work folder, which My Work lists.
 */
public class UtillSaveImage {

    public static File savedWorkFolder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Photo Frames");
    }

    /**
     * Saves the bitmap as a PNG named by the time it was saved, and tells whether it was written.
     */
    public static boolean saveReal(Bitmap bitmap, Context context) {
        File folder = savedWorkFolder();
        folder.mkdirs();
        // The stamp has one-second precision. createTempFile adds a unique part between prefix and
        // suffix, so two saves in the same second still get separate files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        try {
            File file = File.createTempFile("Frame_" + timeStamp + "_", ".png", folder);
            try (OutputStream out = new FileOutputStream(file)) {
                // Returns the result of compress, so false also covers a bitmap that couldn't be
                // encoded. A missing or unwritable folder ends in the IOException branch, which
                // logs and returns false.
                return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (IOException e) {
            Log.e("UtillSaveImage", "can't save the image", e);
            return false;
        }
    }
}
