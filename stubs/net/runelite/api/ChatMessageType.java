// Stand-in for the game client's API: chat message types.
package net.runelite.api;

public enum ChatMessageType {
    GAMEMESSAGE,
    SPAM
}
