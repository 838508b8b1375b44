/*
 * Herb patch sources: NOTHING has no seed group, DEFAULT uses the config's default, and the rest
 * each name their own herb seed.
 */
package app.farming.patch;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public enum HerbState implements PatchSource {
    NOTHING(null),
    DEFAULT(ItemGroup.DEFAULT),
    GUAM(ItemGroup.GUAM_SEED),
    RANARR(ItemGroup.RANARR_SEED),
    SNAPDRAGON(ItemGroup.SNAPDRAGON_SEED);

    private final ItemGroup action;
}
