// Stand-in for the game client's API: the inventory of the world (28 slots, one item a slot).
package net.unethicalite.api.items;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import net.runelite.api.InventoryID;
import net.runelite.api.Item;
import net.unethicalite.client.Static;

public class Inventory {
    static List<Item> items() {
        return Static.getClient().getItemContainer(InventoryID.INVENTORY).getItems();
    }

    public static List<Item> getAll() {
        return new ArrayList<>(items());
    }

    public static List<Item> getAll(Predicate<Item> filter) {
        return items().stream().filter(filter).collect(Collectors.toList());
    }

    public static Item getFirst(Predicate<Item> filter) {
        return items().stream().filter(filter).findFirst().orElse(null);
    }

    public static Item getFirst(int... ids) {
        return getFirst(i -> Arrays.stream(ids).anyMatch(id -> id == i.getId()));
    }

    public static boolean contains(Predicate<Item> filter) {
        return getFirst(filter) != null;
    }

    public static boolean contains(int... ids) {
        return getFirst(ids) != null;
    }

    public static boolean contains(String... names) {
        return contains(i -> Arrays.asList(names).contains(i.getName()));
    }

    // Number of matching items (slots), not their quantities
    public static int getCount(int... ids) {
        return getAll(i -> Arrays.stream(ids).anyMatch(id -> id == i.getId())).size();
    }

    public static boolean isFull() {
        return items().size() >= 28;
    }
}
