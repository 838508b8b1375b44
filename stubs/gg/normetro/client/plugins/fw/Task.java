// Stands in for the client's task framework: one step a plug-in runs each game tick.
package gg.normetro.client.plugins.fw;

public abstract class Task {
    private int sleepTicks;

    public abstract boolean run();

    public boolean sleeping() {
        return sleepTicks > 0;
    }

    // sleeping() holds for the next n ticks
    public void sleep(int ticks) {
        sleepTicks = ticks;
    }

    // called by the plug-in once a tick, after it asked sleeping()
    public void countDown() {
        if (sleepTicks > 0) {
            sleepTicks--;
        }
    }
}
