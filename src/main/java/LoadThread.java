/*
 * Loads game data off the caller's thread: the first run only calls PlatformGame.loadAssets, and
 * each later run loads the next stage, resets Level.bullets and positions SpriteGrid at the camera
 * before setting finished.
 */
import java.util.Vector;

public class LoadThread extends Thread {
    public volatile boolean finished;

    public LoadThread() {
        this.finished = false;
    }

    public void run() {
        if (firstRun) {
            PlatformGame.loadAssets();
            firstRun = false;
            return;
        }
        PlatformGame.playSound(PlatformGame.stageSound);
        new ResourceLoader(++PlatformGame.stage);
        Level.bullets = new Vector(10);
        SpriteGrid.setPosition(Level.cameraX, Level.cameraY);
        System.gc();
        this.finished = true;
    }
    public static boolean firstRun = true;
}
