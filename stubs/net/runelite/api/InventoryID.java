// Stand-in for the game client's API: the item containers.
package net.runelite.api;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public enum InventoryID {
    INVENTORY(93),
    EQUIPMENT(94),
    BANK(95);

    private final int id;
}
