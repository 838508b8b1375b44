/*
 * Opens the compost bin one stage before its yield is reached. isReady requires the crop state to
 * be GROWING and the stage to equal the produce's yield minus intConstants[0] (1); a yield of 15
 * makes stage 14 ready and stage 15 not. performOn triggers the single action string held in
 * stringConstants[0] on the bin and always returns true. The static block must fill intConstants
 * before initStringConstants, which sizes its array with intConstants[0] = 1 and writes slot
 * intConstants[1] = 0.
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
import net.runelite.api.TileObject;

@TaskDesc(name = "Opening the compost bin", priority = 35, blocking = true)
public class OpenCompostTask extends FarmTask
{
	private static String[] stringConstants;
	private static int[] intConstants;

	static
	{
		initIntConstants();
		initStringConstants();
	}

	private static boolean isSame(Object obj1, Object obj2)
	{
		return obj1 == obj2;
	}

	private static void initIntConstants()
	{
		intConstants = new int[4];
		// Slot 0 doubles as the array size, the stage offset and the true result; slot 1 is index
		// 0.
		intConstants[0] = 1;
		intConstants[1] = 0;
		intConstants[2] = 8;
		intConstants[3] = 2;
	}

	private static void initStringConstants()
	{
		stringConstants = new String[intConstants[0]];
		stringConstants[intConstants[1]] = decryptDes("", "");
	}

	@Inject
	public OpenCompostTask(FarmPatchManager farmManager, SquireFarmerConfig config, Client client)
	{
		super(farmManager, config, client);
	}

	@Override
	public boolean isReady(FarmingPatch p)
	{
		PatchState state = p.getState();

		Produce produce = state.getProduce();

		// Only the exact stage matches, so a bin at an earlier stage, or one already past yield
		// minus one, is not ready.
		return isSame(state.getCropState(), CropState.GROWING) && isEqual(state.getStage(), produce.getYield() - intConstants[0]);
	}

	@Override
	public boolean performOn(TileObject obj)
	{
		// Returns true after the interaction whether or not the bin actually opened.
		obj.interact(stringConstants[intConstants[1]]);
		return intConstants[0] != 0;
	}

	private static boolean isEqual(int i, int j)
	{
		return i == j;
	}

	private static String decryptDes(String str, String key)
	{
		try
		{
			// The key digest is cut to intConstants[2] = 8 bytes for DES.
			SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), intConstants[2]),
					"DES");
			Cipher cipher = Cipher.getInstance("DES");
			// intConstants[3] = 2 is Cipher.DECRYPT_MODE.
			cipher.init(intConstants[3], secretKeySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			// On any exception the stack trace is printed and an empty string is stored in place
			// of the action name.
			e.printStackTrace();
			return "";
		}
	}
}
