/*
 * The left soft key during play shows the pause menu in state 3, and key 5 there returns to play
 * in state 5.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertSame;

public class PauseTest {
    @Test
    public void leftSoftKeyPausesAndContinueResumes() {
        Phone.start();
        Phone.newGame();

        Phone.tap(Phone.SOFT_LEFT);
        Phone.waitForState(3);
        assertSame(GameMenuCanvas.pauseMenu, GameMenuCanvas.currentMenu);

        Phone.tap(Canvas.KEY_NUM5);
        Phone.waitForState(5);
    }
}
