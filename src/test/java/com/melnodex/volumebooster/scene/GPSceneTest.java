/*
 * Exercises GPScene, the permission screen, under Robolectric. It covers the badge counting
 * missing storage and audio permissions, the combined request under code 127, denial handling by
 * rationale, the overlay settings request under code 128, and leaving by Start or back.
 * Permissions are granted through the application shadow, and pause then resume makes the scene
 * see them.
 */
package com.melnodex.volumebooster.scene;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melnodex.volumebooster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GPSceneTest {
    /**
     * Order matters: the request and result arrays are compared and indexed in this order, with
     * WRITE_EXTERNAL_STORAGE first.
     */
    private static final String[] PERMS = {WRITE_EXTERNAL_STORAGE, RECORD_AUDIO};

    private static void grant(String... perms) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
    }

    private static String text(Activity scene, int id) {
        return scene.<TextView>findViewById(id).getText().toString();
    }

    /**
     * R.id.alertTitle is the title view inside the appcompat AlertDialog layout.
     */
    private static String title(Dialog dialog) {
        return dialog.<TextView>findViewById(R.id.alertTitle).getText().toString();
    }

    private static void assertStartedMain(GPScene scene) {
        assertEquals(MainActivity.class.getName(), shadowOf(scene).getNextStartedActivity().getComponent().getClassName());
        assertTrue(scene.isFinishing());
    }

    /**
     * A refusal means a permission-denied dialog, an animation on both badges, no started Activity
     * and a scene that is still open.
     */
    private static void assertRefusedWithBlink(GPScene scene) {
        assertEquals(scene.getString(R.string.admin_permission_denied), title(ShadowDialog.getLatestDialog()));
        assertNotNull(scene.findViewById(R.id.button_permit_badge).getAnimation());
        assertNotNull(scene.findViewById(R.id.button_permit_badge2).getAnimation());
        assertNull(shadowOf(scene).getNextStartedActivity());
        assertFalse(scene.isFinishing());
    }

    @Test
    public void storageBadgeCountsMissingPermissions() {
        var controller = Robolectric.buildActivity(GPScene.class).setup();
        TextView badge = controller.get().findViewById(R.id.button_permit_badge);
        // Both missing gives "2" and one missing gives "1"; with none missing the badge is hidden
        // rather than showing "0".
        assertEquals("2", badge.getText().toString());
        grant(RECORD_AUDIO);
        // The count is refreshed on resume, so the test cycles the Activity after each grant.
        controller.pause().resume();
        assertEquals("1", badge.getText().toString());
        grant(WRITE_EXTERNAL_STORAGE);
        controller.pause().resume();
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void storageRequestsBothAndAGrantShowsGranted() {
        GPScene scene = Robolectric.buildActivity(GPScene.class).setup().get();
        scene.findViewById(R.id.button_permit_storage).performClick();
        var request = shadowOf(scene).getLastRequestedPermission();
        assertArrayEquals(PERMS, request.requestedPermissions);
        // One request covers both permissions under code 127, the same code
        // onRequestPermissionsResult is later called with.
        assertEquals(127, request.requestCode);
        // Granted in the shadow as well as reported, so any check the scene makes against the
        // platform agrees with the result array.
        grant(PERMS);
        scene.onRequestPermissionsResult(127, PERMS, new int[] {PERMISSION_GRANTED, PERMISSION_GRANTED});
        assertEquals(scene.getString(R.string.permit_granted), text(scene, R.id.button_permit_storage));
    }

    @Test
    public void denialToastsWithRationaleElseDialogOpensAppSettings() {
        GPScene scene = Robolectric.buildActivity(GPScene.class).setup().get();
        var pm = shadowOf(scene.getPackageManager());
        // First result: both denied, audio with a rationale and storage without, giving one toast
        // for the rationale case and the settings dialog for the other.
        pm.setShouldShowRequestPermissionRationale(RECORD_AUDIO, true);
        scene.onRequestPermissionsResult(127, PERMS, new int[] {PERMISSION_DENIED, PERMISSION_DENIED});
        assertEquals(scene.getString(R.string.transparent_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        okOpensAppSettings(scene);

        pm.setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        pm.setShouldShowRequestPermissionRationale(RECORD_AUDIO, false);
        // Second result: only storage denied, now with a rationale, giving a second toast and no
        // dialog.
        scene.onRequestPermissionsResult(127, PERMS, new int[] {PERMISSION_DENIED, PERMISSION_GRANTED});
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Third result: only audio denied with its rationale now off, giving no new toast and the
        // dialog again.
        scene.onRequestPermissionsResult(127, PERMS, new int[] {PERMISSION_GRANTED, PERMISSION_DENIED});
        assertEquals(2, ShadowToast.shownToastCount());
        okOpensAppSettings(scene);
    }

    private static void okOpensAppSettings(GPScene scene) {
        // The dialog's OK should start the app-details settings screen for this package with
        // request code 124; the looper is idled so the click's posted work runs.
        var dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(scene.getString(R.string.alert_cant_report_title), title(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        var settings = shadowOf(scene).getNextStartedActivityForResult();
        assertEquals(124, settings.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // The data URI is "package:" plus the package name, the form
        // ACTION_APPLICATION_DETAILS_SETTINGS expects.
        assertEquals("package:" + scene.getPackageName(), settings.intent.getDataString());
    }

    @Test
    public void overlayOpensItsSettingsUnlessAllowed() {
        GPScene scene = Robolectric.buildActivity(GPScene.class).setup().get();
        View overlay = scene.findViewById(R.id.button_permit_overlay);
        // Without overlay permission the tap opens the overlay settings under code 128 and leaves
        // the label unchanged.
        overlay.performClick();
        var request = shadowOf(scene).getNextStartedActivityForResult();
        assertEquals(128, request.requestCode);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
        assertNotEquals(scene.getString(R.string.permit_granted), text(scene, R.id.button_permit_overlay));

        // Once drawing over other apps is allowed, the tap starts nothing and only marks the
        // button as granted.
        ShadowSettings.setCanDrawOverlays(true);
        overlay.performClick();
        assertNull(shadowOf(scene).getNextStartedActivityForResult());
        assertEquals(scene.getString(R.string.permit_granted), text(scene, R.id.button_permit_overlay));
    }

    @Test
    public void startAndBackGoOnOnlyWithPermissions() {
        // Two separate instances, so each path starts from the same refused state without one's
        // finish affecting the other.
        var viaStart = Robolectric.buildActivity(GPScene.class).setup();
        var viaBack = Robolectric.buildActivity(GPScene.class).setup();
        viaStart.get().findViewById(R.id.button_permit_start).performClick();
        assertRefusedWithBlink(viaStart.get());
        viaBack.get().onBackPressed();
        assertRefusedWithBlink(viaBack.get());

        grant(PERMS);
        // Pause and resume refresh the scene's view of the permissions before the second try.
        viaStart.pause().resume().get().findViewById(R.id.button_permit_start).performClick();
        assertStartedMain(viaStart.get());
        viaBack.pause().resume().get().onBackPressed();
        assertStartedMain(viaBack.get());
    }

    @Test
    public void openingWithAllGrantedGoesStraightToMain() {
        grant(PERMS);
        // With both permissions granted before creation, setup alone starts MainActivity and
        // finishes the scene.
        assertStartedMain(Robolectric.buildActivity(GPScene.class).setup().get());
    }
}
