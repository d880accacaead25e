/*
 * Checks the rules of Datas, the type/value store that settings live in. An absent type reads as
 * the string "null", types match regardless of case with the last match winning, and delete
 * answers 100 or 1.
 */
package unlocker.voice.war.raki.voiceunlocker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DatasTest {
    Datas datas;

    @Before
    public void open() {
        datas = new Datas(Host.app()).open();
    }

    @Test
    public void missingTypeReadsAsTheStringNullAndTheLastMatchWins() {
        assertEquals("null", datas.getData("voicepassword"));
        datas.createEntry("voicepassword", "first");
        datas.createEntry("VoicePassword", "second");
        assertEquals("second", datas.getData("voicepassword"));
        // getDataForLauncher lists every matching value in insertion order, each with a trailing
        // newline.
        assertEquals(Arrays.asList("first\n", "second\n"), datas.getDataForLauncher("voicepassword"));
    }

    @Test
    public void deleteAnswers100WhenNothingMatchesAnd1WhenRowsGo() {
        assertEquals(100L, datas.delete("lockscreen"));
        datas.createEntry("lockscreen", "enable");
        datas.createEntry("lockscreen", "enable");
        // Two matching rows still answer 1, so the result tells that rows went, not how many.
        assertEquals(1L, datas.delete("lockscreen"));
        assertEquals("null", datas.getData("lockscreen"));
    }

    @Test
    public void deletingTheFixedTypeEmptiesTheTable() {
        datas.createEntry("voicepassword", "open sesame");
        // Deleting this fixed type also removes rows of other types, as the voicepassword read
        // shows; new entries work as usual afterwards.
        assertEquals(1L, datas.delete("0030123"));
        assertEquals("null", datas.getData("voicepassword"));
        datas.createEntry("voicepassword", "new words");
        assertEquals("new words", datas.getData("voicepassword"));
    }
}
