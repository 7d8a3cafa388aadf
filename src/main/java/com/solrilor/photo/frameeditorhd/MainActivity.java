/*
 * Home screen: after a splash ad and ad SDK setup, it offers one button that opens the editor and
 * one that opens MySavedWork. The editor opens only on a device with a camera, and only once both
 * CAMERA and WRITE_EXTERNAL_STORAGE are granted. Otherwise the permissions are requested, and
 * onRequestPermissionsResult opens the editor when every returned result is granted, or shows a
 * toast for each permission whose rationale the system says should be shown.
 */
package com.solrilor.photo.frameeditorhd;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solrilor.photo.frameeditorhd.appgallery.MySavedWork;
import com.startapp.android.publish.ads.splash.SplashConfig;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import es.dmoral.toasty.Toasty;

public class MainActivity extends Activity implements View.OnClickListener {

    /**
     * The request code sent with both permissions, which onRequestPermissionsResult matches.
     */
    private static final int REQUEST_CODE_CAMERA_PERMS = 302;
    /**
     * Handled in onRequestPermissionsResult the same way as the camera code.
     */
    private static final int REQUEST_CODE_STORAGE_PERMS = 303;
    private ImageView moreApp;
    private ImageView startBtn;
    private ImageView myWork;
    public String moreApplink;

    RelativeLayout ADD;
    private StartAppAd startAppAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Remove title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Remove notification bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The splash ad is shown before the SDK init and setContentView, using the OCEAN theme.
        StartAppAd.showSplash(this, savedInstanceState, new SplashConfig().setTheme(SplashConfig.Theme.OCEAN));
        StartAppSDK.init(this, getString(R.string.accountID), getString(R.string.appID));
        setContentView(R.layout.activity_main);
        initAds();
        // The ad container's visibility is checked once, at creation.
        if (isOnline()) {
            ADD.setVisibility(View.VISIBLE);
        } else {
            ADD.setVisibility(View.GONE);
        }

        startBtn = findViewById(R.id.startBtn);
        myWork = findViewById(R.id.myWork);

        startBtn.setOnClickListener(this);
        myWork.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.startBtn :
                // Both the ECLAIR check and hasSystemFeature gate the editor; a device without a
                // camera only gets a toast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                    if (getPackageManager().hasSystemFeature(
                            PackageManager.FEATURE_CAMERA)) {
                        // Without both permissions the editor is not started here; it opens from
                        // onRequestPermissionsResult if the user grants them.
                        if (!hasPermissions()) {
                            requestNecessaryPermissions();
                        } else {
                            startActivity(new Intent(this, BackChangerActivity.class));
                            // The ad request follows the editor launch and uses empty listener
                            // callbacks.
                            startAppAd.showAd(new AdDisplayListener() {
                                @Override public void adHidden(Ad ad) { }
                                @Override public void adDisplayed(Ad ad) { }
                                @Override public void adClicked(Ad ad) { }
                                @Override public void adNotDisplayed(Ad ad) { }
                            });
                        }
                    } else {
                        Toast.makeText(this, "Your Device doesn't have Camera", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case R.id.myWork :
                // My work opens with no permission check, followed by the same ad request.
                startActivity(new Intent(this, MySavedWork.class));
                startAppAd.showAd(new AdDisplayListener() {
                    @Override public void adHidden(Ad ad) { }
                    @Override public void adDisplayed(Ad ad) { }
                    @Override public void adClicked(Ad ad) { }
                    @Override public void adNotDisplayed(Ad ad) { }
                });
                break;
        }
    }

    @SuppressLint("WrongConstant")
    private boolean hasPermissions() {
        // Permissions are checked in order, and the method returns false at the first one not
        // granted; for example, CAMERA granted but storage denied gives false.
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        for (String p : permissions) {
            int result = checkCallingOrSelfPermission(p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
    private void requestNecessaryPermissions() {
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Below Android M this method requests nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, REQUEST_CODE_CAMERA_PERMS);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // An empty grantResults, as when the request is cancelled, opens no editor.
        boolean check = grantResults.length > 0;

        switch (requestCode) {

            // check starts as whether any results came back and is then ANDed with each result;
            // for example, [GRANTED, DENIED] gives false.
            case REQUEST_CODE_CAMERA_PERMS: {
                for (int grantResult : grantResults) {
                    check = check && (grantResult == PackageManager.PERMISSION_GRANTED);
                }
                break;
            }
            case REQUEST_CODE_STORAGE_PERMS: {
                for (int grantResult : grantResults) {
                    check = check && (grantResult == PackageManager.PERMISSION_GRANTED);
                }
                break;
            }
        }

        if (check) {
            startActivity(new Intent(this, BackChangerActivity.class));
        } else {
            // On denial a toast is shown for each permission whose rationale the system says
            // should be shown; after "don't ask again" that call returns false and no toast
            // appears.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                    Toasty.error(this, "Camera Permission Denied", Toast.LENGTH_SHORT).show();
                }
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Toasty.error(this, "Storage Permission Denied", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    private void initAds() {
        startAppAd = new StartAppAd(this);
        // onResume is called right after creation and again from the activity's onResume.
        startAppAd.onResume();
        ADD = findViewById(R.id.ADD);
    }
    /**
     * startAppAd follows pauses, resumes and back presses so that it matches the activity
     * lifecycle.
     */
    @Override
    protected void onPause() {
        super.onPause();
        startAppAd.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        startAppAd.onResume();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startAppAd.onBackPressed();
    }
    /**
     * getActiveNetworkInfo returns null with no active network, which counts as offline.
     */
    private boolean isOnline() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = conMgr.getActiveNetworkInfo();
        return net != null && net.isConnectedOrConnecting();
    }
}
