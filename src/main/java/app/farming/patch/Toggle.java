/*
 * A two-valued switch with OFF declared first, so its ordinal is 0.
 */
package app.farming.patch;

public enum Toggle {
    OFF,
    ON
}
