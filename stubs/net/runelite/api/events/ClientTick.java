// Stand-in for the game client's API: event posted on each client frame.
package net.runelite.api.events;

public class ClientTick {
}
