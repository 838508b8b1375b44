/*
 * Maps each seaweed patch choice to the item group it plants, and NOTHING carries a null group.
 */
package app.farming.patch;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public enum SeaweedState implements PatchSource {
    NOTHING(null),
    DEFAULT(ItemGroup.DEFAULT),
    GIANT_SEAWEED(ItemGroup.GIANT_SEAWEED_SPORE);

    private final ItemGroup action;
}
