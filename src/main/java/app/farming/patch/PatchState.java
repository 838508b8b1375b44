package app.farming.patch;

import lombok.Value;
import net.unethicalite.api.game.Vars;

/**
 * The state of a given farming patch.
 */
@Value
public class PatchState {

    Produce produce;
    CropState cropState;
    int stage;

    public int getYield() {
        return !(cropState == CropState.HARVESTABLE) && (cropState != CropState.FILLING) ? produce.getYield() : produce.getBaseYield();
    }

    /**
     * Value of the produce for the current crop state; 0 for states other than harvestable or growing.
     */
    public int getStateValue() {
        switch (cropState) {
            case HARVESTABLE:
                return produce.getHarvestableValue();
            case GROWING:
                return produce.getGrowingValue();
            default:
                return 0;
        }
    }

    /**
     * whether this patch is ready to be planted or if we first have to harvest.
     * @return true if the patch can be planted in; false otherwise
     */
    public boolean isPlantable() {
        // when this varbit is set, weeds count as plantable at any stage
        boolean hard = Vars.getBit(5557) > 0;
        return (cropState == CropState.EMPTY
                || (stage == 0 && produce == Produce.WEEDS)
                || (hard && produce == Produce.WEEDS));
    }
}
