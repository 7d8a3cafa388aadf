/*
 * Keeps the path of the last saved crop in a static field that every activity reads. saveCropImage
 * writes a PNG into the cache folder "crop" and records its path. getCropImgPath hands the path
 * out only while the file exists, and deleteFolder removes the files and forgets the path.
 * callGalleryApp starts the system picker, whose result comes back to the caller's
 * onActivityResult with request code 201.
 */
package com.solrilor.photo.frameeditorhd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The editor's photo sources: the gallery picker, and the cropped image that CropRotateActivity
 * leaves for the editor.
 */
public class MenuActivityHelper {

    /**
     * Static, so it outlives the activity that set it; it is lost when the process ends.
     */
    private static String cropImgPath;

    public static void callGalleryApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, 201);
    }

    /** The image that CropRotateActivity saved last, or null where there is none. */
    public static String getCropImgPath() {
        // The existence check also covers a folder removed by other means than deleteFolder.
        return cropImgPath != null && new File(cropImgPath).exists() ? cropImgPath : null;
    }

    static void saveCropImage(Context context, Bitmap bitmap) throws IOException {
        File folder = cropFolder(context);
        folder.mkdirs();
        // The millisecond time in the name gives each crop a new file; older files stay until
        // deleteFolder runs.
        File file = new File(folder, "crop_" + System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            // The path is recorded only after the stream closes without an exception, so a failed
            // write leaves the previous path in place.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        cropImgPath = file.getAbsolutePath();
    }

    /** Deletes the folder of cropped images, so no earlier crop is taken for a new photo. */
    public static void deleteFolder(Context context) {
        File folder = cropFolder(context);
        // listFiles returns null when the folder is missing, e.g. before the first crop, and then
        // nothing is deleted. The files go first because File.delete fails on a directory that
        // isn't empty.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        folder.delete();
        cropImgPath = null;
    }

    private static File cropFolder(Context context) {
        return new File(context.getCacheDir(), "crop");
    }
}
