// Stand-in for the game client's API: varbits of the world.
package net.unethicalite.api.game;

import net.unethicalite.client.Static;

public class Vars {
    public static int getBit(int id) {
        return Static.getClient().getVarbitValue(id);
    }
}
