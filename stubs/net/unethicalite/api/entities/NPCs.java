// Stand-in for the game client's API: the world's NPCs; nearest is to the local player, within the scene.
package net.unethicalite.api.entities;

import java.util.Arrays;
import java.util.Comparator;
import java.util.function.Predicate;
import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.unethicalite.client.Static;

public class NPCs {
    public static NPC getNearest(String... names) {
        return getNearest(n -> Arrays.asList(names).contains(n.getName()));
    }

    public static NPC getNearest(Predicate<NPC> filter) {
        Client client = Static.getClient();
        return client.getNpcs().stream()
                .filter(n -> n.getWorldLocation().isInScene(client) && filter.test(n))
                .min(Comparator.comparingInt(n -> n.distanceTo(client.getLocalPlayer())))
                .orElse(null);
    }
}
