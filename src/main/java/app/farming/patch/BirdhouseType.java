/*
 * Each birdhouse type pairs its item id with its logs' item id; BirdhouseManager.getMissingCount
 * counts both as a birdhouse already carried.
 */
package app.farming.patch;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

// The birdhouse to build: its item and the logs it is made of
@Getter
@RequiredArgsConstructor
public enum BirdhouseType {
    OAK(21515, 1521),
    WILLOW(21518, 1519),
    TEAK(21521, 6333),
    MAPLE(22192, 1517),
    MAHOGANY(22195, 6332),
    YEW(22198, 1515),
    MAGIC(22201, 1513),
    REDWOOD(22204, 19669);

    private final int itemId;
    private final int excludedItemId;
}
