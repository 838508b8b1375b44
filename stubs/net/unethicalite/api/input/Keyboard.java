// Stand-in for the game client's API: key presses (recorded).
package net.unethicalite.api.input;

import net.unethicalite.client.Static;

public class Keyboard {
    public static void sendEnter() {
        // Only recorded; no key event reaches the client.
        Static.getClient().getActions().add("key enter");
    }
}
