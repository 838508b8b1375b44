/*
 * Builds, once at class load, the unmodifiable set of item ids for produce whose patch type is in
 * a fixed set of five, plus weeds.
 */
package app.farming.patch;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class CompostTypes {
    public static final int typeMin = 125;
    public static final int typeMax = 126;
    public static final Set<PatchType> patchTypes = new PatchTypeSet();

    /**
     * WEEDS joins whatever its own patch type is; this relies on patchTypes being set first, which
     * textual static initialization order guarantees.
     */
    public static final Set<Integer> compostIds = Stream.of(Produce.values())
            .filter(compostType -> patchTypes.contains(compostType.getPatchType()) || compostType == Produce.WEEDS)
            .map(Produce::getItemId)
            .collect(Collectors.toUnmodifiableSet());

}
