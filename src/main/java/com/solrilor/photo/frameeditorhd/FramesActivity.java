/*
 * Shows a grid of frame thumbnails and returns the tapped position to the caller.
 * ImageAdapter.getView builds each cell and takes its bitmap from cacheImage. cacheImage decodes
 * thumbnails from Constant.thumbGallery, scales them with the FIT logic to a quarter of the screen
 * width by a third of its height, and keeps them in a HashMap by index. A tap puts the position,
 * as a string under "result", into a RESULT_OK intent and finishes; BackChangerActivity reads this
 * as request code 4.
 */
package com.solrilor.photo.frameeditorhd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solrilor.photo.frameeditorhd.constant.Constant;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.util.HashMap;

public class FramesActivity extends Activity {

    /**
     * Holds decoded thumbnails by grid position; it is emptied completely when a decode runs out
     * of memory.
     */
    private HashMap<Integer, Bitmap> cache = new HashMap<Integer, Bitmap>();
    private GridView gridView;
    /**
     * The thumbnail target is width/4 by height/3 of the display, for example 270 by 640 on a
     * 1080x1920 screen.
     */
    private int screenWidth;
    private int screenHeight;
    private ImageAdapter galleryAdapter;
    RelativeLayout ADD;
    private StartAppAd startAppAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StartAppSDK.init(this, getString(R.string.accountID), getString(R.string.appID));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature has to run before setContentView, which the ordering here keeps.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_frames);
        initAds();
        // The ad container's visibility is decided once, when the activity is created.
        if (isOnline()) {
            ADD.setVisibility(View.VISIBLE);
        } else {
            ADD.setVisibility(View.GONE);
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = (metrics.widthPixels)/4;
        screenHeight = (metrics.heightPixels)/3;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            extras.getInt("Index");
        }

        gridView = findViewById(R.id.gridView);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent resultIntent = new Intent();
                // The position is sent as a string, and BackChangerActivity parses it back with
                // Integer.valueOf.
                resultIntent.putExtra("result", "" +position);
                setResult(RESULT_OK,resultIntent);
                // finish is called before the ad request; the result set just above is what the
                // caller receives.
                finish();
                startAppAd.showAd(new AdDisplayListener() {
                    @Override public void adHidden(Ad ad) { }
                    @Override public void adDisplayed(Ad ad) { }
                    @Override public void adClicked(Ad ad) { }
                    @Override public void adNotDisplayed(Ad ad) { }
                });
            }
        });
        galleryAdapter = new ImageAdapter(this, screenWidth,screenHeight);
        gridView.setAdapter(galleryAdapter);


    }

    private void initAds() {
        startAppAd = new StartAppAd(this);
        startAppAd.onResume();
        ADD = findViewById(R.id.ADD);
    }

    public class ImageAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater layoutInflater;
        private int width;
        private int height;


        public ImageAdapter(Context localContext) {
            context = localContext;
        }
        public ImageAdapter(Context localContext, int screen_width, int screen_height) {
            context = localContext;
        }

        @Override
        public int getCount() {
            // There is one cell per entry of Constant.imageGallery, while each thumbnail comes
            // from Constant.thumbGallery at the same index, so a position maps straight to a full
            // frame.
            return Constant.imageGallery.length;
        }
        @Override
        public Object getItem(int position) {
            return null;
        }
        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A fresh view is inflated on every call and convertView is not reused; only the
            // bitmap is cached.
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = layoutInflater.inflate(R.layout.frame_detail_adapter, null);
            ImageView thumbImage = convertView.findViewById(R.id.image);
            thumbImage.setImageBitmap(cacheImage(position));

            return convertView;


        }
    }
    /**
     * A hit returns the stored bitmap, and a miss decodes, scales and stores it. On
     * OutOfMemoryError the whole cache is cleared and the method returns whatever was assigned
     * before the error: the unscaled decode if scaling failed, or null if decoding failed.
     */
    private Bitmap cacheImage(Integer index) {
        Bitmap bitmap = null;
        try {
                if (cache.containsKey(index)) {
                    return cache.get(index);
                } else {
                    bitmap = BitmapFactory.decodeResource(getResources(),
                            Constant.thumbGallery[index], null);
                    bitmap = Constant.createScaledBitmap(bitmap,
                            ScalingUtilities.ScalingLogic.FIT, screenWidth, screenHeight);
                    cache.put(index, bitmap);
                }
        } catch (OutOfMemoryError e) {
            cache.clear();
        }
        return bitmap;
    }
    /**
     * A null active network counts as offline.
     */
    private boolean isOnline() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = conMgr.getActiveNetworkInfo();
        return net != null && net.isConnectedOrConnecting();
    }
    /**
     * startAppAd follows back presses, resumes and pauses here, as in the other activities.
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
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
