/*
 * The three states of a birdhouse space, derived from its varp by fromVarp and used throughout
 * BirdhouseManager.
 */
package app.farming.patch;

public enum BirdhouseState {
    EMPTY,
    BUILT,
    SEEDED;

    // A space's varp: 0 is empty; otherwise type * 3 + 1 or + 2 while built, type * 3 + 3 once seeded
    public static BirdhouseState fromVarp(int value) {
        if (value == 0) {
            return EMPTY;
        }
        return value % 3 == 0 ? SEEDED : BUILT;
    }
}
