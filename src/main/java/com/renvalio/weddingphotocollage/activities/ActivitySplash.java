/*
 * Runs the first screen: it asks for runtime permissions, starts the ad SDKs, then shows a
 * continue button after a timed intro. Only once every permission is granted does
 * splashActivityPermissionGranted run. It creates the app folder, clears the first-run flag, wires
 * the continue button and starts the timer thread, so while any permission is denied the intro
 * stays hidden. Continue goes through AdsManager's entrance interstitial to ActivityCollageMain.
 * The IronSource listener set here also opens that screen when its interstitial closes.
 */
package com.renvalio.weddingphotocollage.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.aldupport.notification.AlarmReceiver;
import com.aldupport.permission.MultiPermissionListener;
import com.aldupport.permission.Permisso;
import com.aldupport.permission.PermissoToken;
import com.renvalio.weddingphotocollage.R;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ledensoftcollage.ads.InitialisationAdsListener;
import com.ledensoftcollage.ads.InterstitialAdsListener;
import com.ledensoftcollage.ads.manager.AdsManager;

import java.io.File;

public class ActivitySplash extends Activity {

    /**
     * Cleared by the first touch-down anywhere on the screen.
     */
    protected boolean _isActive = true;
    ImageButton btn_start;
    LinearLayout ll_wrapper;
    ImageView img_rotating_image;
    /**
     * Set true once the IronSource interstitial has closed and the move to the editor has started.
     */
    boolean isInterstitialClosed;

    /**
     * Registers the IronSource callbacks for the splash. When an interstitial closes, the splash
     * opens ActivityCollageMain and finishes, the same exit the continue button takes. Load
     * failures are only logged.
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
                Intent intent = new Intent(ActivitySplash.this, ActivityCollageMain.class);
                ActivitySplash.this.startActivity(intent);
                ActivitySplash.this.finish();
                isInterstitialClosed=true;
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        // The permission request starts first and the rest of the splash waits for onAllGranted,
        // while the ad SDK setup below runs at once.
        checkPermission();

        IronSource.init(this, getResources().getString(R.string.IronSource_app_key));
        IronSource.loadInterstitial();
        loadIronSourceEntranceInterstitials();

        // The completion callback is empty, so nothing waits for MobileAds to finish initialising.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
    }

    // Requests all permissions the app needs
    public void checkPermission() {
        // A denial that is not permanent shows an explain dialog: its continue runs
        // checkPermission again, and its cancel sends the user to settings. A permanent denial
        // goes straight to settings. onAllGranted is the only way into the rest of the splash.
        Permisso.with(this)
                .forPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE)
                .onListener(new MultiPermissionListener() {
                    @Override
                    public void onAllGranted(String[] grantedPermissions) {
                        splashActivityPermissionGranted();
                    }

                    @Override
                    public void onOneDenied(String denyPermission, boolean isPermanentlyDenied) {
                        if (!isPermanentlyDenied) {
                            Permisso.showPermissionExplainDialog("Grant permission so that application can run normally.", new PermissoToken() {
                                @Override
                                public void continueRequestPermission() {
                                    checkPermission();
                                }

                                @Override
                                public void cancelRequestPermission() {
                                    Permisso.sendUserToSettings();
                                }
                            });
                        } else {
                            Permisso.sendUserToSettings();
                        }
                    }

                    @Override
                    public void onNeedToExplain(String explainPermission, PermissoToken token) {
                        // Turns the permission string into readable words;
                        // android.permission.READ_PHONE_STATE becomes READ PHONE STATE.
                        Permisso.showPermissionExplainDialog("Grant permission: " + explainPermission.replace("android.permission.", "").replaceAll("_", " ") + " so that application can run normally", token);
                    }
                }).check();
    }

    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        // Returning true consumes every touch event passed to the activity, not only touch-downs.
        if (evt.getAction() == MotionEvent.ACTION_DOWN) {
            _isActive = false;
        }
        return true;
    }

    private void splashActivityPermissionGranted() {

        // The cross-promotion source comes from a string resource. Both callbacks are empty, so
        // the splash carries on without waiting for this step.
        AdsManager.InitialisationAds(this, getResources().getString(R.string.cross_promotion_ads_links_dropbox), new InitialisationAdsListener() {
            @Override
            public void onInitalisationFinish() {

            }

            @Override
            public void onInitialisationError(String errorMsg, String code) {

            }
        } );

        // Schedules the reminder notification with the app name and the notification text
        // resource.
        AlarmReceiver.setNotificationAfterThreeDays(this, getResources().getString(R.string.app_name) , getResources().getString(R.string.notification_text_content) , true);
        // Create a new public folder for this app
        File myDir = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));
        if (!myDir.exists()) {
            myDir.mkdirs();
        }

        // To check if this app is running the first time
        SharedPreferences session = getSharedPreferences("myAppPrefs", MODE_PRIVATE);
        // A missing key defaults to true and counts as a first run. After this block every later
        // launch reads false.
        if (session.getBoolean("first_time_pref", true)) {
            // On the first run, just clear the flag

            SharedPreferences.Editor editor = session.edit();
            editor.putBoolean("first_time_pref", false);
            editor.apply();
        }
        ll_wrapper = findViewById(R.id.splash_ll_rotation_wrapper);
        img_rotating_image = findViewById(R.id.splash_rotating_image);
        btn_start = findViewById(R.id.splash_continue_button);
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                // Continue goes through the entrance interstitial. Navigation to the editor
                // happens when the ad ends or fails.
                AdsManager.showAdsEntrance(new InterstitialAdsListener() {
                    @Override
                    public void onAdsStart() {

                    }

                    @Override
                    public void onAdsEnd() {
                        Intent intent = new Intent(ActivitySplash.this, ActivityCollageMain.class);
                        ActivitySplash.this.startActivity(intent);
                        ActivitySplash.this.finish();
                    }

                    @Override
                    public void onAdsError(String errorMsg, String code) {
                        // An ad error takes the same path as a finished ad, so the user still
                        // reaches the editor.
                        onAdsEnd();
                    }
                }  , ActivitySplash.this);
            }
        });

        final Animation animation = AnimationUtils.loadAnimation(this,
                R.anim.proegress_animation);
        // Overrides the resource's duration with 5000 ms. The thread below starts the animation at
        // about 3 s and clears it at about 6 s, so the image is hidden about 3 s into that cycle.
        animation.setDuration(5000);

        // Timeline: the wrapper and rotating image appear at about 3 s. At about 6 s the rotation
        // stops and the continue button appears. The sleeps run off the UI thread, and each view
        // change is posted to that view, which runs it only while the view is attached.
        Thread splashTread = new Thread() {
            @Override
            public void run() {
                try {
                    // An interrupted sleep is ignored, and the following steps run at once.
                    sleep(3000);
                } catch (Exception e) {
                }
                ll_wrapper.post(new Runnable() {
                    @Override
                    public void run() {
                        // This code will always run on the UI thread, therefore is safe to modify UI elements
                        ll_wrapper.setVisibility(View.VISIBLE);
                    }
                });
                img_rotating_image.post(new Runnable() {
                    @Override
                    public void run() {
                        // This code will always run on the UI thread, therefore is safe to modify UI elements
                        img_rotating_image.setVisibility(View.VISIBLE);
                        // The animation starts in the same posted runnable that makes the view
                        // visible, so it never runs on a hidden view.
                        img_rotating_image.startAnimation(animation);
                    }
                });


                try {
                    sleep(3000);
                } catch (Exception e) {
                }

                img_rotating_image.post(new Runnable() {
                    @Override
                    public void run() {
                        // This code will always run on the UI thread, therefore is safe to modify UI elements
                        img_rotating_image.clearAnimation();
                        img_rotating_image.setVisibility(View.GONE);
                    }
                });
                btn_start.post(new Runnable() {
                    @Override
                    public void run() {
                        // This code will always run on the UI thread, therefore is safe to modify UI elements
                        btn_start.setVisibility(View.VISIBLE);
                    }
                });


            }
        };
        // The thread is not tied to the activity lifecycle: it runs both sleeps and posts all four
        // changes even if the splash is left early.
        splashTread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The splash also shows IronSource interstitials, so it gives the SDK its resume and pause
        // as well.
        IronSource.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        IronSource.onPause(this);
    }

}
