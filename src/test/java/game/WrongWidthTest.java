package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class WrongWidthTest {

    private static GameCanvas canvas;

    @BeforeClass
    public static void startPhone() throws Exception {
        canvas = Phone.start(320, 240);
    }

    /** The dark pixels from column left and row top to the right edge and row bottom. */
    private static int dark(Image screen, int left, int top, int bottom) {
        int dark = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < screen.getWidth(); x++) {
                if ((Phone.pixel(screen, x, y) & 0xffffff) < 0x808080) {
                    dark++;
                }
            }
        }
        return dark;
    }

    @Test
    public void aCanvasNot240WideIgnoresKeysAndPaintsOnlyTheNotice() throws Exception {
        canvas.keyPressed('5');
        assertEquals(0, canvas.pendingKey);
        Image screen = Phone.screen(canvas);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 320; x++) {
                int rgb = Phone.pixel(screen, x, y) & 0xffffff;
                // white paper and grey text alone: no art
                assertEquals(rgb >> 16, rgb & 0xff);
                assertEquals(rgb >> 16, rgb >> 8 & 0xff);
            }
        }
        assertTrue(dark(screen, 0, 0, 240) > 100);
    }

    @Test
    public void aWordWiderThanTheLineBeforeANewlineIsCutAndTheTextGoesOn() {
        Image paper = Image.createImage(240, 200);
        Graphics g = paper.getGraphics();
        g.setColor(0);
        g.setFont(TextDrawer.normalFont);
        TextDrawer.drawWrapped("Portraitviewnotsupported\nPlease", g, 10, 0, 60, Graphics.TOP | Graphics.LEFT);
        int line = g.getFont().getHeight();
        // the word is cut into lines that fit the 60 px from x 10, and the next line follows
        assertTrue(dark(paper, 0, 0, line) > 0);
        assertTrue(dark(paper, 0, line, 200) > dark(paper, 0, 0, line));
        assertEquals(0, dark(paper, 70, 0, 200));
    }
}
