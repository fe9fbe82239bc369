package BrameRel;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * BrameRel_2 started as the phone starts it: in MicroEmulator, in-process and headless, on a 480 x 800
 * screen. The host paints the running canvas on its own; onHost holds it still.
 */
final class GameHost {

    BrameRel_2 midlet;
    GameCanvas game;
    Image screen;
    /** What the stand-in accelerometer reads, lines of "x y z". */
    PipedOutputStream tilt;

    GameHost() throws Exception {
        plugAccelerometer();
        // With the system class loader, the MIDlet's classes are the test's own, so the casts and
        // reflection below work on them.
        Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "480", "800", "BrameRel.BrameRel_2"});
        attach();
    }

    /** The host starts the MIDlet again, as after the phone is switched off and on. */
    void restart() throws Exception {
        // The restarted MIDlet opens a new sensor connection, which reads the new pipe.
        plugAccelerometer();
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        attach();
    }

    /** Gives the game's accelerometer its own standard input, away from the test runner's. */
    private void plugAccelerometer() throws IOException {
        tilt = new PipedOutputStream();
        System.setIn(new PipedInputStream(tilt));
    }

    private void attach() throws Exception {
        midlet = (BrameRel_2) MIDletBridge.getCurrentMIDlet();
        game = (GameCanvas) field(midlet, "gameCanvas", null);
        // Same size as the screen, so pixels read here match screen coordinates.
        screen = Image.createImage(480, 800);
        await("the menu", () -> game.state == 0);
    }

    interface Action {
        void run() throws Exception;
    }

    /** Runs the action on the host's event thread, where input arrives; no frame is painted meanwhile. */
    void onHost(final Action action) throws Exception {
        // A failure on the event thread is carried back and thrown here, so a failed assertion
        // fails the test.
        final Throwable[] failure = new Throwable[1];
        final CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(midlet).callSerially(() -> {
            try {
                action.run();
            } catch (Throwable t) {
                failure[0] = t;
            } finally {
                done.countDown();
            }
        });
        // callSerially only queues the action, so this waits until the action has run.
        done.await();
        if (failure[0] instanceof Exception) {
            throw (Exception) failure[0];
        } else if (failure[0] != null) {
            throw (Error) failure[0];
        }
    }

    void await(String what, BooleanSupplier done) throws InterruptedException {
        // Gives up after 20 seconds, so a condition that never holds fails the test.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(1);
        }
    }

    /** Paints n frames; each one moves the game on by a step. Inside onHost only. */
    void frames(int n) {
        Graphics g = screen.getGraphics();
        for (int i = 0; i < n; i++) {
            // Each paint call is one game frame, painted into the off-screen image instead of the
            // display.
            game.paint(g);
        }
    }

    int pixel(int x, int y) {
        return pixel(screen, x, y);
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // The mask drops alpha, so compared colours ignore transparency.
        return rgb[0] & 0xffffff;
    }

    void touch(int x, int y) {
        game.pointerPressed(x, y);
        // Both press and release, since menu items open on release.
        game.pointerReleased(x, y);
    }

    void key(int gameAction) {
        game.keyPressed(game.getKeyCode(gameAction));
    }

    /** The menu's Play button, touched. Inside onHost only. */
    void play() {
        touch(240, 485);
    }

    /** Starts a game on an endless rocket flight, which no fall ends. Inside onHost only. */
    void fly() {
        play();
        set("bullet_speed", Integer.MAX_VALUE);
    }

    /** Leaves one step, of the given kind, right under the falling player's feet. Inside onHost only. */
    Sprite stepUnderPlayer(int kind) {
        Sprite[] steps = (Sprite[]) get("_platforms");
        for (int i = 0; i < steps.length; i++) {
            // Every step goes to y -1000, off the screen, so steps[7] is the only one that can be
            // landed on.
            steps[i].y = -1000;
        }
        Sprite player = player();
        // The step spans x - 15 to x + 85, with its top at the player's feet. The floor goes to y
        // 900, below the screen. Scrolling, boost and rocket are off, and jump 1 makes him fall
        // onto the step.
        steps[7].set(player.x - 15, player.y + player.height, 100, 20, 0, kind);
        set("groundY", 900);
        set("scrollSpeed", 0);
        set("boostTime", 0);
        set("bullet_speed", 0);
        set("jump", 1);
        return steps[7];
    }

    /** Drops the player below the screen, with no step under him, for a frame. Inside onHost only. */
    void fall() {
        stepUnderPlayer(0).y = -1000;
        // At y 790 and falling 15, one frame carries him past the 800-pixel bottom.
        player().y = 790;
        set("jump", 15);
        frames(1);
    }

    int score() {
        return getInt("_gameScore");
    }

    /** The state of the background tune's player. */
    int tune() {
        return ((Player) get("bgSong")).getState();
    }

    Sprite player() {
        return (Sprite) get("_player");
    }

    Object get(String name) {
        return field(game, name, null);
    }

    int getInt(String name) {
        return ((Integer) get(name)).intValue();
    }

    void set(String name, Object value) {
        field(game, name, value);
    }

    /** Reads a private field, or writes it when a value is given. */
    static Object field(Object owner, String name, Object value) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            // A null value means read only, so a field cannot be set to null here.
            if (value != null) {
                f.set(owner, value);
            }
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            // Rethrown as an assertion failure so a misspelt field name fails the test.
            throw new AssertionError(e);
        }
    }
}
