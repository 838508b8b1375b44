/*
 * Restocks buckets from the leprechaun while a bin of the configured compost type is harvestable.
 * isReady records the bin's stage in plantStage when it is harvestable and resets it to 0
 * otherwise. performOn returns false while the configured bucket kind (bottomless or empty, from
 * config) is still in the inventory, so it only runs when HarvestCompostTask, which needs that
 * bucket, cannot. With the leprechaun's dialog open it picks amount options. Otherwise it uses
 * held compost items on him, or it talks to him.
 */
package app.farming.patch;

import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.farmer.SquireFarmerConfig;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.runelite.api.TileObject;
import net.unethicalite.api.items.Inventory;

@TaskDesc(name = "Getting more buckets", priority = 35, blocking = true)
public class GetBucketsTask extends FarmTask
{
	private final DialogAutomator leprechaun;

	private static int[] intConstants;
	private int plantStage;

	static
	{
		initIntConstants();
	}

	@Override
	public boolean isReady(FarmingPatch patch)
	{
		PatchState state = patch.getState();
		if (isNull(state))
		{
			return false;
		}

		// fromProduce gives null for produce that is not compost; that case and a type that
		// differs from config both mean not ready.
		CompostType compostType = CompostType.fromProduce(state.getProduce());
		if (isNull(compostType) || notSame(compostType, config.compostType()))
		{
			return false;
		}

		if (isSame(state.getCropState(), CropState.HARVESTABLE))
		{
			// plantStage is written on every check, so it always reflects the most recent isReady
			// call.
			plantStage = state.getStage();
			return true;
		}
		else
		{
			plantStage = intConstants[0];
			return false;
		}
	}

	private static boolean isNull(Object object)
	{
		return object == null;
	}

	private static boolean notSame(Object obj1, Object obj2)
	{
		return obj1 != obj2;
	}

	private static void initIntConstants()
	{
		intConstants = new int[5];
		intConstants[0] = 0;
		intConstants[1] = 1;
		// Slots 2 and 3 hold real item ids read from CompostItem when the class loads; slot 4 is
		// the amount passed to every dialog option.
		intConstants[2] = CompostItem.BOTTOMLESS_BUCKET.getItemId();
		intConstants[3] = CompostItem.EMPTY_BUCKET.getItemId();
		intConstants[4] = Integer.MAX_VALUE;
	}

	@Inject
	public GetBucketsTask(FarmPatchManager farmManager, SquireFarmerConfig config, Client client, DialogAutomator leprechaun)
	{
		super(farmManager, config, client);
		this.leprechaun = leprechaun;
	}

	private static boolean isSame(Object obj1, Object obj2)
	{
		return obj1 == obj2;
	}

	@Override
	public boolean performOn(TileObject obj)
	{
		if (Inventory.contains(config.bottomless() ? intConstants[2] : intConstants[3]))
		{
			return false;
		}

		if (isNull(leprechaun.findNearestNpc()))
		{
			return false;
		}

		if (leprechaun.isDialogVisible())
		{
			// Within one open dialog, all three options are sent in order: ultra compost, super
			// compost, then the bucket kind picked by config, each with amount Integer.MAX_VALUE.
			leprechaun.interactAmountOption(CompostItem.ULTRA_COMPOST, intConstants[4]);
			leprechaun.interactAmountOption(CompostItem.SUPER_COMPOST, intConstants[4]);
			leprechaun.interactAmountSecondary(config.bottomless() ? CompostItem.BOTTOMLESS_BUCKET : CompostItem.EMPTY_BUCKET, intConstants[4]);
		}
		else if (Inventory.contains((Item item) -> CompostTypes.compostIds.contains(item.getId())))
		{
			leprechaun.useMatchingItems();
		}
		else
		{
			leprechaun.talkToNpc();
		}

		// intConstants[1] is 1, so every path that gets this far reports true.
		return intConstants[1] != 0;
	}
}
