/*
 * Models one farming patch keyed by a varbit, reading its growth state from the live client
 * variable and finding its in-game object. A patch is built with name, varbit and type, then
 * attached to a region through setRegion; getRegionId and getLocationKey dereference that region,
 * so it must be set first. Text constants for name matching and object actions are decrypted once
 * into a static array at class load.
 */
package app.farming.patch;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.TileObject;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.game.Vars;

public class FarmingPatch {
    // Encrypted string constants, decoded once at class load
    private static final String[] STRINGS = loadStrings();

    private final String name;
    private final int varbit;
    private final PatchType patchType;
    private FarmingRegion region;
    /**
     * -1 marks a patch built by the three-argument constructor without an index.
     */
    private int index = -1;

    public FarmingPatch(String name, int varbit, PatchType patchType) {
        this.name = name;
        this.varbit = varbit;
        this.patchType = patchType;
    }

    public FarmingPatch(String name, int varbit, PatchType patchType, int index) {
        this(name, varbit, patchType);
        this.index = index;
    }

    public PatchState getState() {
        // The patch type maps the raw varbit value to a state, so each call reflects the current
        // client value.
        return patchType.stateForValue(Vars.getBit(varbit));
    }

    public int getVarbit() {
        return varbit;
    }

    public PatchType getPatchType() {
        return patchType;
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }

    public FarmingRegion getRegion() {
        return region;
    }

    public PatchLocation getRegionId() {
        return PatchLocation.fromRegionId(region.getRegionId());
    }

    public String getLocationKey() {
        // Region id 12083 with varbit 4771 gives "12083.4771"; a missing region throws
        // NullPointerException.
        return region.getRegionId() + "." + varbit;
    }

    @Override
    public String toString() {
        return "FarmingPatch(name=" + this.getName() + ", implementation=" + this.getPatchType() + ", region=" + this.getRegion() + ")";
    }

    public void setRegion(FarmingRegion region) {
        this.region = region;
    }

    /**
     * Null is rejected before comparing; otherwise the name must equal one of the constants at
     * positions 1 to 3.
     */
    public static final Predicate<String> nameFilter = name ->
            name != null
                    && (name.equals(STRINGS[1]) || name.equals(STRINGS[2]) || name.equals(STRINGS[3]));

    public TileObject findNearestObject(Client client) {
        // Compost bins match by type name; other patches need the action at position 0 and a
        // definition bound to this varbit, which separates patches sharing an object.
        if (patchType == PatchType.COMPOST || patchType == PatchType.GIANT_COMPOST) {
            return TileObjects.getNearest(patchType.getName());
        } else {
            return TileObjects.getNearest(object -> object.hasAction(action -> STRINGS[0].equals(action))
                    && client.getObjectDefinition(object.getId()).getVarbitId() == varbit);
        }
    }

    private static String[] loadStrings() {
        String[] strings = new String[4];
        strings[0] = decodeXor("", "");
        strings[1] = decodeBlowfish("", "");
        strings[2] = decodeDes("", "");
        strings[3] = decodeDes("", "fSisi");
        return strings;
    }

    /**
     * Base64-decodes to UTF-8 text, then XORs each character with the key character at the same
     * position, cycling the key.
     */
    private static String decodeXor(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder builder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        for (char c : encoded.toCharArray()) {
            builder.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(builder);
    }

    /**
     * The key text's digest becomes the Blowfish key; any failure is printed and yields an empty
     * string so class loading continues.
     */
    private static String decodeBlowfish(String encoded, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * DES needs an 8-byte key, so the digest is cut to its first 8 bytes.
     */
    private static String decodeDes(String encoded, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
