/*
 * Gives each compost-bin task one shared gate: run() needs a current region whose location rules
 * are active, that region's compost patch passing the subclass's isReady, and a nearest bin object
 * that can be interacted with. Only then does it call the subclass's performOn. Any failed check
 * returns false without acting, and performOn's result becomes run()'s result.
 */
package app.farming.patch;

import com.google.inject.Inject;

import gg.normetro.farmer.SquireFarmerConfig;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.runelite.api.TileObject;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Reachable;

public abstract class FarmTask extends FarmTaskBase
{
	@Inject
	public FarmTask(FarmPatchManager farmManager, SquireFarmerConfig config, Client client)
	{
		super(farmManager, config, client);
	}

	public abstract boolean performOn(TileObject obj);

	public boolean run()
	{
		FarmingRegion region = farmManager.getCurrentRegion();
		if (isNull(region))
		{
			return false;
		}

		if (!farmManager.getPatchLocationRules(region).isActive())
		{
			return false;
		}

		// Only the region's compost patch is looked at, so every subclass acts on that single bin.
		FarmingPatch patch = region.getCompostPatch();
		if (isNull(patch) || !isReady(patch))
		{
			return false;
		}

		TileObject obj = patch.findNearestObject(client);
		if (isNull(obj) || !Reachable.isInteractable(obj))
		{
			return false;
		}

		return performOn(obj);
	}

	private static boolean isNull(Object object)
	{
		return object == null;
	}

	public abstract boolean isReady(FarmingPatch p);

	/**
	 * Returns the first inventory item whose id matches the configured compost produce, or
	 * whatever Inventory.getFirst gives when none matches.
	 */
	public Item findCompostItem()
	{
		return Inventory.getFirst(config.compostProduce().getItemId());
	}
}
