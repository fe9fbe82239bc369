/*
 * Runs a jumping game on a MIDP canvas. run requests a repaint every 40 ms, and paint both
 * advances the game through updateGame and draws it, so game time is counted in frames; the touch,
 * key and tilt handlers mostly set fields, such as state or moveDirection, that the next paint
 * reads. The int field state selects what paint draws and how each handler reacts. A pool of 100
 * platform sprites scrolls down, and each one leaving the bottom is reused above the topmost with
 * a new kind code picking its item or movement. The best score lives in a record store.
 */
package BrameRel;

import java.io.IOException;
import java.util.Random;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.sensor.Data;
import javax.microedition.sensor.DataListener;
import javax.microedition.sensor.SensorConnection;
import javax.microedition.sensor.SensorManager;

/**
 * Game layout uses the fixed 480 by 800 values held in _screenWidth and _screenHeight, while the
 * centered overlays (splash, boards, popups) use getWidth and getHeight, so both sizes matter on a
 * device whose canvas is not 480 by 800. The DataListener side only steers the player; the
 * Runnable side only drives repaints.
 */
public final class GameCanvas extends Canvas implements Runnable, DataListener {

    private MIDlet midlet;
    private Image img;
    private int _screenWidth;
    private int _screenHeight;

    private Image[] rocketImages;

    private Image rocketPower;

    private Image[] _playButtons;
    private Image[] _closedUmbrellaImage;

    private Image _closedUmbrellaImageCopy[];

    private Image shield;
    private Image shieldPower;

    private Sprite[] _platforms;
    private Sprite[] _points;

    /**
     * Velocity given on each bounce, in pixels per frame; negative is upward because y grows
     * downward. The bounce is set before the player moves in the same update, and gravity then
     * adds 1 per frame, so a bounce of -18 moves 18, 17, ... 1 px, about 171 px of climb before
     * the fall starts.
     */
    private int jumpSpeed = -18;

    private Image[] boyImages;
    private Image[] springImages;
    private Image[] fruitImages;
    private Image[] cloudImages;
    private Image springPower;

    private Image[] pointsImage;

    private Image gameoverMsgImage;

    private Image fonts;

    private Image[] soundImage;

    private Image[] backImage;

    private int startButtonY;
    private int scoreButtonY;
    private int helpButtonY;
    private Sprite _player;
    // remaining rocket flight frames
    private int bullet_speed = 0;
    /**
     * Current vertical velocity of the player, added to _player.y each update. Gravity raises it
     * by 1 per frame but only while it is below 15, so 15 px per frame is the fastest fall; paint
     * also picks the player's frame from this value.
     */
    private int jump = -15;
    // frames during which gravity is suspended after a spring bounce
    private int boostTime = 0;
    private int gravity = 1;
    /**
     * Y of the three stacked background copies, spaced bg.getWidth() apart; each moves down with
     * scrollSpeed and is moved above the others once it passes the bottom, so the sky seems
     * endless.
     */
    private int cbacky;
    private Image bg;
    private int bgError;
    /**
     * Top of the ground strip: 39 px above the logical bottom in the menu; during play it scrolls
     * down with the world and stops acting as a floor once it is below the screen.
     */
    private int groundY;
    private int py;
    /**
     * Pause screen highlight: 0 none, 1 the play button, 2 the back-to-menu button.
     */
    private int _ButtonSelector = 0;
    private int _gameScore = 0;
    private Sprite[] _clouds;
    private int numClouds = 4;
    private Random rand = new Random();
    /**
     * Store holding the best score; stays null if opening fails, and saveToRecord closes it and
     * assigns a newly opened store to this field.
     */
    private RecordStore sharedpref = null;
    /**
     * Read and written by paint, the input handlers and dataReceived; the meanings are listed
     * after the class, and states 10 and 11 make paint draw nothing at all.
     */
    int state;
    /**
     * Best score loaded when play or the score screen starts; updateGame compares it with
     * _gameScore to show the new-highscore banner once.
     */
    private int topscore = 0;
    public Player[] gameOver;
    public Player bgSong;
    private String url;
    private double roll;
    private Image[] treking;
    /**
     * Extra lives left: resetGame sets 2 and paint shows lives + 1 full hearts out of three, so
     * the game ends on the fall or umbrella hit that comes when this is already 0.
     */
    private int lives = 0;
    private int elapsedTime;
    /**
     * Seconds after a lost life during which the player blinks; elapsedTime is read from the
     * stopwatch that each loss restarts.
     */
    private int blinkSeconds = 5;
    private Image[] dead;
    /**
     * Hide counter after an umbrella hit: the hit sets 0, paint raises it on every third frame
     * while it is below 4, and at exactly 4 it jumps to 50; the player is drawn only above 4, so
     * it vanishes for about a dozen frames.
     */
    private int cf;
    private Image[] cap_swing;
    private Image boyUmbrella;

    /**
     * Step images by row: rows 0 and 1 hold the same three-frame step (rest, then two bent frames
     * picked by pressedFrame), rows 2, 3 and 4 a single frame for kinds 8, 9 and 10. A platform's
     * imageIndex selects the row.
     */
    private Image[] stepImage[];
    private int aboutButtonY;
    private Image[] _pauseButtons;
    /**
     * 1 while a touch is held on the pause button, so paint lays the selected image over it; the
     * next press elsewhere or the release clears it.
     */
    private int pd;

    /**
     * resetGame sets this to 20 and paint draws the player, shield and rocket only while it equals
     * 20.
     */
    private int flag_jk = 0;
    /**
     * Index 0 to 4 of the cap image the player wears, or 101 for none; a cap pickup in slot j sets
     * j % 5 and a life lost to an umbrella sets 101 again.
     */
    private int flag_cap = 0;
    /**
     * Slot of the last step the player's feet touched, drawn with pressedFrame; static, so the
     * value is shared by every instance of the canvas.
     */
    private static int pressedStep;
    /**
     * Frame and hold counter for the menu mascot above the start button; static like pressedStep.
     */
    private static int trekFrame;
    private static int trekTimer;

    private int pressedFrame;
    /**
     * Running y with which resetGame stacks the starting platforms upward from the logical bottom.
     */
    private int def = 240;
    /**
     * Spring charges left: the spring pickup sets 5, each landing while above 0 spends one and
     * grants a 20-frame boost, and paint draws spring frames while any remain and zeroes it
     * outside play.
     */
    private int spr_gen_time = 0;
    /**
     * Frames of umbrella immunity left; the shield pickup sets 200 (about 8 s at 25 frames a
     * second) and updateGame counts it down.
     */
    private int shield_time;
    private int platformsRecycled;
    private int recycleCounter;
    /**
     * Horizontal drift in play: 0 none, 1 left, 2 right, 4 px per frame; it stays set until
     * another tap, arrow key or tilt reading changes it.
     */
    private int moveDirection = 0;
    /**
     * Slot of the last platform landed on or whose umbrella hit the player; a lost life respawns
     * the player two player-heights above it.
     */
    private int currentPlatform;
    private int menuBaseY;

    /**
     * Stops the music and pauses a running game when the canvas is hidden
     */
    protected final void hideNotify() {
        // Any exception, such as a player left null by a failed load or a stop refused by the
        // player, is swallowed; only a game in progress is moved to the pause state, other states
        // are left as they are.
        try {

            bgSong.stop();
            gameOver[0].stop();
            if (state == 1) {
                state = 8;
            }
        } catch (Exception e) {
        }
    }

    /**
     * @param m the owning MIDlet
     */
    public GameCanvas(MIDlet m) {
        // Full screen mode is requested first so the canvas covers the whole display before the
        // fixed layout is built.
        setFullScreenMode(true);
        try {
            //Record Store
            this.sharedpref = RecordStore.openRecordStore(
                    "BrameRel", true);
        } catch (Exception e) {
        }

        this.midlet = m;

        // Logical size is fixed rather than read from getWidth and getHeight; platform, player and
        // button positions all derive from these two fields.
        _screenWidth = 480;
        _screenHeight = 800;
        loadImages();
        // Splash state: paint builds the sprite pools only on its 100th call, so _platforms,
        // _points and _player stay null until then.
        state = 9;

        // Gives getElapsedSeconds a base before the first life is lost; each loss restarts it.
        stopwatch.start();
        String wantedProperty = "microedition.sensor.version";

        // The sensor is used only when the platform reports a sensor API version and at least one
        // acceleration sensor of the user context exists; the first one found is opened.
        if (System.getProperty(wantedProperty) != null
                && SensorManager.findSensors("acceleration", "user").length > 0) {
            url = SensorManager.findSensors("acceleration", "user")[0].getUrl();

            SensorConnection connection;
            try {
                connection = (SensorConnection) Connector.open(url);
                // Registers this canvas with a buffer of one sample, so dataReceived gets each
                // reading as it arrives; an open failure is printed and the game runs without
                // tilt.
                connection.setDataListener(this, 1);
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
    }

    /**
     * Loads every image and both MIDI players inside one try block: the first resource that fails
     * stops the loading, leaves all later fields null and prints the exception.
     */
    private void loadImages() {
        try {
            treking = new Image[3];
            treking[0] = Image.createImage("/jokar-balling.png");
            treking[1] = Image.createImage("/jokar-balling0.png");
            treking[2] = Image.createImage("/jokar-balling1.png");

            gamePause = Image.createImage("/gamepaused.png");
            board = Image.createImage("/board.png");
            stepImage = new Image[5][];

            stepImage[0] = new Image[3];
            stepImage[1] = new Image[3];
            stepImage[2] = new Image[1];
            stepImage[3] = new Image[1];
            stepImage[4] = new Image[1];
            stepImage[0][0] = Image.createImage("/bigstep.png");
            stepImage[0][1] = Image.createImage("/bigstep1.png");
            stepImage[0][2] = Image.createImage("/bigstep2.png");
            stepImage[1][0] = Image.createImage("/bigstep.png");
            stepImage[1][1] = Image.createImage("/bigstep1.png");
            stepImage[1][2] = Image.createImage("/bigstep2.png");
            stepImage[2][0] = Image.createImage("/left2rightstep.png");
            stepImage[3][0] = Image.createImage("/smallstep.png");
            stepImage[4][0] = Image.createImage("/transtep.png");

            // Five cap images cap0 to cap4; a cap platform in slot j shows and grants cap j % 5.
            cap_swing = new Image[5];
            for (int i = 0; i < 5; i++) {
                cap_swing[i] = Image.createImage("/cap" + i + ".png");
            }

            boyUmbrella = Image.createImage("/boy_umbrella.png");
            openUmbrella = Image.createImage("/open_umbrella.png");
            bg = Image.createImage("/bg.png");
            img = Image.createImage("/splash.jpg");
            boyImages = new Image[4];
            boyImages[0] = Image.createImage("/boy1.png");
            boyImages[1] = Image.createImage("/boy2.png");
            boyImages[2] = Image.createImage("/boy3.png");
            boyImages[3] = Image.createImage("/boy4.png");

            springImages = new Image[4];
            springImages[0] = Image.createImage("/spring1.png");
            springImages[1] = Image.createImage("/spring2.png");
            springImages[2] = Image.createImage("/spring3.png");
            springImages[3] = Image.createImage("/spring4.png");

            gameRules = Image.createImage("/gameneeti.jpg");
            help = Image.createImage("/helpimg.png");
            about = Image.createImage("/aboutimg.png");
            rocketPower = Image.createImage("/rocketpow.png");
            rocketImages = new Image[2];
            rocketImages[0] = Image.createImage("/rocketani1.png");
            rocketImages[1] = Image.createImage("/rocketani2.png");
            dead = new Image[2];
            dead[0] = Image.createImage("/heartlive.png");
            dead[1] = Image.createImage("/heartdead.png");
            // Each closed-umbrella frame also gets an immutable copy via Image.createImage(Image);
            // paint draws the copy while the umbrella moves right and the original while it moves
            // left.
            _closedUmbrellaImage = new Image[2];
            _closedUmbrellaImageCopy = new Image[2];
            _closedUmbrellaImage[0] = Image.createImage("/close_umbrella.png");
            _closedUmbrellaImageCopy[0] = Image.createImage(_closedUmbrellaImage[0]);
            _closedUmbrellaImage[1] = Image.createImage("/close_umbrella.png");
            _closedUmbrellaImageCopy[1] = Image.createImage(_closedUmbrellaImage[1]);
            shield = Image.createImage("/shield.png");
            shieldPower = Image.createImage("/shieldpow.png");
            fruitImages = new Image[4];
            fruitImages[0] = Image.createImage("/fruit1.png");
            fruitImages[1] = Image.createImage("/fruit2.png");
            fruitImages[2] = Image.createImage("/fruit3.png");
            fruitImages[3] = Image.createImage("/fruit4.png");
            cloudImages = new Image[2];
            cloudImages[0] = Image.createImage("/cloud1.png");
            cloudImages[1] = Image.createImage("/cloud2.png");

            springPower = Image.createImage("/superspring.png");
            backImage = new Image[2];
            backImage[0] = Image.createImage("/back.png");
            backImage[1] = Image.createImage("/backselect.png");

            highscorePopup = Image.createImage("/highscorepopup.png");
            //Scores
            pointsImage = new Image[5];
            // Indices 0 to 3 match the points collectItem adds, (index + 1) * 50, so the label
            // shown agrees with the score given.
            pointsImage[0] = Image.createImage("/pt50.png");
            pointsImage[1] = Image.createImage("/pt100.png");
            pointsImage[2] = Image.createImage("/pt150.png");
            pointsImage[3] = Image.createImage("/pt200.png");
            //new highscore
            pointsImage[4] = Image.createImage("/newhighscore.png");
            gameoverMsgImage = Image.createImage("/gameoverpopup.png");
            fonts = Image.createImage("/fontstrip.png");
            //Images
            img1 = Image.createImage("/scoretitle.png");
            soundImage = new Image[2];
            soundImage[0] = Image.createImage("/soundon.png");
            soundImage[1] = Image.createImage("/soundoff.png");
            splashImage = new Image[2];
            splashImage[0] = Image.createImage("/start.png");

            splashImage[1] = Image.createImage("/startselect.png");
            scoreButtons = new Image[2];
            scoreButtons[0] = Image.createImage("/score.png");
            scoreButtons[1] = Image.createImage("/scoreselect.png");
            splashImageF = new Image[2];
            splashImageF[0] = Image.createImage("/aboutus.png");

            splashImageF[1] = Image.createImage("/aboutussel.png");
            splashImageS = new Image[2];
            splashImageS[0] = Image.createImage("/Help.png");
            splashImageS[1] = Image.createImage("/Helpsel.png");
            splashImageE = new Image[2];
            splashImageE[0] = Image.createImage("/exit.png");
            splashImageE[1] = Image.createImage("/exitselect.png");
            _pauseButtons = new Image[2];
            _pauseButtons[0] = Image.createImage("/pause.png");
            _pauseButtons[1] = Image.createImage("/pauseselect.png");

            _quitGameButtons = new Image[2];
            _quitGameButtons[0] = Image.createImage("/menu.png");
            _quitGameButtons[1] = Image.createImage("/menuselect.png");
            _playButtons = new Image[2];
            _playButtons[0] = Image.createImage("/playbt.png");
            _playButtons[1] = Image.createImage("/playbt0.png");
            // A one-slot array so gameover can close the player and store a fresh one in place.
            gameOver = new Player[1];
            gameOver[0] = Manager.createPlayer(getClass().getResourceAsStream("/gameover.mid"), "audio/midi");
            bgSong = Manager.createPlayer(getClass().getResourceAsStream("/bg.mid"), "audio/midi");
        } catch (Exception e) {
            System.out.println("_____eee_______" + e);
        }
    }

    /**
     * Builds fresh pools: 20 points labels parked at y -100, which every check treats as a free
     * slot, 4 clouds, 100 platforms and the player; resetGame then fills them. The pause screen's
     * menu button also calls this, which drops the running game and returns to state 0.
     */
    private void allocateSprites() {
        bullet_speed = 0;
        shield_time = 0;
        spr_gen_time = 0;

        _points = new Sprite[20];
        for (int i = 0; i < 20; i++) {
            _points[i] = new Sprite(-100, -100, 0, 0, 0, 0);
        }

        _clouds = new Sprite[numClouds];
        for (int i = 0; i < numClouds; i++) {
            _clouds[i] = new Sprite(0, 0, 0, 0, 0, 0);
        }

        _platforms = new Sprite[100];
        for (int i = 0; i < 100; i++) {
            _platforms[i] = new Sprite(0, 0, 0, 0, 0, 0);
        }

        _player = new Sprite(0, 0, 0, 0, 0, 0);
        resetGame();
    }

    /**
     * Returns the counters to their start values, lays out the clouds and the 100 starting
     * platforms, puts the player near the bottom and the menu buttons in their resting places, and
     * sets state 0. Both topscore and _gameScore are zeroed; topscore is reloaded from the store
     * when play starts.
     */
    private void resetGame() {
        pressedFrame = 0;
        flag_cap = 101;
        pressedStep = 0;
        def = _screenHeight;
        recycleCounter = 20;
        lives = 2;
        flag_jk = 20;
        cf = 50;
        state = 0;
        try {
            highscoreShown = 0;
            topscore = 0;
            _gameScore = 0;
        } catch (Exception e) {
        }

        // Only true if this runs before allocateSprites; allocateSprites then calls resetGame
        // again, and the rest of this call repeats the same setup on the new arrays.
        if (_points == null) {
            allocateSprites();
        }

        // _screenHeight is fixed at 800, so this branch is always taken and the landing probe is
        // 20 by 20.
        if (_screenHeight > 500) {
            jumpSpeed = -18;
            _platformWidth = 20;
            _platformHeight = 20;
        }

        for (int i = 0; i < 20; i++) {
            _points[i].set(-100, -100, 0, 0, 0, 0);
        }

        for (int i = 0; i < numClouds; i++) {
            // Even clouds start at the left edge and odd ones flush with the right edge, each 200
            // px higher than the one before: y -200, -400, -600 and -800 for the four clouds.
            int x = (i % 2) * (_screenWidth - cloudImages[i % 2].getWidth());
            int y = -200 * (i + 1);
            int imageIndex = i % 2;
            _clouds[i].set(x, y, 0, 0, imageIndex, 0);
        }

        int platformY;
        rndCount = 0;

        // def starts at the screen height and drops by each gap, so slot 0 is the lowest platform
        // and every later slot is higher.
        for (int i = 0; i < 100; i++) {
            int platformX = 0;

            // Platforms whose gap is taken while def is still positive sit at x = _screenWidth,
            // just past the right edge of the 480 px layout; only those starting farther up get a
            // random x within the screen.
            if (def > 0) {
                platformX = _screenWidth;
            } else {
                platformX = Math.abs(rand.nextInt()) % (_screenWidth - stepImage[1][0].getWidth());
            }

            // rand.nextInt(3) gives 0 to 2, so the gap is three step heights plus 0 to 2 px; a 30
            // px step gives gaps of 90 to 92.
            int platformGap = Math.abs(rand.nextInt(3) % 30 + (3 * stepImage[0][0].getHeight()));
            def -= platformGap;
            platformY = def;

            rndCount++;

            int platformIndex = 0;
            int rnd = 0;

            // rnd % 15 picks the kind; remainders 2, 13 and 14, and any gated case whose count
            // test fails, keep 0, a bare step. rndCount reaches only 100 here, so the tests above
            // 110, 220 and 330 never pass and kinds 2, 3, 8, 9 and 10 appear only among recycled
            // platforms.
            if ((rnd = Math.abs(rand.nextInt())) % 15 == 0) {
                platformIndex = 1;
            } else if (rnd % 15 == 1 && rndCount > 220) {
                platformIndex = 2;
            } else if (rnd % 15 == 3 && rndCount > 220) {
                platformIndex = 3;
            } else if (rnd % 15 == 4) {
                platformIndex = 4;
            } else if (rnd % 15 == 5) {
                platformIndex = 5;
            } else if (rnd % 15 == 6) {
                platformIndex = 6;
            } else if (rnd % 15 == 7) {
                platformIndex = 7;
            } else if (rnd % 15 == 8 && rndCount > 220) {
                platformIndex = 8;
            } else if (rnd % 15 == 9 && rndCount > 330) {
                platformIndex = 9;
            } else if (rnd % 15 == 10 && rndCount > 110) {
                platformIndex = 10;
            } else if (rnd % 15 == 11) {
                platformIndex = 11;
            } else if (rnd % 15 == 12) {
                platformIndex = 12;
            }

            // Kinds 8, 9 and 10 use step rows 2, 3 and 4; every other kind gets row 1 when a fresh
            // random int is even and row 0 when it is odd, negative odd values included, since %
            // keeps the sign.
            if (platformIndex == 8) {
                _platforms[i].set(platformX, platformY, stepImage[2][0].getWidth(),
                        stepImage[2][0].getHeight(), 2, platformIndex);
            } else if (platformIndex == 9) {
                _platforms[i].set(platformX, platformY, stepImage[3][0].getWidth(),
                        stepImage[3][0].getHeight(), 3, platformIndex);
            } else if (platformIndex == 10) {
                _platforms[i].set(platformX, platformY, stepImage[4][0].getWidth(),
                        stepImage[4][0].getHeight(), 4, platformIndex);
            } else {
                if ((rand.nextInt()) % 2 == 0) {
                    _platforms[i].set(platformX, platformY, stepImage[1][0].getWidth(),
                            stepImage[1][0].getHeight(), 1, platformIndex);
                } else {
                    _platforms[i].set(platformX, platformY, stepImage[0][0].getWidth(),
                            stepImage[0][0].getHeight(), 0, platformIndex);
                }
            }

            // baseX starts at the step's x; an umbrella uses it as its own x, and a waving step
            // uses it as its downward offset.
            _platforms[i].baseX = platformX;
        }

        // Player starts a fifth of the way across (x 96) and 156 px above the logical bottom.
        _player.set(_screenWidth / 5, _screenHeight - 156,
                boyImages[0].getWidth(), boyImages[0].getHeight(), 0, 0);

        cbacky = 0;
        // The other two background copies sit one and two bg.getWidth() steps above the first,
        // which starts at the top.
        py = cbacky - bg.getWidth();
        bgError = py - bg.getWidth();
        groundY = _screenHeight - 39;

        // Buttons stack upward from exit at 800 - 117 + 12 = 695, one button height apart; with 60
        // px buttons about stands at 635, help at 575, score at 515 and start at 455.
        int btnH = splashImage[1].getHeight();
        startButtonY = _screenHeight - 117 - (btnH << 2) + 12;
        scoreButtonY = _screenHeight - 117 - (btnH * 3) + 12;
        helpButtonY = _screenHeight - 117 - (btnH << 1) + 12;
        aboutButtonY = _screenHeight - 117 - btnH + 12;
        exitButtonY = _screenHeight - 117 + 12;
        menuBaseY = 0;
        // Touch highlights are cleared so the menu reappears with no button drawn as pressed.
        exitPressed = 0;
        pauseButtonW = 0;
        scorePressed = 0;
        startP = 0;
    }

    /** Draws a number using the digit strip image **/
    private void drawNumber(Graphics g1, int Score, int xx, int yy) {
        // Draws the decimal digits of Score from a strip of ten glyphs, 0 to 9, side by side:
        // digit d is cut from x = d * width / 10 and glyph i goes to xx + i * (width - 20) / 10.
        // With a 200 px strip each glyph is 20 px wide and each next one starts 18 px on, so 123
        // covers xx to xx + 56.
        String temp = "" + Score;
        for (int i = 0; i < temp.length(); i++) {
            g1.drawRegion(fonts, ((temp.charAt(i) - 48) * fonts.getWidth()) / 10,
                    0, fonts.getWidth() / 10, fonts.getHeight(), 0,
                    xx + (i * (fonts.getWidth() - 20)) / 10, yy, 0);
        }
    }

    /**
     * Finds the y of the topmost platform (at most -20)
     */
    private int findTopmostObstacleY() {
        // Starting at -20 caps the result, so a recycled platform goes at least 120 px above the
        // screen top even when every other step is still on screen; the slot being recycled lies
        // below the screen and never wins.
        int highest = -20;
        for (int i = 0; i < 100; i++) {
            if (highest > _platforms[i].y) {
                highest = _platforms[i].y;
            }
        }

        return highest;
    }

    /**
     * Checks whether two rectangles overlap
     */
    private static boolean rectsIntersect(int r1x, int r1y, int r1w, int r1h,
            int r2x, int r2y, int r2w, int r2h) {
        // Strict comparisons: rectangles that only share an edge do not count, so one at x 0 with
        // width 10 and one starting at x 10 do not intersect.
        if (((r1x + r1w) > r2x) && ((r1y + r1h) > r2y)
                && ((r2x + r2w) > r1x) && ((r2y + r2h) > r1y)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the absolute value of an int
     */
    private static int absValue(int value) {
        // For Integer.MIN_VALUE the negation overflows back to itself, so that single input stays
        // negative.
        if (value < 0) {
            return -value;
        }
        return value;
    }

    /**
     * Runs one frame: the splash state only counts and draws; the scroll-back state moves the
     * scene up; any other state but pause calls updateGame first. It then draws background, menu
     * buttons, clouds, platforms, player, labels and hearts, and finally the overlay of the
     * current state, so every game step depends on a repaint arriving.
     */
    protected final void paint(Graphics g) {
        // States 10 and 11 leave the frame untouched and skip all updates.
        if (state == 10 || state == 11) {
        } else {
            // Counts paint calls up to 100 and then stays there; only the splash timing reads it.
            if (splashCounter != 100) {
                splashCounter++;
            }

            // Calls 1 to 44 show the rules image and later calls the splash image, both centered
            // on black; at 40 ms per repaint that is about 1.8 s and then 2.2 s. On the 100th call
            // the pools are built and the menu begins.
            if (state == 9) {
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, getWidth(), getHeight());
                if (splashCounter > 44) {
                    g.drawImage(img, getWidth() / 2, getHeight() / 2, Graphics.HCENTER
                            | Graphics.VCENTER);

                } else {
                    g.drawImage(gameRules, getWidth() / 2, getHeight() / 2, Graphics.HCENTER
                            | Graphics.VCENTER);
                }
                if (splashCounter > 99) {
                    allocateSprites();
                    state = 0;
                }
            } else {
                // Scroll down
                if (state == 4) {
                    // The whole scene, buttons, backgrounds, platforms and clouds, moves up 10 px
                    // per frame; cbacky starts at bg.getHeight(), so the slide lasts about
                    // bg.getHeight() / 10 frames before resetGame restores the normal menu.
                    startButtonY -= 10;
                    scoreButtonY -= 10;
                    helpButtonY -= 10;
                    aboutButtonY -= 10;
                    exitButtonY -= 10;
                    menuBaseY -= 10;
                    bgError -= 10;
                    py -= 10;
                    cbacky -= 10;
                    for (int i = 0; i < 100; i++) {
                        _platforms[i].y = _platforms[i].y - 10;
                    }
                    for (int i = 0; i < numClouds; i++) {
                        _clouds[i].y -= 10;
                    }
                    if (cbacky < 0) {
                        state = 0;
                        resetGame();
                    }
                } else {
                    // updateGame also runs in the menu, game over and info screens, which keeps
                    // the player bouncing on the ground behind the menu.
                    if (state != 8) {
                        updateGame();
                    }
                }

                // While paused the scene is skipped; the pause overlay below repaints the whole
                // screen instead.
                if (state != 8) {
                    // animFrame advances every fifth frame and drives the two-frame rocket and
                    // umbrella animations through animFrame % 2.
                    frameCount++;
                    if (frameCount % 5 == 0) {
                        animFrame++;
                    }
                    g.drawImage(bg, 0, bgError, 0);
                    g.drawImage(bg, 0, py, 0);
                    g.drawImage(bg, 0, cbacky, 0);
                    if (state == 0) {
                        // Frames 0 and 1 each hold for about six paints while trekTimer climbs
                        // past 5; the last frame shows for one paint before trekFrame wraps to 0.
                        g.drawImage(treking[trekFrame], _screenWidth / 2 - treking[trekFrame].getWidth() / 2, startButtonY - treking[trekFrame].getHeight() - 30, 0);
                        if (trekFrame < treking.length - 1) {
                            if (trekTimer > 5) {
                                trekFrame++;
                                trekTimer = 0;
                            }
                            trekTimer++;
                        } else {
                            trekFrame = 0;
                        }
                    }

                    // Menu buttons are drawn in every unpaused state; during play updateGame moves
                    // them down with the scroll until they pass the bottom.
                    g.drawImage(splashImage[startP],
                            _screenWidth / 2 - splashImage[startP].getWidth() / 2, startButtonY, 0);
                    g.drawImage(scoreButtons[scorePressed],
                            _screenWidth / 2 - scoreButtons[scorePressed].getWidth() / 2, scoreButtonY, 0);
                    g.drawImage(splashImageS[helpPressed],
                            _screenWidth / 2 - splashImageS[helpPressed].getWidth() / 2, helpButtonY, 0);
                    g.drawImage(splashImageF[aboutPressed],
                            _screenWidth / 2 - splashImageF[aboutPressed].getWidth() / 2, aboutButtonY, 0);
                    g.drawImage(splashImageE[exitPressed],
                            _screenWidth / 2 - splashImageE[exitPressed].getWidth() / 2, exitButtonY, 0);

                    // Keyboard highlight: the selected image is drawn again, 2 px higher, over the
                    // normal button.
                    switch (menuSelection) {
                        case 1:
                            g.drawImage(splashImage[1],
                                    _screenWidth / 2 - splashImage[1].getWidth() / 2, startButtonY - 2, 0);
                            break;
                        case 2:
                            g.drawImage(scoreButtons[1],
                                    _screenWidth / 2 - scoreButtons[1].getWidth() / 2, scoreButtonY - 2, 0);
                            break;
                        case 3:
                            g.drawImage(splashImageS[1],
                                    _screenWidth / 2 - splashImageS[1].getWidth() / 2, helpButtonY - 2, 0);
                            break;
                        case 4:
                            g.drawImage(splashImageF[1],
                                    _screenWidth / 2 - splashImageF[1].getWidth() / 2, aboutButtonY - 2, 0);
                            break;
                        case 5:
                            g.drawImage(splashImageE[1],
                                    _screenWidth / 2 - splashImageE[1].getWidth() / 2, exitButtonY - 2, 0);
                            break;
                        default:
                            break;
                    }
                    for (int i = 0; i < numClouds; i++) {
                        g.drawImage(cloudImages[_clouds[i].imageIndex % 2], _clouds[i].x, _clouds[i].y, 0);
                    }
                    // Platforms are drawn only in play and only when their y is below the top
                    // edge; movement of umbrellas and of kinds 8 and 9 also happens here, so it
                    // advances only for visible steps during play.
                    if (state == 1) {
                        for (int i = 0; i < 100; i++) {
                            if (_platforms[i].y > 0) {
                                // Fruit image index: kinds 4, 5, 6 and 7 give 0, 1, 2 and 3; i2
                                // centers the fruit on the step and i3 lifts it to sit on top.
                                int i1 = Math.abs(_platforms[i].kind - 4) % 4;
                                int i2 = (stepImage[_platforms[i].imageIndex][0].getWidth() - fruitImages[i1].getWidth()) / 2;
                                int i3 = fruitImages[i1].getHeight();

                                // A waving step: baseX moves by speed each drawn frame and waveY =
                                // y + baseX; speed turns to -1 once waveY passes y + 100 and to 1
                                // once it rises above y, so the step swings between y and about
                                // 100 px below it.
                                if (_platforms[i].kind == 9) {
                                    _platforms[i].baseX += _platforms[i].speed;
                                    _platforms[i].waveY = _platforms[i].y + _platforms[i].baseX;
                                    if (_platforms[i].waveY > _platforms[i].y + 100) {
                                        _platforms[i].speed = -1;
                                    }

                                    if (_platforms[i].waveY < _platforms[i].y) {
                                        _platforms[i].speed = 1;
                                    }
                                    // The last step touched shows pressedFrame, but only rows 0
                                    // and 1 have bent frames; the other rows keep frame 0.
                                    if (pressedStep == i) {
                                        if (_platforms[i].imageIndex == 0 || _platforms[i].imageIndex == 1) {
                                            g.drawImage(stepImage[_platforms[i].imageIndex][pressedFrame], _platforms[pressedStep].x, _platforms[pressedStep].waveY, 0);
                                        } else {
                                            g.drawImage(stepImage[_platforms[i].imageIndex][0], _platforms[pressedStep].x, _platforms[pressedStep].waveY, 0);
                                        }
                                    } else {
                                        g.drawImage(stepImage[_platforms[i].imageIndex][0], _platforms[i].x, _platforms[i].waveY, 0);
                                    }
                                } else {
                                    if (pressedStep == i) {
                                        if (_platforms[i].imageIndex == 0 || _platforms[i].imageIndex == 1) {
                                            g.drawImage(stepImage[_platforms[i].imageIndex][pressedFrame], _platforms[pressedStep].x, _platforms[pressedStep].y, 0);
                                        } else {
                                            g.drawImage(stepImage[_platforms[i].imageIndex][0], _platforms[pressedStep].x, _platforms[pressedStep].y, 0);
                                        }
                                    } else {
                                        g.drawImage(stepImage[_platforms[i].imageIndex][0], _platforms[i].x, _platforms[i].y, 0);
                                    }
                                }
                                if (_platforms[i].kind == 1) {
                                    g.drawImage(rocketPower, _platforms[i].x,
                                            _platforms[i].y - rocketPower.getHeight(), 0);
                                }
                                //umbrella
                                if (_platforms[i].kind == 2) {
                                    // The umbrella walks along its step: baseX reverses when it
                                    // passes the right end (step width minus umbrella width) or
                                    // the step's left edge, then moves by speed, and the umbrella
                                    // is drawn standing on the step at waveY.
                                    if (_platforms[i].baseX > _platforms[i].x + stepImage[_platforms[i].imageIndex][0].getWidth()
                                            - _closedUmbrellaImage[0].getWidth() || _platforms[i].baseX < _platforms[i].x) {
                                        _platforms[i].speed = -_platforms[i].speed;
                                    }
                                    _platforms[i].baseX += _platforms[i].speed;
                                    _platforms[i].waveY = _platforms[i].y - _closedUmbrellaImage[1].getHeight();

                                    if (_platforms[i].speed > 0) {
                                        g.drawImage(_closedUmbrellaImageCopy[animFrame % 2], _platforms[i].baseX, _platforms[i].waveY, 0);
                                    } else {
                                        g.drawImage(_closedUmbrellaImage[animFrame % 2], _platforms[i].baseX, _platforms[i].waveY, 0);
                                    }
                                }
                                //shield

                                if (_platforms[i].kind == 3) {
                                    g.drawImage(shieldPower, _platforms[i].x,
                                            _platforms[i].y - shieldPower.getHeight(), 0);
                                }

                                //fruit
                                if (_platforms[i].kind == 4) {
                                    g.drawImage(fruitImages[i1], _platforms[i].x + i2,
                                            _platforms[i].y - i3, 0);
                                }

                                if (_platforms[i].kind == 5) {
                                    g.drawImage(fruitImages[i1], _platforms[i].x + i2,
                                            _platforms[i].y - i3, 0);
                                }

                                if (_platforms[i].kind == 6) {
                                    g.drawImage(fruitImages[i1], _platforms[i].x + i2,
                                            _platforms[i].y - i3, 0);
                                }

                                if (_platforms[i].kind == 7) {
                                    g.drawImage(fruitImages[i1], _platforms[i].x + i2,
                                            _platforms[i].y - i3, 0);
                                }

                                //movingPlatform
                                if (_platforms[i].kind == 8) {
                                    // A moving step bounces between the screen edges: speed flips
                                    // once x passes the right limit (screen width minus step
                                    // width) or goes below 0.
                                    if (_platforms[i].x > _screenWidth - stepImage[_platforms[i].imageIndex][0].getWidth()
                                            || _platforms[i].x < 0) {
                                        _platforms[i].speed = -_platforms[i].speed;
                                    }
                                    _platforms[i].x += _platforms[i].speed;
                                }

                                if (_platforms[i].kind == 11) {
                                    int xcv = (stepImage[_platforms[i].imageIndex][0].getWidth() - springPower.getWidth()) / 2;
                                    g.drawImage(springPower, _platforms[i].x + xcv,
                                            _platforms[i].y - springPower.getHeight(), 0);
                                }

                                if (_platforms[i].kind == 12) {
                                    // Cap kind shows cap i % 5 at a fixed offset on the step; the
                                    // pickup test in updateGame uses the same offset and image.
                                    g.drawImage(cap_swing[i % 5], _platforms[i].x + 15,
                                            _platforms[i].y - 17, 0);
                                }
                                //cap worn by the player

                                if (flag_cap != 101) {
                                    // A second cap is drawn at an offset while the rocket flies.
                                    g.drawImage(cap_swing[flag_cap], _player.x + 3,
                                            _player.y + 14, 0);
                                    if (flag_jk == 20 && bullet_speed > 0) {
                                        g.drawImage(cap_swing[flag_cap], _player.x + 28,
                                                _player.y + 19, 0);
                                    }
                                }

                            }

                        }
                    }
                    if (flag_jk == 20) {
                        // Player drawing waits for cf to rise past 4 after an umbrella hit; at
                        // exactly 4 the else branch below sets 50, which shows the player from the
                        // next frame.
                        if (cf > 4) {

                            // During the rocket the shield is shifted 20 px right to center on the
                            // rocket image instead of the player image.
                            if (bullet_speed > 0 && shield_time > 0) {
                                g.drawImage(shield, _player.x - (shield.getWidth() - boyImages[0].getWidth()) / 2 + 20,
                                        _player.y - (shield.getHeight() - boyImages[0].getHeight()) / 2, 0);
                            } else {
                                if (shield_time > 0) {
                                    g.drawImage(shield, _player.x - (shield.getWidth() - boyImages[0].getWidth()) / 2,
                                            _player.y - (shield.getHeight() - boyImages[0].getHeight()) / 2, 0);
                                }
                            }

                            if (bullet_speed > 0) {
                                g.drawImage(rocketImages[animFrame % 2], _player.x, _player.y, 0);
                            } else {
                                // In the menu the player is drawn half its height higher,
                                // elsewhere a quarter of its height lower than its sprite y.
                                int dragda = 0;
                                if (state == 0) {
                                    dragda = -(boyImages[0].getHeight() / 2);
                                } else {
                                    dragda = boyImages[0].getHeight() / 4;
                                }
                                // With both extra lives intact the blink is disabled by using 100
                                // seconds; after a loss the stopwatch seconds are used, so
                                // blinking lasts until 5 s after the latest loss.
                                if (lives < 2) {
                                    elapsedTime = stopwatch.getElapsedSeconds();
                                } else {
                                    elapsedTime = 100;
                                }

                                // While scrolling back to the menu the player floats down under an
                                // open umbrella; in the menu itself no player is drawn, the mascot
                                // is shown instead.
                                if (state == 4) {
                                    g.drawImage(boyUmbrella, _player.x, _player.y + dragda, 0);
                                    g.drawImage(openUmbrella, _player.x + 5,
                                            _player.y + dragda - (boyImages[1].getHeight()) / 2 - 5, 0);
                                } else if (state == 0) {
                                } else {
                                    // Frame by velocity: -18 to -15 (just bounced) frame 0, since
                                    // bullet_speed is 0 here; -14 and -13 frame 1, the only range
                                    // that blinks; -12 and -11 frame 2; -10 to 4 frame 3; 5 and
                                    // faster falls frame 1. Spring frames replace them while
                                    // charges remain.
                                    if (jump < -14) {
                                        if (spr_gen_time > 0) {
                                            g.drawImage(springImages[bullet_speed % 2], _player.x, _player.y + dragda, 0);
                                        } else {
                                            g.drawImage(boyImages[bullet_speed % 2], _player.x, _player.y + dragda, 0);
                                        }
                                    } else if (jump < -12) {
                                        if (spr_gen_time > 0) {
                                            g.drawImage(springImages[1], _player.x, _player.y + dragda, 0);
                                        } else if (elapsedTime >= blinkSeconds) {
                                            g.drawImage(boyImages[1], _player.x, _player.y + dragda, 0);
                                        } else {
                                            // blink shortly after losing a life
                                            if (frameCount % 2 == 0) {
                                                g.drawImage(boyImages[1], _player.x, _player.y + dragda, 0);
                                            }
                                        }
                                    } else if (jump < -10) {
                                        if (spr_gen_time > 0) {
                                            g.drawImage(springImages[2], _player.x, _player.y + dragda, 0);
                                        } else {
                                            g.drawImage(boyImages[2], _player.x, _player.y + dragda, 0);
                                        }
                                    } else if (jump < 5) {
                                        if (spr_gen_time > 0) {
                                            g.drawImage(springImages[3], _player.x, _player.y + dragda, 0);
                                        } else {
                                            g.drawImage(boyImages[3], _player.x, _player.y + dragda, 0);
                                        }
                                    } else {
                                        if (spr_gen_time > 0) {
                                            g.drawImage(springImages[1], _player.x, _player.y + dragda, 0);
                                        } else {
                                            g.drawImage(boyImages[1], _player.x, _player.y + dragda, 0);
                                        }
                                    }
                                }
                            }
                        } else if (cf < 4) {
                            if (frameCount % 3 == 0) {
                                cf++;
                            }
                        } else {
                            cf = 50;
                        }
                    }

                    // Active labels (y above -100) are drawn with image imageIndex % 5; freed
                    // slots stay parked off screen.
                    for (int i = 0; i < 20; i++) {
                        if (_points[i].y > -100) {
                            g.drawImage(pointsImage[ _points[i].imageIndex % 5],
                                    _points[i].x, _points[i].y, 0);
                        }
                    }

                    if (state == 1) {
                        // Three heart slots: lives 2 shows three full hearts, 1 shows two full and
                        // one empty, 0 shows one full and two empty.
                        if (lives == 2) {
                            g.drawImage(dead[0], _screenWidth - dead[0].getWidth() * 3, 0, 0);
                            g.drawImage(dead[0],
                                    _screenWidth - (dead[0].getWidth() << 1), 0, 0);
                            g.drawImage(dead[0],
                                    _screenWidth - (dead[0].getWidth()), 0, 0);
                        }
                        if (lives == 1) {
                            g.drawImage(dead[0],
                                    _screenWidth - dead[0].getWidth() * 3, 0, 0);
                            g.drawImage(dead[0], _screenWidth - (dead[0].getWidth() << 1), 0, 0);
                            g.drawImage(dead[1],
                                    _screenWidth - (dead[0].getWidth()), 0, 0);

                        }
                        if (lives == 0) {
                            g.drawImage(dead[0],
                                    _screenWidth - dead[0].getWidth() * 3, 0, 0);
                            g.drawImage(dead[1],
                                    _screenWidth - (dead[0].getWidth() << 1), 0, 0);
                            g.drawImage(dead[1], _screenWidth - (dead[0].getWidth()), 0, 0);

                        }
                    }
                }

                if (state == 2) {
                    try {
                        // Background music is stopped on every game over frame.
                        bgSong.stop();
                    } catch (MediaException me1) {
                        me1.printStackTrace();
                    }

                    g.drawImage(bg, getWidth() / 2, getHeight() / 2, Graphics.HCENTER
                            | Graphics.VCENTER);

                    g.drawImage(board, getWidth() / 2, getHeight() / 2, Graphics.HCENTER
                            | Graphics.VCENTER);

                    g.drawImage(gameoverMsgImage, getWidth() / 2, getHeight() / 2 - 30,
                            Graphics.HCENTER | Graphics.VCENTER);

                    g.drawImage(backImage[backsel], (_screenWidth - backImage[backsel].getWidth()) / 2, getHeight() - backImage[backsel].getHeight()
                            - 10, 0);
                    // fonts.getWidth() / 20 is half a glyph, so the number starts half a glyph per
                    // digit left of center; three digits on a 200 px strip start 30 px left of
                    // center.
                    String iwv = _gameScore + "";
                    drawNumber(g, _gameScore, _screenWidth / 2 - fonts.getWidth() / 20 * iwv.length(),
                            _screenHeight / 2 + backImage[backsel].getHeight());
                }

                if (state == 3) {
                    g.drawImage(bg, 0, 0, 0);

                    g.drawImage(board, getWidth() / 2, getHeight() / 2, Graphics.HCENTER
                            | Graphics.VCENTER);

                    g.drawImage(highscorePopup, getWidth() / 2, getHeight() / 2 - 30,
                            Graphics.HCENTER | Graphics.VCENTER);
                    g.drawImage(backImage[backsel], (_screenWidth - backImage[backsel].getWidth()) / 2, getHeight() - backImage[backsel].getHeight()
                            - 10, 0);
                    String iwv = topscore + "";
                    drawNumber(g, topscore, _screenWidth / 2 - fonts.getWidth() / 20 * iwv.length(),
                            _screenHeight / 2 + backImage[backsel].getHeight());
                }
                // Score title and running score sit at the top left during play; in every other
                // state spring charges are dropped.
                if (state == 1) {
                    g.drawImage(img1, 0, 0, 0);
                    drawNumber(g, _gameScore, img1.getWidth(), 0);
                } else {
                    spr_gen_time = 0;
                }

                if (state == 1) {
                    // The sound icon sits bottom right in play and top right in the menu, matching
                    // the hotspots pointerReleased tests.
                    g.drawImage(soundImage[swapSound],
                            _screenWidth - soundImage[swapSound].getWidth(),
                            _screenHeight - soundImage[swapSound].getHeight(), 0);
                } else if (state == 0) {
                    g.drawImage(soundImage[swapSound],
                            _screenWidth - soundImage[swapSound].getWidth(),
                            0, 0);
                }
                if (state == 1) {
                    g.drawImage(_pauseButtons[0], 0, getHeight() - _pauseButtons[0].getHeight(), 0);
                    if (pd == 1) {
                        g.drawImage(_pauseButtons[1], 0, getHeight()
                                - _pauseButtons[0].getHeight(), 0);
                    }
                }

                if (state == 6) {
                    g.setColor(0xff00ff);
                    g.fillRect(0, 0, getWidth(), getHeight());
                    g.drawImage(bg, getWidth() / 2, getHeight() / 2, Graphics.HCENTER
                            | Graphics.VCENTER);

                    g.drawImage(board, getWidth() / 2, getHeight() / 2, Graphics.HCENTER
                            | Graphics.VCENTER);

                    g.drawImage(help, getWidth() / 2, getHeight() / 2 + 55,
                            Graphics.HCENTER | Graphics.VCENTER);
                    g.drawImage(backImage[backsel], (_screenWidth - backImage[backsel].getWidth()) / 2, getHeight() - backImage[backsel].getHeight()
                            - 10, 0);
                }
                if (state == 5) {

                    g.setColor(25, 0, 23);
                    g.fillRect(0, 0, getWidth(), getHeight());
                    g.drawImage(bg, getWidth() / 2, getHeight() / 2, Graphics.HCENTER
                            | Graphics.VCENTER);
                    g.drawImage(board, getWidth() / 2, getHeight() / 2, Graphics.HCENTER
                            | Graphics.VCENTER);
                    g.drawImage(about, getWidth() / 2, getHeight() / 2 + 55,
                            Graphics.HCENTER | Graphics.VCENTER);
                    g.drawImage(backImage[backsel], (_screenWidth - backImage[backsel].getWidth()) / 2, getHeight() - backImage[backsel].getHeight()
                            - 10, 0);
                }

                //paused
                if (state == 8) {
                    g.setColor(0xff00ff);
                    g.fillRect(0, 0, getWidth(), getHeight());
                    g.drawImage(bg, getWidth() / 2, getHeight() / 2, Graphics.HCENTER
                            | Graphics.VCENTER);

                    // Both players are stopped on every paused frame; updateGame starts the music
                    // again after play resumes with sound on.
                    try {
                        gameOver[0].stop();
                        bgSong.stop();
                    } catch (Exception exc) {
                    }
                    g.drawImage(board, getWidth() / 2, getHeight() / 2, Graphics.HCENTER
                            | Graphics.VCENTER);
                    g.drawImage(gamePause, getWidth() / 2, getHeight() / 2 - 30,
                            Graphics.HCENTER | Graphics.VCENTER);
                    String iwv = _gameScore + "";
                    drawNumber(g, _gameScore, _screenWidth / 2 - fonts.getWidth() / 20 * iwv.length(),
                            _screenHeight / 2 + backImage[backsel].getHeight());
                    // Play and menu buttons are placed left and right of center around the board's
                    // lower third; pointerPressed and pointerReleased test fixed offsets from the
                    // same anchor.
                    g.drawImage(_playButtons[0],
                            _screenWidth / 2 - board.getWidth() / 3 + 20,
                            getHeight() / 3 + board.getHeight() / 3 + 30, Graphics.HCENTER | Graphics.VCENTER);
                    g.drawImage(_quitGameButtons[0],
                            _screenWidth / 2 + board.getWidth() / 3,
                            getHeight() / 3 + board.getHeight() / 3 + 30, Graphics.HCENTER | Graphics.VCENTER);
                    switch (_ButtonSelector) {
                        case 1:
                            g.drawImage(_playButtons[1],
                                    _screenWidth / 2 - board.getWidth() / 3 + 20,
                                    getHeight() / 3 + board.getHeight() / 3 + 30, Graphics.HCENTER | Graphics.VCENTER);
                            break;
                        case 2:
                            g.drawImage(_quitGameButtons[1],
                                    _screenWidth / 2 + board.getWidth() / 3,
                                    getHeight() / 3 + board.getHeight() / 3 + 30, Graphics.HCENTER | Graphics.VCENTER);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Only updates highlight flags for the button under the touch, which paint then shows; the
     * action waits for pointerReleased, which tests the same rectangles again.
     */
    public final void pointerPressed(int pX, int pY) {
        // Touch input takes over from keyboard navigation, so the key highlight is cleared.
        menuSelection = 0;
        switch (state) {
            case 0: {
                // The touch is tested as a 2 by 2 box at the point, so a button counts as hit from
                // one pixel before its left and top edges up to one pixel inside its right and
                // bottom edges.
                if (rectsIntersect(_screenWidth / 2 - splashImage[startP].getWidth() / 2,
                        startButtonY,
                        splashImage[startP].getWidth(),
                        splashImage[startP].getHeight(),
                        pX, pY, 2, 2)) {
                    startP = 1;
                } else {
                    startP = 0;
                }
                if (rectsIntersect(_screenWidth / 2 - scoreButtons[scorePressed].getWidth() / 2,
                        scoreButtonY,
                        scoreButtons[scorePressed].getWidth(),
                        scoreButtons[0].getHeight(),
                        pX, pY, 2, 2)) {
                    scorePressed = 1;
                } else {
                    scorePressed = 0;
                }

                if (rectsIntersect(_screenWidth / 2 - splashImageS[helpPressed].getWidth() / 2,
                        helpButtonY,
                        splashImageS[helpPressed].getWidth(),
                        splashImageS[helpPressed].getHeight(),
                        pX, pY, 2, 2)) {
                    helpPressed = 1;
                } else {
                    helpPressed = 0;
                }
                //aboutus
                if (rectsIntersect(_screenWidth / 2 - splashImageF[aboutPressed].getWidth() / 2,
                        aboutButtonY,
                        splashImageF[aboutPressed].getWidth(),
                        splashImageF[aboutPressed].getHeight(),
                        pX, pY, 2, 2)) {
                    aboutPressed = 1;
                } else {
                    aboutPressed = 0;
                }

                //exit
                if (rectsIntersect(_screenWidth / 2 - splashImageE[0].getWidth() / 2,
                        exitButtonY,
                        splashImageE[0].getWidth(),
                        splashImageE[0].getHeight(),
                        pX, pY, 2, 2)) {
                    exitPressed = 1;
                } else {
                    exitPressed = 0;
                }
                break;
            }
            case 1: {
                // The pause highlight is cleared first, so a press that misses the button removes
                // it.
                pd = 0;
                if (pointInRect(pX, pY, 0, getHeight() - _pauseButtons[0].getHeight(),
                        _pauseButtons[0].getWidth(), _pauseButtons[0].getHeight())) {
                    pd = 1;
                }
                break;
            }
            case 2: {
                // Game over's back button is tested with a 5 by 5 box, a slightly larger touch
                // target than the menu buttons.
                if (rectsIntersect((_screenWidth - backImage[backsel].getWidth()) / 2, getHeight()
                        - backImage[backsel].getHeight() - 10,
                        backImage[backsel].getWidth(), backImage[backsel].getHeight(),
                        pX, pY, 5, 5)) {
                    backsel = 1;
                } else {
                    backsel = 0;
                }
                break;
            }
            case 3: {
                // The score screen uses a hit area 7 px shorter than the back image.
                if (rectsIntersect((_screenWidth - backImage[backsel].getWidth()) / 2,
                        getHeight() - backImage[backsel].getHeight() - 10,
                        backImage[backsel].getWidth(), backImage[backsel].getHeight() - 7, pX, pY, 5, 5)) {
                    backsel = 1;
                } else {
                    backsel = 0;
                }
                break;
            }

            case 5: {
                // Help and about only set the highlight here; backsel is cleared when the touch is
                // released.
                if (pointInRect(pX, pY, (_screenWidth - backImage[backsel].getWidth()) / 2,
                        getHeight() - backImage[backsel].getHeight() - 10,
                        backImage[backsel].getWidth(), backImage[backsel].getHeight())) {
                    backsel = 1;

                }
                break;
            }
            case 6: {
                if (pointInRect(pX, pY, (_screenWidth - backImage[backsel].getWidth()) / 2,
                        getHeight() - backImage[backsel].getHeight() - 10,
                        backImage[backsel].getWidth(), backImage[backsel].getHeight())) {
                    backsel = 1;
                }
                break;
            }
            case 8: {
                _ButtonSelector = 0;
                // Pause buttons are tested in order, so when both areas contained the point the
                // menu button would win the highlight.
                if (pointInRect(pX, pY,
                        _screenWidth / 2 - board.getWidth() / 3 - 20,
                        getHeight() / 3 + board.getHeight() / 3 + 5,
                        _playButtons[0].getWidth(), _playButtons[0].getHeight())) {
                    _ButtonSelector = 1;
                }
                if (pointInRect(pX, pY, _screenWidth / 2 + board.getWidth() / 3 - 25,
                        getHeight() / 3 + board.getHeight() / 3 + 5,
                        _quitGameButtons[0].getWidth(), _quitGameButtons[0].getHeight())) {
                    _ButtonSelector = 2;
                }
                break;
            }
        }
    }

    /**
     * Strict bounds: a point on any border of the rectangle does not count, and a rectangle of
     * width or height 0 or 1 contains no point.
     */
    private static boolean pointInRect(int pointX, int pointY,
            int xRect, int yRect, int wRect, int hRect) {
        if ((pointX > xRect && pointX < (xRect + wRect))) {
            if (pointY > yRect && pointY < (yRect + hRect)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Acts on the touch: in play and the menu the sound icon is tested first, then the button or
     * area of the current state.
     */
    public final void pointerReleased(int pX, int pY) {

        if (state == 1) {
            if (pointInRect(pX,
                    pY,
                    _screenWidth - soundImage[0].getWidth(),
                    _screenHeight - soundImage[0].getHeight(),
                    soundImage[0].getWidth(), soundImage[0].getHeight())) {
                if (swapSound == 0) {
                    swapSound = 1;
                } else {
                    swapSound = 0;
                }
            }
        } else if (state == 0) {
            // The menu sound hotspot is a fixed 50 by 50 square at the top right, tested with a 5
            // by 5 box, whatever the icon's size.
            if (rectsIntersect(_screenWidth - 50, 0, 50, 50, pX, pY, 5, 5)) {
                if (swapSound == 0) {
                    swapSound = 1;
                } else {
                    swapSound = 0;
                }

            }
        }

        switch (state) {
            case 0: {
                //Play
                if (rectsIntersect(_screenWidth / 2 - splashImage[startP].getWidth() / 2,
                        startButtonY,
                        splashImage[startP].getWidth(),
                        splashImage[startP].getHeight(),
                        pX, pY, 2, 2)) {
                    // Starting play gives a 40-frame boost at jump -18, about 720 px of climb
                    // before gravity acts, and loads the best score for the banner check.
                    startP = 0;
                    boostTime = 40;
                    jump = jumpSpeed;
                    topscore = loadFromRecord();
                    state = 1;
                }

                // The score screen reloads the stored best score each time it opens.
                if (rectsIntersect(_screenWidth / 2 - scoreButtons[scorePressed].getWidth() / 2,
                        scoreButtonY, scoreButtons[scorePressed].getWidth(), scoreButtons[0].getHeight(),
                        pX, pY, 2, 2)) {
                    scorePressed = 0;
                    state = 3;
                    topscore = loadFromRecord();
                }

                if (rectsIntersect(_screenWidth / 2 - splashImageS[helpPressed].getWidth() / 2,
                        helpButtonY,
                        splashImageS[helpPressed].getWidth(), splashImageS[helpPressed].getHeight(),
                        pX, pY, 2, 2)) {
                    helpPressed = 0;
                    state = 6;
                }

                if (rectsIntersect(_screenWidth / 2 - splashImageF[aboutPressed].getWidth() / 2,
                        aboutButtonY,
                        splashImageF[aboutPressed].getWidth(), splashImageF[aboutPressed].getHeight(),
                        pX, pY, 2, 2)) {
                    aboutPressed = 0;
                    state = 5;
                }

                if (rectsIntersect(_screenWidth / 2 - splashImageE[0].getWidth() / 2,
                        exitButtonY,
                        splashImageE[0].getWidth(), splashImageE[0].getHeight(),
                        pX, pY, 2, 2)) {
                    exitPressed = 0;
                    // Ends the application through its MIDlet; the remaining lines of this case
                    // still run first.
                    midlet.notifyDestroyed();
                }
                // Every release in the menu clears all highlights, whether or not a button was
                // hit.
                helpPressed = 0;
                aboutPressed = 0;
                exitPressed = 0;
                pauseButtonW = 0;
                scorePressed = 0;
                startP = 0;
                backsel = 0;

                break;
            }
            case 1:

                // The pause highlight is cleared, and a release on the pause button pauses; the
                // steering test below still runs for that same tap.
                pd = 0;
                if (pointInRect(pX, pY, 0, getHeight() - _pauseButtons[0].getHeight(),
                        _pauseButtons[0].getWidth(), _pauseButtons[0].getHeight())) {
                    state = 8;
                }

                // Any release in play steers: the left half of the canvas sets leftward drift and
                // the right half rightward, and the drift persists; the pause button lies in the
                // left half, so pausing also sets leftward drift.
                if (pX < getWidth() / 2) {
                    moveDirection = 1;
                } else {
                    moveDirection = 2;
                }
                break;

            case 2: {
                // Requires backsel == 1, so the touch must also have been pressed on the back
                // button; a drag that began elsewhere only clears the highlight.
                if (rectsIntersect((_screenWidth - backImage[backsel].getWidth()) / 2,
                        getHeight() - backImage[backsel].getHeight() - 10,
                        backImage[backsel].getWidth(), backImage[backsel].getHeight(), pX, pY, 5, 5) && backsel == 1) {
                    // The stored score is replaced only when this game beat it; loadFromRecord
                    // returns 0 when nothing has been stored.
                    if (_gameScore > loadFromRecord()) {
                        saveToRecord(_gameScore + "");
                    }
                    shield_time = 0;
                    exitPressed = 0;
                    pauseButtonW = 0;
                    scorePressed = 0;
                    startP = 0;
                    backsel = 0;
                    state = 4;
                    // The scene is laid out one background height lower, and state 4 moves it up
                    // 10 px per frame until cbacky drops below 0, so the menu slides up into
                    // place.
                    cbacky = bg.getHeight();
                    py = cbacky - bg.getWidth();
                    bgError = py - bg.getWidth();
                    int bhb = splashImage[1].getHeight();
                    // Each button keeps its resting offset from the bottom but is shifted down by
                    // cbacky, so all of them arrive together when the slide ends.
                    startButtonY = cbacky + _screenHeight - 117 - ((bhb << 2)) + 12;
                    scoreButtonY = cbacky + _screenHeight - 117 - ((bhb + (bhb << 1))) + 12;
                    helpButtonY = cbacky + _screenHeight - 117 - ((bhb << 1)) + 12;
                    aboutButtonY = cbacky + _screenHeight - 117 - (bhb) + 12;
                    exitButtonY = cbacky + _screenHeight - 117 + 12;
                    menuBaseY = cbacky;
                    exitPressed = 0;
                    pauseButtonW = 0;
                    scorePressed = 0;
                    startP = 0;
                }
                backsel = 0;

                break;
            }
            case 3: {
                backsel = 0;
                // Returning from an info screen keeps the current sprites and goes straight to the
                // menu without the slide.
                if (rectsIntersect((_screenWidth - backImage[backsel].getWidth()) / 2,
                        getHeight() - backImage[backsel].getHeight() - 10,
                        backImage[backsel].getWidth(), backImage[backsel].getHeight() - 7,
                        pX, pY, 5, 5)) {
                    state = 0;
                    _player.y = (470);
                }
                break;
            }

            case 5:
                backsel = 0;
                if (pointInRect(pX, pY, (_screenWidth - backImage[backsel].getWidth()) / 2,
                        getHeight() - backImage[backsel].getHeight() - 10,
                        backImage[backsel].getWidth(), backImage[backsel].getHeight())) {
                    state = 0;
                    _player.y = (470);
                    backsel = 0;
                }
                break;

            case 6:
                backsel = 0;
                if (pointInRect(pX, pY, (_screenWidth - backImage[backsel].getWidth()) / 2,
                        getHeight() - backImage[backsel].getHeight() - 10,
                        backImage[backsel].getWidth(), backImage[backsel].getHeight())) {
                    state = 0;
                    _player.y = (470);
                    backsel = 0;
                }
                break;

            //PAUSE

            case 8:
                _ButtonSelector = 0;
                // Play resumes the game exactly where it stopped; the menu button rebuilds all
                // sprites through allocateSprites, which ends in state 0.
                if (pointInRect(pX, pY,
                        _screenWidth / 2 - board.getWidth() / 3 - 20,
                        getHeight() / 3 + board.getHeight() / 3 + 5,
                        _playButtons[0].getWidth(), _playButtons[0].getHeight())) {
                    state = 1;
                }
                if (pointInRect(pX, pY, _screenWidth / 2 + board.getWidth() / 3 - 25,
                        getHeight() / 3 + board.getHeight() / 3 + 5,
                        _quitGameButtons[0].getWidth(),
                        _quitGameButtons[0].getHeight())) {
                    allocateSprites();
                }
                break;
        }
    }

    /**
     * Handles keys by state after mapping the code with getGameAction; menus wrap their highlight
     * with UP and DOWN and act on FIRE, while play steers with LEFT and RIGHT.
     */
    protected final void keyPressed(int key) {
        int gameAction = getGameAction(key);

        if (state == 1) {

        } else {
            // Outside play the star key toggles sound; in play the raw code -7 does so instead.
            if (key == Canvas.KEY_STAR) {
                if (swapSound == 0) {
                    swapSound = 1;
                } else {
                    swapSound = 0;
                }
            }
        }
        if (state == 1 && key == -7) {
            if (swapSound == 0) {
                swapSound = 1;
            } else {
                swapSound = 0;
            }
        }

        switch (state) {
            case 0:

                switch (gameAction) {
                    case Canvas.UP:
                        // Menu selection wraps over 1 to 5; from 0, nothing highlighted, UP goes
                        // to 5 and DOWN to 1.
                        if (menuSelection > 1) {
                            menuSelection--;
                        } else {
                            menuSelection = 5;
                        }
                        break;
                    case Canvas.DOWN:
                        if (menuSelection >= 5) {
                            menuSelection = 1;
                        } else {
                            menuSelection++;
                        }
                        break;
                    case Canvas.LEFT:
                        break;
                    case Canvas.RIGHT:
                        break;
                    case Canvas.FIRE:
                        // FIRE with no selection (0) does nothing; the cases repeat the touch
                        // actions of the matching buttons.
                        switch (menuSelection) {
                            case 1: {
                                boostTime = 40;
                                jump = jumpSpeed;
                                topscore = loadFromRecord();
                                state = 1;
                                break;
                            }
                            case 2: {
                                state = 3;
                                topscore = loadFromRecord();
                                break;
                            }
                            case 3: {
                                state = 6;
                                break;
                            }
                            case 4: {
                                state = 5;
                                break;
                            }
                            case 5: {
                                midlet.notifyDestroyed();
                                break;
                            }
                        }
                        break;
                }
                break;
            case 1:
                switch (gameAction) {
                    case Canvas.LEFT: {
                        moveDirection = 1;
                        break;
                    }
                    case Canvas.RIGHT: {
                        moveDirection = 2;
                        break;
                    }
                }
                // The raw code -6 pauses with play already highlighted, so FIRE resumes at once.
                if (key == -6) {
                    state = 8;
                    _ButtonSelector = 1;
                }
                // Stops both players; updateGame starts a new background player on its next frame
                // while sound is on.
                if (key == Canvas.KEY_POUND) {
                    try {
                        bgSong.stop();
                        gameOver[0].stop();
                    } catch (MediaException me) {
                        me.printStackTrace();
                    }
                }
                break;

            case 2:

                switch (gameAction) {

                    case Canvas.FIRE: {
                        // Same as tapping the game over back button, but without the backsel
                        // requirement, and it highlights start for the keyboard.
                        if (_gameScore > loadFromRecord()) {
                            saveToRecord(_gameScore + "");
                        }

                        exitPressed = 0;
                        pauseButtonW = 0;
                        scorePressed = 0;
                        startP = 0;
                        backsel = 0;
                        state = 4;
                        cbacky = bg.getHeight();
                        py = cbacky - bg.getWidth();
                        bgError = py - bg.getWidth();
                        int bhb = splashImage[1].getHeight();
                        shield_time = 0;
                        startButtonY = cbacky + _screenHeight - 117 - ((bhb << 2));
                        scoreButtonY = cbacky + _screenHeight - 117 - ((bhb + (bhb << 1)));
                        helpButtonY = cbacky + _screenHeight - 117 - ((bhb << 1));
                        aboutButtonY = cbacky + _screenHeight - 117 - (bhb);
                        exitButtonY = cbacky + _screenHeight - 117;
                        menuBaseY = cbacky;
                        menuSelection = 1;
                        exitPressed = 0;
                        pauseButtonW = 0;
                        scorePressed = 0;
                        startP = 0;
                        break;
                    }
                    default:
                        break;
                }
                break;
            case 3:
                switch (gameAction) {
                    case Canvas.FIRE:
                        menuSelection = 1;
                        state = 0;
                        break;
                }
                break;

            case 5:

                switch (gameAction) {
                    case Canvas.FIRE:
                        state = 0;
                        menuSelection = 1;
                        break;
                }
                break;

            case 6:

                switch (gameAction) {
                    case Canvas.FIRE:
                        state = 0;
                        menuSelection = 1;
                        break;
                }
                break;

            case 8:

                switch (gameAction) {
                    case Canvas.UP: {
                        // The pause highlight wraps between 1 and 2; from 0, UP gives 2 and DOWN
                        // gives 1.
                        if (_ButtonSelector > 1) {
                            _ButtonSelector--;
                        } else {
                            _ButtonSelector = 2;
                        }
                        break;
                    }
                    case Canvas.DOWN: {
                        if (_ButtonSelector != 2) {
                            _ButtonSelector++;
                        } else {
                            _ButtonSelector = 1;
                        }
                        break;
                    }
                    case Canvas.LEFT: {
                        break;
                    }
                    case Canvas.RIGHT: {
                        break;
                    }

                    case Canvas.FIRE: {
                        if (_ButtonSelector == 1) {
                            state = 1;

                        }
                        if (_ButtonSelector == 2) {
                            allocateSprites();
                        }

                        break;
                    }
                }
                break;
        }
    }

    /**
     * Advances one frame: music upkeep, labels, banner, velocity and timers, cloud and platform
     * scrolling with recycling, collisions with every platform, then menu buttons, backgrounds,
     * ground, player movement, wrap and falls. Clouds and platforms move by the scrollSpeed set in
     * the previous frame, since scrollSpeed is recomputed only after the player moves.
     * Synchronized with dataReceived, so a tilt reading never lands midway through an update.
     */
    private synchronized void updateGame() {
        try {
            // With sound on during play, a background player not in the STARTED state is closed
            // and replaced by a new one built from the resource, started and looped forever with
            // -1; all errors are swallowed so missing audio never stops the frame.
            if (swapSound == 0) {
                if (state == 1) {
                    if (bgSong.getState() != Player.STARTED) {
                        if (swapSound == 0) {
                            try {
                                bgSong.close();
                                bgSong = Manager.createPlayer(
                                        getClass().getResourceAsStream("/bg.mid"), "audio/midi");
                                bgSong.realize();
                                bgSong.prefetch();
                                bgSong.start();
                                bgSong.setLoopCount(-1);
                            } catch (IOException ioe) {
                                ioe.printStackTrace();
                            }
                        }
                        if (swapSound == 1) {
                            bgSong.stop();
                            gameOver[0].stop();
                        }
                    }
                }
            } else {
                bgSong.stop();
            }
        } catch (Exception e1) {
        }

        //points
        for (int i = 0; i < 20; i++) {
            // Active labels rise 10 px per frame until they pass -100 and free their slot; the
            // highscore banner (image 4) first stays put while its kind counts down from 50, about
            // 2 s.
            if (_points[i].y > -100) {
                if (_points[i].imageIndex == 4 && _points[i].kind > 0) {
                    _points[i].kind--;
                } else {
                    _points[i].y -= 10;
                }
            }
        }

        //new top score banner
        if (_gameScore > topscore && highscoreShown == 0) {
            highscoreShown++;
            collectItem(0, 1);
        }

        // Gravity is paused while a rocket flight or boost runs, so the player keeps the velocity
        // it had: a rocket taken on landing keeps jump at -18 for its 100 frames, about 1800 px of
        // climb.
        if (bullet_speed <= 0 && boostTime <= 0 && jump < 15) {
            jump += gravity;
        } else {
            if (bullet_speed > 0) {
                bullet_speed--;
            }
            if (boostTime > 0) {
                boostTime--;
            }
        }
        if (shield_time > 0) {
            shield_time--;
        }

        // Clouds move at the scroll speed; one that leaves the bottom gets a random image and x
        // and restarts just above the top.
        for (int x = 0; x < numClouds; x++) {
            _clouds[x].y += scrollSpeed;
            if (_clouds[x].y > _screenHeight) {
                _clouds[x].imageIndex = absValue(rand.nextInt() % 2);
                _clouds[x].y = -cloudImages[_clouds[x].imageIndex].getHeight();

                _clouds[x].x = absValue(rand.nextInt()
                        % (_screenWidth - cloudImages[_clouds[x].imageIndex].getWidth()));
            }
        }

        for (int j = 0; j < 100; j++) {
            // Platforms move at twice the scroll speed of clouds and backgrounds, which makes the
            // clouds seem farther away.
            _platforms[j].y = (_platforms[j].y + (scrollSpeed << 1));

            if (_platforms[j].y > _screenHeight) {
                platformsRecycled++;
                recycleCounter++;

                // gap to the topmost platform grows with the number of platforms spawned
                if (rndCount > 0 && rndCount <= 100) {
                    _platforms[j].y = findTopmostObstacleY() - 100;
                }
                if (rndCount > 100 && rndCount <= 200) {
                    _platforms[j].y = findTopmostObstacleY() - 100;
                }
                if (rndCount > 200 && rndCount <= 250) {
                    _platforms[j].y = findTopmostObstacleY() - 150;
                }
                // With rndCount 260 and the topmost step at -300, the recycled step goes to -500;
                // after a reset rndCount is 100, so the first recycles use the 100 px gap.
                if (rndCount > 250) {
                    _platforms[j].y = findTopmostObstacleY() - 200;
                }

                rndCount++;

                int platformType = 0;
                int icount = 0;
                // Recycled kinds use icount % 15, gated by rndCount: 0 rocket, 1 umbrella and 3
                // shield after 110, 4 to 7 fruit, 8, 12 and 13 moving step after 220, 9 and 14
                // waving step and 10 vanishing step after 330, 11 spring, 12 cap. So 12 gives a
                // cap at rndCount 150 but a moving step at 250.
                if ((icount = Math.abs(rand.nextInt())) % 15 == 0) {
                    platformType = 1;
                } else if ((icount % 15) == 1 && rndCount > 110) {
                    platformType = 2;
                } else if ((icount % 15) == 3 && rndCount > 110) {
                    platformType = 3;
                } else if ((icount % 15) == 4) {
                    platformType = 4;
                } else if ((icount % 15) == 5) {
                    platformType = 5;
                } else if ((icount % 15) == 6) {
                    platformType = 6;
                } else if ((icount % 15) == 7) {
                    platformType = 7;
                } else if ((((icount % 15) == 12) || ((icount % 15) == 13) || (icount % 15) == 8) && rndCount > 220) {
                    platformType = 8;
                } else if ((((icount % 15) == 14) || ((icount % 15) == 15) || (icount % 15) == 9) && rndCount > 330) {
                    platformType = 9;
                } else if ((icount % 15) == 10 && rndCount > 330) {
                    platformType = 10;
                } else if ((icount % 15) == 11) {
                    platformType = 11;
                } else if ((icount % 15) == 12) {
                    platformType = 12;
                }

                _platforms[j].kind = platformType;
                // x stays within the screen for a row-1 step; the other rows are placed with the
                // same range.
                _platforms[j].x = (Math.abs(rand.nextInt()) % (_screenWidth - stepImage[1][0].getWidth()));

                if (_platforms[j].kind == 8) {
                    _platforms[j].set(_platforms[j].x, _platforms[j].y,
                            stepImage[2][0].getWidth(),
                            stepImage[2][0].getHeight(), 2, platformType);
                } else if (_platforms[j].kind == 9) {
                    _platforms[j].set(_platforms[j].x, _platforms[j].y,
                            stepImage[3][0].getWidth(),
                            stepImage[3][0].getHeight(), 3, platformType);
                } else if (_platforms[j].kind == 10) {
                    _platforms[j].set(_platforms[j].x, _platforms[j].y,
                            stepImage[4][0].getWidth(),
                            stepImage[4][0].getHeight(), 4, platformType);
                } else {
                    if ((rand.nextInt()) % 2 == 0) {
                        _platforms[j].set(_platforms[j].x, _platforms[j].y,
                                stepImage[1][0].getWidth(),
                                stepImage[1][0].getHeight(), 1, platformType);
                    } else {
                        _platforms[j].set(_platforms[j].x, _platforms[j].y,
                                stepImage[0][0].getWidth(),
                                stepImage[0][0].getHeight(), 0, platformType);
                    }
                }
            }

            /*
             ** Bounce on the ground in the menu
             */
            if (state == 0) {
                // groundY is reset to 39 px above the bottom on each menu frame, so the player
                // bounces at -14 whenever its feet, less _platformHeight, reach below it.
                if (groundY < _screenHeight) {
                    if (_player.y + boyImages[0].getHeight() - _platformHeight > groundY) {
                        jump = -14;
                    }
                }
            }
            /* Check platform collision and bonus items else update score */
            if (state == 1) {
                // umbrella hits the player
                if (_platforms[j].kind == 2 && shield_time <= 0 && state != 2 && jump < 0) {
                    if (rectsIntersect(_platforms[j].baseX, _platforms[j].y - _closedUmbrellaImage[0].getHeight(),
                            _closedUmbrellaImage[0].getWidth(), _closedUmbrellaImage[0].getHeight(),
                            _player.x, _player.y, _player.width, _player.height)) {

                        // During a rocket flight the umbrella passes through harmlessly and keeps
                        // kind 2.
                        if (bullet_speed <= 0) {
                            currentPlatform = j;
                            // Kind 50 takes the umbrella out of play: paint draws umbrellas only
                            // for kind 2, and no branch reacts to 50.
                            _platforms[j].kind = 50;

                            _player.x = _platforms[currentPlatform].x;
                            _player.y = _platforms[currentPlatform].y - (boyImages[0].getHeight() << 1);
                            cf = 0;

                            // With lives left the player respawns above this step, hidden through
                            // cf, with every power-up cleared and the cap removed; with none left
                            // the game ends.
                            if (lives > 0) {
                                bullet_speed = 0;
                                shield_time = 0;
                                spr_gen_time = 0;

                                stopwatch.start();
                                elapsedTime = 0;
                                lives--;
                                flag_cap = 101;
                            } else {
                                state = 2;

                                gameover(0);
                            }
                            shield_time = 0;
                        }
                    }
                } else if (_platforms[j].kind == 9) {
                    // A waving step is tested at waveY, where it is drawn, rather than at y.
                    if (rectsIntersect(_platforms[j].x,
                            _platforms[j].waveY - _platformHeight,
                            _platforms[j].width, _platformHeight,
                            _player.x + boyImages[0].getWidth() / 2 - _platformWidth / 2,
                            _player.y + boyImages[0].getHeight() - _platformHeight, _platformWidth,
                            _platformHeight) && _platforms[j].y > 0) {
                        // Only a falling or resting player (jump >= 0) lands, so steps can be
                        // passed through from below.
                        if (jump >= 0) {
                            currentPlatform = j;
                            if (spr_gen_time > 0) {
                                boostTime = 20;
                            }
                            jump = jumpSpeed;
                            // Each step adds 10 points only the first time it is landed on.
                            if (!_platforms[j].scored) {
                                _platforms[j].scored = true;
                                _gameScore = _gameScore + 10;
                            }
                        }
                    }

                } else if (rectsIntersect(_platforms[j].x,
                        _platforms[j].y - _platformHeight,
                        _platforms[j].width, _platformHeight,
                        _player.x + boyImages[0].getWidth() / 2 - _platformWidth / 2,
                        _player.y
                        + boyImages[0].getHeight() - _platformHeight, _platformWidth, _platformHeight) && _platforms[j].y > 0) {
                    if (jump >= 0) {
                        // A vanishing step is moved just below the screen, so the next update
                        // recycles it above the topmost.
                        if (_platforms[j].kind == 10) {
                            _platforms[j].y = (_screenHeight + 10);
                        }

                        // A landing with spring charges left grants a 20-frame boost and spends
                        // one charge; the spring pickup below runs later in the same landing, so
                        // taking it restores the full 5.
                        if (spr_gen_time > 0) {
                            boostTime = 20;
                        }

                        if (spr_gen_time > 0) {
                            spr_gen_time--;
                        }
                        jump = jumpSpeed;
                        currentPlatform = j;

                        if (!_platforms[j].scored) {
                            _platforms[j].scored = true;
                            _gameScore += 10;
                        }
                        /*
                         ** Umbrella collection
                         */
                        if (_platforms[j].kind == 2) {
                            if (rectsIntersect(_platforms[j].baseX,
                                    _platforms[j].y - _platformHeight,
                                    _closedUmbrellaImage[0].getWidth(), _platformHeight,
                                    _player.x + boyImages[0].getWidth() / 2 - _platformWidth / 2,
                                    _player.y + boyImages[0].getHeight() - _platformHeight,
                                    _platformWidth, _platformHeight) && _platforms[j].y > 0) {
                                collectItem(j, 0);
                            }
                        }

                        if (_platforms[j].kind == 1) {
                            if (rectsIntersect(_platforms[j].x,
                                    _platforms[j].y - _platformHeight,
                                    shieldPower.getWidth(), _platformHeight,
                                    _player.x + boyImages[0].getWidth() / 2 - _platformWidth / 2,
                                    _player.y
                                    + boyImages[0].getHeight() - _platformHeight, _platformWidth, _platformHeight) && _platforms[j].y > 0) {
                                // The rocket lasts 100 frames and replaces any spring charges; the
                                // pickup is removed from the step.
                                bullet_speed = 100;
                                spr_gen_time = 0;
                                _platforms[j].kind = 0;
                            }
                        }

                        if (_platforms[j].kind == 3) {
                            if (rectsIntersect(_platforms[j].x,
                                    _platforms[j].y - _platformHeight,
                                    rocketPower.getWidth(), _platformHeight,
                                    _player.x + boyImages[0].getWidth() / 2 - _platformWidth / 2,
                                    _player.y
                                    + boyImages[0].getHeight() - _platformHeight, _platformWidth, _platformHeight) && _platforms[j].y > 0) {
                                // A shield lasts 200 frames and is consumed from the step.
                                shield_time = 200;
                                _platforms[j].kind = 0;
                            }
                        }

                        if ((_platforms[j].kind == 4) || (_platforms[j].kind == 5)
                                || (_platforms[j].kind == 6) || (_platforms[j].kind == 7)) {
                            // Fruit is collected only when the feet overlap the fruit's own
                            // centered rectangle; collectItem then adds 50 to 200 points by kind.
                            int i1 = Math.abs(_platforms[j].kind - 4) % 4;
                            int i2 = (stepImage[_platforms[j].imageIndex][0].getWidth() - fruitImages[i1].getWidth()) / 2;
                            int i3 = fruitImages[i1].getHeight();

                            if (rectsIntersect(_platforms[j].x + i2, _platforms[j].y - i3,
                                    fruitImages[i1].getWidth(), fruitImages[i1].getHeight(),
                                    _player.x + boyImages[0].getWidth() / 2 - _platformWidth / 2,
                                    _player.y
                                    + boyImages[0].getHeight() - _platformHeight, _platformWidth, _platformHeight) && _platforms[j].y > 0) {
                                collectItem(j, 0);
                            }

                        }

                        if (_platforms[j].kind == 11) {
                            int xcv = (stepImage[_platforms[j].imageIndex][0].getWidth() - springPower.getWidth()) / 2;
                            if (rectsIntersect(_platforms[j].x + xcv, _platforms[j].y - _platformHeight, springPower.getWidth(), _platformHeight,
                                    _player.x + boyImages[0].getWidth() / 2 - _platformWidth / 2, _player.y + boyImages[0].getHeight() - _platformHeight, _platformWidth,
                                    _platformHeight) && _platforms[j].y > 0) {
                                // The spring pickup gives an immediate 20-frame boost and 5
                                // charges for later landings.
                                boostTime = 20;
                                spr_gen_time = 5;
                                _platforms[j].kind = 0;
                            }
                        }

                        if (_platforms[j].kind == 12) {
                            if (rectsIntersect(_platforms[j].x + 15, _platforms[j].y - 17, cap_swing[j % 5].getWidth(),
                                    cap_swing[j % 5].getHeight(),
                                    _player.x + boyImages[0].getWidth() / 2 - _platformWidth / 2,
                                    _player.y + boyImages[0].getHeight() - _platformHeight, _platformWidth, _platformHeight)
                                    && _platforms[j].y > 0) {
                                // Picking up the cap sets the worn cap to this slot's image, j %
                                // 5.
                                flag_cap = j % 5;
                                _platforms[j].kind = 0;
                            }
                        }

                        // Every step kind is tested with the row-0 step size to decide which step
                        // shows the pressed frames.
                        if (rectsIntersect(_platforms[j].x, _platforms[j].y - stepImage[0][0].getHeight(),
                                stepImage[0][0].getWidth(), stepImage[0][0].getHeight(),
                                _player.x + boyImages[0].getWidth() / 2 - _platformWidth / 2,
                                _player.y
                                + boyImages[0].getHeight() - _platformHeight, _platformWidth, _platformHeight) && _platforms[j].y > 0) {

                            pressedStep = j;
                            // bend the step towards the side the player landed on
                            if ((_player.x + boyImages[0].getWidth() / 2 - _platformWidth / 2 + _platformWidth) / 2
                                    < (_platforms[j].x + 15 + cap_swing[j % 5].getWidth()) / 2) {
                                pressedFrame = 2;
                            } else {
                                pressedFrame = 1;
                            }
                        }
                    }
                }

                if (groundY < _screenHeight) {
                    // During play the ground is a floor only while on screen, and only for a
                    // falling player; it also grants a boost when spring charges remain.
                    if (rectsIntersect(0, groundY - _platformHeight,
                            _screenWidth, _platformHeight, _player.x + boyImages[0].getWidth() / 2 - _platformWidth / 2,
                            _player.y + boyImages[0].getHeight() - _platformHeight, _platformWidth, _platformHeight) && jump >= 0) {
                        jump = jumpSpeed;
                        if (!_platforms[j].scored) {
                            _platforms[j].scored = true;
                            _gameScore += 10;
                        }
                        if (spr_gen_time > 0) {
                            boostTime = 20;
                        }
                    }
                }
            }
        }

        if (state == 1) {
            // Menu buttons ride down with the scroll until they pass the bottom, then stop moving.
            if (menuBaseY < _screenHeight) {
                menuBaseY += scrollSpeed;
            }
            if (startButtonY < _screenHeight) {
                startButtonY += scrollSpeed;
            }
            if (scoreButtonY < _screenHeight) {
                scoreButtonY += scrollSpeed;
            }
            if (helpButtonY < _screenHeight) {
                helpButtonY += scrollSpeed;
            }
            if (aboutButtonY < _screenHeight) {
                aboutButtonY += scrollSpeed;
            }
            if (exitButtonY < _screenHeight) {
                exitButtonY += scrollSpeed;
            }

        }
        // A background copy that passes the bottom is placed one bg.getWidth() above the next
        // copy, keeping the three tiled.
        bgError += scrollSpeed;
        if (bgError > _screenHeight) {
            bgError = py - bg.getWidth();
        }
        py += scrollSpeed;
        // In the menu cbacky stays at 0; elsewhere it scrolls and wraps like the other two copies.
        if (state == 0) {
            cbacky = 0;
        } else {
            if (py > _screenHeight) {
                py = cbacky - bg.getWidth();
            }
            cbacky += scrollSpeed;
            if (cbacky > _screenHeight) {
                cbacky = bgError - bg.getWidth();
            }
        }

        // In play the ground scrolls down and is soon off screen; the menu snaps it back each
        // frame.
        if (state == 0) {
            groundY = _screenHeight - 39;
        } else {
            groundY += scrollSpeed;
        }
        // Moves by velocity plus last frame's scroll. Rising above 266 (800 / 3) turns the rise
        // into scroll: jump -16 at y 268 gives 252, so scrollSpeed becomes 16 and y is pinned at
        // 267; next frame jump -15 plus scroll 16 gives 268 and no scroll, so scrolling runs on
        // alternate frames.
        _player.y = (_player.y + jump + scrollSpeed);
        if (_player.y < (_screenHeight / 3)) {
            scrollSpeed = -jump;
            _player.y = (_screenHeight / 3) + 1;
        } else {
            scrollSpeed = 0;
        }
        if (state == 1) {
            // Steering applies only in play, 4 px per frame.
            if (moveDirection == 1) {
                _player.x = (_player.x - 4);
            } else if (moveDirection == 2) {
                _player.x = (_player.x + 4);
            }

        }

        // Leaving past the right edge wraps to x 0.
        if (_player.x > _screenWidth) {
            _player.x = (0);
        }

        // Leaving fully past the left edge wraps so the player's right side touches the screen's
        // right edge.
        if (_player.x < -rocketImages[0].getWidth()) {
            _player.x = (_screenWidth - rocketImages[0].getWidth());
        }

        // Falling below the screen costs a life and respawns the player above the last platform
        // landed on. With no lives left, the game ends.
        if (state == 1 && _player.y > _screenHeight && state != 2) {
            // The inner test repeats the outer one, so only lives == 0 decides between ending and
            // respawning.
            if (_player.y > _screenHeight && state != 2 && lives == 0) {
                state = 2;

                gameover(0);
            } else {
                int boyH = boyImages[0].getHeight();
                // Respawns two player-heights above the last step landed on, which may itself be
                // below the screen if it scrolled away.
                _player.x = _platforms[currentPlatform].x;
                _player.y = _platforms[currentPlatform].y - (boyH << 1);

                if (lives > 0) {
                    bullet_speed = 0;
                    shield_time = 0;
                    spr_gen_time = 0;

                    stopwatch.start();
                    elapsedTime = 0;
                    lives--;
                }
            }
        }
    }

    private int splashCounter = 0;
    private int exitButtonY;
    private int pauseButtonW;
    private Image[] scoreButtons;
    private int scorePressed;

    /** Spawns a floating points label for a collected item (flag 0) or the new highscore banner **/
    private void collectItem(int j, int flag) {
        // Takes the first free slot (y <= -100). Flag 0 starts the label at the platform, shows
        // kind % 4 and adds (kind % 4 + 1) * 50, so fruit kinds 4 to 7 give 50, 100, 150 and 200
        // and an umbrella (kind 2) 150, then clears the item; flag 1 centers the banner and holds
        // it 50 frames through kind. With all 20 slots busy nothing happens and the item stays on
        // its step.
        for (int i = 0; i < 20; i++) {
            if (_points[i].y <= -100) {
                if (flag == 0) {
                    _points[i].x = (_platforms[j].x);
                    _points[i].y = (_platforms[j].y);
                    _points[i].imageIndex = (_platforms[j].kind % 4);
                    _gameScore += ((_points[i].imageIndex + 1) * 50);
                    _platforms[j].kind = (0);
                    return;
                } else {
                    _points[i].x = (_screenWidth / 2 - pointsImage[4].getWidth() / 2);
                    _points[i].y = (_screenHeight / 2 - pointsImage[4].getHeight() / 2);
                    _points[i].imageIndex = (4);
                    _points[i].kind = (50);
                    return;
                }
            }
        }
    }
    /**
     * Pixels the world moves down on the next update: -jump while the player rises above the top
     * third, else 0.
     */
    private int scrollSpeed = 0;

    /**
     * Reads the stored high score from the record store
     */
    private int loadFromRecord() {
        try {

            // Reads records 1 to getNumRecords in order; the buffer starts at 5 bytes and grows
            // for larger records, and the last record that parses wins. Any failure, a null store
            // or non-numeric data included, leaves storedScore unchanged, 0 on first use.
            byte b[] = new byte[5];
            for (int i = 1; i <= sharedpref.getNumRecords(); i++) {

                if (sharedpref.getRecordSize(i) > b.length) {
                    b = new byte[sharedpref.getRecordSize(i)];
                }

                int len = sharedpref.getRecord(i, b, 0);
                storedScore = Integer.parseInt(new String(b, 0, len));
            }
        } catch (Exception e) {
        }

        return storedScore;
    }
    /**
     * Last score read, kept across calls so a failed read returns the previous value.
     */
    private int storedScore;

    /**
     * Writes a new high score to the record store
     */
    private void saveToRecord(String score) {
        // The store is closed and dropped, then opened anew for the new score. Failures on either
        // step are swallowed.
        if (RecordStore.listRecordStores() != null) {
            try {
                sharedpref.closeRecordStore();
                RecordStore.deleteRecordStore("BrameRel");
            } catch (Exception ex) {
            }
        }
        // Stored as the decimal digits in the default encoding, which loadFromRecord turns back
        // into an int with Integer.parseInt.
        byte b[] = score.getBytes();

        try {
            // Reopening with create set gives a new store holding this single record.
            sharedpref = RecordStore.openRecordStore("BrameRel", true);
            sharedpref.addRecord(b, 0, b.length);
        } catch (Exception e) {
        }
    }

    /**
     * Plays the game over tune unless sound is off
     */
    private void gameover(int f) {
        // Asks for garbage collection before a new player is built; a tune already playing is left
        // to finish.
        System.gc();
        // The tune plays once, since no loop count is set, on a fresh player built from the
        // resource each time.
        if (gameOver[0].getState() != Player.STARTED) {
            if (swapSound == 0) {
                try {
                    gameOver[0].close();
                    gameOver[0] = Manager.createPlayer(
                            getClass().getResourceAsStream("/gameover.mid"), "audio/midi");
                    gameOver[0].realize();
                    gameOver[0].prefetch();
                    gameOver[0].start();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                } catch (MediaException me) {
                    me.printStackTrace();
                }
            }

        }
        // With sound off any playing tune is stopped.
        if (swapSound == 1) {
            try {
                gameOver[0].stop();
            } catch (MediaException me) {
                me.printStackTrace();
            }
        }
    }
    private Image img1;
    private Image highscorePopup;
    private Image gameRules;
    private int helpPressed;
    private int exitPressed;
    private Image about;
    private Image help;
    private Image board;

    /**
     * Main Loop
     */
    public final void run() {
        // Requests a repaint every 40 ms, about 25 frames a second as on a phone, whatever the host's
        // speed; all game updates run inside paint.
        for (;;) {
            try {
                // Exceptions, an interrupt included, are ignored and the loop never ends.
                Thread.sleep(40);
                repaint();
            } catch (Exception e) {
            }
        }
    }
    /**
     * 1 while a touch is held on a back button; indexes backImage for its selected look.
     */
    private int backsel;
    /**
     * Keyboard highlight in the menu: 0 none, 1 start, 2 score, 3 help, 4 about, 5 exit; any touch
     * clears it.
     */
    private int menuSelection = 0;
    /**
     * Times the blinking after a lost life; restarted at each loss.
     */
    private Stopwatch stopwatch = new Stopwatch();

    // counters used to animate clouds and others
    private int frameCount;
    /**
     * Size of the landing probe at the player's feet and of the strip on top of each step it is
     * tested against; resetGame sets both to 20 on the 800 px layout. A landing needs the probe,
     * centered on the player, to overlap that strip.
     */
    private int _platformHeight = 10;
    private int _platformWidth = 20;
    private Image[] splashImage;
    private Image[] splashImageS;
    private Image[] splashImageF;
    private Image[] splashImageE;

    private Image openUmbrella;
    /**
     * Platforms generated since the last reset; rises with each recycle and gates kinds (umbrella
     * and shield after 110, moving step after 220, waving and vanishing steps after 330) and the
     * recycle gap (150 after 200, 200 after 250).
     */
    private int rndCount;

    /**
     * Tilting the phone moves the player sideways
     */
    public final synchronized void dataReceived(SensorConnection sensor,
            Data[] data, boolean isDataLost) {
        // Tilt steers only during play; readings in other states are ignored.
        if (state == 1) {
            // Only the first value of the first channel is used; the other two channels are read
            // and discarded.
            roll = data[0].getDoubleValues()[0];
            data[1].getDoubleValues();
            data[2].getDoubleValues();
            if (roll > 0) {
                moveDirection = 1;
                // The compound assignment truncates toward zero: roll 1.7 at x 100 gives 100 - 3.4
                // = 96.6, stored as 96, and sets leftward drift; a negative roll moves right and
                // sets rightward drift.
                this._player.x -= roll * 2;
            } else {
                this._player.x -= roll * 2;
                moveDirection = 2;
            }
        }
    }
    private int aboutPressed;
    private Image[] _quitGameButtons;
    private int animFrame;
    private Image gamePause;
    /**
     * 1 once the new-highscore banner has been shown this game.
     */
    private int highscoreShown = 0;
    /**
     * 0 sound on, 1 off; toggled by the sound icon, the star key or raw key -7, and read by
     * updateGame and gameover.
     */
    private int swapSound = 0;
    /**
     * 1 while a touch is held on the start button; indexes splashImage.
     */
    private int startP;

}
/* int state
 * State = 0 (Menu)
 * State = 1 (Game in Progress)
 * State = 2 (Game Over)
 * State = 3 (Highscore)
 * State = 4 (Scroll back to menu)
 * State = 5 (About)
 * State = 6 (Help)
 * State = 8 (Paused)
 * State = 9 (Splash)
 */
