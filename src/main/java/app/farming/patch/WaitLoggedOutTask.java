package app.farming.patch;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.farmer.SquireFarmer;
import gg.normetro.farmer.SquireFarmerConfig;

import java.awt.Canvas;
import java.time.Instant;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.GameState;
import net.unethicalite.api.game.Game;
import net.unethicalite.api.game.GameThread;
import net.unethicalite.api.input.Keyboard;
import net.unethicalite.api.input.Mouse;
import net.unethicalite.client.Static;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TaskDesc(name = "Waiting logged out", priority = Integer.MAX_VALUE, blocking = true, register = true)
public class WaitLoggedOutTask extends Task {
    private static final Logger logger = LoggerFactory.getLogger(WaitLoggedOutTask.class);
    private static int[] intConstants;
    private final SquireFarmer farmer;
    private final FarmPatchManager taskContext;
    private final SquireFarmerConfig config;
    private Instant timestamp;
    private String username;
    private String password;
    private final Client client;

    @Inject
    public WaitLoggedOutTask(SquireFarmer farmer, FarmPatchManager taskContext, SquireFarmerConfig config, Client client) {
        this.farmer = farmer;
        this.taskContext = taskContext;
        this.config = config;
        this.client = client;
    }

    private static boolean hasDisplayName() {
        return isNotNull(Static.getClient().getJagexDisplayName()) && !Static.getClient().getJagexDisplayName().isEmpty();
    }

    private static boolean isNotNull(Object o) {
        return o != null;
    }

    private static boolean isSame(Object obj1, Object obj2) {
        return obj1 == obj2;
    }

    private static boolean isNull(Object obj) {
        return obj == null;
    }

    @Override
    public boolean run() {
        if (!this.config.log()) {
            return intConstants[1] != 0;
        }
        if (isNull(this.farmer.getCurrentPhase()) && isSame(this.client.getGameState(), GameState.LOGIN_SCREEN)) {
            this.client.setUsername(this.username);
            this.client.setPassword(this.password);
            return intConstants[0] != 0;
        }
        if (this.farmer.hasEnabledPhase() && isSame(this.client.getGameState(), GameState.LOGIN_SCREEN)) {
            if (WaitLoggedOutTask.hasDisplayName()) {
                // With a display name set, click the canvas and switch straight to logging in
                Canvas canvas = Static.getClient().getCanvas();
                Mouse.click(canvas.getWidth() / intConstants[2], canvas.getHeight() / intConstants[2], intConstants[1] != 0);
                GameThread.invoke(() -> this.client.setGameState(GameState.LOGGING_IN.getState()));
            } else {
                this.client.setUsername(this.username);
                this.client.setPassword(this.password);
                this.client.setLoginIndex(intConstants[2]);
                Keyboard.sendEnter();
                Keyboard.sendEnter();
            }
            return intConstants[0] != 0;
        }
        this.username = this.client.getUsername();
        this.password = this.client.getPassword();
        if (isNull(this.farmer.getCurrentPhase())) {
            Game.logout();
            this.startLoginRetryLoop();
            return intConstants[0] != 0;
        }
        return intConstants[1] != 0;
    }

    // Tries to log in again every two seconds while the login screen is shown
    private void startLoginRetryLoop() {
        new Thread(() -> {
            do {
                try {
                    Thread.sleep(1000L * 2L);
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
                this.attemptLogin();
            } while (Game.isOnLoginScreen());
        }).start();
    }

    public void attemptLogin() {
        if (!this.farmer.hasEnabledPhase() && isSame(this.client.getGameState(), GameState.LOGIN_SCREEN)) {
            this.client.setUsername(this.username);
            this.client.setPassword(this.password);
        } else if (this.farmer.hasEnabledPhase() && isSame(this.client.getGameState(), GameState.LOGIN_SCREEN)) {
            if (WaitLoggedOutTask.hasDisplayName()) {
                Canvas canvas = Static.getClient().getCanvas();
                Mouse.click(canvas.getWidth() / intConstants[2], canvas.getHeight() / intConstants[2], intConstants[1] != 0);
                GameThread.invoke(() -> this.client.setGameState(GameState.LOGGING_IN.getState()));
            } else {
                this.client.setUsername(this.username);
                this.client.setPassword(this.password);
                this.client.setLoginIndex(intConstants[2]);
                Keyboard.sendEnter();
                Keyboard.sendEnter();
            }
        }
    }

    private static void initIntConstants() {
        intConstants = new int[4];
        WaitLoggedOutTask.intConstants[0] = " ".length();
        WaitLoggedOutTask.intConstants[1] = " ".length() & (0x77 ^ 0x76 ^ -" ".length());
        WaitLoggedOutTask.intConstants[2] = "  ".length();
        WaitLoggedOutTask.intConstants[3] = 20;
    }

    static {
        WaitLoggedOutTask.initIntConstants();
    }
}
