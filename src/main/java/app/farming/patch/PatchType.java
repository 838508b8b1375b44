/*
 * Each patch or bin type turns a raw value into a PatchState through stateForValue, which lists
 * value ranges for that type and hands them to find. Each range names a produce, a crop state and
 * the stage at its first value; find takes the first range holding the value and counts the stage
 * from there, up for crops and bins, down for weeds. The three flags on each constant tell bins
 * apart from planted patches.
 */
package app.farming.patch;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import static app.farming.patch.CropState.DEAD;
import static app.farming.patch.CropState.DISEASED;
import static app.farming.patch.CropState.EMPTY;
import static app.farming.patch.CropState.FILLING;
import static app.farming.patch.CropState.GROWING;
import static app.farming.patch.CropState.HARVESTABLE;

/**
 * Patch and bin types. tracked: a compost bin, not planted; gated: planted;
 * active: the crop needs a health check before it is harvested.
 */
@Getter
@RequiredArgsConstructor
public enum PatchType {
    ALLOTMENT(null, false, true, false),
    HERB(null, false, true, false),
    FLOWER(null, false, true, false),
    BUSH(null, false, true, true),
    SEAWEED(null, false, true, false),
    GRAPES(null, false, true, false),
    COMPOST("Compost Bin", true, false, false),
    GIANT_COMPOST("Big Compost Bin", true, false, false);

    /**
     * Only the two bins carry an object name; patch types hold null.
     */
    private final String name;
    /**
     * DepositTask reads this flag to keep bin produce in the inventory.
     */
    private final boolean tracked;
    private final boolean gated;
    /**
     * Only BUSH sets it.
     */
    private final boolean active;

    /**
     * The state of a varbit value, null where unknown. Weeds count down: value 3 is the raked patch
     * (weeds stage 0), value 0 a fully weeded one (stage 3).
     */
    public PatchState stateForValue(int value) {
        // Ranges are tried in the order written, so weeds() claims 0 to 3 for every type that
        // lists it; a value in no range, e.g. 20 for HERB, gives null.
        switch (this) {
            case ALLOTMENT:
                // Examples: 6 gives POTATO growing stage 0, 12 POTATO harvestable stage 2, and 136
                // POTATO diseased stage 2, since disease and death ranges start at stage 1.
                return find(value, weeds(),
                        r(6, 9, Produce.POTATO, GROWING, 0), r(10, 12, Produce.POTATO, HARVESTABLE, 0),
                        r(13, 16, Produce.ONION, GROWING, 0), r(17, 19, Produce.ONION, HARVESTABLE, 0),
                        r(135, 137, Produce.POTATO, DISEASED, 1), r(142, 144, Produce.ONION, DISEASED, 1),
                        r(199, 201, Produce.POTATO, DEAD, 1), r(206, 208, Produce.ONION, DEAD, 1));
            case HERB:
                // Examples: 4 gives GUAM growing stage 0, 37 RANARR harvestable stage 1, and 198
                // SNAPDRAGON dead stage 2.
                return find(value, weeds(),
                        r(4, 7, Produce.GUAM, GROWING, 0), r(8, 10, Produce.GUAM, HARVESTABLE, 0),
                        r(32, 35, Produce.RANARR, GROWING, 0), r(36, 38, Produce.RANARR, HARVESTABLE, 0),
                        r(67, 70, Produce.SNAPDRAGON, GROWING, 0), r(71, 73, Produce.SNAPDRAGON, HARVESTABLE, 0),
                        r(128, 130, Produce.GUAM, DISEASED, 1), r(140, 142, Produce.RANARR, DISEASED, 1),
                        r(155, 157, Produce.SNAPDRAGON, DISEASED, 1),
                        r(170, 172, Produce.GUAM, DEAD, 1), r(182, 184, Produce.RANARR, DEAD, 1),
                        r(197, 199, Produce.SNAPDRAGON, DEAD, 1));
            case FLOWER:
                // Marigold and limpwurt each have a single harvestable value at stage 0, 33 reads
                // as a growing scarecrow, and no flower range covers 13 to 27.
                return find(value, weeds(),
                        r(8, 11, Produce.MARIGOLD, GROWING, 0), r(12, 12, Produce.MARIGOLD, HARVESTABLE, 0),
                        r(28, 31, Produce.LIMPWURT, GROWING, 0), r(32, 32, Produce.LIMPWURT, HARVESTABLE, 0),
                        r(33, 33, Produce.SCARECROW, GROWING, 0),
                        r(137, 139, Produce.MARIGOLD, DISEASED, 1), r(157, 159, Produce.LIMPWURT, DISEASED, 1),
                        r(201, 203, Produce.MARIGOLD, DEAD, 1), r(221, 223, Produce.LIMPWURT, DEAD, 1));
            case BUSH:
                // harvestable stage = berries on the bush
                return find(value, weeds(),
                        r(5, 9, Produce.REDBERRIES, GROWING, 0), r(10, 14, Produce.REDBERRIES, HARVESTABLE, 0),
                        r(134, 137, Produce.REDBERRIES, DISEASED, 1), r(198, 201, Produce.REDBERRIES, DEAD, 1));
            case SEAWEED:
                // Disease and death follow right after the harvestable range: 12 gives diseased
                // stage 2, and 16 dead stage 3.
                return find(value, weeds(),
                        r(4, 7, Produce.GIANT_SEAWEED, GROWING, 0), r(8, 10, Produce.GIANT_SEAWEED, HARVESTABLE, 0),
                        r(11, 13, Produce.GIANT_SEAWEED, DISEASED, 1), r(14, 16, Produce.GIANT_SEAWEED, DEAD, 1));
            case GRAPES:
                // 0 empty, 1 empty with saltpetre: both plantable; 10 is the last growing stage
                return find(value, r(0, 0, Produce.WEEDS, GROWING, 0), r(1, 1, Produce.WEEDS, GROWING, 0),
                        r(2, 10, Produce.GRAPE, GROWING, 0), r(11, 15, Produce.GRAPE, HARVESTABLE, 0));
            case COMPOST:
                // filling/harvestable stage = items in the bin - 1; growing: 0 rotting, 1 rotted (to open)
                return find(value, r(0, 0, Produce.COMPOST, EMPTY, 0),
                        r(1, 15, Produce.COMPOST, FILLING, 0), r(16, 30, Produce.COMPOST, HARVESTABLE, 0),
                        r(31, 32, Produce.COMPOST, GROWING, 0), r(94, 94, Produce.COMPOST, GROWING, 1),
                        r(33, 47, Produce.SUPERCOMPOST, FILLING, 0), r(48, 62, Produce.SUPERCOMPOST, HARVESTABLE, 0),
                        r(95, 96, Produce.SUPERCOMPOST, GROWING, 0), r(126, 126, Produce.SUPERCOMPOST, GROWING, 1),
                        r(129, 143, Produce.ROTTEN_TOMATO, FILLING, 0), r(144, 158, Produce.ROTTEN_TOMATO, HARVESTABLE, 0),
                        r(159, 160, Produce.ROTTEN_TOMATO, GROWING, 0),
                        r(176, 190, Produce.ULTRACOMPOST, HARVESTABLE, 0));
            case GIANT_COMPOST:
                // the big bin's second fifteen items of a kind count on from stage 15
                return find(value, r(0, 0, Produce.GIANT_COMPOST, EMPTY, 0),
                        r(1, 15, Produce.GIANT_COMPOST, FILLING, 0), r(63, 77, Produce.GIANT_COMPOST, FILLING, 15),
                        r(16, 30, Produce.GIANT_COMPOST, HARVESTABLE, 0), r(78, 92, Produce.GIANT_COMPOST, HARVESTABLE, 15),
                        r(127, 128, Produce.GIANT_COMPOST, GROWING, 0), r(93, 93, Produce.GIANT_COMPOST, GROWING, 1),
                        r(33, 47, Produce.GIANT_SUPERCOMPOST, FILLING, 0),
                        r(161, 175, Produce.GIANT_SUPERCOMPOST, FILLING, 15),
                        r(48, 62, Produce.GIANT_SUPERCOMPOST, HARVESTABLE, 0),
                        r(100, 114, Produce.GIANT_SUPERCOMPOST, HARVESTABLE, 15),
                        r(97, 99, Produce.GIANT_SUPERCOMPOST, GROWING, 0),
                        r(129, 143, Produce.ROTTEN_TOMATO, FILLING, 0), r(223, 237, Produce.ROTTEN_TOMATO, FILLING, 15),
                        r(144, 158, Produce.ROTTEN_TOMATO, HARVESTABLE, 0),
                        r(207, 221, Produce.ROTTEN_TOMATO, HARVESTABLE, 15),
                        r(159, 160, Produce.ROTTEN_TOMATO, GROWING, 0), r(222, 222, Produce.ROTTEN_TOMATO, GROWING, 1),
                        r(176, 205, Produce.GIANT_ULTRACOMPOST, HARVESTABLE, 0));
            default:
                // Reached only by a constant that has no case of its own.
                return null;
        }
    }

    /**
     * A closed interval, both ends included, with the stage that applies at from.
     */
    private record Range(int from, int to, Produce produce, CropState state, int stage) {
    }

    private static Range r(int from, int to, Produce produce, CropState state, int stage) {
        return new Range(from, to, produce, state, stage);
    }

    /**
     * A new range on each call: values 0 to 3, starting stage 3.
     */
    private static Range weeds() {
        return r(0, 3, Produce.WEEDS, GROWING, 3);
    }

    /**
     * The first range holding the value wins; later overlapping ranges are never reached.
     */
    private static PatchState find(int value, Range... ranges) {
        for (Range range : ranges) {
            if (value >= range.from && value <= range.to) {
                int step = value - range.from;
                // WEEDS ranges count down, so value 2 in weeds() gives 3 - 2 = 1; any other
                // produce counts up from its start.
                int stage = range.produce == Produce.WEEDS ? range.stage - step : range.stage + step;
                return new PatchState(range.produce, range.state, stage);
            }
        }
        return null;
    }
}
