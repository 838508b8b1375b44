// Stand-in for the game client's static access to the current world.
package net.unethicalite.client;

import net.runelite.api.Client;

public class Static {
    private static volatile Client client;

    public static Client getClient() {
        return client;
    }

    public static void setClient(Client c) {
        client = c;
    }
}
