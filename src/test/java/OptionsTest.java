/*
 * Changes every options item, checks the three bytes stored in the options record, then clears the
 * fields and expects loadAssets to read them back from that record.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class OptionsTest {
    @Test
    public void optionsAreWrittenAndReadOnTheNextStart() throws Exception {
        Phone.start();
        Phone.select(3);
        Phone.waitForState(4);
        // Each pass moves one item down with key 8 and activates it with key 5; after the fourth
        // pass the menu is back in state 3.
        for (int item = 1; item <= 4; item++) {
            Phone.tap(Canvas.KEY_NUM8);
            Phone.tap(Canvas.KEY_NUM5);
        }
        Phone.waitForState(3);
        assertArrayEquals(new byte[] { 1, 1, 1 }, RecordStore.openRecordStore("options", false).getRecord(1));

        PlatformGame.soundEnabled = PlatformGame.vibraEnabled = false;
        PlatformGame.difficulty = 0;
        PlatformGame.loadAssets();
        assertTrue(PlatformGame.soundEnabled);
        assertTrue(PlatformGame.vibraEnabled);
        assertEquals(1, PlatformGame.difficulty);
    }
}
