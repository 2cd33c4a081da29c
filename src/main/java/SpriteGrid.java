/*
 * Buckets level objects into screen-sized cells so per-frame checks can use only the objects near
 * the camera. insert adds an object to every cell its rectangle overlaps, in layer 0 for Walker
 * items and layer 1 for enemies. setPosition and the move methods track the camera's cell and its
 * offset inside that cell, and rebuild the nearby lists whenever the cell changes. init must run
 * after the world size is known and before any insert.
 */
import java.util.Vector;

public class SpriteGrid {
    /**
     * Indexed [column][row][layer].
     */
    public static Vector[][][] cells;
    public static int cellX;
    public static int cellY;
    public static int columns;
    public static int rows;
    public static int offsetX;
    public static int offsetY;

    public static Walker[] nearbyItems;
    public static Walker[] nearbySpecials;
    public static Enemy[] enemies;

    /**
     * Effect pickups added by Bullet.move.
     */
    public static Vector pickups = new Vector(1);
    public static int enemyCount;
    public static int itemCount;
    public static int specialCount;
    /**
     * Bumped by each refreshNearby and stored on every collected object to skip repeats.
     */
    public static int stamp;

    public static void init() {
        // Each nearby list holds at most 55 objects.
        nearbyItems = new Walker[55];
        enemies = new Enemy[55];
        nearbySpecials = new Walker[55];

        // Example: a 500-pixel-wide world on a 176-pixel canvas gives 1 + 2 = 3 columns, covering
        // x 0 to 527.
        columns = 1 + Level.worldWidth / GameMenuCanvas.canvasWidth;
        rows = 1 + Level.worldHeight / GameMenuCanvas.canvasHeight;

        cells = new Vector[columns][rows][2];
        for (int i = 0; i < columns; i++) {
            for (int j = 0; j < rows; j++) {
                cells[i][j][0] = new Vector(0);
                cells[i][j][1] = new Vector(0);
            }

        }
        System.gc();
    }

    public static void insert(int x, int y, int width, int height, int layer, Object occupant) {
        Tile area = new Tile(x, y, width, height);
        Tile cellArea = new Tile();
        for (int i = 0; i < columns; i++) {
            for (int j = 0; j < rows; j++) {
                // Every cell is tested, so an object spanning a border is stored in each cell it
                // touches.
                cellArea.set(i * GameMenuCanvas.canvasWidth, j * GameMenuCanvas.canvasHeight, GameMenuCanvas.canvasWidth, GameMenuCanvas.canvasHeight);
                if (Collision.intersects(cellArea, area))
                    cells[i][j][layer].addElement(occupant);
            }

        }
    }

    public static void setPosition(int x, int y) {
        // Example: x=400 with a 176-pixel canvas gives cellX 2 and offsetX 48.
        cellX = x / GameMenuCanvas.canvasWidth;
        cellY = y / GameMenuCanvas.canvasHeight;
        offsetX = x - cellX * GameMenuCanvas.canvasWidth;
        offsetY = y - cellY * GameMenuCanvas.canvasHeight;
        refreshNearby();
    }

    public static void moveLeft(int offset) {
        offsetX -= offset;
        // Crossing into the previous column wraps the offset and rebuilds the lists.
        if (offsetX < 0) {
            offsetX += GameMenuCanvas.canvasWidth;
            cellX--;
            refreshNearby();
        }
    }

    public static void moveRight(int offset) {
        offsetX += offset;
        if (offsetX > GameMenuCanvas.canvasWidth) {
            offsetX -= GameMenuCanvas.canvasWidth;
            cellX++;
            refreshNearby();
        }
    }

    public static void moveUp(int offset) {
        offsetY -= offset;
        if (offsetY < 0) {
            offsetY += GameMenuCanvas.canvasHeight;
            cellY--;
            refreshNearby();
        }
    }

    public static void moveDown(int offset) {
        offsetY += offset;
        if (offsetY > GameMenuCanvas.canvasHeight) {
            offsetY -= GameMenuCanvas.canvasHeight;
            cellY++;
            refreshNearby();
        }
    }

    // Collects objects from the 2x2 cells at the camera position; the stamp skips duplicates.
    public static void refreshNearby() {
        specialCount = 0;
        enemyCount = 0;
        itemCount = 0;
        stamp++;
        // The camera shows one screen, so it touches at most the 2x2 block starting at its cell;
        // cells beyond the grid edges are skipped.
        for (int i = 0; i < 2; i++) {
            int cx = cellX + i;
            if (cx >= columns || cx < 0)
                continue;
            Vector[][] s = cells[cx];
            for (int j = 0; j < 2; j++) {
                int cy = cellY + j;
                if (cy >= rows || cy < 0)
                    continue;
                Vector sItems = s[cy][0];
                Vector sEnemies = s[cy][1];
                for (int k = 0; k < sItems.size(); k++) {
                    Walker walker = (Walker) sItems.elementAt(k);
                    if (walker.seenStamp == stamp)
                        continue;
                    // Items in state 2 go to nearbySpecials, which Bullet does not scan.
                    if (walker.state == 2)
                        nearbySpecials[specialCount++] = walker;
                    else
                        nearbyItems[itemCount++] = walker;
                    walker.seenStamp = stamp;
                }

                for (int k = 0; k < sEnemies.size(); k++) {
                    Enemy enemy = (Enemy) sEnemies.elementAt(k);
                    if (enemy.seenStamp == stamp)
                        continue;
                    enemies[enemyCount++] = enemy;
                    enemy.seenStamp = stamp;
                }

            }

        }
    }
}
