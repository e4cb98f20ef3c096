/*
 * Checks main-menu focus under the 2 and 8 keys, and button activation by tap, starting from menu
 * state 1.
 */
package game;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class MainMenuTest {

    private static GameCanvas canvas;

    @BeforeClass
    public static void startPhone() throws Exception {
        canvas = Phone.startAtMenu();
    }

    @Test
    public void focusWrapsOverFiveEntriesAndOverTheBannerWhileOneExists() throws Exception {
        Button banner = canvas.adBanner;
        canvas.menu.menuIndex = 1;
        // Without adBanner, up from entry 1 wraps to 5 and down from 5 returns to 1. With the
        // banner restored, up from 1 reaches 6, and down from 6 wraps back to 1.
        canvas.adBanner = null;
        Phone.key(canvas, '2');
        assertEquals(5, canvas.menu.menuIndex);
        Phone.key(canvas, '8');
        assertEquals(1, canvas.menu.menuIndex);

        canvas.adBanner = banner;
        Phone.key(canvas, '2');
        assertEquals(6, canvas.menu.menuIndex);
        Phone.key(canvas, '8');
        assertEquals(1, canvas.menu.menuIndex);
        Phone.key(canvas, '8');
        assertEquals(2, canvas.menu.menuIndex);
    }

    @Test
    public void aPressAndReleaseOnAButtonActivatesIt() throws Exception {
        Button about = canvas.menu.aboutButton;
        Phone.tap(canvas, about.x + 10, about.y + 10);
        assertEquals(4, canvas.menu.state);
        Phone.key(canvas, '#');
        assertEquals(1, canvas.menu.state);
    }
}
