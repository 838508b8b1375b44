/*
 * Immutable value tying a bird house space to a varp reading and timestamp.
 */
package app.farming.patch;

import lombok.Value;

@Value
public class BirdHouseData {
    BirdHouseSpace space;
    int varp;
    long timestamp;
}
