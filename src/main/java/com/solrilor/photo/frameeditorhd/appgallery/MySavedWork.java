/*
 * Lists the files in UtillSaveImage's saved-work folder once in onCreate, sorts them newest first
 * and shows them in a grid. The grid's inner adapter reads the shared savedFiles list. The list is
 * never reloaded, so a picture saved while this screen is open appears only when the screen is
 * created again. Each cell decodes its file again, at reduced size, on every getView call.
 */
package com.solrilor.photo.frameeditorhd.appgallery;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.solrilor.photo.frameeditorhd.R;
import com.solrilor.photo.frameeditorhd.constant.UtillSaveImage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * My Work: the pictures saved by the editor, newest first.
 */
public class MySavedWork extends Activity {

    /**
     * Filled once in onCreate; the adapter's positions index straight into it.
     */
    private final List<File> savedFiles = new ArrayList<File>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_work);
        // listFiles returns null when the folder is missing or can't be read, which leaves the
        // grid empty.
        File[] files = UtillSaveImage.savedWorkFolder().listFiles();
        if (files != null) {
            savedFiles.addAll(Arrays.asList(files));
        }
        // Newest first; files of the same moment fall back to their names, which start with the time saved.
        Collections.sort(savedFiles, (a, b) -> a.lastModified() != b.lastModified()
                ? Long.compare(b.lastModified(), a.lastModified()) : b.getName().compareTo(a.getName()));
        GridView gridView = findViewById(R.id.gridView);
        gridView.setAdapter(new SavedWorkAdapter());
    }

    private class SavedWorkAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return savedFiles.size();
        }

        @Override
        public Object getItem(int position) {
            return savedFiles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused as it is; only its image is replaced.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.frame_detail_adapter, parent, false);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 4 keeps every fourth pixel each way, so a 1080x1920 picture decodes
            // to 270x480, a sixteenth of the memory. decodeFile returns null for a file it can't
            // decode, which leaves the cell blank.
            options.inSampleSize = 4;
            ImageView image = convertView.findViewById(R.id.image);
            image.setImageBitmap(BitmapFactory.decodeFile(savedFiles.get(position).getPath(), options));
            return convertView;
        }
    }
}
