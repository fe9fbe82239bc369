/*
 * Checks play itself: jumping from step to step while the host paints on its own, the camera that
 * holds the player below a third of the screen, and that a step scores 10 once per trip down the
 * screen.
 */
package BrameRel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class PlayTest {

    private GameHost host;

    @Before
    public void start() throws Exception {
        host = new GameHost();
    }

    @Test
    public void thePlayerJumpsFromStepToStepAsTheWorldScrolls() throws Exception {
        host.onHost(() -> {
            host.play();
            Sprite player = host.player();
            host.stepUnderPlayer(0);
            Sprite[] steps = (Sprite[]) host.get("_platforms");
            for (int i = 0; i < steps.length; i++) {
                // The steps are stacked 150 pixels apart upward from the player's feet, all plain.
                steps[i].set(player.x - 15, player.y + player.height - 150 * i, 100, 20, 0, 0);
            }
        });
        // The wait runs outside onHost so the host paints frames; five landings at 10 each make
        // 50.
        host.await("five steps", () -> host.score() >= 50);
        host.await("a step to come back above the top", () -> host.getInt("platformsRecycled") > 0);
    }

    @Test
    public void theCameraPinsThePlayerBelowAThirdOfTheScreen() throws Exception {
        host.onHost(() -> {
            host.play();
            host.stepUnderPlayer(0);
            Sprite player = host.player();
            player.y = 280;
            host.set("jump", -20);
            host.frames(1);
            // 800 / 3 is 266.7, so the player is held at y 267 and the world scrolls by 19
            // instead.
            assertEquals(267, player.y);
            assertEquals(19, host.getInt("scrollSpeed"));
        });
    }

    @Test
    public void aStepScoresOnlyOnceAndAgainAfterItComesBack() throws Exception {
        host.onHost(() -> {
            host.play();
            Sprite step = host.stepUnderPlayer(0);
            host.frames(1);
            assertEquals(10, host.score());

            Sprite player = host.player();
            step.y = player.y + player.height;
            host.set("jump", 1);
            host.frames(1);
            // The bounce sets jump to -18 again, but the step's scored flag stops a second 10.
            assertEquals(-18, host.getInt("jump"));
            assertEquals(10, host.score());

            step.y = 801;
            host.frames(1);
            // Below 800 the step is recycled above the top, which resets its scored flag.
            assertTrue(step.y < 0);
            step.x = player.x - 15;
            step.y = player.y + player.height;
            // Setting kind to 0 makes this a plain landing, whatever kind the recycled step now
            // has.
            step.kind = 0;
            host.set("jump", 1);
            host.set("scrollSpeed", 0);
            host.frames(1);
            assertEquals(20, host.score());
        });
    }
}
