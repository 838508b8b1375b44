// Stand-in for the game client's API: the world's ground items within the scene.
package net.unethicalite.api.entities;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import net.runelite.api.Client;
import net.runelite.api.TileItem;
import net.unethicalite.client.Static;

public class TileItems {
    public static List<TileItem> getAll(int... ids) {
        Client client = Static.getClient();
        return client.getGroundItems().stream()
                .filter(i -> i.getWorldLocation().isInScene(client) && Arrays.stream(ids).anyMatch(id -> id == i.getId()))
                .collect(Collectors.toList());
    }

    public static TileItem getNearest(int... ids) {
        Client client = Static.getClient();
        return getAll(ids).stream()
                .min(Comparator.comparingInt(i -> i.distanceTo(client.getLocalPlayer())))
                .orElse(null);
    }
}
