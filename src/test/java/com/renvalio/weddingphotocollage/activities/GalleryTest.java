/*
 * Robolectric tests for the gallery of saved collages, its preview slider and the wallpaper
 * screen. Before each test, three 64 by 64 solid PNGs (red, green and blue) are written as
 * Collage_0 to Collage_2 into a folder named after the app on external storage. A stub media store
 * provider is registered so that deletes reach the real files. The gallery is driven by taps and
 * by long-press menus chosen by title. Results are read from started intents, toasts and the
 * wallpaper shadow.
 */
package com.renvalio.weddingphotocollage.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.aldupport.gallery.GalleryView;
import com.renvalio.weddingphotocollage.R;
import com.renvalio.weddingphotocollage.utils.Global;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/** The gallery of saved collages, the preview slider and the wallpaper screen. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * The toast shown when the folder holds no pictures.
     */
    private static final String EMPTY = "You don't have any pictures saved. Create one and try again.";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same folder the sticker screen saves into.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name));
    private final File[] collages = new File[3];

    /** The system's media store, for these tests alone: a delete by path removes that file. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // The first selection argument is read as a file path, and the count 1 or 0 tells the
            // caller whether a file went away.
            return new File(selectionArgs[0]).delete() ? 1 : 0;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * The other operations are inert: no rows, no type, no insert and no updates.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void saveThreeCollages() throws Exception {
        // FileProvider keeps the roots it read first, and each test has its own storage folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Registered under MediaStore.AUTHORITY, so content resolver calls to the media store
        // reach the stub.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        folder.mkdirs();
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE};
        // The tests expect grid position i to show collages[i].
        for (int i = 0; i < 3; i++) {
            collages[i] = new File(folder, "Collage_" + i + ".png");
            Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colours[i]);
            try (FileOutputStream out = new FileOutputStream(collages[i])) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    private ActivityGallery openGallery() {
        return Robolectric.buildActivity(ActivityGallery.class).setup().get();
    }

    /** Long-presses the collage at that position and chooses the menu item with that title. */
    private void choose(ActivityGallery gallery, int position, String title) {
        GalleryView grid = gallery.findViewById(R.id.gallery_grid);
        // Calls the long-click listener directly, using the position as the row id as well.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // Each menu entry is matched by its text, so a title that matches none clicks nothing.
        for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
            if (title.equals(menu.getListView().getAdapter().getItem(i).toString())) {
                shadowOf(menu).clickOnItem(i);
            }
        }
        // Idling runs the work that the chosen entry posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void galleryShowsTheCollagesAndATapOpensThePreviewAtIt() {
        ActivityGallery gallery = openGallery();
        GalleryView grid = gallery.findViewById(R.id.gallery_grid);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(View.GONE, gallery.findViewById(R.id.my_template).getVisibility());
        shadowOf(grid).performItemClick(1);
        Intent preview = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ActivityPreview.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, preview.getIntExtra("preview_image_path", -1));
        assertEquals("file://" + collages[1].getPath(), ((Global) app).getGalleryPicturePath());
        assertTrue(gallery.isFinishing());

        ActivityGallery left = openGallery();
        left.findViewById(R.id.gallery_btn_back).performClick();
        assertTrue(left.isFinishing());
    }

    @Test
    public void theLongPressMenuSetsAsWallpaperSharesAndCancels() {
        ActivityGallery gallery = openGallery();
        choose(gallery, 2, "Set As Wallpaper");
        Intent wallpaper = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ActivityWallpaper.class.getName(), wallpaper.getComponent().getClassName());
        assertEquals(collages[2].getPath(), wallpaper.getStringExtra("wallpaper_image_path"));

        choose(gallery, 1, "Share Picture");
        Intent share = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri shared = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // Sharing goes through a content Uri from the app's FileProvider, whose authority is the
        // package name plus .provider.
        assertEquals("content", shared.getScheme());
        assertEquals(app.getPackageName() + ".provider", shared.getAuthority());
        assertTrue(shared.getPath().endsWith(collages[1].getName()));

        choose(gallery, 0, "Cancel");
        // Cancel starts nothing and deletes nothing.
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertTrue(collages[0].exists());
    }

    @Test
    public void deleteRemovesTheCollageAndTheLastOneLeavesTheEmptyMessage() throws Exception {
        ActivityGallery gallery = openGallery();
        GalleryView grid = gallery.findViewById(R.id.gallery_grid);
        choose(gallery, 1, "Delete");
        assertFalse(collages[1].exists());
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Image removed successfully.", ShadowToast.getTextOfLatestToast());

        // Deleting the file behind the gallery's back leaves its entry at position 1. The next
        // delete then reports failure, and the entry still points to that path.
        collages[2].delete();
        choose(gallery, 1, "Delete");
        assertEquals("Image removal unsuccessful.", ShadowToast.getTextOfLatestToast());
        choose(gallery, 1, "Set As Wallpaper");
        assertEquals(collages[2].getPath(), shadowOf(gallery).getNextStartedActivity().getStringExtra("wallpaper_image_path"));

        choose(gallery, 0, "Delete");
        assertFalse(collages[0].exists());
        assertEquals(1, grid.getAdapter().getCount());
        // Re-creating the file lets the last delete succeed.
        assertTrue(collages[2].createNewFile());
        choose(gallery, 0, "Delete");
        // Removing the last collage hides the grid and shows the empty message.
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(EMPTY, ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // A fresh gallery on the empty folder shows the message and sets no adapter.
        ActivityGallery emptied = openGallery();
        assertEquals(EMPTY, ShadowToast.getTextOfLatestToast());
        assertNull(((GalleryView) emptied.findViewById(R.id.gallery_grid)).getAdapter());
    }

    @Test
    public void previewOpensAtTheTappedCollageAndActsOnTheOneShown() {
        ((Global) app).setGalleryPicturePath("file://" + collages[1].getPath());
        // Opened as if from the gallery at position 1, with Global set as a tap would set it.
        Intent intent = new Intent(app, ActivityPreview.class).putExtra("activity", "gallery").putExtra("preview_image_path", 1);
        ActivityPreview preview = Robolectric.buildActivity(ActivityPreview.class, intent).setup().get();
        // The ViewPager is the first child of the preview slider.
        ViewPager pager = (ViewPager) ((ViewGroup) preview.findViewById(R.id.preview_slider)).getChildAt(0);
        assertEquals(1, pager.getCurrentItem());
        preview.findViewById(R.id.preview_btn_share).performClick();
        Intent share = shadowOf(preview).getNextStartedActivity();
        assertTrue(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith(collages[1].getName()));

        // Moving to page 2 shows that set as wallpaper follows the page on screen, not the page
        // first opened.
        pager.setCurrentItem(2);
        preview.findViewById(R.id.preview_btn_set_as_wallpaper).performClick();
        assertEquals(collages[2].getPath(), shadowOf(preview).getNextStartedActivity().getStringExtra("wallpaper_image_path"));

        preview.findViewById(R.id.preview_btn_back).performClick();
        // Back opens the gallery again and finishes the preview.
        assertEquals(ActivityGallery.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        assertTrue(preview.isFinishing());
    }

    @Test
    public void doneSetsTheNineBySixteenPartUnderTheFrameAsWallpaper() throws Exception {
        // Red on the left half, blue on the right.
        Bitmap halves = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        halves.eraseColor(Color.BLUE);
        // Columns 0 to 31 become red, and columns 32 to 63 stay blue.
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 64; y++) {
                halves.setPixel(x, y, Color.RED);
            }
        }
        try (FileOutputStream out = new FileOutputStream(collages[0])) {
            halves.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(app, ActivityWallpaper.class).putExtra("wallpaper_image_path", collages[0].getPath());
        ActivityWallpaper screen = Robolectric.buildActivity(ActivityWallpaper.class, intent).setup().get();
        // Gives the image 300 ms of main-thread time to load before Done is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        screen.findViewById(R.id.wallpaper_btn_done).performClick();

        // Robolectric's wallpaper shadow keeps the bitmap set for the system wallpaper.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // 9 / 16 is 0.5625, and the tolerance of 0.01 allows for rounding to whole pixels.
        assertEquals(9f / 16, (float) wallpaper.getWidth() / wallpaper.getHeight(), 0.01);
        // Red near the left edge and blue near the right show that the crop spans the image's
        // middle column.
        assertEquals(Color.RED, wallpaper.getPixel(2, wallpaper.getHeight() / 2));
        assertEquals(Color.BLUE, wallpaper.getPixel(wallpaper.getWidth() - 3, wallpaper.getHeight() / 2));
        assertEquals("Your new wallpaper has been set", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        // Done waits for an image: this one can't be read.
        intent.putExtra("wallpaper_image_path", new File(folder, "missing.png").getPath());
        // The same intent, now with a path to a file that does not exist.
        ActivityWallpaper left = Robolectric.buildActivity(ActivityWallpaper.class, intent).setup().get();
        left.findViewById(R.id.wallpaper_btn_done).performClick();
        // The screen stays open; only Back closes it.
        assertFalse(left.isFinishing());
        left.findViewById(R.id.wallpaper_btn_back).performClick();
        assertTrue(left.isFinishing());
    }
}
