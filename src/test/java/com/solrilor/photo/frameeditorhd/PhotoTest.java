/*
 * Robolectric tests that take BackChangerActivity through getting a photo. A gallery pick (request
 * 201) or a camera shot (request 200) is followed by a crop request (202) to CropRotateActivity,
 * and the editor turns the crop result into the canvas picture. No real gallery, camera or cropper
 * answers, so each result is handed back by hand through the shadow activity. Photo bytes reach
 * the cropper through the shadow content resolver under PICKED, so that stream must be registered
 * before the cropper is built. Bytes that are not an image test refusal in both the cropper and
 * the editor.
 */
package com.solrilor.photo.frameeditorhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest {

    /**
     * The Uri the fake gallery returns, and also the key of the stream the cropper reads, so the
     * two must stay the same value.
     */
    private static final Uri PICKED = Uri.parse("content://media/external/images/media/7");
    /**
     * JUnit builds a new test instance for each test method, so every test starts with a freshly
     * created and resumed editor.
     */
    private final BackChangerActivity editor = Robolectric.setupActivity(BackChangerActivity.class);

    /**
     * The bitmap is always registered under PICKED, whatever the intent holds, so the intent must
     * carry PICKED as its data or the cropper finds no stream. Registering comes first because
     * setup() runs onCreate, which is where the cropper reads the Uri.
     */
    private CropRotateActivity cropperOn(Intent intent, Bitmap picked) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality value, so colours come through exactly and the
        // pixel checks can compare with equality.
        picked.compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(editor.getContentResolver()).registerInputStream(PICKED, new ByteArrayInputStream(png.toByteArray()));
        return Robolectric.buildActivity(CropRotateActivity.class, intent).setup().get();
    }

    @Test
    public void aPhotoFromTheGalleryIsCroppedOntoTheCanvas() throws Exception {
        editor.findViewById(R.id.phonegalleryBtn).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(201, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Hands the fake gallery's answer to the editor as if the pick activity had returned it,
        // which should make the editor start the crop request.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(PICKED));
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(202, crop.requestCode);
        assertEquals(PICKED, crop.intent.getData());

        CropRotateActivity cropper = cropperOn(crop.intent, Editor.solid(100, 50, Color.BLUE));
        cropper.findViewById(R.id.doneBtn).performClick();
        // The cropper's own result code is passed back with no data intent, so the editor must
        // find the crop somewhere other than the result data.
        shadowOf(editor).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), null);
        // Reading the canvas before savebool turns true could catch it before the cropped photo is
        // drawn.
        Editor.await(() -> editor.savebool);
        View canvas = editor.findViewById(R.id.canvasImage);
        // Any crop of an all-blue picture stays blue, so the centre pixel checks the photo arrived
        // without depending on the crop's size.
        assertEquals(Color.BLUE, Editor.render(canvas).getPixel(canvas.getWidth() / 2, canvas.getHeight() / 2));
    }

    @Test
    public void aPhotoFromTheCameraComesThroughTheFileProvider() throws Exception {
        ComponentName camera = new ComponentName("test.camera", "test.camera.Capture");
        // Implicit intents resolve only to filters with CATEGORY_DEFAULT, so without that category
        // the capture intent would find no camera.
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        // Registers a fake camera so that ACTION_IMAGE_CAPTURE resolves to an activity in the
        // shadow package manager.
        shadowOf(editor.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(editor.getPackageManager()).addIntentFilterForActivity(camera, capture);
        // On a phone the app's external files lie below the external storage; a link puts them there.
        Path storage = Files.createTempDirectory("storage");
        Path appFiles = Files.createDirectories(storage.resolve("Android/data/" + editor.getPackageName() + "/files"));
        Files.createSymbolicLink(appFiles.resolve(Environment.DIRECTORY_PICTURES),
                editor.getExternalFilesDir(Environment.DIRECTORY_PICTURES).toPath());
        ShadowEnvironment.setExternalStorageDirectory(storage);

        editor.findViewById(R.id.cameraBtn).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(200, shot.requestCode);
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The authority is the package name plus ".provider", so the camera gets a content Uri
        // from the app's provider, not a bare file path.
        assertEquals(editor.getPackageName() + ".provider", output.getAuthority());
        // The test writes the picture through that Uri, as a camera app would.
        try (OutputStream out = editor.getContentResolver().openOutputStream(output)) {
            Editor.solid(60, 90, Color.GREEN).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A camera given EXTRA_OUTPUT need not return data, so a null intent must still lead to
        // the crop request.
        shadowOf(editor).receiveResult(shot.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(202, crop.requestCode);
        assertEquals(output, crop.intent.getData());
        // A cropper that stays open has decoded the image; compare the refusal test, where it
        // finishes at once.
        assertFalse(Robolectric.buildActivity(CropRotateActivity.class, crop.intent).setup().get().isFinishing());
    }

    @Test
    public void rotateTurnsTheImageAndDoneSavesThePartUnderTheRectangle() {
        // Left half red, right half blue: a clockwise turn puts the red half on top.
        Bitmap picture = Editor.solid(200, 100, Color.BLUE);
        Canvas halves = new Canvas(picture);
        halves.clipRect(0, 0, 100, 100);
        halves.drawColor(Color.RED);
        CropRotateActivity cropper = cropperOn(new Intent().setData(PICKED), picture);
        View rect = cropper.findViewById(R.id.cropRect);
        int width = rect.getWidth();
        int height = rect.getHeight();
        // The crop rectangle starts with the picture's 2:1 shape.
        assertEquals(2 * height, width);

        cropper.findViewById(R.id.rotateBtn).performClick();
        // Idling the main looper runs the layout pass that the rotation posts, after which the
        // rectangle's size is read.
        shadowOf(Looper.getMainLooper()).idle();
        // After the turn the rectangle's sides swap: for example a 300×150 rectangle becomes 150
        // wide and 300 tall.
        assertEquals(height, rect.getWidth());
        assertEquals(width, rect.getHeight());
        // The bottom-right corner dragged up by half the height keeps the top half.
        rect.dispatchTouchEvent(Editor.touch(MotionEvent.ACTION_DOWN, height - 5, width - 5));
        rect.dispatchTouchEvent(Editor.touch(MotionEvent.ACTION_MOVE, height - 5, width / 2 - 5));
        cropper.findViewById(R.id.doneBtn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // The crop is read back from the file that Done writes.
        Bitmap saved = BitmapFactory.decodeFile(MenuActivityHelper.getCropImgPath());
        assertEquals(height, saved.getWidth());
        // The crop is square, height by width/2: 150×150 in the example.
        assertEquals(width / 2, saved.getHeight());
        // A clockwise turn carries the left, red half to the top, so both the top-left corner and
        // the bottom-right corner of the kept top half are red.
        assertEquals(Color.RED, saved.getPixel(2, 2));
        assertEquals(Color.RED, saved.getPixel(height - 3, width / 2 - 3));
    }

    @Test
    public void whatIsNoImageIsRefused() throws Exception {
        // Three bytes that do not decode as an image.
        shadowOf(editor.getContentResolver()).registerInputStream(PICKED, new ByteArrayInputStream(new byte[] {1, 2, 3}));
        CropRotateActivity cropper = Robolectric.buildActivity(CropRotateActivity.class, new Intent().setData(PICKED)).setup().get();
        assertTrue(cropper.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cropper).getResultCode());

        // Writes a real crop first so the crop file exists, then overwrites it with bytes that do
        // not decode.
        MenuActivityHelper.saveCropImage(editor, Editor.solid(10, 10, Color.RED));
        try (OutputStream out = new FileOutputStream(MenuActivityHelper.getCropImgPath())) {
            out.write(new byte[] {1, 2, 3});
        }
        // The crop result is delivered straight to the editor, with no cropper behind it.
        editor.onActivityResult(202, Activity.RESULT_OK, null);
        Editor.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // savebool staying false shows the editor did not take the broken file as a loaded photo.
        assertFalse(editor.savebool);
    }
}
