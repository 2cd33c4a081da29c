/**
 * Stores a rectangle as its four edges; the constructor, set and setBounds all turn an origin and
 * size into those edges.
 */
public class Tile {
    public int left, top, right, bottom;

    public Tile() {
    }

    public Tile(int x, int y, int width, int height) {
        set(x, y, width, height);
    }

    public void set(int x, int y, int width, int height) {
        left = x;
        top = y;
        // Nothing is checked here: a negative width leaves right smaller than left, and sums past
        // the int range wrap around.
        right = x + width;
        bottom = y + height;
    }

    public void setBounds(int x, int y, int width, int height) {
        set(x, y, width, height);
    }
}
