/*
 * Two kinds of farm run: herb patches and bird houses.
 */
package app.farming.patch;

public enum FarmPatchType {
    HERBS,
    BIRD_HOUSE
}
