/*
 * Checks the game rules on hand-built state with no running game: rectangle collision, the spatial
 * grid, the player's hit search, enemy damage, bullets, falling, hearts and pickups. These classes
 * keep their state in static fields shared by every test, so setUp resets each field the rules
 * read. block and enemy then file objects in the grid's layer 0 or 1, and SpriteGrid.setPosition
 * must run before the rules read the nearby lists.
 */
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class RulesTest {
    @Before
    public void setUp() {
        Level.worldWidth = 390;
        Level.worldHeight = 260;
        Level.cameraX = 0;
        Level.cameraY = 0;
        Level.bullets = new Vector();
        Level.explosions.removeAllElements();
        Level.effects.removeAllElements();
        SpriteGrid.pickups.removeAllElements();
        SpriteGrid.init();
        PlayerController.animations = new SpriteAnimation[14];
        for (int i = 0; i < 14; i++) {
            PlayerController.animations[i] = new SpriteAnimation(0);
        }
        PlayerController.playerX = 20;
        PlayerController.playerY = 98;
        PlayerController.state = 0;
        PlayerController.hearts = 3;
        PlayerController.ammo = 3;
        PlayerController.invulnerableTimer = 0;
        PlayerController.deathTimer = 0;
        PlayerController.bounds.set(20, 98, 22, 22);
        PlatformGame.explosionSprite = new SpriteAnimation(0);
        PlatformGame.heartPickup = new Effect();
        PlatformGame.ammoPickup = new Effect();
        PlatformGame.ammoPickup.kind = 1;
        PlatformGame.counters = new int[5];
        PlatformGame.hits = PlatformGame.heartsTaken = PlatformGame.ammoTaken = 0;
    }

    /**
     * Builds a Walker whose bounds match its rectangle and files it in layer 0; in the tests
     * below, state 1 is a platform entered only from above, state 2 is listed apart as a special,
     * and state 4 is a crate that a bullet breaks.
     */
    private static Walker block(int state, int x, int y, int width, int height) {
        Walker walker = new Walker();
        walker.state = state;
        walker.x = x;
        walker.y = y;
        walker.width = width;
        walker.height = height;
        walker.bounds = new Tile(x, y, width, height);
        SpriteGrid.insert(x, y, width, height, 0, walker);
        return walker;
    }

    /**
     * Builds an enemy at y 98 with the player's 22 by 22 size, two hit points for type 2 and one
     * otherwise, and files it in layer 1.
     */
    private static Enemy enemy(int type, int x) {
        Enemy enemy = new Enemy();
        enemy.type = type;
        enemy.hitPoints = type == 2 ? 2 : 1;
        enemy.x = x;
        enemy.y = 98;
        enemy.width = 22;
        enemy.height = 22;
        enemy.bounds.set(x, 98, 22, 22);
        SpriteGrid.insert(x, 98, 22, 22, 1, enemy);
        return enemy;
    }

    @Test
    public void collisionIntersectsCutsAndNamesSharedEdges() {
        // Tile takes x, y, width and height but keeps left, top, right and bottom; a shares one
        // pixel with the tile at (9, 9), while a tile starting at x 10 only touches it.
        Tile a = new Tile(0, 0, 10, 10);
        assertTrue(Collision.intersects(a, new Tile(9, 9, 5, 5)));
        assertFalse(Collision.intersects(a, new Tile(10, 0, 5, 5)));

        Tile cut = Collision.intersection(a, new Tile(5, 6, 10, 10));
        assertEquals(5, cut.left);
        assertEquals(6, cut.top);
        assertEquals(10, cut.right);
        assertEquals(10, cut.bottom);
        // The cut reaches a's right and bottom edges, which sets those two bits; a cut covering
        // all of a sets all four.
        assertEquals(2 | 8, Collision.edgeMask(a, cut));
        assertEquals(1 | 2 | 4 | 8, Collision.edgeMask(a, Collision.intersection(a, new Tile(-5, -5, 20, 20))));
    }

    @Test
    public void spriteGridFilesObjectsByCellAndCollectsTheNearbyOnce() {
        Walker floor = block(0, 0, 120, 200, 10);
        Walker backdrop = block(2, 10, 10, 10, 10);
        Walker far = block(0, 300, 120, 10, 10);
        Enemy enemy = enemy(0, 50);
        // The floor spans x 0 to 200, so it lies in column 1 (130 to 260) but not in column 2.
        assertTrue(SpriteGrid.cells[1][0][0].contains(floor));
        assertFalse(SpriteGrid.cells[2][0][0].contains(floor));

        SpriteGrid.setPosition(0, 0);
        // State 0 objects count as items and state 2 objects as specials; the far block sits in
        // column 2 and is not yet nearby.
        assertEquals(1, SpriteGrid.itemCount);
        assertSame(floor, SpriteGrid.nearbyItems[0]);
        assertEquals(1, SpriteGrid.specialCount);
        assertSame(backdrop, SpriteGrid.nearbySpecials[0]);
        assertEquals(1, SpriteGrid.enemyCount);
        assertSame(enemy, SpriteGrid.enemies[0]);

        // 135 is one 130-pixel column plus 5, which gives cellX 1 and offsetX 5.
        SpriteGrid.moveRight(135);
        assertEquals(1, SpriteGrid.cellX);
        assertEquals(5, SpriteGrid.offsetX);
        // From column 1 the far block is listed after the floor, while the backdrop and the enemy,
        // both in column 0, drop out.
        assertEquals(2, SpriteGrid.itemCount);
        assertSame(far, SpriteGrid.nearbyItems[1]);
        assertEquals(0, SpriteGrid.specialCount);
        assertEquals(0, SpriteGrid.enemyCount);
    }

    @Test
    public void findHitReportsTheEdgeOfEachSolidAndPlatformsOnlyFromAbove() {
        Walker floor = block(0, 0, 120, 200, 10);
        block(0, 50, 80, 10, 40);
        block(1, 0, 60, 40, 4);
        SpriteGrid.setPosition(0, 0);

        // At y 99 the player's 22-pixel box ends at 121, one pixel into the floor's top at 120:
        // mask 8 finds the floor and mask 4 does not.
        PlayerController.playerY = 99;
        assertSame(floor.bounds.top, PlayerController.findHit(8).top);
        assertNull(PlayerController.findHit(4));

        // At x 30 the box ends at 52, two pixels into the wall at 50, which mask 2 reports and
        // mask 1 does not.
        PlayerController.playerX = 30;
        PlayerController.playerY = 90;
        assertEquals(50, PlayerController.findHit(2).left);
        assertNull(PlayerController.findHit(1));

        // At y 40 the box ends at 62, inside the platform's band from 60 to 64, and only mask 8
        // sees it.
        PlayerController.playerX = 10;
        PlayerController.playerY = 40;
        assertNotNull(PlayerController.findHit(8));
        assertNull(PlayerController.findHit(1));
    }

    @Test
    public void enemyTakeHitCountsHitsFragsAndTheEnemiesLeft() {
        PlatformGame.enemiesLeft = 4;
        Enemy soldier = enemy(0, 100);
        Enemy tank = enemy(2, 150);
        Enemy jumper = enemy(3, 200);
        Enemy bomber = enemy(4, 250);

        soldier.takeHit();
        assertEquals(255, soldier.state);
        assertEquals(1, PlatformGame.counters[0]);
        assertEquals(3, PlatformGame.enemiesLeft);
        assertEquals(1, Level.effects.size());
        soldier.takeHit();
        assertEquals(1, PlatformGame.hits);

        // With two hit points, the first hit only moves the tank to state 1 and adds no frag to
        // counters[2].
        tank.takeHit();
        assertEquals(1, tank.state);
        assertEquals(0, PlatformGame.counters[2]);
        tank.takeHit();
        assertEquals(255, tank.state);
        assertEquals(2, PlatformGame.enemiesLeft);

        // In state 6 the jumper still counts in enemiesLeft until updates take it to 255.
        jumper.takeHit();
        assertEquals(6, jumper.state);
        assertEquals(2, PlatformGame.enemiesLeft);
        for (int i = 0; i < 15; i++) {
            jumper.update();
        }
        assertEquals(255, jumper.state);
        assertEquals(1, PlatformGame.enemiesLeft);

        bomber.takeHit();
        assertEquals(255, bomber.state);
        assertEquals(1, Level.explosions.size());
        assertEquals(0, PlatformGame.enemiesLeft);
        assertEquals(1, PlatformGame.counters[4]);
    }

    @Test
    public void jumperLandsFacingTheWayItJumped() {
        Enemy jumper = enemy(3, 200);
        // Mid-jump in state 2 with its timer at 1, a single update must land it in state 1.
        jumper.range = new int[] { 0, 390 };
        jumper.state = 2;
        jumper.timer = 1;
        jumper.update();
        assertEquals(1, jumper.state);
    }

    @Test
    public void bulletStopsAtAnEnemyOrABlockBreaksCratesAndLeavesTheScreen() {
        Enemy enemy = enemy(0, 60);
        block(0, 100, 80, 10, 40);
        Walker crate = block(4, 60, 50, 10, 10);
        SpriteGrid.setPosition(0, 0);

        // Each move advances 12 pixels: 40 to 52, then 64, which is inside the enemy at 60 to 82,
        // so the enemy dies and the bullet ends.
        Bullet shot = new Bullet(0, 40, 105, 1, 0);
        assertTrue(shot.move());
        assertEquals(52, shot.x);
        assertFalse(shot.move());
        assertEquals(255, enemy.state);

        // The dead enemy no longer stops a bullet: this one goes 80, 92, then 104, which is inside
        // the wall at 100.
        shot = new Bullet(0, 80, 105, 1, 0);
        assertTrue(shot.move());
        assertFalse(shot.move());

        // From (50, 55) the first move reaches x 62, inside the crate at 60 to 70, which breaks
        // the crate and leaves one kind 1 pickup.
        assertFalse(new Bullet(0, 50, 55, 1, 0).move());
        assertEquals(1, SpriteGrid.pickups.size());
        assertEquals(1, ((Effect) SpriteGrid.pickups.elementAt(0)).kind);
        assertSame(PlatformGame.crateBreakSprite, crate.sprite);

        assertFalse(new Bullet(0, 125, 20, 1, 0).move());

        // With first argument 2 and moving left, 45 becomes 33, inside the player at 20 to 42,
        // which puts him in state 6 as startDeath does.
        assertFalse(new Bullet(2, 45, 105, -1, 0).move());
        assertEquals(6, PlayerController.state);
    }

    @Test
    public void playerWithNoGroundFallsFacingTheWayHeStood() {
        // With no block filed, nothing is below the player, so standing state 0 becomes 2 and
        // state 7 becomes 9.
        SpriteGrid.setPosition(0, 0);
        PlayerController.update();
        assertEquals(2, PlayerController.state);

        PlayerController.state = 7;
        PlayerController.update();
        assertEquals(9, PlayerController.state);
    }

    @Test
    public void playerLosesHeartsBlinksWhileInvulnerableAndDiesWithNoneLeft() {
        block(0, 0, 120, 390, 10);
        SpriteGrid.setPosition(0, 0);
        PlayerController.hearts = 2;

        PlayerController.startDeath();
        assertEquals(6, PlayerController.state);
        // Eighteen updates end the death: a heart is lost, he stands again in state 0, and
        // invulnerableTimer is set to 30, which makes the next startDeath do nothing.
        for (int i = 0; i < 18; i++) {
            PlayerController.update();
        }
        assertEquals(1, PlayerController.hearts);
        assertEquals(0, PlayerController.state);
        assertEquals(30, PlayerController.invulnerableTimer);
        PlayerController.startDeath();
        assertEquals(0, PlayerController.state);

        // animations[0] now counts its draws; of the two drawHud calls at timers 30 and 29,
        // exactly one must draw it.
        final int[] drawn = new int[1];
        PlayerController.animations[0] = new SpriteAnimation(0) {
            public void draw(int x, int y) {
                drawn[0]++;
            }
        };
        PlatformGame.rocketIcon = PlatformGame.gunIcon = PlatformGame.ammoIcon = PlatformGame.heartIcon = new SpriteAnimation(0);
        PlatformGame.ammoIcon.playing = false;
        PlayerController.drawHud();
        PlayerController.invulnerableTimer = 29;
        PlayerController.drawHud();
        assertEquals(1, drawn[0]);

        PlayerController.invulnerableTimer = 0;
        PlayerController.startDeath();
        for (int i = 0; i < 18; i++) {
            PlayerController.update();
        }
        assertEquals(0, PlayerController.hearts);
        assertEquals(255, PlayerController.state);
    }

    @Test
    public void pickUpsAddHeartsAndAmmoUpToThree() {
        block(0, 0, 120, 390, 10);
        SpriteGrid.setPosition(0, 0);
        PlayerController.hearts = 2;
        // Both pickups overlap the player's box at (20, 98): kind 0 adds a heart and kind 1 adds
        // ammo.
        for (int kind = 0; kind < 2; kind++) {
            Effect pickUp = new Effect();
            pickUp.kind = kind;
            pickUp.bounds = new Tile(25, 100, 8, 8);
            SpriteGrid.pickups.addElement(pickUp);
        }

        PlayerController.update();
        assertEquals(3, PlayerController.hearts);
        // Ammo already at 3 stays there, yet ammoTaken still counts the pickup.
        assertEquals(3, PlayerController.ammo);
        assertEquals(1, PlatformGame.heartsTaken);
        assertEquals(1, PlatformGame.ammoTaken);
        assertEquals(1, ((Effect) SpriteGrid.pickups.elementAt(0)).taken);
    }
}
