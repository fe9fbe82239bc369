package BrameRel;

import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.media.MediaException;
import javax.microedition.midlet.MIDlet;

public class BrameRel_2 extends MIDlet {

 private GameCanvas gameCanvas;
 private boolean started;
 private Timer timer;

 /**
  * Any exception here is swallowed, so a failure while starting leaves the MIDlet showing whatever
  * was current.
  */
 protected void startApp() {
 try {
         //Backlight Flashing
         timer = new Timer();
         FlashBacklightTask flashBacklightTask = new FlashBacklightTask(this, Display.getDisplay(this));
         // This runs on every startApp call, resumes included; pauseApp and destroyApp cancel the Timer.
         // The first flash comes after 1 s, then one every 2 s.
         timer.schedule(flashBacklightTask, 1000L, 2000L);
         //BackLight Flashing ends
     
     if (!started) {
         gameCanvas = new GameCanvas(this);
         Display.getDisplay(this).setCurrent(gameCanvas);
         new Thread(gameCanvas).start();

         // Set only after the canvas is shown and its thread started, so a resume reuses the
         // running game instead of building a second one.
         started = true;
      } else {
         // a paused game stays paused on resume
         if (gameCanvas.state == 8) {
             gameCanvas.state = 8;
         }
      }
    } catch (Exception e) {}
      
 }

 protected void pauseApp() {
 try {
     timer.cancel();
     // If pause arrives before the canvas exists, the exception is swallowed and no state change
     // happens.
     gameCanvas.bgSong.stop();
     gameCanvas.gameOver[0].stop();
    
     // playing (1) switches to paused (8)
     if (gameCanvas.state == 1) {
         gameCanvas.state = 8;
        }
    } catch (Exception e) {}
  }

/**
 * Only MediaException is caught here, so other runtime exceptions still propagate.
 */
protected void destroyApp(boolean unconditional) {
try {
        timer.cancel();
        gameCanvas.gameOver[0].stop();
        gameCanvas.bgSong.stop();
      } catch (MediaException e) {
          e.printStackTrace();
      }
   }
}
