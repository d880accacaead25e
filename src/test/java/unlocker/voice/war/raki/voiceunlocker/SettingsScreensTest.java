/*
 * Tests the settings screens. VoicePassword stores a chosen recognized phrase and a close option,
 * and PicturePassword stores an image path from the media store plus two markers from double taps.
 * DefaultLockScreen stores and shows its choice, VoiceUnlockerStatus enables the lock only with a
 * voice password, and HelpMessage shows its text. MediaProvider answers the picture chooser's
 * query so that a content URI can be turned into a file path.
 */
package unlocker.voice.war.raki.voiceunlocker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.speech.RecognizerIntent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /**
     * The device's media store, as far as the picture chooser needs it: every image is one file.
     */
    public static class MediaProvider extends Host.QueryProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"/sdcard/Pictures/" + uri.getLastPathSegment() + ".png"});
            return cursor;
        }
    }

    @Test
    public void aPhraseHeardBecomesTheVoicePasswordAndCloseIsStored() {
        VoicePassword activity = Robolectric.buildActivity(VoicePassword.class).setup().get();
        // The button starts speech recognition for a result.
        activity.findViewById(R.id.buttonopenvoice).performClick();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, shadowOf(activity).peekNextStartedActivityForResult().intent.getAction());
        Host.hear(activity, "open says me", "open sesame");
        ListView suggestions = (ListView) activity.findViewById(R.id.listViewvoicepasswordsuggestions);
        // Position 1 is the second phrase heard, "open sesame". Picking it stores it, shows a help
        // message ending with it, and finishes the screen.
        suggestions.performItemClick(null, 1, 1);
        assertEquals("open sesame", Host.stored("voicepassword"));
        assertTrue(Host.nextStarted().getStringExtra("help").endsWith("open sesame"));
        assertTrue(activity.isFinishing());

        CheckBox close = (CheckBox) activity.findViewById(R.id.checkbox_close);
        // The checkbox toggles closeauth: checking stores "true", and unchecking makes it read
        // back as "null".
        close.performClick();
        assertEquals("true", Host.stored("closeauth"));
        close.performClick();
        assertEquals("null", Host.stored("closeauth"));
    }

    @Test
    public void aPickedImageAndTwoDoubleTapsStoreThePathAndBothMarkers() {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        PicturePassword activity = Robolectric.buildActivity(PicturePassword.class).setup().get();
        // On opening, the screen starts a help message telling the user to long-click.
        assertEquals("Long click to load image", Host.nextStarted().getStringExtra("help"));
        activity.findViewById(R.id.imageViewchoose).performLongClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The picker comes wrapped in a chooser, so the GET_CONTENT intent is read from its
        // EXTRA_INTENT.
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The returned media URI is looked up through MediaProvider, registered under the media
        // authority, to get the file path that is stored.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals("/sdcard/Pictures/7.png", Host.stored("imagepath"));

        // Each double tap sets one marker, keeping x and storing y plus 50, so (100, 200) becomes
        // 100 and 250; the second marker finishes the screen.
        Host.doubleTap(activity.findViewById(R.id.imageViewchoose), 100, 200);
        Host.doubleTap(activity.findViewById(R.id.imageViewchoose), 300, 400);
        assertEquals("100", Host.stored("xmark1"));
        assertEquals("250", Host.stored("ymark1"));
        assertEquals("300", Host.stored("xmark2"));
        assertEquals("450", Host.stored("ymark2"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theDefaultLockScreenChoiceIsStoredAndShown() {
        DefaultLockScreen activity = Robolectric.buildActivity(DefaultLockScreen.class).setup().get();
        // With no stored choice, voice is checked.
        assertTrue(((RadioButton) activity.findViewById(R.id.radioButtonvoice)).isChecked());
        activity.findViewById(R.id.radioButtonpicture).performClick();
        assertEquals("picture", Host.stored("defaultlockscreen"));
        // A new instance reads the stored choice back and checks picture alone.
        activity = Robolectric.buildActivity(DefaultLockScreen.class).setup().get();
        assertTrue(((RadioButton) activity.findViewById(R.id.radioButtonpicture)).isChecked());
        assertFalse(((RadioButton) activity.findViewById(R.id.radioButtonvoice)).isChecked());
    }

    @Test
    public void theLockScreenTurnsOnOnlyWithAVoicePassword() {
        VoiceUnlockerStatus activity = Robolectric.buildActivity(VoiceUnlockerStatus.class).setup().get();
        RadioButton enable = (RadioButton) activity.findViewById(R.id.radioButtonenable);
        // Without a voice password, enabling is refused: the button unchecks, nothing is stored,
        // and a help message explains why.
        enable.performClick();
        assertFalse(enable.isChecked());
        assertEquals("null", Host.stored("lockscreen"));
        assertEquals("Please set Voice Password to enable lock Screen", Host.nextStarted().getStringExtra("help"));

        Host.store("voicepassword", "open sesame");
        Host.store("defaultlockscreen", "picture");
        // With a password, enabling stores enable and resets defaultlockscreen to voice even
        // though picture was stored.
        enable.performClick();
        assertEquals("enable", Host.stored("lockscreen"));
        assertEquals("voice", Host.stored("defaultlockscreen"));
        activity.findViewById(R.id.radioButtondisable).performClick();
        assertEquals("null", Host.stored("lockscreen"));
    }

    @Test
    public void helpShowsItsTextUntilOk() {
        Intent intent = new Intent(Host.app(), HelpMessage.class).putExtra("help", "Long click to load image");
        HelpMessage activity = Robolectric.buildActivity(HelpMessage.class, intent).setup().get();
        // The help extra's text is shown until Ok finishes the screen.
        assertEquals("Long click to load image", ((TextView) activity.findViewById(R.id.textViewhelp)).getText().toString());
        activity.findViewById(R.id.buttonok).performClick();
        assertTrue(activity.isFinishing());
    }
}
