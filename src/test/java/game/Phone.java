package game;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator's headless mode, in this JVM, and drives it between frames.
 */
final class Phone {

    private Phone() {
    }

    /** Starts the MIDlet on a fresh record store, as the phone does, and returns its canvas. */
    static GameCanvas start(int width, int height) throws Exception {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                "--resizableDevice", String.valueOf(width), String.valueOf(height), "game.TapguinMidlet"});
        return started(null);
    }

    /** Starts the MIDlet and waits for the main menu. */
    static GameCanvas startAtMenu() throws Exception {
        GameCanvas canvas = start(240, 320);
        toMenu(canvas);
        return canvas;
    }

    /** Starts the MIDlet again in the same emulator, on the same record store. */
    static GameCanvas restart() throws Exception {
        Class common = Class.forName("org.microemu.app.Common");
        Object emulator = field(common, "instance").get(null);
        GameCanvas old = TapguinMidlet.canvas;
        common.getMethod("initMIDlet", boolean.class).invoke(emulator, Boolean.TRUE);
        return started(old);
    }

    private static GameCanvas started(GameCanvas old) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (TapguinMidlet.canvas == old || TapguinMidlet.canvas == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the canvas was never shown");
            }
            Thread.sleep(20);
        }
        return TapguinMidlet.canvas;
    }

    /** Waits for the start of the next frame, then into its sleep, where input lands safely. */
    static void frames(GameCanvas canvas, int count) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            int tick = canvas.tick;
            long end = System.currentTimeMillis() + 2000;
            while (canvas.tick == tick && System.currentTimeMillis() < end) {
                Thread.sleep(2);
            }
        }
        Thread.sleep(25);
    }

    /** Presses a key between two frames and lets the next frame read it. */
    static void key(GameCanvas canvas, int keyCode) throws InterruptedException {
        frames(canvas, 1);
        canvas.keyPressed(keyCode);
        frames(canvas, 2);
    }

    /** A press and release at one point, between two frames. */
    static void tap(GameCanvas canvas, int x, int y) throws InterruptedException {
        frames(canvas, 1);
        canvas.pointerPressed(x, y);
        canvas.pointerReleased(x, y);
        frames(canvas, 2);
    }

    /** Waits until the menu has opened after the splash. */
    static void toMenu(GameCanvas canvas) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while ((canvas.screenState != 0 || canvas.menu.state != 1) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        frames(canvas, 1);
    }

    /** Waits, frame by frame, until the condition holds; fails after 20 s. */
    static void until(GameCanvas canvas, java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            frames(canvas, 1);
        }
    }

    /** From the main menu: Play, then the level chosen by keys on the level select, to play. */
    static void startLevel(GameCanvas canvas, int level) throws Exception {
        key(canvas, '5');
        until(canvas, () -> canvas.screenState == 7 && canvas.tick > 5);
        for (int i = number(canvas, "selectedLevel"); i != level; i += i < level ? 1 : -1) {
            key(canvas, i < level ? '6' : '4');
        }
        key(canvas, '5');
        until(canvas, () -> canvas.screenState == 5 && canvas.tick > 5);
        key(canvas, '5');
        until(canvas, () -> canvas.screenState == 1);
    }

    /** From play back to the main menu: pause, level select, then the right soft key. */
    static void quit(GameCanvas canvas) throws Exception {
        key(canvas, -7);
        key(canvas, -6);
        until(canvas, () -> canvas.screenState == 7 && canvas.tick > 5);
        key(canvas, -7);
        toMenu(canvas);
    }

    /** The canvas as the phone paints it now. */
    static Image screen(GameCanvas canvas) {
        Image screen = Image.createImage(canvas.getWidth(), canvas.getHeight());
        canvas.paint(screen.getGraphics());
        return screen;
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0];
    }

    /** Record 1 of the named record store. */
    static byte[] record(String name) throws Exception {
        RecordStore store = RecordStore.openRecordStore(name, false);
        byte[] data = store.getRecord(1);
        store.closeRecordStore();
        return data;
    }

    static Object get(Object target, String name) {
        try {
            return field(target.getClass(), name).get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static int number(Object target, String name) {
        return (Integer) get(target, name);
    }

    static void set(Object target, String name, Object value) {
        try {
            field(target.getClass(), name).set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Class type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
