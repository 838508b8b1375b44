/*
 * Bush patch sources: NOTHING has no seed group, DEFAULT uses the config's default, and REDBERRY
 * names redberry seeds.
 */
package app.farming.patch;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public enum BushState implements PatchSource {
    NOTHING(null),
    DEFAULT(ItemGroup.DEFAULT),
    REDBERRY(ItemGroup.REDBERRY_SEED);

    private final ItemGroup action;
}
