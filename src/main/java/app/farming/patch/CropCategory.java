/*
 * Classifies a harvest by the player's animation id.
 */
package app.farming.patch;

import lombok.RequiredArgsConstructor;

/**
 * Harvest kinds by the player's harvest animation.
 */
@RequiredArgsConstructor
public enum CropCategory {
    HERB(2282),
    ALLOTMENT(830),
    FLOWER(2292),
    BUSH(2281);

    /**
     * No getter: the id is read only by fromAnimation.
     */
    private final int animation;

    /**
     * First match in declaration order; 2282 gives HERB, and an id not listed gives null.
     */
    public static CropCategory fromAnimation(int animation) {
        for (CropCategory category : values()) {
            if (category.animation == animation) {
                return category;
            }
        }
        return null;
    }
}
