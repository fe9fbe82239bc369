/*
 * Checks the main menu: key selection over five entries with wrap-around, touch highlight and
 * open, the help and about screens with their back paths, exit, and that destroying the MIDlet
 * stops both sound players.
 */
package BrameRel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest {

    private GameHost host;

    @Before
    public void start() throws Exception {
        host = new GameHost();
    }

    private int selected() {
        return host.getInt("menuSelection");
    }

    @Test
    public void upAndDownWrapTheSelectionAndFireOpensIt() throws Exception {
        host.onHost(() -> {
            host.key(Canvas.UP);
            // The selection starts at 1, so UP wraps to 5.
            assertEquals(5, selected());
            host.key(Canvas.DOWN);
            assertEquals(1, selected());
            host.key(Canvas.UP);
            assertEquals(5, selected());
            host.key(Canvas.UP);
            host.key(Canvas.UP);
            host.key(Canvas.UP);
            // From 5, three UPs give 4, 3, then 2.
            assertEquals(2, selected());
            host.key(Canvas.FIRE);
            // Entry 2 opens state 3, the same screen the button at y 545 opens.
            assertEquals(3, host.game.state);
        });
    }

    @Test
    public void aTouchHighlightsOnPressAndOpensOnRelease() throws Exception {
        host.onHost(() -> {
            host.game.pointerPressed(240, 485);
            host.frames(1);
            // Element 1 of splashImage is the highlighted Play button, drawn while the pointer is
            // down.
            Image selected = ((Image[]) host.get("splashImage"))[1];
            assertEquals(GameHost.pixel(selected, 100, 30), host.pixel(240, 485));
            host.game.pointerReleased(240, 485);
            // Releasing over the same button starts play.
            assertEquals(1, host.game.state);
        });
    }

    @Test
    public void helpAndAboutAreLeftByFireOrATouchOnBack() throws Exception {
        host.onHost(() -> {
            // y 605 is the third button and opens state 6; y 665 is the fourth and opens state 5.
            host.touch(240, 605);
            assertEquals(6, host.game.state);
            host.key(Canvas.FIRE);
            assertEquals(0, host.game.state);
            host.touch(240, 665);
            assertEquals(5, host.game.state);
            host.frames(1);
            // (240, 760) is the back position on this screen, as on game over.
            host.touch(240, 760);
            assertEquals(0, host.game.state);
        });
    }

    @Test
    public void exitEndsTheMidlet() throws Exception {
        host.onHost(() -> host.touch(240, 725));
        // After exit, the current MIDlet is no longer this one.
        assertNotSame(host.midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void theHostsDestroyStopsBothPlayers() throws Exception {
        host.onHost(() -> host.fly());
        // The tune starts asynchronously, so the test waits for it.
        host.await("the tune", () -> host.tune() == Player.STARTED);
        MIDletBridge.getMIDletAccess(host.midlet).destroyApp(true);
        assertTrue(host.tune() != Player.STARTED);
        // gameOver is an array of players; element 0 is the one checked.
        assertTrue(((Player[]) host.get("gameOver"))[0].getState() != Player.STARTED);
    }
}
