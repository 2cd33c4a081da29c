/*
 * Opens Help from the main menu and checks that its text spans more than a page, that the right
 * soft key pages down and key 2 back, and that the left soft key leaves.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HelpTest {
    @BeforeClass
    public static void start() {
        Phone.start();
    }

    @Test
    public void helpShowsTheWrappedTextAndPages() {
        Phone.select(2);
        Phone.waitForState(15);
        assertTrue(GameMenuCanvas.totalLines > GameMenuCanvas.linesPerPage);
        assertTrue(GameMenuCanvas.helpLines[0].startsWith("Clear each"));

        Phone.tap(Phone.SOFT_RIGHT);
        // One page down sets the offset to exactly linesPerPage, and key 2 from there returns it
        // to 0.
        assertEquals(GameMenuCanvas.linesPerPage, GameMenuCanvas.scrollOffset);
        Phone.tap(Canvas.KEY_NUM2);
        assertEquals(0, GameMenuCanvas.scrollOffset);

        Phone.tap(Phone.SOFT_LEFT);
        Phone.waitForState(3);
    }
}
