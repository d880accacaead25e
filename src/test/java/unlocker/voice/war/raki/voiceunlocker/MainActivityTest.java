/*
 * Drives MainActivity's start-up. Runtime permissions are requested one at a time and the overlay
 * permission after them, then the two services start and the four buttons, the test entry and the
 * menu items work. Back shows a dialog while the lock screen is off. startGranted grants every
 * permission in FIRST_RUN and overlay drawing before building, so the tests that use it get past
 * start-up.
 */
package unlocker.voice.war.raki.voiceunlocker;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Granting all four of these lets start-up get past the runtime permission requests.
     */
    static final String[] FIRST_RUN = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO};

    static MainActivity startGranted() {
        shadowOf(Host.app()).grantPermissions(FIRST_RUN);
        ShadowSettings.setCanDrawOverlays(true);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void firstRunAsksForPermissionsOneByOneAndClosesWhenOneIsDenied() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Only one permission is requested at a time, and write storage comes first.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // With both storage permissions granted, a new start moves on to phone state.
        shadowOf(Host.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // The result is delivered with request code 10, and a denial closes the activity.
        activity.onRequestPermissionsResult(10, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
    }

    @Test
    public void overlayPermissionIsAskedAfterTheOthers() {
        shadowOf(Host.app()).grantPermissions(FIRST_RUN);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With all four granted but no overlay permission, the activity opens the overlay settings
        // and finishes.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Host.nextStarted().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startsItsServicesAndButtonsOpenTheirScreens() {
        MainActivity activity = startGranted();
        // The lock-screen service is started before the ad service.
        assertEquals(LockScreenService.class.getName(), shadowOf(Host.app()).getNextStartedService().getComponent().getClassName());
        assertEquals(AdService.class.getName(), shadowOf(Host.app()).getNextStartedService().getComponent().getClassName());
        int[] buttons = {R.id.buttonsetvoicepassword, R.id.buttonsetpicturepassword, R.id.buttondefaultlockscreen, R.id.buttondisplaylockscreen};
        Class<?>[] screens = {VoicePassword.class, PicturePassword.class, DefaultLockScreen.class, VoiceUnlockerStatus.class};
        // Each button opens the screen at the same index in screens.
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), Host.nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void testOpensTheVoiceLockScreenInTestModeOnceAPasswordIsSet() {
        MainActivity activity = startGranted();
        activity.findViewById(R.id.buttontest).performClick();
        // Without a stored voice password, the test button starts nothing and shows a toast
        // instead.
        assertNull(Host.nextStarted());
        assertEquals("Please set voice password", ShadowToast.getTextOfLatestToast());
        Host.store("voicepassword", "open sesame");
        // The menu item does what the button does; the "test" extra is what lets VoiceLockScreen
        // close on back.
        shadowOf(activity).clickMenuItem(R.id.action_test);
        Intent test = Host.nextStarted();
        assertEquals(VoiceLockScreen.class.getName(), test.getComponent().getClassName());
        assertEquals("test", test.getStringExtra("test"));
    }

    @Test
    public void rateOpensTheMarketAndBackOffersLockScreenSettingsWhileItIsOff() {
        MainActivity activity = startGranted();
        shadowOf(activity).clickMenuItem(R.id.action_rate);
        assertEquals("market://details?id=" + activity.getPackageName(), Host.nextStarted().getDataString());
        // While lockscreen is not set to enable, back shows a dialog whose positive button opens
        // VoiceUnlockerStatus once the looper is drained.
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertEquals(VoiceUnlockerStatus.class.getName(), Host.nextStarted().getComponent().getClassName());
        Host.store("lockscreen", "enable");
        // Once lockscreen is set to enable, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
