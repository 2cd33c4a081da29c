/**
 * Runs one enemy's per-frame behavior, where state both picks the animation from frames and drives
 * the logic: states 0 to 2 face left, 3 to 5 face right, 6 and 7 are a timed death and 255 means
 * removed. update refreshes bounds, dispatches on type (0 and 2 shoot, 1 chases, 3 leaps, 4
 * explodes on contact) and then lets stepAlongRange patrol between two range limits. Each path
 * that sets state 255 also decrements PlatformGame.enemiesLeft. copy builds a fresh instance from
 * a template for the loader to fill in.
 */
public class Enemy {
    /**
     * Read as jumpOffsets[timer - 1] while timer falls from 18 to 1, so y changes by -6 first and
     * +6 last; the entries sum to zero, so a finished leap lands at the starting y.
     */
    public static final int[] jumpOffsets =
            {6, 6, 5, 5, 4, 4, 3, 3, 2, -2, -3, -3, -4, -4, -5, -5, -6, -6};
    /**
     * Frames until the next shot check in shootAtPlayer; reloaded to 16 on difficulty 1, otherwise
     * 45.
     */
    public int    cooldown    = 8;
    public int    seenStamp;
    public int    height;
    public Tile   bounds      = new Tile();
    public int    hitPoints;

    public SpriteAnimation[] frames;
    public int    deathTimer;
    public Bullet  shot;
    /**
     * One entry pins the enemy at that x; two entries are the left and right patrol limits, which
     * chase, attack and strike also use as the player's detection span.
     */
    public int[]  range;
    public int    state       = 1;
    public int    width;
    public int    timer;
    public int    type;
    public int    x;
    public int    y;

    public void draw() {
        if (this.state == 255) {
            return;
        }
        this.frames[this.state].draw(this.x - Level.cameraX, this.y - Level.cameraY);
    }

    /**
     * Dying (6, 7) or removed enemies ignore hits. Example: a type 2 enemy loaded with 2 hitPoints
     * survives its first hit and dies on the second, when counters[type] rises once.
     */
    public void takeHit() {
        if (this.state > 5) {
            return;
        }
        PlatformGame.hits++;
        this.hitPoints--;
        if (this.hitPoints == 0) {
            PlatformGame.counters[this.type]++;
            // Type 3 enters death state 6 or 7 by facing and update removes it 15 frames later;
            // other types are removed at once.
            if (this.type == 3) {
                if (this.state >= 0 && this.state <= 2) {
                    this.state = 6;
                } else {
                    this.state = 7;
                }
                this.deathTimer = 15;
            } else if (this.type == 4) {
                Level.explosions.addElement(new Boss(this.x + (this.width >> 1),
                                                     this.y + (this.height >> 1)));
                this.state = 255;
                PlatformGame.enemiesLeft--;
            } else {
                Effect2 expl = new Effect2(this.x + (this.width >> 1),
                                           this.y + this.height);
                Level.effects.addElement(expl);
                if (PlayerController.playerX > this.x) {
                    expl.scale = -1;
                } else {
                    expl.scale = 1;
                }
                this.state = 255;
                PlatformGame.enemiesLeft--;
            }
        }
    }

    public void update() {
        if (this.state == 255) {
            return;
        }
        if (this.state == 6 || this.state == 7) {
            if (--this.deathTimer == 0) {
                this.state = 255;
                PlatformGame.enemiesLeft--;
            }
            return;
        }
        // bounds is reset to the body rectangle every frame before the type logic, which attack
        // relies on because it overwrites bounds.left and bounds.right with its detection zone.
        this.bounds.set(this.x, this.y, this.width, this.height);
        if (this.type == 0 || this.type == 2) {
            shootAtPlayer();
        }
        if (this.type == 1) {
            chase();
        }
        if (this.type == 3) {
            attack();
        }
        if (this.type == 4) {
            strike();
        }
        stepAlongRange();
    }

    /**
     * Only width, height and per-frame copies of frames are taken; position, type, range and
     * hitPoints are set by the caller, and state and cooldown start at their defaults 1 and 8.
     */
    public Object copy() {
        Enemy e = new Enemy();
        e.width = this.width;
        e.height = this.height;
        e.frames = new SpriteAnimation[this.frames.length];
        for (int i = 0; i < this.frames.length; i++) {
            e.frames[i] = this.frames[i].copy();
        }
        return e;
    }

    private void shootAtPlayer() {
        if (this.state <= 2) {
            this.state = 0;
        } else {
            this.state = 3;
        }
        if (this.timer > 0) {
            if (this.state == 0) {
                this.state = 2;
            } else {
                this.state = 5;
            }
            this.timer--;
            if (this.shot != null) {
                // Type 2 fires twice: with timer set to 10, the pending shot leaves when timer
                // reaches 7 and a second one, aimed to the player's side from y+12, is queued to
                // leave at 0. Type 0 fires once, at 0.
                if (this.timer == 7 && this.type == 2) {
                    Level.bullets.addElement(this.shot);
                    PlatformGame.vibrate(100);
                    int step = 1;
                    int px = this.x + this.width;
                    if (PlayerController.playerX < this.x) {
                        px -= this.width;
                        step = -1;
                    }
                    this.shot = new Bullet(2, px, 12 + this.y, step, 0);
                }
                if (this.timer == 0) {
                    Level.bullets.addElement(this.shot);
                    PlatformGame.vibrate(100);
                    this.shot = null;
                }
            }
            return;
        }
        if (--this.cooldown == 0) {
            if (PlatformGame.difficulty == 1) {
                this.cooldown = 16;
            } else {
                this.cooldown = 45;
            }
            // Fires only when the enemy lies inside the view with a 12-pixel margin, the shot
            // height py (y+3 for type 0, y+12 otherwise) lies between playerY and playerY+22, and
            // the enemy faces the player.
            if (this.x + 12 < Level.cameraX + GameMenuCanvas.canvasWidth
                    && this.x + this.width - 12 > Level.cameraX) {
                int py = this.y;
                if (this.type == 0) {
                    py += 3;
                } else {
                    py += 12;
                }
                if (PlayerController.playerY <= py
                        && PlayerController.playerY + 22 >= py) {
                    if (this.state == 0 && PlayerController.playerX < this.x) {
                        this.timer = 10;
                        this.shot = new Bullet(2, this.x, py, -1, 0);
                    }
                    if (this.state == 3 && PlayerController.playerX + 22 > this.x + this.width) {
                        this.timer = 10;
                        this.shot = new Bullet(2, this.x + this.width, py, 1, 0);
                    }
                }
            }
        }
    }

    private void chase() {
        if (this.timer != 0) {
            if (--this.timer == 0 && Collision.intersects(this.bounds, PlayerController.bounds)) {
                PlayerController.startDeath();
            }
            return;
        }
        if (this.state <= 2) {
            this.state = 1;
        } else {
            this.state = 4;
        }
        // Reads range[1], so this type needs a two-entry range; the player must be strictly
        // between the range limits and vertically within (y - height - 11, y + height).
        if (PlayerController.playerX <= this.range[0]
                || PlayerController.playerX >= this.range[1]
                || PlayerController.playerY >= this.y + this.height
                || PlayerController.playerY <= this.y - this.height - 11) {
            return;
        }
        if (Collision.intersects(PlayerController.bounds, this.bounds)) {
            if (this.state == 1) {
                this.timer = 9;
                this.state = 2;
                return;
            } else if (this.state == 4) {
                this.timer = 9;
                this.state = 5;
                return;
            }
        }
        approachPlayer();
    }

    private void attack() {
        if (this.state == 0 || this.state == 3) {
            this.timer--;
            if (this.timer == 0) {
                if (this.state == 0) {
                    this.state = 1;
                } else {
                    this.state = 4;
                }
            }
            return;
        }
        // Leap: the player dies on contact at any step, y follows jumpOffsets and x shifts 3 per
        // step except the last, 51 pixels over 18 steps, then timer is reloaded with 18 for the
        // state 0 or 3 phase.
        if (this.state == 2 || this.state == 5) {
            if (Collision.intersects(PlayerController.bounds, this.bounds)) {
                PlayerController.startDeath();
            }
            this.y += jumpOffsets[this.timer - 1];
            this.timer--;
            if (this.timer == 0) {
                this.timer = 18;
                if (this.state == 2) {
                    this.state = 0;
                } else {
                    this.state = 3;
                }
            } else if (this.state == 2) {
                this.x -= 3;
            } else {
                this.x += 3;
            }
            return;
        }
        if (PlayerController.playerX <= this.range[0]
                || PlayerController.playerX >= this.range[1]
                || PlayerController.playerY >= this.y + this.height
                || PlayerController.playerY <= this.y - this.height - 11) {
            return;
        }
        // The horizontal extent of bounds becomes a 70-pixel zone ahead of the enemy, left of x
        // when facing left, or starting past frames[4].width when facing right; a player inside it
        // triggers a leap.
        if (this.state == 1) {
            this.bounds.left = this.x - 70;
            this.bounds.right = this.x;
        }
        if (this.state == 4) {
            this.bounds.left = this.x + this.frames[4].width;
            this.bounds.right = this.bounds.left + 70;
        }
        if (Collision.intersects(PlayerController.bounds, this.bounds)) {
            if (this.state == 1) {
                this.timer = 18;
                PlatformGame.vibrate(100);
                this.state = 2;
                return;
            } else if (this.state == 4) {
                this.timer = 18;
                PlatformGame.vibrate(100);
                this.state = 5;
                return;
            }
        }
        approachPlayer();
    }

    private void strike() {
        if (PlayerController.playerX <= this.range[0]
                || PlayerController.playerX >= this.range[1]
                || PlayerController.playerY >= this.y + this.height
                || PlayerController.playerY <= this.y - this.height - 11) {
            return;
        }
        // Contact removes this enemy with a Boss explosion and decrements enemiesLeft without
        // touching hits or counters, unlike takeHit.
        if (Collision.intersects(PlayerController.bounds, this.bounds)) {
            Level.explosions.addElement(new Boss(this.x + (this.width >> 1),
                                                 this.y + (this.height >> 1)));
            PlatformGame.enemiesLeft--;
            this.state = 255;
            return;
        }
        approachPlayer();
    }

    private void stepAlongRange() {
        if (this.range.length != 2) {
            return;
        }
        // Patrol step of 2 pixels; e.g. with range {100, 200} and x=101 in state 1, x becomes 99,
        // below 100, so the state flips to 4 and later steps move right.
        if (this.state == 1 || this.state == 0) {
            this.state = 1;
            this.x -= 2;
            if (this.x < this.range[0]) {
                this.state = 4;
            }
        } else if (this.state == 4 || this.state == 3) {
            this.state = 4;
            this.x += 2;
            if (this.x > this.range[1]) {
                this.state = 1;
            }
        }
    }

    private void approachPlayer() {
        if (this.state == 1 && PlayerController.playerX < this.x) {
            if (PlatformGame.difficulty == 1) {
                this.x -= 2;
            } else {
                this.x--;
            }
        }
        if (this.state == 4 && PlayerController.playerX + 22 > this.x + this.width) {
            if (PlatformGame.difficulty == 1) {
                this.x += 2;
            } else {
                this.x++;
            }
        }
    }
}
