// Stand-in for the game client's API: the worn equipment of the world.
package net.unethicalite.api.items;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import net.runelite.api.InventoryID;
import net.runelite.api.Item;
import net.unethicalite.client.Static;

public class Equipment {
    public static List<Item> getAll() {
        return new ArrayList<>(Static.getClient().getItemContainer(InventoryID.EQUIPMENT).getItems());
    }

    public static boolean contains(int... ids) {
        return getAll().stream().anyMatch(i -> Arrays.stream(ids).anyMatch(id -> id == i.getId()));
    }
}
