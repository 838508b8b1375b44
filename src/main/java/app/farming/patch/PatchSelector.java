package app.farming.patch;

/**
 * Interface for selecting a patch based on the current compost type and patch states.
 */
public interface PatchSelector {
    /** @return true if the current farming context allows a selection. */
    boolean isSelectionValid();
    /** @return The selected Patch, or null if none found. */
    FarmingPatch selectPatch();

    /**
     * Region whose patches a selection is drawn from.
     */
    FarmingRegion getRegion();
}
