/*
 * Checks that keys, touches and the accelerometer move the player sideways, and that a phone whose
 * sensor API finds no accelerometer still starts a game.
 */
package BrameRel;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class SteeringTest {

    @Test
    public void keysTouchesAndTiltingSteerThePlayer() throws Exception {
        final GameHost host = new GameHost();
        host.onHost(() -> {
            host.play();
            host.stepUnderPlayer(0);
            Sprite player = host.player();
            player.x = 200;
            host.key(Canvas.LEFT);
            host.frames(1);
            // One frame after LEFT moves the player 4 pixels, and RIGHT brings him back to 200.
            assertEquals(196, player.x);
            host.key(Canvas.RIGHT);
            host.frames(1);
            assertEquals(200, player.x);

            host.touch(100, 400);
            // A touch on the left half sets moveDirection 1, and one on the right half sets 2.
            assertEquals(1, host.getInt("moveDirection"));
            host.touch(400, 400);
            assertEquals(2, host.getInt("moveDirection"));

            host.tilt.write("3 0 0\n".getBytes());
            host.tilt.flush();
            // No frame is painted inside onHost, so the move comes from the accelerometer thread
            // reading the line "3 0 0": x 3 takes the player from 200 to 194 and sets
            // moveDirection 1.
            host.await("the tilt", () -> player.x != 200);
            assertEquals(194, player.x);
            assertEquals(1, host.getInt("moveDirection"));
        });
    }

    @Test
    public void aPhoneWithTheSensorApiButNoAccelerometerStillStarts() throws Exception {
        // SensorManager returns no sensors while this property is "absent"; it is cleared before
        // any other host starts.
        System.setProperty("accelerometer", "absent");
        final GameHost host;
        try {
            host = new GameHost();
        } finally {
            System.clearProperty("accelerometer");
        }
        host.onHost(() -> {
            host.play();
            assertEquals(1, host.game.state);
        });
    }
}
