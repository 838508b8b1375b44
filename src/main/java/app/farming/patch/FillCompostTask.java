/*
 * Fills the compost bin whenever its crop state is neither GROWING nor HARVESTABLE. If the bin
 * offers the action stored in stringConstants[0], performOn triggers the action in
 * stringConstants[1] and stops there. Otherwise pendingAction latches on once the inventory is
 * full and holds the configured compost item. It stays set across calls until that item runs out
 * or isReady sees the bin growing or harvestable. While it is set, other compost-family items go
 * to the leprechaun first, and the configured item is used on the bin only when the player is
 * idle.
 */
package app.farming.patch;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.farmer.SquireFarmerConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.runelite.api.TileObject;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;

@TaskDesc(name = "Filling compost bin", priority = 30, blocking = true)
public class FillCompostTask extends FarmTask
{
	private final DialogAutomator leprechaun;
	
	/**
	 * Filled by the static block; later lookups index into it, so it must be set before any string
	 * is decoded.
	 */
	private static int[] intConstants;
	private static String[] stringConstants;
	/**
	 * Carries the fill-in-progress decision from one call to the next, so the bin keeps being
	 * filled after inventory slots free up.
	 */
	private boolean pendingAction;

	static
	{
		// Order matters: initStringConstants sizes and indexes its array with intConstants (size
		// 2, slots 0 and 1).
		initIntConstants();
		initStringConstants();
	}
	
	private static boolean notEqual(int left, int right)
	{
		return left != right;
	}
	
	private static boolean lessThan(int left, int right)
	{
		return left < right;
	}
	
	private static boolean notSame(Object obj1, Object obj2)
	{
		return obj1 != obj2;
	}

	private static void initStringConstants()
	{
		stringConstants = new String[intConstants[2]];
		stringConstants[intConstants[0]] = decodeXor("", "");
		stringConstants[intConstants[1]] = decryptDes("", "");
	}
	
	@Override
	public boolean isReady(FarmingPatch p)
	{
		// Ready for any state other than growing or harvestable; reaching either of those also
		// clears the latch so a finished fill is not resumed.
		if (notSame(p.getState().getCropState(), CropState.GROWING) && !isSame(p.getState().getCropState(), CropState.HARVESTABLE))
		{
			return true;
		}

		pendingAction = false;
		return false;
	}

	@Inject
	public FillCompostTask(FarmPatchManager farmManager, SquireFarmerConfig config, Client client, DialogAutomator leprechaun)
	{
		super(farmManager, config, client);
		this.leprechaun = leprechaun;
	}

	private static boolean isNull(Object object)
	{
		return object == null;
	}
	
	private static boolean isSame(Object obj1, Object obj2)
	{
		return obj1 == obj2;
	}

	@Override
	public boolean performOn(TileObject obj)
	{
        if (obj.hasAction(stringConstants[0]))
        {
            obj.interact(stringConstants[1]);
            return true;
        }

        Item compostItem = findCompostItem();
        // A full inventory that still holds compost starts a fill; an inventory with no compost
        // ends it. A partly filled inventory keeps whatever the latch already says.
        if (Inventory.isFull() && isNotNull(compostItem))
        {
            pendingAction = true;
        }
        else if (isNull(compostItem))
        {
            pendingAction = false;
            return false;
        }

        if (!pendingAction)
        {
            return false;
        }

        // Picks a compost-family item whose id differs from the configured one, so other compost
        // types are handed off before the configured item goes into the bin.
        Item produce = Inventory.getFirst((Item item) -> {
        	return CompostTypes.compostIds.contains(item.getId()) && notEqual(item.getId(), compostItem.getId());
        });
        
        if (isNotNull(produce))
        {
            leprechaun.useItemOnNpc(produce);
        }
        else if (!Players.getLocal().isMoving() && !Players.getLocal().isAnimating())
        {
            compostItem.useOn(obj);
        }

        // Returns true even when the player was busy and nothing was clicked, so the task keeps
        // claiming its turn while the fill is latched.
        return true;
    }

	private static String decodeXor(String str, String key)
	{
		// Base64-decodes the input, then XORs each character with the key character at keyIndex
		// modulo the key length; with key "ab", characters 0, 1 and 2 use 'a', 'b' and 'a'.
		str = new String(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder decoded = new StringBuilder();
		char[] keyChars = key.toCharArray();
		int keyIndex = intConstants[0];

		for (int i = intConstants[0], chars = str.toCharArray().length; lessThan(i, chars); i++)
		{
			char c = str.toCharArray()[i];
			decoded.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
			keyIndex++;
		}

		return String.valueOf(decoded);
	}

	private static boolean isNotNull(Object object)
	{
		return object != null;
	}

	private static void initIntConstants()
	{
		intConstants = new int[4];
		intConstants[0] = 0;
		intConstants[1] = 1;
		intConstants[2] = 2;
		intConstants[3] = 8;
	}

	private static String decryptDes(String str, String key)
	{
		try
		{
			// The key bytes are hashed and the digest is cut to intConstants[3] = 8 bytes, the key
			// size DES expects.
			SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), intConstants[3]),
					"DES");
			Cipher cipher = Cipher.getInstance("DES");
			// Mode intConstants[2] = 2 is Cipher.DECRYPT_MODE.
			cipher.init(intConstants[2], secretKeySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			// Any failure prints the stack trace and yields an empty string instead of throwing
			// out of the static initializer.
			e.printStackTrace();
			return "";
		}
	}

}
