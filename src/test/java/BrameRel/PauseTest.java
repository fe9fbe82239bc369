/*
 * Checks pausing. The on-screen button, key -6, the host's pauseApp and the canvas being hidden
 * all lead to state 8. There the music stops and a two-entry choice resumes play or returns to the
 * menu. Every test flies, so no fall can end the game meanwhile.
 */
package BrameRel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class PauseTest {

    private GameHost host;

    @Before
    public void start() throws Exception {
        host = new GameHost();
        host.onHost(() -> host.fly());
    }

    @Test
    public void thePauseButtonPausesAndPlayResumes() throws Exception {
        host.onHost(() -> {
            // The pause button is at (30, 770); Play and Menu sit at (127, 482) and (373, 482).
            host.touch(30, 770);
            assertEquals(8, host.game.state);
            int score = host.score();
            // A frame painted while paused leaves the score unchanged.
            host.frames(1);
            host.touch(127, 482);
            assertEquals(1, host.game.state);
            assertEquals(score, host.score());
            host.touch(30, 770);
            host.touch(373, 482);
            assertEquals(0, host.game.state);
        });
    }

    @Test
    public void thePauseKeySelectsPlayAndTheSelectionWrapsToMenu() throws Exception {
        host.onHost(() -> {
            host.game.keyPressed(-6);
            assertEquals(8, host.game.state);
            // Key -6 pauses with entry 1, Play, selected.
            assertEquals(1, host.getInt("_ButtonSelector"));
            host.key(Canvas.UP);
            // With two entries, UP and DOWN each switch between 1 and 2, so from 1 either key
            // gives 2.
            assertEquals(2, host.getInt("_ButtonSelector"));
            host.key(Canvas.DOWN);
            assertEquals(1, host.getInt("_ButtonSelector"));
            host.key(Canvas.FIRE);
            assertEquals(1, host.game.state);
            host.game.keyPressed(-6);
            host.key(Canvas.DOWN);
            // DOWN from 1 wraps to 2, and FIRE on it returns to the menu.
            host.key(Canvas.FIRE);
            assertEquals(0, host.game.state);
        });
    }

    @Test
    public void theHostsPauseAndAHiddenCanvasPauseTheGameAndTheMusic() throws Exception {
        host.await("the tune", () -> host.tune() == Player.STARTED);
        MIDletBridge.getMIDletAccess(host.midlet).pauseApp();
        assertEquals(8, host.game.state);
        assertNotEquals(Player.STARTED, host.tune());

        host.onHost(() -> host.touch(127, 482));
        host.await("the tune", () -> host.tune() == Player.STARTED);
        // Showing another Displayable hides the canvas; the pause follows asynchronously, so it is
        // awaited.
        Display.getDisplay(host.midlet).setCurrent(new Form("call"));
        host.await("the pause", () -> host.game.state == 8);
        assertNotEquals(Player.STARTED, host.tune());
    }
}
