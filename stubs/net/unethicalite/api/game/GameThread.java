// Stand-in for the game client's API: runs code on the client thread (here: at once).
package net.unethicalite.api.game;

public class GameThread {
    /**
     * Runs at once on the calling thread, not on the client thread.
     */
    public static void invoke(Runnable runnable) {
        runnable.run();
    }
}
