package unlocker.voice.war.raki.voiceunlocker;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the device and its user give the app in tests: stored settings, speech, touches.
 */
class Host {
    /**
     * A provider of the device's own (contacts, media) that only answers queries.
     */
    abstract static class QueryProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void store(String type, String value) {
        new Datas(app()).open().createEntry(type, value);
    }

    static String stored(String type) {
        return new Datas(app()).open().getData(type);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /**
     * The activity started last; the ones before it are forgotten.
     */
    static Intent newestStarted() {
        Intent newest = nextStarted();
        shadowOf(app()).clearNextStartedActivities();
        return newest;
    }

    /**
     * Hands the activity's pending recognition request the phrases that the recognizer heard.
     */
    static void hear(Activity activity, String... phrases) {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(phrases)));
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
    }

    static void touch(View view, int action, long time, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
    }

    /**
     * A tap at (x, y); taps a second apart are not double taps.
     */
    static void tap(View view, float x, float y) {
        SystemClock.sleep(1000);
        long time = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, time, x, y);
        touch(view, MotionEvent.ACTION_UP, time + 50, x, y);
        idle();
    }

    static void doubleTap(View view, float x, float y) {
        tap(view, x, y);
        long time = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, time + 100, x, y);
        touch(view, MotionEvent.ACTION_UP, time + 150, x, y);
    }
}
