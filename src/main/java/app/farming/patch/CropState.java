/*
 * The states a crop or bin can be in, each carrying its own Color.
 */
package app.farming.patch;

import java.awt.Color;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public enum CropState {
    EMPTY(Color.GRAY),
    GROWING(Color.WHITE),
    HARVESTABLE(Color.GREEN),
    FILLING(Color.CYAN),
    DISEASED(Color.ORANGE),
    DEAD(Color.RED);

    private final Color color;
}
