/*
 * Holds the stored farming patch states for one location, read from RuneLite's ConfigManager, and
 * answers per-patch questions about them. load reads each slot under a key built from the
 * lowercased location name, then passes them to the constructor. getStateFor, isActiveFor and
 * hasStateFor map a FarmingPatch to the field for its patch type. Allotment patches pick the
 * primary or secondary slot by a substring test on the patch name.
 */
package app.farming.patch;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.EqualsAndHashCode;
import net.runelite.client.config.ConfigManager;

/**
 * Lombok builds equals and hashCode from all nine fields, so two states loaded from the same
 * config values compare equal.
 */
@EqualsAndHashCode
public final class FarmingState
{
	private final boolean active;
	private final HerbState herb;
	private final AllotmentState allotment;
	private final AllotmentState secondaryAllotment;
	private final FlowerState flower;
	private final BushState bush;
	private final GrapesState grapes;
	private final SeaweedState seaweed;
	/**
	 * Boxed, so a missing config entry stays null; isFlagged treats null as false.
	 */
	private final Boolean flag;

	public FarmingState(boolean active, HerbState herb, AllotmentState allotment, AllotmentState secondaryAllotment, FlowerState flower, BushState bush, GrapesState grapes, SeaweedState seaweed, Boolean flag)
	{
		this.active = active;
		this.herb = herb;
		this.allotment = allotment;
		this.secondaryAllotment = secondaryAllotment;
		this.flower = flower;
		this.bush = bush;
		this.grapes = grapes;
		this.seaweed = seaweed;
		this.flag = flag;
	}
	
	/**
	 * Returns null when the type has no slot, the slot is unset, or an allotment patch has no
	 * name.
	 */
	public ItemGroup getStateFor(FarmingPatch patch)
	{
		return stateOf(resolveSlot(patch));
	}

	public boolean isFlagged()
	{
		return flag != null && flag;
	}

	public boolean isActiveFor(FarmingPatch patch)
	{
		final PatchSource slot = resolveSlot(patch);
		// All three must hold, so an inactive location reports false even when its slot holds an
		// action.
		return active && slot != null && slot.getAction() != null;
	}

	// True when a state is stored for the patch's type.
	public boolean hasStateFor(FarmingPatch patch)
	{
		// Allotments need the name to choose between two slots; every other type maps to a single
		// field.
		PatchType type = patch.getPatchType();
		if (type == PatchType.ALLOTMENT)
		{
			if (patch.getName() == null)
			{
				return false;
			}
			// This is the same name test resolveSlot uses, so both methods pick the same allotment
			// slot for a patch.
			if (patch.getName().contains(decryptAes("", "")))
			{
				return allotment != null;
			}
			return secondaryAllotment != null;
		}
		// A type not listed here, or listed with a null field, gives false.
		return (type == PatchType.HERB && herb != null) || (type == PatchType.FLOWER && flower != null)
			|| (type == PatchType.BUSH && bush != null) || (type == PatchType.GRAPES && grapes != null) || (type == PatchType.SEAWEED && seaweed != null);
	}

	private ItemGroup stateOf(PatchSource source)
	{
		return source == null ? null : source.getAction();
	}

	private PatchSource resolveSlot(FarmingPatch patch)
	{
		// The default branch sends types with no stored field to null, the same result as an unset
		// slot.
		return switch (patch.getPatchType())
		{
			case HERB -> herb;
			case FLOWER -> flower;
			case BUSH -> bush;
			case GRAPES -> grapes;
			case SEAWEED -> seaweed;
			case ALLOTMENT ->
			{
				if (patch.getName() == null) {
					yield null;
				}
				// The patch name decides between the primary and the secondary allotment
				boolean isPrimary = patch.getName().contains(decryptAes("", ""));
				if (isPrimary) {
					yield allotment;
				}
				else {
					yield secondaryAllotment;
				}
			}
			default -> null;
		};
	}

	@Override
	public String toString()
	{
		// Fields are joined with no separators, and null fields print as "null".
		return "" + active +
			"" + herb +
			"" + allotment +
			"" + secondaryAllotment +
			"" + flower +
			"" + bush +
			"" + grapes +
			"" + seaweed +
		"" + flag +
			"";
	}

	private static <T> T getConfig(ConfigManager configManager, String locationName, String key, Class<T> classType)
	{
		// The group is fixed and the key is the location name followed by the given key, so each
		// location keeps its own entries.
		return configManager.getConfiguration(decryptDes("", ""), locationName + "" + key, classType);
	}

	public static FarmingState load(ConfigManager configManager, PatchLocation location) {
		String locationName = location.toString().toLowerCase();
		// Boolean.TRUE.equals turns a missing entry into false instead of unboxing a null.
		boolean active = Boolean.TRUE.equals(getConfig(configManager, locationName, decodeXor("", "") , boolean.class));
		HerbState herbState = getConfig(configManager, locationName, decodeXor("", ""), HerbState.class);
		FlowerState flowerState = getConfig(configManager, locationName, decryptDes("", ""), FlowerState.class);
		AllotmentState allotment = getConfig(configManager, locationName, decryptDes("", ""), AllotmentState.class);
		AllotmentState secondaryAllotment = getConfig(configManager, locationName, decodeXor("", ""), AllotmentState.class);
		BushState bush = getConfig(configManager, locationName, decodeXor("", ""), BushState.class);
		SeaweedState seaweed = getConfig(configManager, locationName, decryptDes("", ""), SeaweedState.class);
		GrapesState grapes = getConfig(configManager, locationName, decryptDes("", ""), GrapesState.class);
		Boolean flag = getConfig(configManager, locationName, decryptAes("", ""), Boolean.class);
		// Each slot is read on its own, so any missing entry leaves just that field null.
		return new FarmingState(active, herbState, allotment, secondaryAllotment, flowerState, bush, grapes, seaweed, flag);
	}

	private static String decodeXor(String encoded, String key)
	{
		// After Base64 decoding, each character is XORed with the key character at index i modulo
		// the key length, so the key repeats; with a 3-character key, index 4 uses key character
		// 1.
		encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder decoded = new StringBuilder();
		char[] keyChars = key.toCharArray();
		for (int i = 0, j = 0, len = encoded.length(); i < len; i++, j++)
		{
			decoded.append((char) (encoded.charAt(i) ^ keyChars[j % keyChars.length]));
		}
		return String.valueOf(decoded);
	}

	private static String decryptAes(String encryptedData, String password) {
		try {
			MessageDigest sha = MessageDigest.getInstance("");
			// The digest of the password becomes the raw key bytes.
			byte[] hash = sha.digest(password.getBytes(StandardCharsets.UTF_8));
			SecretKeySpec secretKeySpec = new SecretKeySpec(hash, "");
			Cipher cipher = Cipher.getInstance("");
			cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
			byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(encryptedData.getBytes(StandardCharsets.UTF_8)));
			return new String(decryptedBytes, StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	private static String decryptDes(String encryptedData, String password) {
		try {
			MessageDigest sha = MessageDigest.getInstance("");
			byte[] hash = sha.digest(password.getBytes(StandardCharsets.UTF_8));
			// A DES key is 8 bytes, so only the first 8 bytes of the digest are kept.
			byte[] keyBytes = Arrays.copyOf(hash, 8);
			SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
			byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(encryptedData.getBytes(StandardCharsets.UTF_8)));
			return new String(decryptedBytes, StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Returns the raw boxed value, which can be null, unlike isFlagged.
	 */
	public Boolean getFlag() {
		return this.flag;
	}

	public GrapesState getGrapes() {
		return this.grapes;
	}

	public SeaweedState getSeaweed() {
		return this.seaweed;
	}

	public boolean isActive() {
		return this.active;
	}

	public HerbState getHerb() {
		return this.herb;
	}

	public AllotmentState getAllotment() {
		return this.allotment;
	}

	public AllotmentState getSecondaryAllotment() {
		return this.secondaryAllotment;
	}

	public FlowerState getFlower() {
		return this.flower;
	}

	public BushState getBush() {
		return this.bush;
	}
}
