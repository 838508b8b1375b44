// Stand-in for the game client's API: a tile in the world.
package net.runelite.api.coords;

import lombok.Value;
import net.runelite.api.Client;
import net.runelite.api.Player;

@Value
public class WorldPoint {
    int x;
    int y;
    int plane;

    public int getRegionID() {
        return ((x >> 6) << 8) | (y >> 6);
    }

    // Chebyshev distance; Integer.MAX_VALUE across planes
    public int distanceTo(WorldPoint other) {
        if (plane != other.plane) {
            return Integer.MAX_VALUE;
        }
        return Math.max(Math.abs(x - other.x), Math.abs(y - other.y));
    }

    public boolean isInScene(Client client) {
        Player player = client.getLocalPlayer();
        // Here within 52 tiles of the player; the real check uses the scene base.
        return player != null && distanceTo(player.getWorldLocation()) <= 52;
    }
}
