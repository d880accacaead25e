/*
 * Checks that Intro stores its "intro" row only when Done is pressed, not on back, and then
 * finishes. It also checks that a created AdService prints a line containing "comes" without
 * starting any activity.
 */
package unlocker.voice.war.raki.voiceunlocker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class IntroAndAdsTest {

    @Test
    public void introsDoneStoresItsRowAndCloses() {
        Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
        intro.onBackPressed();
        assertEquals("null", Host.stored("intro"));
        intro.onDonePressed(null);
        assertEquals("intro", Host.stored("intro"));
        assertTrue(intro.isFinishing());
    }

    @Test
    public void theAdServiceAsksForAnAdAtOnceAndNeverShowsOne() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is swapped for a buffer so that the service's output can be searched; finally
        // restores it even if creation throws.
        System.setOut(new PrintStream(printed, true));
        try {
            Robolectric.buildService(AdService.class).create();
            // The output may arrive later, so the loop sleeps 20 ms and drains the main looper up
            // to 100 times, about two seconds, until the text appears.
            for (int i = 0; i < 100 && !printed.toString().contains("comes"); i++) {
                Thread.sleep(20);
                Host.idle();
            }
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("comes"));
        assertNull(Host.nextStarted());
    }
}
