// Stand-in for the game client's API: event posted for a chat message.
package net.runelite.api.events;

import lombok.Value;
import net.runelite.api.ChatMessageType;

@Value
public class ChatMessage {
    ChatMessageType type;
    String message;
}
