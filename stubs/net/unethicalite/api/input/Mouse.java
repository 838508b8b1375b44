// Stand-in for the game client's API: mouse clicks (recorded).
package net.unethicalite.api.input;

import net.unethicalite.client.Static;

public class Mouse {
    public static void click(int x, int y, boolean left) {
        // The button flag is ignored and the click is only recorded.
        Static.getClient().getActions().add("click " + x + " " + y);
    }
}
