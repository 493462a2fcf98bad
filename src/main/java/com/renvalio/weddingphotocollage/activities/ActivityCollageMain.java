/*
 * Runs the collage editor screen. A square holds a frame image taken from the app's assets, with a
 * PhotoSortrView of the user's photos. The frame number arrives as grid_item_no, first from the
 * launching intent and later from the layout chooser's result. Add photo sends a picker request,
 * and the returned content Uri is decoded and passed to loadImages. Both requests come back
 * through onActivityResult, told apart by their request codes. Next clears the selection, draws
 * the whole square into a bitmap, writes it as a PNG in the cache folder and starts
 * ActivityAddSticker with that file's path.
 */
package com.renvalio.weddingphotocollage.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.aldupport.image.Aldusso;
import com.renvalio.weddingphotocollage.R;
import com.renvalio.weddingphotocollage.custom_elements.PhotoSortrView;
import com.renvalio.weddingphotocollage.custom_elements.SquareFrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * The collage editor: the chosen layout's frame with the user's photos over it. Next hands a
 * picture of the collage to ActivityAddSticker.
 */
public class ActivityCollageMain extends Activity {
    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to tell a picked
     * photo from a chosen layout.
     */
    private static final int REQUEST_PICK_PHOTO = 1;
    private static final int REQUEST_CHOOSE_LAYOUT = 2;
    SquareFrameLayout squareFrameLayout;
    ImageView iv_frame;
    PhotoSortrView photoSortrView;
    ImageButton btn_add_photo, btn_change_layout, btn_next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because Android rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_collage_main);

        squareFrameLayout = findViewById(R.id.collage_square_frame_layout);
        iv_frame = findViewById(R.id.collage_frame);
        photoSortrView = findViewById(R.id.collage_photo_sortr);
        btn_add_photo = findViewById(R.id.collage_btn_add_photo);
        btn_change_layout = findViewById(R.id.collage_btn_change_layout);
        btn_next = findViewById(R.id.collage_btn_next);

        // With no extra, the default 0 shows frame 1, which is what a plain launch of this screen
        // displays.
        showFrame(getIntent().getIntExtra("grid_item_no", 0));

        btn_add_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICK_PHOTO);
            }
        });

        btn_change_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityCollageMain.this, ActivityLayoutGrid.class);
                // The chooser answers this request with RESULT_OK and a grid_item_no extra, which
                // onActivityResult reads back.
                intent.putExtra("show_chooser_from_grid_click", true);
                startActivityForResult(intent, REQUEST_CHOOSE_LAYOUT);
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the selection first keeps the white outline out of the captured
                // picture.
                photoSortrView.deseletAllImages();
                // The bitmap takes the square's current size, so the layout must already be
                // measured; a zero width would make createBitmap fail.
                Bitmap collage = Bitmap.createBitmap(squareFrameLayout.getWidth(),
                        squareFrameLayout.getHeight(), Bitmap.Config.ARGB_8888);
                squareFrameLayout.draw(new Canvas(collage));
                // A temporary file in the cache: the app's public folder is the gallery's.
                File file = new File(getCacheDir(), "collage_for_sticker.png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // PNG is lossless, so the quality argument 100 has no effect; the same file
                    // name is reused on each press.
                    collage.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(ActivityCollageMain.this, "Some thing wrong happen", Toast.LENGTH_SHORT).show();
                    // Returning here keeps the sticker screen from opening on a file that was not
                    // written.
                    return;
                }
                Intent intent = new Intent(ActivityCollageMain.this, ActivityAddSticker.class);
                intent.putExtra("saved_file_path_for_sticker", file.getAbsolutePath());
                startActivity(intent);
            }
        });
    }

    // Grid position N shows the frame N + 1, as ActivityLayoutGrid numbers them.
    private void showFrame(int gridItemNo) {
        Aldusso.with(this)
                .from("file:///android_asset/college_frame/" + (gridItemNo + 1) + ".png")
                .placeholder(R.drawable.loading)
                .into(iv_frame);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or chooser leaves the frame and the photos as they were.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_CHOOSE_LAYOUT) {
            showFrame(data.getIntExtra("grid_item_no", 0));
        } else if (requestCode == REQUEST_PICK_PHOTO && data.getData() != null) {
            // A Uri that can't be opened throws; the exception is logged below and no photo is
            // added.
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                Bitmap photo = BitmapFactory.decodeStream(in);
                // decodeStream gives null for data it can't decode, and such a pick is ignored.
                if (photo != null) {
                    photoSortrView.loadImages(this, photo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
