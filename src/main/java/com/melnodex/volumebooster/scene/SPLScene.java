/*
 * Runs the splash screen. On create it records whether the storage and audio-recording permissions
 * are held, starts the splash animation, begins loading an interstitial ad for non-premium users
 * and stores two remote config values. The start button, or a 3112 ms delay on launches after the
 * first, calls proceedToNextScene. That method picks the guide (creating a home-screen shortcut
 * first), FTScene, or MainActivity or GPScene, chosen from the static flags permissionsGranted and
 * sdkReady. The static interstitialAd is filled here and shown through showInterstitial. On
 * destroy it schedules a recurring background job on Android O and later, or starts VolumeService
 * on older versions.
 */
package com.melnodex.volumebooster.scene;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import booster.util.AdHelper;
import booster.util.AdUtils;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.melnodex.volumebooster.R;
import com.melnodex.volumebooster.scene.GuideFragment.GuideActivity;
import com.melnodex.volumebooster.volumebooster.AppConfigManager;
import com.melnodex.volumebooster.volumebooster.ShowHistory;
import com.melnodex.volumebooster.volumebooster.VolumeJService;
import com.melnodex.volumebooster.volumebooster.VolumeService;

import java.util.Arrays;

public class SPLScene extends Activity implements View.OnClickListener {
    /**
     * Static so other screens can read it; markSdkReady sets it during onCreate and openMainScene
     * reads it here.
     */
    public static boolean sdkReady;
    /**
     * True only when every entry of requiredPermissions was granted at the last checkPermissions
     * call.
     */
    public static boolean permissionsGranted;
    /**
     * Static and shared by every instance: each non-premium onCreate replaces it with a new ad
     * object, and showInterstitial reads whatever is stored here.
     */
    public static InterstitialAd interstitialAd;
    ImageView splashImage;
    TextView startButton;
    TextView privacyLink;
    String[] requiredPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO};
    /**
     * Count of requiredPermissions not granted, recomputed from zero by checkPermissions; with
     * only RECORD_AUDIO granted it ends at 1.
     */
    int missingPermissions;
    View loadingView;


    /**
     * Sets sdkReady to true on every API level; the clicked argument is not read.
     */
    private void markSdkReady(boolean clicked){

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            sdkReady = true;
        } else {
            sdkReady = true;
        }

    }

    private void checkPermissions() {
        missingPermissions = 0;
        for (int i = 0; i < requiredPermissions.length; ++i) {
            if(ContextCompat.checkSelfPermission(this,requiredPermissions[i])!= PackageManager.PERMISSION_GRANTED){
                ++missingPermissions;
            }

        }

        // Only a count of zero grants the flag; one missing permission out of two leaves it false,
        // and openMainScene then routes to GPScene.
        if(missingPermissions == 0){
            permissionsGranted = true;
        }else{
            permissionsGranted = false;
        }

    }

    /**
     * Reads the long config_gg_fb, narrows it to int and hands it to AdUtils; any exception is
     * printed only, so onCreate carries on.
     */
    private void saveAdSourceConfig() {
        try {
            AdUtils.saveAdSourceConfig(this, (int) AppConfigManager.getInstance().getConfig().getLong("config_gg_fb"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stores config_moregame through AdUtils.setMoreGame; a null value throws at equals and is
     * caught, so nothing is stored in that case.
     */
    private void saveMoreGameConfig() {
        try {
            String moreGame = AppConfigManager.getInstance().getConfig().getString("config_moregame");
            if (!moreGame.equals("false")) {
                AdUtils.setMoreGame(this, moreGame);
            }else
                AdUtils.setMoreGame(this, "false");
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


    /**
     * Chooses the next screen in order. The guide comes first while it has not been shown, with
     * "first" set and a shortcut created. Next is FTScene above KitKat if it has not been shown.
     * Otherwise openMainScene runs. finish() precedes each start so the splash does not stay on
     * the back stack.
     */
    private void proceedToNextScene() {
        if (!AdUtils.isGuideShown(getApplicationContext())) {
            createShortcut();
            finish();
            startActivity(
                    new Intent(this, GuideActivity.class).putExtra("first", true));
        }else if (!AdUtils.isFtSceneShown(getApplicationContext()) && Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            finish();
            startActivity(new Intent(this, FTScene.class));
        }
        else {
            openMainScene();
        }
    }


    /**
     * Goes to MainActivity only when both static flags are true; any other combination goes to
     * GPScene.
     */
    private void openMainScene() {
        finish();
        if(permissionsGranted && sdkReady)
            startActivity(new Intent(this, MainActivity.class));
        else
            startActivity(new Intent(this, GPScene.class));
    }


    /**
     * Creates a fresh interstitial bound to this activity with the ad unit from resources,
     * attaches a listener whose callbacks add nothing beyond the defaults, then requests an ad
     * through loadAd.
     */
    private void loadInterstitial() {
        try {

            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });
            loadAd();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initAds() {
        loadInterstitial();

    }


    private void setupAnimationAndListeners() {
        splashImage.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scene_peek_anim));
        privacyLink.setOnClickListener(this);
        startButton.setOnClickListener(this);
    }

    private void bindViews() {
        splashImage = findViewById(R.id.splash_image);
        loadingView = findViewById(R.id.loading_view);
        privacyLink = findViewById(R.id.privacy);
        startButton = findViewById(R.id.btn_start);
    }


    /**
     * Skipped for premium users, so interstitialAd then holds an ad that never loads.
     */
    private void loadAd() {
        try {
            if (!AdUtils.isPremium(this)) {
                AdRequest adRequest;
                // A plain request is built when consent is PERSONALIZED or the user is known to be
                // outside the EEA; otherwise the request carries AdHelper.buildExtras() for the
                // AdMob adapter.
                if (ConsentInformation.getInstance(SPLScene.this).getConsentStatus().toString().equals(ConsentStatus.PERSONALIZED.toString()) || !ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown()) {
                    adRequest = new AdRequest.Builder().build();
                } else {
                    adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, AdHelper.buildExtras()).build();
                }
                interstitialAd.loadAd(adRequest);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Static so other screens can call it. It shows the ad only once loaded, and does nothing when
     * no ad was ever created, as for premium users whose onCreate skips initAds.
     */
    public static void showInterstitial() {

        try {
            if (interstitialAd != null && interstitialAd.isLoaded())
                interstitialAd.show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        // The privacy link opens PVCScene on top of the splash without finishing it; only the
        // start button leaves through proceedToNextScene.
        switch (v.getId()) {
            case R.id.privacy:
                startActivity(new Intent(this, PVCScene.class));
                break;

            case R.id.btn_start:
                proceedToNextScene();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_peek);
        // Both flags are set here, before any path into openMainScene can read them.
        ensurePermissions(false);
        markSdkReady(false);
        bindViews();
        setupAnimationAndListeners();
        // Premium users get no interstitial from this instance.
        if (!AdUtils.isPremium(this)) {
            initAds();
        }

        // On the first launch the splash waits for the start button. Later launches move on by
        // themselves after 3112 ms, unless the user has already left by start or back, or this
        // instance was destroyed, e.g. by a rotation that starts its own delay.
        if (AdUtils.getOpenCount(this) == 0) {
            loadingView.setVisibility(View.VISIBLE);
        }
        else {
            loadingView.setVisibility(View.INVISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing() && !isDestroyed())
                        proceedToNextScene();
                }
            }, 3112);
        }


        // Incremented after the check above, so the first launch sees 0 and every later launch
        // sees a positive count.
        AdUtils.increaseOpenCount(this);
        saveMoreGameConfig();
        saveAdSourceConfig();

    }

    /**
     * Runs each time the splash is destroyed, including right after it finishes to navigate on.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    GooglePlayDriver driver = new GooglePlayDriver(this);
                    FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(driver);
                    // Recurring job with FOREVER lifetime, a 0 to 15 second window and exponential
                    // retry. Replacing the job with the same tag keeps repeated destroys to one
                    // schedule. mustSchedule throws when scheduling fails, which the catch below
                    // absorbs before saveLastTimeShow runs.
                    Job.Builder jobBuilder = dispatcher.newJobBuilder();
                    jobBuilder.setService(VolumeJService.class);
                    jobBuilder.setLifetime(Lifetime.FOREVER);
                    jobBuilder.setTag("VolumeJService");
                    jobBuilder.setRecurring(true);

                    jobBuilder.setTrigger(
                            Trigger.executionWindow(0, 15));
                    jobBuilder.setReplaceCurrent(true);

                    jobBuilder.setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL);
                    dispatcher.mustSchedule(jobBuilder.build());
                    ShowHistory.saveLastTimeShow(this);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                try {
                    // Below O the service is started directly, unless its static isLive flag is
                    // already set.
                    if (!VolumeService.isLive) {
                        startService(new Intent(this, VolumeService.class));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * onCreate passes false, which only recounts the permissions; a true argument does nothing.
     */
    private void ensurePermissions(boolean show) {
        if(!show){
            checkPermissions();
        }
    }

    /**
     * Before API 25 it broadcasts the launcher INSTALL_SHORTCUT intent pointing at SCScene, with
     * duplicate set to false. From API 25 it replaces the dynamic shortcuts with one entry,
     * shortcut1. On API 26 and later it also asks the launcher to pin that shortcut when pinning
     * is supported. Every failure is printed and ignored.
     */
    @SuppressLint("WrongConstant")
    private void createShortcut() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
                Intent shortcutIntent = new Intent(Intent.ACTION_VIEW);
                shortcutIntent.setClassName(this, SCScene.class.getName());
                Intent addIntent = new Intent();
                addIntent
                        .putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                        Intent.ShortcutIconResource.fromContext(this, R.drawable.ic_launcher));
                addIntent.putExtra("duplicate", false);
                addIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                sendBroadcast(addIntent);
            } else {
                try {
                    ShortcutManager sm = getSystemService(ShortcutManager.class);
                    Intent intent = new Intent(this, SCScene.class);
                    intent.setAction(Intent.ACTION_VIEW);
                    ShortcutInfo shortcut = new ShortcutInfo.Builder(this, "shortcut1")
                            .setIntent(intent)
                            .setShortLabel(getString(R.string.app_name))
                            .setLongLabel("click to boost volume!")
                            .setIcon(Icon.createWithResource(this, R.drawable.ic_launcher))
                            .build();
                    sm.setDynamicShortcuts(Arrays.asList(shortcut));
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            if (sm.isRequestPinShortcutSupported()) {
                                // Reusing the id shortcut1 makes the pin request refer to the
                                // dynamic shortcut published just above.
                                ShortcutInfo pinShortcutInfo =
                                        new ShortcutInfo.Builder(this, "shortcut1").build();
                                Intent pinnedShortcutCallbackIntent =
                                        sm.createShortcutResultIntent(pinShortcutInfo);
                                PendingIntent successCallback = PendingIntent.getBroadcast(this, 0,
                                        pinnedShortcutCallbackIntent, 0);
                                sm.requestPinShortcut(pinShortcutInfo,
                                        successCallback.getIntentSender());
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
