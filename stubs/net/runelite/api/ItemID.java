// Stand-in for the game client's API: item ids.
package net.runelite.api;

public final class ItemID {
    public static final int MAGIC_SECATEURS = 7409;
}
