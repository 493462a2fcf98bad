/*
 * Shows a saved collage image and lets the user place stickers from the app's "sticker" assets
 * folder over it, then renders the combined view to a PNG. The collage path arrives in the
 * "saved_file_path_for_sticker" extra and is drawn into ivCollage. Tapping an item in the
 * horizontal list decodes that asset and hands the bitmap to pStickerView. Saving runs StoreImage,
 * which snapshots squareFrameLayout, writes it under the app folder in external storage, and then
 * opens the share chooser, the wallpaper screen or the gallery depending on isShare and
 * isWallpaper. The incoming collage file is deleted after a successful save or when the user
 * confirms leaving.
 */
package com.renvalio.weddingphotocollage.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.aldupport.image.Aldusso;
import com.aldupport.image.AldussoListener;
import com.aldupport.uielements.HorizontalListView;
import com.renvalio.weddingphotocollage.R;
import com.renvalio.weddingphotocollage.custom_elements.PhotoSortrView;
import com.renvalio.weddingphotocollage.custom_elements.SquareFrameLayout;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ActivityAddSticker extends Activity implements OnItemClickListener {
	
	/**
	 * Overlay holding the placed stickers; the remove button unloads them and the save button
	 * deselects them before the snapshot.
	 */
	private PhotoSortrView pStickerView;
	private HorizontalListView hListSticker;
	private ImageButton btn_cancel;
    RelativeLayout collage_wrapper;
    /**
     * Read by StoreImage to choose the progress text and where to go after writing; the save
     * button resets isShare to false first.
     */
    private boolean isShare = false;
    private boolean isWallpaper=false;
    private boolean isSaveOrShareClicked = false;
    SquareFrameLayout squareFrameLayout;
    /**
     * Absolute path of the incoming collage file; removeTempImage deletes it, and an empty string
     * means there is nothing to delete.
     */
    String path = "";
    AdView admob_banner;
    private ImageView ivCollage;
    private ImageButton btn_save, btn_remove_sticker;
	/**
	 * Asset paths for the sticker list, indexed like the list rows; onItemClick reads the tapped
	 * position from it.
	 */
	private String[] strArrayAssetSticker;

    Context m_context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.activity_stickers);

		this.m_context = this;
		btn_cancel = this.findViewById(R.id.stickers_btn_cancel);
		btn_save = this.findViewById(R.id.stickers_btn_save);
		btn_remove_sticker = this.findViewById(R.id.stickers_horizontal_list_cluster_remove_image);
		ivCollage = this.findViewById(R.id.ivFrame);
        pStickerView = findViewById(R.id.photoSorterStickerView);
        squareFrameLayout = findViewById(R.id.stickers_square_frame_layout);
        path = getIntent().getStringExtra("saved_file_path_for_sticker");
        Aldusso
                .with(ActivityAddSticker.this)
                .from("file://" + path)
                .placeholder(R.drawable.loading)
                .into(ivCollage);
		this.hListSticker = findViewById(R.id.hlvCustomList);
        
        // Filled before the delayed task below reads it; a failed asset listing leaves it null.
        this.strArrayAssetSticker = loadImagesFromAssets("sticker");
        // Fills the sticker list 200 ms later on this thread's looper, passing this activity,
        // which implements onItemClick for the rows.
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                hListSticker.from(strArrayAssetSticker).placeholder(R.drawable.loading).init(ActivityAddSticker.this);
            }
        }, 200);
        btn_cancel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Same confirmation as the back key; only "Yes" deletes the incoming file and
                // closes the screen.
                createYesNoDialog().show();
            }
        });
        btn_save.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				isShare = false;
				// Clears any sticker selection before StoreImage draws the frame layout to a
				// bitmap.
				pStickerView.deseletAllImages();
				new StoreImage().execute();
			}
		});
		
		btn_remove_sticker.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Removes the placed stickers; the background collage is drawn by ivCollage, a
				// separate view, and is left as is.
				pStickerView.unloadImages();
			}
		});
		collage_wrapper = findViewById(R.id.stickers_collage_wrapper);

        // Requests one native ad for the template view: on load it is filled and shown, on failure
        // hidden.
        AdLoader.Builder builder = new AdLoader.Builder(ActivityAddSticker.this, getString(R.string.nativead_ad_unit_id));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                TemplateView template =  findViewById(R.id.my_template);
                template.setNativeAd(ad);
                template.setVisibility(View.VISIBLE);
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Hide the template when no ad could be loaded.
                TemplateView template =  findViewById(R.id.my_template);
                template.setVisibility(View.GONE);
                super.onAdFailedToLoad(errorCode);
            }
        });
        AdLoader adLoader = builder.build();

// Start the Native Ad Load request
        adLoader.loadAd(new AdRequest.Builder().build());

    }

	@Override
    protected void onResume() {
		super.onResume();

    }
    
    /**
     * A null path throws inside the try and is only printed; a delete that returns false is not
     * reported.
     */
    private void removeTempImage(){
    	try{
    		if(!path.equals("")){
    			File tempFile	= new File(path);
    			tempFile.delete();
    		}
    	}catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onBackPressed() {
    	createYesNoDialog().show();
    }
    
    /**
     * Returns the builder unshown; callers call show(). Because it is not cancelable, the back key
     * cannot dismiss it and one of the two buttons must be chosen.
     */
    private Builder createYesNoDialog() {
		 final Builder yesNoAlert = new AlertDialog.Builder( this );
		 yesNoAlert.setMessage("Are you sure you want to go back? All of your unsaved changes will be lost.").setCancelable(false).setPositiveButton("Yes",new DialogInterface.OnClickListener() {
		 public void onClick(DialogInterface dialog, int id){
			removeTempImage();
			dialog.dismiss();
         	finish();
         	}
		 	}).setNegativeButton("No",new DialogInterface.OnClickListener() {
         	public void onClick(DialogInterface dialog, int id){
         		dialog.cancel();
         		}
		 	});
		 return yesNoAlert;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
        if (pStickerView != null) {
        		
        	// Provide tactile feedback
			v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
			
			// Decodes the tapped sticker with no target view; the listener receives the bitmap and
			// passes it to pStickerView.loadImages.
			Aldusso
				.with(m_context)
				.from("file://" + strArrayAssetSticker[position])
				.placeholder(R.drawable.loading)
				.withListener(new AldussoListener() {
				@Override
				public void onImageListener(ImageView imageView, Bitmap bm) {
					pStickerView.loadImages(m_context, bm);
				}}
			)
			.into(null);
        }
    }
	
	/**
	 * Load the .png and .jpg files of an assets folder as asset paths.
	 * 
	 * @param path
	 *            Path to search for items. This should not start with /.
	 * @return The image paths of the asset directory.
	 */
	private String[] loadImagesFromAssets(String path) {
		try {
			String[] list = getResources().getAssets().list(path);
			// The result keeps the listing's indices, so a name without ".png" or ".jpg" leaves
			// null at its index, and the match is a substring test. Example: a listing of
			// {"a.png", "readme"} gives {"/android_asset/sticker/a.png", null}.
			String[] return_list = new String[list.length];
			if (list != null) {
				for (int i = 0; i < list.length; i++) {
					if (list[i].contains(".png") || list[i].contains(".jpg")) {
						return_list[i] = "/android_asset" + File.separator
								+ path + File.separator + list[i];
					}
					Log.d("", list[i]);
				}
			}
			return return_list;

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when listing the assets throws; the caller then holds a null array.
		return null;
	}
	
	/**
	 * Get Entire View as a Bitmap
	 * 
	 * @param view the view to draw
	 * @return bitmap
	 */
	public Bitmap getBitmapFromView(View view) {
		// The bitmap takes the view's current laid-out size at four bytes per pixel, so a
		// 1080x1080 view needs about 4.7 MB.
		Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(),
				view.getHeight(), Config.ARGB_8888);
		// Bind a canvas to it
		Canvas canvas = new Canvas(returnedBitmap);
		// Get the view's background
		Drawable bgDrawable = view.getBackground();
		if (bgDrawable != null)
			// has background drawable, then draw it on the canvas
			bgDrawable.draw(canvas);
		else
			// does not have background drawable, then fill the canvas
			// with transparent color
			canvas.drawColor(Color.TRANSPARENT);
		// draw the view on the canvas
		view.draw(canvas);
		// return the bitmap
		return returnedBitmap;
	}
    
    /**
     * Runs one save: onPreExecute shows a non-cancelable progress dialog, doInBackground writes
     * the PNG and sets fileSavedPath, and onPostExecute sends the user on. fileSavedPath is null
     * after a failed write.
     */
    class StoreImage extends AsyncTask<Void, Void, Void> {
    	ProgressDialog pDialog;
        String fileSavedPath;
        @Override
		protected void onPostExecute(Void result) {
			// The dialog may already have been dismissed by the failure path in doInBackground.
			pDialog.dismiss();
			// A failed write keeps the screen and the temp image, so the user can save again.
			if (fileSavedPath == null) {
				return;
			}
			if(isShare){
			    Intent share = new Intent(Intent.ACTION_SEND);
			    share.setType("*/*");
			    share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + fileSavedPath));
			    share.putExtra(Intent.EXTRA_TEXT, "I have shared this using " + getString(R.string.app_name) + " app, download it at http://play.google.com/store/apps/details?id="+getPackageName());
			    startActivity(Intent.createChooser(share, "Share Image"));
			}else if(isWallpaper){
				// The wallpaper screen receives the saved path under the same extra name this
				// activity reads, and isWallpaper is cleared so later saves take the gallery
				// branch.
				Intent intent = new Intent(ActivityAddSticker.this,ActivityWallpaper.class);
				intent.putExtra("saved_file_path_for_sticker",fileSavedPath);
				startActivity(intent);
				isWallpaper = false;
				Toast.makeText(ActivityAddSticker.this, "Your image is saved. You can now set it as wallpaper.", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent(ActivityAddSticker.this,ActivityGallery.class);
				startActivity(intent);
			}
			// Runs after every successful write.
			removeTempImage();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                pDialog = new ProgressDialog(new ContextThemeWrapper(ActivityAddSticker.this, android.R.style.Theme_Holo_Dialog));
            } else {
                pDialog = new ProgressDialog(ActivityAddSticker.this);
            }
            // isSaveOrShareClicked is set for a save and for a plain share, but not in the
            // wallpaper branch.
            if (!isShare) {
            	isSaveOrShareClicked = true;
                pDialog.setTitle("Saving Image");
                pDialog.setMessage("Please wait, while image is saving");
            } else {
				if(isWallpaper){
	                pDialog.setTitle("Wallpaper");	
	                pDialog.setMessage("Please wait, preparing image for wallpaper");
				}else{
					isSaveOrShareClicked = true;
	                pDialog.setTitle("Share Image");	
	                pDialog.setMessage("Please wait, preparing image for share");
				}
            }
            pDialog.setCancelable(false);
            pDialog.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Files land in the app-named folder at the root of external storage; mkdirs returns
			// false when the folder already exists, and that result is not checked.
			final String root = Environment.getExternalStorageDirectory().toString();
	        File myDir = new File(root + File.separator + getResources().getString(R.string.app_name));
	        myDir.mkdirs();
	        // The name carries the date and time down to the second, so two saves within the same
	        // second share a name and the older file is deleted below.
	        String name = "Collage_" +new SimpleDateFormat("yyyyMMdd_HH_mm_ss").format(new Date()) + ".png";
	        File file = new File (myDir, name);
            // Set before writing so the media scanner and onPostExecute use the same path; the
            // catch below clears it.
            fileSavedPath = file.getAbsolutePath();
	        if(file.exists()) file.delete();
	        try (FileOutputStream out = new FileOutputStream(file)) {
	        	Bitmap finalBitmap = getBitmapFromView(squareFrameLayout);
	        	// PNG is lossless, so the encoder ignores the quality value 90.
	        	finalBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
	        	out.flush();
	        	out.close();
	        	// Registers the new file with the media store so other apps can list it as an
	        	// image.
	        	MediaScannerConnection.scanFile(ActivityAddSticker.this, new String[] { fileSavedPath }, new String[] { "image/png" }, null);
			} catch (Exception e) {
				e.printStackTrace();
				fileSavedPath = null;
				// Toasts and dialogs have to be handled on the UI thread, so the failure message
				// and the dismiss are posted there.
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(ActivityAddSticker.this, "Some thing wrong happen", Toast.LENGTH_SHORT).show();
						pDialog.dismiss();
					}
				});
			}
	        return null;
		}
    }
}
