/*
 * Covers the options, reset confirm, help and about screens that the main menu opens, using both
 * keys and taps. open() sets menuIndex, presses 5 and asserts that menu.state equals the entry, so
 * options is 2, help 3 and about 4. Each test ends back at menu state 1. tapOn taps 5 px inside a
 * button's top left corner, which Button.contains accepts for any button wider and taller than 5
 * px.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.AdView2;

public class MenuScreensTest {

    private static GameCanvas canvas;

    @BeforeClass
    public static void startPhone() throws Exception {
        canvas = Phone.startAtMenu();
    }

    /** Each test starts on the main menu, from the entry it opens. */
    private static void open(int entry) throws Exception {
        canvas.menu.menuIndex = entry;
        Phone.key(canvas, '5');
        assertEquals(entry, canvas.menu.state);
    }

    private static void tapOn(Button button) throws Exception {
        Phone.tap(canvas, button.x + 5, button.y + 5);
    }

    @Test
    public void optionsToggleByKeysAndTapsAndGoBack() throws Exception {
        open(2);
        // subIndex 0 is the sound line and 8 moves to vibrate. subIndex 2, used in the reset test,
        // is the reset line.
        canvas.menu.subIndex = 0;
        Phone.key(canvas, '5');
        assertFalse(canvas.menu.soundOn);
        Phone.key(canvas, '8');
        Phone.key(canvas, '5');
        assertFalse(canvas.menu.vibrateOn);
        tapOn(canvas.menu.soundOffButton);
        assertTrue(canvas.menu.soundOn);
        tapOn(canvas.menu.vibrateOffButton);
        assertTrue(canvas.menu.vibrateOn);
        // after a tap, down brings the key focus back to sound, and 5 toggles it, not the banner
        Phone.key(canvas, '8');
        Phone.key(canvas, '5');
        assertFalse(canvas.menu.soundOn);
        assertTrue(((AdView2) Phone.get(canvas, "adView")).ready);
        // -7, # and the home button each leave options for the main menu.
        Phone.key(canvas, -7);
        assertEquals(1, canvas.menu.state);
        open(2);
        Phone.key(canvas, '#');
        assertEquals(1, canvas.menu.state);
        open(2);
        tapOn(canvas.menu.homeButton);
        assertEquals(1, canvas.menu.state);
    }

    @Test
    public void resetConfirmZeroesTheStarsAndCancelKeepsThem() throws Exception {
        // Ten entries, one per levelStars slot, because the assertions compare the whole array.
        byte[] stars = {3, 2, 1, 0, 0, 0, 0, 0, 0, 0};
        System.arraycopy(stars, 0, canvas.levelStars, 0, 10);
        open(2);
        tapOn(canvas.menu.resetButton);
        assertEquals(5, canvas.menu.state);
        // wrongButton cancels the reset and rightButton confirms it. By key, # cancels and *
        // confirms.
        tapOn(canvas.wrongButton);
        assertEquals(2, canvas.menu.state);
        canvas.menu.subIndex = 2;
        Phone.key(canvas, '5');
        assertEquals(5, canvas.menu.state);
        Phone.key(canvas, '#');
        assertEquals(2, canvas.menu.state);
        assertArrayEquals(stars, canvas.levelStars);

        tapOn(canvas.menu.resetButton);
        tapOn(canvas.rightButton);
        assertEquals(2, canvas.menu.state);
        assertArrayEquals(new byte[10], canvas.levelStars);
        System.arraycopy(stars, 0, canvas.levelStars, 0, 10);
        tapOn(canvas.menu.resetButton);
        Phone.key(canvas, '*');
        assertEquals(2, canvas.menu.state);
        assertArrayEquals(new byte[10], canvas.levelStars);
        Phone.key(canvas, '#');
    }

    @Test
    public void helpShowsTheTouchTextAndGoesBack() throws Exception {
        open(3);
        int[] shown = new int[1];
        int[] touch = new int[1];
        // The first pixel of the help image shown must match the first pixel of helpText.png.
        canvas.menu.helpText.getRGB(shown, 0, 1, 0, 0, 1, 1);
        Image.createImage("/res/menu/helpText.png").getRGB(touch, 0, 1, 0, 0, 1, 1);
        assertEquals(touch[0], shown[0]);
        Phone.frames(canvas, 2);
        tapOn(canvas.menu.homeButton);
        assertEquals(1, canvas.menu.state);
    }

    @Test
    public void aboutOpensAndGoesBack() throws Exception {
        open(4);
        Phone.key(canvas, '#');
        assertEquals(1, canvas.menu.state);
    }
}
