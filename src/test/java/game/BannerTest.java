/*
 * Checks that a fresh ad can be closed from the main menu, either by keys or by a tap on the
 * banner. Each test forces the next ad request, reads the private adView field by reflection, and
 * expects its ready flag to drop.
 */
package game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.AdView2;

public class BannerTest {

    private static GameCanvas canvas;

    @BeforeClass
    public static void startPhone() throws Exception {
        canvas = Phone.startAtMenu();
    }

    private static AdView2 ad() {
        return (AdView2) Phone.get(canvas, "adView");
    }

    /** Runs to the next 500-frame request and returns the new ad. */
    private static AdView2 nextAd() throws Exception {
        AdView2 before = ad();
        // Setting tick to 497 puts the 500-frame request inside the four frames waited next,
        // because each waited frame changes tick.
        canvas.tick = 497;
        Phone.frames(canvas, 4);
        assertNotSame(before, ad());
        assertTrue(ad().ready);
        return ad();
    }

    @Test
    public void theBannerEntryThenFiveClosesTheAd() throws Exception {
        AdView2 ad = nextAd();
        canvas.menu.menuIndex = 1;
        Phone.key(canvas, '2');
        Phone.key(canvas, '5');
        assertFalse(ad.ready);
    }

    @Test
    public void aTapOnTheBannerClosesTheAd() throws Exception {
        AdView2 ad = nextAd();
        Phone.tap(canvas, canvas.adBanner.x + 10, canvas.adBanner.y + 10);
        assertFalse(ad.ready);
    }
}
