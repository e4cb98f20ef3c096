// Stand-in for the ad SDK, which can't be had: takes the app id and does nothing more.
package unnamed;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class ApiClient {

    public ApiClient(MIDlet midlet, Hashtable properties) {
    }
}
