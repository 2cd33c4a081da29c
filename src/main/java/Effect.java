/**
 * Holds a pickup's sprite, kind, position and bounds; draw shows it only while taken is 0, and
 * copy returns an untaken Effect sharing sprite and kind, with position and bounds left for the
 * caller.
 */
public class Effect {
    public int    taken;
    public int    kind;
    public Tile bounds;
    public int    x;
    public int    y;

    public SpriteAnimation sprite;

    public void draw() {
        if (this.taken != 0)
            return;
        this.sprite.draw(this.x - Level.cameraX, this.y - Level.cameraY);
    }

    public Effect copy() {
        Effect e = new Effect();
        e.taken = 0;
        e.kind = this.kind;
        e.sprite = this.sprite;
        return e;
    }
}
