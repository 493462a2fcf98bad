/*
 * Robolectric tests for the layout chooser, the collage editor and the sticker screen, driven
 * through their real views and checked by colour. Fake picker results are PNG bytes of a solid
 * colour, registered under a content Uri. Each frame is identified by one pixel from its asset.
 * Rendered views and saved PNGs are sampled at points worked out from the square's side. The
 * sticker tests write a green collage into the cache and start ActivityAddSticker on it, as the
 * editor would.
 */
package com.renvalio.weddingphotocollage.activities;

import static com.renvalio.weddingphotocollage.activities.SplashTest.click;
import static com.renvalio.weddingphotocollage.activities.SplashTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.aldupport.gallery.GalleryView;
import com.renvalio.weddingphotocollage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;

/** The layout chooser, the collage editor and the sticker screen. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Frames are numbered from 1 in the assets, and pixel (5, 5) of a frame serves as its
     * fingerprint in rendered output.
     */
    private int frameColour(int number) throws Exception {
        try (InputStream in = app.getAssets().open("college_frame/" + number + ".png")) {
            return BitmapFactory.decodeStream(in).getPixel(5, 5);
        }
    }

    /**
     * Draws the view at its current size, so the activity must be set up and laid out first.
     */
    private static Bitmap render(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * A 100 by 100 PNG of one solid colour, used as a picked photo or as a collage.
     */
    private static byte[] png(int colour) {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Taps Add photo and answers the picker with a photo of that colour, or cancels it. */
    private void pick(Activity editor, Integer colour) {
        editor.findViewById(R.id.collage_btn_add_photo).performClick();
        // Popping the started request gives the intent whose result is faked below.
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals("image/*", picker.getType());
        if (colour == null) {
            shadowOf(editor).receiveResult(picker, Activity.RESULT_CANCELED, null);
            return;
        }
        // The colour in the Uri gives each photo its own address, and registerInputStream serves
        // the PNG bytes when the editor opens it.
        Uri photo = Uri.parse("content://media/external/images/media/" + colour);
        shadowOf(app.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png(colour)));
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(photo));
    }

    /**
     * All three events use pointer 0, so the single move carries the whole distance.
     */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void chooserOpenedFreshOpensTheEditorAtThePickAndBackCloses() throws Exception {
        ActivityLayoutGrid chooser = Robolectric.buildActivity(ActivityLayoutGrid.class).setup().get();
        GalleryView grid = chooser.findViewById(R.id.grid_grid);
        // The grid has one cell per frame asset.
        assertEquals(app.getAssets().list("college_frame").length, grid.getAdapter().getCount());
        assertEquals(View.GONE, chooser.findViewById(R.id.my_template).getVisibility());
        shadowOf(grid).performItemClick(2);
        Intent editor = shadowOf(chooser).getNextStartedActivity();
        assertEquals(ActivityCollageMain.class.getName(), editor.getComponent().getClassName());
        // Grid position 2 travels unchanged, and the editor turns it into frame 3.
        assertEquals(2, editor.getIntExtra("grid_item_no", -1));
        assertTrue(chooser.isFinishing());

        ActivityLayoutGrid left = Robolectric.buildActivity(ActivityLayoutGrid.class).setup().get();
        left.onBackPressed();
        assertTrue(left.isFinishing());
    }

    @Test
    public void editorTakesTheChosenLayoutAndPhotosAndHandsTheCollageToStickers() throws Exception {
        // With no extras, the editor falls back to position 0, which is frame 1.
        ActivityCollageMain editor = Robolectric.buildActivity(ActivityCollageMain.class).setup().get();
        View collage = editor.findViewById(R.id.collage_square_frame_layout);
        int side = collage.getWidth();
        assertEquals(side, collage.getHeight());
        assertEquals(frameColour(1), render(collage).getPixel(5, 5));

        editor.findViewById(R.id.collage_btn_change_layout).performClick();
        Intent toChooser = shadowOf(editor).getNextStartedActivityForResult().intent;
        // Starting the chooser with the editor's own intent gives it the extra that marks a
        // request from the editor.
        ActivityLayoutGrid chooser = Robolectric.buildActivity(ActivityLayoutGrid.class, toChooser).setup().get();
        shadowOf((GalleryView) chooser.findViewById(R.id.grid_grid)).performItemClick(2);
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        shadowOf(editor).receiveResult(toChooser, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        // Position 2 becomes frame 3, checked at the centre while no photo covers it.
        assertEquals(frameColour(3), render(collage).getPixel(side / 2, side / 2));

        pick(editor, null);
        // A cancelled pick changes nothing.
        assertEquals(frameColour(3), render(collage).getPixel(side / 2, side / 2));
        pick(editor, Color.RED);
        pick(editor, Color.BLUE);
        // Blue, added last, is drawn over red at the centre.
        assertEquals(Color.BLUE, render(collage).getPixel(side / 2, side / 2));
        // Both photos sit in the middle, half as large as the collage; the blue one on top moves.
        drag(editor.findViewById(R.id.collage_photo_sortr), side / 2f, side / 2f, side / 4f, side / 4f);

        editor.findViewById(R.id.collage_btn_next).performClick();
        Intent toStickers = shadowOf(editor).getNextStartedActivity();
        assertEquals(ActivityAddSticker.class.getName(), toStickers.getComponent().getClassName());
        File handed = new File(toStickers.getStringExtra("saved_file_path_for_sticker"));
        // The handed file lies outside external storage, in the app's cache.
        assertFalse(handed.getPath().startsWith(Environment.getExternalStorageDirectory().getPath()));
        Bitmap picture = BitmapFactory.decodeFile(handed.getPath());
        // Each photo is side / 2 wide. Blue, moved to centre side / 4, covers 0 to side / 2, while
        // red still covers side / 4 to 3 side / 4. So side / 8 is blue, and 5 side / 8 is red
        // alone.
        assertEquals(Color.BLUE, picture.getPixel(side / 8, side / 8));
        assertEquals(Color.RED, picture.getPixel(side * 5 / 8, side * 5 / 8));
        // Neither photo reaches this point near the far corner, so the frame shows.
        assertEquals(frameColour(3), picture.getPixel(side - 5, side - 5));
        // No selection outline on the blue photo's edge.
        assertEquals(Color.BLUE, picture.getPixel(side / 2 - 1, side / 8));
    }

    /**
     * Writes a green collage to the given file, opens the sticker screen on its path, and lets
     * queued main-thread work run for 200 ms.
     */
    private ActivityAddSticker openStickers(File collage) throws Exception {
        try (FileOutputStream out = new FileOutputStream(collage)) {
            out.write(png(Color.GREEN));
        }
        Intent intent = new Intent(app, ActivityAddSticker.class).putExtra("saved_file_path_for_sticker", collage.getPath());
        ActivityAddSticker stickers = Robolectric.buildActivity(ActivityAddSticker.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return stickers;
    }

    @Test
    public void stickersAreAddedRemovedAndSavedWithTheCollage() throws Exception {
        File collage = new File(app.getCacheDir(), "collage.png");
        ActivityAddSticker stickers = openStickers(collage);
        assertEquals(View.GONE, stickers.findViewById(R.id.my_template).getVisibility());
        View square = stickers.findViewById(R.id.stickers_square_frame_layout);
        int side = square.getWidth();
        // The first child of the horizontal list holds one view per sticker asset.
        ViewGroup row = (ViewGroup) ((ViewGroup) stickers.findViewById(R.id.hlvCustomList)).getChildAt(0);
        // Three stickers and a note whose slot stays empty.
        assertEquals(app.getAssets().list("sticker").length, row.getChildCount());

        row.getChildAt(0).performClick();
        row.getChildAt(1).performClick();
        // Two stickers make the centre stop being green, and Remove then brings the plain collage
        // back there.
        assertNotEquals(Color.GREEN, render(square).getPixel(side / 2, side / 2));
        stickers.findViewById(R.id.stickers_horizontal_list_cluster_remove_image).performClick();
        assertEquals(Color.GREEN, render(square).getPixel(side / 2, side / 2));
        // Slot 3, the note, adds nothing to the picture.
        row.getChildAt(3).performClick();
        assertEquals(Color.GREEN, render(square).getPixel(side / 2, side / 2));
        row.getChildAt(2).performClick();
        int sticker = render(square).getPixel(side / 2, side / 2);
        assertNotEquals(Color.GREEN, sticker);

        // A save that can't write its file keeps the screen and the collage.
        File folder = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name));
        // A plain file with the folder's name stands where the save folder must be created.
        assertTrue(folder.createNewFile());
        stickers.findViewById(R.id.stickers_btn_save).performClick();
        waitFor(() -> "Some thing wrong happen".equals(ShadowToast.getTextOfLatestToast()));
        // The pause and idle let any late main-thread work run, so a screen started after the
        // toast would be seen.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(stickers).peekNextStartedActivity());
        assertTrue(collage.exists());
        // Removing the blocking file lets the next save create the folder.
        folder.delete();

        stickers.findViewById(R.id.stickers_btn_save).performClick();
        waitFor(() -> shadowOf(stickers).peekNextStartedActivity() != null);
        assertEquals(ActivityGallery.class.getName(), shadowOf(stickers).getNextStartedActivity().getComponent().getClassName());
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        // The name is Collage_, then eight digits and three two-digit groups, ending in .png.
        assertTrue(saved[0].getName().matches("Collage_\\d{8}_\\d\\d_\\d\\d_\\d\\d\\.png"));
        // The saved file is passed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(sticker, picture.getPixel(side / 2, side / 2));
        // The sticker's left edge, where a selection outline would be drawn.
        assertEquals(Color.GREEN, picture.getPixel(side / 4 + 1, side / 2));
        // A successful save removes the temporary collage file.
        assertFalse(collage.exists());
    }

    @Test
    public void cancelAsksFirstThenNoKeepsTheScreenAndYesLeavesIt() throws Exception {
        File collage = new File(app.getCacheDir(), "collage.png");
        ActivityAddSticker stickers = openStickers(collage);
        stickers.findViewById(R.id.stickers_btn_cancel).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Are you sure you want to go back?"));
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(stickers.isFinishing());
        assertTrue(collage.exists());

        // Back brings up the same question, and yes finishes the screen and deletes the collage
        // file.
        stickers.onBackPressed();
        click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(stickers.isFinishing());
        assertFalse(collage.exists());
    }
}
