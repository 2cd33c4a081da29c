/*
 * After start, the menu state shows the five main menu items and the press-key text, and the
 * options record exists with its three bytes all 0.
 */
import javax.microedition.rms.RecordStore;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class StartTest {
    @Test
    public void startReadsOptionsAndTranslationsAndShowsTheMenu() throws Exception {
        Phone.start();

        assertEquals(3, PlatformGame.state);
        assertArrayEquals(new String[] { "Start", "Continue", "Help", "Options", "Exit" }, GameMenuCanvas.mainMenu);
        assertEquals("Press a key", GameMenuCanvas.pressKeyText);
        assertArrayEquals(new byte[3], RecordStore.openRecordStore("options", false).getRecord(1));
    }
}
