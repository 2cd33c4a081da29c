/*
 * Start loads stage 1 with a single enemy and holds it paused on the stage screen until a key
 * moves on to state 5.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class NewGameTest {
    @Test
    public void startLoadsStageOneAndAKeyStartsPlay() {
        Phone.start();
        Phone.select(0);
        Phone.waitForStageScreen();

        assertEquals(1, PlatformGame.stage);
        assertEquals(1, PlatformGame.enemiesLeft);
        assertTrue(PlatformGame.paused);

        Phone.tap(Canvas.KEY_NUM5);
        Phone.waitForState(5);
    }
}
