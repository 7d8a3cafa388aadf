/*
 * Runs the frame editor: onCreate decodes one of the first ten frame resources at random, scales
 * it and shows it in both canvasImage and bgImageView. The camera and gallery buttons fetch a
 * photo, and camera and gallery results are passed to CropRotateActivity under request code 202.
 * The cropped file it leaves at MenuActivityHelper.getCropImgPath() is loaded with Universal Image
 * Loader and added to canvasImage as a draggable overlay. savebool and replaceMap record whether
 * overlays exist. Saving snapshots canvasLayout's drawing cache into final_bitmap and hands it to
 * UtillSaveImage.saveReal.
 */
package com.solrilor.photo.frameeditorhd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solrilor.photo.frameeditorhd.constant.Constant;
import com.solrilor.photo.frameeditorhd.constant.UtillSaveImage;
import com.solrilor.photo.frameeditorhd.dragView.DraggableBitmap;
import com.solrilor.photo.frameeditorhd.dragView.DraggableImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

/**
 * Photo editor screen: a randomly chosen frame is shown in two stacked views, and photos from the
 * camera or gallery are cropped and then added as draggable overlays. The static
 * showvisible/showInvisible reach the views through the editor that is their context.
 */
public class BackChangerActivity extends Activity implements View.OnClickListener {

    /**
     * Set by dispatchTakePictureIntent to the EXTRA_OUTPUT target and read back when the camera
     * returns with code 200; it stays null if no capture was started.
     */
    private Uri mCurrentPhotoUri;
    private ImageView cameraBtn;
    private ImageView phonegalleryBtn;
    private ImageView categoryBtn;
    private ImageView saveBtn;
    private ImageView clearBtn;
    /**
     * Set true when an overlay loads or a new frame is applied.
     */
    private boolean anyChange = false;
    /**
     * Last snapshot taken by saveImage; onDestroy does its teardown only when this is non-null.
     */
    public Bitmap final_bitmap;
    /**
     * Maps the running counter nextKey to the id that addOverlayBitmap returns for each overlay
     * added. It is replaced, not cleared, on removal and destroy.
     */
    private HashMap<Integer, Integer> replaceMap = new HashMap<Integer, Integer>();
    /**
     * True once an overlay has loaded and false again after a confirmed clear; the save button
     * saves only while it is true.
     */
    public boolean savebool = false;
    private Bitmap frameBgBitmap;
    /**
     * Filled from the display metrics in onCreate and reused in case 4 to scale a newly chosen
     * frame; being static, the values are shared by every instance.
     */
    private static int screenWidth, screenHeight;
    private RelativeLayout canvasLayout;
    private DraggableImageView canvasImage;
    private ImageView bgImageView;
    private int nextKey = 0;
    /**
     * Ad container looked up in initAds; it is shown only while a network is available.
     */
    RelativeLayout ADD;
    private StartAppAd startAppAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Remove title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Remove notification bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        // The ad SDK is initialised with the account and app ids from string resources before
        // initAds creates the StartAppAd.
        StartAppSDK.init(this, getString(R.string.accountID), getString(R.string.appID));
        setContentView(R.layout.back_changer);
        // initAds must run first because it looks up ADD, which adsCollection then shows or hides.
        initAds();
        adsCollection();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        canvasImage = findViewById(R.id.canvasImage);
        bgImageView = findViewById(R.id.bgImageView);
        canvasLayout = findViewById(R.id.canvasLayout);

        try {
            // If decodeResource cannot decode the frame it returns null, and the views keep
            // whatever the layout gives them.
            initialValue();
            if (frameBgBitmap !=null){
                // The frame is scaled 10 px past the screen in each direction without filtering;
                // on a 1080x1920 display it becomes 1090x1930.
                frameBgBitmap=Bitmap.createScaledBitmap(frameBgBitmap, metrics.widthPixels+10, metrics.heightPixels+10, false);
                canvasImage.setImageBitmap(frameBgBitmap);
                bgImageView.setImageBitmap(frameBgBitmap);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        // canvasImage starts above bgImageView, and showvisible and showInvisible swap that order
        // later.
        canvasImage.bringToFront();

        cameraBtn = findViewById(R.id.cameraBtn);
        phonegalleryBtn = findViewById(R.id.phonegalleryBtn);
        categoryBtn = findViewById(R.id.categoryBtn);
        saveBtn = findViewById(R.id.saveBtn);
        clearBtn = findViewById(R.id.clearBtn);

        cameraBtn.setOnClickListener(this);
        phonegalleryBtn.setOnClickListener(this);
        categoryBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        clearBtn.setOnClickListener(this);
    }

    private void initialValue() throws IOException {
        Random r = new Random();
        // nextInt(10) yields 0 to 9, so only the first ten entries of Constant.imageGallery can be
        // picked at start.
        int frame = r.nextInt(10);
        frameBgBitmap = BitmapFactory.decodeResource(getResources(), Constant.imageGallery[frame]);
    }
    /**
     * Raises bgImageView above canvasImage; context must be a BackChangerActivity, or the cast
     * throws ClassCastException.
     */
    public static void showvisible(Context context) {
        ((BackChangerActivity) context).bgImageView.bringToFront();
        ((BackChangerActivity) context).canvasLayout.invalidate();
    }
    /**
     * Puts canvasImage back on top, the order that onCreate sets.
     */
    public static void showInvisible(Context context) {
        ((BackChangerActivity) context).canvasImage.bringToFront();
        ((BackChangerActivity) context).canvasLayout.invalidate();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.cameraBtn :
                // Both photo paths call MenuActivityHelper.deleteFolder before a new photo is
                // fetched.
                MenuActivityHelper.deleteFolder(this);
                dispatchTakePictureIntent();
                break;

            case R.id.phonegalleryBtn :
                MenuActivityHelper.deleteFolder(this);
                MenuActivityHelper.callGalleryApp(this);
                break;

            case R.id.categoryBtn :
                // The ad is requested with empty listener callbacks, and FramesActivity starts at
                // once; its pick comes back as request code 4.
                startAppAd.showAd(new AdDisplayListener() {
                    @Override public void adHidden(Ad ad) { }
                    @Override public void adDisplayed(Ad ad) { }
                    @Override public void adClicked(Ad ad) { }
                    @Override public void adNotDisplayed(Ad ad) { }
                });
                Intent intent = new Intent(this, FramesActivity.class);
                startActivityForResult(intent, 4);
                break;

            case R.id.saveBtn :

                // bgImageView is raised and the layout invalidated before the snapshot, so the
                // capture follows that stacking.
                if(savebool){
                    bgImageView.bringToFront();
                    canvasLayout.invalidate();
                    saveImage();
                }else {
                    Toasty.error(this, "First Set Image", Toast.LENGTH_SHORT).show();
                }
                // This ad is shown whether or not the save ran.
                startAppAd.showAd(new AdDisplayListener() {
                    @Override public void adHidden(Ad ad) { }
                    @Override public void adDisplayed(Ad ad) { }
                    @Override public void adClicked(Ad ad) { }
                    @Override public void adNotDisplayed(Ad ad) { }
                });
                break;

            case R.id.clearBtn :
                // removeImage is offered only when canvasImage.ActiveBitmap() returns 0.
                if (canvasImage.ActiveBitmap() == 0) {
                    removeImage();
                }else {
                    Toasty.error(this, "First Select Image", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 200 :
                    try {
                        // The camera writes to the EXTRA_OUTPUT Uri, so the photo is found
                        // through mCurrentPhotoUri, not through data.
                        if(mCurrentPhotoUri == null){
                            throw new Exception();
                        }
                        Intent i = new Intent(this, CropRotateActivity.class);
                        i.setData(mCurrentPhotoUri);
                        startActivityForResult(i, 202);
                        return;
                    } catch (Exception e) {
                        Log.v("", e.toString());
                    }
                    break;

                // The gallery result Intent is reused: retargeting its class keeps its data Uri,
                // which CropRotateActivity then receives. A result without a Uri does nothing.
                case 201:
                    if (data != null) {
                        if(data.getData() != null)
                        {
                            data.setClass(this, CropRotateActivity.class);
                            startActivityForResult(data, 202);
                        }
                    }
                    break;

                case 202:
                    String path = MenuActivityHelper.getCropImgPath();
                    String imagePath = null;
                    if (path != null) {
                        imagePath = Uri.parse("file:///"+path).toString();
                    }

                    if(imagePath != null) {
                        // The loader is configured with default settings each time before the load
                        // starts.
                        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
                        ImageLoader.getInstance().loadImage(imagePath,
                                new ImageLoadingListener() {

                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view,
                                                                  Bitmap bitmap) {

                                        // For the first image, the id returned by addOverlayBitmap
                                        // is stored under key 0 and nextKey becomes 1.
                                        DraggableBitmap overlay = new DraggableBitmap(bitmap);
                                        // nextKey only grows, so each loaded image gets a new key.
                                        // After a reset the keys continue from the current one.
                                        if (!replaceMap.containsKey(nextKey)) {
                                            replaceMap.put(nextKey, canvasImage.addOverlayBitmap(overlay));
                                            nextKey += 1;
                                            anyChange = true;
                                            savebool = true;
                                        }
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view,
                                                                FailReason failReason) {
                                        // On a failed decode the shared error alert is shown,
                                        // nothing is added, and savebool keeps its value.
                                        PhotoConstant.errorAlert(BackChangerActivity.this);
                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {
                                    }

                                });
                    }
                    break;

                case 4:
                    if (data != null) {
                        // FramesActivity sends the grid position as a string; for example "3" is
                        // parsed to 3 and selects Constant.imageGallery[3].
                        String result = data.getStringExtra("result");
                        int frame = Integer.valueOf(result);

                        // Both views are emptied and their drawing caches dropped before the new
                        // frame is decoded.
                        canvasImage.setImageBitmap(null);
                        canvasImage.destroyDrawingCache();
                        bgImageView.setImageBitmap(null);
                        bgImageView.destroyDrawingCache();

                        Bitmap frameBitmap = BitmapFactory.decodeResource(getResources(),
                                Constant.imageGallery[frame]);
                        // Unlike onCreate, this path scales to exactly the screen size with
                        // filtering on.
                        frameBitmap = Bitmap.createScaledBitmap(frameBitmap, screenWidth,
                                screenHeight, true);
                        canvasImage.setImageBitmap(frameBitmap);
                        bgImageView.setImageBitmap(frameBitmap);
                        // canvasImage goes back on top, as it does after onCreate.
                        canvasImage.bringToFront();
                        anyChange = true;
                    }
                    break;
            }
        }
    }

    /**
     * Nothing changes until Ok is pressed; Cancel only closes the dialog.
     */
    private void removeImage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(BackChangerActivity.this);
        builder.setTitle("Remove Image!");
        builder.setMessage("Are you sure to want to remove selected image?");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The reset restores frameBgBitmap, the frame decoded and scaled in onCreate; if
                // it is null, Ok does nothing.
                if (frameBgBitmap != null) {
                    canvasImage.removeAll();
                    bgImageView.setImageBitmap(null);
                    bgImageView.destroyDrawingCache();
                    canvasImage.setImageBitmap(frameBgBitmap);
                    bgImageView.setImageBitmap(frameBgBitmap);
                    // With replaceMap replaced and savebool cleared, save is refused until a new
                    // overlay loads; nextKey keeps counting from its current value.
                    replaceMap = new HashMap<Integer, Integer>();
                    savebool=false;
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    private void saveImage() {
        canvasLayout.setDrawingCacheEnabled(true);
        // The drawing cache is read while caching is still enabled.
        final_bitmap = Bitmap.createBitmap(canvasLayout.getDrawingCache());
        canvasLayout.setDrawingCacheEnabled(false);
        // The boolean from saveReal picks the success or the failure toast.
        if (UtillSaveImage.saveReal(final_bitmap, this)) {
            Toasty.success(this, "Image Saved Successfully..!", Toast.LENGTH_SHORT).show();
        } else {
            Toasty.error(this, "Image Not Saved", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts the camera only when some app can handle ACTION_IMAGE_CAPTURE, and directs the photo
     * to a temp file under the app's external Pictures directory.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // If the file cannot be created, the IOException is dropped and no camera is launched.
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {

            }

            if (photoFile != null) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        mCurrentPhotoUri = FileProvider.getUriForFile(this,
                                getApplicationContext().getPackageName() + ".provider",
                                createImageFile());
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                mCurrentPhotoUri);
                        startActivityForResult(takePictureIntent,200);
                    }
                    else {
                        mCurrentPhotoUri = Uri.fromFile(photoFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                mCurrentPhotoUri);
                        startActivityForResult(takePictureIntent,200);
                    }

                }catch (Exception e) {
                    e.toString();
                }
            }
        }
    }

    private File createImageFile() throws IOException {
        // createTempFile adds a unique part between the timestamp prefix and ".jpg", so two calls
        // in the same second still get distinct files; a null storage directory makes it use the
        // system temp directory.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File storageDir = getExternalFilesDir(
                Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                timeStamp,
                ".jpg",
                storageDir
        );

        return image;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (final_bitmap !=null){
            canvasImage.removeAll();
            bgImageView.setImageBitmap(null);
            bgImageView.destroyDrawingCache();
            canvasImage.setImageBitmap(final_bitmap);
            bgImageView.setImageBitmap(final_bitmap);
            replaceMap = new HashMap<Integer, Integer>();
            System.gc();
        }
    }

    /**
     * Called once from onCreate, so later connectivity changes do not change ADD's visibility.
     */
    private void adsCollection() {
        if (isOnline()) {
            ADD.setVisibility(View.VISIBLE);
        } else {
            ADD.setVisibility(View.GONE);
        }
    }
    /**
     * getActiveNetworkInfo returns null when there is no active network, which counts as offline;
     * a network that is still connecting counts as online.
     */
    public boolean isOnline() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = conMgr.getActiveNetworkInfo();
        return net != null && net.isConnectedOrConnecting();
    }
    private void initAds() {
        // onResume is called right after the ad object is created, and then again from each
        // activity onResume.
        startAppAd = new StartAppAd(this);
        startAppAd.onResume();
        ADD = findViewById(R.id.ADD);
    }
    /**
     * startAppAd is told about back presses, resumes and pauses so that it follows the activity
     * lifecycle.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startAppAd.onBackPressed();
    }
    @Override
    protected void onResume() {
        super.onResume();
        startAppAd.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        startAppAd.onPause();
    }
}
