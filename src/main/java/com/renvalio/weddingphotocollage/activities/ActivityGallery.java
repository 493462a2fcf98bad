/*
 * Lists the collages saved in the app's external-storage folder in a grid and lets the user open,
 * share or delete one, or set it as wallpaper. onCreate reads the folder into pathArray and builds
 * the grid. A tap stores the picked bitmap and path in the Global application object and opens the
 * preview screen. A long press records IMG_POSITION and opens the context menu that
 * onContextItemSelected handles. Leaving goes through AdsManager, which finishes the activity once
 * its ad ends or fails, and IronSource is initialised here and told of pause and resume.
 */
package com.renvalio.weddingphotocollage.activities;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.aldupport.gallery.GalleryAdapter;
import com.aldupport.gallery.GalleryBuilder;
import com.aldupport.gallery.GalleryView;
import com.aldupport.gallery.OnGalleryImageClick;
import com.renvalio.weddingphotocollage.R;
import com.renvalio.weddingphotocollage.utils.AppConstant;
import com.renvalio.weddingphotocollage.utils.Global;
import com.renvalio.weddingphotocollage.utils.MyAwesomeWizardHelper;
import com.renvalio.weddingphotocollage.utils.Utils;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ledensoftcollage.ads.InterstitialAdsListener;
import com.ledensoftcollage.ads.manager.AdsManager;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;

public class ActivityGallery extends Activity  {
	
	GalleryView gallery_view;

	ImageButton btn_back;

	/**
	 * Paths of the saved images in grid order; a delete removes the entry at IMG_POSITION and
	 * rebuilds the grid from what remains.
	 */
	ArrayList<String> pathArray = new ArrayList<String>();
	
	AdView admob_banner;
	
	File myDir;
    String root;
    Global mGlobal;
	boolean isNeedToShowAds = true;
	Context m_context;
    /**
     * Grid index of the last long-pressed image, read by onContextItemSelected for every menu
     * action.
     */
    int IMG_POSITION = 0;
	
	/**
	 * Same hand-off as a grid tap but without the "preview_image_path" extra: it sets the static
	 * FROM_GALLERY flag and stores the bitmap, loaded by Utils.loadBitmap with the screen width
	 * and height, before starting the preview and finishing this screen.
	 */
	public void galleryToImage(String picturePath) {
		AppConstant.FROM_GALLERY = true;
		mGlobal.setGalleryPicturePath("file://"+picturePath);
		mGlobal.setGalleryPicture(Utils.loadBitmap(picturePath, Utils.getScreenWidth(ActivityGallery.this), Utils.getScreenHeight(ActivityGallery.this)));
		Intent intent = new Intent(ActivityGallery.this, ActivityPreview.class);
		intent.putExtra("activity", "gallery");
		startActivity(intent);
		finish();
	}

	/**
	 * The listener logs load failures and finishes the activity when an interstitial is closed;
	 * the other callbacks do nothing.
	 */
	private void loadIronSourceEntranceInterstitials() {
		IronSource.setInterstitialListener(new InterstitialListener() {
			/**
			 * Invoked when the interstitial ad was loaded successfully.
			 */
			@Override
			public void onInterstitialAdReady() {

			}

			/**
			 * Invoked when the interstitial ad failed to load.
			 *
			 * @param ironSourceError an object which represents the reason of load failure.
			 */
			@Override
			public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
				Log.d("IronSource", ironSourceError.getErrorMessage() + "  " + ironSourceError.getErrorCode());
			}

			/**
			 * Invoked when the interstitial ad has opened.
			 */
			@Override
			public void onInterstitialAdOpened() {

			}

			/**
			 * Invoked when the interstitial ad is closed.
			 */
			@Override
			public void onInterstitialAdClosed() {

					isNeedToShowAds = true;
					ActivityGallery.this.finish();

			}

			/**
			 * Invoked when the user clicked on the interstitial ad.
			 */
			@Override
			public void onInterstitialAdClicked() {

			}

			/**
			 * Invoked when the call to show the interstitial ad has failed.
			 *
			 * @param ironSourceError an object which represents the reason of the failure.
			 */
			@Override
			public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {

			}

			/**
			 * Invoked when the interstitial ad was shown successfully.
			 */
			@Override
			public void onInterstitialAdShowSucceeded() {

			}
		});
	}
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_gallery);
		m_context = this;
		mGlobal = (Global) getApplication();

		IronSource.init(this,getResources().getString(R.string.IronSource_app_key));
		IronSource.loadInterstitial();
		loadIronSourceEntranceInterstitials();

		btn_back 				= this.findViewById(R.id.gallery_btn_back);

		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackClick();
			}
		});
		
		// The same folder the sticker screen saves into: the app-named directory at the root of
		// external storage.
		root 					= Environment.getExternalStorageDirectory().toString();
        myDir 					= new File(root + File.separator + getResources().getString(R.string.app_name));
        pathArray = MyAwesomeWizardHelper.getAllFilesInFolder(myDir);
        gallery_view = findViewById(R.id.gallery_grid);
        // With no saved files no adapter is built and the grid is not registered for the context
        // menu, so a long press cannot open it.
        if (!pathArray.isEmpty()) {
			GalleryBuilder.from(pathArray).placeholder(R.drawable.loading).withListener(new OnGalleryImageClick() {
				@Override
				public void onImageClick(int position, String arg) {
					AppConstant.FROM_GALLERY = true;
					mGlobal.setGalleryPicturePath("file://"+arg);
					mGlobal.setGalleryPicture(Utils.loadBitmap(arg, Utils.getScreenWidth(ActivityGallery.this), Utils.getScreenHeight(ActivityGallery.this)));
					Intent intent = new Intent(ActivityGallery.this, ActivityPreview.class);
					intent.putExtra("activity", "gallery");
					// The value is the int grid position of the tapped image.
					intent.putExtra("preview_image_path", position);
					startActivity(intent);
					finish();
				}
				
				@Override
				public void onImageLongClick(int position, String arg) {
					// IMG_POSITION is assigned after the menu is requested and is read only later,
					// when an item is picked.
					openContextMenu(gallery_view);
					IMG_POSITION = position;

				}
			})
			.to(gallery_view)
			.build();
			registerForContextMenu(gallery_view);
		} else {
			Utils.showToast(m_context, "You don't have any pictures saved. Create one and try again.");
		}

		// Same native-ad flow as the sticker screen: fill and show the template on load, hide it
		// on failure.
		AdLoader.Builder builder = new AdLoader.Builder(ActivityGallery.this, getString(R.string.nativead_ad_unit_id));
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
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// All four items use the view's id as their item id, so onContextItemSelected tells them
		// apart only by title.
		menu.add(Menu.NONE, v.getId(), Menu.NONE, "Set As Wallpaper");
		menu.add(Menu.NONE, v.getId(), Menu.NONE, "Share Picture");
		menu.add(Menu.NONE, v.getId(), Menu.NONE, "Delete");
		menu.add(Menu.NONE, v.getId(), Menu.NONE, "Cancel");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		GalleryAdapter gridGalleryAdapter = (GalleryAdapter) gallery_view.getAdapter();
		// Titles are compared by reference to the literals used in onCreateContextMenu, so those
		// strings have to match in both places.
		if (item.getTitle() == "Delete") {
			String imgRemovePath = gridGalleryAdapter.getItem(IMG_POSITION);
			URI removeURI = URI.create("file://" + imgRemovePath.replace(" ", "%20"));
			File file = new File(removeURI);
			// Only a removed media-store row counts as success; the list and the grid change only
			// then.
			if (deleteFileFromMediaStore(this.getContentResolver(), file)) {
				pathArray.remove(IMG_POSITION);
				if (!pathArray.isEmpty()) {
					// The grid is rebuilt from the shortened list with the same tap and long-press
					// handling as in onCreate.
					GalleryBuilder.from(pathArray).placeholder(R.drawable.loading).withListener(new OnGalleryImageClick() {
						@Override
						public void onImageClick(int position, String arg) {
							AppConstant.FROM_GALLERY = true;
							mGlobal.setGalleryPicturePath("file://"+arg);
							mGlobal.setGalleryPicture(Utils.loadBitmap(arg, Utils.getScreenWidth(ActivityGallery.this), Utils.getScreenHeight(ActivityGallery.this)));
							Intent intent = new Intent(ActivityGallery.this, ActivityPreview.class);
							intent.putExtra("activity", "gallery");
							intent.putExtra("preview_image_path", position);
							startActivity(intent);
							finish();
						}

						@Override
						public void onImageLongClick(int position, String arg) {
							openContextMenu(gallery_view);
							IMG_POSITION = position;

						}
					})
							.to(gallery_view)
							.build();
					Toast.makeText(this, "Image removed successfully.", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "Image removed successfully.", Toast.LENGTH_SHORT).show();
					// The last image was removed, so the empty grid is hidden.
					gallery_view.setVisibility(View.GONE);
					Utils.showToast(m_context, "You don't have any pictures saved. Create one and try again.");
				}
			} else {
				Toast.makeText(this, "Image removal unsuccessful.", Toast.LENGTH_SHORT).show();
			}
		} else if (item.getTitle() == "Set As Wallpaper") {
			String imgPathWallpaper = pathArray.get(IMG_POSITION);
			Intent intent = new Intent(m_context,ActivityWallpaper.class);
			intent.putExtra("wallpaper_image_path",imgPathWallpaper);
			startActivity(intent);
		} else if (item.getTitle() == "Share Picture") {
				String notiPath = pathArray.get(IMG_POSITION);

				Uri u = Uri.parse("file://" + notiPath);

				Intent i = new Intent();
				i.setAction(Intent.ACTION_SEND);
				File imageFile = new File(u.getPath());
				// The authority has to match a FileProvider declared as "<package>.provider";
				// otherwise getUriForFile throws IllegalArgumentException.
				Uri imageUri = FileProvider.getUriForFile(ActivityGallery.this, getApplicationContext().getPackageName() + ".provider", imageFile);
				i.setDataAndType(imageUri,"image/*");
				i.putExtra(Intent.EXTRA_STREAM, imageUri);
				startActivity(i);

		} else if (item.getTitle() == "Cancel") {
			// Cancel is consumed with no action; unknown titles return false so the framework
			// keeps looking for a handler.
			return true;
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Deletes the media-store row whose DATA column equals the file's canonical path. If no row
	 * matched and the absolute path differs, for example when the path goes through a symbolic
	 * link, it retries with that. Returns true when either delete removed at least one row.
	 */
	private boolean deleteFileFromMediaStore(final ContentResolver contentResolver, final File file) {
		String canonicalPath;
		try {
			canonicalPath = file.getCanonicalPath();
		} catch (IOException e) {
			// With the absolute path as fallback both strings are equal, so the retry below is
			// skipped.
			canonicalPath = file.getAbsolutePath();
		}
		final Uri uri = MediaStore.Files.getContentUri("external");
		int result = contentResolver.delete(uri,
				MediaStore.Files.FileColumns.DATA + "=?", new String[] { canonicalPath });
		if (result == 0) {
			// Retry with the absolute path when it differs from the canonical one
			final String absolutePath = file.getAbsolutePath();
			if (!absolutePath.equals(canonicalPath)) {
				result = contentResolver.delete(uri,
						MediaStore.Files.FileColumns.DATA + "=?", new String[] { absolutePath });
			}
		}
		return result != 0;
	}

	private void fromGalleryAdsEnd() {
		finish();
	}

	/**
	 * Both the back key and the back button wait for the ads callback; the activity finishes when
	 * the ad ends or fails, and nothing happens when it starts.
	 */
	private void onBackClick() {
			AdsManager.showAdsLeavingGalleryPage(new InterstitialAdsListener() {
				@Override
				public void onAdsStart() {

				}

				@Override
				public void onAdsEnd() {
					fromGalleryAdsEnd();
				}

				@Override
				public void onAdsError(String errorMsg, String code) {
					fromGalleryAdsEnd();
				}
			},ActivityGallery.this);
	}

    @Override
	public void onBackPressed() {
		onBackClick();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// IronSource gets the activity's lifecycle events; this pairs with the onPause call below.
		IronSource.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		IronSource.onPause(this);
	}
}
