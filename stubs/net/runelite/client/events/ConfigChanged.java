// Stands in for the game client's config change event.
package net.runelite.client.events;

import lombok.Value;

@Value
public class ConfigChanged {
    String group;
    String key;
}
