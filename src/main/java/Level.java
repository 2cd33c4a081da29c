/*
 * Holds the current level's shared static state and runs its per-frame logic and drawing. update()
 * scrolls the camera when the player nears a screen edge, moving SpriteGrid by the same step so
 * the grid stays aligned, then advances bullets, enemies, explosions and nearby items. render()
 * paints a parallax background, then specials, items, explosions, effects, enemies, pickups and
 * bullets in that order, so later groups appear on top. centerCamera() places the camera around
 * the player. bullets has no initializer and must be assigned before update() or render() runs.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Level {
    public static Vector explosions = new Vector(1);
    public static Vector effects = new Vector(1);
    public static Vector bullets;
    public static int cameraX;
    public static int cameraY;
    public static String title;
    public static int worldWidth;
    public static int worldHeight;
    public final static int backgroundWidth = 170;
    public final static int backgroundHeight = 130;

    public static void update() {
        // Scrolls left 3 pixels while the player's screen x (playerX - cameraX) is under 100, only
        // in states 0 to 5 with cameraX above 0, or at any time while grabbed is non-null.
        // Example: playerX 150, cameraX 60 gives screen x 90, so 100 - 90 = 10 > 0 and the camera
        // moves.
        if (100 - PlayerController.playerX + cameraX > 0 && ((PlayerController.state >= 0 && PlayerController.state <= 5 && cameraX > 0) || PlayerController.grabbed != null)) {
            cameraX -= 3;
            SpriteGrid.moveLeft(3);
        }
        // Mirror of the left margin: canvasWidth - screen x - 22 is the gap on the right, and
        // scrolling happens when it is under 100. Example: canvasWidth 176, screen x 150 gives 176
        // - 150 - 22 = 4.
        if (100 - (GameMenuCanvas.canvasWidth - PlayerController.playerX + cameraX - 22) > 0 && ((PlayerController.state >= 7 && PlayerController.state <= 13 && cameraX + GameMenuCanvas.canvasWidth < worldWidth) || PlayerController.grabbed != null)) {
            cameraX += 3;
            SpriteGrid.moveRight(3);
        }
        // Vertical scrolling uses a 15-pixel margin and 15-pixel steps, with no player-state
        // condition.
        if (15 - PlayerController.playerY + cameraY > 0 && cameraY > 0) {
            cameraY -= 15;
            SpriteGrid.moveUp(15);
        }
        if (15 - (GameMenuCanvas.canvasHeight - PlayerController.playerY + cameraY - 22) > 0 && cameraY + GameMenuCanvas.canvasHeight < worldHeight) {
            cameraY += 15;
            SpriteGrid.moveDown(15);
        }
        // After a removal j is decremented so the element shifted into slot j is not skipped; a
        // bullet is dropped when move() returns false.
        for (int j = 0; j < bullets.size(); j++) {
            if (!((Bullet) bullets.elementAt(j)).move()) {
                bullets.removeElementAt(j--);
            }
        }
        for (int j = 0; j < SpriteGrid.enemyCount; j++) {
            SpriteGrid.enemies[j].update();
        }
        for (int j = 0; j < explosions.size(); j++) {
            ((Boss) explosions.elementAt(j)).update();
        }
        for (int j = 0; j < SpriteGrid.itemCount; j++) {
            SpriteGrid.nearbyItems[j].update();
        }
    }

    public static void render() {
        PlatformGame.graphics.setColor(0);
        // The background moves at a quarter of the camera speed (>> 2), wrapped by the tile size.
        // Example: cameraX 100 gives -25 % 170 = -25. Java's % keeps the sign, so the offset is
        // never positive and a 2 by 3 grid of tiles covers the view.
        int bgX = (-cameraX >> 2) % backgroundWidth;
        int bgY = (-cameraY >> 2) % backgroundHeight;
        PlatformGame.graphics.drawImage(PlatformGame.backgroundImage, bgX, bgY, Graphics.LEFT | Graphics.TOP);
        PlatformGame.graphics.drawImage(PlatformGame.backgroundImage, bgX + backgroundWidth, bgY, Graphics.LEFT | Graphics.TOP);
        PlatformGame.graphics.drawImage(PlatformGame.backgroundImage, bgX + backgroundWidth, bgY + backgroundHeight, Graphics.LEFT | Graphics.TOP);
        PlatformGame.graphics.drawImage(PlatformGame.backgroundImage, bgX, bgY + backgroundHeight, Graphics.LEFT | Graphics.TOP);
        PlatformGame.graphics.drawImage(PlatformGame.backgroundImage, bgX + backgroundWidth, bgY + backgroundHeight + backgroundHeight, Graphics.LEFT | Graphics.TOP);
        PlatformGame.graphics.drawImage(PlatformGame.backgroundImage, bgX, bgY + backgroundHeight + backgroundHeight, Graphics.LEFT | Graphics.TOP);
        // Antennas sit at (56, 15) inside each background tile, and the finish image is then drawn
        // at the same six spots on top of them.
        PlatformGame.antenna1.draw(bgX + 56, bgY + 15);
        PlatformGame.antenna2.draw(bgX + 56, bgY + backgroundHeight + 15);
        PlatformGame.antenna3.draw(bgX + 56, bgY + backgroundHeight + backgroundHeight + 15);
        PlatformGame.antenna4.draw(bgX + backgroundWidth + 56, bgY + 15);
        PlatformGame.antenna5.draw(bgX + backgroundWidth + 56, bgY + backgroundHeight + 15);
        PlatformGame.antenna6.draw(bgX + backgroundWidth + 56, bgY + backgroundHeight + backgroundHeight + 15);
        PlatformGame.graphics.drawImage(PlatformGame.finishImage, bgX + 56, bgY + 15, Graphics.TOP | Graphics.LEFT);
        PlatformGame.graphics.drawImage(PlatformGame.finishImage, bgX + 56, bgY + backgroundHeight + backgroundHeight + 15, Graphics.TOP | Graphics.LEFT);
        PlatformGame.graphics.drawImage(PlatformGame.finishImage, bgX + 56, bgY + backgroundHeight + 15, Graphics.TOP | Graphics.LEFT);
        PlatformGame.graphics.drawImage(PlatformGame.finishImage, bgX + backgroundWidth + 56, bgY + 15, Graphics.TOP | Graphics.LEFT);
        PlatformGame.graphics.drawImage(PlatformGame.finishImage, bgX + backgroundWidth + 56, bgY + backgroundHeight + backgroundHeight + 15, Graphics.TOP | Graphics.LEFT);
        PlatformGame.graphics.drawImage(PlatformGame.finishImage, bgX + backgroundWidth + 56, bgY + backgroundHeight + 15, Graphics.TOP | Graphics.LEFT);
        for (int j = 0; j < SpriteGrid.specialCount; j++) {
            SpriteGrid.nearbySpecials[j].draw();
        }
        for (int j = 0; j < SpriteGrid.itemCount; j++) {
            SpriteGrid.nearbyItems[j].draw();
        }
        for (int j = 0; j < explosions.size(); j++) {
            // Explosions are removed when animate() returns false.
            if (!((Boss) explosions.elementAt(j)).animate()) {
                explosions.removeElementAt(j--);
            }
        }
        for (int j = 0; j < effects.size(); j++) {
            // Effects use the opposite signal: they are removed when advance() returns true.
            if (((Effect2) effects.elementAt(j)).advance()) {
                effects.removeElementAt(j--);
            }
        }
        for (int j = 0; j < SpriteGrid.enemyCount; j++) {
            SpriteGrid.enemies[j].draw();
        }
        for (int j = 0; j < SpriteGrid.pickups.size(); j++) {
            ((Effect) SpriteGrid.pickups.elementAt(j)).draw();
        }
        for (int j = 0; j < bullets.size(); j++) {
            ((Bullet) bullets.elementAt(j)).draw();
        }
    }

    public static void centerCamera() {
        // Centers the view on the player's position plus 11, then raises it 30 pixels. Example:
        // playerX 200, canvasWidth 176 gives 200 + 11 - 88 = 123. Only the left edge and the
        // bottom edge are clamped.
        cameraX = PlayerController.playerX + 11 - (GameMenuCanvas.canvasWidth >> 1);
        cameraY = PlayerController.playerY + 11 - (GameMenuCanvas.canvasHeight >> 1) - 30;
        if (cameraX < 0) cameraX = 0;
        if (cameraY + GameMenuCanvas.canvasHeight > worldHeight) {
            cameraY = worldHeight - GameMenuCanvas.canvasHeight;
        }
    }
    
}
