/*
 * Plays whole level runs and checks the result screen, screenState 4: whether the level is won,
 * how stars follow from lives left, and where the result screen's keys and buttons lead. Runs are
 * cut short by writing private fields through reflection, with the runner placed just before
 * levelLength and a chosen lives count. All tests share the static canvas, so each run ends with
 * home() or Phone.quit, leaving the next test on the main menu.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class LevelEndTest {

    private static GameCanvas canvas;

    @BeforeClass
    public static void startPhone() throws Exception {
        canvas = Phone.startAtMenu();
    }

    private static boolean won() {
        return (Boolean) Phone.get(canvas, "levelWon");
    }

    /** Puts the runner just short of the level's end, with these lives left, and waits for the result. */
    private static void finish(int lives) throws Exception {
        Phone.set(canvas, "lives", Integer.valueOf(lives));
        // The runner starts two pixels short, so the game's own movement crosses the end in the
        // following frames. until then polls frame by frame for the result screen and fails after
        // 20 s.
        Phone.set(canvas, "penX", Integer.valueOf(Phone.number(canvas, "levelLength") - 2));
        Phone.until(canvas, () -> canvas.screenState == 4);
    }

    /** Plays the level from the menu to its end. */
    private static void play(int level, int lives) throws Exception {
        Phone.startLevel(canvas, level);
        finish(lives);
    }

    /** From the result screen to the menu, by the right soft key. */
    private static void home() throws Exception {
        // The right soft key is sent only after tick passes 10 on the result screen. toMenu then
        // waits for screenState 0 with menu state 1.
        Phone.until(canvas, () -> canvas.tick > 10);
        Phone.key(canvas, -7);
        Phone.toMenu(canvas);
    }

    @Test
    public void homeOnTheResultScreenGoesToTheMenu() throws Exception {
        // startLevel walks selectedLevel down to -1. The stars test shows that runs made this way
        // are recorded in levelStars[0].
        play(-1, 5);
        assertTrue(won());
        // Each result-screen tap in this class waits for tick to pass 25 first.
        Phone.until(canvas, () -> canvas.tick > 25);
        Button home = canvas.menu.homeButton;
        Phone.tap(canvas, home.x + 5, home.y + 5);
        Phone.until(canvas, () -> canvas.screenState != 4);
        // screenState 0 together with menu state 1 is the main menu, the same pair that
        // Phone.toMenu waits for.
        assertEquals(0, canvas.screenState);
        assertEquals(1, canvas.menu.state);
    }

    @Test
    public void eachLevelKindIsWonByItsOwnRule() throws Exception {
        // 0 and 4: the red target; the finish moves 800 px on once it is met
        Phone.startLevel(canvas, 0);
        // 29 red is one short of the 30 used next, so this first finish must lose.
        Phone.set(canvas, "redCount", Integer.valueOf(29));
        finish(5);
        assertFalse(won());
        Phone.until(canvas, () -> canvas.tick > 10);
        // On the lost result, -6 returns to play (state 1), where the red count is then raised to
        // 30.
        Phone.key(canvas, -6);
        Phone.until(canvas, () -> canvas.screenState == 1);
        Phone.set(canvas, "redCount", Integer.valueOf(30));
        Phone.frames(canvas, 2);
        // Once the target is met, levelLength must lie about 800 px ahead of penX, within 20 px.
        // That is why finish places the runner again.
        assertEquals(Phone.number(canvas, "penX") + 800, Phone.number(canvas, "levelLength"), 20);
        finish(5);
        assertTrue(won());
        home();

        // 1, 2, 5, 7 and 8: the red and the yellow targets
        canvas.levelStars[1] = 1;
        Phone.startLevel(canvas, 1);
        // With red at 35, 9 yellow loses and 10 yellow wins, so only the yellow count decides
        // these two runs.
        Phone.set(canvas, "redCount", Integer.valueOf(35));
        Phone.set(canvas, "yellowCount", Integer.valueOf(9));
        finish(5);
        assertFalse(won());
        home();
        Phone.startLevel(canvas, 1);
        Phone.set(canvas, "redCount", Integer.valueOf(35));
        Phone.set(canvas, "yellowCount", Integer.valueOf(10));
        finish(5);
        assertTrue(won());
        home();

        // 3 and 6: the distance, counted from the runner's x
        canvas.levelStars[3] = 1;
        play(3, 5);
        // Level 3 is won by distance, which PlayTest expects to equal penX / 28 + 1.
        assertTrue(Phone.number(canvas, "distance") > 200);
        assertTrue(won());
        home();
    }

    @Test
    public void noLivesLeftLosesEvenOnTheFrameThatCrossesTheEnd() throws Exception {
        Phone.startLevel(canvas, -1);
        // Lives drop to 0 while the runner is far from the end, and the run must still reach the
        // result screen as a loss. The second run sets lives to 0 and places the runner two pixels
        // short in one step.
        Phone.set(canvas, "lives", Integer.valueOf(0));
        Phone.until(canvas, () -> canvas.screenState == 4);
        assertFalse(won());
        home();
        play(-1, 0);
        assertFalse(won());
        home();
    }

    @Test
    public void starsComeFromLivesLeftAndTheBestIsKept() throws Exception {
        // Starting from 0 means the kept best comes only from these runs.
        canvas.levelStars[0] = 0;
        // lives left, the stars they give, and the best kept
        int[][] runs = {{1, 1, 1}, {4, 2, 2}, {5, 3, 3}, {2, 2, 3}};
        // Trace: 1 life gives 1 star, 4 lives give 2 and 5 lives give 3. The fourth run's 2 stars
        // leave the kept 3 unchanged.
        for (int i = 0; i < runs.length; i++) {
            play(-1, runs[i][0]);
            assertEquals(runs[i][1], Phone.number(canvas, "starCount"));
            assertEquals(runs[i][2], canvas.levelStars[0]);
            home();
        }
    }

    @Test
    public void theResultScreenGoesOnByKeyAndButton() throws Exception {
        play(-1, 5);
        Phone.until(canvas, () -> canvas.tick > 10);
        // On a won result, -6 opens the intro (state 5) of the same level, index 0.
        Phone.key(canvas, -6);
        assertEquals(5, canvas.screenState);
        assertEquals(0, Phone.number(canvas, "levelIndex"));
        Phone.until(canvas, () -> canvas.tick > 5);
        Phone.key(canvas, '5');
        finish(5);
        assertFalse(won());
        Phone.until(canvas, () -> canvas.tick > 25);
        // On the lost result, a tap at (10, 300) returns straight to play, with levelIndex 0 and
        // lives back at 5.
        Phone.tap(canvas, 10, 300);
        assertEquals(1, canvas.screenState);
        assertEquals(0, Phone.number(canvas, "levelIndex"));
        assertEquals(5, Phone.number(canvas, "lives"));
        Phone.quit(canvas);
        // after that loss, the next win's button goes on, not the hidden play again
        play(-1, 5);
        Phone.until(canvas, () -> canvas.tick > 25);
        // The same point on a won result opens the intro (state 5) instead.
        Phone.tap(canvas, 10, 300);
        assertEquals(5, canvas.screenState);
        assertEquals(0, Phone.number(canvas, "levelIndex"));
        Phone.until(canvas, () -> canvas.tick > 5);
        Phone.key(canvas, '5');
        Phone.quit(canvas);
    }
}
