/*
 * Base for tasks that act on the current farm patch's object when a predicate on the patch state
 * holds. The run method checks that the player is not busy, that a target exists, that a nearby
 * NPC is reachable from the player's tile, that the filter passes and that the nearest object is
 * interactable. Only then does it hand the target to the subclass's interact. One of three
 * constructors sets the filter: an arbitrary predicate, equality on produce, or equality on crop
 * state.
 */
package app.farming.patch;

import gg.normetro.farmer.SquireFarmerConfig;

import java.util.function.Consumer;
import java.util.function.Predicate;

import net.runelite.api.Client;
import net.runelite.api.TileObject;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

public abstract class InteractObjectTask extends FarmTaskBase {
    private final Predicate<PatchState> targetFilter;

    public InteractObjectTask(FarmPatchManager farmManager, SquireFarmerConfig config, Client client,
            Predicate<PatchState> targetFilter) {
        super(farmManager, config, client);
        this.targetFilter = targetFilter;
    }

    /**
     * Counts as busy when the movement helper says not to walk or the local player is animating;
     * run then does nothing.
     */
    public boolean isMoving() {
        return !Movement.shouldWalk() || Players.getLocal().isAnimating();
    }

    public abstract boolean interact(FarmingPatch target);

    /**
     * Returns false without calling the consumer when the patch has no nearest object, so
     * subclasses can report that nothing was clicked.
     */
    public boolean interactWith(FarmingPatch target, Consumer<TileObject> interact) {
        var targetObject = target.findNearestObject(client);
        if (targetObject == null) {
            return false;
        }
        interact.accept(targetObject);
        return true;
    }

    @Override
    public boolean run() {
        if (isMoving())
            return false;
        var nextTarget = farmManager.getCurrentTarget();
        var myLoc = Players.getLocal().getWorldLocation();
        // A selected target and a reachable nearby NPC are both required; without either, the tick
        // is skipped.
        if (nextTarget != null && farmManager.canReachNearbyNpc(myLoc)) {
            var patchState = nextTarget.getState();
            if (!targetFilter.test(patchState)) {
                return false;
            }
            // The nearest object is looked up here and again inside interactWith, so it can change
            // between the two calls.
            if (!Reachable.isInteractable(nextTarget.findNearestObject(client))) {
                return false;
            }
            return interact(nextTarget);
        }
        return false;
    }

    public InteractObjectTask(FarmPatchManager farmManager, SquireFarmerConfig config, Client client,
            Produce compostType) {
        super(farmManager, config, client);
        // Matches patches whose produce is the given value, compared with ==.
        this.targetFilter = t -> t.getProduce() == compostType;
    }

    public InteractObjectTask(FarmPatchManager farmManager, SquireFarmerConfig config, Client client,
            CropState cropState) {
        super(farmManager, config, client);
        this.targetFilter = t -> t.getCropState() == cropState;
    }
}
