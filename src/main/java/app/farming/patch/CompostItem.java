/*
 * Maps the tool leprechaun's items to their widget children; fromItem resolves an inventory item
 * to its entry.
 */
package app.farming.patch;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import net.runelite.api.Item;
import net.runelite.api.ItemID;

/**
 * Items the tool leprechaun stores: its slot on the inventory side (group 126) and on its own side (group 125).
 */
@Getter
@RequiredArgsConstructor
public enum CompostItem {
    COMPOST(6032, 1, 11),
    SUPER_COMPOST(6034, 2, 12),
    ULTRA_COMPOST(21483, 3, 13),
    EMPTY_BUCKET(1925, 4, 14),
    BOTTOMLESS_BUCKET(22997, 5, 15),
    RAKE(5341, 6, 16),
    SEED_DIBBER(5343, 7, 17),
    SECATEURS(5329, 8, 18),
    SPADE(952, 9, 19),
    PLANT_CURE(6036, 10, 20);

    private final int itemId;
    /**
     * Every alt child id is the widget child id plus 10, from 1 and 11 up to 10 and 20.
     */
    private final int widgetChildId;
    private final int altWidgetChildId;

    public static CompostItem fromItem(Item item) {
        // magic secateurs count as secateurs
        if (item.getId() == ItemID.MAGIC_SECATEURS) {
            return SECATEURS;
        }
        // Linear search by item id; an item not listed, such as any seed, gives null.
        for (CompostItem compostItem : values()) {
            if (compostItem.itemId == item.getId()) {
                return compostItem;
            }
        }
        return null;
    }
}
