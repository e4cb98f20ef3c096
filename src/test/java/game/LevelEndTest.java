package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class LevelEndTest {

    private static GameCanvas canvas;

    @BeforeClass
    public static void startPhone() throws Exception {
        canvas = Phone.start(240, 320);
        Phone.toMenu(canvas);
    }

    /** Plays the level from the menu, puts the runner just short of its end and waits for the result. */
    private static void finish(int level) throws Exception {
        Phone.startLevel(canvas, level);
        Phone.set(canvas, "penX", Integer.valueOf((Integer) Phone.get(canvas, "levelLength") - 2));
        Phone.until(canvas, () -> canvas.screenState == 4);
    }

    @Test
    public void homeOnTheResultScreenGoesToTheMenu() throws Exception {
        finish(-1);
        assertTrue((Boolean) Phone.get(canvas, "levelWon"));
        Phone.until(canvas, () -> canvas.tick > 25);
        Button home = canvas.menu.homeButton;
        Phone.tap(canvas, home.x + 5, home.y + 5);
        Phone.until(canvas, () -> canvas.screenState != 4);
        assertEquals(0, canvas.screenState);
        assertEquals(1, canvas.menu.state);
    }
}
