// Stand-in for the game client's API: an item in the inventory, equipment or bank.
package net.runelite.api;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import lombok.Getter;
import lombok.Setter;
import net.unethicalite.client.Static;

@Getter
@Setter
public class Item {
    private int id;
    private String name;
    private int quantity;
    private boolean stackable;
    private List<String> actions;

    public Item(int id, String name, int quantity, boolean stackable, String... actions) {
        this.id = id;
        this.name = name;
        this.quantity = quantity;
        this.stackable = stackable;
        this.actions = Arrays.asList(actions);
    }

    public boolean hasAction(Predicate<String> filter) {
        return actions.stream().anyMatch(filter);
    }

    public void interact(String action) {
        // This and each useOn only append a line to the client's action list; the real item sends
        // a menu action to the game.
        Static.getClient().getActions().add("interact item " + id + " " + action);
    }

    public void useOn(TileObject object) {
        Static.getClient().getActions().add("use item " + id + " on object " + object.getId());
    }

    public void useOn(NPC npc) {
        Static.getClient().getActions().add("use item " + id + " on npc " + npc.getName());
    }

    public void useOn(Item item) {
        Static.getClient().getActions().add("use item " + id + " on item " + item.getId());
    }
}
