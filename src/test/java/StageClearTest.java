/*
 * Clears stage 1 by play, checks the stage 2 screen and the save record, then marks the current
 * stage as the last and clears it, which returns to the menu with the stage reset to 0.
 */
import javax.microedition.rms.RecordStore;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class StageClearTest {
    @Test
    public void clearingStagesShowsTheStageScreenSavesAndEndsAfterTheLast() throws Exception {
        Phone.start();
        Phone.newGame();

        Phone.clearStage();
        Phone.waitForStageScreen();
        assertEquals(2, PlatformGame.stage);
        // Unlike a new game's first stage screen, this one is not paused.
        assertFalse(PlatformGame.paused);

        Phone.tap(Phone.SOFT_LEFT);
        Phone.waitForState(5);
        byte[] save = RecordStore.openRecordStore("save", false).getRecord(1);
        assertEquals(2, save[0]);
        assertEquals(1, save[4]);

        // play this stage as the last
        PlatformGame.stage = PlatformGame.LAST_STAGE;
        Phone.clearStage();
        Phone.waitForState(3);
        assertEquals(0, PlatformGame.stage);
    }
}
