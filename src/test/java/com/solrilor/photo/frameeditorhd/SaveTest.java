/*
 * Robolectric tests of saving the editor's canvas as an image file in the saved-work folder, and
 * of listing those files in MySavedWork. savedFiles reads that folder directly, so each test
 * checks the written files themselves rather than only the toasts. The first test covers both
 * refusals, with no photo set and with the folder path blocked by a file, and then checks the size
 * and pixels of a successful save. The second saves twice and opens MySavedWork from
 * MainActivity's myWork button to check the order of the grid.
 */
package com.solrilor.photo.frameeditorhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;

import com.solrilor.photo.frameeditorhd.appgallery.MySavedWork;
import com.solrilor.photo.frameeditorhd.constant.UtillSaveImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveTest {

    private final BackChangerActivity editor = Robolectric.setupActivity(BackChangerActivity.class);

    /**
     * File.listFiles returns null when the folder is missing or is not a directory, which becomes
     * an empty list here.
     */
    private static List<File> savedFiles() {
        File[] files = UtillSaveImage.savedWorkFolder().listFiles();
        return files == null ? List.of() : Arrays.asList(files);
    }

    @Test
    public void saveWritesTheCanvasWithTheFrameOverThePhoto() throws Exception {
        editor.findViewById(R.id.saveBtn).performClick();
        assertEquals("First Set Image", ShadowToast.getTextOfLatestToast());
        assertEquals(0, savedFiles().size());

        Editor.addPhoto(editor, Editor.solid(400, 600, Color.RED));
        // A file where the folder belongs: nothing can be written.
        UtillSaveImage.savedWorkFolder().getParentFile().mkdirs();
        UtillSaveImage.savedWorkFolder().createNewFile();
        editor.findViewById(R.id.saveBtn).performClick();
        assertEquals("Image Not Saved", ShadowToast.getTextOfLatestToast());
        UtillSaveImage.savedWorkFolder().delete();
        editor.findViewById(R.id.saveBtn).performClick();
        assertEquals("Image Saved Successfully..!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, savedFiles().size());
        Bitmap saved = BitmapFactory.decodeFile(savedFiles().get(0).getPath());
        // The saved picture has the canvas layout's width on screen.
        assertEquals(editor.findViewById(R.id.canvasLayout).getWidth(), saved.getWidth());
        Bitmap frame = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.bgImageView)).getDrawable()).getBitmap();
        // The photo fills the canvas from top to bottom; the frame's ring lies over it.
        assertEquals(frame.getPixel(frame.getWidth() / 2, 2), saved.getPixel(saved.getWidth() / 2, 2));
        // The top-centre pixel differs from the photo's red, so the frame is drawn over the photo
        // there, not under it.
        assertNotEquals(Color.RED, saved.getPixel(saved.getWidth() / 2, 2));
        assertEquals(Color.RED, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
    }

    @Test
    public void myWorkShowsTheSavedPicturesNewestFirst() throws Exception {
        Editor.addPhoto(editor, Editor.solid(40, 40, Color.RED));
        editor.findViewById(R.id.saveBtn).performClick();
        File first = savedFiles().get(0);
        // The pause of over a second makes the second save strictly later even where file times
        // have a one-second resolution, so the order is decidable.
        Thread.sleep(1100);
        editor.findViewById(R.id.saveBtn).performClick();

        MainActivity start = Robolectric.setupActivity(MainActivity.class);
        start.findViewById(R.id.myWork).performClick();
        // The activity is built from the intent MainActivity started, as the system would.
        MySavedWork myWork = Robolectric.buildActivity(MySavedWork.class, shadowOf(start).getNextStartedActivity()).setup().get();
        GridView grid = myWork.findViewById(R.id.gridView);
        assertEquals(2, grid.getAdapter().getCount());
        // The older save sits at position 1, which means the grid shows the newest first.
        assertEquals(first, grid.getAdapter().getItem(1));
        // Building the cell view puts a picture into its image view.
        assertNotNull(((ImageView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.image)).getDrawable());
    }
}
