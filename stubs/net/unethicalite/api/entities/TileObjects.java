// Stand-in for the game client's API: the world's tile objects; nearest is to the local player, within the scene.
package net.unethicalite.api.entities;

import java.util.Arrays;
import java.util.Comparator;
import java.util.function.Predicate;
import net.runelite.api.Client;
import net.runelite.api.TileObject;
import net.unethicalite.client.Static;

public class TileObjects {
    public static TileObject getNearest(String... names) {
        return getNearest(o -> Arrays.asList(names).contains(o.getName()));
    }

    public static TileObject getNearest(Predicate<TileObject> filter) {
        Client client = Static.getClient();
        return client.getObjects().stream()
                .filter(o -> o.getWorldLocation().isInScene(client) && filter.test(o))
                .min(Comparator.comparingInt(o -> o.distanceTo(client.getLocalPlayer())))
                .orElse(null);
    }
}
