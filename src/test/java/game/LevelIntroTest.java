/*
 * Checks the level intro screen (screenState 5), reached by pressing 5 once on the main menu and
 * once on the level select. Content is checked by painting the canvas into an image and comparing
 * single pixels with the first pixel of the resource images drawn there.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class LevelIntroTest {

    private static GameCanvas canvas;

    @BeforeClass
    public static void startPhone() throws Exception {
        canvas = Phone.startAtMenu();
        Phone.key(canvas, '5');
        Phone.until(canvas, () -> canvas.screenState == 7 && canvas.tick > 5);
        Phone.key(canvas, '5');
        Phone.until(canvas, () -> canvas.screenState == 5);
    }

    private static int colour(String image) throws Exception {
        return Phone.pixel(Image.createImage(image), 0, 0);
    }

    @Test
    public void theLevelNumberStandsBesideTheLevelLabel() throws Exception {
        Image screen = Phone.screen(canvas);
        int digits = colour("/res/drawstring/number2.png");
        // the LEVEL label is drawn at y 90; the number beside it, at x 160
        assertEquals(digits, Phone.pixel(screen, 165, 100));
        assertNotEquals(digits, Phone.pixel(screen, 165, 55));
    }

    @Test
    public void theIntroShowsTheTargetAndATapAfterFiveFramesStartsPlay() throws Exception {
        Image screen = Phone.screen(canvas);
        assertEquals(colour("/res/game/collectasm.png"), Phone.pixel(screen, 120, 145));
        // Zeroing tick makes the release below arrive before five frames have passed, so the intro
        // must stay on screen. The later tap, sent after tick passes 5, starts play.
        canvas.tick = 0;
        canvas.pointerReleased(120, 200);
        Phone.frames(canvas, 2);
        assertEquals(5, canvas.screenState);
        Phone.until(canvas, () -> canvas.tick > 5);
        Phone.tap(canvas, 120, 200);
        assertEquals(1, canvas.screenState);
        // back to the intro of the same level: pause, then continue
        Phone.key(canvas, -7);
        Phone.key(canvas, -7);
        assertEquals(5, canvas.screenState);
    }
}
