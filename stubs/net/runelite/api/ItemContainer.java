// Stand-in for the game client's API: the items of the inventory, equipment or bank.
package net.runelite.api;

import java.util.ArrayList;
import java.util.List;
import lombok.Getter;

@Getter
public class ItemContainer {
    private final List<Item> items = new ArrayList<>();
}
