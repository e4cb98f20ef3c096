// Stand-in for the ad SDK, which can't be had: the game's side of a full-screen ad, which hands
// control back to the game through these calls.
package unnamed;

public interface GameHost {

    void constructorMainApp();

    void startMainApp();

    void resumeMainApp();
}
