/*
 * Starts the game on a 240 by 320 canvas, opens the main menu and checks its state and that the ad
 * banner is horizontally centred one pixel down.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class StartTest {

    @Test
    public void startOpensTheMainMenuWithABannerAtTheTop() throws Exception {
        GameCanvas canvas = Phone.start(240, 320);
        Phone.toMenu(canvas);
        assertEquals(1, canvas.menu.state);
        assertNotNull(canvas.adBanner);
        assertEquals(1, canvas.adBanner.y);
        assertEquals((240 - canvas.adBanner.width) / 2, canvas.adBanner.x);
    }
}
