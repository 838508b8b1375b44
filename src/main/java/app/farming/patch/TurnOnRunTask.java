package app.farming.patch;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;

import net.runelite.api.GameState;
import net.unethicalite.api.commons.Rand;
import net.unethicalite.api.game.Game;
import net.unethicalite.api.movement.Movement;

@TaskDesc(name = "Turning on run", priority = 100)
public class TurnOnRunTask extends Task {
    private static int[] intConstants;
    private int nextRunEnergy = intConstants[0];

    private static boolean isNotSame(Object obj1, Object obj2) {
        return obj1 != obj2;
    }

    private static boolean isGreater(int n, int n2) {
        return n > n2;
    }

    @Override
    public boolean run() {
        if (isNotSame(Game.getState(), GameState.LOGGED_IN)) {
            return intConstants[1] != 0;
        }
        if (!Movement.isRunEnabled() && isGreater(Movement.getRunEnergy(), this.nextRunEnergy)) {
            Movement.toggleRun();
            this.nextRunEnergy = Rand.nextInt(intConstants[2], intConstants[3]);
        }
        return intConstants[1] != 0;
    }

    private static void initIntConstants() {
        intConstants = new int[4];
        TurnOnRunTask.intConstants[0] = 10;
        TurnOnRunTask.intConstants[1] = 0;
        TurnOnRunTask.intConstants[2] = 0xC5 ^ 0xC0;
        TurnOnRunTask.intConstants[3] = 25;
    }

    static {
        TurnOnRunTask.initIntConstants();
    }
}
