/*
 * Walks right without firing until an enemy is ahead, waits for state 9 with no hearts left, then
 * checks that a key from there returns to the main menu.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class GameOverTest {
    @Test
    public void losingTheLastHeartShowsTheFragsThenTheMenu() {
        Phone.start();
        Phone.newGame();
        for (int i = 0; i < 100 && !Phone.enemyAhead(); i++) {
            Phone.hold(Canvas.KEY_NUM6, 60);
        }

        Phone.waitForState(9);
        assertEquals(0, PlayerController.hearts);

        Phone.tap(Canvas.KEY_NUM5);
        Phone.waitForState(3);
        assertSame(GameMenuCanvas.mainMenu, GameMenuCanvas.currentMenu);
    }
}
