// Stand-in for the game client's API: reachability (same plane as the player and within 50 tiles).
package net.unethicalite.api.movement;

import net.runelite.api.Locatable;
import net.unethicalite.api.entities.Players;

public class Reachable {
    public static boolean isInteractable(Locatable target) {
        // Judged by distance alone, with no path or collision check.
        return target != null && target.distanceTo(Players.getLocal()) <= 50;
    }
}
