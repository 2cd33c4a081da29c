/*
 * Loads resources directly while the game's thread is stopped: images by name from a bank, every
 * stage's grid of blocks and enemies, the index map for mirrored sprites, and the wrapped help
 * text.
 */
import java.util.Hashtable;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class ResourcesTest {
    @BeforeClass
    public static void start() {
        Phone.start();
        // Stopped once, so the running game leaves alone the static level state that the tests
        // below rebuild.
        PlatformGame.gameCanvas.stopThread();
    }

    @Test
    public void imageBankFindsImagesByNameWithAndWithoutThePreloadBuffer() {
        ImageBank bank = new ImageBank("/r/res");
        assertEquals(30, bank.loadImage("mv").getWidth());
        assertNull(bank.loadImage("zz"));

        bank.setPreloadSize(37409);
        assertEquals(4, bank.loadImage("sh").getWidth());
        assertEquals(6, bank.loadImage("mv").getHeight());
        assertEquals(22, bank.loadImage("ge").getWidth());

        // With a preload size of 10, mv must still load at its full 30-pixel width.
        bank.setPreloadSize(10);
        assertEquals(30, bank.loadImage("mv").getWidth());
    }

    @Test
    public void everyStageLoadsWithAllEnemyTypesAndObjectKindsAcrossThem() {
        Hashtable kinds = new Hashtable();
        Hashtable types = new Hashtable();
        for (int stage = 1; stage <= 10; stage++) {
            PlatformGame.clearLevel();
            // Reset before each load, so that afterwards enemiesLeft counts only this stage's
            // enemies.
            PlatformGame.enemiesLeft = 0;
            new ResourceLoader(stage);
            assertEquals(14, PlayerController.animations.length);
            Hashtable enemies = new Hashtable();
            for (int i = 0; i < SpriteGrid.columns; i++) {
                for (int j = 0; j < SpriteGrid.rows; j++) {
                    // Layer 0 holds Walker objects, whose states are gathered as kinds; layer 1
                    // holds enemies.
                    for (int k = 0; k < SpriteGrid.cells[i][j][0].size(); k++) {
                        kinds.put(new Integer(((Walker) SpriteGrid.cells[i][j][0].elementAt(k)).state), "");
                    }
                    for (int k = 0; k < SpriteGrid.cells[i][j][1].size(); k++) {
                        Enemy enemy = (Enemy) SpriteGrid.cells[i][j][1].elementAt(k);
                        assertEquals(8, enemy.frames.length);
                        // An object can be filed in several cells, so a Hashtable keyed by the
                        // enemy counts each one once when compared with enemiesLeft.
                        enemies.put(enemy, "");
                        types.put(new Integer(enemy.type), "");
                    }
                }
            }
            assertTrue(PlatformGame.enemiesLeft > 0);
            assertEquals(PlatformGame.enemiesLeft, enemies.size());
        }
        assertEquals(5, types.size());
        int[] expected = { 0, 1, 2, 4, 5, 6, 7, 10 };
        for (int i = 0; i < expected.length; i++) {
            assertTrue("kind " + expected[i], kinds.containsKey(new Integer(expected[i])));
        }
    }

    @Test
    public void mirroredSpriteNamesResolveToTheirImage() {
        assertEquals(32, ResourceLoader.indexMap[39]);
        assertEquals(75, ResourceLoader.indexMap[74]);
        assertEquals(113, ResourceLoader.indexMap[109]);

        new ResourceLoader(1);
        assertTrue(PlayerController.animations[7].mirrored);
        assertFalse(PlayerController.animations[0].mirrored);
        // Animation 7 is mirrored, and its first frame is the very object in sprites[32], not a
        // separate image.
        assertSame(ResourceLoader.sprites[32], PlayerController.animations[7].frames[0]);
    }

    @Test
    public void helpWrapBreaksAWordLongerThanALineAndKeepsAnEmptyParagraph() {
        GameMenuCanvas.openHelp();
        String[] lines = GameMenuCanvas.helpLines;
        int divider = 0;
        // The first line starting with a dash must follow the blank line of the empty paragraph.
        while (!lines[divider].startsWith("-")) {
            divider++;
        }
        assertEquals("", lines[divider - 1]);
        assertEquals(GameMenuCanvas.charsPerLine, lines[divider].length());
        String dashes = "";
        // Each dash line fits charsPerLine, and joined together they rebuild the whole 40-dash
        // word.
        for (int i = divider; lines[i].startsWith("-"); i++) {
            assertTrue(lines[i].length() <= GameMenuCanvas.charsPerLine);
            dashes += lines[i];
        }
        assertEquals(40, dashes.length());
    }
}
