/*
 * Shows the saved collages as a swipeable preview, where the user can share the current one, make
 * it the wallpaper or go back to the gallery. onCreate picks a bitmap path from the Global
 * application object based on the activity extra. It then lists the files in the app's folder on
 * external storage and starts the preview at the index given in preview_image_path. The preview's
 * selection callback keeps currentPosition up to date, and the wallpaper and share buttons both
 * read pathArray at that position.
 */
package com.renvalio.weddingphotocollage.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.aldupport.gallery.preview.GalleryPreview;
import com.aldupport.gallery.preview.OnPreviewItemSelect;
import com.aldupport.gallery.preview.PreviewBuilder;
import com.renvalio.weddingphotocollage.R;
import com.renvalio.weddingphotocollage.utils.Global;
import com.renvalio.weddingphotocollage.utils.MyAwesomeWizardHelper;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;

public class ActivityPreview extends FragmentActivity {
    String previous_activity;
    Bitmap bitmap;
    GalleryPreview slider_layout;
    ImageButton btn_set_as_wallpaper;
    ImageButton btn_back;
    ImageButton btn_share;
    int selected_image_path_id;
    Global mGlobal;
    /**
     * Filled from the app folder in onCreate; its indices are the positions the preview reports.
     */
    ArrayList<String> pathArray = new ArrayList<>();
    /**
     * Starts at the requested index and changes through OnItemSelected; both action buttons use it
     * to pick the file.
     */
    int currentPosition = 0;

    String root;
    File myDir;
    URL url;
    Uri myUri;
    Uri parsedUri;
    String bitmapPath;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_preview);

        Intent intent = getIntent();

        mGlobal = (Global) getApplicationContext();

        previous_activity = intent.getStringExtra("activity");
        bitmapPath = "";
        // Coming from the gallery, the gallery picture path is used when set and the finished
        // picture path otherwise. From selected_image only the finished path is used, and any
        // other value leaves bitmapPath as set above.
        if (previous_activity.equals("gallery")) {
            if(mGlobal.getGalleryPicturePath() != null) {
                bitmapPath = mGlobal.getGalleryPicturePath();
            }else{
                bitmapPath = mGlobal.getFinishedPicturePath();
            }
        } else if (previous_activity.equals("selected_image")) {
            bitmapPath = mGlobal.getFinishedPicturePath();
        }
        // A parse error is printed, and url and parsedUri keep their earlier values.
        try {
            url = new URL(bitmapPath);
            parsedUri = Uri.parse(url.toURI().toString());
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (URISyntaxException e1) {
            e1.printStackTrace();
        }
        // With no extra the preview starts at the first file, index 0.
        if (intent.hasExtra("preview_image_path")) {
            selected_image_path_id = intent.getIntExtra("preview_image_path", 0);
        } else {
            selected_image_path_id = 0;
        }
        currentPosition = selected_image_path_id;


        // Collages are saved in a folder named after the app on external storage
        root = Environment.getExternalStorageDirectory().toString();
        myDir = new File(root + File.separator + getResources().getString(R.string.app_name));
        // The preview and both action buttons index into this list, so its order decides which
        // file each position means.
        pathArray = MyAwesomeWizardHelper.getAllFilesInFolder(myDir);

        slider_layout = findViewById(R.id.preview_slider);

        PreviewBuilder.from(pathArray)
                .placeholder(R.drawable.loading)
                .indicatorHeight(3)
                .startPreview(selected_image_path_id)
                .withListener(new OnPreviewItemSelect() {
                    @Override
                    public void OnItemSelected(int position) {
                        currentPosition = position;
                    }
                }).build(slider_layout);

        // Capture button click
        btn_back = findViewById(R.id.preview_btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Back opens a new ActivityGallery rather than returning to whatever launched this
                // screen, then finishes this one; onBackPressed does the same.
                Intent intent = new Intent(ActivityPreview.this, ActivityGallery.class);
                startActivity(intent);
                finish();
            }
        });

        // Capture button click
        btn_set_as_wallpaper = findViewById(R.id.preview_btn_set_as_wallpaper);
        btn_set_as_wallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String currentPath = pathArray.get(currentPosition);
                Intent wallpaperIntent = new Intent(ActivityPreview.this, ActivityWallpaper.class);
                wallpaperIntent.putExtra("wallpaper_image_path", currentPath);
                startActivity(wallpaperIntent);
            }
        });

        btn_share = findViewById(R.id.preview_btn_share);
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The stored path is parsed, and its path part becomes a File again. FileProvider
                // maps that File to a content Uri under the authority packageName.provider, which
                // must match a provider declared for the app.
                Uri uri = Uri.parse(pathArray.get(currentPosition));

                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);

                String imagePath = uri.getPath();
                File imageFileToShare = new File(imagePath);
                Uri uriToImage = FileProvider.getUriForFile(ActivityPreview.this, getApplicationContext().getPackageName() + ".provider", imageFileToShare);
                shareIntent.setDataAndType(uriToImage, "image/*");

                // The same content Uri is set as the data and as EXTRA_STREAM; receivers of
                // ACTION_SEND read the image from EXTRA_STREAM.
                shareIntent.putExtra(Intent.EXTRA_STREAM, uriToImage);
                startActivity(shareIntent);

            }
        });
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, ActivityGallery.class));
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
