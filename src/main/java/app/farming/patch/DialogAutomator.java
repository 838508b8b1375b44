/*
 * Automates one NPC interaction for compost items: it finds the nearest NPC whose name is stored
 * in the text table, uses matching inventory items on it, talks to it, and clicks amount options
 * on dialog widgets. A static initializer fills that table once when the class loads, using three
 * decoding helpers. All other methods read entries by fixed index, so the index a method uses must
 * match the text stored there. Widget group 125 holds the dialog root at child 0 and the secondary
 * amount buttons, and group 126 holds the primary ones.
 */
package app.farming.patch;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Singleton;

import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.widgets.Widget;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.widgets.Dialog;
import net.unethicalite.api.widgets.Widgets;

@Singleton
public class DialogAutomator {
	private static final int WIDGET_GROUP_ID = 125;

	// Decrypted texts, filled once when the class is loaded.
	private static String[] strings;

	public boolean isNpcPresent() {
		return findNearestNpc() != null;
	}

	/**
	 * Use each of the player's compost type items on the NPC.
	 *
	 * @return Whether or not any items were used on the NPC.
	 */
	public boolean useMatchingItems() {
		boolean used = false;

		// Each matching stack gets its own useOn call with a fresh NPC lookup, so two compost
		// stacks mean two uses; if no NPC is near, the items are skipped but the method still
		// returns true.
		for (Item item : Inventory.getAll()) {
			if (CompostTypes.compostIds.contains(item.getId())) {
				useItemOnNpc(item);
				used = true;
			}
		}

		return used;
	}

	public void useItemOnNpc(Item item) {
		NPC npc = findNearestNpc();

		if (npc == null) {
			return;
		}

		item.useOn(npc);
	}

	public void talkToNpc() {
		NPC npc = findNearestNpc();

		if (npc == null) {
			return;
		}

		npc.interact(strings[7]);
	}

	public boolean isDialogVisible() {
		return Widgets.isVisible(getDialogWidget());
	}

	/**
	 * Acts only while the item is in the inventory. An open amount prompt is filled directly
	 * instead of clicked. Later checks override earlier ones: amount 5 gives "5", a bottomless
	 * bucket then replaces that with entry 2, and Integer.MAX_VALUE overrides everything. A null
	 * amount throws when unboxed.
	 */
	public void interactAmountOption(CompostItem compostItem, Integer amount) {
		if (Inventory.contains(compostItem.getItemId())) {
			if (Dialog.isEnterInputOpen()) {
				Dialog.enterAmount(amount);
				return;
			}

			Widget widget = Widgets.get(126, compostItem.getWidgetChildId());

			if (widget == null) {
				return;
			}

			String option = strings[1];

			if (amount == 1 || amount == 5) {
				option = amount + "";
			}

			if (compostItem == CompostItem.BOTTOMLESS_BUCKET) {
				option = strings[2];
			}

			if (amount == Integer.MAX_VALUE) {
				option = strings[3];
			}

			widget.interact(option);
		}
	}

	/**
	 * Skips the inventory check. The bucket check comes last here, so a bottomless bucket with
	 * Integer.MAX_VALUE picks entry 6, not entry 5.
	 */
	public void interactAmountSecondary(CompostItem compostItem, Integer amount) {
		if (Dialog.isEnterInputOpen()) {
			Dialog.enterAmount(amount);
			return;
		}

		Widget widget = Widgets.get(WIDGET_GROUP_ID, compostItem.getAltWidgetChildId());

		if (widget == null) {
			return;
		}

		String option = strings[4];

		if (amount == 1 || amount == 5) {
			option = amount + "";
		}

		if (amount == Integer.MAX_VALUE) {
			option = strings[5];
		}

		if (compostItem == CompostItem.BOTTOMLESS_BUCKET) {
			option = strings[6];
		}

		widget.interact(option);
	}

	public Widget getDialogWidget() {
		return Widgets.get(WIDGET_GROUP_ID, 0);
	}

	public NPC findNearestNpc() {
		return NPCs.getNearest(strings[0]);
	}

	/**
	 * Hashes the key, uses the full digest as key bytes, then decrypts the Base64 text as UTF-8;
	 * any exception is printed and an empty string returned.
	 */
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

	// Base64-decodes the text, then XORs each char with the repeating key.
	private static String decryptXorBase64(String encryptedText, String key) {
		// The bytes are decoded to UTF-8 chars before XOR, so the key repeats per char: with a
		// 3-char key, char 4 uses key char 0.
		char[] data = (new String(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8)).toCharArray();
		StringBuilder decrypted = new StringBuilder();
		char[] chars = key.toCharArray();
		int e = 0;
		for (char b : data) {
			decrypted.append((char)(b ^ chars[e % chars.length]));
			e++;
		}
		return String.valueOf(decrypted);
	}

	private static String decryptDes(String encryptedText, String key) {
		try {
			MessageDigest md = MessageDigest.getInstance("");
			// Only the first 8 digest bytes are kept, the key length DES takes.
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

	static {
		// Runs once at class load, before any method reads the table.
		strings = new String[8];
		strings[0] = decryptWithKey("", "");
		strings[1] = decryptXorBase64("", "");
		strings[2] = decryptDes("", "");
		strings[3] = decryptXorBase64("", "");
		strings[4] = decryptDes("", "");
		strings[5] = decryptWithKey("", "");
		strings[6] = decryptXorBase64("", "");
		strings[7] = decryptWithKey("", "");
	}
}
