/*
 * Runs the app's main screen: a cover pager that drives a page-by-page scene pager, banner and
 * interstitial ads from AdMob and Facebook, a rewarded video with a Unity Ads fallback, one in-app
 * purchase, and a rate or feedback flow on exit. onCreate binds views, starts billing, builds both
 * pagers and the rewarded ad, and for non-premium users loads a banner and picks one interstitial
 * network at random. The interstitials sit in static fields so the static showInterstitial can
 * reach them, and each network's load failure creates the other one. A back press sets exitPending
 * and shows a loaded interstitial, and the interstitial close callbacks then call
 * onAdFlowFinished, which opens the exit menu or a rating prompt. Billing initialization enables
 * purchases and may show a one-time rate dialog.
 */
package com.melnodex.volumebooster.scene;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import rating.RatingDialog;
import rating.RatingListener;
import booster.adapter.CoverPagerAdapter;
import booster.adapter.SceneFragmentAdapter;
import booster.util.AdUtils;
import booster.util.AppPrefs;
import booster.util.AdHelper;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.melnodex.volumebooster.R;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.Random;

import me.crosswall.lib.coverflow.core.CoverTransformer;
import me.crosswall.lib.coverflow.core.PagerContainer;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, BillingProcessor.IBillingHandler {
    /**
     * Static so the static showInterstitial can reach it; each call to createAdMobInterstitial
     * replaces it, and onDestroy clears it.
     */
    public static com.google.android.gms.ads.InterstitialAd admobInterstitial;
    public static InterstitialAd facebookInterstitial;
    ImageView giftIcon;
    TextView titleText;
    ImageView purchaseIcon;
    ImageView settingsIcon;
    ViewPager pager;
    PagerContainer pagerContainer;
    ViewPager coverPager;
    private Context context;
    LinearLayout adContainer;
    private RewardedVideoAd rewardedAd;
    private BillingProcessor billingClient;
    LinearLayout menuLayout;
    TextView exitButton;
    TextView closeMenuButton;
    /**
     * Set only by onBackPressed and cleared in onAdFlowFinished; the interstitial close callbacks
     * check it, so closing an ad shown on back press continues the exit flow, while ads shown from
     * the pager or settings button do not.
     */
    private boolean exitPending = false;
    /**
     * Becomes true only in onBillingInitialized; until then startPurchase just shows a toast.
     */
    private boolean billingReady = false;
    /**
     * Set in onCreate only when the reward dialog was shown on an earlier run; showRateDialog
     * requires it, so the rate dialog never appears on the same run as the reward dialog.
     */
    private boolean rateDialogPending = false;
    /**
     * Records the network pickAdNetwork chose; the failure callbacks test it so fallback goes one
     * way only, from the chosen network to the other, and never back, which prevents an endless
     * create loop.
     */
    boolean useAdMob = true;


    /**
     * nextInt(100) yields 0..99 and the test is <=, so a percent of 30 picks AdMob for 0..30, that
     * is 31 of 100 cases; a percent of 0 still picks AdMob 1 time in 100, and 99 or more always
     * picks it.
     */
    private void pickAdNetwork() {
        int adPercent = AdUtils.getAdPercent(this);
        int randValue = new Random().nextInt(100);
        if (randValue <= adPercent) {
            useAdMob = true;
            createAdMobInterstitial();
        } else {
            useAdMob = false;
            createFacebookInterstitial();
        }
    }

    /**
     * The loaded callback offers the reward through showRewardDialog, the closed callback loads a
     * fresh ad for the next offer, a granted reward goes to onRewardGranted, and a load failure
     * initializes Unity Ads as the fallback used by showRewardedAd and the gift button.
     */
    private void initRewardedAd() {
        MobileAds.initialize(this, getString(R.string.key_reward_ad));
        rewardedAd = MobileAds.getRewardedVideoAdInstance(this);

        rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                showRewardDialog();
            }

            @Override
            public void onRewardedVideoAdOpened() {
            }

            @Override
            public void onRewardedVideoStarted() {
            }

            @Override
            public void onRewardedVideoAdClosed() {
                rewardedAd.loadAd(getString(R.string.key_reward_ad), new AdRequest.Builder().build());
            }

            @Override
            public void onRewarded(RewardItem reward) {
                onRewardGranted();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                // This is the only place Unity Ads is initialized, so the Unity checks elsewhere
                // can pass only after an AdMob rewarded load has failed.
                initUnityAds();
            }

            @Override
            public void onRewardedVideoCompleted() {
            }
        });

        rewardedAd.loadAd(getString(R.string.key_reward_ad), new AdRequest.Builder().build());
    }

    private void setupRewardedAds() {
        initRewardedAd();
    }

    private void initUnityAds() {
        // All callbacks are empty; readiness is instead polled with UnityAds.isReady at the moment
        // an ad is to be shown.
        IUnityAdsListener unityListener = new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String placementId) {
            }

            @Override
            public void onUnityAdsStart(String placementId) {
            }

            @Override
            public void onUnityAdsFinish(String placementId, UnityAds.FinishState state) {
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            }
        };
        UnityAds.initialize(this, getString(R.string.key_reward_unity), unityListener);
    }

    /**
     * Must run after bindViews, since these fields are null before it; the gift icon blinks
     * continuously to draw attention.
     */
    private void setupListeners() {
        purchaseIcon.setOnClickListener(this);
        settingsIcon.setOnClickListener(this);
        giftIcon.setOnClickListener(this);
        Animation blinkAnimation = AnimationUtils.loadAnimation(this,
                R.anim.blink);
        giftIcon.startAnimation(blinkAnimation);
    }

    /**
     * The menu views are bound separately in onCreate; only the views used by the pagers, title
     * and ad code are bound here.
     */
    private void bindViews() {
        giftIcon = findViewById(R.id.btn_gift);
        purchaseIcon = findViewById(R.id.btn_purchase);
        settingsIcon = findViewById(R.id.btn_settings);
        titleText = findViewById(R.id.txt_title);
        pager = findViewById(R.id.scene_pager);
        pagerContainer = findViewById(R.id.scene_pager_container);
        adContainer = findViewById(R.id.ad_layout);
    }

    /**
     * The market URI opens the store app; if no activity handles it, the web page is opened
     * instead. Marking the app rated stops onAdFlowFinished from showing the rating prompt again,
     * and finish completes the exit that led here.
     */
    private void openPlayStore() {
        final String appPackageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
        AdUtils.setRated(context, true);
        finish();
    }

    /**
     * The product ID comes from resources; the result arrives in onProductPurchased or
     * onBillingError.
     */
    private void startPurchase() {
        if (billingReady) {
            String productId = getString(R.string.key_purchase_application);
            billingClient.purchase(this, productId);
        } else {
            Toast.makeText(this, "Unable to initiate purchase", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Premium users never load; any exception, such as one from a failed create, is caught and
     * printed.
     */
    private void loadFacebookAd() {
        try {
            if (!AdUtils.isPremium(this)) {
                facebookInterstitial.loadAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one of three requests by consent state: personalized consent gets a plain request, no
     * personalized consent inside or possibly inside the EEA gets a request carrying AdHelper's
     * extras for the AdMob adapter, and everything else gets a plain request.
     */
    private void requestAdMobAd() {
        try {
            if (!AdUtils.isPremium(this)) {
                AdRequest adRequest = null;
                // Consent status is matched by comparing the enum names as strings.
                if (ConsentInformation.getInstance(this).getConsentStatus().toString().equals(ConsentStatus.PERSONALIZED.toString())) {
                    // User agreed to consent
                    adRequest = new AdRequest.Builder().build();
                } else if (ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown()) {
                    // User did not agree to consent
                    AdRequest.Builder adBuilder = new AdRequest.Builder();
                    Bundle extras = AdHelper.buildExtras();
                    adBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                    adRequest = adBuilder.build();
                } else {
                    // Otherwise a plain request
                    adRequest = new AdRequest.Builder().build();
                }

                admobInterstitial.loadAd(adRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opening is delayed 300 ms on a Handler bound to the calling thread's looper, while closing
     * is immediate; a second call within those 300 ms sees GONE again and posts another show.
     */
    private void toggleMenu() {
        if (menuLayout.getVisibility() == View.GONE) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    menuLayout.setVisibility(View.VISIBLE);
                }
            }, 300);
        } else
            menuLayout.setVisibility(View.GONE);

    }

    /**
     * Called from onBillingInitialized; it appears at most once ever, since the shown flag is
     * saved right after show, and its positive button starts the purchase flow rather than a store
     * rating.
     */
    private void showRateDialog() {
        try {
            if (!AppPrefs.isRateShown(this) && this.rateDialogPending) {
                new AlertDialog.Builder(context)
                        .setTitle(getString(R.string.rate_title))
                        .setMessage(getString(R.string.rate_msg))
                        .setPositiveButton(getString(R.string.rate_btn_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                startPurchase();
                            }
                        }).setNegativeButton(getString(R.string.rate_btn_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setIcon(R.drawable.ic_music_symbol)
                        .setCancelable(false).show();
                AppPrefs.setRateShown(this, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Triggered when a rewarded ad finishes loading; the saved flag limits it to a single showing
     * across runs, and accepting plays the rewarded ad.
     */
    private void showRewardDialog() {
        try {
            if (!AppPrefs.isRewardShown(this)) {
                new AlertDialog.Builder(context)
                        .setTitle(getString(R.string.scene_intro_reward))
                        .setMessage(getString(R.string.reward_msg))
                        .setPositiveButton(getString(R.string.reward_btn_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                showRewardedAd();
                            }
                        }).setNegativeButton(getString(R.string.rate_btn_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setIcon(R.drawable.ic_music_symbol)
                        .setCancelable(false).show();
                AppPrefs.setRewardShown(this, true);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefers a loaded AdMob ad, then a loaded Facebook ad, and does nothing when neither is
     * ready; exitPending is not touched, so closing such an ad does not start the exit flow.
     */
    public static void showInterstitial() {
        try {
            if (admobInterstitial != null && admobInterstitial.isLoaded()) {
                admobInterstitial.show();
            } else if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                facebookInterstitial.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets exitPending first so later ad closes don't repeat this. Example: not rated with open
     * count 3 gives 3 % 2 == 1, so the rating prompt shows; count 4 gives 0, so the menu toggles
     * instead.
     */
    private void onAdFlowFinished() {
        this.exitPending = false;
        if (AdUtils.isRated(context) || AdUtils.getOpenCount(context) % 2 == 0)
            toggleMenu();
        else
            showRatingPrompt();
    }

    /**
     * Rate and rate-later open the store, while the other three choices send feedback; either way
     * the activity finishes.
     */
    private void showRatingPrompt() {
        new RatingDialog(context, new RatingListener() {
            @Override
            public void onRate() {
                openPlayStore();
            }

            @Override
            public void onFeedback() {
                sendFeedback();
            }

            @Override
            public void onNotNow() {
                sendFeedback();
            }

            @Override
            public void onRateLater() {
                openPlayStore();
            }

            @Override
            public void onNever() {
                sendFeedback();
            }
        }, R.drawable.ic_music_symbol).show();
    }

    /**
     * Falls back to Unity only when its placement is ready; otherwise nothing happens.
     */
    private void showRewardedAd() {
        try {
            if (rewardedAd.isLoaded()) {
                rewardedAd.show();
            } else {
                if (UnityAds.isInitialized() && UnityAds.isReady(getString(R.string.key_reward_unity_id))) {
                    UnityAds.show(this, getString(R.string.key_reward_unity_id));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the grant time in milliseconds and hides the main banner container for the rest of
     * this screen's life.
     */
    private void onRewardGranted() {
        Toast.makeText(this, "Thank you! Enjoy!", Toast.LENGTH_SHORT).show();
        AppPrefs.setRewardTime(this, System.currentTimeMillis());
        adContainer.setVisibility(View.GONE);
    }

    private void openSttScene() {
        Intent startIntent = new Intent(context, STTScene.class);
        startActivity(startIntent);
    }

    private void showLoadingTitle() {
        titleText.setText(getString(R.string.scene_intro_loading));
    }

    private void showRewardTitle() {
        titleText.setText(getString(R.string.scene_intro_reward));
    }

    private void showHintTitle() {
        titleText.setText(getString(R.string.scene_intro_hint));
    }

    private void showPromptTitle() {
        titleText.setText(getString(R.string.scene_intro_prompt));
    }

    private void showPurchaseTitle() {
        titleText.setText(getString(R.string.scene_intro_purchase));
    }

    private void showBanner() {
        AdHelper.loadBanner(adContainer, this,true);
    }

    /**
     * Both pagers keep every page alive through their offscreen limits, and the cover pager drives
     * the scene pager: scrolls are mirrored pixel by pixel and idle snaps it to the selected page.
     */
    private void setupPager() {
        final SceneFragmentAdapter sceneFragmentAdapter = new SceneFragmentAdapter(getSupportFragmentManager());
        this.pager.setAdapter(sceneFragmentAdapter);
        pager.setOffscreenPageLimit(sceneFragmentAdapter.getCount());
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // Notifies the selected scene fragment so it can react to becoming visible.
                sceneFragmentAdapter.getFragment(position).onPageShown();
            }
        });

        coverPager = pagerContainer.getViewPager();
        CoverPagerAdapter coverPagerAdapter = new CoverPagerAdapter(this);
        this.coverPager.setAdapter(coverPagerAdapter);
        coverPager.setOffscreenPageLimit(coverPagerAdapter.getCount());
        coverPager.setClipChildren(false);
        coverPager.setPageTransformer(false, new CoverTransformer(0.3f,0,0,0));
        coverPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private int selectedPosition;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Maps the cover pager's fractional position onto the scene pager's width; for
                // example, position 2, offset 0.5 and width 1080 scroll to 2*1080 + 540 = 2700 px.
                int width = pager.getWidth();
                pager.scrollTo((int) (position * width + width * positionOffset), 0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // On idle, the scene pager snaps to the last selected cover page, which is stored
                // in selectedPosition.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    pager.setCurrentItem(selectedPosition);
                }
            }

            @Override
            public void onPageSelected(int position) {
                this.selectedPosition = position;
                // Each cover page sets its title, and pages 0 and 4 also try to show an
                // interstitial.
                switch (this.selectedPosition) {
                    case 0:
                        showRewardTitle();
                        showInterstitial();
                        break;
                    case 1:
                        showHintTitle();
                        break;
                    case 2:
                        showPromptTitle();
                        break;
                    case 3:
                        showPurchaseTitle();
                        break;
                    case 4:
                        showLoadingTitle();
                        showInterstitial();
                        break;
                }
            }
        });
        // Moving from page 0 to page 1 fires onPageSelected(1), so the screen opens with the hint
        // title and without the interstitial that page 0 would trigger.
        coverPager.setCurrentItem(1);
    }

    /**
     * A second random split chooses between two Facebook placements; percent_1 from the config
     * gives the share of the first, for example 70 picks it for values 0..69. If reading or
     * parsing fails, it stays 100 and the first placement is always used.
     */
    private void createFacebookInterstitial() {
        try {
            int facebookPercent=100;
            try {
                String adConfig = AdHelper.readConfig(this, "config_i_n_i_o");
                facebookPercent = Integer.parseInt(AdHelper.readConfigValue(adConfig, "percent_1"));
            } catch (Exception e){
                e.printStackTrace();
            }

            int randValue = new Random().nextInt(100);
            if (randValue < facebookPercent) {
                facebookInterstitial = new InterstitialAd(this, getString(R.string.facebook_front));
            } else {
                facebookInterstitial = new InterstitialAd(this, getString(R.string.facebook_back));
            }

            facebookInterstitial.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                // Falls back to AdMob only when Facebook was the network picked first, so a
                // failure reached through AdMob's own fallback stops here.
                @Override
                public void onError(Ad ad, AdError adError) {
                    if (!useAdMob) {
                        createAdMobInterstitial();
                    }
                }

                // Loads the next ad at once so one is ready for the next show, then continues the
                // exit flow if this ad was shown on back press.
                @Override
                public void onInterstitialDismissed(Ad ad) {
                    loadFacebookAd();
                    if (exitPending) {
                        onAdFlowFinished();
                    }
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            loadFacebookAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the static AdMob instance with a new one and requests its first ad.
     */
    private void createAdMobInterstitial() {
        try {
            admobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
            admobInterstitial.setAdUnitId(getString(R.string.admob_inter_ad_id));
            admobInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    try {
                        if (useAdMob) {
                            createFacebookInterstitial();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdClosed() {
                    requestAdMobAd();
                    if (exitPending) {
                        onAdFlowFinished();
                    }
                }
            });
            requestAdMobAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Billing results are handled first and only unhandled ones reach the superclass. A request
     * code 1 result with a "result" extra of equalizer or music moves the cover pager to page 2 or
     * 4, which also sets the title through onPageSelected.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!billingClient.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            String message = data.getStringExtra("result");
            if (message.equals("equalizer"))
                coverPager.setCurrentItem(2);
            if (message.equals("music"))
                coverPager.setCurrentItem(4);
        }
    }

    /**
     * Premium users exit normally. Others go through an ad first: exitPending lets the ad's close
     * callback call onAdFlowFinished, and when no ad is loaded that step runs at once.
     */
    @Override
    public void onBackPressed() {
        if (!AdUtils.isPremium(context)) {
            exitPending = true;
            if (admobInterstitial != null && admobInterstitial.isLoaded()) {
                admobInterstitial.show();
            } else if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                facebookInterstitial.show();
            } else {
                onAdFlowFinished();
            }
        } else
            super.onBackPressed();
    }

    /**
     * Dispatches the three header icons; the menu and its buttons have their own listeners set in
     * onCreate.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {


            case R.id.btn_purchase:
                startPurchase();
                break;

            case R.id.btn_settings:
                openSttScene();
                // The interstitial is requested after starting the settings activity, so it can
                // appear over the new screen.
                showInterstitial();
                break;
            case R.id.btn_gift:

                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(this);
                builder.setIcon(R.drawable.ic_launcher);

                builder.setTitle("Gift for you");
                builder.setMessage("Would you like to see video ads that you will probably like it!!!");
                // The negative slot carries the accept action: it tries a loaded AdMob rewarded
                // ad, then a ready Unity placement, and otherwise shows a toast. Exceptions are
                // ignored so the dialog is always dismissed.
                builder.setNegativeButton("Accept", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        try {
                            if (rewardedAd != null && rewardedAd.isLoaded()) {
                                rewardedAd.show();
                            } else {
                                if (UnityAds.isInitialized() && UnityAds.isReady(getString(R.string.key_reward_unity_id))) {
                                    UnityAds.show(MainActivity.this, getString(R.string.key_reward_unity_id));
                                } else {
                                    Toast.makeText(getApplicationContext(), "This time has not GIFT!!!", Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (Exception e) {
                        }
                        dialog.dismiss();
                    }
                });

                builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setCancelable(false);

                builder.show();

                break;
        }
    }

    /**
     * Menu setup runs inside its own try, so a failure there still lets billing, pagers and ads
     * start. context is assigned after that block, which is safe because the menu code doesn't use
     * it. bindViews must come before setupListeners and setupPager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        try {


            menuLayout = findViewById(R.id.menuLayout);
            exitButton = findViewById(R.id.exitButton);
            closeMenuButton = findViewById(R.id.aboutButton);

            menuLayout.setVisibility(View.GONE);
            menuLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    menuLayout.setVisibility(View.GONE);
                }
            });

            closeMenuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    menuLayout.setVisibility(View.GONE);
                }
            });

            exitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    menuLayout.setVisibility(View.GONE);
                    finish();
                }
            });

            LinearLayout menuAdContainer = findViewById(R.id.menu_ad_layout);
            AdHelper.loadBanner(menuAdContainer, this,false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        context = this;
        billingClient = BillingProcessor.newBillingProcessor(this, getString(R.string.key_google_play), this);
        billingClient.initialize();
        bindViews();
        setupListeners();
        setupPager();
        setupRewardedAds();
        // A reward dialog shown on an earlier run enables the rate dialog for when billing
        // initializes and sets the stored reward time to 1.
        if (AppPrefs.isRewardShown(this)) {
            this.rateDialogPending = true;
            AppPrefs.setRewardTime(this,1);
        }
        // Non-premium users get the banner and one randomly picked interstitial network.
        if (!AdUtils.isPremium(this)) {
            showBanner();
            pickAdNetwork();
        }
    }

    /**
     * Releases the billing connection if it was created.
     */
    @Override
    protected void onDestroy() {
        if (billingClient != null)
            billingClient.release();
        // The static ads belong to this instance; a recreated one picks and loads its own.
        admobInterstitial = null;
        facebookInterstitial = null;
        super.onDestroy();
    }

    /**
     * Opens a chooser for email apps and shows a toast if none exists. The app is then marked
     * rated and the activity finishes, whether or not a message was sent.
     */
    private void sendFeedback() {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");

        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.feedback_email)});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject));
        emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.feedback_body));

        try {
            startActivity(Intent.createChooser(emailIntent, "Send feedback..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
        AdUtils.setRated(context, true);
        finish();
    }

    /**
     * Marks the user premium, so later premium checks skip ad loading and let back press exit
     * normally.
     */
    @Override
    public void onProductPurchased(String productId, TransactionDetails transactionDetails) {
        Toast.makeText(this, "Thanks for your Purchased!", Toast.LENGTH_SHORT).show();
        AdUtils.setPremium(this, true);
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        Toast.makeText(this, "Unable to process billing", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBillingInitialized() {
        // Purchases are possible from here on, and this is the only point where the one-time rate
        // dialog can appear.
        billingReady = true;
        showRateDialog();
    }
}
