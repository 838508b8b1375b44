// Stand-in for the game client's API: an open interface in the component table.
package net.runelite.api;

import lombok.Value;

@Value
public class WidgetNode {
    int modalMode;
}
