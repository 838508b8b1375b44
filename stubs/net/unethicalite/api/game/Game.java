// Stand-in for the game client's API: the game state and logging out.
package net.unethicalite.api.game;

import net.runelite.api.Client;
import net.runelite.api.GameState;
import net.unethicalite.client.Static;

public class Game {
    public static GameState getState() {
        return Static.getClient().getGameState();
    }

    public static boolean isOnLoginScreen() {
        return getState() == GameState.LOGIN_SCREEN;
    }

    public static void logout() {
        Client client = Static.getClient();
        // Jumps straight to the login screen and only records the action; no logout interface is
        // clicked.
        client.setGameState(GameState.LOGIN_SCREEN);
        client.getActions().add("logout");
    }
}
