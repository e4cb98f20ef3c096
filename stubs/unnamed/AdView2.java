// Stand-in for the ad SDK, which can't be had: the banner ad. Each request hands a blank,
// banner-sized image to the listener.
package unnamed;

import javax.microedition.lcdui.Image;

public class AdView2 {

    private static final int WIDTH = 216;
    private static final int HEIGHT = 36;

    private AdListener listener;
    private Image content;

    /**
     * True from a received ad until close().
     */
    public boolean ready;

    public AdView2(AdListener listener) {
        this.listener = listener;
    }

    public void requestAd() {
        content = Image.createImage(WIDTH, HEIGHT);
        ready = true;
        listener.onAdReceived(this);
    }

    public String getType() {
        return "image";
    }

    public Object getContent() {
        return content;
    }

    public void close() {
        ready = false;
    }
}
