// Stand-in for the game client's API: walking and running (walking is recorded; toggling run flips it).
package net.unethicalite.api.movement;

import net.runelite.api.Client;
import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.movement.pathfinder.model.BankLocation;
import net.unethicalite.client.Static;

public class Movement {
    public static boolean shouldWalk() {
        return !Static.getClient().getLocalPlayer().isMoving();
    }

    public static boolean isRunEnabled() {
        return Static.getClient().isRunEnabled();
    }

    public static int getRunEnergy() {
        return Static.getClient().getRunEnergy();
    }

    public static void toggleRun() {
        Client client = Static.getClient();
        // Run flips at once, with no button clicked.
        client.setRunEnabled(!client.isRunEnabled());
        client.getActions().add("toggle run");
    }

    public static void walkTo(WorldPoint point) {
        // Only recorded; the player neither moves nor starts moving.
        Static.getClient().getActions().add("walk " + point.getX() + " " + point.getY() + " " + point.getPlane());
    }

    public static void walkTo(WorldArea area) {
        walkTo(area.getCenter());
    }

    public static void walkTo(BankLocation bank) {
        walkTo(bank.getArea());
    }
}
