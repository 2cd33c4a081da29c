/**
 * Rectangle tests on tiles: an overlap check, the overlapping region, and a bitmask of shared
 * edges.
 */
public class Collision {
    static boolean intersects(Tile a, Tile b) {
        // Strict comparisons, so tiles that only touch do not intersect.
        return a.right > b.left && b.right > a.left && a.top < b.bottom && b.top < a.bottom;
    }

    static Tile intersection(Tile a, Tile b) {
        int left = a.left;
        int top = a.top;
        int right = a.right;
        int bottom = a.bottom;

        if (b.left > a.left) left = b.left;

        if (b.top > a.top) top = b.top;

        if (b.right < a.right) right = b.right;

        if (b.bottom < a.bottom) bottom = b.bottom;
        // For disjoint tiles a difference is zero or negative.
        return new Tile(left, top, right - left, bottom - top);
    }

    static int edgeMask(Tile a, Tile b) {
        int mask = 0;
        // Equal left and top sides give 1 | 4 = 5.
        if (b.left == a.left) mask |= 1;

        if (b.right == a.right) mask |= 2;

        if (b.top == a.top) mask |= 4;

        if (b.bottom == a.bottom) mask |= 8;

        return mask;
    }
}
