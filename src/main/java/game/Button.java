package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A touch button drawn from two images: images[0] normal, images[1] pressed. pressed is 0 or 1
 * and picks the image that draw uses.
 */
public final class Button {
    int x;
    int y;
    int width;
    int height;
    int baseX;
    int baseY;
    int pressed;
    Image[] images = new Image[2];

    /**
     * Loads both images. A failed load leaves that image null, and a missing normal image leaves
     * the button 0 x 0.
     */
    public Button(int x, int y, String normalPath, String pressedPath) {
        try {
            images[0] = Image.createImage(normalPath);
            images[1] = Image.createImage(pressedPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        init(x, y);
    }

    public Button(int x, int y, Image normal, Image pressedImage) {
        images[0] = normal;
        images[1] = pressedImage;
        init(x, y);
    }

    /**
     * A button with no images, only an area. The last two arguments are -1 for no image.
     */
    public Button(int x, int y, int width, int height, int normal, int pressedImage) {
        this.width = width;
        this.height = height;
        setPosition(x, y);
    }

    private void init(int x, int y) {
        if (images[0] != null) {
            width = images[0].getWidth();
            height = images[0].getHeight();
        }
        setPosition(x, y);
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    private boolean contains(int touchX, int touchY) {
        return touchX >= x && touchX < x + width && touchY >= y && touchY < y + height;
    }

    /**
     * A press inside the button sets pressed and returns true.
     */
    public final boolean press(int touchX, int touchY) {
        if (contains(touchX, touchY)) {
            pressed = 1;
            return true;
        }
        return false;
    }

    /**
     * True for a release inside a pressed button. The press is cleared either way.
     */
    public final boolean release(int touchX, int touchY) {
        boolean hit = pressed == 1 && contains(touchX, touchY);
        pressed = 0;
        return hit;
    }

    public final boolean isPressed(int touchX, int touchY) {
        return release(touchX, touchY);
    }

    public final void draw(Graphics g) {
        Image image = images[pressed] != null ? images[pressed] : images[0];
        if (image != null) {
            g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }
}
