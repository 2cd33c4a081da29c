/*
 * Picks the Exit item, then checks that the game set its destroying flag and that the emulator no
 * longer reports it as the current MIDlet.
 */
import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

public class ExitTest {
    @Test
    public void exitDestroysTheMidlet() {
        Phone.start();
        Phone.select(4);
        Phone.sleep(300);

        assertTrue(PlatformGame.destroying);
        assertNotSame(PlatformGame.instance, MIDletBridge.getCurrentMIDlet());
    }
}
