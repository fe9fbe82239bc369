package BrameRel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class LaunchTest {

    @Test
    public void showsTheRulesThenTheSplashThenTheMenu() throws Exception {
        final GameHost host = new GameHost();
        assertSame(host.game, Display.getDisplay(host.midlet).getCurrent());
        final int frames = host.getInt("frameCount");
        host.await("the canvas thread to paint", () -> host.getInt("frameCount") > frames);

        host.onHost(() -> {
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
            String[] buttons = {"splashImage", "_irImageData5", "splashImageS", "splashImageF", "splashImageE"};
            for (int i = 0; i < 5; i++) {
                assertEquals(buttons[i], GameHost.pixel(((Image[]) host.get(buttons[i]))[0], 100, 30), host.pixel(240, 485 + 60 * i));
            }
            assertEquals(GameHost.pixel(((Image[]) host.get("soundImage"))[0], 25, 25), host.pixel(455, 25));
            assertNotEquals("the bouncing figure", GameHost.pixel((Image) host.get("bg"), 240, 375), host.pixel(240, 375));
        });
    }
}
