// Stand-in for the game client's API: an item lying on the ground.
package net.runelite.api;

import lombok.Getter;
import lombok.Setter;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.client.Static;

@Getter
@Setter
public class TileItem implements Locatable {
    private int id;
    private int quantity;
    private WorldPoint worldLocation;

    public TileItem(int id, int quantity, WorldPoint worldLocation) {
        this.id = id;
        this.quantity = quantity;
        this.worldLocation = worldLocation;
    }

    public void interact(String action) {
        // Only logs the action; the real ground item sends a menu action.
        Static.getClient().getActions().add("interact ground " + id + " " + action);
    }
}
