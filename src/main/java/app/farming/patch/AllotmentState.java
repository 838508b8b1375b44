/*
 * The allotment patch sources, each naming its seed group; NOTHING carries null and DEFAULT defers
 * to the config's default.
 */
package app.farming.patch;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public enum AllotmentState implements PatchSource {
    NOTHING(null),
    DEFAULT(ItemGroup.DEFAULT),
    POTATO(ItemGroup.POTATO_SEED),
    ONION(ItemGroup.ONION_SEED);

    private final ItemGroup action;
}
