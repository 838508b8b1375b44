// Stand-in for the game client's API: the world's interface components.
package net.unethicalite.api.widgets;

import net.runelite.api.widgets.Widget;
import net.unethicalite.client.Static;

public class Widgets {
    public static Widget get(int groupId, int childId) {
        return Static.getClient().getWidget(groupId, childId);
    }

    public static boolean isVisible(Widget widget) {
        return widget != null && !widget.isHidden();
    }
}
