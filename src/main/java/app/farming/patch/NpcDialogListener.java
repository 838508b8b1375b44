/*
 * On each game tick, checks whether the open NPC dialog shows one of two stored lines with a model
 * head. If so, it maps the head's model id to exactly one farming patch in the regions around the
 * player and stores a per-profile config flag for that patch. The flag's config key comes from the
 * patch location key, and the group names come from entries in a text table. A static initializer
 * fills that table, then the two labels, then the logger.
 */
package app.farming.patch;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;
import javax.inject.Singleton;

import net.runelite.api.Client;
import net.runelite.api.events.GameTick;
import net.runelite.api.widgets.Widget;
import net.runelite.api.widgets.WidgetInfo;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.eventbus.Subscribe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class NpcDialogListener {
	/**
	 * Set from table entries 7 and 8 in the static block.
	 */
	private static final String LABEL;

	private static final String ALT_LABEL;

	// Decrypted texts, filled once when the class is loaded.
	private static String[] strings;

	private final Client client;

	private final ConfigManager configManager;

	private final AreaLocator areaLocator;

	private static final Logger logger;

	@Inject
	private NpcDialogListener(Client client, ConfigManager configManager, AreaLocator areaLocator) {
		this.client = client;
		this.configManager = configManager;
		this.areaLocator = areaLocator;
	}

	/**
	 * False removes the key rather than storing false; the read below treats a missing key as
	 * unset.
	 */
	public void setNpcProfileFlag(FarmingPatch patch, boolean flag) {
		if (!flag) {
			configManager.unsetRSProfileConfiguration(strings[3], buildProfileKey(patch));
		} else {
			configManager.setRSProfileConfiguration(strings[4], buildProfileKey(patch), flag);
		}
	}

	public boolean isProfileFlagSet(FarmingPatch patch) {
		// Boolean.TRUE.equals makes a missing or null value count as not set.
		return Boolean.TRUE.equals(this.configManager.getRSProfileConfiguration(strings[5], buildProfileKey(patch), Boolean.class));
	}

	@Subscribe
	public void onGameTick(GameTick gameTick) {
		Widget textWidget = this.client.getWidget(WidgetInfo.DIALOG_NPC_TEXT);

		// Bails out unless the dialog text equals entry 0 or entry 1 exactly.
		if (textWidget == null || (!strings[0].equals(textWidget.getText()) && !strings[1].equals(textWidget.getText()))) {
			return;
		}

		Widget nameWidget = this.client.getWidget(WidgetInfo.DIALOG_NPC_NAME);
		Widget headModel = this.client.getWidget(WidgetInfo.DIALOG_NPC_HEAD_MODEL);

		// Needs both widgets and a head widget of model type 2.
		if (nameWidget == null || headModel == null || headModel.getModelType() != 2) {
			return;
		}

		int modelId = headModel.getModelId();
		FarmingPatch patch = findPatchByModelId(modelId);

		if (patch == null) {
			return;
		}

		// Already flagged patches are skipped, so the write and the debug log happen once per
		// patch.
		if (isProfileFlagSet(patch)) {
			return;
		}

		logger.debug(strings[2], nameWidget.getText(), modelId);
		setNpcProfileFlag(patch, true);
	}

	/**
	 * Compares each patch index in every region at the player's location with the model id. A
	 * second match counts as ambiguous: if two overlapping regions each hold a patch with index
	 * 42, it logs both and returns null.
	 */
	private FarmingPatch findPatchByModelId(int modelId) {
		FarmingPatch result = null;
		for (FarmingRegion region : this.areaLocator.regionsAt(this.client.getLocalPlayer().getWorldLocation())) {
			for (FarmingPatch patch : region.getPatches()) {
				if (patch.getIndex() == modelId) {
					if (result != null) {
						logger.debug(strings[6], modelId, result, patch);
						return null;
					}
					result = patch;
				}
			}
		}
		return result;
	}

	private static String buildProfileKey(FarmingPatch patch) {
		// Concatenating with "" turns the location key into a String.
		return patch.getLocationKey() + "";
	}

	private static String decryptDes(String encryptedText, String key) {
		try {
			MessageDigest md = MessageDigest.getInstance("");
			SecretKeySpec spec = new SecretKeySpec(Arrays.copyOf(md.digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
			Cipher decoder = Cipher.getInstance("DES");
			decoder.init(Cipher.DECRYPT_MODE, spec);
			return new String(decoder.doFinal(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8))),
					StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	private static String decryptWithKey(String encryptedText, String key) {
		try {
			MessageDigest md = MessageDigest.getInstance("");
			SecretKeySpec spec = new SecretKeySpec(md.digest(key.getBytes(StandardCharsets.UTF_8)), "");

			Cipher decoder = Cipher.getInstance("");
			decoder.init(Cipher.DECRYPT_MODE, spec);

			return new String(decoder.doFinal(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8))),
					StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	static {
		// The table is filled first because LABEL and ALT_LABEL read entries 7 and 8; the logger
		// is created last.
		strings = new String[9];
		strings[0] = decryptWithKey("", "");
		strings[1] = decryptWithKey("", "");
		strings[2] = decryptWithKey("", "");
		strings[3] = decryptWithKey("", "");
		strings[4] = decryptDes("", "");
		strings[5] = decryptWithKey("", "");
		strings[6] = decryptWithKey("", "");
		strings[7] = decryptDes("", "");
		strings[8] = decryptWithKey("", "");

		LABEL = strings[7];
		ALT_LABEL = strings[8];

		logger = LoggerFactory.getLogger(NpcDialogListener.class);
	}
}
