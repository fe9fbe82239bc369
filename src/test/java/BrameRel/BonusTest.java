/*
 * Checks what each special step kind does when the falling player lands on it, or, for kind 2,
 * when he meets it while rising, by reading and writing the game canvas's private fields through
 * GameHost. Each test runs inside onHost, so the host paints no frame of its own and the only
 * frames are those frames() paints. Before each landing, stepUnderPlayer clears every other step
 * and zeroes scrolling, boostTime and bullet_speed, so a change in a field can be tied to the one
 * step just landed on.
 */
package BrameRel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class BonusTest {

    private GameHost host;

    @Before
    public void start() throws Exception {
        host = new GameHost();
        // Every test begins in play, because the touch lands on the menu's Play button.
        host.onHost(() -> host.play());
    }

    /** Lands the falling player on a step of this kind, for one frame. */
    private Sprite land(int kind) {
        // stepUnderPlayer sets jump to 1, so the player is moving down onto the new step and one
        // frame is enough for the landing.
        Sprite step = host.stepUnderPlayer(kind);
        host.frames(1);
        return step;
    }

    @Test
    public void rocketShieldSpringAndCapArePickedUpFromTheirSteps() throws Exception {
        host.onHost(() -> {
            Sprite rocket = land(1);
            // A kind of 0 afterwards shows that the step was used up and is now plain.
            assertEquals(0, rocket.kind);
            // The bullet_speed and jump values are read one frame after the landing.
            host.frames(1);
            assertEquals(99, host.getInt("bullet_speed"));
            assertEquals(-18, host.getInt("jump"));

            land(3);
            assertEquals(200, host.getInt("shield_time"));

            land(11);
            assertEquals(20, host.getInt("boostTime"));
            assertEquals(5, host.getInt("spr_gen_time"));
            land(0);
            assertEquals(4, host.getInt("spr_gen_time"));

            land(12);
            // 7 % 5 is 2, the value flag_cap must hold.
            assertEquals(7 % 5, host.getInt("flag_cap"));
        });
    }

    @Test
    public void fruitIsWorthFiftyToTwoHundredWithAFloatingLabel() throws Exception {
        host.onHost(() -> {
            Sprite[] labels = (Sprite[]) host.get("_points");
            for (int kind = 4; kind <= 7; kind++) {
                int before = host.score();
                Sprite fruit = land(kind);
                // Worked: kind 4 adds 10 + 50 = 60 and kind 7 adds 10 + 200 = 210; the 10 is what
                // any step landing scores, as PlayTest checks.
                assertEquals(10 + 50 * (kind - 3), host.score() - before);
                assertEquals(0, fruit.kind);
                boolean shown = false;
                for (int i = 0; i < labels.length; i++) {
                    // A label counts as shown once its y is above -100, where unused labels sit;
                    // its image is kind % 4, so 0 for kind 4 up to 3 for kind 7.
                    shown |= labels[i].y > -100 && labels[i].imageIndex == kind % 4;
                }
                assertTrue("label for kind " + kind, shown);
            }
        });
    }

    @Test
    public void theUmbrellaCostsALifeOnlyWithoutShieldOrRocket() throws Exception {
        host.onHost(() -> {
            Sprite umbrella = host.stepUnderPlayer(2);
            // A negative jump means the player is rising into the step; with shield_time set,
            // lives must stay at 2, the count Play starts with.
            host.set("shield_time", 200);
            host.set("jump", -5);
            host.frames(1);
            assertEquals(2, host.getInt("lives"));

            umbrella = host.stepUnderPlayer(2);
            host.set("bullet_speed", 100);
            host.set("jump", -5);
            host.frames(1);
            assertEquals(2, host.getInt("lives"));

            umbrella = host.stepUnderPlayer(2);
            host.set("shield_time", 0);
            host.set("jump", -5);
            host.frames(1);
            // Without the shield, the hit takes a life and changes the step's kind to 50.
            assertEquals(1, host.getInt("lives"));
            assertEquals(50, umbrella.kind);

            int before = host.score();
            // Landing on the same step from above then scores 10 + 150 and makes it plain.
            umbrella = land(2);
            assertEquals(10 + 150, host.score() - before);
            assertEquals(0, umbrella.kind);
        });
    }

    @Test
    public void umbrellasMovingAndWavingStepsMoveAndBreakingStepsBreak() throws Exception {
        host.onHost(() -> {
            host.stepUnderPlayer(0);
            Sprite[] steps = (Sprite[]) host.get("_platforms");
            Sprite umbrella = steps[1], moving = steps[2], waving = steps[3];
            // set() also puts baseX and waveY at the new place, so any later change in them comes
            // from play.
            umbrella.set(100, 300, 100, 20, 0, 2);
            moving.set(100, 400, 100, 20, 0, 8);
            waving.set(100, 500, 100, 20, 0, 9);
            // At x 400 the player is away from the three steps, which span x 100 to 200.
            host.player().x = 400;
            host.frames(1);
            // The values are taken after one frame, so the check compares two frames of play
            // rather than what set() gave.
            int[] from = {umbrella.baseX, moving.x, waving.waveY};
            host.frames(1);
            assertNotEquals(from[0], umbrella.baseX);
            assertNotEquals(from[1], moving.x);
            assertNotEquals(from[2], waving.waveY);
            host.player().x = 96;

            Sprite breaking = land(10);
            // One frame after the landing the step is below the 800-pixel screen, and the next
            // frame recycles it above the top.
            assertTrue(breaking.y > 800);
            host.frames(1);
            assertTrue(breaking.y < 0);
        });
    }
}
