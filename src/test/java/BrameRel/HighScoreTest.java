/*
 * Checks that the best score is written to the record store only when it is beaten, survives a
 * MIDlet restart, and shows the in-play banner once. endWith and shownBest each do their work in
 * one onHost call. The wait for the menu happens outside it, because leaving game over takes
 * frames that only the host's own painting supplies.
 */
package BrameRel;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

public class HighScoreTest {

    private GameHost host;

    @Before
    public void start() throws Exception {
        host = new GameHost();
    }

    /** Plays a game that ends with this score, and leaves the game-over screen. */
    private void endWith(int score) throws Exception {
        host.onHost(() -> {
            host.play();
            // With lives at 0 the fall ends the game, state 2, with the score set here.
            host.set("_gameScore", score);
            host.set("lives", 0);
            host.fall();
            assertEquals(2, host.game.state);
            host.key(Canvas.FIRE);
        });
        host.await("the menu", () -> host.game.state == 0);
    }

    private int shownBest() throws Exception {
        final int[] best = new int[1];
        host.onHost(() -> {
            // The second menu button, at y 545, opens state 3, where topscore is read.
            host.touch(240, 545);
            assertEquals(3, host.game.state);
            best[0] = host.getInt("topscore");
            host.key(Canvas.FIRE);
        });
        return best[0];
    }

    @Test
    public void theBestScoreIsStoredShownAndKeptOverARestart() throws Exception {
        endWith(120);
        assertEquals(120, shownBest());
        // restart starts the MIDlet afresh, so 120 can only come back from the record store.
        host.restart();
        assertEquals(120, shownBest());
    }

    @Test
    public void aScoreIsStoredOnlyWhenItBeatsTheBest() throws Exception {
        endWith(120);
        endWith(50);
        assertEquals(120, shownBest());
        // One record after two games shows that the lower score, 50, wrote nothing.
        assertEquals(1, ((RecordStore) host.get("sharedpref")).getNumRecords());
        endWith(130);
        assertEquals(130, shownBest());
    }

    @Test
    public void beatingTheBestDuringPlayShowsTheBannerOnce() throws Exception {
        endWith(120);
        host.onHost(() -> {
            host.play();
            // Moving the step away keeps the player from landing and adding 10 to the score set
            // below.
            host.stepUnderPlayer(0).y = -1000;
            Sprite[] labels = (Sprite[]) host.get("_points");
            host.set("_gameScore", 120);
            host.frames(1);
            // Matching the best, 120, shows no banner: label 0 stays at -100.
            assertEquals(-100, labels[0].y);
            host.set("_gameScore", 130);
            host.frames(1);
            assertEquals(4, labels[0].imageIndex);
            assertEquals(1, host.getInt("highscoreShown"));
            host.frames(1);
            // A further frame puts up no second label.
            assertEquals(-100, labels[1].y);
        });
    }
}
