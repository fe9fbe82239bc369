/*
 * Timer task that asks the display to flash its backlight for 1 ms each run; the midlet argument
 * is not kept.
 */
package BrameRel;

import java.util.TimerTask;

import javax.microedition.lcdui.Display;

final class FlashBacklightTask extends TimerTask
{
    private Display display;

    public FlashBacklightTask(final BrameRel_2 midlet, final Display display) {
        this.display = display;
    }

    public final void run() {
        this.display.flashBacklight(1);
    }
}
