package app.farming.patch;

import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.farmer.SquireFarmerConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.ExecutorService;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.InventoryID;
import net.runelite.api.Item;
import net.runelite.api.ItemID;
import net.runelite.api.Player;
import net.runelite.api.TileObject;
import net.runelite.api.events.AnimationChanged;
import net.runelite.api.events.ClientTick;
import net.runelite.api.events.GameStateChanged;
import net.runelite.api.events.ItemContainerChanged;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.commons.Rand;
import net.unethicalite.api.commons.Time;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;

@TaskDesc(name = "Harvesting crops", priority = 5, blocking = true, register = true)
public class HarvestTask extends InteractObjectTask
{
	private final Client client;
	private final ExecutorService executor;

	private boolean paused;

	@Inject
	public HarvestTask(FarmPatchManager manager, SquireFarmerConfig config, Client client, ExecutorService executor)
	{
		super(manager, config, client, state -> state.getCropState() == CropState.HARVESTABLE);
		this.client = client;
		this.executor = executor;
	}

	private int currentAnimation = -1;

	private int lastAnimationTick = 0;

	@Override
	public boolean isMoving()
	{
		return !Movement.shouldWalk();
	}

	private int lastHarvestTick = Integer.MAX_VALUE;
	private Player localPlayer = null;

	@Subscribe
	public void onClientTick(ClientTick clientTick)
	{
		if (localPlayer == null)
		{
			return;
		}

		CropCategory category = CropCategory.fromAnimation(currentAnimation);

		if (category != CropCategory.HERB)
		{
			return;
		}

		if (localPlayer.getAnimationFrame() == 1)
		{
			final var tick = client.getTickCount();
			if (tick - lastAnimationTick <= 3 && !paused)
			{
				paused = true;
				return;
			}

			lastAnimationTick = tick;
		}
	}

	@Subscribe
	public void onAnimationChanged(AnimationChanged animationChanged)
	{
		if (animationChanged.getActor() != Players.getLocal())
		{
			return;
		}

		int newAnimation = animationChanged.getActor().getAnimation();

		if (newAnimation == -1 && CropCategory.fromAnimation(currentAnimation) != null)
		{
			lastHarvestTick = client.getTickCount();

		} else if (CropCategory.fromAnimation(newAnimation) != null)
		{
			lastAnimationTick = client.getTickCount();

		}

		currentAnimation = newAnimation;
	}

	@Subscribe
	public void onGameStateChanged(GameStateChanged e)
	{
		paused = false;
	}

	private int cooldownTicks = 1;
	private int lastInventoryTick;

	@Subscribe
	public void onItemContainerChanged(ItemContainerChanged e)
	{
		if (e.getItemContainer() != client.getItemContainer(InventoryID.INVENTORY))
		{
			return;
		}

		final var tick = client.getTickCount();

		// Items arriving on consecutive ticks right after an animation mean harvesting is still going on
		if (tick - 1 == lastInventoryTick && tick - lastAnimationTick <= 4)
		{
			paused = true;

		} else if (tick - lastInventoryTick > cooldownTicks)
		{
			paused = false;
		}

		lastInventoryTick = tick;
	}

	private static final String[] strings = new String[2];

	private FarmingPatch currentTarget;

	static
	{
		initStrings();
	}

	@Override
	public boolean interact(FarmingPatch patch)
	{
		final var interactObj = patch.findNearestObject(client);
		if (Inventory.isFull() || interactObj == null || !interactObj.hasAction(FarmingPatch.nameFilter))
		{
			return false;
		}

		localPlayer = Players.getLocal();

		if (localPlayer.getAnimation() != -1 && patch.getPatchType() != PatchType.HERB)
		{
			return false;
		}

		Item secateurs = Inventory.getFirst(ItemID.MAGIC_SECATEURS);

		if (secateurs != null)
		{
			secateurs.interact(strings[0]);
			return true;
		}

		Item bucket = Inventory.getFirst(CompostItem.EMPTY_BUCKET.getItemId());

		if (bucket != null)
		{
			bucket.interact(strings[1]);
		}

		if (interactObj.distanceTo(localPlayer) <= 3)
		{
			PatchType type = patch.getPatchType();

			if (paused && client.getTickCount() - lastAnimationTick <= 4)
			{
				return false;
			}

			var obj = patch.findNearestObject(client);

			if (obj == null)
			{
				return false;
			}

			executor.submit(() ->
			{
				final var harvests = type == PatchType.ALLOTMENT || type == PatchType.HERB ? Rand.nextInt(5, 7) : 1;

				// Keep clicking until the player starts walking to the patch or harvesting it
				do
				{
					obj.interact(0);
					Time.sleep(Rand.nextInt(300, 600));
				}
				while (Players.getLocal().isIdle());

				for (var i = 0; i < harvests; i++)
				{
					obj.interact(0);
					Time.sleep(Rand.nextInt(300, 600));
				}
			});

			cooldownTicks = type == PatchType.ALLOTMENT ? 1 : 3;
			sleep(6);
			paused = true;
			return true;
		}

		currentTarget = patch;
		return interactWith(patch, (object) -> object.interact(FarmingPatch.nameFilter));
	}

	private boolean isTargetReady(Player player, FarmingPatch patch)
	{
		switch (patch.getPatchType())
		{
			case ALLOTMENT:
				return player.isIdle();
			case HERB:
				return player.isAnimating();
			default:
				return true;
		}
	}

	private static void initStrings()
	{
		strings[0] = decryptBlowfish("fWoV/BIRMok=", "NMUVh");
		strings[1] = decryptDes("334V+JVqux0=", "cvBQC");
	}

	private static String decryptDes(String data, String password)
	{
		try
		{
			SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5")
					.digest(password.getBytes(StandardCharsets.UTF_8)), 8), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, key);
			return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception ex)
		{
			ex.printStackTrace();
			return null;
		}
	}

	private static String decryptBlowfish(String data, String password)
	{
		try
		{
			SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("MD5")
					.digest(password.getBytes(StandardCharsets.UTF_8)), "Blowfish");
			Cipher cipher = Cipher.getInstance("Blowfish");
			cipher.init(Cipher.DECRYPT_MODE, key);
			return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception ex)
		{
			ex.printStackTrace();
			return null;
		}
	}
}
