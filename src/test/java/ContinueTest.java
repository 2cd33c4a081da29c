/*
 * Checks that Continue with no save record opens stage 1, and that after a save record is written
 * it opens the saved stage with its ammo, hearts and counter.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ContinueTest {
    @Test
    public void continueResumesTheSavedStageOrStartsStageOne() throws Exception {
        Phone.start();
        Phone.select(1);
        Phone.waitForStageScreen();
        assertEquals(1, PlatformGame.stage);

        // back to the main menu: the pause menu's last item
        Phone.tap(Canvas.KEY_NUM5);
        Phone.waitForState(5);
        Phone.tap(Phone.SOFT_LEFT);
        Phone.waitForState(3);
        Phone.tap(Canvas.KEY_NUM2);
        Phone.tap(Canvas.KEY_NUM5);

        // Nine bytes written by hand; the asserts below expect byte 0 as the stage, byte 1 as
        // ammo, byte 2 as hearts and byte 5 as counters[1].
        RecordStore store = RecordStore.openRecordStore("save", true);
        store.addRecord(new byte[] { 4, 1, 2, 0, 0, 5, 0, 0, 0 }, 0, 9);
        store.closeRecordStore();
        Phone.select(1);
        Phone.waitForStageScreen();

        assertEquals(4, PlatformGame.stage);
        assertEquals(1, PlayerController.ammo);
        assertEquals(2, PlayerController.hearts);
        assertEquals(5, PlatformGame.counters[1]);
    }
}
