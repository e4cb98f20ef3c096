/*
 * Tests the level select screen (screenState 7): how keys move the highlight, which levels open by
 * key or tap, and the way back. The private fields selectedLevel and levelIndex are read by
 * reflection. levelStars is written directly to open or close levels. back() returns from a
 * started level so the next step begins on the select screen again.
 */
package game;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class LevelSelectTest {

    private static GameCanvas canvas;

    @BeforeClass
    public static void startPhone() throws Exception {
        canvas = Phone.startAtMenu();
        Phone.key(canvas, '5');
        toSelect();
    }

    private static void toSelect() throws Exception {
        Phone.until(canvas, () -> canvas.screenState == 7 && canvas.tick > 5);
    }

    private static int selected() throws Exception {
        return Phone.number(canvas, "selectedLevel");
    }

    private static int levelIndex() throws Exception {
        return Phone.number(canvas, "levelIndex");
    }

    /** From the level intro back to the level select: play, pause, then the left soft key. */
    private static void back() throws Exception {
        Phone.until(canvas, () -> canvas.screenState == 5 && canvas.tick > 5);
        Phone.key(canvas, '5');
        Phone.key(canvas, -7);
        Phone.key(canvas, -6);
        toSelect();
    }

    @Test
    public void keysMoveTheHighlightByTheGridRules() throws Exception {
        Phone.set(canvas, "selectedLevel", Integer.valueOf(-1));
        // each key, and the level it leaves highlighted
        String keys = "42886882686622";
        int[] levels = {-1, -1, 3, 3, 4, 7, 7, 4, 5, 8, 8, 8, 5, 1};
        // Trace from -1: 4 and 2 leave it at -1, 8 moves it to 3, a second 8 keeps it at 3, 6
        // gives 4, 8 gives 7, 8 keeps 7, 2 gives 4, 6 gives 5, 8 gives 8, two 6s keep 8, and 2
        // twice gives 5 then 1.
        for (int i = 0; i < keys.length(); i++) {
            Phone.key(canvas, keys.charAt(i));
            assertEquals("key " + i, levels[i], selected());
        }
    }

    @Test
    public void aLaterLevelOpensByKeyOnceTheLevelBeforeHasStars() throws Exception {
        Phone.set(canvas, "selectedLevel", Integer.valueOf(1));
        canvas.levelStars[1] = 0;
        // With levelStars[1] at 0, pressing 5 leaves the select screen showing. Once it is set to
        // 1, the same key opens the intro of level 1.
        Phone.key(canvas, '5');
        assertEquals(7, canvas.screenState);
        canvas.levelStars[1] = 1;
        Phone.key(canvas, '5');
        assertEquals(5, canvas.screenState);
        assertEquals(1, levelIndex());
        back();
        Phone.set(canvas, "selectedLevel", Integer.valueOf(0));
        Phone.key(canvas, '5');
        assertEquals(0, levelIndex());
        back();
    }

    @Test
    public void aTapOpensTheBoxesOfOpenLevelsInEachRow() throws Exception {
        // level, and a point inside its box
        int[][] boxes = {{0, 90, 90}, {2, 200, 90}, {3, 40, 165}, {8, 150, 240}};
        for (int i = 0; i < boxes.length; i++) {
            int level = boxes[i][0];
            // All stars are cleared each round, so only the level under test is open. Level 0
            // needs no stars and is tapped only once.
            java.util.Arrays.fill(canvas.levelStars, (byte) 0);
            if (level > 0) {
                Phone.tap(canvas, boxes[i][1], boxes[i][2]);
                assertEquals("level " + level, 7, canvas.screenState);
                canvas.levelStars[level] = 1;
            }
            Phone.tap(canvas, boxes[i][1], boxes[i][2]);
            assertEquals("level " + level, 5, canvas.screenState);
            assertEquals(level, levelIndex());
            back();
        }
        // A tap 40 px in from the right edge and 10 px above the bottom leaves for the main menu,
        // screenState 0.
        Phone.tap(canvas, canvas.viewWidth - 40, canvas.viewHeight - 10);
        assertEquals(0, canvas.screenState);
    }
}
