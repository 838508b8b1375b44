// Stands in for the game client's inventory setup: 28 slots of item ids, -1 for empty.
package net.runelite.client.plugins.squire.inventory;

import java.util.Arrays;
import lombok.Getter;

@Getter
public class InventorySetup {
    private final int[] ids = new int[28];

    public InventorySetup(int... items) {
        Arrays.fill(ids, -1);
        System.arraycopy(items, 0, ids, 0, Math.min(items.length, ids.length));
    }
}
