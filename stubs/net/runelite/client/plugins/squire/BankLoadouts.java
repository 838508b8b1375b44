// Stands in for the game client's bank loadouts: saved loadouts by name, withdrawn from the open bank.
package net.runelite.client.plugins.squire;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import net.runelite.client.plugins.squire.bankloadouts.BankLoadout;
import net.unethicalite.api.items.Bank;
import net.unethicalite.api.items.Inventory;

public class BankLoadouts {
    private static final Map<String, BankLoadout> SAVED = new ConcurrentHashMap<>();

    public static void save(BankLoadout loadout) {
        SAVED.put(loadout.getName(), loadout);
    }

    public static BankLoadout get(String name) {
        return name == null ? null : SAVED.get(name);
    }

    // withdraws, one at a time, each item of the loadout the inventory lacks; true when it then holds them all
    public static CompletableFuture<Boolean> withdraw(BankLoadout loadout, boolean flag) {
        Map<Integer, Integer> needed = new HashMap<>();
        for (int id : loadout.getInventorySetup().getIds()) {
            if (id != -1) {
                needed.merge(id, 1, Integer::sum);
            }
        }
        needed.forEach((id, count) -> {
            for (int i = Inventory.getCount(id); i < count; i++) {
                Bank.withdraw(id, 1, Bank.WithdrawMode.ITEM);
            }
        });
        return CompletableFuture.completedFuture(needed.entrySet().stream()
                .allMatch(entry -> Inventory.getCount(entry.getKey()) >= entry.getValue()));
    }
}
