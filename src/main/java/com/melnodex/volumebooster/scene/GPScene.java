/*
 * Gates entry to MainActivity behind runtime permissions: storage and audio recording, plus the
 * draw-over-apps setting on Android M and later. onCreate binds views, loads a banner and checks
 * status without prompting, then forwards straight to MainActivity when storagePermitted and
 * writeSettingsGranted are both true. The storage button requests the two runtime permissions
 * under code 127, and a denial can lead to the app's details settings under code 124. The overlay
 * button opens the overlay settings under code 128. The boolean fields are the shared state:
 * refreshPermissionStatus, requestSystemPermissions and onActivityResult write them, and onCreate,
 * the start button and back read them to decide whether to move on.
 */
package com.melnodex.volumebooster.scene;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import booster.util.AdHelper;
import com.melnodex.volumebooster.R;

public class GPScene extends AppCompatActivity implements View.OnClickListener {

    Button storageButton;
    Button overlayButton;
    Button startButton;
    Button settingsBadge;
    Button storageBadge;
    Animation blinkAnimation;
    /**
     * Order matters: onRequestPermissionsResult and onActivityResult read entries by index, 0 for
     * storage and 1 for audio.
     */
    String[] requiredPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO};

    /**
     * Number of entries in requiredPermissions that are not granted. It is reset on every refresh,
     * so it is 0, 1 or 2.
     */
    int deniedCount;
    /**
     * The gate to MainActivity checks only this flag and writeSettingsGranted. overlayGranted
     * affects only the overlay button text and the settings badge.
     */
    boolean storagePermitted = false;
    boolean writeSettingsGranted = false;
    boolean overlayGranted = false;

    /**
     * With false it only re-reads the status. With true it asks for both permissions under code
     * 127, and does nothing if storage is already permitted.
     */
    private void requestStoragePermission(boolean request) {
        if (!request) {
            refreshPermissionStatus();
        } else {
            if (!storagePermitted) {
                ActivityCompat.requestPermissions(this, requiredPermissions, 127);
            }
        }
    }

    /**
     * With request false it only refreshes the flags and button text. With true it may open a
     * system settings screen whose outcome comes back through onActivityResult. Before M, both
     * flags are set true without any check.
     */
    private void requestSystemPermissions(boolean request) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // write-settings is treated as granted, so only the overlay permission gets requested
            writeSettingsGranted = true;
            overlayGranted = Settings.canDrawOverlays(getBaseContext());
            if (!writeSettingsGranted && request) {
                Intent settingsIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                settingsIntent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(settingsIntent, 126);
            } else if (writeSettingsGranted && request && !overlayGranted) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(getBaseContext())) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, 128);
                    } else {
                        overlayGranted = true;
                    }
                }
            }
            // Only the text changes here. The button color and the badge are updated in onCreate
            // and onActivityResult.
            if (writeSettingsGranted && overlayGranted) {
                overlayButton.setText(R.string.permit_granted);
            }
        } else {
            writeSettingsGranted = true;
            overlayGranted = true;
        }

    }

    /**
     * Counts the entries that are denied. The badge is set inside the loop and again after it, so
     * with both entries denied it shows 1 and then 2. storagePermitted becomes true only when
     * every entry is granted; for example, storage granted but audio denied gives a count of 1 and
     * false.
     */
    private void refreshPermissionStatus() {
        deniedCount = 0;
        for (int i = 0; i < requiredPermissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, requiredPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                deniedCount++;
                storageBadge.setText("" + deniedCount);
                storageBadge.setVisibility(View.VISIBLE);
            }
        }
        if (deniedCount == 0) {

            storagePermitted = true;
            storageButton.setText(R.string.permit_granted);
            storageButton.setTextColor(Color.BLUE);
            storageBadge.setVisibility(View.GONE);
        } else {
            storagePermitted = false;
            storageBadge.setText("" + deniedCount);
            storageBadge.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must run before anything touches the buttons or badges, since those fields stay null until
     * they are found here. Only the three permit buttons get this activity as their click
     * listener; the badges get none.
     */
    private void bindViews() {
        storageButton = findViewById(R.id.button_permit_storage);
        overlayButton = findViewById(R.id.button_permit_overlay);
        startButton = findViewById(R.id.button_permit_start);
        settingsBadge = findViewById(R.id.button_permit_badge2);
        storageBadge = findViewById(R.id.button_permit_badge);
        // Shared by both badges in the back and start handlers, and cleared in onDestroy.
        blinkAnimation = AnimationUtils.loadAnimation(this, R.anim.blink_anim);
        storageButton.setOnClickListener(this);
        overlayButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 124 comes back from the details settings opened after a denial. Only
        // requiredPermissions[0] is re-checked here, but onResume then calls
        // refreshPermissionStatus, which recounts both entries.
        if (requestCode == 124) {
            Log.d("xxxx", "result: PERMISSION_STORAGE");
            int val = ContextCompat.checkSelfPermission(this, requiredPermissions[0]);
            if (val == PackageManager.PERMISSION_GRANTED) {
                storagePermitted = true;
                storageButton.setText(R.string.permit_granted);
                storageButton.setTextColor(Color.BLUE);
                storageBadge.setVisibility(View.GONE);
            }
        }

        // The flag is re-read from Settings rather than taken from resultCode.
        if (requestCode == 128) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(getBaseContext())) {
                    overlayGranted = false;
                } else {
                    overlayGranted = true;
                }
                // The badge shows how many of the two settings are missing, 1 or 2. When both are
                // granted, the badge hides and the overlay button turns blue.
                if (writeSettingsGranted && overlayGranted) {
                    overlayButton.setText(R.string.permit_granted);
                    overlayButton.setTextColor(Color.BLUE);
                    settingsBadge.setVisibility(View.GONE);
                } else {
                    settingsBadge.setVisibility(View.VISIBLE);
                    if (!overlayGranted && writeSettingsGranted) {
                        settingsBadge.setText("1");
                    } else if (overlayGranted && !writeSettingsGranted) {
                        settingsBadge.setText("1");
                    } else if (!overlayGranted && !writeSettingsGranted) {
                        settingsBadge.setText("2");
                    }
                }
            }
        }

        // Result of the write-settings screen. canWrite sets the flag, and the badge follows the
        // same counting as for code 128.
        if (requestCode == 126) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.System.canWrite(this)) {
                    writeSettingsGranted = false;
                } else {
                    writeSettingsGranted = true;
                }
                if (writeSettingsGranted && overlayGranted) {
                    overlayButton.setText(R.string.permit_granted);
                    overlayButton.setTextColor(Color.BLUE);
                    settingsBadge.setVisibility(View.GONE);
                } else {
                    settingsBadge.setVisibility(View.VISIBLE);
                    if (!overlayGranted && writeSettingsGranted) {
                        settingsBadge.setText("1");
                    } else if (overlayGranted && !writeSettingsGranted) {
                        settingsBadge.setText("1");
                    } else if (!overlayGranted && !writeSettingsGranted) {
                        settingsBadge.setText("2");
                    }
                }
            }
        }

    }

    @Override
    public void onBackPressed() {
        // When the gate is closed, back does not leave: both badges blink, and a dialog appears
        // whose only button dismisses it. When the gate is open, it moves to MainActivity and
        // finishes.
        if (storagePermitted && writeSettingsGranted) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            try {
                storageBadge.startAnimation(blinkAnimation);
                settingsBadge.startAnimation(blinkAnimation);
            } catch (Exception e) {
                e.printStackTrace();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.admin_permission_denied);
            builder.setMessage(R.string.admin_permission_denied_text);
            builder.setPositiveButton(R.string.permit_granted,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            builder.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_permit_start: {
                // Same gate, blink and dialog as onBackPressed.
                if (storagePermitted && writeSettingsGranted) {
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                } else {
                    try {
                        storageBadge.startAnimation(blinkAnimation);
                        settingsBadge.startAnimation(blinkAnimation);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.admin_permission_denied);
                    builder.setMessage(R.string.admin_permission_denied_text);
                    builder.setPositiveButton(R.string.permit_granted,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                    builder.show();
                }
                break;
            }
            case R.id.button_permit_overlay: {
                requestSystemPermissions(true);
                break;
            }
            case R.id.button_permit_storage: {
                requestStoragePermission(true);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features have to be requested before setContentView installs the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.g_permit_scene);
        bindViews();
        LinearLayout adContainer = findViewById(R.id.gp_native_one);
        AdHelper.loadBanner(adContainer, this, true);
        // Both calls pass false, so the first run only reads the current status and never prompts.
        requestStoragePermission(false);
        requestSystemPermissions(false);
        // finish() does not end this method, so the badge setup below still runs after forwarding.
        if (storagePermitted && writeSettingsGranted) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
        if (!storagePermitted) {
            storageBadge.setVisibility(View.VISIBLE);
        } else {
            storageBadge.setVisibility(View.GONE);
        }
        // Badge count follows the same rule as in onActivityResult: 1 when one setting is missing,
        // 2 when both are.
        if (writeSettingsGranted && overlayGranted) {
            settingsBadge.setVisibility(View.GONE);
        } else {
            settingsBadge.setVisibility(View.VISIBLE);
            if (!overlayGranted && writeSettingsGranted) {
                settingsBadge.setText("1");
            } else if (overlayGranted && !writeSettingsGranted) {
                settingsBadge.setText("1");
            } else if (!overlayGranted && !writeSettingsGranted) {
                settingsBadge.setText("2");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any blink started by the back or start handlers. Exceptions here are printed and
        // ignored.
        try {
            settingsBadge.clearAnimation();
            storageBadge.clearAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] perms, int[] permResults) {
        super.onRequestPermissionsResult(requestCode, perms, permResults);
        // Only code 127 from requestStoragePermission is handled. The loop walks perms by index
        // and treats entries 0 and 1 alike, reading permResults at the same position. An empty
        // result array counts as denied.
        if (requestCode == 127) {
            for (int i = 0; i < perms.length; i++) {
                if (i == 0) {
                    boolean granted = true;
                    if (permResults.length > 0 && permResults[0] == PackageManager.PERMISSION_GRANTED) {
                        granted = true;
                    } else {
                        granted = false;
                    }
                    if (!granted) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // A true rationale means the user denied but can still be asked again,
                            // so only a toast appears. A false value after a denial means the
                            // system will not prompt again, so a dialog offers the app's details
                            // settings instead.
                            if (shouldShowRequestPermissionRationale(perms[0])) {
                                Toast toast = Toast.makeText(this, R.string.transparent_toast, Toast.LENGTH_SHORT);
                                toast.show();
                            } else {
                                // user rejected the permission
                                // and did check ask never again
                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setTitle(R.string.alert_cant_report_title);
                                builder.setPositiveButton(R.string.ok,
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent myIntent = new Intent(
                                                        android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                myIntent.setData(Uri.fromParts("package", getPackageName(), null));
                                                // Returning from that screen arrives in
                                                // onActivityResult with code 124, and then in
                                                // onResume.
                                                startActivityForResult(myIntent, 124);
                                                dialog.dismiss();

                                            }
                                        });
                                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                    }
                                });
                                builder.show();
                            }
                        }
                    }
                }
                if (i == 1) {
                    boolean granted = true;
                    // Same handling for the second entry, RECORD_AUDIO. If both entries are denied
                    // with no rationale, two dialogs are shown, one over the other.
                    if (permResults.length > 0 && permResults[1] == PackageManager.PERMISSION_GRANTED) {
                        granted = true;
                    } else {
                        granted = false;
                    }
                    if (!granted) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (shouldShowRequestPermissionRationale(perms[1])) {
                                Toast toast = Toast.makeText(this, R.string.transparent_toast, Toast.LENGTH_SHORT);
                                toast.show();
                            } else {
                                // user rejected the permission
                                // and did check ask never again
                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setTitle(R.string.alert_cant_report_title);
                                builder.setPositiveButton(R.string.ok,
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent myIntent = new Intent(
                                                        android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                myIntent.setData(Uri.fromParts("package", getPackageName(), null));
                                                startActivityForResult(myIntent, 124);
                                                dialog.dismiss();

                                            }
                                        });
                                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                    }
                                });
                                builder.show();
                            }
                        }
                    }
                }
                // Runs after each index, so the flags and badge reflect the new results even while
                // a dialog is open.
                refreshPermissionStatus();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, including after the settings screens opened with
        // codes 124, 126 and 128, so grants made there are picked up.
        refreshPermissionStatus();
    }

}
