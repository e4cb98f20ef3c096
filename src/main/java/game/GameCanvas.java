/*
 * Runs a side-scrolling penguin game on a MIDP Canvas. A thread started by the constructor loops
 * in run: it turns the single pending key into actions, steps the penguin's jump, slide and sink
 * states, checks fish and ice collisions, moves the camera and judges the level's end, then asks
 * for a repaint, with each frame padded to at least 70 ms. paint draws whichever screen
 * screenState names, using drawWorld for the scrolled level, while the key and pointer handlers
 * mostly store pendingKey or press and release buttons for run to act on. resetLevel loads the
 * per-level tables of fish and ice positions that run and drawWorld both index, and setScreen
 * switches screens, loading each screen's images on first use. Image ads arrive through the
 * AdListener callbacks and become a banner button that several screens draw and accept presses on.
 */
package game;

import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

import unnamed.AdListener;
import unnamed.AdView2;
import unnamed.ApiClient;

public final class GameCanvas extends Canvas implements AdListener, Runnable {
    /**
     * Owning MIDlet: vibrate reaches the device display through it, and the constructor passes it
     * to ApiClient.
     */
    public TapguinMidlet midlet;
    /**
     * Static, so all canvases share one renderer, made by the first constructor call and also
     * handed to the menu; paint draws every on-screen number with it.
     */
    private static DigitRenderer digitRenderer;
    /**
     * Menu screens and settings: run passes it the pending key while screenState is 0, paint reads
     * its images, buttons and indexes, and its soundOn and vibrateOn flags gate every sound and
     * vibration played here.
     */
    MenuController menu;
    /**
     * run keeps looping only while this field still refers to the thread executing it, so the loop
     * ends after its current frame once the field points elsewhere.
     */
    private Thread gameThread;
    private long lastFrameTime; // start time of the current frame
    /**
     * Screen being shown and handled: 0 menu, 1 play, 4 result, 5 level intro or continue prompt,
     * 6 the world without HUD, 7 level select, 8 the two-button dialog opened from play. Change it
     * through setScreen, which also loads that screen's images and resets tick where needed;
     * leavePlay is the one other place that writes it.
     */
    int screenState;
    /**
     * Design size of 240 by 320 that positions, banners and touch zones are computed against;
     * whenever the real width isn't 240, paint shows a message instead of the game and the input
     * handlers return at once.
     */
    private int layoutWidth;
    private int layoutHeight;
    /**
     * One-slot input queue: the key and pointer handlers store a code, and run reads and then
     * clears it once per frame, so only the last input before a frame acts. It holds digit
     * characters such as '5', keyFire or keySoftRight, and 0 for nothing.
     */
    int pendingKey = 0;
    /**
     * Internal codes for fire and the right soft key. At 6 and 7 they lie below the digit
     * characters '0' to '9' (48 to 57), so they never collide with the digit codes stored in the
     * same pendingKey.
     */
    int keyFire = 6;
    int keySoftRight = 7;
    /**
     * Frame counter: run adds one per loop, and setScreen zeroes it on screens 3, 4, 5 and 7. It
     * times the splash, the input delays after a screen opens, animations that step on even or
     * third frames, and an ad request at each multiple of 500.
     */
    int tick;
    int viewWidth;
    int viewHeight;
    private byte animTick;
    private Font uiFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
    private Button homeButton;
    Button rightButton;
    Button wrongButton;
    private Image bottomRoad;
    private Image mountainBack;
    private Image mountainFront;
    /**
     * Penguin frames 0 to 22: 0 to 11 for running, 12 to 17 for jumps and 18 to 22 for the slide.
     * penFrame picks one, and run positions only that sprite before its collision tests, so
     * collisions use the current frame's pixels.
     */
    private Sprite[] penSprites = new Sprite[23];
    private Image promptImage;
    Image box;
    private Image levelMap;
    private Image selectLevel;
    private Image selectBox;
    private Image levelImage;
    private Image collectImage;
    private Image collectAsm;
    private Image img200m;
    private Image img500m;
    private Image redFish;
    private Image yellowFish;
    private Image redCompleted;
    private Image yelCompleted;
    private Image ice;
    private Image ice2;
    private Image ice3;
    private Image ice31;
    private Image ice4;
    private Image ice41;
    private Image ice5;
    private Image ice6;
    private Image topRedFish;
    private Image topYellowFish;
    private Image lifeImage;
    private Image topDistance;
    private Image dataImage;
    /**
     * Slide trail frames; slideFrame steps through 0, 1 and 2 on even ticks while sliding.
     */
    private Image[] slideFrames = new Image[4];
    /**
     * Splash frames; fallFrame steps through 0 to 4 every third tick while sinking.
     */
    private Image[] fallFrames = new Image[6];
    private Button playAgainButton;
    private Button nextLevelButton;
    private Image wonImage;
    private Image loseImage;
    private Image levelStarImage;
    private Image starImage;
    private Image betterImage;
    /**
     * Five star frames 0 to 4 for the result screen; each starStates entry indexes this array and
     * comes to rest on frame 2.
     */
    private Image[] starImages;
    private Image selectImage;
    private Player smallJumpPlayer;
    private Player bigJumpPlayer;
    private Player splashPlayer;
    /**
     * Current level, from -1 to 8. Screens label it levelIndex + 2, so -1 shows as 1, and its best
     * stars are kept at levelStars[levelIndex + 1]. Level -1 has no targets, 3 and 6 are distance
     * runs, and the rest need red fish, with 1, 2, 5, 7 and 8 also needing yellow.
     */
    private int levelIndex;
    /**
     * x of the last touch-down in play outside the home zone; pointerDragged starts a slide once
     * the finger is 20 px from it sideways.
     */
    private int pressX;
    private int starCount;
    /**
     * Current frame of each of the three result stars; resetLevel replaces it with a zeroed array.
     */
    private int[] starStates;
    /**
     * Starts at 5 and loses one per hazard hit. At 0 or below, updateLevelLogic ends the level as
     * lost; at the finish, 5 lives give 3 stars, 2 to 4 give 2 and fewer give 1.
     */
    private int lives;
    private int redCount;
    private int yellowCount;
    private int redTarget;
    private int yellowTarget;
    /**
     * Penguin position in world pixels; cameraX is subtracted only when drawing. penY 220 is the
     * ground line where jumps are clamped, falls stop and resetLevel starts the penguin.
     */
    private int penX;
    private int penY;
    /**
     * Take-off point of the current jump; each frame the jump formula adds its offsets to these
     * instead of stepping penX and penY.
     */
    private int jumpStartX;
    private int jumpStartY;
    /**
     * Frames since take-off, the time value in the jump formula.
     */
    private int jumpTick;
    private int distance;
    /**
     * Launch angle in degrees and launch speed for the jump formula. Every jump uses 290, which
     * points up and forward because screen y grows downward; the power is 10 or 8.
     */
    private int jumpAngle;
    private int jumpPower;
    /**
     * World x shown at the view's left edge, recomputed each play frame after the penguin moves.
     * It also bounds the x window, cameraX - 100 to cameraX + viewWidth, in which objects are
     * tested and drawn.
     */
    private int cameraX = 0;
    private int idleTicks = 0;
    /**
     * World x the penguin must pass to end the level; the auto scroll and the camera clamp near
     * the end use it too. Level 0 moves it once the red target is met.
     */
    private int levelLength;
    private int penFrame = 0;
    private int slideFrame = 0;
    /**
     * Number of penguin frames, 23; setScreen loads that many and resetLevel positions them, so
     * initGame sets it before opening the level select.
     */
    private int penCount;
    /**
     * Frames spent in the current jump or slide. Slides end at 30, and jumps at 30 or more once
     * back at penY 220. The jump and slide endings and a landing on a platform tile set it back to
     * 0.
     */
    private int airTicks = 0;
    /**
     * Counts painted frames since a hit while penHit is set. drawWorld advances it, not run, so
     * the grace period lasts 41 paints however often the loop runs.
     */
    private int hitTicks = 0;
    private int fallFrame = 0;
    /**
     * Screen y of the red completed banner, starting at 179; updateLevelLogic lowers it by 10 per
     * frame to float the banner up. yellowY does the same for the yellow one.
     */
    private int redY = 179;
    private int yellowY = 179;
    /**
     * Frames the red banner has waited at mid-screen; after 5 it rises again. yellowBounce does
     * the same for yellow.
     */
    private int redBounce = 0;
    private int yellowBounce = 0;
    /**
     * One of the STATE_ values; run's state step moves the penguin according to it, and resetLevel
     * puts it back to STATE_IDLE.
     */
    private int penState;
    /**
     * Values of penState.
     */
    private static final int STATE_IDLE = 0;
    /**
     * Jump with power 10, from the '2' key or a short tap. From the ground it peaks about 178 px
     * up near frame 19 and lands after 38 frames, about 259 px ahead.
     */
    private static final int STATE_SMALL_JUMP = 1;
    /**
     * Started from a run by '6' or a 20 px swipe; it moves 7 px a frame for 30 frames, 210 px in
     * all.
     */
    private static final int STATE_SLIDE = 2;
    /**
     * Jump with power 8, from the '5' key or a 6-frame hold. From the ground it peaks about 114 px
     * up near frame 15 and lands after 31 frames, about 169 px ahead.
     */
    private static final int STATE_BIG_JUMP = 3;
    /**
     * Sinking after touching a water hole; it ends with one life lost and the penguin moved past
     * the hole.
     */
    private static final int STATE_SPLASH = 4;
    /**
     * Per-level tables that resetLevel fills, one entry per red fish: x, y, state (1 not yet
     * collected, 0 counted) and fishAlive, which is false while a touched fish rises. Loops run
     * over the x table's length, so the other tables must be at least as long; the yellow tables
     * below follow the same pattern.
     */
    private int[] redFishX;
    private int[] redFishY;
    private int[] redFishState;
    private int[] yellowFishX;
    private int[] yellowFishY;
    private int[] yellowFishState;
    /**
     * Ice that hits from above on levels 1 to 8; an entry's state drops to 0 on first contact, so
     * each block takes at most one life.
     */
    private int[] iceX;
    private int[] iceY;
    private int[] iceState;
    /**
     * Small ice on the ground, levels 2 to 8; its state goes to 0 once it has cost a life.
     */
    private int[] ice2X;
    private int[] ice2Y;
    private int[] ice2State;
    /**
     * Water holes on levels 3, 4, 5 and 8; touching one starts STATE_SPLASH and sets its state to
     * 0.
     */
    private int[] ice3X;
    private int[] ice3Y;
    private int[] ice3State;
    /**
     * Platform tiles on levels 4 to 8, 50 px apart in runs of two or more. The penguin can land on
     * top and is hurt by the area just below.
     */
    private int[] ice4X;
    private int[] ice4Y;
    private int[] ice4LowerY;
    /**
     * Tiles with 1 take part in the landing test; resetLevel sets every entry to 1.
     */
    private int[] ice4Solid;
    /**
     * 1 while the area below the tile can still cost a life, 0 after it has.
     */
    private int[] ice4Alive;
    /**
     * Indices into ice4X of the last tile in each run; the walk-off check measures from that
     * tile's right edge.
     */
    private int[] ice4Platforms;
    /**
     * 1 while that run's walk-off check still applies, 0 once the penguin is down or well past it.
     */
    private int[] ice4PlatformState;
    /**
     * Icicles on levels 6 to 8, starting at y 0; each drops 12 px per frame once the penguin's
     * right edge passes its x, as long as it is in the view window.
     */
    private int[] ice5X;
    private int[] ice5Y;
    private int[] ice5State;
    /**
     * Fixed hazards on level 8 only.
     */
    private int[] ice6X;
    private int[] ice6Y;
    private int[] ice6State;
    /**
     * Outcome decided by updateLevelLogic; the result screen and its buttons branch on it.
     */
    private boolean levelWon;
    /**
     * Set by every life lost and cleared by drawWorld after the grace period; while it is set,
     * hazards take no lives and the penguin blinks.
     */
    private boolean penHit = false;
    /**
     * Set true by the idle step and false by each other state step; slides can start only while it
     * is true.
     */
    private boolean onGround = true;
    private boolean[] fishAlive;
    private boolean[] yellowFishAlive;
    /**
     * Which result star is animating: run clears each flag and sets the next as its star passes
     * frame 4, and paint uses the flags to choose which stars are drawn lit.
     */
    private boolean starPhase1 = true;
    private boolean starPhase2 = false;
    private boolean starPhase3 = false;
    /**
     * True while sinking into a hole; it stops the automatic run.
     */
    private boolean sinking = false;
    /**
     * Level 0 only: lets updateLevelLogic move the finish line once, when the red target is first
     * met.
     */
    private boolean finishPending;
    /**
     * Draw the red completed banner; set once the red target is met.
     */
    private boolean showRedDone = false;
    private boolean showYellowDone = false;
    /**
     * True only during a frame in which the penguin's feet touched a platform tile; the walk-off
     * check reads it.
     */
    private boolean onIce;
    /**
     * True while the penguin drops off the end of a platform. It blocks jumps and slides until the
     * penguin reaches 220, lands on a tile or gets 60 px past the run.
     */
    private boolean slidingOff = false;
    /**
     * Best stars per level in slot levelIndex + 1, with 0 meaning not yet won. Apart from the
     * first two levels, a level can be started from the level select only when the slot before it,
     * the previous level's, is non-zero.
     */
    byte[] levelStars = new byte[10];
    /**
     * Play frames since pointerReleased or the '2' key last zeroed it while idle. A release at 1
     * to 5 gives the power 10 jump, and reaching 6 gives the power 8 one.
     */
    private int holdTicks;
    /**
     * Top-left of the selection marker for the first level; each further column adds 55 px and
     * each row 75 px.
     */
    private int selectStartX = 10;
    private int selectY = 59;
    /**
     * Keyboard cursor on the level select, from -1 to 8 in levelIndex numbering; paint draws the
     * marker on it.
     */
    private int selectedLevel = -1;
    private AdView2 adView;
    /**
     * Banner made from the first image ad: images[0] holds the current ad, and images[1] a copy
     * with a red frame that is used as its pressed image.
     */
    Button adBanner;
    private String[] storeUrls = {
        "http://store.ovi.mobi/content/250717",
        "http://store.ovi.mobi/content/260452",
        "http://store.ovi.mobi/content/252616"
    };
    private boolean adLoading;
    // sine of 0..90 degrees, scaled by 16384
    private static short[] sineTable = {
0, 286, 572, 857, 1143, 1428, 1713, 1997, 2280, 2563, 2845, 3126, 3406, 3686, 3964, 4240, 4516, 4790, 5063, 5334, 5604, 5872, 6138, 6402, 6664, 6924, 7182, 7438, 7692, 7943, 8192, 8438, 8682, 8923, 9162, 9397, 9630, 9860, 10087, 10311, 10531, 10749, 10963, 11174, 11381, 11585, 11786, 11982, 12176, 12365, 12551, 12733, 12911, 13085, 13255, 13421, 13583, 13741, 13894, 14044, 14189, 14330, 14466, 14598, 14726, 14849, 14968, 15082, 15191, 15296, 15396, 15491, 15582, 15668, 15749, 15826, 15897, 15964, 16026, 16083, 16135, 16182, 16225, 16262, 16294, 16322, 16344, 16362, 16374, 16382, 16384 };

    /**
     * Sets up the canvas and starts the game thread last. screenState is 0, so the thread's first
     * frames run the menu branch, which needs menu and its assets already in place.
     */
    public GameCanvas(TapguinMidlet midlet) {
        setFullScreenMode(true);
        this.midlet = midlet;
        viewWidth = getWidth();
        viewHeight = getHeight();
        layoutWidth = 240;
        layoutHeight = 320;
        for (int i = 0; i < levelStars.length; i++)
        {
        	levelStars[i]=0;
        }
        if(menu==null)
        {
   		 // A single DigitRenderer is shared through the static field.
   		 if ( digitRenderer == null )
             digitRenderer = new DigitRenderer();
     	 menu = new MenuController(this,digitRenderer);
        }
        // Runs before gameThread starts, so whatever it loads is ready for run's first frame.
        menu.loadAssets();
        gameThread=new Thread(this);
        gameThread.start();

        // ApiClient receives the midlet and a table with an appId entry; the created object is not
        // kept here.
        Hashtable vservads = new Hashtable();
        vservads.put("appId", "YOUR_APP_ID");
        new ApiClient(this.midlet, vservads);
    }

    /**
     * Requests a fresh ad: repositions any existing banner, then makes a new AdView2 with this
     * canvas as listener, whose results come back through onAdReceived or onAdFailed. run calls it
     * at each 500th tick and once when the splash ends.
     */
    public final void loadAd() {
        layoutAd();
        adView = new AdView2(this);
        adView.requestAd();
    }

    /**
     * Acts only on a result from the current adView, so an answer to a replaced request is
     * ignored. An image ad becomes the banner's image plus a framed pressed copy; a text ad leaves
     * the banner as it was. layoutAd then places the banner.
     */
    public final void onAdReceived(Object adData) {
        System.out.println("==========vservAdReceived==========");
        if (adData == adView) {
            if (adView.getType().equals("image")) {
                Image iAd = (Image) adView.getContent();
                // The banner is created from the first image ad at the bottom edge and then reused
                // for later ads, each showing its own image.
                if (adBanner == null) {
                    adBanner = new Button(0, layoutHeight - iAd.getHeight(), iAd, null);
                }
                adBanner.images[0] = iAd;
                // pressed look: the banner with a red frame
                Image highlighted = Image.createImage(adBanner.width, adBanner.height);
                Graphics g = highlighted.getGraphics();
                g.drawImage(adBanner.images[0], 0, 0, Graphics.TOP | Graphics.LEFT);
                g.setColor(0xff0000);
                // The sizes are one less because drawRect covers width + 1 by height + 1 pixels,
                // so the frame lands on the image's outermost pixels.
                g.drawRect(0, 0, adBanner.width - 1, adBanner.height - 1);
                adBanner.images[1] = highlighted;
                adLoading = false;
            } else if (adView.getType().equals("text")) {
                adView.getContent();
            }
        }
        layoutAd();
    }

    public final void onAdFailed() {
        System.out.println("==========vservAdFailed==========");
    }

    /**
     * Moves the banner to the top centre when menu.state is 1 to 4 or screenState is 3. In every
     * other case the banner stays where it is, which for a new banner is the bottom edge.
     * menu.state keeps its last value outside the menu, so the test can pass on other screens too.
     */
    public final void layoutAd() {
        if (adBanner != null) {
            if (menu.state != 1 && screenState != 3 && menu.state != 2 && menu.state != 3 && menu.state != 4) {
                return;
            }
            // (layoutWidth - width) >> 1 centres it, since - binds before >>; a 200 px banner goes
            // to x 20, one pixel below the top.
            adBanner.setPosition(layoutWidth - adBanner.width >> 1, 1);
        }
    }

    /**
     * Returns whether the release landed on the banner and closes the ad view when it did; returns
     * false when no banner exists yet.
     */
    private boolean releaseAdBanner(int touchX, int touchY) {
        if (adBanner != null) {
            boolean release;
            if (release = adBanner.release(touchX, touchY)) {
                closeAd();
            }
            return release;
        }
        return false;
    }

    /**
     * Closes the ad view only once it reports ready; any exception is printed and dropped, so the
     * calling input handler carries on.
     */
    public final void closeAd() {
        try {
            if (adView != null && adView.ready) {
				adView.close();
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * Plays smalljump.wav when sound is on. The first call creates, realizes, prefetches and
     * starts the player; later calls start it only when it isn't already playing, so a jump during
     * the sound adds nothing. Exceptions are swallowed, leaving the game silent but running. The
     * '5' key, the 6-frame hold and slides use it.
     */
    private void playSmallJump() {
        if (menu.soundOn) {
            try {
                if (smallJumpPlayer == null) {
                    smallJumpPlayer = Manager.createPlayer(getClass().getResourceAsStream("/res/sounds/smalljump.wav"), "audio/X-wav");
                    if (smallJumpPlayer.getState() != Player.STARTED) {
                        smallJumpPlayer.realize();
                        smallJumpPlayer.prefetch();
                        smallJumpPlayer.start();
                    }
                } else {
                    if (smallJumpPlayer.getState() != Player.STARTED) {
                        smallJumpPlayer.start();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Same lazy player pattern as playSmallJump, for bigjump.wav; the power 10 jump from the '2'
     * key or a short tap uses it.
     */
    private void playBigJump() {
        if (menu.soundOn) {
            try {
                if (bigJumpPlayer == null) {
                    bigJumpPlayer = Manager.createPlayer(getClass().getResourceAsStream("/res/sounds/bigjump.wav"), "audio/X-wav");
                    if (bigJumpPlayer.getState() != Player.STARTED) {
                        bigJumpPlayer.realize();
                        bigJumpPlayer.prefetch();
                        bigJumpPlayer.start();
                    }
                } else {
                    if (bigJumpPlayer.getState() != Player.STARTED) {
                        bigJumpPlayer.start();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 300 ms vibration through the display when the menu setting allows it; every life lost calls
     * it, and failures are ignored.
     */
    private void vibrate() {
        if (menu.vibrateOn) {
            try {
                midlet.display.vibrate(300);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Loads the continue prompt that screen 5 shows after play is paused, picking the touch or key
     * wording by hasPointerEvents, and reloads box with it. Nothing is loaded when the prompt
     * already held is 529 px wide. Load errors are swallowed and leave the older images.
     */
    public final void loadTouchImages() {
        if (promptImage == null || (promptImage != null && promptImage.getWidth() != 529)) {
            try {
                if (this.hasPointerEvents()) {
                    promptImage = Image.createImage("/res/game/touchToContinue.png");
                } else {
                    promptImage = Image.createImage("/res/game/pressToContinue.png");
                }
                box = Image.createImage("/res/game/box.png");
            } catch (Exception e) {
            }
        }
    }

    /**
     * Starts a session at the level select. It loads the start prompt and every game image unless
     * the prompt held is 457 px wide, then sets the first level, resets it and opens screen 7.
     * resetLevel reads ice4's height for platform levels, so these loads must happen before such a
     * level is reset.
     */
    public final void initGame() {
        System.out.println("initGame()");
        if (promptImage == null || (promptImage != null && promptImage.getWidth() != 457)) {
            try {
                if (this.hasPointerEvents()) {
                    promptImage = Image.createImage("/res/game/touchToStart.png");
                } else {
                    promptImage = Image.createImage("/res/game/pressToStart.png");
                }

                box = Image.createImage("/res/game/box.png");
                levelImage = Image.createImage("/res/game/level.png");
                collectAsm = Image.createImage("/res/game/collectasm.png");
                img200m = Image.createImage("/res/game/200m.png");
                img500m = Image.createImage("/res/game/500m.png");
                collectImage = Image.createImage("/res/game/collect.png");
                redFish = Image.createImage("/res/game/redfish.png");
                yellowFish = Image.createImage("/res/game/yellowfish.png");
                redCompleted = Image.createImage("/res/game/redcompleted.png");
                yelCompleted = Image.createImage("/res/game/yelcompleted.png");
                ice = Image.createImage("/res/game/level2/ice.png");
                ice2 = Image.createImage("/res/game/level3/ice2.png");
                ice3 = Image.createImage("/res/game/level4/ice3.png");
                ice31 = Image.createImage("/res/game/level4/ice31.png");
                ice4 = Image.createImage("/res/game/level5/ice4.png");
                ice41 = Image.createImage("/res/game/level5/ice41.png");
                ice5 = Image.createImage("/res/game/level6/ice5.png");
                ice6 = Image.createImage("/res/game/level8/ice6.png");
                starImage = Image.createImage("/res/game/star.png");
                levelMap = Image.createImage("/res/game/level-map.png");
                selectLevel = Image.createImage("/res/game/select-level.png");
                selectBox = Image.createImage("/res/game/selectBox.png");
                topRedFish = Image.createImage("/res/game/topredfish.png");
                topDistance = Image.createImage("/res/game/topdistance.png"); // distance
                topYellowFish = Image.createImage("/res/game/topyellowfish.png");
                lifeImage = Image.createImage("/res/game/life.png");
            } catch (Exception e) {
            }
        }
        // penCount has to be 23 before setScreen(7), whose first call loads that many penguin
        // frames; levelIndex -1 is the first level.
        levelIndex = -1;
        penCount = 23;
        penState = STATE_IDLE;
        levelWon = false;
        resetLevel();
        setScreen(7);
    }

    /**
     * Opens a screen: loads the images it draws on first use, then stores the new screenState.
     * Each group of loads is guarded by a null check on one of its fields, so a group loads once;
     * a failed load is printed and leaves the rest of that group unloaded. Screen 0 hands control
     * to the menu's main state.
     */
    private void setScreen(int screen) {
        switch (screen) {
            case 0:
                menu.setState(1);
                break;
            case 3:
                tick = 0;
                break;
            case 4:
                // playAgainButton guards the whole result group, so the first result screen loads
                // all its buttons and images together.
                if (playAgainButton == null) {
                    playAgainButton = new Button(180, 170, "/res/game/playAgain0.png", "/res/game/playAgain1.png");
                    nextLevelButton = new Button(3, 295, "/res/game/nextlevel0.png", "/res/game/nextlevel1.png");
                    new Button(viewWidth - 25, viewWidth - 27, "/res/game/home0.png", "/res/game/home1.png");
                    try {
                        wonImage = Image.createImage("/res/game/won.png");
                        loseImage = Image.createImage("/res/game/lose.png");
                        betterImage = Image.createImage("/res/game/better.png");
                        levelStarImage = Image.createImage("/res/game/levelstar.png");
                        Image.createImage("/res/game/score.png");
                        starImages = new Image[5];
                        for (int i = 0; i < starImages.length; i++) {
                            // Star frames load from star/0.png to star/4.png.
                            starImages[i] = Image.createImage(new StringBuffer().append("/res/game/star/").append(i).append(".png").toString());
                        }
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                }
                tick = 0;
                break;
            case 5:
            case 7:
                // Screens 5 and 7 share this branch. bottomRoad guards the backgrounds and all
                // penguin frames, so whichever of the two opens first loads them.
                if (homeButton == null) {
                    homeButton = new Button(viewWidth - 33, 0, "/res/game/home0.png", "/res/game/home1.png");
                }
                if (bottomRoad == null) {
                    try {
                        bottomRoad = Image.createImage("/res/game/bottomroad.png");
                        mountainBack = Image.createImage("/res/game/bgmount2.png");
                        mountainFront = Image.createImage("/res/game/bgmount1.png");
                        selectImage = Image.createImage("/res/game/select.png");
                        // One loop bounded by penCount loads the 23 walk frames, and its i < 4 and
                        // i < 6 guards load the 4 slide and 6 fall frames.
                        for (int i = 0; i < penCount; i++) {
                            if (i < 4) {
                                slideFrames[i] = Image.createImage(new StringBuffer().append("/res/game/slideAnim/").append(i).append(".png").toString());
                            }
                            if (i < 6) {
                                fallFrames[i] = Image.createImage(new StringBuffer().append("/res/game/falls/").append(i).append(".png").toString());
                            }
                            penSprites[i] = new Sprite(Image.createImage(new StringBuffer().append("/res/game/penwalk/").append(i).append(".png").toString()));
                        }
                    } catch (Exception err) {
                        err.printStackTrace();
                    }

                }
                tick = 0;
                // Drops any input left from the previous screen so it can't act on the new one.
                pendingKey = 0;
                break;
            case 8:
                // The menu's reset confirmation in paint draws these same two buttons.
                if (rightButton == null) {
                    rightButton = new Button(120, 170, "/res/game/right0.png", "/res/game/right1.png");
                    wrongButton = new Button(240, 170, "/res/game/wrong0.png", "/res/game/wrong1.png");
                }
                if (dataImage == null) {
                    try {
                        dataImage = Image.createImage("/res/game/data.png");
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
        screenState = screen;
    }

    private void resetLevel() {
        levelWon = false;
        showRedDone = false;
        showYellowDone = false;
        sinking = false;
        starStates = new int[3];
        hitTicks = 0;
        redCount = 0;
        yellowCount = 0;
        distance = 0;
        lives = 5;
        starCount = 0;
        airTicks = 0;
        redY = 179;
        yellowY = 179;
        redBounce = 0;
        yellowBounce = 0;
        onIce = false;
        slidingOff = false;
        jumpTick = 0;
        jumpPower = 0;
        for (int i = 0; i < penCount; i++) {
            if (penSprites[i] != null) {
                penSprites[i].setPosition(penX, penY);
            }
        }
        penState = STATE_IDLE;
        onGround = true;
        penHit = false;
        switch (levelIndex) {
            // First level: no targets, red and yellow fish to collect, and reaching x 2800 wins
            // with whatever was gathered.
            case -1:
                jumpStartX = 30;
                redTarget = 0;
                yellowTarget = 0;
                redFishX = new int[]{186, 186, 209, 221, 221, 236, 252, 247, 259, 252, 263, 284, 283, 278, 301, 298, 313,
                        462, 462, 485, 497, 497, 512, 528, 523, 535, 528, 539, 560, 559, 554, 577, 574, 589, 979, 979,
                        1002, 1014, 1014, 1029, 1045, 1040, 1052, 1045, 1056, 1077, 1076, 1071, 1094, 1091, 1106, 1504,
                        1504, 1527, 1539, 1539, 1554, 1570, 1565, 1577, 1570, 1581, 1602, 1601, 1596, 1619, 1616, 1631,
                        2110, 2110, 2133, 2145, 2145, 2160, 2176, 2171, 2183, 2176, 2187, 2208, 2207, 2202, 2225, 2222,
                        2237};
                redFishY = new int[]{154, 172, 163, 145, 182, 127, 139, 157, 175, 194, 122, 131, 154, 190, 145, 177, 163, 78,
                        96, 87, 69, 106, 51, 63, 81, 99, 118, 46, 55, 78, 114, 69, 101, 87, 78, 96, 87, 69, 106, 51, 63,
                        81, 99, 118, 46, 55, 78, 114, 69, 101, 87, 78, 96, 87, 69, 106, 51, 63, 81, 99, 118, 46, 55, 78,
                        114, 69, 101, 87, 78, 96, 87, 69, 106, 51, 63, 81, 99, 118, 46, 55, 78, 114, 69, 101, 87};
                redFishState = new int[redFishX.length];
                fishAlive = new boolean[redFishX.length];
                for (int i = 0; i < redFishX.length; i++) {
                    redFishState[i] = 1;
                    fishAlive[i] = true;
                    // Each y is moved down 60 px at load, as in most tables below, so these lists
                    // hold positions 60 px above where the fish appear.
                    redFishY[i] += 60;
                }
                // yellow fish
                yellowFishX = new int[]{716, 716, 739, 751, 751, 766, 782, 777, 789, 782, 793, 814, 813, 808, 831, 828, 843,
                        1250, 1250, 1273, 1285, 1285, 1300, 1316, 1311, 1323, 1316, 1327, 1348, 1347, 1342, 1365, 1362,
                        1377, 1832, 1832, 1855, 1867, 1867, 1882, 1898, 1893, 1905, 1898, 1909, 1930, 1929, 1924, 1947,
                        1944, 1959, 2504, 2504, 2527, 2539, 2539, 2554, 2570, 2565, 2577, 2570, 2581, 2602, 2601, 2596,
                        2619, 2616, 2631};
                yellowFishY = new int[]{154, 172, 163, 145, 182, 127, 139, 157, 175, 194, 122, 131, 154, 190, 145, 177, 163,
                        154, 172, 163, 145, 182, 127, 139, 157, 175, 194, 122, 131, 154, 190, 145, 177, 163, 154, 172,
                        163, 145, 182, 127, 139, 157, 175, 194, 122, 131, 154, 190, 145, 177, 163, 154, 172, 163, 145,
                        182, 127, 139, 157, 175, 194, 122, 131, 154, 190, 145, 177, 163};
                yellowFishState = new int[yellowFishX.length];
                yellowFishAlive = new boolean[yellowFishX.length];
                for (int i = 0; i < yellowFishX.length; i++) {
                    yellowFishState[i] = 1;
                    yellowFishAlive[i] = true;
                    yellowFishY[i] += 60;
                }
                levelLength = 2800;
                break;
            // Red fish only, target 30. finishPending lets updateLevelLogic pull the finish in to
            // 800 px past the spot where the 30th fish is counted.
            case 0:
                jumpStartX = 30;
                redTarget = 30;
                yellowTarget = 0;
                finishPending = true;
                redFishX = new int[]{407, 437, 578, 608, 718, 748, 872, 902, 1004, 1034, 1174, 1204, 1225, 1255, 1348, 1378,
                        1510, 1540, 1635, 1665, 1712, 1742, 1860, 1890, 1948, 1978, 2084, 2114, 2180, 2210, 2332, 2362,
                        2550, 2580, 2580, 2610, 2732, 2762, 2950, 2980, 3302, 3332, 3520, 3550, 3550, 3580, 3702, 3732,
                        3920, 3950};
                redFishY = new int[]{199, 199, 56, 56, 114, 114, 164, 164, 114, 114, 56, 56, 200, 200, 114, 114, 164, 164,
                        200, 200, 56, 56, 114, 114, 200, 200, 114, 114, 164, 164, 114, 114, 56, 56, 164, 164, 114, 114,
                        56, 56, 114, 114, 56, 56, 164, 164, 114, 114, 56, 56};
                redFishState = new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
                        1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
                fishAlive = new boolean[]{true, true, true, true, true, true, true, true, true, true, true, true, true, true,
                        true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true,
                        true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true,
                        true, true, true, true};
                for (int i = 0; i < redFishX.length; i++) {
                    redFishY[i] += 60;
                }
                levelLength = 4200;
                break;
            // Red 35 and yellow 10 over 4000 px, adding the ice from above, whose y of -10 is used
            // as given.
            case 1:
                jumpStartX = 30;
                redTarget = 35;
                yellowTarget = 10;
                redFishX = new int[]{346, 520, 554, 588, 622, 753, 787, 821, 863, 897, 931, 1029, 1063, 1063, 1097, 1221,
                        1217, 1251, 1289, 1285, 1404, 1438, 1472, 1557, 1591, 1591, 1625, 1822, 1890, 1789, 1823, 1857,
                        2158, 2226, 2355, 2389, 2389, 2423, 2568, 2602, 2636, 2756, 2790, 2790, 2824, 2950, 2984, 3018,
                        3062, 3130, 3304, 3372, 3304, 3338, 3372, 3714, 3748, 3782};
                redFishY = new int[]{200, 114, 114, 114, 114, 200, 200, 200, 56, 56, 56, 114, 87, 139, 114, 56, 164, 164, 56,
                        164, 200, 200, 200, 114, 87, 139, 114, 56, 56, 200, 200, 200, 164, 164, 64, 37, 89, 64, 114,
                        114, 114, 124, 97, 149, 124, 57, 57, 57, 200, 200, 56, 56, 164, 164, 164, 56, 56, 56};
                redFishState = new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
                        1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
                fishAlive = new boolean[]{true, true, true, true, true, true, true, true, true, true, true, true, true, true,
                        true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true,
                        true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true,
                        true, true, true, true, true, true, true, true, true, true, true, true};
                for (int i = 0; i < redFishX.length; i++) {
                    redFishY[i] += 60;
                }
                yellowFishX = new int[]{388, 1063, 1255, 1591, 1856, 2192, 2389, 2790, 3096, 3338, 3587};
                yellowFishY = new int[]{55, 114, 56, 114, 56, 164, 64, 124, 200, 56, 55};
                yellowFishState = new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
                yellowFishAlive = new boolean[]{true, true, true, true, true, true, true, true, true, true, true};
                for (int i = 0; i < yellowFishX.length; i++) {
                    yellowFishY[i] += 60;
                }
                //ice
                iceX = new int[]{522, 1010, 1379, 2124, 2547, 3039, 3411, 3793};
                iceY = new int[]{-10, -10, -10, -10, -10, -10, -10, -10};
                iceState = new int[]{1, 1, 1, 1, 1, 1, 1, 1};
                levelLength = 4000;
                break;
            // Red 40 and yellow 10 over 4800 px, adding small ground ice.
            case 2:
                jumpStartX = 30;
                redTarget = 40;
                yellowTarget = 10;
                redFishX = new int[]{328, 499, 561, 645, 820, 873, 936, 983, 1020, 1064, 1193, 1243, 1279, 1310, 1375, 1444,
                        1544, 1624, 1679, 1723, 1735, 1806, 1868, 1863, 2071, 2071, 2168, 2271, 2271, 2369, 2480, 2530,
                        2605, 2631, 2715, 2738, 2799, 2861, 2913, 3053, 3057, 3238, 3343, 3343, 3499, 3499, 3855, 3855,
                        3977, 3977, 3977, 4161, 4222, 4290, 4373, 4710};
                redFishY = new int[]{164, 200, 164, 114, 114, 165, 201, 165, 114, 56, 56, 114, 165, 200, 200, 200, 114, 114,
                        114, 200, 114, 114, 114, 200, 56, 200, 114, 56, 132, 114, 200, 200, 56, 114, 56, 164, 164, 164,
                        164, 114, 164, 200, 113, 200, 56, 114, 56, 114, 56, 114, 200, 164, 164, 164, 164, 200};
                redFishState = new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
                        1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
                fishAlive = new boolean[]{true, true, true, true, true, true, true, true, true, true, true, true, true, true,
                        true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true,
                        true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true,
                        true, true, true, true, true, true, true, true, true, true};
                for (int i = 0; i < redFishX.length; i++) {
                    redFishY[i] += 60;
                }
                yellowFishX = new int[]{722, 1131, 1131, 1375, 1576, 1799, 2168, 2271, 2665, 3052, 3186, 3693, 4298, 4381, 4596};
                yellowFishY = new int[]{55, 28, 111, 56, 56, 200, 56, 200, 114, 56, 112, 111, 200, 56, 56, 111};
                yellowFishState = new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
                yellowFishAlive = new boolean[]{true, true, true, true, true, true, true, true, true, true, true, true, true, true,
                        true, true};
                for (int i = 0; i < yellowFishX.length; i++) {
                    yellowFishY[i] += 60;
                }
                //ice
                iceX = new int[]{522, 897, 1666, 1746, 2450, 2778, 3220, 3929};
                iceY = new int[]{-10, -10, -10, -10, -10, -10, -10, -10};
                iceState = new int[]{1, 1, 1, 1, 1, 1, 1, 1};
                //small ice
                ice2X = new int[]{747, 1076, 1154, 1521, 1948, 2343, 2620, 2992, 3070, 3443, 3521, 3837, 4053, 4572};
                ice2Y = new int[]{165, 165, 165, 165, 165, 165, 165, 165, 165, 165, 165, 165, 165, 165, 165};
                ice2State = new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
                for (int i = 0; i < ice2X.length; i++) {
                    ice2Y[i] += 60;
                }
                levelLength = 4800;
                break;
            // Distance level with no fish: ice, small ice and water holes over 5600 px. At 28 px
            // per unit of distance, that length is the 200 shown by the 200m image.
            case 3:
                jumpStartX = 30;
                redTarget = 0;
                yellowTarget = 0;
                iceX = new int[]{872, 1537, 1939, 2222, 2742, 3003, 3359, 3813, 4458, 4955, 5379};
                iceY = new int[]{-23, -23, -23, -23, -23, -23, -23, -23, -23, -23, -23};
                iceState = new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
                ice2X = new int[]{722, 1062, 1140, 2357, 2435, 2925, 3971, 4049};
                ice2Y = new int[]{165, 165, 165, 165, 365, 165, 165, 165};
                ice2State = new int[]{1, 1, 1, 1, 1, 1, 1, 1};
                for (int i = 0; i < ice2X.length; i++) {
                    ice2Y[i] += 60;
                }
                ice3X = new int[]{800, 1349, 1750, 2141, 2631, 3146, 3722, 4347, 4771, 4866, 5195, 5288};
                ice3Y = new int[]{206, 206, 206, 206, 206, 206, 206, 206, 206, 206, 206, 206};
                ice3State = new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
                for (int i = 0; i < ice3X.length; i++) {
                    ice3Y[i] += 60;
                }
                levelLength = 5600;
                break;
            // Red 50 over 6000 px with ice, small ice, water holes and the first platforms; no
            // yellow target.
            case 4:
                jumpStartX = 30;
                redTarget = 50;
                yellowTarget = 0;
                //red fish
                redFishX = new int[]{414, 464, 514, 564, 815, 865, 915, 965, 1212, 1262, 1312, 1362, 1536, 1586, 1636, 1686,
                        1586, 1636, 1686, 1736, 1636, 1686, 1736, 1786, 1686, 1736, 1786, 1836, 2017, 2067, 2117, 2167,
                        2217, 2267, 2317, 2367, 2417, 2467, 2517, 2567, 2920, 2990, 3060, 3130, 3408, 3442, 3476, 3442,
                        3442, 3628, 3678, 3728, 3778, 3948, 3998, 4048, 4098, 4265, 4315, 4365, 4415, 4762, 4812, 4970,
                        5020, 5178, 5228, 5385, 5435, 5614, 5664};
                redFishY = new int[]{111, 111, 111, 111, 52, 52, 52, 52, 184, 184, 184, 184, 53, 53, 53, 53, 97, 97, 97, 97,
                        135, 135, 135, 135, 175, 175, 175, 175, 52, 52, 52, 52, 52, 52, 52, 52, 52, 52, 52, 52, 132,
                        132, 132, 132, 132, 132, 132, 95, 173, 111, 111, 111, 111, 111, 111, 111, 111, 111, 111, 111,
                        111, 111, 111, 111, 111, 111, 111, 111, 111, 111, 111};
                redFishState = new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
                        1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
                        1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
                fishAlive = new boolean[]{true, true, true, true, true, true, true, true, true, true, true, true, true, true,
                        true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true,
                        true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true,
                        true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true,
                        true, true, true, true, true, true, true, true, true};
                for (int i = 0; i < redFishX.length; i++) {
                    redFishY[i] += 60;
                }
                //ice
                iceX = new int[]{2977, 3401, 4569};
                iceY = new int[]{-23, -23, -23};
                iceState = new int[]{1, 1, 1};
                //smallice
                ice2X = new int[]{1500, 2800, 3222};
                ice2Y = new int[]{165, 165, 165};
                ice2State = new int[]{1, 1, 1};
                for (int i = 0; i < ice2X.length; i++) {
                    ice2Y[i] += 60;
                }
                //bigice
                ice3X = new int[]{3827, 4148, 4850, 5058, 5256, 5486};
                ice3Y = new int[]{206, 206, 206, 206, 206, 206};
                ice3State = new int[]{1, 1, 1, 1, 1, 1};
                for (int i = 0; i < ice3X.length; i++) {
                    ice3Y[i] += 60;
                }
                //ice4
                ice4X = new int[]{400, 450, 500, 550, 800, 850, 900, 950, 1200, 1250, 1300, 1350, 2000, 2050, 2100, 2150,
                        2200, 2250, 2300, 2350, 2400, 2450, 2500, 2550, 3613, 3663, 3713, 3763, 3933, 3983, 4033, 4083,
                        4250, 4300, 4350, 4400, 4747, 4797, 4955, 5005, 5163, 5213, 5371, 5421, 5599, 5649};
                ice4Y = new int[]{132, 132, 132, 132, 74, 74, 74, 74, 132, 132, 132, 132, 74, 74, 74, 74, 74, 74, 74, 74,
                        74, 74, 74, 74, 132, 132, 132, 132, 132, 132, 132, 132, 132, 132, 132, 132, 132, 132, 132, 132,
                        132, 132, 132, 132, 132, 132};
                ice4Solid = new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
                        1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
                ice4Alive = new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
                        1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
                // Last tile of each run: 3, 7, 11, 27, 31 and 35 close runs of four, 23 closes the
                // twelve tiles that start at 12, and 37 to 45 close runs of two.
                ice4Platforms = new int[]{3, 7, 11, 23, 27, 31, 35, 37, 39, 41, 43, 45};
                ice4PlatformState = new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
                ice4LowerY = new int[ice4Y.length];
                for (int i = 0; i < ice4Y.length; i++) {
                    ice4Y[i] += 60;
                    ice4LowerY[i] = ice4Y[i] + ice4.getHeight() + 60;
                }
                levelLength = 6000;
                break;
            // Red 50 and yellow 20 over 6400 px, with every hazard of level 4.
            case 5:
                jumpStartX = 30;
                redTarget = 50;
                yellowTarget = 20;
                //red fish
                redFishX = new int[]{493, 553, 673, 733, 613, 613, 1009, 1094, 1050, 1050, 1171, 1215, 1344, 1390, 1430,
                        1482, 1628, 1678, 1728, 1778, 2265, 2315, 2365, 2415, 2747, 2797, 2847, 2897, 2797, 2847, 2797,
                        2847, 3190, 3240, 3290, 3340, 3240, 3290, 3240, 3290, 3634, 3684, 3734, 3784, 3684, 3734, 3684,
                        3734, 4308, 4368, 4490, 4550, 4429, 4429, 4631, 4683, 4631, 4683, 4824, 4910, 4867, 4867, 5112,
                        5162, 5528, 5578, 5964, 6014};
                redFishY = new int[]{132, 132, 132, 132, 92, 172, 132, 132, 95, 173, 112, 54, 54, 112, 163, 198, 111, 111,
                        111, 111, 111, 111, 111, 111, 159, 159, 159, 159, 120, 120, 73, 73, 159, 159, 159, 159, 119,
                        119, 73, 73, 159, 159, 159, 159, 120, 120, 73, 73, 132, 132, 132, 132, 93, 172, 56, 56, 103,
                        103, 133, 133, 95, 173, 109, 109, 109, 109, 109, 109};
                redFishState = new int[redFishX.length];
                fishAlive = new boolean[redFishX.length];
                for (int i = 0; i < redFishX.length; i++) {
                    redFishState[i] = 1;
                    fishAlive[i] = true;
                    redFishY[i] += 60;
                }
                //yellow fish
                yellowFishX = new int[]{613, 1050, 1282, 1947, 1997, 2047, 2097, 2974, 3024, 3074, 3124, 3417, 3467, 3517, 3567,
                        3861, 3911, 3961, 4011, 4429, 4867, 5320, 5370, 5733, 5783};
                yellowFishY = new int[]{132, 132, 26, 110, 110, 110, 110, 100, 100, 100, 100, 100, 100, 100, 100, 102, 102, 102,
                        102, 132, 133, 109, 109, 109, 109};
                yellowFishState = new int[yellowFishX.length];
                yellowFishAlive = new boolean[yellowFishX.length];
                for (int i = 0; i < yellowFishX.length; i++) {
                    yellowFishState[i] = 1;
                    yellowFishAlive[i] = true;
                    yellowFishY[i] += 60;
                }
                //ice
                iceX = new int[]{577, 1001, 4392, 4816};
                iceY = new int[]{-23, -23, -23, -23};
                iceState = new int[]{1, 1, 1, 1};
                //smallice
                ice2X = new int[]{400, 816, 1199, 1238, 1300, 4215, 4631};
                ice2Y = new int[]{165, 165, 165, 165, 165, 165, 165};
                ice2State = new int[]{1, 1, 1, 1, 1, 1, 1};
                for (int i = 0; i < ice2X.length; i++) {
                    ice2Y[i] += 60;
                }
                //bigice
                ice3X = new int[]{1829, 2152, 2468, 5211, 5418, 5625, 5845};
                ice3Y = new int[]{206, 206, 206, 206, 206, 206, 206};
                ice3State = new int[]{1, 1, 1, 1, 1, 1, 1};
                for (int i = 0; i < ice3X.length; i++) {
                    ice3Y[i] += 60;
                }
                //ice4
                ice4X = new int[]{1613, 1663, 1713, 1763, 1933, 1983, 2033, 2083, 2250, 2300, 2350, 2400, 2733, 2783,
                        2833, 2883, 2959, 3009, 3059, 3109, 3176, 3226, 3276, 3326, 3402, 3452, 3502, 3552, 3620, 3670,
                        3720, 3770, 3846, 3896, 3946, 3996, 5097, 5147, 5305, 5355, 5513, 5563, 5721, 5771, 5949, 5999};
                ice4Y = new int[]{132, 132, 132, 132, 132, 132, 132, 132, 132, 132, 132, 132, 180, 180, 180, 180, 122,
                        122, 122, 122, 180, 180, 180, 180, 122, 122, 122, 122, 180, 180, 180, 180, 123, 123, 123, 123,
                        132, 132, 132, 132, 132, 132, 132, 132, 132, 132};
                ice4Solid = new int[ice4X.length];
                ice4LowerY = new int[ice4X.length];
                ice4Alive = new int[ice4X.length];
                for (int i = 0; i < ice4X.length; i++) {
                    ice4Solid[i] = 1;
                    ice4Alive[i] = 1;
                    ice4Y[i] += 60;
                    ice4LowerY[i] = ice4Y[i] + ice4.getHeight() + 60;
                }
                ice4Platforms = new int[]{3, 7, 11, 15, 19, 23, 27, 31, 35, 37, 39, 41, 43, 45};
                ice4PlatformState = new int[ice4Platforms.length];
                for (int i = 0; i < ice4Platforms.length; i++) {
                    ice4PlatformState[i] = 1;
                }
                levelLength = 6400;
                break;
            // Distance level: no fish; ice, small ice, platforms and the falling icicles, and
            // water holes are not tested on this level. 6400 px at 12.8 px per unit is the 500 of
            // the 500m image.
            case 6:
                jumpStartX = 30;
                redTarget = 0;
                yellowTarget = 0;
                //ice
                iceX = new int[]{2257, 2681, 3276, 3976};
                iceY = new int[]{-23, -23, -23, -23};
                iceState = new int[]{1, 1, 1, 1};
                //smallice
                ice2X = new int[]{2080, 2495, 3455, 3504, 3558, 3764, 3818, 3872};
                ice2Y = new int[]{165, 165, 165, 165, 165, 165, 165, 165};
                ice2State = new int[]{1, 1, 1, 1, 1, 1, 1, 1};
                for (int i = 0; i < ice2X.length; i++) {
                    ice2Y[i] += 60;
                }
                //ice4
                ice4X = new int[]{592, 642, 692, 742, 818, 868, 918, 968, 1035, 1085, 1135, 1185, 1260, 1310, 1360, 1410,
                        1479, 1529, 1579, 1629, 1705, 1755, 1805, 1855, 4548, 4598, 4648, 4698, 4774, 4824, 4874, 4924,
                        4991, 5041, 5091, 5141, 5217, 5267, 5317, 5367, 5435, 5485, 5535, 5585, 5661, 5711, 5761, 5811};
                ice4Y = new int[]{180, 180, 180, 180, 122, 122, 122, 122, 180, 180, 180, 180, 122, 122, 122, 122, 180,
                        180, 180, 180, 122, 122, 122, 122, 174, 174, 174, 174, 116, 116, 116, 116, 174, 174, 174, 174,
                        116, 116, 116, 116, 174, 174, 174, 174, 116, 116, 116, 116};
                ice4Solid = new int[ice4X.length];
                ice4LowerY = new int[ice4X.length];
                ice4Alive = new int[ice4X.length];
                for (int i = 0; i < ice4X.length; i++) {
                    ice4Solid[i] = 1;
                    ice4Alive[i] = 1;
                    ice4Y[i] += 60;
                    ice4LowerY[i] = ice4Y[i] + ice4.getHeight() + 60;
                }
                ice4Platforms = new int[]{3, 7, 11, 15, 19, 23, 27, 31, 35, 39, 43, 47};
                ice4PlatformState = new int[ice4Platforms.length];
                for (int i = 0; i < ice4Platforms.length; i++) {
                    ice4PlatformState[i] = 1;
                }
                //ice5
                ice5X = new int[]{2880, 2962, 3044, 3126, 3208, 4148, 4230, 4312, 4394, 4476, 6007, 6089, 6171, 6253,
                        6335};
                ice5Y = new int[ice5X.length];
                ice5State = new int[ice5X.length];
                for (int i = 0; i < ice5X.length; i++) {
                    ice5Y[i] = 0;
                    ice5State[i] = 1;
                }
                levelLength = 6400;
                break;
            // Red 70 and yellow 30 over 6400 px with ice, small ice, platforms and icicles; no
            // water holes are tested here.
            case 7:
                penX = 30;
                penY = 160;
                jumpStartX = 30;
                redTarget = 70;
                yellowTarget = 30;
                redFishX = new int[]{518, 560, 611, 662, 712, 752, 788, 841, 905, 949, 991, 1050, 1089, 1178, 1194, 1238,
                        1290, 1413, 1413, 1463, 1463, 1513, 1513, 1563, 1563, 1613, 1613, 1663, 1663, 1713, 1713, 1763,
                        1763, 3171, 3221, 3271, 3321, 3221, 3271, 3221, 3271, 3614, 3664, 3714, 3764, 3664, 3714, 3664,
                        3714, 4059, 4109, 4159, 4209, 4534, 4584, 4634, 4684, 4584, 4634, 4684, 4734, 4634, 4684, 4734,
                        4784, 4882, 4932, 4982, 5032, 4932, 4982, 5032, 5082, 4982, 5032, 5082, 5132, 5219, 5269, 5319,
                        5369, 5419, 5469, 5519, 5569, 5619, 5669, 5719, 5769, 6058, 6118, 6239, 6299, 6179, 6179, 6574,
                        6659, 6617, 6617};
                redFishY = new int[]{191, 146, 105, 56, 114, 158, 195, 195, 195, 149, 103, 53, 53, 56, 99, 147, 198, 195,
                        155, 195, 155, 195, 155, 195, 155, 195, 155, 195, 155, 195, 155, 195, 155, 149, 149, 149, 149,
                        109, 109, 63, 63, 149, 149, 149, 149, 109, 109, 63, 63, 149, 149, 149, 149, 197, 197, 197, 197,
                        154, 154, 154, 154, 109, 109, 109, 109, 114, 114, 114, 114, 162, 162, 162, 162, 199, 199, 199,
                        199, 112, 112, 112, 112, 112, 112, 112, 112, 112, 112, 112, 112, 129, 129, 129, 129, 90, 169,
                        130, 130, 92, 170};
                redFishState = new int[redFishX.length];
                fishAlive = new boolean[redFishX.length];
                for (int i = 0; i < redFishX.length; i++) {
                    redFishState[i] = 1;
                    fishAlive[i] = true;
                    redFishY[i] += 60;
                }
                //yellow fish
                yellowFishX = new int[]{1911, 1962, 2028, 2092, 2150, 2232, 2239, 2239, 2329, 2395, 2459, 2509, 2586, 2735,
                        2735, 2785, 2785, 2835, 2835, 2885, 2885, 2935, 2935, 2985, 2985, 3035, 3035, 3085, 3085, 3397,
                        3447, 3497, 3547, 3840, 3890, 3940, 3990, 4284, 4334, 4384, 4434, 6179, 6617};
                yellowFishY = new int[]{159, 108, 55, 55, 55, 108, 161, 197, 52, 54, 55, 108, 165, 155, 195, 155, 195, 155, 195,
                        155, 195, 155, 195, 155, 195, 155, 195, 155, 195, 93, 93, 93, 93, 93, 93, 93, 93, 93, 93, 93,
                        93, 129, 129};
                yellowFishState = new int[yellowFishX.length];
                yellowFishAlive = new boolean[yellowFishX.length];
                for (int i = 0; i < yellowFishX.length; i++) {
                    yellowFishState[i] = 1;
                    yellowFishAlive[i] = true;
                    yellowFishY[i] += 60;
                }
                //ice
                iceX = new int[]{811, 1235, 1830, 2529, 6141, 6566};
                iceY = new int[]{-23, -23, -23, -23, -23, -23};
                iceState = new int[]{1, 1, 1, 1, 1, 1};
                ice2X = new int[]{634, 1050, 2010, 2060, 2114, 2318, 2373, 2428};
                ice2Y = new int[]{165, 165, 165, 165, 165, 165, 165, 165};
                ice2State = new int[]{1, 1, 1, 1, 1, 1, 1, 1};
                for (int i = 0; i < ice2Y.length; i++) {
                    ice2Y[i] += 60;
                }
                //ice4
                ice4X = new int[]{3155, 3205, 3255, 3305, 3381, 3431, 3481, 3531, 3598, 3648, 3698, 3748, 3824, 3874,
                        3924, 3974, 4042, 4092, 4142, 4192, 4268, 4318, 4368, 4418, 5201, 5251, 5301, 5351, 5401, 5451,
                        5501, 5551, 5601, 5651, 5701, 5751};
                ice4Y = new int[]{172, 172, 172, 172, 114, 114, 114, 114, 172, 172, 172, 172, 114, 114, 114, 114, 172,
                        172, 172, 172, 114, 114, 114, 114, 134, 134, 134, 134, 134, 134, 134, 134, 134, 134, 134, 134};
                ice4Solid = new int[ice4X.length];
                ice4LowerY = new int[ice4X.length];
                ice4Alive = new int[ice4X.length];
                for (int i = 0; i < ice4X.length; i++) {
                    ice4Solid[i] = 1;
                    ice4Alive[i] = 1;
                    ice4Y[i] += 60;
                    ice4LowerY[i] = ice4Y[i] + ice4.getHeight() + 60;
                }
                ice4Platforms = new int[]{3, 7, 11, 15, 19, 23, 35};
                ice4PlatformState = new int[ice4Platforms.length];
                for (int i = 0; i < ice4Platforms.length; i++) {
                    ice4PlatformState[i] = 1;
                }
                //ice5
                ice5X = new int[]{1426, 1508, 1590, 1672, 1754, 2743, 2825, 2907, 2989, 3071, 4621, 4703, 4785, 4867,
                        4949};
                ice5Y = new int[ice5X.length];
                ice5State = new int[ice5X.length];
                for (int i = 0; i < ice5X.length; i++) {
                    ice5Y[i] = 0;
                    ice5State[i] = 1;
                }
                levelLength = 6400;
                break;
            // Last level: red 80 and yellow 40 over 8000 px with every hazard, including the fixed
            // ice6. The ice2 and ice3 y values are written with the 60 px already added.
            case 8:
                penX = 30;
                penY = 160;
                jumpStartX = 30;
                redTarget = 80;
                yellowTarget = 40;
                redFishX = new int[]{592, 564, 615, 540, 992, 521, 638, 979, 451, 509, 1414, 474, 1851, 658, 969, 1044, 497,
                        456, 1990, 479, 665, 967, 456, 498, 1293, 1353, 1474, 1534, 1809, 1894, 1018, 670, 475, 1044,
                        980, 451, 514, 652, 541, 629, 1414, 570, 600, 1851, 2097, 2388, 2639, 2879, 3156, 2344, 2595,
                        2835, 2038, 2159, 3456, 3866, 2435, 2686, 2926, 3082, 3223, 3275, 3639, 3691, 2306, 2557, 2797,
                        2205, 2468, 2719, 2959, 3037, 2228, 2277, 2484, 2523, 2735, 2774, 2975, 3014, 4075, 4127, 4909,
                        4961, 5012, 5064, 5116, 5168, 5219, 5271, 5323, 5375, 5426, 5478, 4357, 4409, 4462, 4514, 4570,
                        4622, 4676, 4728, 6574, 6626, 6954, 7006, 7058, 7110, 6198, 6250, 6302, 6354};
                redFishY = new int[]{41, 43, 51, 52, 59, 68, 72, 79, 87, 87, 93, 94, 95, 96, 100, 100, 105, 108, 115, 117,
                        120, 124, 130, 131, 132, 132, 132, 133, 133, 133, 134, 139, 143, 145, 147, 149, 152, 153, 165,
                        166, 172, 173, 173, 173, 18, 19, 19, 19, 34, 57, 57, 57, 58, 59, 60, 60, 65, 65, 65, 71, 110,
                        110, 110, 110, 113, 113, 113, 116, 120, 120, 120, 127, 194, 194, 195, 195, 195, 195, 195, 195,
                        110, 110, 113, 113, 113, 113, 113, 113, 113, 113, 113, 113, 113, 113, 165, 165, 165, 165, 165,
                        165, 165, 165, 112, 112, 114, 114, 114, 114, 165, 165, 165, 165};
                redFishState = new int[redFishX.length];
                fishAlive = new boolean[redFishX.length];
                for (int i = 0; i < redFishX.length; i++) {
                    redFishState[i] = 1;
                    fishAlive[i] = true;
                    redFishY[i] += 60;
                }
                //yellow fish
                yellowFishX = new int[]{575, 562, 552, 550, 563, 601, 626, 627, 866, 871, 871, 866, 890, 894, 890, 912, 913,
                        924, 929, 956, 956, 979, 986, 1007, 1015, 1030, 1044, 1053, 1066, 1073, 1080, 1085, 1407, 1850,
                        3246, 3429, 3480, 3661, 3842, 3897, 4100, 5638, 5688, 5738, 5788, 5838, 5888, 5938, 5988, 6249,
                        6296, 6520, 6575, 6622, 6677, 7293, 7343, 7393, 7443};
                yellowFishY = new int[]{57, 77, 98, 123, 146, 134, 98, 143, 85, 107, 128, 148, 92, 116, 142, 103, 130, 85, 151,
                        51, 164, 41, 171, 39, 172, 49, 164, 70, 151, 95, 118, 138, 132, 132, 56, 110, 110, 54, 110, 110,
                        54, 163, 163, 163, 163, 163, 163, 163, 163, 109, 109, 163, 163, 163, 163, 113, 113, 113, 113};
                yellowFishState = new int[yellowFishX.length];
                yellowFishAlive = new boolean[yellowFishX.length];
                for (int i = 0; i < yellowFishX.length; i++) {
                    yellowFishState[i] = 1;
                    yellowFishAlive[i] = true;
                    yellowFishY[i] += 60;
                }
                //ice
                iceX = new int[]{1376, 1800, 6206, 6544, 6908, 6976, 7050, 7247, 7316, 7389};
                iceY = new int[]{-23, -23, -23, -23, -23, -23, -23, -23, -23, -23};
                iceState = new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
                ice2X = new int[]{1199, 1615, 3129};
                ice2Y = new int[]{225, 225, 225};
                ice2State = new int[]{1, 1, 1};
                ice3X = new int[]{3320, 3527, 3736, 3954};
                ice3Y = new int[]{266, 266, 266, 266};
                ice3State = new int[]{1, 1, 1, 1};
                //ice4
                ice4X = new int[]{3207, 3257, 3415, 3465, 3623, 3673, 3831, 3881, 4059, 4109, 4891, 4941, 4991, 5041,
                        5091, 5141, 5191, 5241, 5291, 5341, 5391, 5441, 6938, 6988, 7038, 7088, 7280, 7330, 7380, 7430};
                ice4Y = new int[]{132, 132, 132, 132, 132, 132, 132, 132, 132, 132, 132, 132, 132, 132, 132, 132, 132,
                        132, 132, 132, 132, 132, 137, 137, 137, 137, 137, 137, 137, 137};
                ice4Solid = new int[ice4X.length];
                ice4LowerY = new int[ice4X.length];
                ice4Alive = new int[ice4X.length];
                for (int i = 0; i < ice4X.length; i++) {
                    ice4Solid[i] = 1;
                    ice4Alive[i] = 1;
                    ice4Y[i] += 60;
                    ice4LowerY[i] = ice4Y[i] + ice4.getHeight() + 60;
                }
                ice4Platforms = new int[]{1, 3, 5, 7, 9, 21, 25, 29};
                ice4PlatformState = new int[ice4Platforms.length];
                for (int i = 0; i < ice4Platforms.length; i++) {
                    ice4PlatformState[i] = 1;
                }
                //ice5
                ice5X = new int[]{4356, 4438, 4520, 4602, 4684, 5672, 5754, 5836, 5918, 6000};
                ice5Y = new int[ice5X.length];
                ice5State = new int[ice5X.length];
                for (int i = 0; i < ice5X.length; i++) {
                    ice5Y[i] = 0;
                    ice5State[i] = 1;
                }
                //ice6
                ice6X = new int[]{2099, 2343, 2598, 2856, 6081, 6399, 7635};
                ice6Y = new int[]{194, 194, 194, 194, 360, 194, 194};
                ice6State = new int[]{1, 1, 1, 1, 1, 1, 1};
                levelLength = 8000;
                break;
            default:
                break;
        }
        jumpStartX = 0;
        jumpStartY = 0;
        penX = 0;
        penY = 220;
    }

    /**
     * Ends each play frame. It floats the completed banners once a target is met, and when penX
     * passes levelLength it decides win or loss, keeps the best stars and opens the result screen.
     * Lives at 0 or below open it too, as a loss.
     */
    private void updateLevelLogic() {
        if (levelIndex == 0) {
            if (redCount >= 30) {
                // (viewHeight - height) >> 1 is the banner's mid-screen y. With viewHeight 320 and
                // a 40 px banner that is 140: from 179 the banner rises to 169, 159, 149 and 139,
                // waits five frames, then rises 10 px a frame off the top.
                if (redY > viewHeight - redCompleted.getHeight() >> 1) {
                    redY -= 10;
                } else {
                    redBounce++;
                    if (redBounce > 5) {
                        redY -= 10;
                    }
                }
                showRedDone = true;
                // Happens once: the level ends 800 px after where the penguin stood when the 30th
                // red fish was counted, so penX 2500 puts the finish at 3300.
                if (finishPending) {
                    levelLength = penX + 800;
                    finishPending = false;
                }
            }
        }
        switch (levelIndex) {
            case 1:
            case 2:
            case 4:
            case 5:
            case 7:
            case 8:
                // Levels with a red target show the same rise-and-wait banner once it is met;
                // level 0 has its own branch above.
                if (redCount >= redTarget) {
                    if (redY > viewHeight - redCompleted.getHeight() >> 1) {
                        redY -= 10;
                    } else {
                        redBounce++;
                        if (redBounce > 5) {
                            redY -= 10;
                        }
                    }
                    showRedDone = true;
                }
                break;
            default:
                break;
        }
        //yellow
        switch (levelIndex) {
            case 1:
            case 2:
            case 5:
            case 7:
            case 8:
                // Yellow banner for the levels that have a yellow target.
                if (yellowCount >= yellowTarget) {
                    if (yellowY > viewHeight - yelCompleted.getHeight() >> 1) {
                        yellowY -= 10;
                    } else {
                        yellowBounce++;
                        if (yellowBounce > 5) {
                            yellowY -= 10;
                        }
                    }
                    showYellowDone = true;
                }
                break;
            default:
                break;
        }
        // The finish: the outcome by level type, then the stars, then the result screen.
        if (penX > levelLength) {
            switch (levelIndex) {
                case -1:
                    levelWon = true;
                    break;
                case 0:
                case 4:
                    if (redCount >= redTarget) {
                        levelWon = true;
                    } else {
                        levelWon = false;
                    }
                    break;
                case 1:
                case 2:
                case 5:
                case 7:
                case 8:
                    if (redCount >= redTarget && yellowCount >= yellowTarget) {
                        levelWon = true;
                    } else {
                        levelWon = false;
                    }
                    // At the finish, each banner whose target is met gets an extra 10 px push
                    // upward on this frame.
                    if (redCount >= redTarget) {
                        redY -= 10;
                        showRedDone = true;
                    }
                    if (yellowCount >= yellowTarget) {
                        yellowY -= 10;
                        showYellowDone = true;
                    }
                    break;
                case 3:
                case 6:
                    // distance follows penX. Past 5600 on level 3, penX / 28 + 1 is at least 201,
                    // so reaching the end there meets this test; the same holds on level 6.
                    if (distance - 1 >= 200) {
                        levelWon = true;
                    } else {
                        levelWon = false;
                    }
                    break;
                default:
                    break;
            }
            // Stars by lives left: 5 gives 3, 2 to 4 give 2, and 1 gives 1.
            if (lives < 2) {
                starCount = 1;
            } else if (lives < 5) {
                starCount = 2;
            } else {
                starCount = 3;
            }

            if (levelWon) {
                // Keeps the best result, so a worse replay doesn't lower it; any non-zero entry
                // unlocks the next level.
                if (levelStars[levelIndex + 1] < starCount) {
                    levelStars[levelIndex + 1] = (byte) starCount;
                }
            }

            // starPhase1 restarts the result star animation from the first star.
            penState = STATE_IDLE;
            starPhase1 = true;
            penHit = false;
            setScreen(4);
        }
        // Checked after the finish test, so a frame that both finishes and empties the lives ends
        // as a loss.
        if (lives <= 0) {
            levelWon = false;
            penHit = false;
            setScreen(4);
        }
    }

    /**
     * Main game loop, run on its own thread. Each frame lasts at least
     * TARGET_FPS_MS milliseconds.
     */
    public void run() {
        // At 70 ms per frame, 500 frames are about 35 s and 60 frames about 4.2 s, which sets the
        // ad and splash timings below.
        final long TARGET_FPS_MS = 70; // ~14 fps target

        Thread self = Thread.currentThread();

        while (self == gameThread) {
            lastFrameTime = System.currentTimeMillis(); // record frame start
            try {
                tick++;
                // Asks for a new ad every 500 frames counted since tick was last zeroed, about 35
                // s on one screen.
                if (tick % 500 == 0) {
                    loadAd();
                }
                // First pass: acts on the pending key for the current screen and clears it. The
                // second switch below then advances that screen by one frame.
                switch (screenState) {
                    case 0: // menu
                        // The menu gets every key, including 0 for no key.
                        menu.handleKey(pendingKey);
                        pendingKey = 0;
                        break;
                    case 1:
                        // leavePlay sets screenState to 5, and setScreen(8) then replaces it. The
                        // net effect is the screen with the right and wrong buttons.
                        if (pendingKey == keySoftRight) {
                            leavePlay();
                            setScreen(8);
                        }
                        // '5' starts the power 8 jump only from the idle run, not while dropping
                        // off a platform, and not during the first five frames of play, counted
                        // from when screen 5 zeroed tick.
                        if (pendingKey == '5') {
                            if (penState == STATE_IDLE && !slidingOff && tick > 5) {
                                if (!slidingOff) {
                                    penState = STATE_BIG_JUMP;
                                    playSmallJump();
                                    jumpStartX = penX;
                                    jumpStartY = penY;
                                    jumpTick = 0;
                                    jumpAngle = 290;
                                    jumpPower = 8;
                                    penFrame = 12;
                                }
                            }
                        }
                        //up control
                        if (pendingKey == '2') {
                            // '2' starts the power 10 jump from idle. holdTicks is zeroed even
                            // while dropping off a platform, so the hold count restarts with the
                            // key.
                            if (penState == STATE_IDLE) {
                                if (!slidingOff) {
                                    playBigJump();
                                    jumpStartX = penX;
                                    jumpStartY = penY;
                                    jumpTick = 0;
                                    jumpAngle = 290;
                                    jumpPower = 10;
                                    penFrame = 12;
                                    penState = STATE_SMALL_JUMP;
                                }
                                holdTicks = 0;
                            }
                        }

                        //slide control
                        if (pendingKey == '6') {
                            // '6' slides only from the idle run, when onGround is true, and not
                            // while dropping off a platform.
                            if (onGround && !slidingOff) {
                                penFrame = 18;
                                penState = STATE_SLIDE;
                                playSmallJump();
                            }
                        }

                        pendingKey = 0;
                        break;
                    case 4:
                        // Keys are ignored for the first 10 frames, about 0.7 s, so a key pressed
                        // as the level ends doesn't act on the result.
                        if (tick > 10) {
                            if (pendingKey == keyFire) {
                                if (levelWon) {
                                    // Fire after a win opens the next level's intro. After a win
                                    // on level 8, or after a loss, it resets the current level and
                                    // goes straight into play without the intro.
                                    if (levelIndex != 8) {
                                        levelIndex++;
                                        resetLevel();
                                        setScreen(5);
                                    } else {
                                        resetLevel();
                                        setScreen(1);
                                    }
                                } else {
                                    resetLevel();
                                    setScreen(1);
                                }
                            } else if (pendingKey == '5') {
                                // '5' on the result screen closes the ad when a banner exists.
                                if (adBanner != null) {
                                    closeAd();
                                }
                            } else if (pendingKey == keySoftRight) {
                                menu.dirty = false;
                                setScreen(0);
                            }
                        }
                        pendingKey = 0;
                        break;
                    case 5:
                        if (tick > 5) {
                            // '5' starts or resumes play. resetLevel is not called, so a level
                            // paused through leavePlay continues where it stopped, while a new
                            // level was already reset by whatever opened this screen.
                            if (pendingKey == '5') {
                                tick = 0;
                                setScreen(1);
                            }
                        }
                        pendingKey = 0;
                        break;
                    // Level select keys move selectedLevel over the grid -1 0 1 2 / 3 4 5 6 / 7 8:
                    // '2' and '8' move between rows, '4' and '6' step back and forth, and '5'
                    // opens the intro.
                    case 7:
                        if (tick > 5) {
                            if (pendingKey == keySoftRight) {
                                setScreen(0);
                            }
                            if (pendingKey == '2') {
                                // Up: 3 to 6 go to -1 to 2, and 7 and 8 go to 4 and 5, the levels
                                // drawn above them.
                                if (selectedLevel >= 3 && selectedLevel <= 6) {
                                    selectedLevel -= 4;
                                } else if (selectedLevel == 7 || selectedLevel == 8) {
                                    selectedLevel -= 3;
                                }
                            } else if (pendingKey == '4') {
                                if (selectedLevel >= 0) {
                                    selectedLevel--;
                                }
                            } else if (pendingKey == '5') {
                                // Levels -1 and 0 are always open; later ones need stars in the
                                // slot before theirs, which means the previous level was won.
                                if (selectedLevel <= 0) {
                                    tick = 0;
                                    levelIndex = selectedLevel;
                                    resetLevel();
                                    setScreen(5);
                                } else if (selectedLevel > 0) {
                                    if (levelStars[selectedLevel] != 0) {
                                        tick = 0;
                                        levelIndex = selectedLevel;
                                        resetLevel();
                                        setScreen(5);
                                    }
                                }
                            } else if (pendingKey == '6') {
                                if (selectedLevel < 8) {
                                    selectedLevel++;
                                }
                            } else if (pendingKey == '8') {
                                // Down: -1 to 2 go to 3 to 6, and 4 and 5 go to 7 and 8, because
                                // the row below is shifted one column right.
                                if (selectedLevel >= -1 && selectedLevel <= 2) {
                                    selectedLevel += 4;
                                } else if (selectedLevel == 4 || selectedLevel == 5) {
                                    selectedLevel += 3;
                                }
                            }
                        }
                        pendingKey = 0;
                        break;
                    // Dialog opened from play: the right soft key acts like the wrong button and
                    // goes to the continue prompt, and fire acts like the right button, resetting
                    // the level and opening the level select.
                    case 8:
                        if (pendingKey == keySoftRight) {
                            loadTouchImages();
                            setScreen(5);
                        }
                        if (pendingKey == keyFire) {
                            resetLevel();
                            setScreen(7);
                        }
                        if (pendingKey == '5') {
                            if (adBanner != null) {
                                closeAd();
                            }
                        }
                        pendingKey = 0;
                        break;
                    default:
                        break;
                }
                // Second pass: advances the current screen by one frame.
                switch (screenState) {
                    case 0: // menu
                        switch (menu.state) {
                            case 0:
                                // The splash lasts just over 60 frames, about 4.2 s. Then its
                                // images are dropped, the main menu opens and the first ad is
                                // requested.
                                if (menu.gameCanvas.tick > 60) {
                                    menu.logo = null;
                                    menu.menuBackground = null;
                                    menu.setState(1);
                                    menu.gameCanvas.loadAd();
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case 1:
                        animTick++;
                        // Counts every play frame; see holdTicks.
                        holdTicks++;

                        if (animTick > 20) {
                            animTick = 0;
                        }

                        // auto-run only while idle and not sinking
                        if (penState == STATE_IDLE && !sinking) {
                            penX += 3;
                        }
                        //auto scroll
                        if (penX + penSprites[penFrame].getWidth() > levelLength - layoutWidth * 3 / 4) {
                            penX += 3;
                        }
                        // a press held for 6 frames turns into the long jump
                        if (holdTicks == 6) {
                            // The equality fires once per count, six frames after holdTicks was
                            // last zeroed, and only from idle and outside a platform drop.
                            if (penState == STATE_IDLE && !slidingOff && tick > 5) {
                                if (!slidingOff) {
                                    penState = STATE_BIG_JUMP;
                                    playSmallJump();
                                    jumpStartX = penX;
                                    jumpStartY = penY;
                                    jumpTick = 0;
                                    jumpAngle = 290;
                                    jumpPower = 8;
                                    penFrame = 12;
                                }
                            }
                        }
                        // penguin state
                        switch (penState) {
                            // idle
                            case STATE_IDLE:
                                onGround = true;
                                // Running frames 0 to 11 advance on even ticks, one cycle per 24
                                // frames.
                                if (tick % 2 == 0) {
                                    penFrame++;
                                }
                                if (penFrame > 11) {
                                    penFrame = 0;
                                }
                                break;
                            //short jump
                            case STATE_SMALL_JUMP:
                                onGround = false;
                                airTicks++;
                                jumpTick++;
                                // Projectile step: x = start + 2 * power * sin(90 - angle) * t and
                                // y = start + 2 * power * sin(angle) * t + t*t/2, with the sines
                                // scaled by 16384 and the scale removed by the shift. For 290,
                                // sineOf(-200) is 5604 and sineOf(290) is -15396, so with power 10
                                // the first frame moves 6 px right and 19 px up, and the t*t/2
                                // term pulls the arc back to the ground.
                                penX = jumpStartX + ((jumpPower << 1) * (sineOf(90 - jumpAngle) * jumpTick) >> 14);
                                penY = jumpStartY + ((jumpPower << 1) * (sineOf(jumpAngle) * jumpTick) >> 14) + ((10 * jumpTick * jumpTick / 10) >> 1);
                                // Rising half: the frame climbs from 12 to 17 in five frames and
                                // holds there. After 15 air frames it drifts back to 16 on even
                                // ticks, and the penguin can no longer pass the ground line.
                                if (airTicks < 15) {
                                    penFrame++;
                                    if (penFrame > 17) {
                                        penFrame = 17;
                                    }
                                } else if (airTicks >= 15) {
                                    if (tick % 2 == 0) {
                                        penFrame--;
                                    }
                                    if (penFrame < 16) {
                                        penFrame = 16;
                                    }
                                    if (penY > 220) {
                                        penY = 220;
                                    }
                                }
                                // Landing needs both 30 air frames and penY exactly 220, which the
                                // clamp above supplies once the arc comes down.
                                if (airTicks >= 30 && penY == 220) {
                                    penFrame = 0;
                                    penState = STATE_IDLE;
                                    airTicks = 0;
                                }
                                break;
                            //sliding
                            case STATE_SLIDE:
                                onGround = false;
                                // Slides move 7 px a frame; after 30 frames the penguin is back to
                                // running at frame 0.
                                penX += 7;
                                airTicks++;
                                if (tick % 2 == 0) {
                                    penFrame++;
                                    slideFrame++;
                                    // slideFrame resets on reaching 3, so it cycles through 0, 1
                                    // and 2.
                                    if (slideFrame >= slideFrames.length - 1) {
                                        slideFrame = 0;
                                    }
                                }
                                // Slide frames run from 18 up to 22 and stay there.
                                if (penFrame > 22) {
                                    penFrame = 22;
                                }
                                if (airTicks >= 30) {
                                    penFrame = 0;
                                    penState = STATE_IDLE;
                                    airTicks = 0;
                                }
                                break;
                            //long jump
                            case STATE_BIG_JUMP:
                                onGround = false;
                                penX += 3;
                                airTicks++;
                                jumpTick++;
                                // Same step as the power 10 jump. With power 8 the first frame
                                // moves 5 px right and 16 px up, and the landing comes at frame
                                // 31.
                                penX = jumpStartX + ((jumpPower << 1) * (sineOf(90 - jumpAngle) * jumpTick) >> 14);
                                penY = jumpStartY + ((jumpPower << 1) * (sineOf(jumpAngle) * jumpTick) >> 14) + ((10 * jumpTick * jumpTick / 10) >> 1);
                                if (airTicks < 15) {
                                    penFrame++;
                                    if (penFrame > 17) {
                                        penFrame = 17;
                                    }
                                } else if (airTicks >= 15) {
                                    if (tick % 2 == 0) {
                                        penFrame--;
                                    }
                                    if (penFrame < 16) {
                                        penFrame = 16;
                                    }
                                    if (penY > 220) {
                                        penY = 220;
                                    }
                                }
                                if (airTicks >= 30 && penY == 220) {
                                    penFrame = 0;
                                    penState = STATE_IDLE;
                                    airTicks = 0;
                                }
                                break;
                            // sinking into a water hole
                            case STATE_SPLASH:
                                // Holds frame 2 and sinks 6 px a frame until penY reaches the
                                // first hole's y, which serves as the depth for every hole; from
                                // 220 to 266 that takes eight frames. Then one life is lost, the
                                // grace period starts, and the penguin returns to 220 one
                                // hole-image width further on.
                                penFrame = 2;
                                onGround = false;
                                sinking = true;
                                if (tick % 3 == 0) {
                                    fallFrame++;
                                }
                                // fallFrame resets on reaching 5, cycling through 0 to 4.
                                if (fallFrame >= fallFrames.length - 1) {
                                    fallFrame = 0;
                                }
                                if (penY < ice3Y[0]) {
                                    penY += 6;
                                } else {
                                    penState = STATE_IDLE;
                                    penX += ice3.getWidth();
                                    lives--;
                                    vibrate();
                                    penY = 220;
                                    penHit = true;
                                    sinking = false;
                                }
                                break;
                            default:
                                break;
                        }

                        // Only the current frame's sprite is moved; the collision tests below use
                        // it, and drawWorld paints it.
                        penSprites[penFrame].setPosition(penX, penY);

                        // Red fish exist on every level except the distance levels 3 and 6.
                        if (levelIndex != 3 && levelIndex != 6) {
                            for (int i = 0; i < redFishX.length; i++) {

                                // Only fish from 100 px left of the view up to its right edge are
                                // tested, and a touched fish keeps rising only while it is inside
                                // that window.
                                if (redFishX[i] < cameraX + viewWidth && redFishX[i] > cameraX - 100) {

                                    if (redFishState[i] == 1 && fishAlive[i]) {
                                        //collide
                                        if (penSprites[penFrame].collidesWith(redFish, redFishX[i], redFishY[i], true)) {
                                            fishAlive[i] = false;
                                        }
                                    }
                                    // A touched fish rises 40 px a frame and is counted once its y
                                    // drops below 20: from 214 it goes through 174, 134, 94 and 54
                                    // to 14 and is counted on the fifth frame. Its state then goes
                                    // to 0, so it is neither tested nor drawn again.
                                    if (fishAlive[i] == false) {
                                        redFishY[i] = redFishY[i] - 40;
                                        if (redFishY[i] < 20) {
                                            redFishState[i] = 0;
                                            redCount++;
                                            fishAlive[i] = true;
                                        }
                                    }
                                }
                            }
                        }

                        //levelindex for first level yellow fish
                        if (levelIndex == -1) {
                            for (int i = 0; i < yellowFishX.length; i++) {
                                if (yellowFishX[i] < cameraX + viewWidth && yellowFishX[i] > cameraX - 100) {
                                    if (yellowFishState[i] == 1 && yellowFishAlive[i]) {
                                        if (penSprites[penFrame].collidesWith(yellowFish, yellowFishX[i], yellowFishY[i], true)) {
                                            yellowFishAlive[i] = false;
                                        }
                                    }
                                    if (yellowFishAlive[i] == false) {
                                        yellowFishY[i] = yellowFishY[i] - 40;
                                        yellowFishX[i] += 20;
                                        if (yellowFishY[i] < 20) {
                                            yellowFishState[i] = 0;
                                            yellowCount++;
                                            yellowFishAlive[i] = true;
                                        }
                                    }
                                }
                            }
                        }

                        // Levels 1 to 8: yellow fish where the level has them, then each hazard
                        // family on the levels that define it.
                        if (levelIndex > 0) {
                            //levelindex 1||2|5||7||8 yellowfish
                            if (levelIndex != 3 && levelIndex != 4 && levelIndex != 6) {
                                for (int i = 0; i < yellowFishX.length; i++) {
                                    if (yellowFishX[i] < cameraX + viewWidth && yellowFishX[i] > cameraX - 100) {
                                        if (yellowFishState[i] == 1 && yellowFishAlive[i]) {
                                            if (penSprites[penFrame].collidesWith(yellowFish, yellowFishX[i], yellowFishY[i], true)) {
                                                yellowFishAlive[i] = false;
                                            }
                                        }
                                        if (yellowFishAlive[i] == false) {
                                            yellowFishY[i] = yellowFishY[i] - 40;
                                            yellowFishX[i] += 20;
                                            if (yellowFishY[i] < 20) {
                                                yellowFishState[i] = 0;
                                                yellowCount++;
                                                yellowFishAlive[i] = true;
                                            }
                                        }
                                    }
                                }
                            }
                            //main ice
                            for (int i = 0; i < iceX.length; i++) {
                                if (iceX[i] < cameraX + viewWidth && iceX[i] > cameraX - 100) {
                                    if (iceState[i] == 1) {
                                        if (penSprites[penFrame].collidesWith(ice, iceX[i], iceY[i], true)) {
                                            iceState[i] = 0;
                                            System.out.println("x   " + iceX[i] + "   y   " + iceY[i]);
                                            if (!penHit) {
                                                lives--;
                                                vibrate();
                                                penHit = true;
                                            }
                                        }
                                    }
                                }
                            }
                            //small ice
                            if (levelIndex > 1) {
                                for (int i = 0; i < ice2X.length; i++) {
                                    if (ice2X[i] < cameraX + viewWidth && ice2X[i] > cameraX - 100) {
                                        if (ice2State[i] == 1) {
                                            if (penSprites[penFrame].collidesWith(ice2, ice2X[i], ice2Y[i], true) && !penHit) {
                                                ice2State[i] = 0;
                                                lives--;
                                                vibrate();
                                                penHit = true;
                                            }
                                        }
                                    }
                                }
                            }
                            //big single ice
                            if (levelIndex > 2 && levelIndex != 6 && levelIndex != 7) {
                                for (int i = 0; i < ice3X.length; i++) {
                                    if (ice3X[i] < cameraX + viewWidth && ice3X[i] > cameraX - 100) {
                                        if (ice3State[i] == 1) {
                                            if (overlaps(penX, penY, penSprites[penFrame].getWidth(), penSprites[penFrame].getHeight(), ice3X[i], ice3Y[i], ice3.getWidth() / 3, ice3.getHeight()) && !penHit) {
                                                ice3State[i] = 0;
                                                penState = STATE_SPLASH;

                                                if (menu.soundOn) {
                                                    try {
                                                        if (splashPlayer == null) {
                                                            splashPlayer = Manager.createPlayer(getClass().getResourceAsStream("/res/sounds/splash.wav"), "audio/X-wav");
                                                            if (splashPlayer.getState() != Player.STARTED) {
                                                                splashPlayer.realize();
                                                                splashPlayer.prefetch();
                                                                splashPlayer.start();
                                                            }
                                                        } else {
                                                            if (splashPlayer.getState() != Player.STARTED) {
                                                                splashPlayer.start();
                                                            }
                                                        }
                                                    } catch (Exception e) {
                                                    }
                                                }

                                                // Pulls the penguin to 20 px right of the hole's
                                                // left edge; it stays there while sinking, because
                                                // sinking stops the automatic run.
                                                penX = ice3X[i] + 20;
                                            }
                                        }
                                    }
                                }
                            }
                            //ice platforms
                            if (levelIndex > 3) {
                                // onIce holds only for a frame in which the feet reach a tile.
                                onIce = false;
                                // For each tile: the landing test on top, then the hazard area of
                                // tile height directly below it.
                                for (int i = 0; i < ice4X.length; i++) {

                                    if (ice4Solid[i] == 1) {
                                        // The landing test uses only the bottom quarter of the
                                        // sprite, so the penguin lands when its feet reach a tile.
                                        // Any landing ends a jump because the state is forced to
                                        // idle, and the air count starts again for the next one.
                                        if (overlaps(penSprites[penFrame].getX(), penSprites[penFrame].getY() + penSprites[penFrame].getHeight() * 3 / 4, penSprites[penFrame].getWidth(), penSprites[penFrame].getHeight() / 4, ice4X[i], ice4Y[i], ice4.getWidth(), ice4.getHeight())) {
                                            onIce = true;
                                            slidingOff = false;
                                            System.out.println("iscolide = " + onIce);
                                            // Stands the penguin on the tile top, whatever state
                                            // it was in.
                                            penY = ice4Y[i] - penSprites[penFrame].getHeight();
                                            if (penHit && penState == STATE_SLIDE) {
                                                penY = ice4Y[i] - penSprites[penFrame].getHeight();
                                            }
                                            penState = STATE_IDLE;
                                            airTicks = 0;
                                        }
                                    }

                                    // The area below the tile, as tall as the tile, costs a life
                                    // once per tile outside the grace period; drawWorld draws
                                    // ice41 there.
                                    if (ice4Alive[i] == 1) {
                                        if (levelIndex == 6) {
                                            if (overlaps(penX, penY, penSprites[penFrame].getWidth(), penSprites[penFrame].getHeight(), ice4X[i], ice4Y[i] + ice4.getHeight(), ice4.getWidth(), ice4.getHeight()) && !penHit) {
                                                ice4Alive[i] = 0;
                                                lives--;
                                                vibrate();
                                                penHit = true;
                                            }
                                        } else {
                                            if (overlaps(penX, penY, penSprites[penFrame].getWidth(), penSprites[penFrame].getHeight(), ice4X[i], ice4Y[i] + ice4.getHeight(), ice4.getWidth(), ice4.getHeight()) && !penHit) {
                                                ice4Alive[i] = 0;
                                                lives--;
                                                vibrate();
                                                penHit = true;
                                            }
                                        }
                                    }
                                }

                                // Walk-off handling for each run of tiles, done after the landing
                                // tests so that onIce is current.
                                for (int i = 0; i < ice4Platforms.length; i++) {
                                    // penguin walked off the end of a platform
                                    if (ice4PlatformState[i] == 1 && penX > ice4X[ice4Platforms[i]] + ice4.getWidth() - 5 && (penState == STATE_IDLE || penState == STATE_SLIDE)) {
                                        // While above the ground line, the penguin drops 8 px per
                                        // frame on level 4. On other levels it drops 5 px only
                                        // while onIce is false. Reaching 220 retires the platform,
                                        // and so does landing on a tile wholly past its end.
                                        if (penY < 220) {
                                            if (levelIndex != 4) {
                                                if (!onIce) {
                                                    penY += 5;
                                                    slidingOff = true;
                                                } else if (penX >= ice4X[ice4Platforms[i]] + ice4.getWidth()) {
                                                    ice4PlatformState[i] = 0;
                                                }
                                            } else {
                                                penY += 8;
                                                slidingOff = true;
                                            }
                                        } else if (penY >= 220) {
                                            slidingOff = false;
                                            penY = 220;
                                            ice4PlatformState[i] = 0;
                                            onIce = false;
                                        }
                                        penState = STATE_IDLE;
                                    }
                                    // 60 px beyond the run's end, the check is retired and the
                                    // drop flags are cleared whatever the penguin is doing, so the
                                    // next run starts clean.
                                    if (penX > ice4X[ice4Platforms[i]] + ice4.getWidth() + 60) {
                                        ice4PlatformState[i] = 0;
                                        onIce = false;
                                        slidingOff = false;
                                    }
                                }
                            }
                            //ice5
                            if (levelIndex > 5) {
                                for (int i = 0; i < ice5X.length; i++) {
                                    if (ice5X[i] < cameraX + viewWidth && ice5X[i] > cameraX - 100) {
                                        if (penX + penSprites[penFrame].getWidth() > ice5X[i]) {
                                            ice5Y[i] += 12;
                                        }
                                        if (ice5State[i] == 1) {
                                            if (penSprites[penFrame].collidesWith(ice5, ice5X[i], ice5Y[i], true)) {
                                                if (!penHit) {
                                                    ice5State[i] = 0;
                                                    lives--;
                                                    vibrate();
                                                    penHit = true;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            //ice6
                            if (levelIndex > 7) {
                                for (int i = 0; i < ice6X.length; i++) {
                                    if (ice6X[i] < cameraX + viewWidth && ice6X[i] > cameraX - 100) {
                                        if (ice6State[i] == 1) {
                                            if (penSprites[penFrame].collidesWith(ice6, ice6X[i], ice6Y[i], true)) {
                                                if (!penHit) {
                                                    ice6State[i] = 0;
                                                    lives--;
                                                    vibrate();
                                                    penHit = true;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        //distance logic
                        if (levelIndex == 3 || levelIndex == 6) {
                            if (levelIndex == 3) {
                                distance = penX / 28 + 1;
                            } else if (levelIndex == 6) {
                                distance = (int) (penX / 12.8 + 1.0);
                            }
                        }

                        // keep the camera a quarter screen behind the penguin, clamped to the level
                        if (penX + penSprites[0].getWidth() - 10 < layoutWidth >> 2) {
                            // Near the end, the camera stops at levelLength - 240, so the view's
                            // right edge is the level's last pixel while the penguin runs on
                            // toward it.
                            cameraX = 0;
                        } else if (penX + penSprites[0].getWidth() - 10 > this.levelLength - layoutWidth * 3 / 4) {
                            cameraX = this.levelLength - layoutWidth;
                        } else {
                            // layoutWidth >> 2 is 60. With a 40 px wide first frame and penX 100,
                            // the camera is at 100 + 40 - 60 - 10 = 70, which puts the penguin's
                            // right edge, less 10, 60 px from the screen's left.
                            cameraX = penX + penSprites[0].getWidth() - (layoutWidth >> 2) - 10;
                        }

                        // Runs after movement, collisions and the camera, so the outcome uses this
                        // frame's positions and counts.
                        updateLevelLogic();
                        break;
                    case 4: // result screen star animation
                        // Each star steps one frame every other tick from 0 up to 4, then rests on
                        // frame 2 and hands over to the next star, about ten frames per star.
                        if (starPhase1) {
                            if (tick % 2 == 0) {
                                starStates[0]++;
                            }
                        }
                        if (starStates[0] > 4) {
                            starStates[0] = 2;
                            starPhase1 = false;
                            starPhase2 = true;
                        }
                        if (starPhase2) {
                            if (tick % 2 == 0) {
                                starStates[1]++;
                            }
                        }
                        if (starStates[1] > 4) {
                            starStates[1] = 2;
                            starPhase2 = false;
                            starPhase3 = true;
                        }
                        if (starPhase3) {
                            if (tick % 2 == 0) {
                                starStates[2]++;
                            }
                        }
                        if (starStates[2] > 4) {
                            starStates[2] = 2;
                            starPhase3 = false;
                        }
                        break;
                    case 5:
                        // Screen 5 stops and releases every started player each frame. This is how
                        // leavePlay and hideNotify silence the jump and splash sounds.
                        try {
                            if (smallJumpPlayer != null) {
                                if (smallJumpPlayer.getState() == Player.STARTED) {
                                    smallJumpPlayer.stop();
                                    smallJumpPlayer.deallocate();
                                }
                            }
                            if (bigJumpPlayer != null) {
                                if (bigJumpPlayer.getState() == Player.STARTED) {
                                    bigJumpPlayer.stop();
                                    bigJumpPlayer.deallocate();
                                }
                            }
                            if (splashPlayer != null) {
                                if (splashPlayer.getState() == Player.STARTED) {
                                    splashPlayer.stop();
                                    splashPlayer.deallocate();
                                }
                            }
                        } catch (Exception err) {
                            err.printStackTrace();
                        }
                        break;

                    default:
                        break;
                }
                // Requests a paint; paint runs later on the UI thread and reads the state this
                // frame left.
                repaint();
                // --- FPS compensation ---
                long frameElapsed = System.currentTimeMillis() - lastFrameTime;
                // Pads the frame to 70 ms: a frame that took 30 ms sleeps 40, and one over 70 ms
                // doesn't sleep at all.
                long sleepMs = TARGET_FPS_MS - frameElapsed;
                if (sleepMs > 0) {
                    Thread.sleep(sleepMs);
                }
            } catch (Exception e) {
                // Catch any unexpected exception so the loop never dies
                e.printStackTrace();
            }
        }
    }

    /**
     * Draws the play view. Mountains and road are drawn in screen space; the level is then drawn
     * after translating by -cameraX, so world coordinates can be used directly, and the
     * translation is undone at the end. Objects are drawn only inside the same x window that run
     * tests, and each family's level conditions mirror run's. Anchor 20 is Graphics.TOP |
     * Graphics.LEFT.
     */
    private void drawWorld(Graphics g2) {
        // Parallax: the back layer scrolls at a quarter of the camera speed and the front at half,
        // each wrapping every 400 px. At cameraX 1000, backOffset = 6000 / 24 % 400 = 250 and
        // frontOffset = 6000 / 12 % 400 = 100.
        int backOffset = 6 * cameraX / 24 % 400;
        int frontOffset = 6 * cameraX / 12 % 400;

        // parallax mountains
        g2.drawImage(mountainBack, 0 - backOffset, viewHeight - bottomRoad.getHeight() - mountainBack.getHeight() + 10, 20);
        // Two copies 400 px apart cover the 240 px view for any shift, since each offset is under
        // 400.
        g2.drawImage(mountainBack, 400 - backOffset, viewHeight - bottomRoad.getHeight() - mountainBack.getHeight() + 10, 20);
        g2.drawImage(mountainFront, 0 - frontOffset, viewHeight - bottomRoad.getHeight() - mountainFront.getHeight() + 10, 20);
        g2.drawImage(mountainFront, 400 - frontOffset, viewHeight - bottomRoad.getHeight() - mountainFront.getHeight() + 10, 20);

        // road
        g2.drawImage(bottomRoad, 0, viewHeight - bottomRoad.getHeight(), 20);
        // From here on, drawing is in world coordinates; the translate at the end must stay paired
        // with this one, so the HUD that paint draws after drawWorld is in screen coordinates.
        g2.translate(-cameraX, 0);

        // slide trail
        if (penState == STATE_SLIDE) {
            // The trail image goes down before the penguin, 28 px left of and 35 px below its
            // position, so the penguin covers it.
            g2.drawImage(slideFrames[slideFrame], penX - 28, penY + 35, 20);
        }

        if (levelIndex > 1) {
            for (int i = 0; i < ice2X.length; i++) {
                if (ice2X[i] < cameraX + viewWidth && ice2X[i] > cameraX - 100) {
                    g2.drawImage(ice2, ice2X[i], ice2Y[i], 20);
                }
            }
        }
        //big ice
        if (levelIndex > 2 && levelIndex != 6 && levelIndex != 7) {
            for (int i = 0; i < ice3X.length; i++) {
                if (ice3X[i] < cameraX + viewWidth && ice3X[i] > cameraX - 100) {
                    g2.drawImage(ice3, ice3X[i], ice3Y[i], 20);
                }
            }
        }
        if (levelIndex > 3) {
            for (int i = 0; i < ice4X.length; i++) {
                if (ice4X[i] < cameraX + viewWidth && ice4X[i] > cameraX - 100) {
                    g2.drawImage(ice4, ice4X[i], ice4Y[i], 20);
                    // ice41 fills the tile-high area below each tile, the same area run tests as a
                    // hazard.
                    g2.drawImage(ice41, ice4X[i], ice4Y[i] + ice4.getHeight(), 20);
                }
            }
        }
        if (levelIndex > 5) {
            for (int i = 0; i < ice5X.length; i++) {
                if (ice5X[i] < cameraX + viewWidth && ice5X[i] > cameraX - 100) {
                    g2.drawImage(ice5, ice5X[i], ice5Y[i], 20);
                }
            }
        }
        if (levelIndex > 7) {
            for (int i = 0; i < ice6X.length; i++) {
                if (ice6X[i] < cameraX + viewWidth && ice6X[i] > cameraX - 100) {
                    g2.drawImage(ice6, ice6X[i], ice6Y[i], 20);
                }
            }
        }

        // blink while recovering from a hit
        if (penHit) {
            // Grace period timer: advanced once per paint, it clears penHit on the 41st. The
            // penguin is drawn only on even counts, which makes it blink.
            hitTicks++;
            if (hitTicks > 40) {
                hitTicks = 0;
                penHit = false;
            }
            if (hitTicks % 2 == 0) {
                // A sliding penguin is drawn 10 px lower; run positions the sprite again before
                // the next collision tests.
                if (penState == STATE_SLIDE) {
                    penSprites[penFrame].setPosition(penX, penY + 10);
                }
                penSprites[penFrame].paint(g2);
            }
        } else {
            if (penState == STATE_SLIDE) {
                penSprites[penFrame].setPosition(penX, penY + 10);
            }
            penSprites[penFrame].paint(g2);
        }

        // Splash frames are drawn at penX - 20 and a fixed y of 203.
        if (penState == STATE_SPLASH) {
            g2.drawImage(fallFrames[fallFrame], penX - 20, 203, 20);
            g2.drawImage(fallFrames[fallFrame], penX - 20, 203, 20);
            g2.drawImage(fallFrames[fallFrame], penX - 20, 203, 20);
            g2.drawImage(fallFrames[fallFrame], penX - 20, 203, 20);
            g2.drawImage(fallFrames[fallFrame], penX - 20, 203, 20);
        }
        // After the penguin is drawn, ice31 goes over every visible hole, 2 px lower, so it covers
        // the sinking penguin.
        if (levelIndex > 2 && penState == STATE_SPLASH) {
            for (int i = 0; i < ice3X.length; i++) {
                if (ice3X[i] < cameraX + viewWidth && ice3X[i] > cameraX - 100) {
                    g2.drawImage(ice31, ice3X[i], ice3Y[i] + 2, 20);
                }
            }
        }
        //drawing redfish
        if (levelIndex != 3 && levelIndex != 6) {
            for (int i = 0; i < redFishX.length; i++) {
                // On level 0, once the red target is met, the remaining fish left of levelLength -
                // 220 are drawn without the view check.
                if (levelIndex == 0) {
                    if (redCount < redTarget) {
                        if (redFishState[i] == 1) {
                            if (redFishX[i] < cameraX + viewWidth && redFishX[i] > cameraX - 100) {
                                g2.drawImage(redFish, redFishX[i], redFishY[i], 20);
                            }
                        }
                    } else if (redFishState[i] == 1 && redFishX[i] < levelLength - 220) {
                        g2.drawImage(redFish, redFishX[i], redFishY[i], 20);
                    }
                } else if (redFishState[i] == 1) {
                    if (redFishX[i] < cameraX + viewWidth && redFishX[i] > cameraX - 100) {
                        g2.drawImage(redFish, redFishX[i], redFishY[i], 20);
                    }
                }
            }
        }
        // Every level except 0: yellow fish where the level has them, and the ice from above
        // except on level -1.
        if (levelIndex > 0 || levelIndex < 0) {
            if (levelIndex != 3 && levelIndex != 4 && levelIndex != 6) {
                for (int i = 0; i < yellowFishX.length; i++) {
                    if (yellowFishState[i] == 1) {
                        if (yellowFishX[i] < cameraX + viewWidth && yellowFishX[i] > cameraX - 100) {
                            g2.drawImage(yellowFish, yellowFishX[i], yellowFishY[i], 20);
                        }
                    }
                }
            }
            if (levelIndex != -1) {
                for (int i = 0; i < iceX.length; i++) {
                    if (iceX[i] < cameraX + viewWidth && iceX[i] > cameraX - 100) {
                        g2.drawImage(ice, iceX[i], iceY[i], 20);
                    }
                }
            }
        }
        // Undoes the translation above.
        g2.translate(cameraX, 0);
    }

    /**
     * Draws the screen named by screenState, laid out for 240 by 320. Menu screens use menu's
     * images and buttons; game screens share a sky and background, and play adds drawWorld and the
     * HUD. Keyboard focus is shown by drawing the focused button a second time with pressed set to
     * 1 and then setting it back to 0, so the button's state is left as found.
     */
    public final void paint(Graphics g) {
        // Any width other than 240 is treated as landscape, and only a centred, wrapped message is
        // drawn.
        if(getWidth()!=240)
        {
        	g.setColor(0xffffff);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(0);
            g.setFont(TextDrawer.normalFont);
            TextDrawer.drawWrapped("Landscape view is not supported. Please switch back to Portrait view", g, 10, (getHeight() >> 1) - 20, getWidth() - 20, 1);
            return;
        }
        g.setColor(0x080c08);
        g.fillRect(0, 0, layoutWidth, layoutHeight);
        g.setFont(uiFont);
        switch (screenState) {
            case 0: // menu
                g.setFont(menu.font);
                switch (menu.state) {
                    case 0: // splash
                        // Splash: the first logo on white for 40 frames, then the title logo until
                        // run opens the main menu just after 60.
                        if (menu.gameCanvas.tick < 40) {
                            g.setColor(0xffffff);
                            g.fillRect(0, 0, menu.canvasWidth, menu.canvasHeight);
                            g.drawImage(menu.logo, menu.canvasWidth >> 1, menu.canvasHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
                        } else {
                            g.drawImage(menu.titleLogo, menu.canvasWidth >> 1, menu.canvasHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
                        }
                        break;

                    case 1: // main menu
                        g.drawImage(menu.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(menu.titleLogo, menu.canvasWidth >> 1, menu.canvasHeight - menu.titleLogo.getHeight() + 5, Graphics.HCENTER | Graphics.TOP);
                        menu.playButton.draw(g);
                        menu.optionButton.draw(g);
                        menu.helpButton.draw(g);
                        menu.aboutButton.draw(g);
                        menu.exitButton.draw(g);
                        // menuIndex 1 to 5 names the focused main menu button.
                        switch (menu.menuIndex) {
                            case 1:
                                if (menu.playButton.pressed == 0) {
                                    menu.playButton.pressed = 1;
                                    menu.playButton.draw(g);
                                    menu.playButton.pressed = 0;
                                }
                                break;
                            case 2:
                                if (menu.optionButton.pressed == 0) {
                                    menu.optionButton.pressed = 1;
                                    menu.optionButton.draw(g);
                                    menu.optionButton.pressed = 0;
                                }
                                break;
                            case 3:
                                if (menu.helpButton.pressed == 0) {
                                    menu.helpButton.pressed = 1;
                                    menu.helpButton.draw(g);
                                    menu.helpButton.pressed = 0;
                                }
                                break;
                            case 4:
                                if (menu.aboutButton.pressed == 0) {
                                    menu.aboutButton.pressed = 1;
                                    menu.aboutButton.draw(g);
                                    menu.aboutButton.pressed = 0;
                                }
                                break;
                            case 5:
                                if (menu.exitButton.pressed == 0) {
                                    menu.exitButton.pressed = 1;
                                    menu.exitButton.draw(g);
                                    menu.exitButton.pressed = 0;
                                }
                                break;
                            default:
                                break;
                        }
                        break;

                    case 2: // options
                        g.drawImage(menu.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(menu.optionTop, 120 - (menu.optionTop.getWidth() >> 1), 60, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(menu.titleLogo, menu.canvasWidth >> 1, menu.canvasHeight - menu.titleLogo.getHeight() + 5, Graphics.HCENTER | Graphics.TOP);
                        menu.resetButton.draw(g);
                        if (menu.soundOn) {
                            menu.soundOnButton.draw(g);
                        } else {
                            menu.soundOffButton.draw(g);
                        }
                        if (menu.vibrateOn) {
                            menu.vibrateOnButton.draw(g);
                        } else {
                            menu.vibrateOffButton.draw(g);
                        }
                        // subIndex 0 focuses sound, 1 vibration and 2 reset, using whichever on or
                        // off button is showing.
                        if (menu.subIndex == 0) {
                            if (menu.soundOn) {
                                if (menu.soundOnButton.pressed == 0) {
                                    menu.soundOnButton.pressed = 1;
                                    menu.soundOnButton.draw(g);
                                    menu.soundOnButton.pressed = 0;
                                }
                            } else if (menu.soundOffButton.pressed == 0) {
                                menu.soundOffButton.pressed = 1;
                                menu.soundOffButton.draw(g);
                                menu.soundOffButton.pressed = 0;
                            }
                        } else if (menu.subIndex == 1) {
                            if (menu.vibrateOn) {
                                if (menu.vibrateOnButton.pressed == 0) {
                                    menu.vibrateOnButton.pressed = 1;
                                    menu.vibrateOnButton.draw(g);
                                    menu.vibrateOnButton.pressed = 0;
                                }
                            } else if (menu.vibrateOffButton.pressed == 0) {
                                menu.vibrateOffButton.pressed = 1;
                                menu.vibrateOffButton.draw(g);
                                menu.vibrateOffButton.pressed = 0;
                            }
                        } else if (menu.subIndex == 2) {
                            if (menu.resetButton.pressed == 0) {
                                menu.resetButton.pressed = 1;
                                menu.resetButton.draw(g);
                                menu.resetButton.pressed = 0;
                            }
                        }
                        // home sits 60 px from the right edge and 25 px from the bottom on the
                        // options, help and about screens.
                        menu.homeButton.setPosition(menu.canvasWidth - 60, menu.canvasHeight - 25);
                        menu.homeButton.draw(g);
                        break;

                    case 3: // help
                        g.drawImage(menu.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(menu.helpTop, 120 - (menu.helpTop.getWidth() >> 1), 60, Graphics.TOP | Graphics.LEFT);
                        if (menu.gameCanvas.hasPointerEvents()) {
                            g.drawImage(menu.helpText, menu.canvasWidth - menu.helpText.getWidth() >> 1, 90, Graphics.TOP | Graphics.LEFT);
                        } else {
                            g.drawImage(menu.helpText, menu.canvasWidth - menu.helpText.getWidth() >> 1, 110, Graphics.TOP | Graphics.LEFT);
                        }
                        menu.homeButton.setPosition(menu.canvasWidth - 60, menu.canvasHeight - 25);
                        menu.homeButton.draw(g);
                        break;

                    case 4: // about
                        g.drawImage(menu.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(menu.aboutTop, menu.canvasWidth >> 1, 60, Graphics.TOP | Graphics.HCENTER);
                        g.drawImage(menu.menuLogo, menu.canvasWidth >> 1, 100, Graphics.TOP | Graphics.HCENTER);
                        if (menu.aboutLogo != null) {
                            g.drawImage(menu.aboutLogo, menu.canvasWidth >> 1, 170, Graphics.TOP | Graphics.HCENTER);
                        }
                        menu.homeButton.setPosition(menu.canvasWidth - 60, menu.canvasHeight - 25);
                        menu.homeButton.draw(g);
                        break;

                    case 5: // reset confirmation
                        g.drawImage(menu.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                        // Centring by (size - image size) >> 1, since - binds before >>.
                        g.drawImage(menu.gameCanvas.box, menu.canvasWidth - menu.gameCanvas.box.getWidth() >> 1, menu.canvasHeight - menu.gameCanvas.box.getHeight() >> 1, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(menu.resetImage, menu.canvasWidth - menu.resetImage.getWidth() >> 1, menu.canvasHeight - menu.resetImage.getHeight() >> 1, Graphics.TOP | Graphics.LEFT);
                        // Reuses the canvas's right and wrong buttons, placed at the bottom
                        // corners.
                        menu.gameCanvas.wrongButton.setPosition(menu.canvasWidth - 48, menu.canvasHeight - 25);
                        menu.gameCanvas.wrongButton.draw(g);
                        menu.gameCanvas.rightButton.setPosition(-5, menu.canvasHeight - 25);
                        menu.gameCanvas.rightButton.draw(g);
                        break;
                    default:
                        break;
                }

                if (adBanner != null) {
                    if (menu.state != 0) {
                        adBanner.draw(g);
                        // The banner is drawn again with pressed set to 1 when menuIndex is 6, on
                        // the options screen when subIndex is 3, and always on help, about and
                        // reset confirmation.
                        if (menu.menuIndex == 6 || menu.state == 4 || menu.state == 3 || menu.state == 5 || (menu.subIndex == 3 && menu.state == 2)) {
                            if (adBanner.pressed == 0) {
                                adBanner.pressed = 1;
                                adBanner.draw(g);
                                adBanner.pressed = 0;
                            }
                        }
                    }
                }

                break;

            case 1:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                // Game screens: the top half is sky. Screens other than play then draw the
                // background unscrolled, which drawWorld otherwise draws with parallax.
                g.setColor(0xBFEAEA);
                g.fillRect(0, 0, viewWidth, viewHeight >> 1);
                if (screenState != 1) {
                    g.drawImage(mountainBack, 0, viewHeight - bottomRoad.getHeight() - mountainBack.getHeight() + 10, 20);
                    g.drawImage(mountainFront, 0, viewHeight - bottomRoad.getHeight() - mountainFront.getHeight() + 10, 20);
                    g.drawImage(bottomRoad, 0, viewHeight - bottomRoad.getHeight(), 20);
                }
                // Dialog from play: box and message centred, the right button at the bottom left,
                // the wrong one at the bottom right, and the banner drawn a second time with
                // pressed set to 1.
                if (screenState == 8) {
                    g.drawImage(box, layoutWidth - box.getWidth() >> 1, layoutHeight - box.getHeight() >> 1, 20);
                    g.drawImage(dataImage, layoutWidth - dataImage.getWidth() >> 1, layoutHeight - dataImage.getHeight() >> 1, 20);
                    wrongButton.setPosition(viewWidth - 48, viewHeight - 25);
                    wrongButton.draw(g);
                    rightButton.setPosition(-5, viewHeight - 25);
                    rightButton.draw(g);
                    if (adBanner != null) {
                        adBanner.draw(g);
                        if (adBanner.pressed == 0) {
                            adBanner.pressed = 1;
                            adBanner.draw(g);
                            adBanner.pressed = 0;
                        }
                    }
                }
                // Play: the world, then the HUD in screen coordinates, then the completed banners
                // and the home button.
                if (screenState == 1) {
                    drawWorld(g);
                    //drawing red yellow fish
                    if (levelIndex != 3 && levelIndex != 6) {
                        g.drawImage(topRedFish, 5, 5, 20);
                        if (levelIndex == -1) {
                            // Level -1 has no target, so only the count is shown; other levels
                            // show count/target, such as 12/30.
                            digitRenderer.drawSlashedDigits(String.valueOf(redCount), g, 35, 10, 4, 0);
                        } else {
                            digitRenderer.drawSlashedDigits(new StringBuffer().append(redCount).append("/").append(redTarget).toString(), g, 35, 10, 4, 0);
                        }
                        // Yellow counts appear on the levels that have yellow fish: -1, 1, 2, 5, 7
                        // and 8.
                        if ((levelIndex > 0 || levelIndex == -1) && levelIndex != 4) {
                            if (levelIndex == -1) {
                                digitRenderer.drawSlashedDigits(String.valueOf(yellowCount), g, 130, 10, 4, 0);
                            } else {
                                digitRenderer.drawSlashedDigits(new StringBuffer().append(yellowCount).append("/").append(yellowTarget).toString(), g, 130, 10, 4, 0);
                            }
                            g.drawImage(topYellowFish, 100, 5, 20);
                        }
                    }
                    //distance logic
                    if (levelIndex == 3 || levelIndex == 6) {
                        g.drawImage(topDistance, 10, 5, 20);
                        digitRenderer.drawTopDigits(String.valueOf(distance), g, 45, 10, 0, 0);
                    }
                    //lifeprint
                    g.drawImage(lifeImage, 195, 5, 20);
                    digitRenderer.drawSlashedDigits(String.valueOf(lives), g, 225, 10, 4, 0);
                    if (showRedDone) {
                        g.drawImage(redCompleted, viewWidth - redCompleted.getWidth() >> 1, redY, 20);
                    }
                    if (showYellowDone) {
                        g.drawImage(yelCompleted, viewWidth - yelCompleted.getWidth() >> 1, yellowY, 20);
                    }
                    // Home goes at the bottom right, inside the release zone that pointerReleased
                    // checks during play.
                    homeButton.setPosition(viewWidth - 60, viewHeight - 25);
                    homeButton.draw(g);
                }
                if (screenState == 6) {
                    drawWorld(g);
                }
                // Level select: ten boxes 55 px apart, four at y 65, four at y 140 and two at y
                // 215 shifted one column right, each with its level number and earned stars.
                if (screenState == 7) {
                    g.drawImage(levelMap, layoutWidth - levelMap.getWidth() >> 1, layoutHeight - levelMap.getHeight() >> 1, 20);
                    g.drawImage(selectLevel, layoutWidth - selectLevel.getWidth() >> 1, 30, 20);
                    for (int i = 0; i < 10; i++) {
                        if (i < 4) {
                            g.drawImage(selectBox, 16 + (i) * 55, 65, 20);
                            digitRenderer.drawMidDigits(String.valueOf(i + 1), g, 26 + i * 55, 75, 1, 0);

                            // Up to three stars, 13 px apart, under the box.
                            for (int j = 0; j < levelStars[i]; j++) {
                                g.drawImage(starImage, 19 + (i) * 55 + j * 13, 108, 20);
                            }
                        } else if (i < 8) {
                            g.drawImage(selectBox, 16 + (i - 4) * 55, 140, 20);
                            for (int j = 0; j < levelStars[i]; j++) {
                                g.drawImage(starImage, 19 + (i - 4) * 55 + j * 13, 183, 20);
                            }
                            digitRenderer.drawMidDigits(String.valueOf(i + 1), g, 26 + (i - 4) * 55, 150, 1, 0);

                        } else {
                            g.drawImage(selectBox, 16 + (i - 8) * 55 + 55, 215, 20);
                            for (int j = 0; j < levelStars[i]; j++) {
                                g.drawImage(starImage, 19 + (i - 8) * 55 + 55 + j * 13, 258, 20);
                            }
                            if (i != 9) {
                                digitRenderer.drawMidDigits(String.valueOf(i + 1), g, 81 + (i - 8) * 55, 225, 1, 0);
                            } else {
                                digitRenderer.drawMidDigits(String.valueOf(i + 1), g, 69 + (i - 8) * 55, 225, 1, 0);
                            }
                        }
                        // The numbers of levels that can be started, by the same rule the
                        // selection keys use, are drawn ten more times over the first.
                        if (i < 2) {
                            for (int k = 0; k < 10; k++) {
                                digitRenderer.drawMidDigits(String.valueOf(i + 1), g, 26 + i * 55, 75, 1, 0);
                            }
                        } else if (i < 4) {
                            if (levelStars[i - 1] != 0) {
                                for (int k = 0; k < 10; k++) {
                                    digitRenderer.drawMidDigits(String.valueOf(i + 1), g, 26 + i * 55, 75, 1, 0);
                                }
                            }
                        } else if (i < 8) {
                            if (levelStars[i - 1] != 0) {
                                for (int k = 0; k < 10; k++) {
                                    digitRenderer.drawMidDigits(String.valueOf(i + 1), g, 26 + (i - 4) * 55, 150, 1, 0);
                                }
                            }
                        } else {
                            if (levelStars[i - 1] != 0) {
                                for (int k = 0; k < 10; k++) {
                                    if (i != 9) {
                                        digitRenderer.drawMidDigits(String.valueOf(i + 1), g, 81 + (i - 8) * 55, 225, 1, 0);
                                    } else {
                                        digitRenderer.drawMidDigits(String.valueOf(i + 1), g, 91 - 20 + (i - 8) * 55, 225, 1, 0);
                                    }
                                }
                            }
                        }
                    }
                    // The marker follows selectedLevel over the same grid: -1 to 2 on the first
                    // row, 3 to 6 on the second, and 7 and 8 on the third from its second column.
                    // For -1 it sits at x 10, y 59, 6 px up and left of the first box.
                    if(selectedLevel<=2){
                      g.drawImage(selectImage, selectStartX + 55 * (selectedLevel + 1), selectY, 20);}
                    else if(selectedLevel<=6){
                        g.drawImage(selectImage, selectStartX + 55 * (selectedLevel - 3), selectY + 75, 20);}
                    else
                        g.drawImage(selectImage, selectStartX + 55 + 55 * (selectedLevel - 7), selectY + 75 + 75, 20);

                    homeButton.setPosition(viewWidth - 60, viewHeight - 25);
                    homeButton.draw(g);
                }
                // Intro or continue screen: the level number, the goal, and the start or continue
                // prompt loaded by initGame or loadTouchImages.
                if (screenState == 5) {
                    g.drawImage(box, layoutWidth - box.getWidth() >> 1, layoutHeight - box.getHeight() >> 1, 20);
                    //levelIndex number
                    g.drawImage(levelImage, (layoutWidth - levelImage.getWidth() >> 1) - 25, 90, 20);
                    digitRenderer.drawLowDigits(String.valueOf(levelIndex + 2), g, 160, 90, 2, 0);

                    // Goal line: level -1 shows collectAsm, and levels 3 and 6 show their 200m and
                    // 500m images.
                    if (levelIndex == -1) {
                        g.drawImage(collectAsm, layoutWidth - collectAsm.getWidth() >> 1, 138, 20);
                    } //shows distance mode target
                    else if (levelIndex == 3) {
                        g.drawImage(img200m, layoutWidth - img200m.getWidth() >> 1, 148, 20);
                    } else if (levelIndex == 6) {
                        g.drawImage(img500m, layoutWidth - img500m.getWidth() >> 1, 148, 20);
                    }
                    // Levels 0 and 4 show a single red target lower in the box; the levels with
                    // yellow as well show red at y 130 and yellow at y 175.
                    if (levelIndex <= 0 || levelIndex == 4) {
                        if (levelIndex != -1) {
                            g.drawImage(collectImage, (layoutWidth - collectImage.getWidth() >> 1) - 45, 158, 20);
                            digitRenderer.drawAltDigits(String.valueOf(redTarget), g, 160, 158, 3, 0);
                            g.drawImage(redFish, (layoutWidth + collectImage.getWidth() >> 1) - 30, 155, 20);
                        }
                    } else if (levelIndex != 3 && levelIndex != 6) {
                        g.drawImage(collectImage, (layoutWidth - collectImage.getWidth() >> 1) - 45, 130, 20);
                        digitRenderer.drawAltDigits(String.valueOf(redTarget), g, 160, 130, 3, 0);

                        g.drawImage(redFish, (layoutWidth + collectImage.getWidth() >> 1) - 30, 127, 20);
                    }
                    //yellow
                    if (levelIndex > 0 && levelIndex != 3 && levelIndex != 4 && levelIndex != 6) {
                        g.drawImage(collectImage, (layoutWidth - collectImage.getWidth() >> 1) - 45, 175, 20);
                        digitRenderer.drawAltDigits(String.valueOf(yellowTarget), g, 160, 175, 3, 0);
                        g.drawImage(yellowFish, (layoutWidth + collectImage.getWidth() >> 1) - 30, 172, 20);
                    }
                    g.drawImage(promptImage, layoutWidth - promptImage.getWidth() >> 1, layoutHeight - promptImage.getHeight() - 90, 20);
                }

                // Result screen: won or lost text, the stars, the next action button, the banner
                // and home.
                if (screenState == 4) {
                    g.drawImage(box, layoutWidth - box.getWidth() >> 1, layoutHeight - box.getHeight() >> 1, 20);
                    if (levelWon) {
                        g.drawImage(wonImage, viewWidth - wonImage.getWidth() >> 1, 95, 20);
                        if (starCount == 0) {
                            for (int i = 0; i < 3; i++) {
                                g.drawImage(levelStarImage, 45 + i * 50, 164, 20);
                            }
                        }
                        if (starCount != 1) {
                            if (starPhase1) {
                                for (int i = 1; i < 3; i++) {
                                    g.drawImage(levelStarImage, 45 + i * 50, 164, 20);
                                }
                            } else if (starPhase2) {
                                g.drawImage(levelStarImage, 45 + 100, 164, 20);
                            }
                        }
                        if (starCount == 3) {
                            if (!starPhase1) {
                                if (!starPhase2) {
                                    for (int i = 0; i < starCount; i++) {
                                        g.drawImage(starImages[starStates[i]], 40 + i * 50, 160, 20);
                                    }
                                } else {
                                    for (int i = 0; i < starCount - 1; i++) {
                                        g.drawImage(starImages[starStates[i]], 40 + i * 50, 160, 20);
                                    }
                                }
                            } else {
                                g.drawImage(starImages[starStates[0]], 40, 160, 20);
                            }
                        } else if (starCount == 2) {
                            if (!starPhase1) {
                                if (!starPhase2) {
                                    for (int i = 0; i < starCount; i++) {
                                        g.drawImage(starImages[starStates[i]], 40 + i * 50, 160, 20);
                                    }

                                    g.drawImage(levelStarImage, 45 + 100, 165, 20);

                                } else {
                                    for (int i = 0; i < starCount; i++) {
                                        g.drawImage(starImages[starStates[i]], 40 + i * 50, 160, 20);
                                    }
                                }
                            } else {
                                g.drawImage(starImages[starStates[0]], 40, 160, 20);
                            }
                        } else if (starCount == 1) {
                            for (int i = 1; i < 3; i++) {
                                g.drawImage(levelStarImage, 45 + i * 50 + 5, 165, 20);
                            }
                            g.drawImage(starImages[starStates[0]], 40, 160, 20);
                        }
                        // Next level after a win below level 8; play again after a win on level 8
                        // or a loss, matching the buttons pointerReleased tests.
                        if (levelIndex != 8) {
                            nextLevelButton.setPosition(1, 295);
                            nextLevelButton.draw(g);
                        } else {
                            playAgainButton.setPosition(1, 295);
                            playAgainButton.draw(g);
                        }
                    } else {
                        g.drawImage(loseImage, viewWidth - loseImage.getWidth() >> 1, 95, 20);
                        g.drawImage(betterImage, viewWidth - betterImage.getWidth() >> 1, 150, 20);
                        playAgainButton.setPosition(3, 295);
                        playAgainButton.draw(g);
                    }
                    if (adBanner != null && screenState == 4) {
                        adBanner.draw(g);
                        if (adBanner.pressed == 0) {
                            adBanner.pressed = 1;
                            adBanner.draw(g);
                            adBanner.pressed = 0;
                        }
                    }
                    //homebutton in win screen
                    menu.homeButton.setPosition(viewWidth - 60, 295);
                    menu.homeButton.draw(g);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Turns a raw key into the one code run expects in pendingKey; keys are ignored while the
     * width isn't 240.
     */
    protected final void keyPressed(int keyCode) {
        if (getWidth() != 240) {
            return;
        }
        // Raw codes 6 or 21 and 7 or 22, with either sign, become keyFire and keySoftRight.
        if (Math.abs(keyCode) == 6 || Math.abs(keyCode) == 21) {
            pendingKey = keyFire;
        } else if (Math.abs(keyCode) == 7 || Math.abs(keyCode) == 22) {
            pendingKey = keySoftRight;
        } else {
            // number keys, and the letters that share them on QWERTY keyboards
            switch (keyCode) {
                case Canvas.KEY_NUM1:
                case 'r':
                case 'R':
                    pendingKey = Canvas.KEY_NUM1;
                    break;
                case Canvas.KEY_NUM2:
                case 't':
                case 'T':
                    pendingKey = Canvas.KEY_NUM2;
                    break;
                case Canvas.KEY_NUM3:
                case 'y':
                case 'Y':
                    pendingKey = Canvas.KEY_NUM3;
                    break;
                case Canvas.KEY_NUM4:
                    pendingKey = Canvas.KEY_NUM4;
                    break;
                case Canvas.KEY_NUM5:
                case 'g':
                case 'G':
                    pendingKey = Canvas.KEY_NUM5;
                    break;
                case Canvas.KEY_NUM6:
                    pendingKey = Canvas.KEY_NUM6;
                    break;
                case Canvas.KEY_NUM7:
                case 'v':
                case 'V':
                    pendingKey = Canvas.KEY_NUM7;
                    break;
                case Canvas.KEY_NUM8:
                case 'b':
                case 'B':
                    pendingKey = Canvas.KEY_NUM8;
                    break;
                case Canvas.KEY_NUM9:
                case 'n':
                case 'N':
                    pendingKey = Canvas.KEY_NUM9;
                    break;
                case Canvas.KEY_STAR:
                case 'u':
                case 'U':
                    pendingKey = keyFire;
                    break;
                case Canvas.KEY_POUND:
                case 'j':
                case 'J':
                    pendingKey = keySoftRight;
                    break;
                case 'p':
                case 'P':
                    pendingKey = keySoftRight;
                    break;
                case 'q':
                case 'Q':
                    pendingKey = keyFire;
                    break;
                default:
                    // Keys not matched above go by their game action: the arrows and fire call
                    // keyPressed again with the digit they stand for, which the switch maps
                    // directly, so the recursion is one level deep.
                    switch (getGameAction(keyCode)) {
                        case Canvas.UP:
                            keyPressed(Canvas.KEY_NUM2);
                            break;
                        case Canvas.LEFT:
                            keyPressed(Canvas.KEY_NUM4);
                            break;
                        case Canvas.RIGHT:
                            keyPressed(Canvas.KEY_NUM6);
                            break;
                        case Canvas.DOWN:
                            keyPressed(Canvas.KEY_NUM8);
                            break;
                        case Canvas.FIRE:
                            keyPressed(Canvas.KEY_NUM5);
                            break;
                        default:
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Pauses play: loads the continue prompt and switches to screen 5 without resetting the level,
     * so '5' on that screen resumes it. run's screen 5 branch then stops any sound still playing.
     */
    private void leavePlay() {
        loadTouchImages();
        screenState = 5;
    }

    /**
     * Called by the platform when the canvas is hidden: saves the menu settings, and during play
     * pauses to the continue screen and stops the sounds at once.
     */
    protected final void hideNotify() {
        menu.saveSettings();
        switch (screenState) {
            case 1:
                leavePlay();
                try {
                    if (smallJumpPlayer != null) {
                        if (smallJumpPlayer.getState() == Player.STARTED) {
                            smallJumpPlayer.stop();
                            smallJumpPlayer.deallocate();
                        }
                    }
                    if (bigJumpPlayer != null) {
                        if (bigJumpPlayer.getState() == Player.STARTED) {
                            bigJumpPlayer.stop();
                            bigJumpPlayer.deallocate();
                        }
                    }
                    if (splashPlayer != null) {
                        if (splashPlayer.getState() == Player.STARTED) {
                            splashPlayer.stop();
                            splashPlayer.deallocate();
                        }
                    }
                } catch (Exception err) {
                    err.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * During play, a release clears the pending key, so a press released before run's next frame
     * reads it does nothing.
     */
    protected final void keyReleased(int keyCode) {
        if (getWidth() != 240) {
            return;
        }
        switch (screenState) {
            case 1:
                pendingKey = 0;
                break;
            default:
                break;
        }
    }

    /**
     * Repeats are ignored on every screen.
     */
    protected final void keyRepeated(int keyCode) {
        if (getWidth() != 240) {
            return;
        }
    }

    /**
     * Touch-down: marks buttons as pressed or records where a play touch began; most actions
     * happen on release, in pointerReleased.
     */
    protected final void pointerPressed(int touchX, int touchY) {
        if (getWidth() != 240) {
            return;
        }
        boolean ret = false;
        switch (screenState) {
            case 0:
                switch (menu.state) {
                    case 1:
                        if (menu.playButton.press(touchX, touchY)) {
                            menu.menuIndex = 1;
                        } else if (menu.optionButton.press(touchX, touchY)) {
                            menu.menuIndex = 2;
                        } else if (menu.helpButton.press(touchX, touchY)) {
                            menu.menuIndex = 3;
                        } else if (menu.aboutButton.press(touchX, touchY)) {
                            menu.menuIndex = 4;
                        } else if (menu.exitButton.press(touchX, touchY)) {
                            menu.menuIndex = 5;
                        }
                        break;
                    case 2: {
                        if (menu.soundOn) {
                            if (menu.soundOnButton.press(touchX, touchY)) {
                                menu.subIndex = 0;
                            }
                        } else if (menu.soundOffButton.press(touchX, touchY)) {
                            menu.subIndex = 0;
                        }
                        boolean vibrateHit;
                        if (menu.vibrateOn) {
                            vibrateHit = menu.vibrateOnButton.press(touchX, touchY);
                        } else {
                            vibrateHit = menu.vibrateOffButton.press(touchX, touchY);
                        }
                        if (vibrateHit) {
                            menu.subIndex = 1;
                        }
                        if (!vibrateHit && !menu.homeButton.press(touchX, touchY)) {
                            menu.resetButton.press(touchX, touchY);
                        }
                        break;
                    }
                    case 3:
                    case 4:
                        menu.homeButton.press(touchX, touchY);
                        break;
                    case 5:
                        if (!menu.gameCanvas.rightButton.press(touchX, touchY)) {
                            menu.gameCanvas.wrongButton.press(touchX, touchY);
                        }
                        break;
                    default:
                        break;
                }
                break;

            case 1:
                // Play: a press in the 37 by 35 px area at the top right presses home; any other
                // press sets the swipe origin.
                if (touchX > layoutWidth - 37 && touchX < layoutWidth && touchY > 0 && touchY < 35) {
                    homeButton.press(touchX, touchY);
                    break;
                }
                pressX = touchX;
                break;
            case 4:
                // Result buttons accept presses only after 25 frames, about 1.75 s. Play again
                // is shown, and so pressed, only after a loss or a win on level 8.
                if (tick > 25) {
                    if (!ret && (!levelWon || levelIndex == 8)) {
                        ret |= playAgainButton.press(touchX, touchY);
                    }
                    if (!ret) {
                        ret |= menu.homeButton.press(touchX, touchY);
                    }
                    if (!ret) {
                        ret |= nextLevelButton.press(touchX, touchY);
                    }
                }
                break;
            case 7:
                // Level select: only home reacts to presses; the level boxes are hit-tested on
                // release.
                ret |= homeButton.press(touchX, touchY);
                break;

            case 8:
                // Dialog: the wrong button is tried only when the right one didn't take the press.
                if (!ret) {
                    ret |= rightButton.press(touchX, touchY);
                }
                if (!ret) {
                    ret |= wrongButton.press(touchX, touchY);
                }
                break;
            default:
                break;
        }
        // A press that no screen button took goes to the banner, except on play, the intro and the
        // level select, where the banner isn't drawn.
        if (!ret && screenState != 7 && screenState != 5 && screenState != 1) {
            if (adBanner != null) {
                adBanner.press(touchX, touchY);
            }
        }
    }

    /**
     * Touch-up: this is where the button actions happen, mostly by calling resetLevel and
     * setScreen directly or by posting a code to pendingKey for run.
     */
    protected final void pointerReleased(int touchX, int touchY) {
        if (getWidth() != 240) {
            return;
        }
        boolean ret = false;
        switch (screenState) {
            case 0:
                menu.handlePointer(touchX, touchY);
                break;

            case 1:
                // Play: a release in the 50 by 25 px area at the bottom right, where home is
                // drawn, pauses play and opens the dialog.
                if (touchX > layoutWidth - 50 && touchX < layoutWidth && touchY > layoutHeight - 25 && touchY < layoutHeight) {
                    homeButton.release(touchX, touchY);
                    leavePlay();
                    setScreen(8);
                    break;
                }
                // a short tap is the small jump
                if (penState == STATE_IDLE) {
                    // A tap released 1 to 5 frames after holdTicks was zeroed starts the power 10
                    // jump; at 6 or more, run has already started the power 8 jump. Every other
                    // release while idle zeroes the count.
                    if (holdTicks < 6 && holdTicks > 0) {
                        if (!slidingOff) {
                            playBigJump();
                            jumpStartX = penX;
                            jumpStartY = penY;
                            jumpTick = 0;
                            jumpAngle = 290;
                            jumpPower = 10;
                            penFrame = 12;
                            penState = STATE_SMALL_JUMP;
                        }
                    }
                    holdTicks = 0;
                }
                break;

            case 4:
                if (!ret) {
                    // Play again resets the current level and starts it at once, without the
                    // intro.
                    ret |= playAgainButton.release(touchX, touchY);
                    if (ret) {
                        resetLevel();
                        setScreen(1);
                    }
                }
                if (!ret) {
                    ret |= menu.homeButton.release(touchX, touchY);
                    // Home on the result screen is passed on as keySoftRight, so run handles it
                    // like the right soft key on the next frame and goes to the menu.
                    if (ret) pendingKey = keySoftRight;
                }
                if (levelWon) {
                    if (levelIndex != 8) {
                        if (!ret) {
                            ret |= nextLevelButton.release(touchX, touchY);
                            if (ret) {
                                levelIndex++;
                                resetLevel();
                                setScreen(5);
                            }
                        }
                    } else {
                        if (!ret) {
                            ret |= playAgainButton.release(touchX, touchY);
                            if (ret) {
                                pendingKey = keyFire;
                            }
                        }
                    }
                }
                break;

            // Any release on the intro or continue screen counts as '5', so run starts or resumes
            // play once 5 frames have passed.
            case 5:
                pendingKey = Canvas.KEY_NUM5;
                break;

            case 7:
                ret |= homeButton.release(touchX, touchY);
                if (ret) {
                    setScreen(0);
                    break;
                }
                //level selection
                for (int i = 0; i < 4; i++) {
                    if (touchX > 16 + 55 * i && touchX < 16 + 55 * (i + 1) && touchY > 65 && touchY < 65 + selectBox.getHeight()) {
                        if (i < 2) {
                            levelIndex = i - 1;
                            tick = 0;
                            resetLevel();
                            setScreen(5);
                        } else if (levelStars[i - 1] != 0) {
                            levelIndex = i - 1;
                            tick = 0;
                            resetLevel();
                            setScreen(5);
                        }
                    }
                    if (touchX > 16 + 55 * i && touchX < 16 + 55 * (i + 1) && touchY > 140 && touchY < 140 + selectBox.getHeight()) {
                        if (levelStars[i + 3] != 0) {
                            levelIndex = i + 3;
                            tick = 0;
                            resetLevel();
                            setScreen(5);
                        }
                        break;
                    }
                    if (i < 2 && touchX > 71 + 55 * i && touchX < 71 + 55 * (i + 1) && touchY > 215 && touchY < 280 + selectBox.getHeight()) {
                        if (levelStars[i + 7] != 0) {
                            levelIndex = i + 7;
                            tick = 0;
                            resetLevel();
                            setScreen(5);
                        }
                        break;
                    }
                }
                break;
            case 8:
                // Right resets the level and returns to the level select; wrong reloads the
                // continue prompt and goes back to screen 5 to resume.
                ret |= rightButton.release(touchX, touchY);
                if (ret) {
                    resetLevel();
                    setScreen(7);
                }
                if (!ret) {
                    ret |= wrongButton.release(touchX, touchY);
                    if (ret) {
                        loadTouchImages();
                        setScreen(5);
                    }
                }
                break;
            default:
                break;
        }
        // As in pointerPressed, a release that no screen button took goes to the banner on the
        // screens that draw it.
        if (!ret && screenState != 7 && screenState != 5 && screenState != 1) {
            releaseAdBanner(touchX, touchY);
        }
    }

    /**
     * Only play reacts to drags: a sideways move of 20 px or more from pressX starts a slide from
     * the idle run, unless the penguin is dropping off a platform.
     */
    protected final void pointerDragged(int touchX, int touchY) {
        if (getWidth() != 240) {
            return;
        }
        switch (screenState) {
            case 0:
                return;

            case 1:
                // a horizontal swipe starts the slide
                if (Math.abs(touchX - pressX) >= 20 && onGround && !slidingOff) {
                    penFrame = 18;
                    penState = STATE_SLIDE;
                    playSmallJump();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Axis-aligned box test with strict edges, so boxes that only touch don't overlap. For
     * example, 0,0,10,10 against 10,0,10,10 gives false, because 0 + 10 > 10 fails.
     */
    private static boolean overlaps(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        if (x1 + w1 > x2 && x1 < x2 + w2 && y1 + h1 > y2 && y1 < y2 + h2) {
            return true;
        }
        return false;
    }

    // sine of an angle in degrees, scaled by 16384
    private static int sineOf(int angle) {
        // Brings the angle into 0 to 360: -200 becomes -200 % 360 + 360 = 160, and 400 becomes 40.
        if (angle < 0) {
            angle = angle % 360 + 360;
        } else if (angle > 360) {
            angle %= 360;
        }
        // Quadrants are read from the 0 to 90 table: 160 uses sineTable[20] = 5604, and 290 gives
        // -sineTable[70] = -15396.
        if (angle < 91) {
            return sineTable[angle];
        } else if (angle < 181) {
            return sineTable[180 - angle];
        } else if (angle < 271) {
            return -sineTable[angle - 180];
        } else {
            return -sineTable[360 - angle];
        }
    }
}
