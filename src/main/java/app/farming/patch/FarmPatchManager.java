/*
 * Keeps per-patch farming records in the RuneLite profile config and turns them into growth
 * predictions, target choices and supply lists for a farming run. refreshPatches reads each nearby
 * patch's varbit and stores it with an epoch-second timestamp under the patch key. From observed
 * stage changes it also learns a cycle length and minute offset, which buildPlan and
 * computeNextCycle read back to estimate when each patch finishes. getCurrentRegion,
 * getCurrentTarget and the tool and seed methods combine those predictions with per-location
 * FarmingState rules, which reloadPatches fills on register, unregister and config changes.
 * Summaries per item group live in two enum maps that refreshCompletionTimes rewrites.
 */
package app.farming.patch;

import gg.normetro.farmer.SquireFarmer;
import gg.normetro.farmer.SquireFarmerConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;
import javax.inject.Singleton;

import net.runelite.api.ChatMessageType;
import net.runelite.api.Client;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.WidgetNode;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.ChatMessage;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.events.ConfigChanged;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Reachable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// Tracks farming patch states, their predicted completion times and the supplies they need
@Singleton
public class FarmPatchManager {
    private static final Logger logger = LoggerFactory.getLogger(FarmPatchManager.class);
    /**
     * Filled once by initStrings from the static initializer; config group and key names, log
     * formats and match text are read from this array by index.
     */
    private static String[] strings;
    /**
     * These four patterns are compiled from entries 44 to 47 of strings and are read only by
     * isRecognizedText.
     */
    private static final Pattern TEXT_PATTERN;
    private static final Pattern TEXT_FRAGMENT_PATTERN;
    private static final Pattern ALT_TEXT_PATTERN;
    private static final Pattern EXTRA_TEXT_PATTERN;

    /**
     * Source of every FarmingRegion used here: regionsAt for nearby regions, regionByLocation for
     * each PatchLocation, and patchesByItem for the groups summarized in refreshCompletionTimes.
     */
    private final AreaLocator patchRegistry;
    private final NpcDialogListener dialogListener;
    /**
     * refreshPatches calls apply with a null result for dead or harvestable patches, onChatMessage
     * calls it with a parsed compost type, and hasPendingChat reads it through getPending.
     */
    private final ChatParser chatParser;
    /**
     * Rules per location, rebuilt from config by reloadPatches; lookups return null until
     * register, unregister or a matching config change has run it.
     */
    private final Map<PatchLocation, FarmingState> patchStates = new HashMap<>();
    /**
     * Region returned by getCurrentRegionCached and kept until isPatchInRange reports true for it;
     * canReachNearbyNpc also reads it.
     */
    private FarmingRegion cachedRegion;
    /**
     * Epoch-second finish time per item group, written by refreshCompletionTimes: -1 for unknown
     * or empty groups, 0 for completed ones, and the latest estimate otherwise.
     */
    private final Map<ItemId, Long> completionTimes;
    /**
     * Set when the nearby region collection differs from the previous call; while it is set,
     * stage-change learning in refreshPatches is skipped, and the flag is cleared at the end of
     * that call.
     */
    private boolean collectionChanged;
    /**
     * Nearby regions from the previous refreshPatches call; reset sets it to null so the next call
     * counts as a change.
     */
    private Collection<FarmingRegion> lastPatches;
    /**
     * Patch chosen by findNextTarget; getCurrentTarget replaces it when the player leaves its
     * region or needsWeeding turns true, and register and unregister clear it.
     */
    private FarmingPatch cachedTarget;
    private final SquireFarmer squireFarmer;
    private final ConfigManager configManager;
    private final SquireFarmerConfig farmerConfig;
    /**
     * Status per item group, written together with completionTimes by refreshCompletionTimes.
     */
    private final Map<ItemId, PatchStatus> statusBySlot = new EnumMap<>(ItemId.class);
    private final Client client;

    static {
        // initStrings must run first, because the four patterns are compiled from entries that it
        // fills.
        initStrings();
        TEXT_PATTERN = Pattern.compile(strings[44]);
        TEXT_FRAGMENT_PATTERN = Pattern.compile(strings[45]);
        ALT_TEXT_PATTERN = Pattern.compile(strings[46]);
        EXTRA_TEXT_PATTERN = Pattern.compile(strings[47]);
    }

    private static void initStrings() {
        // 48 slots, covering indices 0 to 47 as read across the class.
        strings = new String[48];
        strings[0] = decodeXor("", "");
        strings[1] = decodeDes("", "");
        strings[2] = decodeDes("", "");
        strings[3] = decodeXor("", "");
        strings[4] = decodeXor("", "");
        strings[5] = decodeXor("", "");
        strings[6] = decodeXor("", "");
        strings[7] = decodeCipher("", "");
        strings[8] = decodeCipher("", "");
        strings[9] = decodeCipher("", "");
        strings[10] = decodeXor("", "");
        strings[11] = decodeXor("", "");
        strings[12] = decodeDes("", "");
        strings[13] = decodeXor("", "");
        strings[14] = decodeCipher("", "");
        strings[15] = decodeCipher("", "");
        strings[16] = decodeCipher("", "");
        strings[17] = decodeCipher("", "");
        strings[18] = decodeCipher("", "");
        strings[19] = decodeCipher("", "");
        strings[20] = decodeDes("", "");
        strings[21] = decodeDes("", "");
        strings[22] = decodeXor("", "");
        strings[23] = decodeCipher("", "");
        strings[24] = decodeCipher("", "");
        strings[25] = decodeXor("", "");
        strings[26] = decodeCipher("", "");
        strings[27] = decodeCipher("", "");
        strings[28] = decodeDes("", "");
        strings[29] = decodeCipher("", "");
        strings[30] = decodeXor("", "");
        strings[31] = decodeCipher("", "");
        strings[32] = decodeCipher("", "");
        strings[33] = decodeDes("", "");
        strings[34] = decodeCipher("", "");
        strings[35] = decodeXor("", "");
        strings[36] = decodeCipher("", "");
        strings[37] = decodeDes("", "");
        strings[38] = decodeDes("", "");
        strings[39] = decodeCipher("", "");
        strings[40] = decodeCipher("", "");
        strings[41] = decodeXor("", "");
        strings[42] = decodeXor("", "");
        strings[43] = decodeCipher("", "");
        strings[44] = decodeCipher("", "");
        strings[45] = decodeCipher("", "");
        strings[46] = decodeCipher("", "");
        strings[47] = decodeDes("", "");
    }

    /**
     * Hashes the key text with a named digest to form the secret key, Base64-decodes the input and
     * decrypts it. Any exception prints its stack trace and returns an empty result instead of
     * propagating.
     */
    private static String decodeCipher(String encoded, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Base64-decodes the input into UTF-8 text, then XORs each character with the key characters
     * in turn, wrapping back to the start of the key; a key of three characters is used at
     * positions 0, 1, 2, 0, 1 and so on. Unlike the two cipher helpers, it has no exception
     * handling.
     */
    private static String decodeXor(String encoded, String key) {
        encoded = new String(Base64.getDecoder()
                .decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder decoded = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        for (char c : encoded.toCharArray()) {
            decoded.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(decoded);
    }

    /**
     * Same flow as decodeCipher, but fixed to DES and with the digest cut to its first 8 bytes,
     * the length a DES key takes.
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

    /**
     * Compares each nearby patch's live varbit with its stored record, rewrites any record that
     * changed or is older than five minutes, and learns cycle timing from stage changes when
     * reason is above 1. Returns true when any config entry was written, after first refreshing
     * the completion summaries.
     */
    public boolean refreshPatches(WorldPoint worldPoint, int reason) {
        boolean forcedRefresh = false;

        // Skip refresh while a modal interface is open
        for (WidgetNode widgetNode : client.getComponentTable()) {
            // Returns false at the first component-table node whose modal mode is anything other
            // than 1, before any config is read or written.
            if (widgetNode.getModalMode() != 1) {
                return false;
            }
        }

        // Mirror the tracked varbit into the profile config when it changed
        String contractName = Integer.toString(client.getVarbitValue(5557));
        // Compares the varbit 5557 value, as text, with the stored copy; a difference writes the
        // new value and forces the completion refresh even if no patch record changes.
        if (!contractName.equals(configManager.getRSProfileConfiguration(strings[2], strings[3]))) {
            configManager.setRSProfileConfiguration(strings[4], strings[5], contractName);
            forcedRefresh = true;
        }

        // Refresh nearby farming regions and their patch entries
        Collection<FarmingRegion> nearbyRegions = patchRegistry.regionsAt(worldPoint);
        // Collection equality against the previous call's regions; the first call, or any call
        // after reset, compares against null and so marks a change.
        if (!nearbyRegions.equals(lastPatches)) {
            collectionChanged = true;
            logger.debug(strings[6], nearbyRegions, client.getTickCount());
        }

        for (FarmingRegion region : nearbyRegions) {
            // Taken once per region, so every record written for that region shares one timestamp.
            long now = Instant.now().getEpochSecond();

            for (FarmingPatch patch : region.getPatches()) {
                int varbit = patch.getVarbit();
                String patchKey = patch.getLocationKey();
                // Current varbit value of the patch
                String currentRecord = Integer.toString(client.getVarbitValue(varbit));
                // Stored record from the config, holding a varbit value and a timestamp
                String storedRecord = configManager.getRSProfileConfiguration(strings[7], patchKey);

                // A varbit value unknown to this patch type yields null, and the patch is skipped
                // without touching its stored record.
                PatchState patchState = patch.getPatchType().stateForValue(client.getVarbitValue(varbit));
                if (patchState == null) {
                    continue;
                }

                if (storedRecord != null) {
                    // A record holds the varbit value and the epoch second it was stored, joined
                    // by a separator. Anything that does not split into exactly two parts skips
                    // the checks and is overwritten below.
                    String[] elements = storedRecord.split(strings[8]);
                    if (elements.length == 2) {
                        if (elements[0].equals(currentRecord)) {
                            long previousUpdate = 0L;

                            try {
                                // A malformed timestamp leaves 0, which fails the freshness test
                                // below, so the record gets rewritten.
                                previousUpdate = Long.parseLong(elements[1]);
                            } catch (NumberFormatException ignored) {
                                // Keep the default fallback when the stored timestamp is malformed
                            }

                            // Skip if the same value was stored less than five minutes ago
                            if (previousUpdate + 300L > now && now + 30L > previousUpdate) {
                                continue;
                            }

                            // If the player has just performed an action in a patch, check the new status
                        } else if (!collectionChanged && reason > 1) {
                            PatchState cachedState = patch.getPatchType().stateForValue(Integer.parseInt(elements[0]));
                            if (cachedState == null) {
                                continue;
                            }

                            // The stored state's value serves as the cycle length in minutes for
                            // the offset math below.
                            int completionTime = cachedState.getStateValue();

                            // Only transitions that isBetterCrop accepts (next stage, disease,
                            // harvestable, death) are used to pin down a cycle boundary.
                            if (isBetterCrop(cachedState, patchState)) {
                                Integer prevMinutes = configManager.getRSProfileConfiguration(strings[9],
                                        strings[10], int.class);
                                Integer prevOffset = configManager.getRSProfileConfiguration(strings[11],
                                        strings[12], int.class);
                                // Minutes between now and the end of the current growth cycle
                                int offset = (int) Math.abs(Instant.now().getEpochSecond() / 60L % completionTime - completionTime);

                                logger.debug(strings[13], offset, completionTime);
                                // A previous nonzero offset that disagrees with the new one after
                                // reduction by this cycle length is only logged, with the player's
                                // location; the new values may still be stored below.
                                if (prevOffset != null && prevOffset != 0 &&
                                        offset != prevOffset % completionTime) {
                                    WorldPoint playerLocation = client.getLocalPlayer().getWorldLocation();
                                    logger.error(strings[14], offset, prevOffset,
                                            prevOffset % completionTime, playerLocation);
                                }

                                // The cycle length and offset are stored only when none is stored
                                // yet or the new cycle is at least as long, so here a longer
                                // learned cycle is not replaced by a shorter one.
                                if (prevMinutes == null || completionTime >= prevMinutes) {
                                    logger.debug(strings[15], completionTime);
                                    configManager.setRSProfileConfiguration(strings[16], strings[17],
                                            completionTime);
                                    configManager.setRSProfileConfiguration(strings[18], strings[19], offset);
                                }
                            }

                        } else {
                            logger.debug(strings[20], collectionChanged, reason);
                        }
                    }
                }

                // Dead or harvestable patches have a null compost result passed to the chat parser
                // and their NPC profile flag cleared.
                if (patchState.getCropState() == CropState.DEAD || patchState.getCropState() == CropState.HARVESTABLE) {
                    chatParser.apply(patch, null);
                    dialogListener.setNpcProfileFlag(patch, false);
                }

                // Replace any previous entry with the current value and timestamp
                String newTimestamp = currentRecord + "" + now;
                // Overwrites the patch's record with the live value and the current second. This
                // is reached for each known state not skipped by the freshness test, so
                // forcedRefresh ends true whenever any patch was written.
                configManager.setRSProfileConfiguration(strings[21], patchKey, newTimestamp);
                forcedRefresh = true;
            }
        }

        // Cleared after the loop, so a region change suppresses learning for exactly one call.
        collectionChanged = false;
        lastPatches = nearbyRegions;

        if (forcedRefresh) {
            refreshCompletionTimes();
        }

        return forcedRefresh;
    }

    /**
     * Predicts with the active RuneScape profile key; returns null whenever buildPlan does.
     */
    public PatchPrediction planFor(FarmingPatch patch) {
        return buildPlan(patch, configManager.getRSProfileKey());
    }

    /**
     * Returns false only for an untracked patch type that has a rule state and an active rule, is
     * not a non-weed bush at stage 0, and is not growing grapes or growing with a pending chat
     * result. Every other case returns true, including a region without rules. getCurrentRegion
     * and findNextTarget treat true as a reason to pass the patch by.
     */
    private boolean needsWeeding(FarmingPatch patch) {
        FarmingState patchRules = getPatchLocationRules(patch.getRegion());
        if (patchRules == null) {
            return true;
        } else {
            PatchState currentState = patch.getState();

            if (!patch.getPatchType().isTracked()
                    && patchRules.hasStateFor(patch)
                    && patchRules.isActiveFor(patch)) {

                // A bush at stage 0 holding something other than weeds returns true.
                if (patch.getPatchType() == PatchType.BUSH && currentState.getStage() == 0 &&
                        currentState.getProduce() != Produce.WEEDS) {
                    return true;
                }

                // Growing grapes, or growing produce with a pending chat result, returns true;
                // weeds never take this branch.
                if (currentState.getCropState() == CropState.GROWING &&
                        (currentState.getProduce() == Produce.GRAPE || hasPendingChat(patch))
                        && currentState.getProduce() != Produce.WEEDS) {
                    return true;
                } else {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Keeps the cached target's region while that target still qualifies and the player stands in
     * it. Otherwise it scans active locations in enum order and returns the first region holding a
     * gated patch with a configured seed whose prediction is missing or already due, or null if
     * none is found.
     */
    public FarmingRegion getCurrentRegion() {
        long now = Instant.now().getEpochSecond();

        if (cachedTarget != null && !needsWeeding(cachedTarget) && cachedTarget.getRegion().isPlayerInRegion(client)) {
            return cachedTarget.getRegion();
        } else {
            for (PatchLocation location : PatchLocation.values()) {
                if (isPatchActive(location)) {
                    FarmingState patchRules = getPatchRules(location);
                    FarmingRegion region = patchRegistry.regionByLocation().get(location);

                    for (FarmingPatch patch : region.getPatches()) {
                        if (!isSeedAvailable(patch)) {
                            continue;
                        } else if (patch.getPatchType().isGated()) {
                            // Passes over a patch that has no rule state and is an untracked weed
                            // patch at stage 0.
                            if (patchRules.getStateFor(patch) == null && isPatchRequirementMet(patch)) {
                                continue;
                            } else {
                                PatchPrediction prediction = planFor(patch);
                                // No stored record, or an estimate at or before now, means the
                                // patch can be worked.
                                if (prediction == null || prediction.getDoneEstimate() <= now) {
                                    return region;
                                }
                            }
                        }
                    }
                }
            }

            return null;
        }
    }

    public FarmingState getPatchLocationRules(FarmingRegion region) {
        return patchStates.get(PatchLocation.fromRegionId(region.getRegionId()));
    }

    private CompostItem pickCompostTool() {
        // The bottomless setting takes priority over any configured compost type; super and ultra
        // compost map to their items, and every other type falls back to plain compost.
        if (farmerConfig.bottomless()) {
            return CompostItem.BOTTOMLESS_BUCKET;
        } else {
            switch (farmerConfig.compostType()) {
                case SUPER_COMPOST:
                    return CompostItem.SUPER_COMPOST;
                case ULTRA_COMPOST:
                    return CompostItem.ULTRA_COMPOST;
                default:
                    return CompostItem.COMPOST;
            }
        }
    }

    // Returns the end of the given number of growth cycles after the cycle containing the given time,
    // with cycle boundaries shifted by the stored offset
    public long computeNextCycle(int totalDuration, int cycles, long now, String profile) {
        // Both values are read from the given profile, not the current one, so buildPlan can
        // predict for any stored profile.
        Integer minutes = configManager.getConfiguration(strings[31], profile, strings[32], int.class);
        Integer offset = configManager.getConfiguration(strings[33], profile, strings[34], int.class);
        long offsetSeconds = 0L;
        // The offset applies only when both values exist and the stored cycle is at least this
        // duration or at least 40 minutes; otherwise cycles start on plain multiples of the
        // duration.
        if (minutes != null && offset != null && (minutes >= totalDuration || minutes >= 40)) {
            // Convert remainder of the stored offset to seconds
            offsetSeconds = offset % totalDuration * 60L;
        }

        long skewedNow = now + offsetSeconds;
        // Shifts time forward by the offset, floors it to a multiple of the cycle length, adds
        // whole cycles and shifts back. With duration 20, an offset of 300 s and now = 1000, the
        // skewed value 1300 floors to 1200, so cycles 0 gives 900 and cycles 1 gives 2100.
        // buildPlan calls this only with a duration above 0.
        return skewedNow - skewedNow % (totalDuration * 60L) + (long) cycles * totalDuration * 60L - offsetSeconds;
    }

    public long computeNextCycle(int totalDuration, int cycles) {
        // Uses the current second and the active profile key.
        return computeNextCycle(totalDuration, cycles, Instant.now().getEpochSecond(), configManager.getRSProfileKey());
    }

    public void unregister(EventBus bus) {
        // Detaches both listeners, forgets the target and reloads the rules, mirroring register.
        bus.unregister(chatParser);
        bus.unregister(dialogListener);

        cachedTarget = null;
        reloadPatches();
    }

    public FarmingState getPatchRules(PatchLocation location) {
        return patchStates.get(location);
    }

    public Map<CompostItem, Integer> getMissingTools() {
        // Starts from the requiredTools counts and subtracts matching quantities held in the
        // inventory and equipment. Only positive remainders are returned: 3 compost required with
        // 1 held gives 2, and a held rake gives 0 and is dropped.
        Map<CompostItem, Integer> toolCount = new HashMap<>(requiredTools());
        List<Item> combinedItems = new ArrayList<>();
        combinedItems.addAll(Inventory.getAll());
        combinedItems.addAll(Equipment.getAll());

        // Cross reference available farming tools with required supplies count
        for (Item item : combinedItems) {
            // Empty slots come through as null entries and are skipped.
            if (item == null) {
                continue;
            }
            CompostItem type = CompostItem.fromItem(item);
            if (type == null) {
                continue;
            }
            // Supplies that are not required are ignored, so extra items never show up as negative
            // entries.
            if (toolCount.containsKey(type)) {
                toolCount.put(type, toolCount.get(type) - item.getQuantity());
            }
        }

        Map<CompostItem, Integer> missingTools = new HashMap<>();
        for (Map.Entry<CompostItem, Integer> entry : toolCount.entrySet()) {
            if (entry.getValue() > 0) {
                missingTools.put(entry.getKey(), entry.getValue());
            }
        }

        return missingTools;
    }

    private boolean isSeedAvailable(FarmingPatch patch) {
        // Grapes always qualify. Other patches need a non-null rule entry, and DEFAULT must
        // resolve through the configured default to something other than DEFAULT. This checks
        // configuration only; findSeedItem checks the inventory.
        if (patch.getPatchType() == PatchType.GRAPES) {
            return true;
        } else {
            FarmingState patchRules = getPatchLocationRules(patch.getRegion());
            ItemGroup seed = patchRules.getStateFor(patch);

            if (seed == null) {
                return false;
            } else {
                if (seed == ItemGroup.DEFAULT) {
                    seed = defaultSeedFor(patch.getPatchType());
                }

                return seed != ItemGroup.DEFAULT && seed != null;
            }
        }
    }

    /**
     * Decides whether a change from the cached state to the current one is a genuine growth tick
     * that can anchor cycle timing for refreshPatches.
     */
    private boolean isBetterCrop(PatchState cached, PatchState current) {
        int completionTime = cached.getStateValue();
        CropState cachedState = cached.getCropState();
        CropState currentState = current.getCropState();
        Produce previousProduce = cached.getProduce();

        // Weeds on either side, a change of produce or a non-positive cycle length all rule out
        // learning.
        if (previousProduce == Produce.WEEDS ||
                current.getProduce() == Produce.WEEDS ||
                current.getProduce() != previousProduce ||
                completionTime <= 0) {
            return false;
        } else if (cachedState == CropState.GROWING) {
            // Growing to growing must advance exactly one stage, so stage 2 to 3 qualifies while 2
            // to 4 does not; growing to diseased qualifies at any stage.
            if (currentState == CropState.GROWING && current.getStage() - cached.getStage() == 1 ||
                    currentState == CropState.DISEASED) {
                logger.debug(strings[22]);
                return true;
            } else if (currentState == CropState.HARVESTABLE && !previousProduce.getPatchType().isActive()) {
                logger.debug(strings[23]);
                return true;
            }
        }

        // Diseased to dead also qualifies, whatever the stages.
        if (cachedState == CropState.DISEASED && currentState == CropState.DEAD) {
            logger.debug(strings[24]);
            return true;
        } else {
            return false;
        }
    }

    private void refreshCompletionTimes() {
        // For each item group, predicts every patch in it and reduces the results to one status
        // and one finish time, stored in statusBySlot and completionTimes.
        for (Map.Entry<ItemId, Set<FarmingPatch>> entry : patchRegistry.patchesByItem().entrySet()) {
            long maxEstimate = 0L;
            // Both flags start true and stay true until a usable prediction is found, so a group
            // with no records reports UNKNOWN.
            boolean hasUnknown = true;
            boolean hasEmpty = true;

            for (FarmingPatch patch : entry.getValue()) {
                PatchPrediction prediction = planFor(patch);
                if (prediction == null) {
                    continue;
                }

                // Predictions without a produce index are ignored
                if (prediction.getProduce().getItemId() < 0) {
                    continue;
                }

                hasUnknown = false;
                // Weeds and scarecrows mark the patch as known but empty; any other produce
                // contributes its finish time to the maximum.
                if (prediction.getProduce() != Produce.WEEDS && prediction.getProduce() != Produce.SCARECROW) {
                    hasEmpty = false;
                    maxEstimate = Math.max(maxEstimate, prediction.getDoneEstimate());
                }
            }

            PatchStatus status;
            long completionTime;
            // Checked in priority order: UNKNOWN, then EMPTY, then COMPLETED once the latest
            // finish has passed, else IN_PROGRESS with that latest finish. Estimates of 1200 and
            // 2400 at now = 2000 give IN_PROGRESS until 2400.
            if (hasUnknown) {
                status = PatchStatus.UNKNOWN;
                completionTime = -1L;
            } else if (hasEmpty) {
                status = PatchStatus.EMPTY;
                completionTime = -1L;
            } else if (maxEstimate <= Instant.now().getEpochSecond()) {
                status = PatchStatus.COMPLETED;
                completionTime = 0L;
            } else {
                status = PatchStatus.IN_PROGRESS;
                completionTime = maxEstimate;
            }

            statusBySlot.put(entry.getKey(), status);
            completionTimes.put(entry.getKey(), completionTime);
        }

    }

    public PatchStatus getStatus(ItemId itemId) {
        // Groups that were never summarized report UNKNOWN instead of null.
        PatchStatus status = statusBySlot.get(itemId);
        if (status == null) {
            return PatchStatus.UNKNOWN;
        } else {
            return status;
        }
    }

    public FarmingRegion getCurrentRegionCached() {
        // Recomputes when nothing is cached or when isPatchInRange returns true for the cached
        // region, which happens when its location is unknown or no configured patch there is left
        // to work. While the player is far from the location, the cache is kept.
        if (cachedRegion == null || isPatchInRange(cachedRegion)) {
            cachedRegion = getCurrentRegion();
        }

        return cachedRegion;
    }

    public boolean isHerbRun() {
        return squireFarmer.getCurrentPhase() == FarmPatchType.HERBS;
    }

    public FarmingPatch getCurrentTarget() {
        // Picks a new target when none is cached, when the player has left the target's region, or
        // when needsWeeding now returns true for it.
        if (cachedTarget == null || !cachedTarget.getRegion().isPlayerInRegion(client) || needsWeeding(cachedTarget)) {
            cachedTarget = findNextTarget();
        }

        return cachedTarget;
    }

    /**
     * Turns the patch's stored record under the given profile into a prediction of produce, crop
     * state, finish time, current stage and stage count. Returns null when there is no record, the
     * timestamp is not positive, or the value maps to no state.
     */
    @Nullable
    public PatchPrediction buildPlan(FarmingPatch patch, String profile) {
        long now = Instant.now().getEpochSecond();
        // The weeds setting counts as on when its stored text equals the ordinal of Toggle.ON.
        boolean treatWeedsAsDone = Integer.toString(Toggle.ON.ordinal())
                .equals(configManager.getConfiguration(strings[25], profile, strings[26]));
        boolean fastGrowth = Boolean.TRUE.equals(configManager.getConfiguration(strings[27], profile,
                strings[28], Boolean.class));
        String patchKey = patch.getLocationKey();
        String storedRecord = configManager.getConfiguration(strings[29], profile, patchKey);
        if (storedRecord == null) {
            return null;
        }

        long updated = 0L;
        int value = 0;
        // A malformed record leaves value and updated at 0, and the check below then returns null.
        String[] elements = storedRecord.split(strings[30]);
        if (elements.length == 2) {
            try {
                value = Integer.parseInt(elements[0]);
                updated = Long.parseLong(elements[1]);
            } catch (NumberFormatException ignored) {
                // Keep the defaults when the stored record is malformed
            }
        }

        if (updated <= 0L) {
            return null;
        }

        PatchState state = patch.getPatchType().stateForValue(value);
        if (state == null) {
            return null;
        }

        int stage = state.getStage();
        int stageCount = state.getYield();
        int growTime = state.getStateValue();
        // With weeds treated as done, the cycle length becomes 0, so no estimate is computed and
        // doneEstimate stays 0.
        if (treatWeedsAsDone && state.getProduce() == Produce.WEEDS) {
            stage = 0;
            stageCount = 1;
            growTime = 0;
        }

        if (fastGrowth) {
            // This uses integer division: a 20-minute cycle becomes 4, and a 3-minute one becomes
            // 0, which then yields no estimate.
            growTime /= 5;
        }

        long doneEstimate = 0L;
        if (growTime > 0) {
            long nowCycle = computeNextCycle(growTime, 0, now, profile);
            long updatedCycle = computeNextCycle(growTime, 0, updated, profile);
            // Counts the whole cycles between the cycle holding the update and the cycle holding
            // now.
            int passedStages = (int) (nowCycle - updatedCycle) / (growTime * 60);
            // The finish is counted from the start of the update's cycle, using the stages still
            // remaining at update time. Stage 1 of 4 with 20-minute cycles starting at 12000 gives
            // 12000 + 2 * 1200 = 14400.
            doneEstimate = computeNextCycle(growTime, stageCount - 1 - stage, updatedCycle, profile);
            // Advances the stage by the elapsed cycles but caps it at the last stage; at now =
            // 13300 in that example, with no offset, one cycle has passed, giving stage 2.
            stage += passedStages;
            if (stage >= stageCount) {
                stage = stageCount - 1;
            }
        }

        return new PatchPrediction(state.getProduce(), state.getCropState(), doneEstimate, stage, stageCount);
    }

    private FarmingPatch findNextTarget() {
        // Returns the first patch, in the region's array order, that needsWeeding does not rule
        // out, has a configured seed, and either has enough seeds in the inventory or is not an
        // untracked stage-0 weed patch.
        FarmingRegion region = getCurrentRegionCached();
        if (region == null) {
            return null;
        }

        return Arrays.stream(region.getPatches())
                .filter(patch -> !needsWeeding(patch))
                .filter(this::isSeedAvailable)
                .filter(patch -> findSeedItem(patch) != null || !isPatchRequirementMet(patch))
                .findFirst().orElse(null);
    }

    private ItemGroup defaultSeedFor(PatchType patchType) {
        // Only allotment, herb, flower and bush have configurable defaults; other types stay
        // DEFAULT, which callers treat as having no seed.
        switch (patchType) {
            case ALLOTMENT:
                return farmerConfig.defaultAllotment().getAction();
            case HERB:
                return farmerConfig.defaultHerb().getAction();
            case FLOWER:
                return farmerConfig.defaultFlower().getAction();
            case BUSH:
                return farmerConfig.defaultBush().getAction();
            default:
                return ItemGroup.DEFAULT;
        }
    }

    @Subscribe
    public void onChatMessage(ChatMessage message) {
        // Only game and spam messages are parsed. A recognised compost type is applied to the
        // cached target, which may not be set yet.
        if (message.getType() != ChatMessageType.GAMEMESSAGE && message.getType() != ChatMessageType.SPAM) {
            return;
        }

        CompostType compostType = ChatParser.parse(message.getMessage());
        if (compostType == null) {
            return;
        }

        chatParser.apply(cachedTarget, compostType);
    }

    private Map<CompostItem, Integer> requiredTools() {
        // Builds tool and compost counts for the current region; an empty map when there is no
        // region.
        Map<CompostItem, Integer> tools = new HashMap<>();
        FarmingRegion region = getCurrentRegionCached();
        if (region == null) {
            return tools;
        }

        // A rake is needed when any patch with seeds in the inventory holds weeds above stage 0.
        if (Arrays.stream(region.getPatches())
                .filter(patch -> findSeedItem(patch) != null)
                .anyMatch(patch -> patch.getState().getProduce() == Produce.WEEDS
                        && patch.getState().getStage() > 0)) {
            tools.put(CompostItem.RAKE, 1);
        }

        // Dibber, secateurs and spade are always listed once a region exists.
        tools.put(CompostItem.SEED_DIBBER, 1);
        tools.put(CompostItem.SECATEURS, 1);
        tools.put(CompostItem.SPADE, 1);

        // Plantable patches are untracked, have no pending chat result and have a configured seed;
        // each compost rule below checks this list.
        List<FarmingPatch> plantable = Arrays.stream(region.getPatches())
                .filter(patch -> !patch.getPatchType().isTracked())
                .filter(patch -> !hasPendingChat(patch))
                .filter(this::isSeedAvailable)
                .collect(Collectors.toList());
        int untrackedCount = (int) Arrays.stream(region.getPatches())
                .filter(patch -> !patch.getPatchType().isTracked())
                .count();
        boolean anyDiseased = Arrays.stream(region.getPatches())
                .anyMatch(patch -> patch.getState().getCropState() == CropState.DISEASED);
        // A single plant cure is listed if any patch in the region is diseased.
        if (anyDiseased) {
            tools.put(CompostItem.PLANT_CURE, 1);
        }

        FarmingState patchRules = getPatchLocationRules(region);
        // Flower compost is counted separately, unless its type is the lunar spell, and it is
        // merged into the same entry when it shares an item with the main compost.
        if (farmerConfig.compostTypeFlowers() != CompostType.LUNAR_SPELL
                && patchRules.getFlower() != FlowerState.NOTHING && plantable.stream()
                .anyMatch(patch -> isSeedAvailable(patch) && patch.getPatchType() == PatchType.FLOWER)) {
            tools.compute(farmerConfig.compostTypeFlowers().getItem(), (item, count) -> count == null ? 1 : count + 1);
        }

        CompostType compostType = farmerConfig.compostType();
        // With the lunar spell as the main compost, no compost item is listed, but the flower
        // entry above is kept.
        if (compostType == CompostType.LUNAR_SPELL) {
            return tools;
        }

        // Each rule below adds at most one to the compost count, matched by patch type and name
        // text, so two allotments, a herb and two seaweed entries can add up to five.
        if (patchRules.getAllotment() != AllotmentState.NOTHING && plantable.stream()
                .anyMatch(patch -> isSeedAvailable(patch) && patch.getPatchType() == PatchType.ALLOTMENT
                        && patch.getName().contains(strings[43]))) {
            tools.compute(compostType.getItem(), (item, count) -> count == null ? 1 : count + 1);
        }

        if (patchRules.getSecondaryAllotment() != AllotmentState.NOTHING && plantable.stream()
                .anyMatch(patch -> isSeedAvailable(patch) && patch.getPatchType() == PatchType.ALLOTMENT
                        && patch.getName().contains(strings[42]))) {
            tools.compute(compostType.getItem(), (item, count) -> count == null ? 1 : count + 1);
        }

        if (patchRules.getHerb() != HerbState.NOTHING && plantable.stream()
                .anyMatch(patch -> isSeedAvailable(patch) && patch.getPatchType() == PatchType.HERB)) {
            tools.compute(compostType.getItem(), (item, count) -> count == null ? 1 : count + 1);
        }

        if (patchRules.getSeaweed() != SeaweedState.NOTHING && plantable.stream()
                .anyMatch(patch -> isSeedAvailable(patch) && patch.getPatchType() == PatchType.SEAWEED
                        && patch.getName().contains(strings[41]))) {
            tools.compute(compostType.getItem(), (item, count) -> count == null ? 1 : count + 1);
        }

        if (patchRules.getSeaweed() != SeaweedState.NOTHING && plantable.stream()
                .anyMatch(patch -> isSeedAvailable(patch) && patch.getPatchType() == PatchType.SEAWEED
                        && patch.getName().contains(strings[40]))) {
            tools.compute(compostType.getItem(), (item, count) -> count == null ? 1 : count + 1);
        }

        // The bottomless bucket replaces the regular compost item
        if (farmerConfig.bottomless()) {
            tools.put(CompostItem.BOTTOMLESS_BUCKET, 1);
            tools.remove(compostType.getItem());
        }

        return tools;
    }

    private boolean isPatchRequirementMet(FarmingPatch patch) {
        // True for an untracked patch type whose state is weeds at stage 0.
        PatchState currentState = patch.getState();
        return !patch.getPatchType().isTracked() && currentState.getProduce() == Produce.WEEDS
                && currentState.getStage() == 0;
    }

    public boolean isPatchInRange(FarmingRegion region) {
        // An unknown location reports true.
        PatchLocation location = PatchLocation.fromRegionId(region.getRegionId());
        if (location == null) {
            return true;
        }

        // A player farther than the location's range reports false, which keeps
        // getCurrentRegionCached on its cached region.
        if (client.getLocalPlayer().distanceTo(location.getLocation()) > location.getRange()) {
            return false;
        }

        FarmingState patchRules = getPatchRules(location);
        for (FarmingPatch patch : region.getPatches()) {
            if (!isSeedAvailable(patch)) {
                continue;
            }

            // Any configured patch still to be worked makes this return false; true means nothing
            // at the location is left to do.
            if (patchRules.hasStateFor(patch) && !needsWeeding(patch)) {
                if (patchRules.getStateFor(patch) != null || !isPatchRequirementMet(patch)) {
                    return false;
                }
            }
        }

        return true;
    }

    public boolean hasPendingChat(FarmingPatch patch) {
        return chatParser.getPending(patch) != null;
    }

    private void reloadPatches() {
        // Rebuilds a rule entry for each PatchLocation from config, replacing any previous
        // entries.
        patchStates.clear();
        for (PatchLocation location : PatchLocation.values()) {
            patchStates.put(location, FarmingState.load(configManager, location));
        }
    }

    public void reset() {
        // Clears both summaries and the previous region set, then rebuilds the summaries from the
        // stored records.
        statusBySlot.clear();
        completionTimes.clear();
        lastPatches = null;
        refreshCompletionTimes();
    }

    public PatchStatus getUpdatedStatus(ItemId itemId) {
        // Rebuilds all summaries before reading, so the status reflects the current time.
        refreshCompletionTimes();
        return getStatus(itemId);
    }

    public boolean isPatchActive(PatchLocation location) {
        // The location counts as active when its loaded rules are flagged.
        return getPatchRules(location).isFlagged();
    }

    private boolean isRecognizedText(String text) {
        // Requires a fixed substring first, then accepts a full match of three patterns or a
        // partial find of the fragment pattern.
        if (!text.contains(strings[0])) {
            return false;
        }

        return TEXT_PATTERN.matcher(text).matches() || TEXT_FRAGMENT_PATTERN.matcher(text).find()
                || ALT_TEXT_PATTERN.matcher(text).matches() || EXTRA_TEXT_PATTERN.matcher(text).matches();
    }

    @Subscribe
    public void onConfigChanged(ConfigChanged changed) {
        // Only changes in this plugin's config group reload the rules.
        if (!changed.getGroup().equals(strings[1])) {
            return;
        }

        reloadPatches();
    }

    public Item findSeedItem(FarmingPatch patch) {
        // Grapes are looked up by item id with no count check. Other patches resolve the
        // configured seed as isSeedAvailable does, then require the first inventory stack of that
        // item to hold at least the required count; 3 seeds held against 4 required returns null.
        if (patch.getPatchType() == PatchType.GRAPES) {
            return Inventory.getFirst(ItemGroup.GRAPES.getItemId());
        }
        FarmingState rules = getPatchLocationRules(patch.getRegion());
        ItemGroup seed = rules.getStateFor(patch);
        if (seed == null) {
            return null;
        }
        if (seed == ItemGroup.DEFAULT) {
            seed = defaultSeedFor(patch.getPatchType());
        }
        if (seed == ItemGroup.DEFAULT || seed == null) {
            return null;
        }
        Item item = Inventory.getFirst(seed.getItemId());
        if (item == null || item.getQuantity() < seed.getRequiredCount()) {
            return null;
        }
        return item;
    }

    public void register(EventBus bus) {
        // Attaches both listeners, clears the target and loads rules; mirrors unregister.
        bus.register(chatParser);
        bus.register(dialogListener);

        cachedTarget = null;
        reloadPatches();
    }

    public boolean canReachNearbyNpc(WorldPoint playerPos) {
        // With no cached region, it reports true without checking anything.
        if (cachedRegion == null) {
            return true;
        }

        PatchLocation location = PatchLocation.fromRegionId(cachedRegion.getRegionId());
        if (location == null) {
            return false;
        }

        // Beyond the location's range it reports false; the Kourend grape vine location needs no
        // NPC and reports true once in range.
        if (location.getLocation().distanceTo(playerPos) > location.getRange()) {
            return false;
        } else if (location == PatchLocation.GRAPE_VINE_KOUREND) {
            return true;
        }

        // Finds the nearest NPC whose lowercased name contains a fixed text fragment, then checks
        // that it can be interacted with.
        NPC nearestNpc = NPCs.getNearest(n -> n.getName().toLowerCase().contains(strings[35]));
        if (nearestNpc == null) {
            return false;
        }

        return Reachable.isInteractable(nearestNpc);
    }

    public long getCompletionTime(ItemId slot) {
        // Groups that have not been summarized report -1, the same value used for unknown or empty
        // groups.
        Long time = completionTimes.get(slot);
        return time == null ? -1L : time;
    }

    public Item findCompostItem(FarmingPatch patch) {
        // Grapes use a fixed item id.
        if (patch.getPatchType() == PatchType.GRAPES) {
            return Inventory.getFirst(13421);
        }

        // Flower patches use the flower compost setting; every other patch uses the main one.
        CompostType compostType = patch.getPatchType() == PatchType.FLOWER ? farmerConfig.compostTypeFlowers()
                : farmerConfig.compostType();

        // When both settings name the same type, the item is found by name text, matched in
        // lowercase and excluding another fragment; otherwise it is found by the compost type's
        // item id.
        Item selected = farmerConfig.compostTypeFlowers() == farmerConfig.compostType()
                ? Inventory.getFirst(item ->
                item.getName().toLowerCase().contains(strings[38])
                        && !item.getName().toLowerCase().contains(strings[39]))
                : Inventory.getFirst(compostType.getItemId());

        // As a fallback, a second name-based search runs unless the patch is a flower patch whose
        // compost type differs from the main one.
        if (selected == null && (farmerConfig.compostTypeFlowers() == farmerConfig.compostType()
                || patch.getPatchType() != PatchType.FLOWER)) {
            return Inventory.getFirst(item ->
                    item.getName().toLowerCase().contains(strings[36])
                            && !item.getName().toLowerCase().contains(strings[37]));
        }

        return selected;
    }

    public WorldPoint getPatchLocation() {
        // Null when there is no current region or its id maps to no PatchLocation.
        FarmingRegion region = getCurrentRegionCached();
        if (region == null) {
            return null;
        }

        PatchLocation location = PatchLocation.fromRegionId(region.getRegionId());
        if (location == null) {
            return null;
        }

        return location.getLocation();
    }

    /**
     * Every collaborator comes from injection; the rules stay empty until register or a config
     * change calls reloadPatches.
     */
    @Inject
    private FarmPatchManager(AreaLocator registry, Client client, SquireFarmerConfig config,
                             ConfigManager configManager, SquireFarmer squireFarmer, ChatParser chatParser, NpcDialogListener dialogListener) {
        completionTimes = new EnumMap<>(ItemId.class);
        patchRegistry = registry;
        this.client = client;
        farmerConfig = config;
        this.configManager = configManager;
        this.squireFarmer = squireFarmer;
        this.chatParser = chatParser;
        this.dialogListener = dialogListener;
    }

    // Returns a map of seed item IDs and the amounts still missing from the inventory
    public Map<Integer, Integer> getRequiredItemCounts() {
        // Keys are item ids, and values start as the summed required counts before inventory is
        // subtracted.
        Map<Integer, Integer> required = new HashMap<>();
        long now = Instant.now().getEpochSecond();

        // Collect seeds needed for active patches that are not still growing
        for (PatchLocation location : PatchLocation.values()) {
            if (!isPatchActive(location)) {
                continue;
            }

            FarmingState patchRules = getPatchRules(location);
            FarmingRegion region = patchRegistry.regionByLocation().get(location);

            for (FarmingPatch patch : region.getPatches()) {
                if (!isSeedAvailable(patch)) {
                    continue;
                }

                // Skip patches that are already in progress
                PatchPrediction prediction = planFor(patch);
                // Patches with an estimate still in the future need no seeds now; a missing
                // prediction counts as ready.
                if (prediction != null && prediction.getDoneEstimate() > now) {
                    continue;
                }

                ItemGroup seed = patchRules.getStateFor(patch);
                if (seed == null) {
                    continue;
                }
                // isSeedAvailable has already required the resolved seed to be a real group, so
                // this resolution agrees with it.
                if (seed == ItemGroup.DEFAULT) {
                    seed = defaultSeedFor(patch.getPatchType());
                    if (seed == null) {
                        continue;
                    }
                }

                // Sums across patches: two patches each needing 3 of the same seed give 6.
                required.put(seed.getItemId(), required.getOrDefault(seed.getItemId(), 0) + seed.getRequiredCount());
            }
        }

        // Subtract items already present in the inventory
        for (Item item : Inventory.getAll()) {
            // Each inventory stack of a required item is subtracted in turn; 6 required with 4
            // held leaves 2, and an entry that reaches zero or below is removed.
            if (!required.containsKey(item.getId())) {
                continue;
            }
            int remaining = required.get(item.getId()) - item.getQuantity();
            if (remaining <= 0) {
                required.remove(item.getId());
            } else {
                required.put(item.getId(), remaining);
            }
        }

        return required;
    }
}
