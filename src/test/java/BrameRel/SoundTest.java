/*
 * Checks the two players and the sound toggles. The tune plays during play and gives way to the
 * game-over player. KEY_STAR, key -7 and the icon switch swapSound, and KEY_POUND stops the tune.
 */
package BrameRel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;

public class SoundTest {

    private GameHost host;

    @Before
    public void start() throws Exception {
        host = new GameHost();
    }

    @Test
    public void theTunePlaysDuringPlayAndTheGameOverTuneAtGameOver() throws Exception {
        host.onHost(() -> host.fly());
        host.await("the tune", () -> host.tune() == Player.STARTED);
        host.onHost(() -> {
            host.set("lives", 0);
            host.fall();
            assertEquals(2, host.game.state);
            // Game over starts gameOver[0] and stops the tune.
            assertEquals(Player.STARTED, ((Player[]) host.get("gameOver"))[0].getState());
            assertNotEquals(Player.STARTED, host.tune());
        });
    }

    @Test
    public void starMinusSevenAndTheIconToggleSoundAndHashStopsTheTune() throws Exception {
        host.onHost(() -> {
            host.game.keyPressed(Canvas.KEY_STAR);
            // On the menu, KEY_STAR sets swapSound to 1, and the icon at (470, 10) sets it back to
            // 0.
            assertEquals(1, host.getInt("swapSound"));
            host.touch(470, 10);
            assertEquals(0, host.getInt("swapSound"));
            host.fly();
        });
        host.await("the tune", () -> host.tune() == Player.STARTED);
        host.onHost(() -> {
            host.game.keyPressed(-7);
            // After key -7 and one frame the tune is stopped; the touch at (460, 780) brings
            // swapSound back to 0, and the tune then starts again.
            host.frames(1);
            assertNotEquals(Player.STARTED, host.tune());
            host.touch(460, 780);
            assertEquals(0, host.getInt("swapSound"));
        });
        host.await("the tune", () -> host.tune() == Player.STARTED);
        host.onHost(() -> {
            host.game.keyPressed(Canvas.KEY_POUND);
            assertNotEquals(Player.STARTED, host.tune());
        });
    }
}
