import javax.microedition.lcdui.Canvas;

import org.microemu.app.Headless;

import static org.junit.Assert.assertEquals;

/** Runs the game in MicroEmulator with no display, on the game's device profile, and presses the phone's keys. */
public class Phone {
    /**
     * Soft key codes are passed to keyPressed as they are, like the Canvas key constants.
     */
    public static final int SOFT_LEFT = -1;
    public static final int SOFT_RIGHT = -4;

    public static void start() {
        // State 3 shows a menu; every test starts from the main menu.
        Headless.main(new String[] { "--usesystemclassloader", "--device", "platformgame/device.xml", "PlatformGame" });
        waitForState(3);
    }

    public static void tap(int key) {
        // 90 ms held and 90 ms after release, so the running game sees both the press and the
        // release.
        hold(key, 90);
    }

    public static void hold(int key, int millis) {
        // Calls the canvas key handlers directly from the test thread.
        PlatformGame.gameCanvas.keyPressed(key);
        sleep(millis);
        PlatformGame.gameCanvas.keyReleased(key);
        sleep(90);
    }

    public static void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public static void waitForState(int state) {
        // Polls every 20 ms for about 20 seconds at most, then fails showing the state reached.
        for (int i = 0; i < 1000 && PlatformGame.state != state; i++) {
            sleep(20);
        }
        assertEquals(state, PlatformGame.state);
    }

    /** Waits for the stage screen, until its stage has loaded. */
    public static void waitForStageScreen() {
        waitForState(2);
        // The stage counts as loaded once Level.bullets is set; this waits about 10 seconds at
        // most, then 100 ms more.
        for (int i = 0; i < 500 && Level.bullets == null; i++) {
            sleep(20);
        }
        sleep(100);
    }

    /** Selects the main menu's item, as seen from its first one. */
    public static void select(int item) {
        // Assumes the cursor is on the first item; key 8 moves down one item.
        for (int i = 0; i < item; i++) {
            tap(Canvas.KEY_NUM8);
        }
        tap(Canvas.KEY_NUM5);
    }

    /** From the main menu: Start, then a key on the stage screen. */
    public static void newGame() {
        select(0);
        waitForStageScreen();
        tap(Canvas.KEY_NUM5);
        waitForState(5);
    }

    /** Walks right until an enemy is on the screen ahead, and fires at it, until none is left or the player is dead. */
    public static void clearStage() {
        // At most 300 steps; the loop also ends when the state leaves play, state 5.
        for (int i = 0; i < 300 && PlatformGame.enemiesLeft > 0 && PlatformGame.state == 5; i++) {
            if (enemyAhead()) {
                tap(Canvas.KEY_NUM5);
            } else {
                hold(Canvas.KEY_NUM6, 60);
            }
        }
    }

    public static boolean enemyAhead() {
        for (int i = 0; i < SpriteGrid.enemyCount; i++) {
            Enemy enemy = SpriteGrid.enemies[i];
            // State 255 marks a killed enemy; a living one counts only to the right of the player
            // and before the screen's right edge.
            if (enemy.state != 255 && enemy.x > PlayerController.playerX
                    && enemy.x + 12 < Level.cameraX + GameMenuCanvas.canvasWidth) {
                return true;
            }
        }
        return false;
    }
}
