/*
 * Checks losing lives. A fall below the screen with lives left costs one and the player blinks. A
 * loss with lives at 0 shows game over, state 2, from which back or FIRE lead through state 4 to
 * the menu.
 */
package BrameRel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

public class LivesTest {

    private GameHost host;

    @Before
    public void start() throws Exception {
        host = new GameHost();
        host.onHost(() -> host.play());
    }

    @Test
    public void aFallCostsALifeAndThePlayerBlinks() throws Exception {
        host.onHost(() -> {
            host.fall();
            // Play starts with 2 lives, so the fall leaves 1.
            assertEquals(1, host.getInt("lives"));
            // The player is put back on the screen and play goes on in state 1.
            assertTrue(host.player().y < 800);
            assertEquals(1, host.game.state);
            host.frames(1);
            // elapsedTime below blinkSeconds means the blink is still running.
            assertTrue(host.getInt("elapsedTime") < host.getInt("blinkSeconds"));
        });
    }

    @Test
    public void withNoLifeLeftTheGameEndsAndBackScrollsToTheMenu() throws Exception {
        host.onHost(() -> {
            host.set("lives", 0);
            host.fall();
            assertEquals(2, host.game.state);
            host.touch(240, 760);
            assertEquals(4, host.game.state);
        });
        // State 4 reaches the menu only over frames the host paints itself, so the wait is outside
        // onHost.
        host.await("the menu", () -> host.game.state == 0);
    }

    @Test
    public void theLastLifeLostToTheUmbrellaEndsTheGameAndFireLeavesIt() throws Exception {
        host.onHost(() -> {
            host.set("lives", 0);
            host.stepUnderPlayer(2);
            // Rising into the kind 2 step costs the last life.
            host.set("jump", -5);
            host.frames(1);
            assertEquals(2, host.game.state);
            host.key(Canvas.FIRE);
            assertEquals(4, host.game.state);
        });
        host.await("the menu", () -> host.game.state == 0);
    }
}
