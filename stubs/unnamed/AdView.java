// Stand-in for the ad SDK, which can't be had: the full-screen ad. No ad is shown; control goes
// straight back to the game, as the SDK does once an ad is closed.
package unnamed;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class AdView {

    /**
     * "start" builds and starts the game, "mid" resumes it and "end" ends the MIDlet.
     */
    public AdView(MIDlet midlet, Hashtable properties) {
        String showAt = (String) properties.get("showAt");
        if ("start".equals(showAt)) {
            ((GameHost) midlet).constructorMainApp();
            ((GameHost) midlet).startMainApp();
        } else if ("mid".equals(showAt)) {
            ((GameHost) midlet).resumeMainApp();
        } else if ("end".equals(showAt)) {
            midlet.notifyDestroyed();
        }
    }
}
