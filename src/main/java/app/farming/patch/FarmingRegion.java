package app.farming.patch;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import net.runelite.api.Client;
import net.runelite.api.coords.WorldPoint;

/**
 * A named farming region with its patches.
 */
@Getter
public class FarmingRegion {
    private final String name;
    private final int regionId;
    private final boolean enabled;
    private final FarmingPatch[] patches;

    /**
     * The patches array is stored as passed, not copied. A patch given to two regions keeps a link
     * to the last one built.
     */
    FarmingRegion(String name, int regionId, boolean enabled, FarmingPatch... patches) {
        this.name = name;
        this.regionId = regionId;
        this.enabled = enabled;
        this.patches = patches;

        // set the region on the patches
        for (FarmingPatch patch : this.patches) {
            // This runs inside the superclass constructor, so subclass fields such as provider are
            // still unset when a patch receives the region.
            patch.setRegion(this);
        }
    }

    /**
     * Check if the region is enabled.
     *
     * @return true if the region is enabled, false otherwise
     */
    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Gets the first patch that is a compost or giant compost patch.
     *
     * @return first compost patch or null if not found
     */
    public FarmingPatch getCompostPatch() {
        // Array order decides: with both a compost and a giant compost patch, whichever comes
        // first is returned.
        for (FarmingPatch patch : patches) {
            if (patch.getPatchType() == PatchType.COMPOST || patch.getPatchType() == PatchType.GIANT_COMPOST) {
                return patch;
            }
        }
        return null;
    }

    public boolean isPlayerInRegion(Client client) {
        return client.getLocalPlayer().getWorldLocation().getRegionID() == this.regionId;
    }

    public boolean isInside(WorldPoint location) {
        // The base region accepts every point; subclasses narrow this.
        return true;
    }

    /**
     * Get the IDs of all patches in the region.
     *
     * @return a list of patch IDs
     */
    public List<Integer> getPatchIds() {
        List<Integer> patchIds = new ArrayList<>();
        for (FarmingPatch patch : patches) {
            patchIds.add(patch.getIndex());
        }
        return patchIds;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
