/*
 * Checks the start-up. The canvas is shown and painted by its own thread, the rules and splash
 * images follow in turn with splashCounter, and the menu draws its five buttons, the sound icon
 * and a figure. A second test counts the java.util.Timer threads that a start, a pause and a
 * destroy leave alive.
 */
package BrameRel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import java.util.HashSet;
import java.util.Set;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class LaunchTest {

    @Test
    public void showsTheRulesThenTheSplashThenTheMenu() throws Exception {
        final GameHost host = new GameHost();
        // The constructor has already waited for state 0, the menu.
        assertSame(host.game, Display.getDisplay(host.midlet).getCurrent());
        final int frames = host.getInt("frameCount");
        // frameCount grows only while the host paints the canvas on its own, outside onHost.
        host.await("the canvas thread to paint", () -> host.getInt("frameCount") > frames);

        host.onHost(() -> {
            // In state 9, splashCounter picks the image: 0 shows the rules, 60 the splash, and 99
            // leads on to the menu in one frame.
            host.game.state = 9;
            host.set("splashCounter", 0);
            host.frames(1);
            assertEquals(GameHost.pixel((Image) host.get("gameRules"), 240, 400), host.pixel(240, 400));
            host.set("splashCounter", 60);
            host.frames(1);
            assertEquals(GameHost.pixel((Image) host.get("img"), 240, 400), host.pixel(240, 400));
            host.set("splashCounter", 99);
            host.frames(1);
            assertEquals(0, host.game.state);

            host.frames(1);
            String[] buttons = {"splashImage", "scoreButtons", "splashImageS", "splashImageF", "splashImageE"};
            for (int i = 0; i < 5; i++) {
                // The buttons stand 60 pixels apart, at y 485, 545, 605, 665 and 725; pixel (100,
                // 30) of each normal image must appear at x 240 on its row.
                assertEquals(buttons[i], GameHost.pixel(((Image[]) host.get(buttons[i]))[0], 100, 30), host.pixel(240, 485 + 60 * i));
            }
            assertEquals(GameHost.pixel(((Image[]) host.get("soundImage"))[0], 25, 25), host.pixel(455, 25));
            // Something other than the background is drawn at (240, 375).
            assertNotEquals("the bouncing figure", GameHost.pixel((Image) host.get("bg"), 240, 375), host.pixel(240, 375));
        });
    }

    private static Set<Thread> timerThreads() {
        Set<Thread> timers = new HashSet<>(Thread.getAllStackTraces().keySet());
        // Keeps only the threads that back java.util.Timer objects.
        timers.removeIf(t -> !t.getClass().getName().equals("java.util.TimerThread"));
        return timers;
    }

    @Test
    public void eachStartRunsOneFlashTimerThatPauseAndDestroyEnd() throws Exception {
        final GameHost host = new GameHost();
        MIDletAccess access = MIDletBridge.getMIDletAccess(host.midlet);
        // Timers already running, from earlier hosts in the same JVM, are left out of the count.
        Set<Thread> before = timerThreads();
        for (int i = 0; i < 3; i++) {
            access.pauseApp();
            access.startApp();
        }
        final Set<Thread> started = timerThreads();
        started.removeAll(before);
        // Ended timers may take a moment to stop, so dead threads are dropped until exactly one
        // remains.
        host.await("one flash timer", () -> {
            started.removeIf(t -> !t.isAlive());
            return started.size() == 1;
        });
        access.destroyApp(true);
        host.await("no flash timer", () -> {
            started.removeIf(t -> !t.isAlive());
            return started.isEmpty();
        });
    }
}
