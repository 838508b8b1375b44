// Stand-in for the game client's API: an interface component.
package net.runelite.api.widgets;

import lombok.Getter;
import lombok.Setter;
import net.unethicalite.client.Static;

@Getter
@Setter
public class Widget {
    private final int groupId;
    private final int childId;
    private String text;
    private int modelType;
    private int modelId = -1;
    /**
     * isHidden here reads only this flag; the real widget also counts a hidden parent.
     */
    private boolean hidden;

    public Widget(int groupId, int childId) {
        this.groupId = groupId;
        this.childId = childId;
    }

    public int getId() {
        return groupId << 16 | childId;
    }

    public void interact(String action) {
        Static.getClient().getActions().add("interact widget " + groupId + "." + childId + " " + action);
    }
}
