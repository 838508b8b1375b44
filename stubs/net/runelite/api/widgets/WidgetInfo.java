// Stand-in for the game client's API: known interface components.
package net.runelite.api.widgets;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public enum WidgetInfo {
    DIALOG_NPC_TEXT(231, 6),
    DIALOG_NPC_NAME(231, 4),
    DIALOG_NPC_HEAD_MODEL(231, 2),
    LOGIN_CLICK_TO_PLAY_SCREEN_MESSAGE_OF_THE_DAY(378, 6);

    private final int groupId;
    private final int childId;
}
