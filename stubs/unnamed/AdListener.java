// Stand-in for the ad SDK, which can't be had: the receiver of banner ads.
package unnamed;

public interface AdListener {

    void onAdReceived(Object adData);

    void onAdFailed();
}
