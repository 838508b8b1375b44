package app.farming.patch;

import java.util.Comparator;
import java.util.stream.Stream;

import javax.inject.Inject;

/**
 * Default implementation of PatchSelector that selects patches based on compost type and patch states.
 */
public class DefaultPatchSelector implements PatchSelector {
    
    private final FarmingContext state;
    private final FarmPatchManager farmManager;
    private final AreaLocator regions;

    @Inject
    public DefaultPatchSelector(FarmingContext state, FarmPatchManager farmManager, AreaLocator regions) {
        this.state = state;
        this.farmManager = farmManager;
        this.regions = regions;
    }

    @Override
    public boolean isSelectionValid() {
        return state.isValid();
    }

    @Override
    public FarmingRegion getRegion() {
        // The region is fetched from the locator on each call, so selection uses whatever region
        // it reports at that moment.
        return this.regions.getRegion();
    }

    /**
     * Selects a patch of the current region for the current compost type.
     *
     * @return the selected Patch, or null if none found
     */
    @Override
    public FarmingPatch selectPatch() {
        Produce compostType = state.getCompostType();

        // Without a compost type there is nothing to match, so null is returned before the region
        // is looked up.
        if (compostType == null) return null;

        return pickPatch(this.getRegion().getPatches(), compostType);
    }

    /**
     * Picks a patch for the specified compost type from the given patches.
     * For allotment compost types, the allotment whose state has the highest compost type among those
     * matching the given type or weeds is preferred; otherwise the first patch of the compost type's
     * patch type is used.
     *
     * @param patches     the list of Patch objects
     * @param compostType the type of compost to match
     * @return a matching Patch, or null if none found
     */
    private FarmingPatch pickPatch(FarmingPatch[] patches, Produce compostType) {
        FarmingPatch bestPatch = null;
        if (compostType.getPatchType() == PatchType.ALLOTMENT) {
            // Patches whose state has no compost type fail both equality checks, so ordinal() only
            // sees non-null values. Among equal ordinals, the earliest patch in the array wins.
            bestPatch = Stream.of(patches)
                    .filter(patch -> patch.getPatchType() == PatchType.ALLOTMENT) // Filter only allotments
                    .filter(patch -> patch.getState().getProduce() == compostType || patch.getState().getProduce() == Produce.WEEDS) // Filter only patches that have weeds or the same compost type
                    .max(Comparator.comparingInt(patch -> patch.getState().getProduce().ordinal())) // Highest compost type ordinal wins
                    .orElse(null);
        }

        // No allotment found above, fall back to the first patch of the compost type's patch type
        if (bestPatch == null) {
            // Also reached for allotment compost when no allotment matched, and then the first
            // allotment is returned whatever its state. An empty array yields null.
            return Stream.of(patches)
                    .filter(patch -> patch.getPatchType() == compostType.getPatchType()) // Filter only patches of the same patch type
                    .findFirst()
                    .orElse(null); // Return null if no patch is found
        }

        return bestPatch; // Return the allotment we found above
    }
}
