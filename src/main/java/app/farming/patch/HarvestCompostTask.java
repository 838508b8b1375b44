/*
 * Empties a harvestable bin of the configured compost type by using a bucket on it. isReady
 * requires the bin's produce to map to the configured CompostType and its crop state to be
 * HARVESTABLE. performOn takes the bottomless or the empty bucket, depending on config, and uses
 * it on the bin. It returns false only when no such bucket is in the inventory, which is exactly
 * when GetBucketsTask is allowed to act.
 */
package app.farming.patch;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.farmer.SquireFarmerConfig;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.runelite.api.TileObject;
import net.unethicalite.api.items.Inventory;

@TaskDesc(name = "Harvesting the compost bin", priority = 30, blocking = true)
public class HarvestCompostTask extends FarmTask
{
	private static int[] intConstants;

	static
	{
		initIntConstants();
	}

	private static void initIntConstants()
	{
		intConstants = new int[4];
		intConstants[0] = 0;
		intConstants[1] = 1;
		// Bucket item ids are read once when the class loads, so the bottomless/empty choice in
		// performOn only picks between the two slots.
		intConstants[2] = CompostItem.BOTTOMLESS_BUCKET.getItemId();
		intConstants[3] = CompostItem.EMPTY_BUCKET.getItemId();
	}

	private static boolean isNull(Object object)
	{
		return object == null;
	}

	@Override
	public boolean isReady(FarmingPatch p)
	{
		PatchState state = p.getState();
		CompostType compostType = CompostType.fromProduce(state.getProduce());

		if (isNull(compostType) || notSame(compostType, config.compostType()))
		{
			return false;
		}

		// Compared by identity, as CropState values are matched everywhere else in these tasks.
		return isSame(state.getCropState(), CropState.HARVESTABLE);
	}

	@Override
	public boolean performOn(TileObject obj)
	{
		Item bucket = Inventory.getFirst(config.bottomless() ? intConstants[2] : intConstants[3]);

		if (isNull(bucket))
		{
			return false;
		}

		bucket.useOn(obj);
		// intConstants[1] is 1, so a bucket use always reports true.
		return intConstants[1] != 0;
	}

	private static boolean isSame(Object obj1, Object obj2)
	{
		return obj1 == obj2;
	}

	private static boolean notSame(Object obj1, Object obj2)
	{
		return obj1 != obj2;
	}

	@Inject
	public HarvestCompostTask(FarmPatchManager farmManager, SquireFarmerConfig config, Client client)
	{
		super(farmManager, config, client);
	}
}
