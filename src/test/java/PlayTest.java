/*
 * Drives a new game with keys: walking left into a wall, jumping and landing, firing one bullet,
 * and switching weapon before firing again.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PlayTest {
    @Test
    public void keysWalkJumpFireAndSwitchWeapon() {
        Phone.start();
        Phone.newGame();
        assertEquals(120, PlayerController.playerX);

        // the wall of stage 1 stands at x 40 to 50
        Phone.hold(Canvas.KEY_NUM4, 1500);
        assertEquals(50, PlayerController.playerX);

        PlatformGame.gameCanvas.keyPressed(Canvas.KEY_NUM2);
        // Samples playerY every 10 ms for about 300 ms while key 2 is held; the lowest value is
        // the jump's peak, which must be more than 20 px above the standing y of 98.
        int top = PlayerController.playerY;
        for (int i = 0; i < 30; i++) {
            top = Math.min(top, PlayerController.playerY);
            Phone.sleep(10);
        }
        PlatformGame.gameCanvas.keyReleased(Canvas.KEY_NUM2);
        assertTrue(top < 98 - 20);
        Phone.sleep(900);
        assertEquals(98, PlayerController.playerY);

        Phone.tap(Canvas.KEY_NUM6);
        Phone.tap(Canvas.KEY_NUM5);
        boolean shot = false;
        for (int i = 0; i < 200 && !shot; i++) {
            shot = Level.bullets.size() > 0;
            Phone.sleep(2);
        }
        assertTrue(shot);
        assertEquals(1, PlatformGame.shots);

        // Key 0 switches to weapon 1, and the shot fired with it must leave ammo at 2.
        Phone.tap(Canvas.KEY_NUM0);
        assertEquals(1, PlayerController.weapon);
        Phone.tap(Canvas.KEY_NUM5);
        Phone.sleep(300);
        assertEquals(2, PlayerController.ammo);
    }
}
