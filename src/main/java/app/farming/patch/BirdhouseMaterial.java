/*
 * Lists the seed items, by item id, that a birdhouse can be filled with.
 */
package app.farming.patch;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

// The seeds a birdhouse takes
@Getter
@RequiredArgsConstructor
public enum BirdhouseMaterial {
    BARLEY_SEED(5305),
    JUTE_SEED(5306),
    HAMMERSTONE_SEED(5307),
    ASGARNIAN_SEED(5308),
    YANILLIAN_SEED(5309),
    KRANDORIAN_SEED(5310),
    WILDBLOOD_SEED(5311);

    private final int itemId;
}
