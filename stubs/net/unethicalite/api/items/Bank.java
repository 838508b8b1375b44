// Stand-in for the game client's API: the bank of the world; deposits and withdrawals move items.
package net.unethicalite.api.items;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.runelite.api.Client;
import net.runelite.api.InventoryID;
import net.runelite.api.Item;
import net.unethicalite.api.movement.pathfinder.model.BankLocation;
import net.unethicalite.client.Static;

public class Bank {
    /**
     * Only ITEM exists here; the client's enum also offers noted withdrawals.
     */
    public enum WithdrawMode {
        ITEM
    }

    static List<Item> items() {
        return Static.getClient().getItemContainer(InventoryID.BANK).getItems();
    }

    public static boolean isOpen() {
        return Static.getClient().isBankOpen();
    }

    // Opens when the player stands in the nearest bank
    public static boolean open() {
        Client client = Static.getClient();
        if (client.isBankOpen()) {
            return true;
        }
        // No booth or banker is clicked; the bank opens at once if the player stands inside the
        // nearest listed area.
        BankLocation bank = BankLocation.getNearestCommon();
        if (bank == null || !bank.getArea().contains(client.getLocalPlayer().getWorldLocation())) {
            return false;
        }
        client.setBankOpen(true);
        client.getActions().add("bank open");
        return true;
    }

    public static boolean contains(int... ids) {
        return items().stream().anyMatch(i -> Arrays.stream(ids).anyMatch(id -> id == i.getId()));
    }

    public static int getCount(boolean stacks, int... ids) {
        return items().stream()
                .filter(i -> Arrays.stream(ids).anyMatch(id -> id == i.getId()))
                .mapToInt(i -> stacks ? i.getQuantity() : 1)
                .sum();
    }

    public static void withdraw(int id, int amount, WithdrawMode mode) {
        withdraw(i -> i.getId() == id, amount, mode);
    }

    public static void withdraw(Predicate<Item> filter, int amount, WithdrawMode mode) {
        // The mode is ignored and items move at once, capped by the 28 inventory slots; a full
        // inventory blocks even a new stack.
        Item banked = items().stream().filter(filter).findFirst().orElse(null);
        if (!isOpen() || banked == null) {
            return;
        }
        List<Item> inventory = Inventory.items();
        int count = Math.min(amount, banked.getQuantity());
        if (banked.isStackable()) {
            Item stack = Inventory.getFirst(banked.getId());
            if (stack != null) {
                stack.setQuantity(stack.getQuantity() + count);
            } else if (inventory.size() < 28) {
                inventory.add(new Item(banked.getId(), banked.getName(), count, true, banked.getActions().toArray(new String[0])));
            } else {
                count = 0;
            }
        } else {
            count = Math.min(count, 28 - inventory.size());
            for (int n = 0; n < count; n++) {
                inventory.add(new Item(banked.getId(), banked.getName(), 1, false, banked.getActions().toArray(new String[0])));
            }
        }
        if (count <= 0) {
            return;
        }
        banked.setQuantity(banked.getQuantity() - count);
        if (banked.getQuantity() == 0) {
            items().remove(banked);
        }
        Static.getClient().getActions().add("bank withdraw " + banked.getId() + " " + count);
    }

    public static void withdrawAll(int id, WithdrawMode mode) {
        withdraw(id, Integer.MAX_VALUE, mode);
    }

    public static void withdrawAll(Predicate<Item> filter, WithdrawMode mode) {
        withdraw(filter, Integer.MAX_VALUE, mode);
    }

    public static void depositAll(int... ids) {
        depositAll(i -> Arrays.stream(ids).anyMatch(id -> id == i.getId()));
    }

    public static void depositAll(String... names) {
        depositAll(i -> Arrays.asList(names).contains(i.getName()));
    }

    // Every matching inventory item goes to the bank, where items stack
    public static void depositAll(Predicate<Item> filter) {
        if (!isOpen()) {
            return;
        }
        Map<Integer, Integer> deposited = new LinkedHashMap<>();
        for (Item item : Inventory.getAll(filter)) {
            // Items move instantly rather than through bank clicks, and each slot merges into one
            // bank entry by id.
            Inventory.items().remove(item);
            deposited.merge(item.getId(), item.getQuantity(), Integer::sum);
            Item banked = items().stream().filter(i -> i.getId() == item.getId()).findFirst().orElse(null);
            if (banked == null) {
                items().add(new Item(item.getId(), item.getName(), item.getQuantity(), item.isStackable(), item.getActions().toArray(new String[0])));
            } else {
                banked.setQuantity(banked.getQuantity() + item.getQuantity());
            }
        }
        deposited.forEach((id, qty) -> Static.getClient().getActions().add("bank deposit " + id + " " + qty));
    }
}
