/*
 * Each seed group holds the item id to plant and how many one patch takes: potatoes and onions
 * need 3, the rest 1, and DEFAULT holds -1 and 0.
 */
package app.farming.patch;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Seeds a patch is planted with; DEFAULT uses the config's default.
 */
@Getter
@RequiredArgsConstructor
public enum ItemGroup {
    DEFAULT(-1, 0),
    GRAPES(13657, 1),
    POTATO_SEED(5318, 3),
    ONION_SEED(5319, 3),
    MARIGOLD_SEED(5096, 1),
    GUAM_SEED(5291, 1),
    RANARR_SEED(5295, 1),
    SNAPDRAGON_SEED(5300, 1),
    REDBERRY_SEED(5101, 1),
    GIANT_SEAWEED_SPORE(21490, 1);

    private final int itemId;
    private final int requiredCount;
}
