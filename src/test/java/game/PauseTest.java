/*
 * Checks the pause screen (screenState 8), reached by -7 in play, and what hiding the canvas does
 * mid-run. Continuing always passes through the intro (state 5), where resume() presses 5 after
 * tick passes 5.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class PauseTest {

    private static GameCanvas canvas;

    @BeforeClass
    public static void startPhone() throws Exception {
        canvas = Phone.startAtMenu();
    }

    /** Continue from the prompt: 5 after five frames. */
    private static void resume() throws Exception {
        Phone.until(canvas, () -> canvas.tick > 5);
        Phone.key(canvas, '5');
        assertEquals(1, canvas.screenState);
    }

    @Test
    public void pauseContinuesTheSameRunOrLeavesForTheLevelSelect() throws Exception {
        Phone.startLevel(canvas, -1);
        // penX is set to 1000, so a value of at least 1000 after resuming shows the same run went
        // on.
        Phone.set(canvas, "penX", Integer.valueOf(1000));
        Phone.key(canvas, -7);
        assertEquals(8, canvas.screenState);
        Phone.key(canvas, -7);
        assertEquals(5, canvas.screenState);
        resume();
        assertTrue(Phone.number(canvas, "penX") >= 1000);

        // A tap at (230, 310), in the lower right of the 240 x 320 screen, pauses just as -7 does.
        Phone.tap(canvas, 230, 310);
        assertEquals(8, canvas.screenState);
        Phone.tap(canvas, canvas.wrongButton.x + 5, canvas.wrongButton.y + 5);
        assertEquals(5, canvas.screenState);
        resume();
        assertTrue(Phone.number(canvas, "penX") >= 1000);

        Phone.key(canvas, -7);
        // On pause, rightButton leaves for the level select, state 7.
        Phone.tap(canvas, canvas.rightButton.x + 10, canvas.rightButton.y + 5);
        assertEquals(7, canvas.screenState);
        Phone.until(canvas, () -> canvas.tick > 5);
        Phone.key(canvas, -7);
        Phone.toMenu(canvas);
    }

    @Test
    public void hidingTheCanvasInPlaySavesTheSettingsAndDropsToTheContinuePrompt() throws Exception {
        Phone.startLevel(canvas, -1);
        canvas.levelStars[4] = 2;
        canvas.hideNotify();
        assertEquals(5, canvas.screenState);
        // The settings record must be 12 bytes long, with the levelStars[4] value set just before
        // appearing at byte 6.
        byte[] settings = Phone.record("TennisSettings");
        assertEquals(12, settings.length);
        assertEquals(2, settings[6]);
        resume();
        Phone.quit(canvas);
    }
}
