/*
 * Checks that the settings and the high score are saved to record stores and read back after a
 * restart. The @BeforeClass step starts the phone once and captures the first-start contents of
 * TennisSettings and SCORE before any test writes to them. Each test ends back at the menu.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class StoreTest {

    private static GameCanvas canvas;
    private static byte[] firstSettings;
    private static int firstScoreRecords;
    private static int firstScore;

    @BeforeClass
    public static void startPhone() throws Exception {
        canvas = Phone.start(240, 320);
        firstSettings = Phone.record("TennisSettings");
        firstScoreRecords = count("SCORE");
        firstScore = score();
        Phone.toMenu(canvas);
    }

    /**
     * Passing false means the store is not created, so a missing store throws instead of counting
     * zero.
     */
    private static int count(String name) throws Exception {
        RecordStore store = RecordStore.openRecordStore(name, false);
        int records = store.getNumRecords();
        store.closeRecordStore();
        return records;
    }

    /**
     * Reads the first four bytes of the SCORE record as a big-endian int.
     */
    private static int score() throws Exception {
        return new DataInputStream(new ByteArrayInputStream(Phone.record("SCORE"))).readInt();
    }

    @Test
    public void settingsAreSavedOnExitAndReadAtTheNextStart() throws Exception {
        assertArrayEquals(new byte[] {1, 1}, firstSettings);
        // options: sound off
        canvas.menu.menuIndex = 1;
        Phone.key(canvas, '8');
        Phone.key(canvas, '5');
        Phone.key(canvas, '5');
        assertFalse(canvas.menu.soundOn);
        Phone.key(canvas, '#');
        // Set directly, so the exit that follows saves them with the settings.
        canvas.levelStars[0] = 3;
        canvas.levelStars[9] = 2;
        // Exit: up from Options to Play, wrapping to the banner entry, then to Exit
        Phone.key(canvas, '2');
        Phone.key(canvas, '2');
        Phone.key(canvas, '2');
        assertEquals(5, canvas.menu.menuIndex);
        Phone.key(canvas, '5');
        // Waits until the game's MIDlet is no longer current, so the exit and its save have
        // finished.
        Phone.until(canvas, () -> MIDletBridge.getCurrentMIDlet() != TapguinMidlet.midlet);
        // Sound off is 0 and vibrate on is 1, followed by the ten star bytes: star 0 (3) lands at
        // index 2 and star 9 (2) at index 11.
        assertArrayEquals(new byte[] {0, 1, 3, 0, 0, 0, 0, 0, 0, 0, 0, 2}, Phone.record("TennisSettings"));

        canvas = Phone.restart();
        assertFalse(canvas.menu.soundOn);
        assertTrue(canvas.menu.vibrateOn);
        assertArrayEquals(new byte[] {3, 0, 0, 0, 0, 0, 0, 0, 0, 2}, canvas.levelStars);
        Phone.toMenu(canvas);
    }

    @Test
    public void theHighScoreIsRewrittenInRecordOneAndReadAtTheNextStart() throws Exception {
        assertEquals(1, firstScoreRecords);
        assertEquals(0, firstScore);
        Phone.set(TapguinMidlet.midlet, "highScore", Integer.valueOf(42));
        TapguinMidlet.midlet.setHighScore();
        assertEquals(42, score());

        canvas = Phone.restart();
        assertEquals(42, Phone.get(TapguinMidlet.midlet, "highScore"));
        TapguinMidlet.midlet.resetHighScore();
        assertEquals(0, score());
        assertEquals(0, Phone.get(TapguinMidlet.midlet, "highScore"));
        // The reset rewrites the existing record rather than adding one, so the count stays 1.
        assertEquals(1, count("SCORE"));
        Phone.toMenu(canvas);
    }
}
