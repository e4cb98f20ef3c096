/*
 * Runs the title, options, help, about and reset-confirmation screens as a state machine, keeps
 * the sound and vibrate flags, and stores them together with the canvas's levelStars bytes in
 * record 1 of a record store. loadImages reads or creates the record and leaves state 0, and
 * layoutButtons builds the menu buttons and enters state 1. Touch and key handlers move between
 * states 1 to 5 and run actions through activateSelected. Starting a game drops the menu images
 * and buttons so that layoutButtons rebuilds them on return. Many of the handlers read and write
 * fields of the shared GameCanvas directly: levelStars, adBanner, pendingKey and screenState.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class MenuScreen {
    GameCanvas gameCanvas;
    /**
     * Screen state: 0 after loading, 1 main menu, 2 options, 3 help, 4 about, 5 reset
     * confirmation.
     */
    int state;

    int screenWidth;
    int screenHeight;
    Image logoImage;

    Image menuBackground;
    Image aboutLogo;
    Image resetImage;

    Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);

    boolean active;
    /**
     * Both flags start true; loadImages overwrites them with the stored values when a settings
     * record exists.
     */
    boolean soundOn = true;
    boolean vibrateOn = true;

    private Button continueButton;

    Button playButton;
    Button optionButton;
    Button helpButton;
    Button aboutButton;
    Button exitButton;

    Button soundOnButton;
    Button soundOffButton;
    Button vibrateOnButton;
    Button vibrateOffButton;
    Button resetButton;

    private Button helpPanel;
    Button homeButton;
    Image optionTopImage;
    Image helpTopImage;
    Image aboutTopImage;
    Image menuLogo;
    Image menuLogo1;
    Image menuLogo2;
    Image helpTextImage;

    /**
     * Main menu selection: 1 play, 2 options, 3 help, 4 about, 5 exit, and 6 close ad, which is
     * reachable only while an ad banner exists.
     */
    int optionIndex = 1;
    /**
     * Options focus: 0 sound, 1 vibrate, 2 reset, 3 close ad. It is -1 after a touch, until down
     * moves it to the first row or up to the last.
     */
    byte settingsFocus = 0;

    public MenuScreen(GameCanvas canvas, DigitRenderer digitRenderer) {
        gameCanvas = canvas;
        screenWidth = canvas.viewWidth;
        screenHeight = canvas.viewHeight;
    }

    /**
     * Settings record 1 holds two booleans followed by the levelStars bytes. The first-run record
     * holds only the two booleans.
     */
    public final void loadImages() {
        try {
            // One failed image load skips every later load in this block, including the canvas's
            // box and popup buttons that state 5 relies on.
            logoImage = Image.createImage("/res/menu/logo.png");
            menuBackground = Image.createImage("/res/menu/menuBg.jpg");
            menuLogo = Image.createImage("/res/menu/gamelogo.png");
            aboutLogo = Image.createImage("/res/menu/aboutLogo.png");
            resetImage = Image.createImage("/res/menu/reset.png");
            gameCanvas.box = Image.createImage("/res/game/box.png");
            gameCanvas.rightButton = new Button(120, 170, "/res/game/right0.png", "/res/game/right1.png");
            gameCanvas.wrongButton = new Button(240, 170, "/res/game/wrong0.png", "/res/game/wrong1.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The true argument creates the store if it is missing; the store is closed again at
            // the end of this block, and saveSettings reopens it.
            settingsStore = RecordStore.openRecordStore("TennisSettings", true);
            if (settingsStore.getNumRecords() > 0) {
                // Record 1 is read as the settings record because it is the only record this class
                // adds.
                byte[] dataArray = settingsStore.getRecord(1);
                DataInputStream recordStream = new DataInputStream(new ByteArrayInputStream(dataArray));
                soundOn = recordStream.readBoolean();
                vibrateOn = recordStream.readBoolean();
                // read may fill fewer bytes than levelStars holds, or none for the short first-run
                // record. Bytes it does not fill keep their current values.
                recordStream.read(gameCanvas.levelStars);
                System.out.println("din" + gameCanvas.levelStars[0]);
                recordStream.close();
            } else {
                ByteArrayOutputStream baos = new ByteArrayOutputStream(60);
                DataOutputStream outputStream = new DataOutputStream(baos);
                soundOn = true;
                vibrateOn = true;
                outputStream.writeBoolean(soundOn);
                outputStream.writeBoolean(vibrateOn);
                outputStream.flush();
                outputStream.close();
                byte[] data = baos.toByteArray();
                outputStream.close();
                // The record written here has the same two booleans that saveSettings writes
                // first, so a later save can overwrite it with setRecord.
                settingsStore.addRecord(data, 0, data.length);
            }
            settingsStore.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
        state = 0;
    }

    public final void layoutButtons() {
        System.out.println("loaded all menu images");
        if (menuBackground == null) {
            try {
                menuBackground = Image.createImage("/res/menu/menuBg.jpg");
            } catch (IOException ex) {
            }
        }
        try {
            optionTopImage = Image.createImage("/res/menu/optiontop.png");
            helpTopImage = Image.createImage("/res/menu/helptop.png");
            aboutTopImage = Image.createImage("/res/menu/abouttop.png");
            menuLogo = Image.createImage("/res/menu/menulogo.png");
            menuLogo2 = Image.createImage("/res/menu/menulogo2.png");
        } catch (IOException ex) {
        }
        // continueButton stands for the whole set: activateSelected nulls them all together, so
        // one null check decides whether to rebuild every button.
        if (continueButton == null) {
            continueButton = new Button(0, 0, "/res/menu/continue0.png", "/res/menu/continue1.png");
            playButton = new Button(0, 0, "/res/menu/play0.png", "/res/menu/play1.png");
            optionButton = new Button(0, 0, "/res/menu/option0.png", "/res/menu/option1.png");
            helpButton = new Button(0, 0, "/res/menu/help0.png", "/res/menu/help1.png");
            aboutButton = new Button(0, 0, "/res/menu/about0.png", "/res/menu/about1.png");
            exitButton = new Button(0, 0, "/res/menu/exit0.png", "/res/menu/exit1.png");
            soundOnButton = new Button(172, 100, "/res/menu/soundon0.png", "/res/menu/soundon1.png");
            soundOffButton = new Button(168, 100, "/res/menu/soundoff0.png", "/res/menu/soundoff1.png");
            vibrateOnButton = new Button(156, 140, "/res/menu/vibrateon0.png", "/res/menu/vibrateon1.png");
            vibrateOffButton = new Button(152, 140, "/res/menu/vibrateoff0.png", "/res/menu/vibrateoff1.png");
            resetButton = new Button(162, 180, "/res/menu/resetgame0.png", "/res/menu/resetgame1.png");
            homeButton = new Button(2, 2, "/res/menu/homeIcon0.png", "/res/menu/homeIcon1.png");
        }
        // stack the main menu buttons centred on x = 230
        playButton.setPosition(230 - (playButton.width >> 1), 60);
        optionButton.setPosition(230 - (optionButton.width >> 1), playButton.y + 35);
        helpButton.setPosition(230 - (helpButton.width >> 1), optionButton.y + 35);
        aboutButton.setPosition(230 - (aboutButton.width >> 1), helpButton.y + 35);
        exitButton.setPosition(230 - (exitButton.width >> 1), aboutButton.y + 35);
        // Sets state directly rather than through setState, so layoutAd is not called
        // here.
        state = 1;
        return;
    }

    /**
     * The switch loads whatever the new state needs before the field changes; the canvas then lays
     * out its ad for the new screen.
     */
    public final void setState(int state) {
        switch (state) {
            default:
                break;
            case 0:
            case 5:
                loadImages();
                break;
            case 1:
                if (menuBackground == null) {
                    try {
                        menuBackground = Image.createImage("/res/menu/menuBg.jpg");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                layoutButtons();
                break;
            case 2:
                try {
                    menuLogo2 = Image.createImage("/res/menu/menulogo2.png");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                if (helpPanel == null) {
                    try {
                        if (helpTextImage == null) {
                            try {
                                helpTextImage = Image.createImage("/res/menu/helpText.png");
                                Image.createImage("/res/menu/upArrow.png");
                                Image.createImage("/res/menu/downArrow.png");
                            } catch (Exception ex) {
                            }
                            // The panel is centred on x = 120 with a fixed height of 149; both its
                            // images are cleared, so the Button serves here only as a positioned
                            // rectangle.
                            helpPanel = new Button(120 - (helpTextImage.getWidth() >> 1), 100, helpTextImage.getWidth(), 149, -1, -1);
                            helpPanel.baseX = helpPanel.x;
                            helpPanel.baseY = helpPanel.y;
                            helpPanel.images[1] = null;
                            helpPanel.images[0] = null;
                        }
                    } catch (Exception ex) {
                    }
                }
                // Runs on every entry to help, so baseY always starts from the panel's current y.
                helpPanel.baseY = helpPanel.y;
                break;
            case 4:
                try {
                    menuLogo1 = Image.createImage("/res/menu/menulogo1.png");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        this.state = state;
        gameCanvas.layoutAd();
    }

    /**
     * Each main menu hit puts its entry in optionIndex and activates it.
     */
    protected final void onPointerPressed(int pressedX, int pressedY) {
        switch (state) {
            case 1:
                boolean exitButtonPressed;
                // Exit is tested before the other four; because the buttons are stacked 35 pixels
                // apart, at most one of them should match a tap.
                if (exitButtonPressed = exitButton.isPressed(pressedX, pressedY)) {
                    optionIndex = 5;
                    activateSelected();
                    return;
                }
                if (!exitButtonPressed) {
                    if (playButton.isPressed(pressedX, pressedY)) {
                        optionIndex = 1;
                        activateSelected();
                        return;
                    }
                    if (optionButton.isPressed(pressedX, pressedY)) {
                        optionIndex = 2;
                        activateSelected();
                        return;
                    }
                    if (helpButton.isPressed(pressedX, pressedY)) {
                        optionIndex = 3;
                        activateSelected();
                        return;
                    }
                    if (aboutButton.isPressed(pressedX, pressedY)) {
                        optionIndex = 4;
                        activateSelected();
                        return;
                    }
                }
                break;

            // Only the button for the current value of each setting is tested, so one tap flips a
            // setting once. settingPressed records whether any setting button was hit, and
            // only the vibrate test's result is kept.
            case 2:
                boolean settingPressed;
                if (soundOn) {
                    if (settingPressed = soundOnButton.isPressed(pressedX, pressedY))
                        soundOn = false;
                } else if (settingPressed = soundOffButton.isPressed(pressedX, pressedY))
                    soundOn = true;
                if (vibrateOn) {
                    if (settingPressed = vibrateOnButton.isPressed(pressedX, pressedY))
                        vibrateOn = false;
                } else if (settingPressed = vibrateOffButton.isPressed(pressedX, pressedY))
                    vibrateOn = true;
                if (!settingPressed) {
                    boolean settingsHomePressed;
                    if (settingsHomePressed = homeButton.isPressed(pressedX, pressedY))
                        layoutButtons();
                    if (!settingsHomePressed && resetButton.isPressed(pressedX, pressedY))
                        state = 5;
                }
                settingsFocus = -1;
                return;
            case 3:
                if (homeButton.isPressed(pressedX, pressedY)) {
                    // Home on help or about sets the state without a relayout; the buttons still
                    // exist because only starting a game clears them.
                    state = 1;
                    return;
                }
                break;
            case 4:
                if (homeButton.isPressed(pressedX, pressedY)) {
                    state = 1;
                    return;
                }
                break;
            case 5:
                boolean popupRightPressed;
                // Confirming zeroes every levelStars byte in memory only; the reset reaches the
                // record store only when saveSettings next runs.
                if (popupRightPressed = gameCanvas.rightButton.isPressed(pressedX, pressedY)) {
                    for (int i = 0; i < gameCanvas.levelStars.length; i++)
                        gameCanvas.levelStars[i] = 0;

                    state = 2;
                }
                if (!popupRightPressed && gameCanvas.wrongButton.isPressed(pressedX, pressedY))
                    state = 2;
                break;
        }
    }

    /**
     * Rewrites record 1 as the two booleans followed by all levelStars bytes, or adds it if the
     * store is empty.
     */
    public final void saveSettings() {
        try {
            settingsStore = RecordStore.openRecordStore("TennisSettings", true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream(60);
            DataOutputStream outputStream = new DataOutputStream(baos);
            outputStream.writeBoolean(soundOn);
            outputStream.writeBoolean(vibrateOn);
            outputStream.write(gameCanvas.levelStars);
            System.out.println("dout" + gameCanvas.levelStars[0]);
            outputStream.flush();
            outputStream.close();
            byte[] data = baos.toByteArray();
            outputStream.close();
            // Record 1 is replaced when any record exists; otherwise the new record becomes the
            // first one.
            if (settingsStore.getNumRecords() > 0) {
                settingsStore.setRecord(1, data, 0, data.length);
            } else {
                settingsStore.addRecord(data, 0, data.length);
            }
            settingsStore.closeRecordStore();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void activateSelected() {
        switch (optionIndex) {
            case 0:
                gameCanvas.loadTouchImages();
                gameCanvas.screenState = 5;
                return;
            case 1:
                System.out.println("cleared menu images");
                // Every menu image and button is dropped before the game starts so that System.gc
                // can reclaim them; layoutButtons rebuilds them when the menu is shown again.
                menuBackground = null;
                optionTopImage = null;
                helpTopImage = null;
                aboutTopImage = null;
                menuLogo = null;
                menuLogo2 = null;
                continueButton = null;
                playButton = null;
                optionButton = null;
                helpButton = null;
                aboutButton = null;
                exitButton = null;
                soundOnButton = null;
                soundOffButton = null;
                vibrateOnButton = null;
                vibrateOffButton = null;
                resetButton = null;
                homeButton = null;
                System.gc();
                gameCanvas.initGame();
                return;
            case 2:
                setState(2);
                return;
            case 3:
                setState(3);
                return;
            case 4:
                setState(4);
                return;
            case 5:
                // Exits through the MIDlet object held by the canvas.
                gameCanvas.midlet.exit();
                return;
            case 6:
                // Index 6 exists only while an ad banner is shown, because the key wrap-around
                // allows 6 only in that case.
                gameCanvas.closeAd();
                break;
        }
    }

    public final void onKeyPressed(int key) {
        // left soft key or '*'
        if (key == gameCanvas.keyFire || key == Canvas.KEY_STAR) {
            if (state == 5) {
                for (int i = 0; i < gameCanvas.levelStars.length; i++)
                    gameCanvas.levelStars[i] = 0;

                state = 2;
            }
            gameCanvas.pendingKey = 0;
        // right soft key or '#'
        } else if (key == gameCanvas.keySoftRight || key == Canvas.KEY_POUND) {
            switch (state) {
                case 2:
                case 3:
                case 4:
                    // Back from options, help or about rebuilds the main menu through
                    // layoutButtons.
                    layoutButtons();
                    break;
                case 5:
                    // In the reset prompt, back cancels to options without clearing any stars.
                    state = 2;
                    break;
            }
        // '2' moves the selection up
        } else if (key == Canvas.KEY_NUM2) {
            switch (state) {
                case 1:
                    optionIndex--;
                    // Moving up from 1 wraps to the last entry, which is 6 with an ad banner and 5
                    // without; for example, 1 with an ad becomes 0 and then 6.
                    if (optionIndex == 0)
                        optionIndex = gameCanvas.adBanner == null ? 5 : 6;
                    else if (optionIndex == 6)
                        optionIndex = gameCanvas.adBanner == null ? 5 : 6;
                    break;
                case 2:
                    // After a touch, settingsFocus is -1, and moving up treats it as row 0,
                    // wrapping to the bottom row: 3 with an ad, else 2.
                    if (settingsFocus == 0 || settingsFocus == -1) {
                        if (gameCanvas.adBanner != null)
                            settingsFocus = 3;
                        else
                            settingsFocus = 2;
                    } else if (settingsFocus == 1)
                        settingsFocus = 0;
                    else if (settingsFocus == 2)
                        settingsFocus = 1;
                    else if (settingsFocus == 3)
                        settingsFocus = 2;
                    break;
            }
            gameCanvas.pendingKey = 0;
        // '8' moves the selection down
        } else if (key == Canvas.KEY_NUM8) {
            switch (state) {
                case 2:
                    if (settingsFocus == 0)
                        settingsFocus = 1;
                    else if (settingsFocus == 1)
                        settingsFocus = 2;
                    else if (settingsFocus == 2) {
                        if (gameCanvas.adBanner != null)
                            settingsFocus = 3;
                        else
                            settingsFocus = 0;
                    } else if (settingsFocus == 3 || settingsFocus == -1)
                        settingsFocus = 0;
                    break;
                case 1:
                    optionIndex++;
                    // Moving down wraps past the last entry: with no ad, 5 becomes 6, which
                    // reaches the limit of 6 and resets to 1.
                    if (optionIndex >= (gameCanvas.adBanner == null ? 6 : 7))
                        optionIndex = 1;
                    break;
            }
        // '5' selects
        } else if (key == Canvas.KEY_NUM5)
            switch (state) {
                case 1:
                    activateSelected();
                    break;
                case 2:
                    // A focus of -1 matches none of these branches, so '5' does nothing until a
                    // direction key sets the focus.
                    if (settingsFocus == 0)
                        soundOn = !soundOn;
                    else if (settingsFocus == 1)
                        vibrateOn = !vibrateOn;
                    else if (settingsFocus == 2)
                        state = 5;
                    else if (settingsFocus == 3 && gameCanvas.adBanner != null)
                        gameCanvas.closeAd();
                    break;
                case 3:
                case 4:
                case 5:
                    // On help, about and the reset prompt, '5' only closes the ad, if one is
                    // shown.
                    if (gameCanvas.adBanner != null)
                        gameCanvas.closeAd();
                    break;
            }
        // pendingKey is cleared for every key, including ones that no branch handles.
        gameCanvas.pendingKey = 0;
    }

    private RecordStore settingsStore;
}
