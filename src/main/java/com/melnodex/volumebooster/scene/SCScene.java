/*
 * Shows a scanning animation, re-applies the current volume of each enabled stream, then after a
 * delay shows a "100%" result and plays a sound. onCreate starts a scan at once without waiting
 * for a tap; the start button runs it again and is hidden once a result is shown. SoundFlags
 * decides which optional streams are re-applied, and SoundSettings reads and writes the levels.
 */
package com.melnodex.volumebooster.scene;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import booster.util.AdHelper;
import booster.util.SoundFlags;
import booster.util.AdUtils;
import booster.util.SoundSettings;

import com.melnodex.volumebooster.R;
import com.skyfishjy.library.RippleBackground;

public class SCScene extends Activity {
    View scanningView;
    RippleBackground rippleBackground;
    View idleView;
    ImageView pulseIcon;
    TextView startButton, statusText;
    /**
     * Created in playSound and stopped and released in onDestroy.
     */
    private MediaPlayer player;
    private SoundSettings soundSettings;
    private Context context;


    private void showBanner() {
        LinearLayout adContainer = this.findViewById(R.id.scan_ad_layout);
        AdHelper.loadBanner(adContainer, this, false);
    }

    /**
     * Besides starting the ripple and pulse animations, this wires the start button to startScan.
     */
    private void setupAnimations() {
        rippleBackground.startRippleAnimation();

        Animation pulseAnimation = AnimationUtils.loadAnimation(this,
                R.anim.pulse);
        pulseIcon.startAnimation(pulseAnimation);
        this.startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startScan();

            }
        });
    }

    private void bindViews() {
        this.scanningView = findViewById(R.id.scanning_view);
        this.idleView = findViewById(R.id.idle_view);
        this.rippleBackground = findViewById(R.id.content);
        this.pulseIcon = findViewById(R.id.center_image);
        this.startButton = findViewById(R.id.btn_start);
        this.statusText = findViewById(R.id.txt_status);
    }

    private void playSound() {
        // MediaPlayer.create returns an already prepared player, so start can follow directly.
        player = MediaPlayer.create(context, R.raw.scan_ok);
        player.start();
    }

    /**
     * The result view replaces the scanning view after 3112 ms. The delay is posted on a new
     * Handler each call and does nothing once the activity is destroyed.
     */
    private void startScan() {
        this.scanningView.setVisibility(View.VISIBLE);
        this.idleView.setVisibility(View.GONE);
        // Settings are written when the scan starts, before the delay, not when the result
        // appears.
        saveSettings();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isDestroyed())
                    showResult();
            }
        }, 3112);
    }

    /**
     * The layout must be set before bindViews, and soundSettings before startScan, whose
     * saveSettings uses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_c_a);
        this.context = this;
        this.soundSettings = new SoundSettings(context);
        bindViews();
        setupAnimations();
        if (!AdUtils.isPremium(this))
            showBanner();

        startScan();
    }

    @Override
    protected void onDestroy() {
        // Null when no result was shown, for example if the activity closed during the scan delay.
        if (player != null) {
            player.stop();
            player.release();
        }
        super.onDestroy();
    }

    /**
     * Writes each stream's current level back through SoundSettings: media, ring, alarm and
     * notification only when their flags are enabled, voice and system always.
     */
    private void saveSettings() {
        if (SoundFlags.isMediaEnabled(context))
            soundSettings.setMediaVolume(soundSettings.getMediaVolume());

        if (SoundFlags.isRingEnabled(context))
            soundSettings.setRingVolume(soundSettings.getRingVolume());

        if (SoundFlags.isAlarmEnabled(context))
            soundSettings.setAlarmVolume(soundSettings.getAlarmVolume());
        if (SoundFlags.isNotificationEnabled(context))
            soundSettings.setNotificationVolume(soundSettings.getNotificationVolume());
        soundSettings.setVoiceVolume(soundSettings.getVoiceVolume());
        soundSettings.setSystemVolume(soundSettings.getSystemVolume());
    }

    /**
     * Swaps the scanning view for the idle view, reports a fixed 100% status, hides the start
     * button and plays the completion sound.
     */
    private void showResult() {
        this.scanningView.setVisibility(View.GONE);
        this.idleView.setVisibility(View.VISIBLE);
        statusText.setText(getString(R.string.sound_status) + " 100%");
        this.startButton.setVisibility(View.GONE);
        playSound();
    }
}
