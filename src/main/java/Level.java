import java.util.Vector;

public class Level {
    public static Vector actors = new Vector(1);
    public static Vector effects = new Vector(1);
    public static Vector objects;
    public static int cameraX;
    public static int cameraY;
    public static String title;
    public static int worldWidth;
    public static int worldHeight;
    public final static int tileWidth = 170;
    public final static int tileHeight = 130;

    public static void update() {
        if (100 - PlayerController.playerX + cameraX > 0 && ((PlayerController.state >= 0 && PlayerController.state <= 5 && cameraX > 0) || PlayerController.grabbed != null)) {
            cameraX -= 3;
            SpriteGrid.moveLeft(3);
        }
        if (100 - (GameMenuCanvas.canvasWidth - PlayerController.playerX + cameraX - 22) > 0 && ((PlayerController.state >= 7 && PlayerController.state <= 13 && cameraX + GameMenuCanvas.canvasWidth < worldWidth) || PlayerController.grabbed != null)) {
            cameraX += 3;
            SpriteGrid.moveRight(3);
        }
        if (15 - PlayerController.playerY + cameraY > 0 && cameraY > 0) {
            cameraY -= 15;
            SpriteGrid.moveUp(15);
        }
        if (15 - (GameMenuCanvas.canvasHeight - PlayerController.playerY + cameraY - 22) > 0 && cameraY + GameMenuCanvas.canvasHeight < worldHeight) {
            cameraY += 15;
            SpriteGrid.moveDown(15);
        }
        for (int j = 0; j < objects.size(); j++) {
            if (!((Bullet) objects.elementAt(j)).move()) {
                objects.removeElementAt(j--);
            }
        }
        for (int j = 0; j < SpriteGrid.enemyCount; j++) {
            SpriteGrid.enemies[j].update();
        }
        for (int j = 0; j < actors.size(); j++) {
            ((Boss) actors.elementAt(j)).update();
        }
        for (int j = 0; j < SpriteGrid.bulletCount; j++) {
            SpriteGrid.nearbyItems[j].update();
        }
    }

    public static void render() {
        PlatformGame.graphics.setColor(0);
        int bgX = (-cameraX >> 2) % tileWidth;
        int bgY = (-cameraY >> 2) % tileHeight;
        PlatformGame.graphics.drawImage(PlatformGame.backgroundImage, bgX, bgY, 4 | 16);
        PlatformGame.graphics.drawImage(PlatformGame.backgroundImage, bgX + tileWidth, bgY, 4 | 16);
        PlatformGame.graphics.drawImage(PlatformGame.backgroundImage, bgX + tileWidth, bgY + tileHeight, 4 | 16);
        PlatformGame.graphics.drawImage(PlatformGame.backgroundImage, bgX, bgY + tileHeight, 4 | 16);
        PlatformGame.graphics.drawImage(PlatformGame.backgroundImage, bgX + tileWidth, bgY + tileHeight + tileHeight, 4 | 16);
        PlatformGame.graphics.drawImage(PlatformGame.backgroundImage, bgX, bgY + tileHeight + tileHeight, 4 | 16);
        PlatformGame.antenna1.draw(bgX + 56, bgY + 15);
        PlatformGame.antenna2.draw(bgX + 56, bgY + tileHeight + 15);
        PlatformGame.antenna3.draw(bgX + 56, bgY + tileHeight + tileHeight + 15);
        PlatformGame.antenna4.draw(bgX + tileWidth + 56, bgY + 15);
        PlatformGame.antenna5.draw(bgX + tileWidth + 56, bgY + tileHeight + 15);
        PlatformGame.antenna6.draw(bgX + tileWidth + 56, bgY + tileHeight + tileHeight + 15);
        PlatformGame.graphics.drawImage(PlatformGame.finishImage, bgX + 56, bgY + 15, 16 | 4);
        PlatformGame.graphics.drawImage(PlatformGame.finishImage, bgX + 56, bgY + tileHeight + tileHeight + 15, 16 | 4);
        PlatformGame.graphics.drawImage(PlatformGame.finishImage, bgX + 56, bgY + tileHeight + 15, 16 | 4);
        PlatformGame.graphics.drawImage(PlatformGame.finishImage, bgX + tileWidth + 56, bgY + 15, 16 | 4);
        PlatformGame.graphics.drawImage(PlatformGame.finishImage, bgX + tileWidth + 56, bgY + tileHeight + tileHeight + 15, 16 | 4);
        PlatformGame.graphics.drawImage(PlatformGame.finishImage, bgX + tileWidth + 56, bgY + tileHeight + 15, 16 | 4);
        for (int j = 0; j < SpriteGrid.nearbyCount; j++) {
            SpriteGrid.nearbySpecials[j].draw();
        }
        for (int j = 0; j < SpriteGrid.bulletCount; j++) {
            SpriteGrid.nearbyItems[j].draw();
        }
        for (int j = 0; j < actors.size(); j++) {
            if (!((Boss) actors.elementAt(j)).animate()) {
                actors.removeElementAt(j--);
            }
        }
        for (int j = 0; j < effects.size(); j++) {
            if (((Effect2) effects.elementAt(j)).advance()) {
                effects.removeElementAt(j--);
            }
        }
        for (int j = 0; j < SpriteGrid.enemyCount; j++) {
            SpriteGrid.enemies[j].draw();
        }
        for (int j = 0; j < SpriteGrid.effects.size(); j++) {
            ((Effect) SpriteGrid.effects.elementAt(j)).draw();
        }
        for (int j = 0; j < objects.size(); j++) {
            ((Bullet) objects.elementAt(j)).draw();
        }
    }

    public static void centerCamera() {
        cameraX = PlayerController.playerX + 11 - (GameMenuCanvas.canvasWidth >> 1);
        cameraY = PlayerController.playerY + 11 - (GameMenuCanvas.canvasHeight >> 1) - 30;
        if (cameraX < 0) cameraX = 0;
        if (cameraY + GameMenuCanvas.canvasHeight > worldHeight) {
            cameraY = worldHeight - GameMenuCanvas.canvasHeight;
        }
    }
    
}
