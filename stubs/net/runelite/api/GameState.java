// Stand-in for the game client's API: the client's game states.
package net.runelite.api;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public enum GameState {
    LOGIN_SCREEN(10),
    LOGGING_IN(20),
    LOADING(25),
    LOGGED_IN(30);

    private final int state;
}
