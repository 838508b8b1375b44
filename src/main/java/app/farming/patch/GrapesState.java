/*
 * Grape patch sources: NOTHING has no group, DEFAULT uses the config's default, and GRAPES names
 * grapes.
 */
package app.farming.patch;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public enum GrapesState implements PatchSource {
    NOTHING(null),
    DEFAULT(ItemGroup.DEFAULT),
    GRAPES(ItemGroup.GRAPES);

    private final ItemGroup action;
}
