/*
 * Drives the voice lock screen and the command handlers under Robolectric: spoken passwords with a
 * trailing command, the airplane-mode prompt, fetching a fact, dialling numbers and contact names,
 * the order in which VoiceCommandHandler2 tries commands, and the stateful replies of
 * ResponseGenerator. Contacts come from an in-memory SQLite provider registered under the contacts
 * authority, and every test starts from a lock screen opened after call, contacts and settings
 * permissions are granted. Results are read back from the newest started intent, the latest toast
 * or dialog, or the last spoken text.
 */
package unlocker.voice.war.raki.voiceunlocker;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VoiceCommandsTest {

    /**
     * The device's contacts, as far as Call reads them: names and numbers in a table.
     */
    public static class ContactsProvider extends Host.QueryProvider {
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database, so each provider instance starts with only
            // the rows inserted here.
            db = SQLiteDatabase.create(null);
            // The column names are the values of ContactsContract's phone display-name and number
            // columns, so queries built with those constants resolve against this table.
            db.execSQL("create table phones (display_name text, data1 text)");
            // The rows cover one name contained in another, a number with a space, and a number
            // ending in '#', which the dialling tests rely on.
            for (String[] row : new String[][]{{"Anna", "111"}, {"Annabel", "222 333"}, {"Balance", "*123#"}, {"Bob", "444"}})
                db.execSQL("insert into phones values (?, ?)", row);
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The URI is ignored: every query under the authority reads the one table, with the
            // caller's projection, selection and sort passed straight through.
            return db.query("phones", projection, selection, selectionArgs, null, null, sortOrder);
        }
    }

    VoiceLockScreen lockScreen;

    @Before
    public void openLockScreen() {
        shadowOf(Host.app()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_SETTINGS);
        // Registered under ContactsContract.AUTHORITY, so content-resolver queries on contacts
        // URIs reach this provider instead of real contacts.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        lockScreen = LockScreensTest.voiceLockScreen();
    }

    /**
     * Returns the data string of the newest started intent, or null when Host.newestStarted
     * returns null, as when nothing was dialled.
     */
    String dialled(String command) {
        new Call(lockScreen, command).call();
        Intent call = Host.newestStarted();
        return call == null ? null : call.getDataString();
    }

    @Test
    public void passwordWithCallUnlocksAndCallsTheNumber() {
        LockScreensTest.speak(lockScreen, "open sesame call 5551234");
        assertTrue(lockScreen.isFinishing());
        Intent call = Host.newestStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5551234", call.getDataString());
        assertEquals("call 5551234", Host.stored("searchdata"));
    }

    @Test
    public void passwordWithAeroplaneModeOffOpensItsSettings() {
        Settings.System.putInt(Host.app().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        LockScreensTest.speak(lockScreen, "open sesame turn off aeroplane mode");
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, Host.newestStarted().getAction());
        assertEquals("Please switch off Airplane mode", LockScreensTest.spoken());
    }

    @Test
    public void aFactShowsInTheLockScreensText() {
        // Runs each AsyncTask body on the calling thread, so the background work finishes inside
        // speak, and Host.idle then delivers the results posted to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        LockScreensTest.speak(lockScreen, "so boring");
        Host.idle();
        assertEquals("Getting a fact for you", LockScreensTest.spoken());
        String shown = ((TextView) lockScreen.findViewById(R.id.textViewinfo)).getText().toString();
        // The shown text is also the failure message, and it must be exactly one entry of
        // R.array.facts.
        assertTrue(shown, Arrays.asList(Host.app().getResources().getStringArray(R.array.facts)).contains(shown));
    }

    @Test
    public void numbersAreDialledAsSpokenAndATrailingHashIsEncoded() {
        // Spaces spoken in a number are kept in the tel: URI, while '#' is encoded as %23 because
        // a bare '#' would begin a URI fragment.
        assertEquals("tel:98 76 54", dialled("call 98 76 54"));
        assertEquals("tel:*123%23", dialled("call balance"));
    }

    @Test
    public void anExactNameWinsThenAPartOfOneThenANameInsideThePhrase() {
        // An exact name match wins even though another name also contains it; the second case
        // matches only as part of a name, and its stored "222 333" is dialled without the space.
        assertEquals("tel:111", dialled("call anna"));
        assertEquals("tel:222333", dialled("call bel"));
        assertEquals("tel:444", dialled("call Bob now"));
        assertNull(dialled("call zed"));
        assertEquals("Sorry!! No match found", ShadowToast.getTextOfLatestToast());
        // A part shared by two names dials nothing and opens a chooser; item index 1 is the second
        // entry, whose number is then dialled.
        assertNull(dialled("call ann"));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("tel:222333", Host.newestStarted().getDataString());
    }

    @Test
    public void commandsAreTriedInOrder() {
        // A static flag, so every handler created below runs as if the screen were already
        // unlocked.
        VoiceLockScreen.auth = true;
        new VoiceCommandHandler2(lockScreen, "open app", null, null, null).execute();
        assertEquals(MainActivity.class.getName(), Host.newestStarted().getComponent().getClassName());
        new VoiceCommandHandler2(lockScreen, "open example.com", null, null, null).execute();
        assertEquals("http://example.com", Host.newestStarted().getDataString());
        // Unlike the previous domain, this one starts no intent and falls through to the "App not
        // found" toast.
        new VoiceCommandHandler2(lockScreen, "open beautiful.com", null, null, null).execute();
        assertNull(Host.newestStarted());
        assertEquals("App not found", ShadowToast.getTextOfLatestToast());
        new VoiceCommandHandler2(lockScreen, "search time in london", null, null, null).execute();
        // The query is appended unencoded, so its spaces remain in the URL.
        assertEquals("https://www.google.co.in/search?q=time in london", Host.newestStarted().getDataString());
        new VoiceCommandHandler2(lockScreen, "help", null, null, null).execute();
        assertEquals(Intro.class.getName(), Host.newestStarted().getComponent().getClassName());
        new VoiceCommandHandler2(lockScreen, "sing a song", null, null, null).execute();
        assertTrue(LockScreensTest.spoken().startsWith("Sorry! I am not trained"));
        // With READ_CONTACTS denied, a call command opens the app's details settings instead of
        // dialling.
        shadowOf(Host.app()).denyPermissions(Manifest.permission.READ_CONTACTS);
        new VoiceCommandHandler2(lockScreen, "call anna", null, null, null).execute();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Host.newestStarted().getAction());
    }

    @Test
    public void aComplimentAsksForARatingThatTheNextYesOrNoAnswers() {
        // One instance keeps state across calls: a "yes" with no pending question returns null, a
        // compliment arms the rating question, and the first "yes" or "no" after it answers and
        // clears it.
        ResponseGenerator replies = new ResponseGenerator();
        assertEquals("i'm good.. How may I help you?", replies.getResponse("How are you"));
        assertNull(replies.getResponse("yes"));
        assertTrue(replies.getResponse("you are amazing").startsWith("Thank you"));
        assertEquals("Opening Play Store", replies.getResponse("yes"));
        assertNull(replies.getResponse("yes"));
        replies.getResponse("i love you");
        assertEquals("Awww", replies.getResponse("no"));
        assertEquals("https://www.google.co.in/search?q=cute cats", replies.getResponse("search cute cats"));
        assertNull(replies.getResponse("open camera"));
    }
}
