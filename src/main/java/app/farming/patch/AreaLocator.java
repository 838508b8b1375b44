/*
 * Builds every farming region once, in the constructor, and answers two lookups: which regions
 * contain a world point, and which patches belong to each item tab. The regions list holds all
 * regions in insertion order, while byLocation holds only those added through add, and byItem is
 * derived from byLocation alone. Nothing in this class changes the collections after construction.
 */
package app.farming.patch;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.runelite.api.Client;
import net.runelite.api.coords.WorldPoint;

// Builds the farming regions with their patches and finds them by location
@Singleton
public class AreaLocator {
    private final Client client;
    /**
     * Every region in insertion order, tracking-only ones included; regionsAt and getRegion search
     * it in this order.
     */
    private final List<FarmingRegion> regions = new ArrayList<>();
    /**
     * Only regions added through add, one per PatchLocation.
     */
    private final Map<PatchLocation, FarmingRegion> byLocation = new EnumMap<>(PatchLocation.class);
    /**
     * Per tab, the patches of the byLocation regions in PatchLocation order, then patch order;
     * compost bins are left out.
     */
    private final Map<ItemId, Set<FarmingPatch>> byItem = new EnumMap<>(ItemId.class);

    @Inject
    public AreaLocator(Client client) {
        this.client = client;

        add(PatchLocation.ARDOUGNE, new FarmingRegion("Ardougne", 10548, true, farm(2664)));
        add(PatchLocation.CATHERBY, new FarmingRegion("Catherby", 11062, true, farm(2324)));
        add(PatchLocation.FALADOR, new NorthernFarmingRegion(this, "Falador", 12083, true, farm(2663)));
        add(PatchLocation.MORYTANIA, new FarmingRegion("Morytania", 14391, true, farm(2666)));
        add(PatchLocation.HOSIDIUS, new FarmingRegion("Hosidius", 6967, true, farm(6921)));

        // the vines and a compost bin
        FarmingPatch[] grapes = new FarmingPatch[13];
        // Index 12 is the bin, set before the loop; the loop fills indexes 0 to 11 with Grape 1 to
        // Grape 12, numbered 4953 to 4964.
        grapes[12] = new FarmingPatch("Compost", 4775, PatchType.COMPOST);
        for (int i = 0; i < 12; i++) {
            grapes[i] = new FarmingPatch("Grape " + (i + 1), 4953 + i, PatchType.GRAPES);
        }
        add(PatchLocation.GRAPE_VINE_KOUREND, new FarmingRegion("Kourend vinery", 7223, true, grapes));

        add(PatchLocation.FOSSIL_ISLAND_UNDERWATER, new FarmingRegion("Fossil Island underwater", 15008, true,
                new FarmingPatch("North", 4771, PatchType.SEAWEED),
                new FarmingPatch("South", 4772, PatchType.SEAWEED)));

        // Tracking only: the farm varbits also load here, but they are not these places' patches
        // (Fossil Island's are hardwood trees), so these regions hold none and write no record.
        regions.add(new SouthernFarmingRegion(this, "Falador", 12083, true));
        regions.add(new BoxedFarmingRegion(this, "Catherby", 11317, true));
        regions.add(new PlaneExcludedRegion(this, "Catherby", 11317, true));
        regions.add(new ComplexFarmingRegion(this, "Fossil Island", 14907, true));

        // Runs after every add so all located regions are present; EnumMap iterates in
        // PatchLocation order, and each LinkedHashSet keeps first-seen order while dropping
        // patches that are equal.
        for (FarmingRegion region : byLocation.values()) {
            for (FarmingPatch patch : region.getPatches()) {
                ItemId tab = tabOf(patch.getPatchType());
                if (tab != null) {
                    byItem.computeIfAbsent(tab, t -> new LinkedHashSet<>()).add(patch);
                }
            }
        }
    }

    /**
     * Keeps the list and the map in step; regions added straight to the list bypass this and stay
     * out of byLocation and byItem.
     */
    private void add(PatchLocation location, FarmingRegion region) {
        regions.add(region);
        byLocation.put(location, region);
    }

    // a farm's patches; the north allotment's index is the head model id of the gardener who protects it
    private static FarmingPatch[] farm(int gardener) {
        // Each call makes new FarmingPatch objects, so no two farms share patch instances.
        return new FarmingPatch[] {
                new FarmingPatch("North", 4771, PatchType.ALLOTMENT, gardener),
                new FarmingPatch("South", 4772, PatchType.ALLOTMENT),
                new FarmingPatch("Flower", 4773, PatchType.FLOWER),
                new FarmingPatch("Herb", 4774, PatchType.HERB),
                new FarmingPatch("Compost", 4775, PatchType.COMPOST)
        };
    }

    /**
     * Bins and any type without a tab map to null, which the constructor skips, so COMPOST and
     * GIANT_COMPOST patches never appear in byItem.
     */
    private static ItemId tabOf(PatchType type) {
        return switch (type) {
            case ALLOTMENT -> ItemId.ALLOTMENT;
            case HERB -> ItemId.HERB;
            case FLOWER -> ItemId.FLOWER;
            case BUSH -> ItemId.BUSH;
            case SEAWEED -> ItemId.SEAWEED;
            case GRAPES -> ItemId.GRAPES;
            default -> null;
        };
    }

    /**
     * The region id test runs first and short-circuits, so isInside is only asked of regions whose
     * id matches the point's; the result may hold several regions or none.
     */
    public Collection<FarmingRegion> regionsAt(WorldPoint point) {
        return regions.stream()
                .filter(region -> region.getRegionId() == point.getRegionID() && region.isInside(point))
                .collect(Collectors.toList());
    }

    /**
     * Returns the map itself, not a copy.
     */
    public Map<PatchLocation, FarmingRegion> regionByLocation() {
        return byLocation;
    }

    /**
     * Returns the map itself, not a copy.
     */
    public Map<ItemId, Set<FarmingPatch>> patchesByItem() {
        return byItem;
    }

    /**
     * The first region containing the player, by the order regions were added; null when none
     * does.
     */
    public FarmingRegion getRegion() {
        return regionsAt(client.getLocalPlayer().getWorldLocation()).stream().findFirst().orElse(null);
    }
}
