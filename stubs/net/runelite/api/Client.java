// Stand-in for the game client's API: the one in-memory game world that a run or a test fills.
package net.runelite.api;

import java.awt.Canvas;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import lombok.Getter;
import lombok.Setter;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.widgets.Widget;
import net.runelite.api.widgets.WidgetInfo;

@Getter
@Setter
public class Client {
    private GameState gameState = GameState.LOGGED_IN;
    private int tickCount;
    private Player localPlayer = new Player("Player", new WorldPoint(3222, 3218, 0));
    private final Map<Integer, Integer> varbits = new HashMap<>();
    private final Map<Integer, Integer> varps = new HashMap<>();
    private final Map<InventoryID, ItemContainer> containers = new HashMap<>();
    private boolean bankOpen;
    private final List<TileObject> objects = new ArrayList<>();
    // object id -> varbit id of its definition
    private final Map<Integer, Integer> objectVarbits = new HashMap<>();
    private final List<NPC> npcs = new ArrayList<>();
    private final List<TileItem> groundItems = new ArrayList<>();
    private final Map<Integer, Widget> widgets = new HashMap<>();
    private final List<WidgetNode> componentTable = new ArrayList<>();
    private final List<String> dialogOptions = new ArrayList<>();
    private boolean enterInputOpen;
    private int runEnergy = 100;
    private boolean runEnabled;
    private String username;
    private String password;
    private int loginIndex;
    private String jagexDisplayName;
    private final Canvas canvas = new Canvas();
    // every action the plug-in takes, in order
    private final List<String> actions = new CopyOnWriteArrayList<>();

    public Client() {
        // Every container exists from the start, so getItemContainer never gives null here, unlike
        // the real client, which gives null for a container it has not loaded.
        for (InventoryID id : InventoryID.values()) {
            containers.put(id, new ItemContainer());
        }
        canvas.setSize(765, 503);
    }

    public void setGameState(GameState gameState) {
        this.gameState = gameState;
    }

    public void setGameState(int state) {
        for (GameState s : GameState.values()) {
            if (s.getState() == state) {
                gameState = s;
            }
        }
    }

    public void tick() {
        tickCount++;
    }

    public int getVarbitValue(int varbit) {
        return varbits.getOrDefault(varbit, 0);
    }

    public void setVarbit(int varbit, int value) {
        varbits.put(varbit, value);
    }

    public int getVarpValue(int varp) {
        return varps.getOrDefault(varp, 0);
    }

    public void setVarp(int varp, int value) {
        varps.put(varp, value);
    }

    public ItemContainer getItemContainer(InventoryID id) {
        return containers.get(id);
    }

    public ObjectComposition getObjectDefinition(int id) {
        return new ObjectComposition(objectVarbits.getOrDefault(id, -1));
    }

    public void setObjectVarbit(int objectId, int varbitId) {
        objectVarbits.put(objectId, varbitId);
    }

    public Widget getWidget(int groupId, int childId) {
        return widgets.get(groupId << 16 | childId);
    }

    public Widget getWidget(WidgetInfo info) {
        return getWidget(info.getGroupId(), info.getChildId());
    }

    public void addWidget(Widget widget) {
        widgets.put(widget.getId(), widget);
    }
}
