// Stand-in for the game client's API: the item containers.
package net.runelite.api;

public enum InventoryID {
    INVENTORY,
    EQUIPMENT,
    BANK
}
