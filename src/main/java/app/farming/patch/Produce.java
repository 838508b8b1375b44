/*
 * Every produce a patch or bin can hold, with its patch type, an item id and four numbers, all
 * read through the Lombok getters. The generated constructor takes the arguments in field order,
 * so a new constant must follow the same order.
 */
package app.farming.patch;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * What a patch or bin holds. Growing: minutes a step and steps; harvestable: the same.
 */
@Getter
@RequiredArgsConstructor
public enum Produce {
    // weeds grow on every patch type
    WEEDS(null, 6055, 5, 4, 0, 1),
    SCARECROW(PatchType.FLOWER, 6059, 0, 1, 0, 1),
    GRAPE(PatchType.GRAPES, 1987, 5, 9, 0, 1),
    LIMPWURT(PatchType.FLOWER, 225, 5, 4, 5, 1),
    /**
     * Each compost kind appears twice with the same item id. The giant form differs only in its
     * patch type and in a baseYield of 30 against 15, so the item id alone cannot tell the two
     * apart.
     */
    COMPOST(PatchType.COMPOST, 6032, 45, 2, 0, 15),
    GIANT_COMPOST(PatchType.GIANT_COMPOST, 6032, 45, 2, 0, 30),
    SUPERCOMPOST(PatchType.COMPOST, 6034, 45, 2, 0, 15),
    GIANT_SUPERCOMPOST(PatchType.GIANT_COMPOST, 6034, 45, 2, 0, 30),
    ULTRACOMPOST(PatchType.COMPOST, 21483, 45, 2, 0, 15),
    GIANT_ULTRACOMPOST(PatchType.GIANT_COMPOST, 21483, 45, 2, 0, 30),
    ROTTEN_TOMATO(PatchType.COMPOST, 2518, 45, 2, 0, 15),
    POTATO(PatchType.ALLOTMENT, 1942, 10, 4, 10, 1),
    ONION(PatchType.ALLOTMENT, 1957, 10, 4, 10, 1),
    MARIGOLD(PatchType.FLOWER, 6010, 5, 4, 5, 1),
    GUAM(PatchType.HERB, 199, 20, 4, 20, 1),
    RANARR(PatchType.HERB, 207, 20, 4, 20, 1),
    SNAPDRAGON(PatchType.HERB, 3051, 20, 4, 20, 1),
    REDBERRIES(PatchType.BUSH, 1951, 20, 5, 20, 5),
    GIANT_SEAWEED(PatchType.SEAWEED, 21504, 10, 4, 10, 1);

    /**
     * This is null only for WEEDS, so code that compares it with a patch type has to allow for
     * null.
     */
    private final PatchType patchType;
    private final int itemId;
    private final int growingValue;
    private final int yield;
    private final int harvestableValue;
    private final int baseYield;
}
