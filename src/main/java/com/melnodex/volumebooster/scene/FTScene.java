/*
 * Shows a subscription offer screen and then sends the user on to the next screen. onCreate marks
 * the screen as shown, starts a BillingProcessor whose onBillingInitialized callback enables
 * buying, and stores a remote config value once. Leaving by back, by continue or by a completed
 * purchase finishes this activity. Each of these opens MainActivity when both SPLScene static
 * flags are set, and GPScene otherwise. Back and continue also call SPLScene.showInterstitial, but
 * a purchase does not. The billing processor is shared by onCreate, onActivityResult and
 * onDestroy, and is released when the activity is destroyed.
 */
package com.melnodex.volumebooster.scene;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import booster.util.AdUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.melnodex.volumebooster.R;
import com.melnodex.volumebooster.volumebooster.AppConfigManager;

public class FTScene extends Activity implements BillingProcessor.IBillingHandler {

    private BillingProcessor billingProcessor;
    /**
     * Stays false until the billing callback fires. The buy listener checks it, so a tap before
     * initialization shows a toast instead of calling subscribe.
     */
    private boolean purchaseReady = false;
    private Button buyButton, continueButton;
    private FirebaseAnalytics analytics;

    @Override
    public void onBillingInitialized()
    {
        purchaseReady = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The purchase flow's result goes to the billing processor first, and only results it does
        // not claim fall through to the default handling.
        if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Finishing before starting the next activity keeps this screen off the back stack. The
        // target is chosen from two static flags read from SPLScene.
        finish();
        if (SPLScene.permissionsGranted && SPLScene.sdkReady) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            startActivity(new Intent(this, GPScene.class));
        }
        SPLScene.showInterstitial();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ft_scene);
        AdUtils.setFtSceneShown(this, true);
        buyButton = findViewById(R.id.button_buy);
        continueButton = findViewById(R.id.button_continue);
        analytics = FirebaseAnalytics.getInstance(this);
        // The license key comes from a string resource. initialize() must run before subscribe can
        // be used, and readiness arrives through onBillingInitialized.
        billingProcessor = BillingProcessor.newBillingProcessor(this, getString(R.string.license_key), this);
        billingProcessor.initialize();
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(purchaseReady) {
                    billingProcessor.subscribe(FTScene.this, getString(R.string.subscription1) );
                } else {
                    Toast.makeText(getApplicationContext(), "Unable to initiate purchase", Toast.LENGTH_SHORT).show();
                }
            }
        });
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same routing as onBackPressed, including the interstitial call.
                FTScene.this.finish();
                if (SPLScene.permissionsGranted && SPLScene.sdkReady) {
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                } else {
                    startActivity(new Intent(getApplicationContext(), GPScene.class));
                }
                SPLScene.showInterstitial();
            }
        });
        saveMoreGameConfig();
    }

    @Override
    public void onDestroy() {
        if (billingProcessor != null)
            billingProcessor.release();
        super.onDestroy();
    }

    // Stores the remote "more game" config value if none has been stored yet
    private void saveMoreGameConfig() {
        try {
            // Acts only while the stored value is the literal "false", so any other stored value
            // is kept. Both branches below end up storing the config value: a config of "x" is
            // stored as "x", and "false" is stored again as "false".
            if (AdUtils.getMoreGame(this).equals("false")) {
                String moreGame = AppConfigManager.getInstance().getConfig().getString("config_moregame");

                if (!moreGame.equals("false")) {
                    AdUtils.setMoreGame(this, moreGame);
                } else {
                    AdUtils.setMoreGame(this, "false");
                }

            }

        } catch (Exception e) {
            // Any exception from the lookup or the store is printed and then ignored.
            e.printStackTrace();
        }
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // Logs a success event and sets both the premium and subscribed flags before leaving. No
        // interstitial is shown on this path.
        Bundle paramSuccess = new Bundle();
        paramSuccess.putString(FirebaseAnalytics.Param.ITEM_NAME, "payment_subscription_success");
        analytics.logEvent("payment_subscription", paramSuccess);
        Toast.makeText(FTScene.this, "Thanks for your Purchased!", Toast.LENGTH_SHORT).show();
        AdUtils.setPremium(FTScene.this, true);
        AdUtils.setSubscribed(FTScene.this, true);
        finish();
        if (SPLScene.permissionsGranted && SPLScene.sdkReady) {
            startActivity(new Intent(FTScene.this, MainActivity.class));
        } else {
            startActivity(new Intent(FTScene.this, GPScene.class));
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {
        // Both flags are set to false here, whatever the restored history holds.
        AdUtils.setPremium(FTScene.this, false);
        AdUtils.setSubscribed(FTScene.this, false);
    }

    @Override
    public void onBillingError(final int errorCode, final Throwable error) {
        try {
            // The toast is wrapped so that a failure to show it cannot escape the billing
            // callback. errorCode and error are not used.
            Toast.makeText(getApplicationContext(), "Unable to process billing", Toast.LENGTH_SHORT).show();
        }catch (Exception ex) {
            // NOP
        }
    }
}
