/**
 * Advances one projectile per move call, with kind choosing its speed from speeds and its hit
 * rules, and returns false once it should stop. Kind 2 sweeps a one-pixel-high strip along its
 * path and stops on the player, starting the player's death, or on an item whose state is 0 or
 * below. Kinds 0 and 1 step 2 pixels at a time and stop on leaving the camera's horizontal span,
 * on a live enemy or on a blocking item. draw offsets the sprite by the camera.
 */
public class Bullet {
    public static final int[] speeds = { 12, 6, 5 };
    public Tile bounds;
    public int  dx;
    public int  dy;
    public int  kind;

    public SpriteAnimation sprite;
    public int  x;
    public int  y;

    public Bullet(int kind, int x, int y, int directionX, int directionY) {
        this.bounds = new Tile();
        this.kind = kind;
        this.x = x;
        this.y = y;
        this.dx = directionX;
        this.dy = directionY;
        this.sprite = PlatformGame.bulletSprite;
        if (kind == 1) {
            this.sprite = PlatformGame.rocketSprite;
        }
    }

    public boolean move() {
        // Speed comes from speeds by kind (12, 6 or 5) times dx; for kind 2 at x=100 with dx=-1,
        // end is 95 and the strip below starts at 95 with width 5, and only x changes for this
        // kind.
        int end = this.x + speeds[this.kind] * this.dx;
        if (kind == 2) {
            if (x < end)
                bounds.set(x, y, end - x, 1);
            else
                bounds.set(end, y, x - end, 1);
            if (Collision.intersects(PlayerController.bounds, bounds)) {
                PlayerController.startDeath();
                return false;
            }

            for (int i = 0; i < SpriteGrid.itemCount; i++) {
                if (SpriteGrid.nearbyItems[i].state <= 0
                        && Collision.intersects(bounds, SpriteGrid.nearbyItems[i].bounds))
                    return false;
            }
        }
        else {
            // end and endY are applied only if every step is clear; speed 12 gives 6 steps of 2
            // pixels and speed 6 gives 3, so mx reaches end exactly.
            int endY = this.y + speeds[this.kind] * this.dy;
            int mx = x;
            int my = y;
            // advance in 2-pixel steps, checking hits at each step
            for (int i = 0; i < speeds[this.kind]; i += 2) {
                mx += dx * 2;
                my += dy * 2;
                if (mx > Level.cameraX + GameMenuCanvas.canvasWidth || mx < Level.cameraX)
                    return false;
                bounds.set(mx, my, 2, 2);
                for (int j = 0; j < SpriteGrid.enemyCount; j++) {
                    Enemy enemy = SpriteGrid.enemies[j];
                    if (Collision.intersects(enemy.bounds, bounds)) {
                        if (enemy.state == 255)
                            continue;

                        // Kind 0 damages the enemy through takeHit; kind 1 adds a Boss to
                        // Level.explosions at the hit point without calling takeHit.
                        if (this.kind == 0)
                            enemy.takeHit();
                        else
                            Level.explosions.addElement(new Boss(mx, my));
                        return false;
                    }
                }

                for (int j = 0; j < SpriteGrid.itemCount; j++) {
                    Walker walker = SpriteGrid.nearbyItems[j];
                    if (Collision.intersects(walker.bounds, bounds)) {
                        // Items in states 2 and 3, and below in 1, 6 and 7, let the bullet pass;
                        // state 10 is first switched to 3 with a Boss at its center, then stops
                        // the bullet.
                        if (walker.state == 2 || walker.state == 3)
                            continue;

                        if (walker.state == 10) {
                            walker.state = 3;
                            Level.explosions.addElement(new Boss(walker.x + (walker.width >> 1), walker.y + (walker.height >> 1)));
                        }
                        if (walker.state == 1 || walker.state == 6 || walker.state == 7)
                            continue;

                        // State 5 drops a copy of heartPickup and state 4 a copy of ammoPickup at
                        // walker.x+3 with an 8x8 box into SpriteGrid.pickups, and the item's
                        // sprite becomes crateBreakSprite.
                        if (walker.state == 4 || walker.state == 5) {
                            Effect effect;
                            if (walker.state == 5)
                                effect = PlatformGame.heartPickup.copy();
                            else
                                effect = PlatformGame.ammoPickup.copy();
                            effect.x = walker.x + 3;
                            effect.y = walker.y;
                            effect.bounds = new Tile(effect.x, effect.y, 8, 8);
                            SpriteGrid.pickups.addElement(effect);
                            walker.sprite = PlatformGame.crateBreakSprite;
                        }
                        if (this.kind == 1)
                            Level.explosions.addElement(new Boss(mx, my));
                        return false;
                    }
                }

            }

            this.y = endY;
        }
        this.x = end;
        return true;
    }

    public void draw() {
        this.sprite.draw(this.x - Level.cameraX, this.y - Level.cameraY);
    }
}
