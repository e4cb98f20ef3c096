package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class WrongWidthTest {

    @Test
    public void aCanvasNot240WideIgnoresKeysAndPaintsOnlyTheNotice() throws Exception {
        GameCanvas canvas = Phone.start(320, 240);
        canvas.keyPressed('5');
        assertEquals(0, canvas.pendingKey);
        Image screen = Phone.screen(canvas);
        int dark = 0;
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 320; x++) {
                int rgb = Phone.pixel(screen, x, y) & 0xffffff;
                // white paper and grey text alone: no art
                assertEquals(rgb >> 16, rgb & 0xff);
                assertEquals(rgb >> 16, rgb >> 8 & 0xff);
                if (rgb < 0x808080) {
                    dark++;
                }
            }
        }
        assertTrue(dark > 100);
    }
}
