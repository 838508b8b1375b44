// Stands in for the game client's saved bank loadout.
package net.runelite.client.plugins.squire.bankloadouts;

import lombok.Value;
import net.runelite.client.plugins.squire.inventory.InventorySetup;

@Value
public class BankLoadout {
    String name;
    InventorySetup inventorySetup;
}
