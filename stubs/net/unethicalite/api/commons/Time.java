// Stand-in for the game client's API: sleeping (really sleeps).
package net.unethicalite.api.commons;

public class Time {
    public static boolean sleep(long ms) {
        try {
            Thread.sleep(ms);
            return true;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }
}
