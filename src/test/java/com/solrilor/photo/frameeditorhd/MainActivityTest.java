/*
 * Robolectric tests of the start screen. They check that it is full screen with no action bar,
 * that its buttons are shown, and that the ADD view is gone without a network. Start with no
 * camera feature only shows a toast. With a camera it requests CAMERA and WRITE_EXTERNAL_STORAGE
 * and opens BackChangerActivity once both are granted, or at once when they already are. Empty or
 * denied results open nothing.
 */
package com.solrilor.photo.frameeditorhd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Kept in the order MainActivity requests them, because assertArrayEquals compares element by
     * element.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity clickStart(boolean camera) {
        // The feature is set before the activity is created, so the check made on the click sees
        // it.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, camera);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.startBtn).performClick();
        return activity;
    }

    private String nextStarted(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void startScreenIsFullScreenWithItsButtonsAndAdsOnlyOnline() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertNull(activity.getActionBar());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.startBtn).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.myWork).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ADD).getVisibility());

        // A null active network counts as offline, and an activity created after that hides ADD.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(View.GONE, Robolectric.setupActivity(MainActivity.class).findViewById(R.id.ADD).getVisibility());
    }

    @Test
    public void startWithoutCameraOnlyToasts() {
        MainActivity activity = clickStart(false);
        assertEquals("Your Device doesn't have Camera", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void startAsksForBothPermissionsAndOpensTheEditorOnceGranted() {
        MainActivity activity = clickStart(true);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        // Robolectric records the permission request as a started activity with this action, so it
        // must be taken off the queue before the editor's start can be read.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        activity.onRequestPermissionsResult(request.requestCode, PERMISSIONS,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(BackChangerActivity.class.getName(), nextStarted(activity));

        // With both permissions already granted, the second press opens the editor without a
        // request.
        shadowOf(app).grantPermissions(PERMISSIONS);
        activity.findViewById(R.id.startBtn).performClick();
        assertEquals(BackChangerActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void dismissedOrDeniedPermissionsOpenNoEditorAndToastWhereTheRationaleIsToBeShown() {
        MainActivity activity = clickStart(true);
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        // Takes the recorded request off the queue, so the later nulls show that no editor was
        // started.
        shadowOf(activity).getNextStartedActivity();
        // A dismissed dialog returns no results at all.
        activity.onRequestPermissionsResult(requestCode, PERMISSIONS, new int[0]);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Storage was refused with "don't ask again": its rationale is not to be shown.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        activity.onRequestPermissionsResult(requestCode, PERMISSIONS,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowToast.showedToast("Camera Permission Denied"));
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
