/*
 * Shows the collage grid layouts as a gallery of bundled PNG assets and reports which one the user
 * tapped. onCreate makes the window fullscreen, starts IronSource and a native ad, and reads the
 * show_chooser_from_grid_click extra. It then feeds the asset paths from getListOfGrids into the
 * gallery. A tap either opens ActivityCollageMain with the tapped position, or returns that
 * position as the activity result and leaves through onBackClick's interstitial. The
 * choosedFromGridClickFlag field, fixed in onCreate, decides between those two exits.
 */
package com.renvalio.weddingphotocollage.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.aldupport.gallery.GalleryBuilder;
import com.aldupport.gallery.GalleryView;
import com.aldupport.gallery.OnGalleryImageClick;
import com.renvalio.weddingphotocollage.R;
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

public class ActivityLayoutGrid extends Activity{
    GalleryView gridView;
    /**
     * Taken from the launching intent. False sends a tap on to ActivityCollageMain; true returns
     * the tap to the caller as a result.
     */
    boolean choosedFromGridClickFlag=false;
    AdView admob_banner;
    boolean isNeedToShowAds=true;


    /**
     * Registers the IronSource interstitial callbacks for this screen. Only the closed event
     * changes anything: it finishes the activity. Load failures are logged with their message and
     * code; every other event is ignored.
     */
    private void loadIronSourceEntranceInterstitials() {
        IronSource.setInterstitialListener(new InterstitialListener() {

            @Override
            public void onInterstitialAdReady() {
            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                Log.d("IronSource", ironSourceError.getErrorMessage() + "  " + ironSourceError.getErrorCode());

            }

            @Override
            public void onInterstitialAdOpened() {}

            @Override
            public void onInterstitialAdClosed() {
                isNeedToShowAds = true;
                ActivityLayoutGrid.this.finish();
            }

            @Override
            public void onInterstitialAdShowSucceeded() {
            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
            }

            @Override
            public void onInterstitialAdClicked() {

            }

        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_layout_grid);


        // The app key comes from a string resource. Initialisation and an interstitial load run
        // each time this screen is created.
        IronSource.init(this, getResources().getString(R.string.IronSource_app_key));
        IronSource.loadInterstitial();
        loadIronSourceEntranceInterstitials();


        Intent getIntent=getIntent();
        if(getIntent!=null){
            // With no intent or no extra the flag stays false, so a plain launch behaves like a
            // fresh pick.
            choosedFromGridClickFlag=getIntent.getBooleanExtra("show_chooser_from_grid_click",false);
        }

        gridView =findViewById(R.id.grid_grid);

        ///start load native ads
        AdLoader.Builder builder = new AdLoader.Builder(this, this.getString(R.string.nativead_ad_unit_id));
        // On success the template view is filled and shown; on failure it is hidden. The ad area
        // therefore only takes space once an ad has arrived.
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            // OnUnifiedNativeAdLoadedListener implementation.
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {

                TemplateView template_my =  findViewById(R.id.my_template);
                template_my.setNativeAd(nativeAd);
                template_my.setVisibility(View.VISIBLE);

            }

        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                TemplateView template_my =  findViewById(R.id.my_template);
                template_my.setVisibility(View.GONE);
                super.onAdFailedToLoad(errorCode);
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();


        AdLoader adLoader = builder.build();
        // The ad loads asynchronously, and the gallery below is built without waiting for it.
        adLoader.loadAd(adRequest);
        ///end load native ads


        try {
            // Any exception from listing the assets or building the gallery is printed and
            // swallowed, which leaves the grid view without items.
            GalleryBuilder.from(getListOfGrids("college_frame"))
                    .height(LinearLayout.LayoutParams.MATCH_PARENT)
                    .placeholder(R.drawable.loading)
                    .frame(0)
                    .to(gridView).withListener(new OnGalleryImageClick() {
                @Override
                public void onImageClick(int position, String path) {
                    // Tapping the third frame gives position 2. On a fresh launch that becomes
                    // grid_item_no=2 for ActivityCollageMain, and this screen finishes so Back
                    // does not return to it.
                    if(!choosedFromGridClickFlag){
                        System.out.println("Call from start");
                        Intent intent = new Intent(ActivityLayoutGrid.this, ActivityCollageMain.class);
                        intent.putExtra("grid_item_no",position);
                        ActivityLayoutGrid.this.startActivity(intent);
                        ActivityLayoutGrid.this.finish();

                    }else {
                        System.out.println("Call from ChoosedFromClickGrid");
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("grid_item_no", position);
                        // The result has to be set before onBackClick, because the activity
                        // finishes later from the ad callbacks and the result is delivered when it
                        // finishes.
                        setResult(RESULT_OK, resultIntent);
                        onBackClick();
                    }
                }

                @Override
                public void onImageLongClick(int position, String path) {

                }
            })
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one asset path per entry in the folder listing, numbered from 1. A folder of 12 files
     * yields /android_asset/college_frame/1.png through 12.png. Only the number of entries is
     * used, not their names, so the files must be named by those numbers. An empty folder gives an
     * empty array.
     */
    private String[] getListOfGrids(String folderName) throws IOException {
        AssetManager assetManager = getResources().getAssets();
        String[] list = assetManager.list(folderName);
        for(int i=0;i<list.length;i++){
            list[i] = "/android_asset/college_frame"+ File.separator+(i+1)+".png";
        }
        return list;
    }

    // Runs once the change-grid ad has finished
    private void fromGridAdsEnd(){
        ActivityLayoutGrid.this.finish();
    }

    /**
     * Back goes through the change-grid interstitial. The activity finishes when the ad ends or
     * fails.
     */
    private void onBackClick(){
        AdsManager.showAdsOnChangeGrid(new InterstitialAdsListener() {
            @Override
            public void onAdsStart() {

            }

            @Override
            public void onAdsEnd() {
                fromGridAdsEnd();
            }

            @Override
            public void onAdsError(String errorMsg, String code) {
                fromGridAdsEnd();
            }
        },this);
    }

    @Override
    public void onBackPressed() {
        // Back always goes through the interstitial, so the screen only closes once AdsManager
        // calls back.
        onBackClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // IronSource is given this activity's resume and pause, which its SDK expects from each
        // activity that shows its ads.
        IronSource.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        IronSource.onPause(this);
    }

}
