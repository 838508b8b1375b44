/*
 * Flower patch sources: NOTHING has no seed group, DEFAULT uses the config's default, and MARIGOLD
 * names marigold seeds.
 */
package app.farming.patch;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public enum FlowerState implements PatchSource {
    NOTHING(null),
    DEFAULT(ItemGroup.DEFAULT),
    MARIGOLD(ItemGroup.MARIGOLD_SEED);

    private final ItemGroup action;
}
