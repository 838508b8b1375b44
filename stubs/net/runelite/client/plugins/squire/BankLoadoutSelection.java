// Stands in for the game client's bank loadout choice, a config value holding the loadout's name.
package net.runelite.client.plugins.squire;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public class BankLoadoutSelection {
    private final String selected;

    public <T> T selected(Class<T> type) {
        return type.cast(BankLoadouts.get(selected));
    }

    @Override
    public String toString() {
        return selected;
    }
}
