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
        canvas = Phone.start(240, 320);
        Phone.toMenu(canvas);
    }

    private static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0];
    }

    @Test
    public void theLevelNumberStandsBesideTheLevelLabel() throws Exception {
        Phone.key(canvas, '5');
        Phone.until(canvas, () -> canvas.screenState == 7 && canvas.tick > 5);
        Phone.key(canvas, '5');
        Phone.until(canvas, () -> canvas.screenState == 5);
        Image screen = Image.createImage(240, 320);
        canvas.paint(screen.getGraphics());
        int digits = pixel(Image.createImage("/res/drawstring/number2.png"), 0, 0);
        // the LEVEL label is drawn at y 90; the number beside it, at x 160
        assertEquals(digits, pixel(screen, 165, 100));
        assertNotEquals(digits, pixel(screen, 165, 55));
    }
}
