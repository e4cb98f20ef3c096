package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class PlayTest {

    private static GameCanvas canvas;

    @BeforeClass
    public static void startPhone() throws Exception {
        canvas = Phone.startAtMenu();
    }

    private static int integer(String name) {
        return Phone.number(canvas, name);
    }

    private static void set(String name, int value) {
        Phone.set(canvas, name, Integer.valueOf(value));
    }

    private static void landed() throws InterruptedException {
        Phone.until(canvas, () -> integer("penState") == 0);
    }

    @Test
    public void theRunnerRunsJumpsAndSlidesByKeysAndTouch() throws Exception {
        Phone.startLevel(canvas, -1);
        Phone.until(canvas, () -> canvas.tick > 5);
        int x = integer("penX");
        Phone.frames(canvas, 3);
        assertTrue(integer("penX") > x);
        assertEquals(integer("penX") + 40 - 60 - 10, integer("cameraX"));

        // each input, and the state it starts: 1 the short jump, 3 the long jump, 2 the slide
        Phone.key(canvas, '2');
        assertEquals(1, integer("penState"));
        landed();
        Phone.key(canvas, '5');
        assertEquals(3, integer("penState"));
        landed();
        Phone.key(canvas, '6');
        assertEquals(2, integer("penState"));
        landed();
        // a release starts the hold count: a second tap within five frames is the short jump
        Phone.tap(canvas, 120, 150);
        Phone.tap(canvas, 120, 150);
        assertEquals(1, integer("penState"));
        landed();
        // six frames after a release, a hold is the long jump
        Phone.tap(canvas, 120, 150);
        canvas.pointerPressed(120, 150);
        Phone.frames(canvas, 7);
        assertEquals(3, integer("penState"));
        landed();
        canvas.pointerReleased(120, 150);
        Phone.frames(canvas, 1);
        canvas.pointerPressed(100, 150);
        canvas.pointerDragged(130, 150);
        assertEquals(2, integer("penState"));
        landed();
        Phone.quit(canvas);
    }

    @Test
    public void fishAreCollectedCountedAndTheirBannerShown() throws Exception {
        Phone.startLevel(canvas, -1);
        set("penX", 150);
        Phone.until(canvas, () -> integer("redCount") > 0);
        set("penX", 680);
        Phone.until(canvas, () -> integer("yellowCount") > 0);
        Phone.quit(canvas);

        canvas.levelStars[1] = 1;
        Phone.startLevel(canvas, 1);
        set("redCount", 34);
        set("penX", 300);
        Phone.until(canvas, () -> integer("redCount") == 35);
        Phone.frames(canvas, 1);
        assertTrue((Boolean) Phone.get(canvas, "showRedDone"));
        assertFalse((Boolean) Phone.get(canvas, "showYellowDone"));
        Phone.quit(canvas);
    }

    @Test
    public void smallIceCostsALifeAndTheRunnerBlinks() throws Exception {
        canvas.levelStars[2] = 1;
        Phone.startLevel(canvas, 2);
        set("penX", 700);
        Phone.until(canvas, () -> integer("lives") < 5);
        assertEquals(4, integer("lives"));
        assertTrue((Boolean) Phone.get(canvas, "penHit"));
        Phone.quit(canvas);
    }

    @Test
    public void aRunnerLandsOnPlatformsAndDropsOnlyOffTheOneItStandsOn() throws Exception {
        canvas.levelStars[5] = 1;
        Phone.startLevel(canvas, 5);
        // the first platform's four tiles stand from x 1613 to 1813, with their top at y 192
        set("penX", 1450);
        Phone.key(canvas, '2');
        landed();
        assertEquals(192 - 50, integer("penY"));
        // a slide after that landing runs on until the platform's end
        Phone.key(canvas, '6');
        Phone.until(canvas, () -> integer("penState") != 2);
        assertTrue(integer("penX") > 1813 - 5);
        // past the end it drops at once, down to the ground
        Phone.until(canvas, () -> integer("penX") > 1813 + 20);
        assertTrue(integer("penY") > 192 - 50);
        Phone.until(canvas, () -> integer("penY") == 220);
        Phone.quit(canvas);

        // level 6: from the platform at y 240 that ends at x 792, a jump to the one at y 182 that
        // starts at 818; standing there, the runner stays on it past the lower one's end
        canvas.levelStars[6] = 1;
        Phone.startLevel(canvas, 6);
        set("penY", 240 - 50);
        set("penX", 600);
        Phone.key(canvas, '2');
        landed();
        assertEquals(182 - 50, integer("penY"));
        while (integer("penX") < 792 + 60) {
            Phone.frames(canvas, 1);
            assertEquals(182 - 50, integer("penY"));
        }
        Phone.quit(canvas);
    }

    @Test
    public void aHoleTakesALifeAndPutsTheRunnerPastIt() throws Exception {
        canvas.levelStars[3] = 1;
        Phone.startLevel(canvas, 3);
        // the first hole is 90 px wide at x 800
        set("penX", 760);
        Phone.until(canvas, () -> integer("penState") == 4);
        landed();
        assertEquals(4, integer("lives"));
        assertTrue(integer("penX") > 890);
        assertEquals(220, integer("penY"));
        assertEquals(integer("penX") / 28 + 1, integer("distance"));
        Phone.quit(canvas);
    }
}
