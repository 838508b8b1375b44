/*
 * The overall state of a run, as BirdhouseManager.updateStatus sets it.
 */
package app.farming.patch;

public enum PatchStatus {
    UNKNOWN,
    EMPTY,
    IN_PROGRESS,
    COMPLETED
}
