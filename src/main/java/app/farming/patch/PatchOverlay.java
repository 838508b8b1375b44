/*
 * Draws an outline and three stacked text labels over the current target patch and over the
 * current region's compost patch. onGameTick finds the nearest scene object for each patch of the
 * current region and caches it in tileObjects. render runs every frame and only draws patches
 * already in that cache, so a patch shows nothing until a game tick has found its object. The
 * label text comes from TEXT_FORMATS filled with the crop state name, the produce and the stage,
 * and each label uses the crop state's colour.
 */
package app.farming.patch;

import gg.normetro.farmer.SquireFarmer;
import gg.normetro.farmer.SquireFarmerConfig;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.Point;
import net.runelite.api.TileObject;
import net.runelite.api.events.GameTick;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.ui.overlay.Overlay;
import net.runelite.client.ui.overlay.OverlayLayer;
import net.runelite.client.ui.overlay.OverlayPosition;
import net.runelite.client.ui.overlay.OverlayUtil;
import net.runelite.client.ui.overlay.outline.ModelOutlineRenderer;

/**
 * An overlay that renders information to the screen based on the state of the patches.
 */
public class PatchOverlay extends Overlay {

    // format strings for the crop state, produce and stage labels, decoded at class load
    private static final String[] TEXT_FORMATS = {
            decrypt("", ""),
            decrypt("", ""),
            decryptXor("", "")
    };

    private final SquireFarmer farmer;
    private final SquireFarmerConfig config;
    private final FarmPatchManager farmManager;
    private final ModelOutlineRenderer outlineRenderer;
    private final Client client;

    /**
     * Written on game ticks and read while rendering; when a patch's object is not found on a
     * tick, its entry is removed and drawing stops for it.
     */
    private final Map<FarmingPatch, TileObject> tileObjects = new HashMap<>();

    /**
     * Region seen at the last game tick; only onGameTick reads it.
     */
    private FarmingRegion farm;

    @Inject
    public PatchOverlay(final SquireFarmer farmer,
                        final SquireFarmerConfig config,
                        final FarmPatchManager farmManager,
                        final ModelOutlineRenderer outlineRenderer,
                        final Client client) {
        super();
        // Drawn above the scene at positions computed each frame from the patch objects, not at a
        // fixed place on screen.
        setLayer(OverlayLayer.ABOVE_SCENE);
        setPosition(OverlayPosition.DYNAMIC);
        this.farmer = farmer;
        this.config = config;
        this.farmManager = farmManager;
        this.outlineRenderer = outlineRenderer;
        this.client = client;
    }

    /**
     * Any exception is printed and turned into an empty string, so a failing entry leaves an empty
     * format instead of stopping class loading.
     */
    private static String decrypt(final String data, final String key) {
        try {
            final SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Base64-decodes the data, then XORs each character with the key character at the same index
     * modulo the key length; with a three-character key, the fourth character reuses the first key
     * character.
     */
    private static String decryptXor(String data, final String key) {
        data = new String(Base64.getDecoder()
                .decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder result = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        for (final char c : data.toCharArray()) {
            result.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(result);
    }

    @Override
    public Dimension render(final Graphics2D graphics) {
        final FarmingRegion currentRegion = farmManager.getCurrentRegion();
        // Nothing is drawn outside a known region, and the null return claims no fixed overlay
        // size.
        if (currentRegion == null) {
            return null;
        }

        // Either patch may be null; drawPatch skips it.
        drawPatch(graphics, farmManager.getCurrentTarget());
        drawPatch(graphics, currentRegion.getCompostPatch());

        return null;
    }

    private void drawPatch(final Graphics2D graphics,
                           final FarmingPatch patch) {
        if (patch == null) {
            return;
        }

        final PatchState patchState = patch.getState();
        // A patch that onGameTick has not yet cached is skipped.
        if (!tileObjects.containsKey(patch)) {
            return;
        }

        final Point point = tileObjects.get(patch).getCanvasLocation();
        // Null when the object has no canvas position, and then nothing is drawn.
        if (point == null) {
            return;
        }
        outlineRenderer.drawOutline(tileObjects.get(patch),
                1,
                patchState.getCropState().getColor(),
                1);
        // The three labels sit 20 pixels right of the object's canvas point, at y offsets 20, 30
        // and 40, so they stack 10 pixels apart.
        final String cropState = String.format(TEXT_FORMATS[0], patchState.getCropState().name());
        OverlayUtil.renderTextLocation(graphics,
                point.offset(20, 20), cropState, patchState.getCropState().getColor());

        final String produce = String.format(TEXT_FORMATS[1], patchState.getProduce());
        OverlayUtil.renderTextLocation(graphics,
                point.offset(20, 30), produce, patchState.getCropState().getColor());

        final String stageText = String.format(TEXT_FORMATS[2], patchState.getStage());
        OverlayUtil.renderTextLocation(graphics,
                point.offset(20, 40), stageText, patchState.getCropState().getColor());
    }

    @Subscribe
    public void onGameTick(final GameTick gameTick) {
        farm = farmManager.getCurrentRegion();

        if (farm == null) {
            return;
        }

        for (final FarmingPatch patch : farm.getPatches()) {
            if (patch == null) {
                continue;
            }
            final TileObject patchObject = patch.findNearestObject(client);
            // A missing object clears the cache entry, so the overlay stops outlining a patch it
            // can no longer find.
            if (patchObject == null) {
                tileObjects.remove(patch);
            } else {
                tileObjects.put(patch, patchObject);
            }
        }
    }
}
