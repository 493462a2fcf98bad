package com.renvalio.weddingphotocollage.activities;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.aldupport.image.Aldusso;
import com.aldupport.image.AldussoListener;
import com.aldupport.uielements.CropTools;
import com.renvalio.weddingphotocollage.R;
import com.renvalio.weddingphotocollage.utils.BitmapHelper;

import java.io.IOException;

public class ActivityWallpaper extends Activity {
    CropTools crop_tools;
    ImageButton btn_back;
    ImageButton btn_done;
    String path;
    ImageView crop_image_view;
    int screenWidth;
    WallpaperManager wallpaperManager;
    /**
     * Stays null until the Aldusso listener fires; Done checks it before doing any work.
     */
    Bitmap bitmapToCrop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_wallpaper);

        Intent wallpaperIntent = getIntent();
        path = wallpaperIntent.getStringExtra("wallpaper_image_path");

        crop_tools = findViewById(R.id.wallpaper_CropTools);
        crop_image_view = findViewById(R.id.wallpaper_CropImageView);
        btn_back = findViewById(R.id.wallpaper_btn_back);
        btn_done = findViewById(R.id.wallpaper_btn_done);

        Aldusso.with(this)
                .from("file://" + path)
                .withListener(new AldussoListener() {
                    @Override
                    public void onImageListener(ImageView v, Bitmap loadedImage) {
                        // bitmapToCrop is only assigned here, so Done does nothing until the
                        // image load has finished.
                        bitmapToCrop = loadedImage;
                    }
                })
                .into(crop_image_view);

        // Read once in onCreate and passed as both dimensions of the resize on Done.
        screenWidth = BitmapHelper.getScreenWidth(ActivityWallpaper.this);

        // Reset the crop ratio, then switch to 9:16 shortly after
        crop_tools.setRatio(-1, -1, false);
        // The Handler is created on the main thread, so the 9:16 ratio is applied there 300 ms
        // later, after the reset above.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                crop_tools.setRatio(9, 16, false);
            }
        }, 300);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityWallpaper.this.finish();
            }
        });

        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bitmapToCrop == null) {
                    return;
                }
                Context myContext = getApplicationContext();
                // Done uses this instance from the application context, not the wallpaperManager
                // field set at the end of onCreate.
                WallpaperManager myWallpaperManager
                        = WallpaperManager.getInstance(myContext);

                try {
                    // Both target dimensions are the screen width, so on a 1080-wide screen the
                    // resize receives 1080 and 1080. The crop is then taken from the resized
                    // bitmap, not the loaded original, and the resized bitmap replaces
                    // bitmapToCrop.
                    bitmapToCrop = BitmapHelper.resizeBitmmap(bitmapToCrop, screenWidth, screenWidth);
                    // WallpaperManager.setBitmap can throw IOException, which is only logged here,
                    // and the screen stays open.
                    myWallpaperManager.setBitmap(crop_tools.setCrop(bitmapToCrop));
                    Toast.makeText(ActivityWallpaper.this, "Your new wallpaper has been set", Toast.LENGTH_SHORT).show();
                    ActivityWallpaper.this.finish();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        wallpaperManager = WallpaperManager.getInstance(this);
    }
}
