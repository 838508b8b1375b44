// Stand-in for the game client's API: a non-player character.
package net.runelite.api;

import net.runelite.api.coords.WorldPoint;
import net.unethicalite.client.Static;

public class NPC extends Actor {
    public NPC(String name, WorldPoint worldLocation) {
        super(name, worldLocation);
    }

    public void interact(String action) {
        // Only logs to the action list, unlike the real NPC.
        Static.getClient().getActions().add("interact npc " + getName() + " " + action);
    }
}
