// Stand-in for the game client's API: dialog options and the amount input of the world.
package net.unethicalite.api.widgets;

import java.util.function.Predicate;
import net.runelite.api.Client;
import net.unethicalite.client.Static;

public class Dialog {
    public static boolean isViewingOptions() {
        return !Static.getClient().getDialogOptions().isEmpty();
    }

    public static boolean hasOption(Predicate<String> filter) {
        return Static.getClient().getDialogOptions().stream().anyMatch(filter);
    }

    public static boolean isEnterInputOpen() {
        return Static.getClient().isEnterInputOpen();
    }

    // Entering an amount closes the input
    public static void enterAmount(int amount) {
        Client client = Static.getClient();
        // The amount is only recorded, with no typing or enter press, and the input closes at
        // once.
        client.getActions().add("dialog amount " + amount);
        client.setEnterInputOpen(false);
    }
}
