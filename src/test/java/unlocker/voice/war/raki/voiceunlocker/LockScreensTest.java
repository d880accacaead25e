/*
 * Tests the lock screens under Robolectric. It covers which screen LockScreenService's receiver
 * opens on screen, call and boot events; unlocking by spoken password or by taps near two stored
 * markers; back working only in test mode; and switching screens by long click. Settings are
 * written through Host.store before the activity or broadcast that reads them.
 */
package unlocker.voice.war.raki.voiceunlocker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockScreensTest {

    /**
     * Drains the main looper so that receivers have run, then returns the class name of the next
     * activity started, or null when none was.
     */
    static String opened(String action) {
        Host.app().sendBroadcast(new Intent(action));
        Host.idle();
        Intent started = Host.nextStarted();
        return started == null ? null : started.getComponent().getClassName();
    }

    static VoiceLockScreen voiceLockScreen() {
        Host.store("voicepassword", "open sesame");
        return Robolectric.buildActivity(VoiceLockScreen.class).setup().get();
    }

    static void speak(VoiceLockScreen activity, String... phrases) {
        // Touches the wrapper view before hear answers the pending recognition request with the
        // given phrases, in recognizer order.
        Host.touch(activity.wrapperview, MotionEvent.ACTION_DOWN, 0, 10, 10);
        Host.hear(activity, phrases);
    }

    /**
     * Marker 1 at (100, 250) and marker 2 at (300, 450), as PicturePassword stores them.
     */
    static void storeMarkers() {
        Host.store("xmark1", "100");
        Host.store("ymark1", "250");
        Host.store("xmark2", "300");
        Host.store("ymark2", "450");
    }

    /**
     * Taps on marker 2 alone leave the lock screen; marker 1 and then marker 2 unlock it.
     */
    static void unlocksOnlyFromTheFirstMarkerOn(Activity activity, View overlay) {
        Host.tap(overlay, 300, 450);
        Host.tap(overlay, 300, 450);
        assertFalse(activity.isFinishing());
        // (150, 300) lies 50 from marker 1 on each axis and (250, 400) lies 50 from marker 2, so
        // both count as near. Host.tap spaces taps a second apart, so no pair is read as a double
        // tap.
        Host.tap(overlay, 150, 300);
        Host.tap(overlay, 250, 400);
        assertTrue(activity.isFinishing());
    }

    static String spoken() {
        // Reads the last text spoken by the newest TextToSpeech instance, which is how the spoken
        // replies are checked.
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }

    @Test
    public void screenOffAndOnOpenTheChosenLockScreenOnlyWhileItIsOn() {
        // Creating the service registers its receiver; the first screen-off opens nothing because
        // lockscreen is not yet set to enable.
        ServiceController<LockScreenService> service = Robolectric.buildService(LockScreenService.class).create();
        Host.store("voicepassword", "open sesame");
        assertNull(opened(Intent.ACTION_SCREEN_OFF));
        Host.store("lockscreen", "enable");
        assertEquals(VoiceLockScreen.class.getName(), opened(Intent.ACTION_SCREEN_OFF));
        assertEquals(VoiceLockScreen.class.getName(), opened(Intent.ACTION_SCREEN_ON));
        // A ringing call keeps the enabled lock screen from opening on screen-on.
        shadowOf(Host.app().getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertNull(opened(Intent.ACTION_SCREEN_ON));
        shadowOf(Host.app().getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // With defaultlockscreen set to picture, the picture screen opens instead of the voice
        // one.
        Host.store("defaultlockscreen", "picture");
        assertEquals(PictureLockScreen.class.getName(), opened(Intent.ACTION_SCREEN_OFF));
        PictureLockScreen shown = Robolectric.buildActivity(PictureLockScreen.class).setup().get();
        // Opening another picture screen finishes the one already shown.
        assertEquals(PictureLockScreen.class.getName(), opened(Intent.ACTION_SCREEN_ON));
        assertTrue(shown.isFinishing());
        assertEquals(PictureLockScreen.class.getName(), opened(Intent.ACTION_BOOT_COMPLETED));
        // Destroying the service unregisters its receiver, so screen-off opens nothing afterwards.
        service.destroy();
        assertNull(opened(Intent.ACTION_SCREEN_OFF));
    }

    @Test
    public void aRingingCallClosesTheLockScreenAndItOpensAgainAfter() {
        VoiceLockScreen activity = voiceLockScreen();
        Host.store("defaultlockscreen", "voice");
        Intent ringing = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra("state", TelephonyManager.EXTRA_STATE_RINGING);
        // The phone-state broadcast carries the state as an extra: RINGING finishes the open lock
        // screen, and IDLE starts it again.
        Host.app().sendBroadcast(ringing);
        Host.idle();
        assertTrue(activity.isFinishing());
        Intent idle = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra("state", TelephonyManager.EXTRA_STATE_IDLE);
        Host.app().sendBroadcast(idle);
        Host.idle();
        assertEquals(VoiceLockScreen.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void theSpokenPasswordUnlocksAndOtherPhrasesAreAnswered() {
        VoiceLockScreen activity = voiceLockScreen();
        Host.doubleTap(activity.wrapperview, 10, 10);
        speak(activity, "what time");
        assertFalse(activity.isFinishing());
        // Asking the time is answered aloud as two digits, a colon and two digits, and does not
        // unlock.
        assertTrue(spoken().matches("\\d\\d:\\d\\d"));
        speak(activity, "hello there");
        // An unrelated phrase is answered with a prompt for the password.
        assertEquals("Please say password", spoken());
        // The password matches inside a longer phrase and despite case: "well Open Sesame"
        // contains "open sesame" once lowercased.
        speak(activity, "well Open Sesame");
        assertTrue(activity.isFinishing());
        // Unlocking also sets wrapperview to null.
        assertNull(activity.wrapperview);
    }

    @Test
    public void backLeavesOnlyInTestMode() {
        VoiceLockScreen activity = voiceLockScreen();
        // Without the "test" extra back is ignored; the same screen started with that extra
        // finishes on back.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        Intent test = new Intent(Host.app(), VoiceLockScreen.class).putExtra("test", "test");
        activity = Robolectric.buildActivity(VoiceLockScreen.class, test).setup().get();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tapsNearBothMarkersUnlockThePictureLockScreen() throws Exception {
        File image = new File(Host.app().getFilesDir(), "lock.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A blank 40x40 PNG in the app's files dir gives the screen a real file to load from
            // the stored imagepath.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Host.store("imagepath", image.getPath());
        storeMarkers();
        PictureLockScreen activity = Robolectric.buildActivity(PictureLockScreen.class).setup().get();
        assertNotNull(((ImageView) activity.findViewById(R.id.imageViewlockscreen)).getDrawable());
        unlocksOnlyFromTheFirstMarkerOn(activity, activity.wrapperview);
    }

    @Test
    public void tapsUnlockTheVoiceLockScreenOnlyFromTheFirstMarkerOn() {
        storeMarkers();
        VoiceLockScreen activity = voiceLockScreen();
        unlocksOnlyFromTheFirstMarkerOn(activity, activity.wrapperview);
    }

    @Test
    public void longClicksSwitchBetweenTheLockScreens() {
        PictureLockScreen picture = Robolectric.buildActivity(PictureLockScreen.class).setup().get();
        Host.tap(picture.wrapperview, 10, 10);
        // A long click finishes the shown screen and starts the other kind.
        picture.wrapperview.performLongClick();
        assertTrue(picture.isFinishing());
        assertEquals(VoiceLockScreen.class.getName(), Host.nextStarted().getComponent().getClassName());
        VoiceLockScreen voice = voiceLockScreen();
        voice.wrapperview.performLongClick();
        assertTrue(voice.isFinishing());
        assertEquals(PictureLockScreen.class.getName(), Host.nextStarted().getComponent().getClassName());
    }
}
