/*
 * Settings screen with a toolbar and five buttons: home-screen shortcut to SCScene, guide, privacy
 * screen, Play Store rating and ad-removal purchase. onCreate binds the views and listeners, loads
 * a banner for non-premium users and starts a BillingProcessor. The processor's callbacks set
 * billingReady and, after a purchase, mark the user premium through AdUtils. Purchase results come
 * back through onActivityResult, which offers them to the billing client before the superclass.
 * The client is released in onDestroy.
 */
package com.melnodex.volumebooster.scene;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

import booster.util.AdHelper;
import booster.util.AdUtils;

import com.melnodex.volumebooster.R;
import com.melnodex.volumebooster.scene.GuideFragment.GuideActivity;

import java.util.Arrays;

public class STTScene extends AppCompatActivity implements View.OnClickListener, BillingProcessor.IBillingHandler {

    View shortcutButton;
    View rateButton;
    View guideButton;
    View privacyButton;
    View purchaseButton;
    Toolbar toolbar;
    /**
     * Created in onCreate and released in onDestroy; startPurchase and onActivityResult both use
     * it without a null check.
     */
    private BillingProcessor billingClient;
    /**
     * This stays false until onBillingInitialized() runs. startPurchase refuses to start a purchase before then.
     */
    private boolean billingReady=false;
    private void openPrivacy(){
        startActivity(new Intent(this,PVCScene.class));
    }
    /**
     * Same shortcut steps as the splash screen. Only the pre-API-25 broadcast branch shows a
     * confirmation toast; newer versions get the system pin prompt when it is supported.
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
                Toast.makeText(this, getString(R.string.shortcut_now_on_your_home_screen), Toast.LENGTH_SHORT).show();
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
                    // setDynamicShortcuts replaces the existing dynamic shortcuts, so repeated
                    // clicks still leave a single entry with id shortcut1.
                    sm.setDynamicShortcuts(Arrays.asList(shortcut));
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            if (sm.isRequestPinShortcutSupported()) {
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

    private void openGuide(){
        startActivity(new Intent(this, GuideActivity.class));
    }

    /**
     * Called from onCreate only for non-premium users; the banner goes into the layout_admob
     * container.
     */
    private void loadBanner(){
        LinearLayout layout = findViewById(R.id.layout_admob);
        AdHelper.loadBanner(layout, this, false);

    }

    private void setClickListeners(){
        shortcutButton.setOnClickListener(this);
        guideButton.setOnClickListener(this);
        privacyButton.setOnClickListener(this);
        purchaseButton.setOnClickListener(this);
        rateButton.setOnClickListener(this);
    }

    private void bindViews(){
        toolbar =  findViewById(R.id.toolbar);
        shortcutButton = findViewById(R.id.btn_create_shortcut);
        guideButton = findViewById(R.id.btn_guide);
        privacyButton = findViewById(R.id.btn_privacy);
        purchaseButton = findViewById(R.id.btn_remove_ads);
        rateButton = findViewById(R.id.btn_rate);
    }
    /**
     * Tries the market: URI handled by the Play Store app first; if no activity handles it, opens
     * the web page for the same package instead.
     */
    private void rateApp(){
        Uri uri;
        String packageName = getPackageName();
        try {
            uri = Uri.parse("market://details?id=" + packageName);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException anfe) {
            uri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }
    /**
     * Buys the product id from R.string.billing_iap once billing is ready; earlier clicks only
     * show a toast, and nothing retries later.
     */
    private void startPurchase(){
        if(billingReady){
            billingClient.purchase(this,getString(R.string.billing_iap));
        }else{
            Toast.makeText(this,"Unable to initiate purchase",Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        Toast.makeText(this,"Thanks for your Purchased!",Toast.LENGTH_SHORT).show();
        AdUtils.setPremium(this, true);
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        Toast.makeText(this,"Unable to process billing",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPurchaseHistoryRestored() {


    }

    @Override
    public void onBillingInitialized() {
        billingReady =true;
    }

    /**
     * handleActivityResult returns true when the result belonged to its purchase flow; only other
     * results reach the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(!billingClient.handleActivityResult(requestCode,resultCode,data)){
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // Guide and privacy start their screen and then call MainActivity.showInterstitial; the
        // other three buttons show no interstitial.
        switch (v.getId()){
            case R.id.btn_create_shortcut:
                createShortcut();
                break;
            case R.id.btn_guide:
                openGuide();
                MainActivity.showInterstitial();
                break;
            case R.id.btn_privacy:
                openPrivacy();
                MainActivity.showInterstitial();
                break;
            case R.id.btn_rate:
                rateApp();
                break;
            case R.id.btn_remove_ads:
                startPurchase();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_stt);
        bindViews();
        setSupportActionBar(toolbar);
        if(getSupportActionBar()!=null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setClickListeners();
        if(!AdUtils.isPremium(this)){
            loadBanner();
        }
        // The key comes from R.string.billing_key, and this activity receives every billing
        // callback through IBillingHandler.
        billingClient = BillingProcessor.newBillingProcessor(this,getString(R.string.billing_key),this);
        billingClient.initialize();

    }

    @Override
    public void onDestroy() {
        // The null check covers destruction before onCreate reached the billing setup.
        if (billingClient != null) {
            billingClient.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate simply finishes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }
}
