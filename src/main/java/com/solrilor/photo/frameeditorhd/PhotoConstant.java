/*
 * Shows a one-button alert saying that the picked image couldn't be loaded; OK has a null
 * listener, so tapping it only dismisses the dialog.
 */
package com.solrilor.photo.frameeditorhd;

import android.app.Activity;
import android.app.AlertDialog;

public class PhotoConstant {

    /** Tells the user that the picked image could not be loaded. */
    public static void errorAlert(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Error")
                .setMessage("The image could not be loaded.")
                .setPositiveButton("OK", null)
                .show();
    }
}
