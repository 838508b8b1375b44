// Stand-in for the game client's API: event posted when an interface closes.
package net.runelite.api.events;

import lombok.Value;

@Value
public class WidgetClosed {
    int modalMode;
}
