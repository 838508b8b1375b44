// Stand-in for the game client's API: an object's definition.
package net.runelite.api;

import lombok.Value;

@Value
public class ObjectComposition {
    int varbitId;
}
