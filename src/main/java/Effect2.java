/**
 * Plays a short burst effect: each advance() call draws five copies of the shared sprite at
 * offsets from static tables, relative to the camera-adjusted position, then moves the frame
 * counter on. The caller should call advance() once per tick and drop the effect once it returns
 * true.
 */
public class Effect2 {

    /**
     * Counts calls spent on the final pose; at 50 the effect finishes, on the 67th advance() call.
     */
    public int remaining = 50;
    public int posX;
    public int posY;
    public int frame;
    public static SpriteAnimation sprite;
    public int scale;

    // Per-frame offsets of the five particles drawn by advance()
    public static int[] xPoint1 = {-2, 4, 10, 17, 24, 30, 37, 44, 50};
    public static int[] yPoint1 = {-24, -34, -43, -39, -35, -30, -22, -13, -4};
    public static int[] xPoint2 = {-2, 10, 4, 13, 22, 31, 39, 41, 42};
    public static int[] yPoint2 = {-17, -25, -32, -25, -18, -11, -4, -4, -4};
    public static int[] xPoint3 = {-2, 1, 4, 7, 9, 11, 13, 14, 15};
    public static int[] yPoint3 = {-8, -15, -22, -29, -20, -12, -4, -4, -4};
    public static int[] xPoint4 = {6, 10, 15, 20, 25, 29, 30, 31, 33};
    public static int[] yPoint4 = {-20, -20, -20, -15, -10, -4, -4, -4, -4};
    public static int[] xPoint5 = {6, 9, 12, 17, 21, 21, 22, 22, 23};
    public static int[] yPoint5 = {-10, -11, -12, -8, -4, -4, -4, -4, -4};

    public Effect2(int x, int y) {
        posX = x;
        posY = y;
    }

    public boolean advance() {
        // Subtracting the camera position turns world coordinates into screen coordinates.
        int x1 = posX - Level.cameraX;
        int y1 = posY - Level.cameraY;
        // Each table pose lasts two calls, so frames 0 to 17 map to indices 0 to 8.
        int frameHalf = frame >> 1;
        // Only x offsets are scaled; for example, scale -1 mirrors the burst horizontally.
        sprite.draw(x1 + xPoint1[frameHalf] * scale, y1 + yPoint1[frameHalf]);
        sprite.draw(x1 + xPoint2[frameHalf] * scale, y1 + yPoint2[frameHalf]);
        sprite.draw(x1 + xPoint3[frameHalf] * scale, y1 + yPoint3[frameHalf]);
        sprite.draw(x1 + xPoint4[frameHalf] * scale, y1 + yPoint4[frameHalf]);
        sprite.draw(x1 + xPoint5[frameHalf] * scale, y1 + yPoint5[frameHalf]);
        frame++;
        if (frame == 18) {
            // Stepping frame back to 17 holds the last pose.
            frame--;
            sprite.currentFrame = 0;
            if (--remaining == 0) {
                return true;
            }
        }
        return false;
    }
}
