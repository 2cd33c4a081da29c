/**
 * Keeps the player's position, animation state, weapon, ammo and hearts in static fields and
 * advances them by one frame per call to update. update reads the key flags, moves a 22-pixel
 * square, resolves collisions through findHit and collects pickups. drawHud paints the icons and
 * the player sprite relative to the camera. startDeath switches to a sinking death state that
 * update counts down. The state field indexes animations: 0–5 and 7–12 are left- and right-facing
 * counterparts (2 and 9 jump), 6 and 13 are dying, and 255 means gone.
 */
public class PlayerController {
    /**
     * Shared player rectangle; findHit and the pickup loop reset it from playerX and playerY
     * before each use.
     */
    public static Tile bounds = new Tile();
    public static int playerX;
    public static int playerY;
    public static SpriteAnimation[] animations;
    public static Bullet shot;
    public static int deathTimer;
    public static int state;
    public static boolean lookingDown = false;
    public static int shotDelay;
    /**
     * Upward pixels per jump frame. The first ten entries rise 33 pixels in total, and from index
     * 10 on the player falls, which is why walking off a ledge starts at jumpStep 10. The final -5
     * repeats as the fall speed.
     */
    public static final int[] jumpOffsets = {0, 5, 5, 5, 4, 5, 3, 3, 2, 1, -1, -2, -3, -3, -3, -4, -5, -5, -5};
    public static int jumpStep;
    public static int weapon = 0;
    public static int ammo = 3;
    public static int hearts = 3;
    public static int invulnerableTimer;
    /**
     * Set by findHit when the player stands on a walker in state 7, and cleared at the start of
     * each update.
     */
    public static Walker grabbed;

    public static final void drawHud() {
        if (weapon == 1) {
            PlatformGame.rocketIcon.draw((GameMenuCanvas.canvasWidth >> 1) - 5, 5);
        } else {
            PlatformGame.gunIcon.draw((GameMenuCanvas.canvasWidth >> 1) - 5, 5);
        }

        int heartX = (GameMenuCanvas.canvasWidth >> 1) + 35;
        // Ammo icons start 35 pixels right of centre and sit 10 pixels apart, while hearts start
        // at the left edge.
        for (int i = 0; i < ammo; i++) {
            PlatformGame.ammoIcon.draw(heartX, 5);
            heartX += 10;
        }

        int invX = 0;
        for (int i = 0; i < hearts; i++) {
            PlatformGame.heartIcon.draw(invX, 5);
            invX += 10;
        }

        // blink while invulnerable
        if (invulnerableTimer % 3 != 0) {
            // With invulnerableTimer starting at 30, the sprite is drawn only at 30, 27, …, 0, so
            // one frame in three.
            return;
        }
        if (state == 255) {
            return;
        }
        animations[state].draw(playerX - Level.cameraX, playerY - Level.cameraY);
    }

    public static final void update() {
        grabbed = null;
        if (invulnerableTimer > 0) {
            invulnerableTimer--;
        }

        // The flag is cleared so one press swaps weapons once; this runs even after the player is
        // gone.
        if (PlatformGame.key0) {
            weapon = (weapon == 0) ? 1 : 0;
            PlatformGame.key0 = false;
        }

        // 255 marks the player as gone
        if (state == 255) {
            return;
        }

        bounds.setBounds(playerX, playerY, 22, 22);
        // Dying: the player sinks about two pixels a frame until resting on a tile top or the
        // world floor.
        if (state == 6 || state == 13) {
            playerY++;
            Tile tile = findHit(8);
            if (playerY + 22 < Level.worldHeight && tile == null) {
                if (tile != null) {
                    playerY = tile.top - 1;
                } else {
                    playerY++;
                }
            } else if (tile != null) {
                playerY = tile.top - 22;
            } else {
                playerY = Level.worldHeight - 22;
            }

            // After 18 frames one heart is lost. The last heart ends in state 255; otherwise the
            // player revives facing the same side with 30 invulnerable frames.
            if (--deathTimer == 0) {
                if (--hearts == 0) {
                    state = 255;
                } else {
                    invulnerableTimer = 30;
                    if (state == 6) {
                        state = 0;
                    } else {
                        state = 7;
                    }
                }
            }
            return;
        }

        if (state == 2 || state == 9) {
            // jumpStep advances before use, so a jump started at 0 first rises jumpOffsets[1], 5
            // pixels, and the last index is held.
            jumpStep++;
            if (jumpStep == jumpOffsets.length) {
                jumpStep--;
            }
            playerY -= jumpOffsets[jumpStep];
            if (playerY < 0) {
                playerY = 0;
            }
            if (playerY + 22 > Level.worldHeight) {
                playerY = Level.worldHeight - 22;
                if (state == 2) {
                    state = 0;
                } else {
                    state = 7;
                }
            }

            // Rising steps check the top edge and stop under a ceiling; falling steps check the
            // bottom edge and land on the tile.
            if (jumpStep < 10) {
                Tile tile = findHit(4);
                if (tile != null) {
                    playerY = tile.bottom;
                }
            } else {
                Tile tile = findHit(8);
                if (tile != null) {
                    playerY = tile.top - 22;
                    if (state == 2) {
                        state = 0;
                    } else {
                        state = 7;
                    }
                }
            }
        } else {
            // probe one pixel below to see whether the player stands on something
            playerY++;
            // With nothing underneath and the floor not reached, the player starts falling at step
            // 10, keeping the side facing.
            if (findHit(8) == null && playerY + 22 < Level.worldHeight) {
                jumpStep = 10;
                if (state <= 5) {
                    state = 2;
                } else {
                    state = 9;
                }
                // Zeroing shotDelay keeps the early return below from freezing a falling player.
                shotDelay = 0;
            }
            playerY--;
        }

        // Walking states fall back to standing each frame and are set again only while a direction
        // key is held.
        if (state == 1) {
            state = 0;
        }
        if (state == 8) {
            state = 7;
        }

        // While a shot is pending, the player can neither move nor fire. On release, ammo is
        // charged only for kind 1.
        if (shotDelay > 0) {
            shotDelay--;
            if (shotDelay == 0 && shot != null) {
                Level.bullets.addElement(shot);
                if (shot.kind == 1) {
                    ammo--;
                }
                if (state >= 3 && state <= 5) {
                    state = 0;
                } else {
                    state = 7;
                }
                shot = null;
            }
            return;
        }

        // The previous frame's 10-pixel camera shift is undone first, so the view stays lowered
        // only while down is held.
        if (lookingDown) {
            lookingDown = false;
            Level.cameraY -= 10;
        }

        if (PlatformGame.keyDown) {
            Level.cameraY += 10;
            lookingDown = true;
        }

        // Jumps start only off the ground, choosing the jump state of the side faced.
        if (PlatformGame.keyUp && state != 2 && state != 9) {
            if (state == 1 || state == 0) {
                state = 2;
            } else {
                state = 9;
            }
            PlatformGame.playSound(PlatformGame.jumpSound);
            jumpStep = 0;
        }

        // Firing works only on the ground. Select shoots straight ahead from mid-height (y+7),
        // keys 1 and 3 shoot up-diagonally from the top, and keys 7 and 9 shoot down-diagonally
        // from y+15.
        if (state != 2 && state != 9) {
            if (PlatformGame.selectPressed) {
                if (state == 7 || state == 8) {
                    if (fire(playerX + 22, playerY + 7, 1, 0)) {
                        state = 10;
                    }
                } else if (fire(playerX, playerY + 7, -1, 0)) {
                    state = 3;
                }
            } else if (PlatformGame.key1) {
                if (fire(playerX, playerY, -1, -1)) {
                    state = 4;
                }
            } else if (PlatformGame.key7) {
                if (fire(playerX, playerY + 15, -1, 1)) {
                    state = 5;
                }
            } else if (PlatformGame.key3) {
                if (fire(playerX + 22, playerY, 1, -1)) {
                    state = 11;
                }
            } else if (PlatformGame.key9 && fire(playerX + 22, playerY + 15, 1, 1)) {
                state = 12;
            }
        }

        // States 3 and 10 fire sideways and block walking. Otherwise a step is 3 pixels, clamped
        // to the world, then pushed out to the touching tile edge.
        if (state != 3 && state != 10) {
            if (PlatformGame.keyLeft) {
                if (state == 2 || state == 9) {
                    state = 2;
                } else {
                    state = 1;
                }
                playerX -= 3;
                if (playerX < 0) {
                    playerX = 0;
                }
                Tile tile = findHit(1);
                if (tile != null) {
                    playerX = tile.right;
                }
            } else if (PlatformGame.keyRight) {
                if (state == 2 || state == 9) {
                    state = 9;
                } else {
                    state = 8;
                }
                playerX += 3;
                if (playerX > Level.worldWidth - 22) {
                    playerX = Level.worldWidth - 22;
                }
                Tile tile = findHit(2);
                if (tile != null) {
                    playerX = tile.left - 22;
                }
            }
        }

        for (int index = 0; index < SpriteGrid.pickups.size(); index++) {
            Effect effect = (Effect) SpriteGrid.pickups.elementAt(index);
            // The taken flag makes each pickup count once. Kind 0 restores a heart and other kinds
            // restore ammo, both capped at 3, but the totals rise even when full.
            if (Collision.intersects(bounds, effect.bounds) && effect.taken != 1) {
                effect.taken = 1;
                if (effect.kind == 0) {
                    PlatformGame.heartsTaken++;
                }
                if (effect.kind == 1) {
                    PlatformGame.ammoTaken++;
                }
                PlatformGame.playSound(PlatformGame.jumpSound);
                if (effect.kind == 0) {
                    if (hearts < 3) {
                        hearts++;
                    }
                } else if (ammo < 3) {
                    ammo++;
                }
            }
        }
    }

    public static final void startDeath() {
        // The OR is positive whenever either counter is, so hits are ignored while invulnerable or
        // already dying.
        if ((invulnerableTimer | deathTimer) > 0) {
            return;
        }
        deathTimer = 18;
        // Maps the current side to its death state and restarts that animation from frame 0.
        if (state >= 0 && state <= 5) {
            state = 6;
        }
        if (state >= 7 && state <= 12) {
            state = 13;
        }
        SpriteAnimation anim = animations[state];
        animations[state].frameTick = 0;
        anim.currentFrame = 0;
    }

    // kind is an edge mask: 1 left, 2 right, 4 top, 8 bottom
    public static final Tile findHit(int kind) {
        // Walkers in states 2–5 are skipped. Those in states 1, 6 and 7 block only the bottom
        // probe (kind 8), acting as platforms. The first overlap whose edge mask shares a bit with
        // kind is returned.
        bounds.setBounds(playerX, playerY, 22, 22);
        for (int index = 0; index < SpriteGrid.itemCount; index++) {
            Walker walker = SpriteGrid.nearbyItems[index];
            if ((walker.state < 2 || walker.state > 5)
                    && (kind == 8 || (walker.state != 1 && walker.state != 6 && walker.state != 7))
                    && Collision.intersects(bounds, walker.bounds)) {
                if (kind == 8 && walker.state == 7) {
                    grabbed = walker;
                }
                Tile tile = Collision.intersection(bounds, walker.bounds);
                if ((kind & Collision.edgeMask(bounds, tile)) > 0) {
                    return tile;
                }
            }
        }
        return null;
    }

    private static boolean fire(int x, int y, int dx, int dy) {
        // The gun (weapon 0) never needs ammo, and the rocket needs at least one. Ammo is taken
        // only when the shot is released in update.
        if ((weapon == 1 && ammo != 0) || weapon == 0) {
            shotDelay = 6;
            shot = new Bullet(weapon, x, y, dx, dy);
            PlatformGame.shots++;
            PlatformGame.playSound(PlatformGame.jumpSound);
            return true;
        }
        return false;
    }
}
